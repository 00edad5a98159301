/*
 * Holds the one shared formatter container that MidRateLoader.getFileFormatterContainer returns
 * for its input files. Its single fixed field is built from a literal file name instead of a
 * validator and a width.
 */
package belvidor.postforex.loaders;

import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;

public class MidRateFileNameContainer
{
	private MidRateFileNameContainer()
	{}
	
	public static StreamFormatterContainer getInstance()
	{
		return stream;
	}
	
	protected static final StreamFormatterContainer stream = new StreamFormatterContainer();
	
	static
	{
		StreamFormatterFieldFixed file_name =
		    new StreamFormatterFieldFixed(FileNameFields.FILE_NAME, "ATM_RATES.CSV");

		stream.add(file_name);
	}

	//=========================================================================
	public static class FileNameFields
	{
		public static final String FILE_NAME = "File Name";
	}

}
