package belvidor.lpostterm;

/**
 * Flag values here are one-character strings, so configuration is matched with equals() rather
 * than parsed as numbers.
 */
public class LPostTermConstants
{

	// =================================================================================
	// LPostTerm parameters
	// =================================================================================

	public static final String _0530_SEND_HCF_DIAL_DATE_TIME   	= "1";

	/**
	 * Selects whether the 0530 message carries the dial date and time: "1" sends it, "0" does not.
	 */
	public static final String _0530_NOT_SEND_HCF_DIAL_DATE_TIME   	= "0";

	public static final String HASHTABLE_ON  	= "1";

	public static final String HASHTABLE_OFF 	= "0";

	public static final String MAC_ON 			= "1";

	public static final String MAC_OFF 			= "0";

	public static final String PIN_CHECKING_ON 	= "1";

	public static final String PIN_CHECKING_OFF 	= "0";

	/*	
	 *	Packing parms 
	 */
	public static final String NORMAL_PACKING							= "0";
	/**
	 * The same "0"/"1" values are repeated in LPostTermIccEmvReqData.PackingParam. Only
	 * NORMAL_PACKING from this class is tested there, and any other value selects the ASCII
	 * layout. Keep both copies equal.
	 */
	public static final String ASCII_PACKING							= "1";  

	/*	Template Files Types Information
	 */									
	public static final String ORIG_DATA_ELEMENTS_DATE_TIME_FIELD_7  	= "0";
	/**
	 * Chooses where the original data elements take their date and time: "0" uses field 7, "1"
	 * uses fields 12 and 13.
	 */
	public static final String ORIG_DATA_ELEMENTS_DATE_TIME_FIELD_12_AND_FIELD_13  = "1";


	// =============================================================
	//	Settlement Actual Data Maintenance Codes
	// =============================================================
	public static final int SETTLEMENT_CODE_UNKNOWN 		= 0;
	/**
	 * These int codes share the numbers 0 to 2 with the String BALANCE_CODE_* values below.
	 * Crossing between the two needs an explicit conversion.
	 */
	public static final int SETTLEMENT_CODE_IN_BALANCE 		= 1;
	public static final int SETTLEMENT_CODE_OUT_OF_BALANCE 	= 2;
	public static final int SETTLEMENT_CODE_ERROR 			= 3;
	// =============================================================
	//	Acquiring Institution File Update 'Give-Me' Advice Message Types
	// =============================================================
	public static final int ACQUIRER_FILE_UPDATE_ADVICE_REQ = 800;
	/**
	 * Request and response type of the 'Give-Me' advice exchange.
	 */
	public static final int ACQUIRER_FILE_UPDATE_ADVICE_REQ_RSP = 816;

	// =============================================================
	//	Event Condition Codes
	// =============================================================
	public static final int CONDITION_OK 	  = 0;
	/**
	 * CRITICAL is 1 and SUSPECT is 2, so the numbers do not rise with severity. Compare conditions
	 * by equality, never by magnitude.
	 */
	public static final int CONDITION_SUSPECT = 2;
	public static final int CONDITION_CRITICAL= 1;

	// =================================================================================
	// LPostTerm support code values
	// =================================================================================

	public static final String SUPPORT_INTERFACE				= new String("LPostTerminal"); 


	// =================================================================================
	// LPostTerm event type codes used for raising Support Events.
	// =================================================================================

	/** Indicates		: a support event asking for intervention. */
	public static final int SUPPORT_EVENT_TRML_REPORTS_OUT_OF_BALANCE		= 1;

	/** Indicates		: a support event asking for intervention. */
	public static final int SUPPORT_EVENT_INVALID_MAC						= 2;

	/** Indicates		: a support event asking for intervention. */
	public static final int SUPPORT_EVENT_RECON_OUT_OF_BALANCE	 			= 3;

	/** Indicates		: a support event asking for intervention. */
	public static final int SUPPORT_EVENT_TRML_DIAL_PROBLEM					= 4;

	/** Indicates		: a support event asking for intervention. */
	public static final int SUPPORT_EVENT_ECHO_TEST_FAILURE					= 5;

	/** Indicates		: a support event asking for intervention. */
	public static final int SUPPORT_EVENT_RECON_ERROR						= 6;

	/** Indicates		: a support event asking for intervention. */
	public static final int SUPPORT_EVENT_RECON_RESULT_UNKNOWN				= 7;


	// =================================================================================
	// LPostTerm private data sub field lengths and constants (Field 62)
	// =================================================================================

	/** 
	 * Key   
	 * Terminal Master Key (3DES Zone Encryption)
	 */
	public static final String FIELD_62_TAG_01_LENGTH	= "0010";

	/**
	 *  MAC
	 * 	Message Authentication Code
	 */
	public static final String FIELD_62_TAG_02_LENGTH	= "0015";

	/**
	 * KCV
	 * Key Check Value (First 3 Left-most Bytes of a Triple-DES Encrypted Null Block)
	 */
	public static final String FIELD_62_TAG_03_LENGTH	= "0016";

	/**
	 * Key   
	 * Working Key (Transaction Encryption Key)
	 */
	public static final String FIELD_62_TAG_01			= "01";

	/**
	 *  MAC
	 * 	Message Authentication Code
	 */
	public static final String FIELD_62_TAG_02			= "02";

	/** 
	 * KCV
	 * Key Check Value (First 3 Left-most Bytes of a Triple-DES Encrypted Null Block)
	 */
	public static final String FIELD_62_TAG_03			= "03";

	/**
	 * CPC     
	 * Card Product Code (x(20))
	 */
	public static final String FIELD_62_TAG_04			= "04";

	/**
	 * CAT     
	 * Card Association Type (x(5))
	 */
	public static final String FIELD_62_TAG_05			= "05";

	/**
	 * CI
	 * Cryptogram Information
	 */
	public static final String FIELD_62_TAG_08			= "08";

	/**
	 * UN
	 * Unpredictable Number
	 */
	public static final String FIELD_62_TAG_09			= "09";

	/**
	 * AIP
	 * Application Interchange Profile
	 */
	public static final String FIELD_62_TAG_10			= "10";

	// =================================================================================
	// LPostTerm private data sub field constants (Field 60)
	// =================================================================================

	/**
	 * Key   
	 * Working Key (Transaction Encryption Key)
	 */
	public static final String FIELD_60_TAG_01			= "01";

	/**
	 *  MAC
	 * 	Message Authentication Code
	 */
	public static final String FIELD_60_TAG_02			= "02";

	/** 
	 * KCV
	 * Key Check Value (First 3 Left-most Bytes of a Triple-DES Encrypted Null Block)
	 */
	public static final String FIELD_60_TAG_03			= "03";

	/**
	 * CPC     
	 * Card Product Code (x(20))
	 */
	public static final String FIELD_60_TAG_04			= "04";

	/**
	 * CAT     
	 * Card Association Type (x(5))
	 */
	public static final String FIELD_60_TAG_05			= "05";

	/**
	 * CI
	 * Cryptogram Information
	 */
	public static final String FIELD_60_TAG_08			= "08";

	/**
	 * UN
	 * Unpredictable Number
	 */
	public static final String FIELD_60_TAG_09			= "09";

	/**
	 * AIP
	 * Application Interchange Profile
	 */
	public static final String FIELD_60_TAG_10			= "10";


	// =================================================================================
	// LPostTerm retention data tags
	// =================================================================================

	public static final String RETENTION_DATA_TIP_AMOUNT_BEGIN_TAG				= "<tip>";

	/**
	 * Each begin tag is paired with the end tag after it, and both must be changed together.
	 */
	public static final String RETENTION_DATA_TIP_AMOUNT_END_TAG				= "</tip>"; 

	public static final String RETENTION_DATA_PRODUCT_INFO_BEGIN_TAG			= "<product info>";

	public static final String RETENTION_DATA_PRODUCT_INFO_END_TAG				= "</product info>"; 

	public static final String RETENTION_DATA_DIAL_INDICATOR_BEGIN_TAG			= "<dial ind>";

	public static final String RETENTION_DATA_DIAL_INDICATOR_END_TAG			= "</dial ind>"; 

	// LPostTerm amount types
	public static final String CASH_BACK_AMOUNT_TYPE	= "40";

	/**
	 * Amount types are two-character strings, so leading zeros such as "02" are kept.
	 */
	public static final String TIP_AMOUNT_TYPE		    = "80";

	public static final String AVAILABLE_BALANCE_AMOUNT_TYPE = "02";

	public static final int MAX_DIAL_ATTEMPTS_ALLOWED 	= 2;

	/**
	 * Running-total sign markers: debit "D", credit "C".
	 */
	public static final String RUNNING_TOTAL_DEBIT = "D";

	public static final String RUNNING_TOTAL_CREDIT = "C";

	// LPostTerm message types
	public static final String _0200_TRAN_REQ = "0200"; 
	/**
	 * Each request or advice type is followed by its "1"-suffixed repeat type.
	 */
	public static final String _0201_TRAN_REQ_REP = "0201"; 
	public static final String _0220_TRAN_ADV = "0220"; 
	public static final String _0221_TRAN_ADV_REP = "0221"; 

	// LPostTerm balance codes
	public static final String BALANCE_CODE_UNKNOWN = "0";
	/**
	 * String form of the balance result. It mirrors SETTLEMENT_CODE_UNKNOWN, IN_BALANCE and
	 * OUT_OF_BALANCE numerically.
	 */
	public static final String BALANCE_CODE_IN_BALANCE = "1";
	public static final String BALANCE_CODE_OUT_OF_BALANCE = "2";

}
