/*
 * Wraps one file update code string and accepts only values that are keys of a static table, which
 * is filled once when the class loads. The constructor rejects null with XSoftwareFailure and
 * unknown codes with XFormatFailure. The two equals overloads compare the stored string with a raw
 * string or with another instance's string.
 */
package belvidor.core.message.bitmap;

import java.util.Hashtable;

import belvidor.core.message.XFormatFailure;
import belvidor.core.util.XSoftwareFailure;

/**
 * <p>
 * <li>ADD RECORD <li>CHANGE RECORD <li>DELETE RECORD <li>BULK REPLACEMENT
 * <li>INQUIRY <li>DELETE RECORD (system purge) <li>ADD FILE <li>DELETE FILE
 * 
 */
public class FileUpdateCode {
	public static String ADD_RECORD = "1";
	public static String CHANGE_RECORD = "2";
	public static String DELETE_RECORD = "3";
	public static String BULK_REPLACEMENT = "4";
	public static String INQUIRY = "5";
	public static String DELETE_RECORD_SYSTEM_PURGE = "6";
	public static String ADD_FILE = "7";
	public static String DELETE_FILE = "8";

	private String code = null;
	/**
	 * Only the keys matter here: the constructor tests containsKey, and this class never reads the
	 * mapped values.
	 */
	private static Hashtable file_update_codes = null;

	static {
		file_update_codes = new Hashtable();

		file_update_codes.put(ADD_RECORD, ADD_RECORD);
		file_update_codes.put(CHANGE_RECORD, CHANGE_RECORD);
		file_update_codes.put(DELETE_RECORD, ADD_RECORD);
		file_update_codes.put(BULK_REPLACEMENT, BULK_REPLACEMENT);
		file_update_codes.put(INQUIRY, INQUIRY);
		file_update_codes.put(DELETE_RECORD_SYSTEM_PURGE,
				DELETE_RECORD_SYSTEM_PURGE);
		file_update_codes.put(ADD_FILE, ADD_FILE);
		file_update_codes.put(DELETE_FILE, DELETE_FILE);
	}

	// --------------------------------------------------------------------------------
	public FileUpdateCode(String code) throws Exception {
		if (code == null)
			throw new XSoftwareFailure(
					"FileUpdateCode constructor received a null parameter.");
		// Matching is exact String equality, so "01" or " 1" is rejected even though each would
		// parse as the number 1.
		if (!file_update_codes.containsKey(code))
			throw new XFormatFailure(
					"Invalid file update code: " + code);

		this.code = code;
	}

	// --------------------------------------------------------------------------------
	public boolean equals(String code) {
		// The parameter is String rather than Object, so this overload is picked only when the
		// argument's static type is String; Hashtable and other collections still call
		// Object.equals.
		if (this.code.equals(code))
			return (true);

		return (false);
	}

	// --------------------------------------------------------------------------------
	public boolean equals(FileUpdateCode file_update_code) {
		if (code.equals(file_update_code.code))
			return (true);

		return (false);
	}

}
