package belvidor.postforex.loaders;

import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;

/**
 * This class implements a singleton pattern for the VISA plus bin file name format.
 */

public class VisaPlusBinFileNameContainer {

	// constructors

	/**
	 * Private empty constructor so that objects cannot be instantiated.
	 */
	private VisaPlusBinFileNameContainer() {
	}

	// methods

	/**
	 * This method implements the singleton pattern
	 * 
	 * @return the StreamFormatterContainer instance
	 */
	public static StreamFormatterContainer getInstance() {

		// Always the same shared instance, built once in the static block below.
		return stream;
	}

	// members

	/**
	 * The formatter describing the VISA PLUS BIN file name
	 */
	protected final static StreamFormatterContainer stream = new StreamFormatterContainer();

	/**
	 * Static initializer, builds the file name description for PLUS
	 * BIN format.
	 */
	static {

		StreamFormatterFieldFixed field = null;

		// The file name format has a single field, built from the literal TC33_PLUS.TXT.
		field = new StreamFormatterFieldFixed(FileNameFields.FILE_NAME, "TC33_PLUS.TXT");
		stream.add(field);
	}

	public static class FileNameFields {

		/** File name */
		public static final String FILE_NAME = "File Name";
	}
}
