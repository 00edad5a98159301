package belvidor.core.crypto.impl.rg7000;

import belvidor.core.util.EnumType;

/**
* encapsulates the fields that are processed by the RG7000 message format.
*/
public class FieldName extends EnumType
{
//////
//////	Statics
//////

	/** 
	* returned when a value does not match any known field name.
	*/
	public static final FieldName	INVALID							= new FieldName("INVALID");
	
    /**
    * Key (ZMK) A1
    */
	public static final FieldName  KEY_UNDER_ZMK_A1			= new FieldName("KEY (ZMK) A1");

	/**
	* <I>the account number.</I>
	*/
	public static final FieldName	ACCOUNT_NUMBER					= new FieldName("Account Number");
	    
	/**
	* the account number pointer.
	*/
	public static final FieldName  ACCOUNT_NUMBER_POINTER	= new FieldName("Account Number Pointer");

	/**
	* <I>used to represent an authorisation response code</I>
	*/
	public static final FieldName	ARC							= new FieldName("ARC");

	/**
	* <I> Authorization Response Cryptogram.</I>
	*/
	public static final FieldName	ARPC							= new FieldName("ARPC");
	
	/**
	* <I>the ARQC, TC or AAC application cryptogram.</I>
	*/
	public static final FieldName  ARQC_TC_AAC					= new FieldName("ARQC TC AAC");

    /**
    * the Atalla variant.
    */
	public static final FieldName  ATALLA_VARIANT			= new FieldName("Atalla Variant");

	/**
	* the application transaction counter.
	*/
	public static final FieldName  ATC							= new FieldName("ATC");

	/**
	* <I>the application transaction counter as 5 numeric digits</I>
	*/
	public static final FieldName  ATC_5_N				   = new FieldName("ATC_5_N");
	
	/**
	* <I>the application transaction counter as 6 numeric digits</I>
	*/
	public static final FieldName  ATC_6_N				   = new FieldName("ATC_6_N");

	/**
	* <I>the authorisation parameter.</I>
	*/
	public static final FieldName     AUTH_PARA			   = new FieldName("Auth Para");
	
	/**
	*<I>the authorisation parameter data block.</I>
	*/
	public static final FieldName  AUTH_PARA_DATA_BLOCK		= new FieldName("Auth Para Data Block");

	/**
	* Base Derivation Key
	*/
	public static final FieldName  BDK							= new FieldName("BDK");

	/**
	* <I>used to specify the length of the check value</I>
	*/
	public static final FieldName  CHECK_LENGTH				= new FieldName("Check Length");

	/**
	* <I>the check value of a key, used to verify that the key is correct.</I>
	*/
	public static final FieldName  CHECK_VALUE				= new FieldName("Check Value");
	
	/**
	* <I>the ciphertext message data.</I>
	*/
	public static final FieldName  CIPHERTEXT_MESSAGE_DATA			= new FieldName("Ciphertext Message Data");	
	
	/**
	* <I>the delimiter that follows the ciphertext message data.</I>
	*/
	public static final FieldName  CIPHERTEXT_MESSAGE_DATA_DELIMITER	= new FieldName("Ciphertext Message Data Delimiter");
	
	/**
	* <I>the command code sent to the RG7000</I>
	*/
	public static final FieldName COMMAND_CODE		 		= new FieldName("Command Code");

	/** 
	* the confidentiality session data.
	*/
	public static final FieldName  CONFIDENTIALITY_SESSION_DATA	= new FieldName("Confidentiality Session Data");

	/** 
	* <I>the TMK TPK and PVK currently in use.</I>
	*/
	public static final FieldName  CURRENT_TMK_TPK_PVK				= new FieldName("CURRENT_TMK_TPK_PVK");

    /**
    * CVC3 - Card Verification Code 3
    */
    public static final FieldName  CVC3	                    = new FieldName("CVC3");

	/** 
	* <I> Card Verification Key pair A and B.</I>
	*/
	public static final FieldName  CVK_AB					= new FieldName("CVK AB");
	
	/**
	* the check value of CVK A.
	*/
	public static final FieldName  CVK_A_CHECK_VALUE		= new FieldName("CVK A Check Value");

	/** 
	* the check value of CVK B.
	*/	
	public static final FieldName  CVK_B_CHECK_VALUE		= new FieldName("CVK B Check Value");

    /**
    * CVV - Card Verification Value
    */
    public static final FieldName  CVV                      = new FieldName("CVV");

	/**
	* generic data field.
	*/
	public static final FieldName  DATA									= new FieldName("Data");

	/**
	 * The dCVV value; its master key is carried separately in MK_DCVV.
	 */
	public static final FieldName	DCVV							= new FieldName("dCVV");

	/**
	* <I>the decimalization table used to translate the encrypted hex string into the clear PIN</I>
	*/
	public static final FieldName  DECIMALIZATION_TABLE		= new FieldName("Decimalization Table");

    /**
    * a delimiter between fields.
    */
	public static final FieldName  DELIMITER				= new FieldName("Delimiter");
	     
   /**
    * a second delimiter between fields.
    */
	public static final FieldName  DELIMITER2				= new FieldName("Delimiter2");

	/**
	* the destination PIN block.
	*/
	public static final FieldName  DESTINATION_PIN_BLOCK	= new FieldName("Destination PIN Block");

	/**
	* the format code of the destination PIN block.
	*/
	public static final FieldName  DESTINATION_PIN_BLOCK_FORMAT	= new FieldName("Destination PIN Block Format");

	/** 
	* the destination ZPK.
	*/
	public static final FieldName  DESTINATION_ZPK		= new FieldName("Destination ZPK");
	
	/**
	* <I>diagnostic data returned by the RG7000</I>
	*/
	public static final FieldName  DIAGNOSTIC_DATA		= new FieldName("Diagnostic Data");
	
	/**
	* <I>the EMV MAC.</I>
	*/
	public static final FieldName	EMV_MAC					= new FieldName("EMV MAC");
	
	/**
	* <I>the encrypted PIN block.</I>
	*/
	public static final FieldName  ENCRYPTED_PIN			= new FieldName("Encrypted PIN");

	/**
	* the delimiter used to terminate the last message block.
	*/
	public static final FieldName	END_MESSAGE_DELIMITER			= new FieldName("End Message Delimiter");

	/**
	* error code returned by the RG7000.
	*/
	public static final FieldName	ERROR_CODE			= new FieldName("Error Code");

	/**
	* <I>the number of excluded PINs.</I>
	*/
	public static final FieldName  EXCLUDED_PIN_COUNT		= new FieldName("Excluded PIN Count");

	/**
	* <I>the length of the excluded PINs.</I>
	*/
	public static final FieldName  EXCLUDED_PIN_LENGTH		= new FieldName("Excluded PIN Length");

	/**
	* <I>the table of PINs to be excluded.</I>
	*/
	public static final FieldName   EXCLUDED_PIN_TABLE			= new FieldName("Excluded PIN Table");

	/**
	* <I> the expiry date of a card</I>
	*/
	public static final FieldName  EXPIRATION_DATE	   	= new FieldName("Expiration Date");

	/**
	* the extended account number pointer.
	*/
	public static final FieldName  EXTENDED_ACCOUNT_NUMBER_POINTER	= new FieldName("Extended Account Number Pointer");

	/**
	* <I>the extended message text.</I>
	*/
	public static final FieldName  EXTENDED_MESSAGE_TEXT	= new FieldName("Extended Message Text");

	/**
	* <I>the extended PIN block pointer</I>
	*/
	public static final FieldName	EXTENDED_PIN_BLOCK_POINTER	= new FieldName("Extended PIN Block Pointer");

	/**
	* fields C and D.
	*/ 
	public static final FieldName	FIELDS_C_AND_D	= new FieldName("Fields C & D");

	/**
	* fields A and B.
	*/
	public static final FieldName	FIELDS_A_AND_B	= new FieldName("Fields A & B");

    /**
     * A bare flag field, kept apart from LMK_FLAG, MODE_FLAG and ZPK_OR_FLAG, which each have
     * their own value string. Commands that need more than one flag must use those distinct names,
     * because fields are keyed by name and a second FLAG would replace the first.
     */
    public static final FieldName  FLAG				= new FieldName("Flag");
    
	/**
	* <I>a generic message body.</I>
	*/
	public static final FieldName  GENERIC_BODY         = new FieldName("Msg body");

	/**
	* <I>the initial chaining vector</I>
	*/
	public static final FieldName  IV						= new FieldName("IV");

   /**
    * the initial chaining vector used for CVC3.
    */
	public static final FieldName   IVCVC3					  = new FieldName("IVCVC3");

   /**
    * <I>the integrity session data.</I>
    */
	public static final FieldName  INTEGRITY_SESSION_DATA             = new FieldName("Integrity Session Data");
	/**
	* <I>The key used in the encryption/decryption processes</I>
	*/
	public static final FieldName  KEY						= new FieldName("Key");

	/**
	* <I>the key check value for the key, used to ensure
	* that the Key was not corrupted in some way.</I>
	*/
	public static final FieldName	KEY_CHECK_VALUE		 = new FieldName("Key Check Value");

	/**
	* This field specifies the type of check value to be calculated for a key.
	*/
	public static final FieldName  KEY_CHECK_VALUE_TYPE		= new FieldName("Key Check Value Type");

	/**
	* <I>the key derivation method</I>
	*/
	public static final FieldName	KEY_DERIVATION_METHOD		= new FieldName("Key Derivation Method");

    /**
    * <I>the length of a key</I>
    */
	public static final FieldName  KEY_LENGTH								= new FieldName("Key Length");
	
	/**
	* <I>the key scheme for a key under the LMK.</I>
	*/
	public static final FieldName  KEY_SCHEME_LMK				= new FieldName("Key Scheme LMK");

	/**
	* <I>the key scheme for a key under the TMK.</I>
	*/
	public static final FieldName	KEY_SCHEME_TMK				= new FieldName("Key Scheme TMK");

	/**
	* the key scheme for a key under the ZMK.
	*/
	public static final FieldName	KEY_SCHEME_ZMK				= new FieldName("Key Scheme ZMK");
	
	/**
	 * <I>the key serial number.</I>
	 */
	public static final FieldName  KEY_SERIAL_NUMBER = new FieldName("Key Serial Number");

	/**
	* <I>indicates the type of key to use</I>
	*/
	public static final FieldName KEY_TYPE = new FieldName("Key Type");

	/**
	* <I>the delimiter that terminates the key type.</I>
	*/
	public static final FieldName  KEY_TYPE_DELIMITER			= new FieldName("Key Type Delimiter");

	/**
	* <I>a key encrypted under the LMK</I>
	*/
   public static final FieldName  KEY_UNDER_LMK	= new FieldName("Key (LMK)");

   /**
    * <I>a key encrypted under the ZMK, used for transmission.</I>
    */
   public static final FieldName  KEY_UNDER_ZMK	= new FieldName("Key (ZMK)");

	
	/**
	* <I>the key type for the KU command</I>
	*/
	public static final FieldName  KEY_TYPE_KU							= new FieldName("Key Type for KU command");

	/**
	* <I>the key type for the MS command</I>
	*/
	public static final FieldName  KEY_TYPE_MS							= new FieldName("Key Type MS");

	/**
	* <I>the key type code</I>
	*/
	public static final FieldName  KEY_TYPE_CODE									= new FieldName("Key Type Code");

	/**
	* the KEYVAL field.
	*/
	public static final FieldName  KEYVAL							= new FieldName("KEYVAL");
		
	/**
	* <I>the key serial number descriptor, used with DUKPT keys</I>
	*/
	public static final FieldName  KSN_DESCRIPTOR		= new FieldName("KSN Descriptor");
		
	/**
	* <I>the offset for the KU command</I>
	*/
	public static final FieldName  KU_OFFSET							= new FieldName("KU command Offset");

   /**
    * the LMK flag
    */
	public static final FieldName	LMK_FLAG			= new FieldName("LMK Flag");
	
	/**
	* <I>the message authentication block.</I>
	*/
	public static final FieldName	MAB						= new FieldName("MAB");
      
	/**
	* the MAC.
	*/
	public static final FieldName	MAC							= new FieldName("MAC");
   /**
    * the MAC residue, carried between the iterations of
    * processing a message to calculate its MAC.
    */
	public static final FieldName	MAC_RESIDUE					= new FieldName("MAC Residue");

   /**
    * the MAC method
    */
	public static final FieldName	MAC_METHOD					= new FieldName("MAC Method");

	/**
	* <I>the MAC mode.</I>
	*/
	public static final FieldName	MAC_MODE						= new FieldName("MAC Mode");

	/**
	* the maximum PIN length.
	*/
	public static final FieldName  MAXIMUM_PIN_LENGTH	= new FieldName("Maximum PIN Length");

	/**
	* a message block.
	*/
	public static final FieldName	MESSAGE_BLOCK					= new FieldName("Message Block");

	/**
	* the message block number.
	*/
	public static final FieldName	MESSAGE_BLOCK_NUMBER		= new FieldName("Message Block Number");

	/**
	* <I>the message header</I>
	*/
	public static final FieldName	MESSAGE_HEADER			= new FieldName("Message Header");

	/**
	* the length of the data that follows
	*/
	public static final FieldName MESSAGE_LENGTH				= new FieldName("Message Length");

	/**
	* <I>the message text.</I>
	*/
	public static final FieldName	MESSAGE_TEXT					= new FieldName("Message Text");

	/**
	* <I>the message trailer</I>
	*/
	public static final FieldName	MESSAGE_TRAILER				= new FieldName("Message Trailer");

	/**
	* <I>the message type</I>
	*/
	public static final FieldName  MESSAGE_TYPE			= new FieldName("Message Type");

	/**
	* <I>the application cryptogram master key</I>
	*/
	public static final FieldName	MK_AC						= new FieldName("MK_AC");
	/**
	* <I>the dCVV master key</I>
	*/
	public static final FieldName   MK_DCVV       		= new FieldName("MK_DCVV");
	/**
	* <I>the secure messaging confidentiality master key</I>
	*/
    public static final FieldName	MK_SMC	  					= new FieldName("MK_SMC");
	/**
	* <I>the secure messaging integrity master key</I>
	*/
    public static final FieldName	MK_SMI	  					= new FieldName("MK_SMI");

   /**
    * the mode
    */
	public static final FieldName  MODE				   = new FieldName("Mode");
	
	/**
	 * Separate from MODE, with its own value string, so a command can carry both a mode and a mode
	 * flag without one overwriting the other.
	 */
	public static final FieldName MODE_FLAG		  	= new FieldName("Mode Flag");

	/**
	* <I>a new key encrypted under the LMK.</I><BR>
	*/
	public static final FieldName  NEW_KEY_UNDER_LMK		= new FieldName("New Key Under LMK");

	/**
	* <I>a new key encrypted under the current key</I>
	*/
	public static final FieldName  NEW_KEY_UNDER_THE_CURRENT_KEY	= new FieldName("New Key Under The Current Key");

	/**
	* <I>the PIN offset</I>
	*/
	public static final FieldName  OFFSET					= new FieldName("Offset");

   /**
    * the PAN and PAN sequence number
    */
	public static final FieldName  PAN_PAN_SEQUENCE_NO	= new FieldName("PAN PAN Sequence No");

	/**
	* a clear PIN
	*/
	public static final FieldName	CLEAR_PIN                 = new FieldName("PIN");
	/**
	* <I>A pin encrypted under the LMK</I>
	*/	
	public static final FieldName  PIN						= new FieldName("PIN under LMK");

	/**
	* <I>the PIN block</I>
	*/
	public static final FieldName  PIN_BLOCK				= new FieldName("PIN Block");

	/**
	* <I>the PIN block pointer</I>
	*/
	public static final FieldName  PIN_BLOCK_POINTER	= new FieldName("PIN Block Pointer");

	/**
	* the format code of a PIN block.
	*/
	public static final FieldName  PIN_BLOCK_FORMAT_CODE		= new FieldName("PIN Block Format Code");

	/**
	* the length of the pin.
	*/
	public static final FieldName  PIN_LENGTH	= new FieldName("PIN Length");

	/**
	* <I>the PIN validation data</I>
	*/
	public static final FieldName	PIN_VALIDATION_DATA		= new FieldName("PIN Validation Data");

	/**
	* <I>the plaintext message data</I>
	*/
	public static final FieldName	PLAINTEXT_MESSAGE_DATA	= new FieldName("Plaintext Message Data");

	/**
	* <I>the primary account number</I>
	*/
	public static final FieldName  PRIMARY_ACCOUNT_NUMBER = new FieldName("Primary Account Number");

	/**
	* the PIN verification key
	**/
	public static final FieldName  PVK							= new FieldName("PVK");

	/** 
	* the PIN verification key index.
	*/
	public static final FieldName  PVKI					= new FieldName("PVKI");

	/** 
	* <I>the PIN verification key pair.</I>
	*/
	public static final FieldName  PVK_PAIR						= new FieldName("PVK_PAIR_VALUE");

	/**
	* <I>the PIN verification value</I>
	*/
	public static final FieldName  PVV					= new FieldName("PVV");

	/**
	* <I>the reencrypted ciphertext message data.</I>
	*/
	public static final FieldName	REENCRYPTED_CIPHERTEXT_MESSAGE_DATA			= new FieldName("Reencrypted Ciphertext Message Data");

	/**
	* <I>the reference number</I>
	*/
	public static final FieldName		REFERENCE_NUMBER           = new FieldName("Reference Number");

	/**
	* <I>the response code.</I>
	*/
	public static final FieldName  RESPONSE_CODE						= new FieldName("Response Code");

	/**
	* <I>the scheme identifier</I>
	*/
	public static final FieldName  SCHEME_ID				    	= new FieldName("Scheme ID");

	/**
	* the card service code
	*/
	public static final FieldName	SERVICE_CODE					= new FieldName("Service Code");

	/**
	* <I>the sequence number</I>
    */
	public static final FieldName	SEQUENCE_NUMBER			= new FieldName("Sequence Number");

    /**
    * <I>the source encrypted block</I>
    */
   public static final FieldName  SOURCE_ENCRYPTED_BLOCK	= new FieldName("Source Encrypted Block");

	/**
	* <I>the source PIN block</I>
	*/
	public static final FieldName  SOURCE_PIN_BLOCK						= new FieldName("Source PIN Block");

	/**
	* <I>the format of the source pin block</I>
	*/
	public static final FieldName  SOURCE_PIN_BLOCK_FORMAT							= new FieldName("Source PIN Block Format");
		
	/**
	* <I>the source TPK.</I>
	*/
	public static final FieldName	SOURCE_TPK						= new FieldName("Source TPK");

	/**
	* <I>the source ZPK</I>
	*/
	public static final FieldName  SOURCE_ZPK             = new FieldName("Source ZPK");

	/** 
	* <I>a stored key encrypted under the current key.</I>
	*/
	public static final FieldName  STORED_KEY_UNDER_THE_CURRENT_KEY = new FieldName("Stored Key Under the Current Key");

	/**
	* <I>the stored TMK, TPK and PVK.</I>
	*/
	public static final FieldName	STORED_TMK_TPK_PVK			= new FieldName("STORED_TMK_TPK_PVK");
		
	/**
	* <I>the terminal authentication key.</I>
	*/
	public static final FieldName	TAK							= new FieldName("TAK");

	/**
	* <I>the TAK encrypted under the LMK.</I>
	*/
	public static final FieldName	TAK_UNDER_LMK					= new FieldName("TAK Under LMK");

	/**
	* <I>the TAK encrypted under the TMK.</I>
	*/
	public static final FieldName	TAK_UNDER_TMK					= new FieldName("TAK Under TMK");
		
	/**
	* <I>the terminal key register</I>
	*/
	public static final FieldName  TERMINAL_KEY_REGISTER		= new FieldName("Terminal Key Register");

	/**
	* <I>the terminal master key.</I>
	*/
	public static final FieldName  TMK				 	= new FieldName("TMK");

	/**
	* <I>the TMK, TPK and PVK.</I>
	*/
	public static final FieldName  TMK_TPK_PVK			= new FieldName("TMK_TPK_PVK");
		
	/**
	* <I>the terminal PIN key.</I>
	*/
	public static final FieldName	TPK			 		= new FieldName("TPK");

   /**
    * <I>the length of the Track Data field that follows this field.</I>
    */
	public static final FieldName	TRACK_DATA_LENGTH			= new FieldName("Track Data Length");

	/**
	* <I>the track data.</I>
	*/
	public static final FieldName	TRACK_DATA	        = new FieldName("Track Data");

	/**
	* the transaction data
	*/
	public static final FieldName	TRANSACTION_DATA	= new FieldName("Transaction Data");

	/**
	* <I>the unpredictable number.</I>
	*/
	public static final FieldName	UN 							= new FieldName("UN");

   
    /**
    * the unpredictable number as 8 digits
    */
	public static final FieldName	UN_8_D	= new FieldName("UN_8_D");
	
    /**
    * <I>the version</I>
    */
	public static final FieldName VERSION							= new FieldName("Version");

	/**
	* the zone authentication key.
	*/
	public static final  FieldName	 ZAK 							= new FieldName("ZAK");

	/**
	* the ZAK for storage
	*/
	public static final  FieldName	 ZAK_FOR_STORAGE 							= new FieldName("ZAK for Storage");
	
	/**
	* the ZAK for transmission.
	*/	
	public static final FieldName ZAK_FOR_TRANSMISSION         						= new FieldName("ZAK for Transmission");

	/**
	*<I> the zone master key.</I>
	*/
	public static final FieldName  ZMK							= new FieldName("ZMK");
		
	/**
	* a ZMK component
	*/
	public static final FieldName	ZMKI 							= new FieldName("ZMKi");
   
	/** 
	* <I>the zone PIN key.</I><BR>
	*/
	public static final FieldName  ZPK								= new FieldName("ZPK");

	/** 
	* either a flag or a ZPK.
	*/
	public static final FieldName  ZPK_OR_FLAG					= new FieldName("ZPK or Flag");

	/** 
	* <I>the ZPK encrypted under the LMK.</I>
	*/
	public static final FieldName  ZPK_UNDER_LMK					= new FieldName("ZPK Under LMK");

   /**
    * <I>the ZPK encrypted under the ZMK.</I>
    */
	public static final FieldName ZPK_UNDER_ZMK					= new FieldName("ZPK Under ZMK");

//////
//////	Constructors
//////

   /**
    * cannot be instantiated by outsiders
    */
	protected FieldName(String field_name)
	{
		// Protected rather than private, so classes in this package and subclasses can still
		// create field names. Every name used by the RG7000 formatters is expected to be one of
		// the constants above, because getFromValue only resolves to FieldName instances.
		super(field_name);
	}

//////
//////	Accessors
//////

   // class used for the EnumType lookup, resolved on first use
	private static Class cachedClass;
	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError. This lets
	 * the lookup be written inline in the conditional expression in getFromValue without a throws
	 * clause. The only name passed in is this class's own, so a failure here means the class could
	 * not be loaded at all and is treated as an Error, not as a bad lookup value.
	 */
	private static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch(ClassNotFoundException e)
		{
			// Only the message is carried over; the original exception is not attached as the
			// cause.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

   /**
    * Resolves a FieldName from its value string and never returns null. When no constant matches,
    * it returns INVALID. INVALID is itself built with the value "INVALID", so that literal string
    * and an unknown string produce the same result, and callers cannot tell them apart.
    */
   public static FieldName getFromValue(String value)
   {
	// The Class is looked up once and kept in cachedClass. The assignment is not synchronized, so
	// two threads making the first call at the same time may both run Class.forName. Both store
	// the same Class object for this class name, so later calls see the same cached value.
	FieldName element = (FieldName)getFromValue(cachedClass != null ? cachedClass : (cachedClass = classForName("belvidor.core.crypto.impl.rg7000.FieldName")), value);
      // A null from the EnumType lookup means no constant has this value. It is mapped to INVALID
      // so callers compare against INVALID instead of checking for null.
      if (element == null)
      {
         return INVALID;
      }
      else
      {
         return element;
      }
   }	
}
