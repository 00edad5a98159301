/*
 * Turns Atalla HSM status and detail codes into readable text. Status codes are int constants, and
 * their decimal strings are the keys of a static Hashtable that also holds the letter codes "S"
 * and "L". A private nested class keeps a second table for detail codes. getDescription normalizes
 * a status string by splitting a field number off anything longer than two characters and dropping
 * one leading zero, then looks it up and appends the detail text from the nested table. Unknown
 * codes give an "Unknown ... code" message instead of an exception, and both tables are filled
 * once in static initializers and only read afterwards.
 */
package belvidor.core.crypto;

import java.util.Hashtable;

/**
 * Contains status values returned by a Atalla HSM Note: this is a read-only class, so all methods are static.
 * <br>
 * <br><b>Status Codes </b>
 * <br>
 * <br>This class contains a <tt>public static int</tt> variable for each status code
 * returned by a Atalla HSM.
 *
 * @source AtallaCryptoStatus.java
 */
public final class AtallaCryptoStatus extends CryptoStatus
{
	/**
	 * Status Code. 
	 *
	 * @see CryptoStatus
	 */
	public static final int LENGTH_OUT_OF_RANGE       		= 01;

	/**
	 * Status Code.
	 *
	 * @see CryptoStatus
	 */
	public static final int INVALID_CHARACTER         		= 02;

	/**
	 * Status Code.
	 *
	 * @see CryptoStatus
	 */
	public static final int VALUE_OUT_OF_RANGE        		= 03;

	/**
	 * Status Code.
	 *
	 * @see CryptoStatus
	 */
	public static final int INVALID_NUMBER_OF_PARAMETERS  	= 04;

	/**
	 * Status Code.
	 *
	 * @see CryptoStatus
	 */
	public static final int PARITY_ERROR                  	= 05;

	/**
	 * Status Code.
	 *
	 * @see CryptoStatus
	 */
	public static final int KEY_USAGE_ERROR 				= 06;

	/**
	 * Status Code.
	 *
	 * @see CryptoStatus
	 */
	public static final int NON_EXISTENT_KEY  				= 07;

	/**
	 * Status Code.
	 *
	 * @see CryptoStatus
	 */
	public static final int EXECUTION_ERROR   				= 8;
	
	/**
	 * Status Code.
	 *
	 * @see CryptoStatus
	 */
	public static final int VARIANT_MISMATCH               	= 73;
	
	/////////////////
	//
	// Public Methods
	//
	/////////////////
	
	/**
	 * Gets the description of a status code
	 * 
	 * @param command_code The command code returned by the HSM
	 * @param status_code The status code returned by the HSM
	 * @param detail_code The detail code returned by the HSM
	 * 
	 * @return The description of the status code
	 */
	public static String getDescription (
										String  command_code, 
										int     status_code,
										String  detail_code)
	{
		// Converts the int to its plain decimal form so both overloads share one lookup path; for
		// example 73 becomes "73" and 1 becomes "1", never "01". An int with more than two digits
		// is split like a string, so 612 gives code "61" and field "2".
		String str_status = Integer.toString(status_code);
		// Delegation keeps the field-number and leading-zero handling in one place.
		return getDescription(command_code, str_status, detail_code);
	}	
				
	/**
	 * Gets the description of a status code
	 * 
	 * @param command_code The command code returned by the HSM
	 * @param status_code The status code returned by the HSM
	 * @param detail_code The detail code returned by the HSM
	 * 
	 * @return The description of the status code
	 */
	public static String getDescription (
										String 	command_code, 
										String 	status_code,	  				
										String   detail_code)
	{
		// An empty string is the default, so a null status code adds nothing to the result.
		String  descr = "";
		// Stays empty when no detail code is given, so the result is then only the status text.
		String  detail = "";
		// Starts as the whole status code; it is only trimmed when the code is longer than two
		// characters or has a leading zero.
		String  err_code = status_code;
		// Stays null unless the status code carries extra characters after its first two.
		String  field_nr = null;


		// The detail lookup never returns null, because an unknown detail code yields an "Unknown
		// detail code" message.
		if (detail_code!=null)
			detail = ApplicationErrors.getDescription(detail_code);

		// With a null status code this block is skipped and only the detail text, or an empty
		// string, is returned.
		if (status_code!=null)
		{
			// check for extra code (field nr)
			if (status_code.length() > 2)
			{
			    // The first two characters are taken as the status code itself. For example "0612"
			    // gives "06" here.
			    err_code = status_code.substring(0, 2);
			    // At most two characters follow as the field number. "0612" gives "12", "123"
			    // gives "3", and "12345" gives "34" with the last character dropped.
			    field_nr = (status_code.length()>=4) ? status_code.substring(2, 4) : status_code.substring(2);
			}

			// check for leading zero
			if (err_code.length()>1 && err_code.charAt(0)=='0')
				err_code = err_code.substring(1);
			
			// The lookup is an exact string match, which is why the leading zero is stripped
			// first: "06" becomes "6" to match the key made from KEY_USAGE_ERROR. Length-one codes
			// such as "S" or "7" go through unchanged.
			descr = (String) description.get(err_code);	
			// An unmapped code is reported in the text rather than thrown. For example "42" yields
			// "Unknown error code '42'. ".
			if (descr==null)
				descr = new StringBuffer ().append ("Unknown error code '").
											append (err_code).append ("'. ").toString();
			
			// Appended after the description, so "0612" reads "Key usage error. (field 12) ".
			if (field_nr != null)
               descr = new StringBuffer ().append (descr).
                	append ("(field ").append (field_nr).append (") ").toString();				   
		}
		
		// The status descriptions end in a space, so the detail text follows without an extra
		// separator. Status "0612" with detail "503" yields "Key usage error. (field 12) Master
		// File Key is not valid."
		return new StringBuffer().append(descr).append(detail).toString();		
	}

	/**
	 * Mapping of status descriptions to status codes
	 */
	private static Hashtable description = new Hashtable (20);
	
	/**
	 * Runs after the description field is initialized, because it comes later in the class text. A
	 * static block placed above that field would see null.
	 */
	static
	{
		// Stored under "0", so a status of "00" also matches once its leading zero is removed.
		description.put (Integer.toString (0),						"The crypto function completed successfully. "); // 0.
		// The constants 01 to 07 are octal literals in Java, but they equal their decimal values,
		// so their keys are "1" to "7".
		description.put (Integer.toString (LENGTH_OUT_OF_RANGE),	"Length out of range. ");						//  1.
		description.put (Integer.toString (INVALID_CHARACTER),		"Invalid character. ");							//  2.
		description.put (Integer.toString (VALUE_OUT_OF_RANGE),		"Value out of range. ");							//  3.
		description.put (Integer.toString (INVALID_NUMBER_OF_PARAMETERS),"Invalid number of parameters. ");	//  4.
		description.put (Integer.toString (PARITY_ERROR),			"Parity error. ");								//  5.
		description.put (Integer.toString (KEY_USAGE_ERROR),		"Key usage error. ");							//  6.
		description.put (Integer.toString (NON_EXISTENT_KEY),		"Non existent key. ");							//  7.
		description.put (Integer.toString (EXECUTION_ERROR),		"Execution error. ");							//  8.
		// Two-digit codes keep both digits. 73 is stored as "73", and a status string "7301"
		// splits into code "73" and field "01".
		description.put (Integer.toString (VARIANT_MISMATCH),		"Variant mismatch. "); 							//  73.
		// Codes 98 and 99 have no named constant and are keyed straight from their numbers.
		description.put (Integer.toString (98),						"The request is not supported. ");		// 	98.
		description.put (Integer.toString (99),						"A detectable internal software or hardware error occurred. ");// 	99.
		
		// Letter codes are keyed by the letter itself. A longer status such as "S1" is still split
		// into "S1" and no field, so it misses this key.
		description.put ("S",	  									"PIN block contains invalid pad or PIN characters. ");	
		description.put ("L",	  									"The PIN length is out of range. ");	
	}
		
	/**
	 * Constants representing Atalla Application Error Details
	 */
	private static class ApplicationErrors
	{
		/**
		 * These values are used only to build keys for detail_description, which are their plain
		 * decimal strings.
		 */
		public static final int INVALID_COMMAND_STRING_LENGTH         = 1;
		public static final int INVALID_COMMAND_LENGTH                = 2;
		public static final int INVALID_PARAMETER_LENGTH              = 3;
		public static final int PASSCODE_LENGTH_MISMATCH              = 4;
		public static final int NON_EMPTY_FIELD_CONFLICT              = 5;
		/**
		 * Three-digit detail codes start here, and the lookup matches them only in this exact
		 * form, so "0101" would not find INVALID_COMMAND_STRING_FORMAT.
		 */
		public static final int INVALID_COMMAND_STRING_FORMAT         = 101;
		public static final int INVALID_CHARACTER                     = 102;
		public static final int INVALID_COMMAND                       = 201;
		public static final int INVALID_PARAMETER_VALUE               = 202;
		public static final int COMMAND_NOT_IMPLEMENTED               = 203;
        public static final int INVALID_CONTINUE_COMMAND              = 204;
        public static final int INVALID_LOADING_KEY_LENGTH            = 205;
        public static final int INVALID_RESTRICTION_SETTING           = 206;
        public static final int INVALID_TABLE_TYPE                    = 207;
        public static final int INVALID_PARENT_KEY                    = 208;
        public static final int INVALID_KEY_LENGTH_SPECIFIED          = 209;
        public static final int INVALID_KEY_NAME_SPECIFIED            = 210;
        public static final int INVALID_ANSI_MSG_AUTH_CODE            = 211;
        public static final int INVALID_KEY_SERIAL_NUMBER             = 214;
        public static final int INVALID_CHECKSUM_ON_STRING            = 215;
        public static final int VALUE_IN_FIELD_NOT_THE_SAME           = 216;
		public static final int TOO_MANY_FIELDS                       = 301;
		public static final int TOO_FEW_RESPONSE_FIELDS               = 302;
		public static final int TOO_FEW_FIELDS                        = 303;
		public static final int INITIALIZATION_VECTOR_MISSING         = 304;
		public static final int WRONG_COMBINATION_OF_KEYS             = 305;
        public static final int INVALID_NUMBER_OF_PARAMETERS          = 306;
        public static final int KEY_TABLE_ENTRY_IN_USE                = 501;
        public static final int KEY_TABLE_FULL                        = 502;
        public static final int MFK_INVALID                           = 503;
        public static final int KEK_INVALID                           = 504;
        public static final int MFK_ALREADY_EXISTS                    = 505;
        public static final int KEK_ALREADY_EXISTS                    = 506;
        public static final int ERROR_DURING_KEY_LOADING              = 507;
        public static final int KEK_CHECKDIGITS_MISMATCH              = 508;
        public static final int KEY_DID_NOT_HAVE_ODD_PARITY           = 509;
        public static final int SPECIFIED_VARIANT_INVALID             = 510;
        public static final int KD1_KD2_CHECKDIGITS_MISMATCH          = 511;
        public static final int WRONG_ENTRY_SINGLE_LEN_KEY            = 512;
        public static final int NON_EXISTENT_MODULE_KEY               = 601;
        public static final int NON_EXISTENT_MFK                      = 602;
        public static final int NON_EXISTENT_KEK                      = 603;
        public static final int NON_EXISTENT_PENDING_MFK              = 604;
        public static final int INCORRECT_DOUBLE_LENGTH_KEY           = 605;
        public static final int PENDING_MFK_THE_SAME                  = 606;
        public static final int SECURITY_VIOLATION                    = 607;
        public static final int NON_EXISTENT_CONFIG_KEY               = 608;
        public static final int MFK_NAME_MISMATCH_OLD                 = 611;
        public static final int MFK_NAME_MISMATCH                     = 612;
        public static final int MFK_NAME_MISMATCH_PENDING             = 613;
        public static final int EDES_ENC_PROBLEM                      = 702;
        public static final int DES_CBC_CFB8_PROBLEM                  = 704;
        public static final int DES_OFB_CFB64_PROBLEM                 = 705;
        public static final int HARDWARE_ERROR                        = 706;
        public static final int FATAL_ERROR                           = 707;
        public static final int INTRNL_ROUTINES_UNSUCCESSFUL          = 708;
        public static final int DCP_NVRAM_ERROR                       = 709;
        public static final int FEB_NVRAM_ERROR                       = 710;
        public static final int PASSWORD_ERROR_WRITE_NVRAM            = 711;
        public static final int WRONG_MODE                            = 712;
        /**
         * The one four-digit detail code; its key is "7300".
         */
        public static final int KEY_VARIANT_IN_TBL_INCORRECT          = 7300;

                
		/**
		 * Filled once by the block below and read only through getDescription.
		 */
		private static Hashtable detail_description;	

		/**
		 * The nested class's static block runs when the class is first initialized, so the table
		 * is filled before any lookup returns.
		 */
		static
		{
			// Sixty is just the starting capacity; the Hashtable grows if more entries are added.
			detail_description = new Hashtable (60);

			// The same letter codes appear in the outer status table, so "S" and "L" resolve
			// whether they arrive as status or detail.
			detail_description.put ("S",		"PIN block contains invalid pad or PIN characters.");
			detail_description.put ("L",		"The PIN length is out of range.");

			// Numeric entries are keyed by Integer.toString, so a caller must pass codes without
			// leading zeros, such as "1" rather than "01".
			detail_description.put (Integer.toString(INVALID_COMMAND_STRING_LENGTH),        "Invalid command string length.");
			detail_description.put (Integer.toString(INVALID_COMMAND_LENGTH),               "Invalid command length.");
			detail_description.put (Integer.toString(INVALID_PARAMETER_LENGTH),             "Invalid parameter length.");
			detail_description.put (Integer.toString(PASSCODE_LENGTH_MISMATCH),             "Passcode length not matched with user data.");
			detail_description.put (Integer.toString(NON_EMPTY_FIELD_CONFLICT),             "Non empty field - conflicts with other fields.");
			detail_description.put (Integer.toString(INVALID_COMMAND_STRING_FORMAT),        "Invalid command string format.");
			detail_description.put (Integer.toString(INVALID_CHARACTER),                    "Invalid character.");
			detail_description.put (Integer.toString(INVALID_COMMAND),                      "Invalid command.");
			detail_description.put (Integer.toString(INVALID_PARAMETER_VALUE),              "Invalid parameter value.");
			detail_description.put (Integer.toString(COMMAND_NOT_IMPLEMENTED),              "Command not implemented.");
			detail_description.put (Integer.toString(INVALID_CONTINUE_COMMAND),             "Invalid continue command (57,5B).");
			detail_description.put (Integer.toString(INVALID_LOADING_KEY_LENGTH),           "Invalid part/length for loading keys from the key loading module.");
			detail_description.put (Integer.toString(INVALID_RESTRICTION_SETTING),          "Invalid restriction setting.");
			detail_description.put (Integer.toString(INVALID_TABLE_TYPE),                   "Invalid table type specified for loading a key.");
			detail_description.put (Integer.toString(INVALID_PARENT_KEY),                   "Invalid parent key.");
			detail_description.put (Integer.toString(INVALID_KEY_LENGTH_SPECIFIED),         "Invalid key length specified.");
			detail_description.put (Integer.toString(INVALID_KEY_NAME_SPECIFIED),           "Invalid key name specified.");
			detail_description.put (Integer.toString(INVALID_ANSI_MSG_AUTH_CODE),           "Invalid ANSI-formatted message authentication code.");
			detail_description.put (Integer.toString(INVALID_KEY_SERIAL_NUMBER),            "Invalid key serial number, if new one is the same as the current one.");
			detail_description.put (Integer.toString(INVALID_CHECKSUM_ON_STRING),           "Invalid checksum on string.");
			detail_description.put (Integer.toString(VALUE_IN_FIELD_NOT_THE_SAME),          "Value in field is not the same as other field.");
			detail_description.put (Integer.toString(TOO_MANY_FIELDS),                       "Too many fields.");
			detail_description.put (Integer.toString(TOO_FEW_RESPONSE_FIELDS),              "Too few response fields.");
			detail_description.put (Integer.toString(TOO_FEW_FIELDS),                       "Too few fields.");
			detail_description.put (Integer.toString(INITIALIZATION_VECTOR_MISSING),        "Initialization vector is missing.");
			detail_description.put (Integer.toString(WRONG_COMBINATION_OF_KEYS),            "Wrong combination of keys.");
			detail_description.put (Integer.toString(INVALID_NUMBER_OF_PARAMETERS),         "Invalid number of parameters.");
			detail_description.put (Integer.toString(KEY_TABLE_ENTRY_IN_USE),               "Key table entry in use.");
			detail_description.put (Integer.toString(KEY_TABLE_FULL),                       "Key table full.");
			detail_description.put (Integer.toString(MFK_INVALID),                          "Master File Key is not valid.");	
			detail_description.put (Integer.toString(KEK_INVALID),                          "Key Exchange Key is not valid.");
			detail_description.put (Integer.toString(MFK_ALREADY_EXISTS),                   "Master File Key already exists.");
			detail_description.put (Integer.toString(KEK_ALREADY_EXISTS),                   "Key Exchange Key already exists.");
			detail_description.put (Integer.toString(ERROR_DURING_KEY_LOADING),            "Error during key loading process.");
			detail_description.put (Integer.toString(KEK_CHECKDIGITS_MISMATCH),             "KEK check digits do not match expected check digits."); 						
			detail_description.put (Integer.toString(KEY_DID_NOT_HAVE_ODD_PARITY),          "Key did not have odd parity."); 
			detail_description.put (Integer.toString(SPECIFIED_VARIANT_INVALID),            "Specified variant cannot be used.");
			detail_description.put (Integer.toString(KD1_KD2_CHECKDIGITS_MISMATCH),         "KD1 or KD2 check digits do not match expected check digits.");
			detail_description.put (Integer.toString(WRONG_ENTRY_SINGLE_LEN_KEY),           "Wrong entry of single length key.");	
			detail_description.put (Integer.toString(NON_EXISTENT_MODULE_KEY),              "Non-existent module key entry.");			
			detail_description.put (Integer.toString(NON_EXISTENT_MFK),                     "Non-existent Master File Key.");
			detail_description.put (Integer.toString(NON_EXISTENT_KEK),  					"Non-existent Key Exchange Key.");
            detail_description.put (Integer.toString(NON_EXISTENT_PENDING_MFK),             "Non-existent pending Master File Key.");
            detail_description.put (Integer.toString(INCORRECT_DOUBLE_LENGTH_KEY),          "Incorrect entry of double length key slots.");	
            detail_description.put (Integer.toString(PENDING_MFK_THE_SAME),                 "Pending Master File Key name is the same as the current Master File Key's name.");
            detail_description.put (Integer.toString(SECURITY_VIOLATION),                   "Security violation.");
            detail_description.put (Integer.toString(NON_EXISTENT_CONFIG_KEY),             "Non-existent configuration key.");			
            detail_description.put (Integer.toString(MFK_NAME_MISMATCH_OLD),                "Master File Key name in command does not match the current or retired name in the security processor.");
            detail_description.put (Integer.toString(MFK_NAME_MISMATCH),                    "Master File Key name in command does not match the MFK name in the security processor.");
            detail_description.put (Integer.toString(MFK_NAME_MISMATCH_PENDING),            "Pending MFK name in command does not match the pending MFK name in the security processor.");
			detail_description.put (Integer.toString(EDES_ENC_PROBLEM), 					"Problem with EDES_ENC.");
			detail_description.put (Integer.toString(DES_CBC_CFB8_PROBLEM),                 "Problem in routing des_cbc_cfb8.");
			detail_description.put (Integer.toString(DES_OFB_CFB64_PROBLEM),                "Problem in routine des_ofb_cfb64.");
			detail_description.put (Integer.toString(HARDWARE_ERROR),                       "Hardware error.");				
			detail_description.put (Integer.toString(FATAL_ERROR),                          "Fatal error.");				
			detail_description.put (Integer.toString(INTRNL_ROUTINES_UNSUCCESSFUL),         "Internal routines return unsuccessfully.");				
			detail_description.put (Integer.toString(DCP_NVRAM_ERROR),                      "DCP NVRAM error.");				
			detail_description.put (Integer.toString(FEB_NVRAM_ERROR),                      "FEB NVRAM error.");				
			detail_description.put (Integer.toString(PASSWORD_ERROR_WRITE_NVRAM),           "Password error on write NVRAM.");
			detail_description.put (Integer.toString(WRONG_MODE),                           "Wrong mode.");
			detail_description.put (Integer.toString(KEY_VARIANT_IN_TBL_INCORRECT),         "Variant of the key in table incorrect.");
		}

		/**
		 * Gets the description text of a response code.
		 * 
		 * @param detail_code <code>int</code> detail code supplies by Atalla 900
		 * 
		 * @return <code>String</code> description 
		 */
		static public String getDetailDescription (int detail_code)
		{
			// Goes through the same table and fallback as the String form, using the int's decimal
			// string.
			return getDescription (Integer.toString(detail_code));
		}

		/**
		 * Gets the description text of a response code.
		 * 
		 * @param code <code>String</code> detail code supplied by Atalla 900
		 * 
		 * @return <code>String</code> description 
		 */
		static public String getDescription (String code)
		{
			// Holds either the mapped text or the fallback message, so the method never returns
			// null.
			String msg;

			// A null code makes Hashtable.get throw a NullPointerException, which is why the outer
			// getDescription only calls this when detail_code is not null.
			msg = (String)detail_description.get (code);
			// An unknown code is reported in the text, for example "Unknown detail code '999'",
			// with no trailing period or space.
			if (msg==null)
				msg = new StringBuffer ().append ("Unknown detail code '").append (code).append ("'").toString();
			// The result is the table text itself or a newly built fallback string.
			return msg;
		}
	}

}


// End of AtallaCryptoStatus.java
