package belvidor.visabase12;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.ExceptionContext;
import belvidor.core.eventrecorder.contexts.MessageContext;
import belvidor.core.message.FieldFormatter;
import belvidor.core.message.FieldSensitizer;
import belvidor.core.message.LengthFormatter;
import belvidor.core.message.Validator;
import belvidor.core.message.XFormatFailure;
import belvidor.core.message.bitmap.Formatter;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.stream.XStreamLogicFailure;
import belvidor.core.message.stream.XStreamUnableToExtract;
import belvidor.core.util.Convert;
import belvidor.core.util.XInputParameterError;
import belvidor.core.util.XBelvidor;

/**
 * Visa Base I iso 8583 message, preceded by the Visa message header.
 */
public class Iso8583Base1 extends Iso8583Enhanced
{
	/**
	 * The objects below hold parsed copies of single bits. Each is built on the first get call
	 * that finds its bit set, and later calls return the same object. The put methods write only
	 * the raw bit and leave these references as they are.
	 */
	public Header header = new Header();
	AdditionalPosInfo additional_pos_info = null;
	NationalPosGeographicData geographic_data = null;
	CustomPaymentService cps = null;
	OtherAmounts other_amounts = null;
	AdditionalDataFraudAlert add_data_fraud_alert = null;
	SupportingInformationFraudAlert supp_info_fraud_alert = null;
	VisaAddressVerificationData visa_add_ver_data = null;
	VisaPrivateUseFields visa_priv_data = null;
	SmsPrivateUse sms_priv_use = null;
	
	TransactionSpecificDataUsage2 tran_spec_data_2 = null;
	
	// tran specific data field - may contain data in either bmp string format, or ebcdic tlv string
	
	/**
	 * Bit Numbers (for this specification & version).
	 */
	public static class Bit extends belvidor.core.message.bitmap.Iso8583.Bit
	{
		public static final int _020_PAN_EXTENDED_COUNTRY_CODE	= 20;
		public static final int _048_ADDITIONAL_DATA_PRIV	= 48;
		public static final int _055_BER_TLV_CHIP_DATA	= 55;
		public static final int _059_NATIONAL_POS_GEO_DATA   = 59;
		public static final int _060_ADDITIONAL_POS_INFO	= 60;
		public static final int _061_OTHER_AMOUNTS	= 61;
		public static final int _062_CUSTOM_PAYMENT_SERVICE = 62;
		
		public static final int _063_SMS_PRIVATE_USE = 63;
		public static final int _064_MAC_1		= 64;
		
		public static final int _073_DATE_ACTION = 73;
		
		public static final int _104_TRAN_SPECIFIC_DATA = 104;
		
		public static final int _115_ADDITIONAL_TRACE_DATA = 115;
		public static final int _116_CARD_ISSUER_REFERENCE_DATA = 116;
		public static final int _118_INTRA_COUNTRY_DATA  = 118;
		public static final int _120_ORIGINAL_MSG_TYPE_ID = 120;
		
		public static final int _121_ISS_INST_ID_CODE	= 121;
		
		public static final int _123_ADDRESS_VER_DATA = 123;
		public static final int _125_SUPPORTING_INFORMATION = 125;
		public static final int _126_EPAY_SERVICE_FIELDS = 126;
		/**
		 * Both names map to bit 126.
		 */
		public static final int _126_VISA_PRIVATE_USE_FIELDS = 126;
		public static final int _127_FILE_RECORDS_ACTION_DATA = 127;
		public static final int _128_MAC_2		= 128;
		
		// icc data bits
		public static final int _130_TERMINAL_CAPABILITY_PROFILE = 130;
		public static final int _131_TERMINAL_VERIFICATION_RESULTS = 131;
		public static final int _132_UNPREDICTABLE_NUMBER = 132;
		public static final int _133_TERMINAL_SERIAL_NUMBER = 133;
		public static final int _134_VISA_DISCRETIONARY_DATA = 134;
		public static final int _135_ISSUER_DISCRETIONARY_DATA = 135;
		public static final int _136_CRYPTOGRAM  = 136;
		public static final int _137_APPLICATION_TRANSACTION_COUNTER = 137;
		public static final int _138_APPLICATION_INTERCHANGE_PROFILE = 138;
		public static final int _139_ISSUER_AUTHENTICATION_DATA = 139;
		public static final int _142_ISSUER_SCRIPT  = 142;
		public static final int _143_ISSUER_SCRIPT_RESULTS = 143;
		public static final int _144_CRYPTOGRAM_TRANSACTION_TYPE = 144;
		public static final int _145_TERMINAL_COUNTRY_CODE = 145;
		public static final int _146_TERMINAL_TRANSACTION_DATE = 146;
		public static final int _147_CRYPTOGRAM_AMOUNT = 147;
		public static final int _148_CRYPTOGRAM_CURRENCY_CODE = 148;
		public static final int _149_CRYPTOGRAM_CASHBACK_AMOUNT = 149;		
	
		public static final int _152_SECONDARY_PIN_DATA = 152;
		public static final int _192_MAC_3		= 192;
}

	public static class MsgType
	{
		public static final int _0302_CARD_ISSUER_FILE_UPDATE_REQ		= 0x0302;
		

	}
	
	public static class PosCondCode
	{
		public static final String ADDRESS_VER_ONLY = "51";
		public static final String ELECTRONIC_COMMERCE = "59";
		public static final String _51_ADDRESS_VER_ONLY = "51"; 
		public static final String _55_REQ_TELECODE_VER_WITHOUT_AUTH = "55";
		public static final String _56_VISA_CHECK_WRITING_FEATURE = "56";
		public static final String _57_PIN_OR_PASSWORD_VALIDATION = "57";			
		public static final String _58_ON_US_PAYMENT_OR_ACC_VALID = "58";
		/*
		 * identifies a authorisation request initiated by the merchant as a result
		 * of a customer electronic commerce purchase (payment) transaction. One
		 * should to use this value only when the electronic commerce indicator (DE
		 * 60.8) is used in the request message.
		 */
		public static final String _59_VSEC_REQUEST = "59";  //const for VSEC
		public static final String _71_CARD_PRESENT_MAGSTRIPE_NOT_READ = "71";    
		public static final String _73_TOKEN_BASED_TRAN_WITH_VALID_CRYPTOGRAM = "73";
	}
	
	public static final class PanEntryMode
	{  
		/* 05 = Integrated Circuit Card (ICC) */
		protected static final String _05_ICC_DATA_RELIABLE = "05"; 
		protected static final String _95_ICC_DATA_UNRELIABLE = "95";
		protected static final String STORED_VALUE_FROM_PRE_REGISTERED_CHECKOUT_SERVICE = "96";
		protected static final String _96_STORED_VALUE_FROM_PRE_REGISTERED_CHECKOUT_SERVICE = "96";
	}
   
	public static final class TranType 
	{
		protected static final String _10_ACCOUNT_FUNDING = "10";
		protected static final String _28_PREPAID_ACTIVATION_AND_LOAD= "28";
		protected static final String _70_PIN_CHANGE = "70";
		protected static final String _72_PIN_UNBLOCK = "72";
		protected static final String _72_PREPAID_ACTIVATION = "72";        
		protected static final String ORIGINAL_CREDIT = "26";
		protected static final String _26_ORIGINAL_CREDIT = "26";
	}
   
	public static final class TerminalEntryCap
	{
		/**
		 * Each new String call makes a distinct instance, so these values must be compared with
		 * equals.
		 */
		public static String CHIP_CAPABLE_TERMINAL = new String("5");
		public static String DOES_NOT_READ_CARD = new String("9");		
	}
	public static final class AmountType
	{
		protected static final String _57_ORIGINAL_AMOUNT = "57";
		protected static final String _00_PAYMENT_TRANSACTION = "00";
	}
	public static final class AccountType
	{
		protected static final String _28_PREPAID_LOAD_TRANSACTION = "28";
		protected static final String _72_PREPAID_ACTIVATION_TRANSACTION = "72";
	}
	public static final class ResponseSourceReasonCode
	{
		protected static final String _5_ISSUER = "5";
	}  
	public static class TerminalType 
	{
		/** 
         * Unspecified. */
		public static final String UNSPECIFIED = new String("0");
        /** * Limited amount terminal. */
		public static final String LIMITED_AMT_TERMINAL = new String("1");
        /** * Unattended ATM. */
		public static final String UNATTENDED_ATM = new String("2");
        /** * Unattended self-service terminal. */
		public static final String UNATTENDED_SST = new String("3"); 
        /** * Electronic cash register. */
		public static final String UNATTENDED_ECR = new String("4"); 
        /** * Unattended, Cardholder Premises. */
		public static final String CARDHOLDER_PREMISES_UNATTENDED = new String("5"); 
        /** * Telephone. */
		public static final String TELEPHONE = new String("7");
		/** * Mobile point of Sale (mPOS). */
		public static final String MOBILE_POS = new String("9");
	}
   
   public static class RspCode
   {
	   public static final String _21_AUTHORIZED_VIA_STIP = "21"; 
	   public static final String _76_UNABLE_TO_LOCATE_PREV_REC = "76";	   
	   public static final String _79_TRANSACTION_ALREADY_REVERSED = "79";
	   public static final String _81_CRYPTO_ERROR = "81";
	   public static final String _82_INVALID_CVV =  "82";            
      public static final String _83_UNABLE_TO_VERIFY_PIN = "83";
      public static final String _85_NO_REASON_TO_DECLINE = "85";
      public static final String _86_CANNOT_VERIFY_PIN = "86";
      
	  /**
	   * Approved or completed successfully (payment account data is missing)
	   */
	  public static final String _P0_APPROVED_PIVD_MISSING = "P0";	  
      public static final String _P5_DECLINE_REQUEST = "P5";
	  public static final String _P6_UNSAFE_PIN = "P6";
	   public static final String _Q1_CARD_AUTHENTICATION_FAILED = "Q1"; 
	  public static final String _N7_DECLINED_INVALID_CVV2 = "N7";
   }
   
   public static class NwrkMngInfoCode
	{
		/**
		 * Recovery On.
		 */
		public static final String _078_RECOVERY_ON = "078";
		/**
		 * Recovery Off.
		 */
		public static final String _079_RECOVERY_OFF = "079";  
	}
   
	public static class RecordType
	{
		public static final String EXC_REGION_CODING = "ExceptionRegionCoding";
		public static final String PURGE_DATE = "VisaBase1:PurgeDate";
	}
	
	protected static class Cvv2ResultCode {

		/** * - "M": CVV2 value processed. */
		public static String _M_CV22_MATCH = new String("M");

		/** * - "N": CVV2 value unmatched, decline transaction. */
		public static String _N_CVV2_NO_MATCH = new String("N");

		/** * - "P": CVV2 processing error. */
		public static String _P_NOT_PROCESSED = new String("P");

		/** * - "S": CVV2 should have been present (merchant input). */
		public static String _S_CVV2_NOT_PRESENT_MERCHANT = new String("S");

		/** * - "U": CVV2 reason code not available or invalid (no reason code overwritten), decline transaction. */
		public static String _U_ISSUER_NOT_CERT_OR_NO_KEYS_PROVIDED = new String("U");
		
		public Cvv2ResultCode () {}
	}
	public static class CvvResultCode {

		/**
		 * - "1": CVV value processed. CVV value processing failed; decline/respond with error.
		 */
		public static final String _1_CVV_FAILED_VERIFICATION = new String("1");

		/**
		 * - "2": CVV value processed. CVV value passed verification test.
		 */
		public static final String _2_CVV_PASSED_VERIFICATION = new String("2");
		
	}

	public static class MerchantType
	{
		public static final String _6011_ATM = new String("6011");
		public static final String _6012_FINANCIAL_INST = new String("6012"); 
		
		public static final String _5399_GENERAL_MERCHANDISE = new String("5399");
		public static final String _5541_SERVICE_STATION = new String("5541");
		public static final String _5542_AUTO_FUEL_DISP = new String("5542");
		public static final String _4111_PASSANGER_TRANSPORT = new String("4111");
		public static final String _4112_PASSANGER_RAILWAYS = new String("4112");
		public static final String _4131_BUS_LINES = new String("4131");
		public static final String _4784_TOLLS_BRIDGE_FEES = new String("4784"); 
		public static final String _7523_PARKING_LOTS_GARAGES = new String("7523");
	}
	
   static private Iso8583.Template template = null;
   static
   {
      Iso8583.Template iso_visabase1_template = null;
      // Creating Iso_Visabase1
	   try 
	   {
		   iso_visabase1_template = new Iso8583.Template(5,1,4,0,1,4,4,4,0,true); 
	   } 
	   catch (XInputParameterError e) 
	   {
		   // If the template cannot be built, no instance can be made, so the JVM exits rather
		   // than leaving the static template null.
		   System.out.println("Could not initialize Iso8583Base1.");
		   System.exit(1);
	   } 
      iso_visabase1_template.putFieldFormatter(20,new Formatter(LengthFormatter.getFixed(3),FieldFormatter.getBcd(),Validator.getN()));
      iso_visabase1_template.putFieldFormatter(22,new Formatter(LengthFormatter.getFixed(4),FieldFormatter.getBcd(),Validator.getN()));
      iso_visabase1_template.putFieldFormatter(39,new Formatter(LengthFormatter.getFixed(2),FieldFormatter.getEbcdic(),Validator.getAn()));
	  iso_visabase1_template.putFieldFormatter(41,new Formatter(LengthFormatter.getFixed(8),FieldFormatter.getEbcdic(),Validator.getNone()));
      iso_visabase1_template.putFieldFormatter(42,new Formatter(LengthFormatter.getFixed(15),FieldFormatter.getEbcdic(),Validator.getNone()));
      iso_visabase1_template.putFieldFormatter(43,new Formatter(LengthFormatter.getFixed(40),FieldFormatter.getEbcdic(),Validator.getNone()));
      iso_visabase1_template.putFieldFormatter(48,new Formatter(LengthFormatter.getVarBinary(255),FieldFormatter.getNone(),Validator.getNone()));
      // Bits 53 and 126 are the only fields here given FieldSensitizer.getAll().
      iso_visabase1_template.putFieldFormatter(53,new Formatter(LengthFormatter.getFixed(16),FieldFormatter.getBcd(),Validator.getN(),FieldSensitizer.getAll()));
      iso_visabase1_template.putFieldFormatter(54,new Formatter(LengthFormatter.getVarBinary(120),FieldFormatter.getEbcdic(),new ValidatorAdditionalAmountsVb12()));
      iso_visabase1_template.putFieldFormatter(55,new Formatter(LengthFormatter.getVarBinary(255),FieldFormatter.getNone(),Validator.getNone()));
      // Bits 60, 61 and 120 use LengthFormatterVarBinaryForBcd4 in place of the library's plain
      // variable binary length.
      iso_visabase1_template.putFieldFormatter(60,new Formatter(new LengthFormatterVarBinaryForBcd4(12),
    		  FieldFormatter.getBcd(false,0),Validator.getN()));
      iso_visabase1_template.putFieldFormatter(61,new Formatter(new LengthFormatterVarBinaryForBcd4(36),FieldFormatter.getBcd(),Validator.getN()));
      iso_visabase1_template.putFieldFormatter(62,new Formatter(LengthFormatter.getVarBinary(59),FieldFormatter.getNone(),Validator.getNone()));
      iso_visabase1_template.putFieldFormatter(63,new Formatter(LengthFormatter.getVarBinary(255),FieldFormatter.getNone(),Validator.getNone()));
      iso_visabase1_template.putFieldFormatter(73,new Formatter(LengthFormatter.getFixed(6),FieldFormatter.getBcd(),Validator.getN()));
      iso_visabase1_template.putFieldFormatter(95,new Formatter(LengthFormatter.getFixed(42),FieldFormatter.getEbcdic(),Validator.getAn()));
      iso_visabase1_template.putFieldFormatter(101,new Formatter(LengthFormatter.getVarBinary(17),FieldFormatter.getEbcdic(),Validator.getAns()));
      iso_visabase1_template.putFieldFormatter(104,new Formatter(LengthFormatter.getVarBinary(255),FieldFormatter.getNone(),Validator.getNone()));
      iso_visabase1_template.putFieldFormatter(116,new Formatter(LengthFormatter.getVarBinary(255),FieldFormatter.getNone(),Validator.getNone()));
      iso_visabase1_template.putFieldFormatter(118,new Formatter(LengthFormatter.getVarBinary(255),FieldFormatter.getNone(),Validator.getNone()));
      iso_visabase1_template.putFieldFormatter(120,new Formatter(new LengthFormatterVarBinaryForBcd4(4),FieldFormatter.getBcd(),Validator.getN()));
      iso_visabase1_template.putFieldFormatter(123,new Formatter(LengthFormatter.getVarBinary(256),FieldFormatter.getEbcdic(),Validator.getNone()));
      iso_visabase1_template.putFieldFormatter(125,new Formatter(LengthFormatter.getVarBinary(255),FieldFormatter.getNone(),Validator.getNone()));
      iso_visabase1_template.putFieldFormatter(126,new Formatter(LengthFormatter.getVarBinary(255),FieldFormatter.getNone(),Validator.getNone(),FieldSensitizer.getAll()));
      iso_visabase1_template.putFieldFormatter(127,new Formatter(LengthFormatter.getVarBinary(255),FieldFormatter.getNone(),Validator.getNone()));
      
      
      
   
      // The array has 193 entries so that index 192 (bit 192) is valid. Bits 129 and up that are
      // not assigned below stay null.
      Formatter[] formatters_with_icc = new Formatter[193]; // room for bits 0-192
      FieldFormatterBinary field_formatter_binary = new FieldFormatterBinary();
      // Bits 0 to 128 come from the base template, including the Visa-specific entries set above.
      for (int i = 0; i < 129; i++)
         formatters_with_icc[i] = iso_visabase1_template.getFieldFormatter(i);

      // Most ICC bits from 130 to 138 go through FieldFormatterBinary. The exceptions, 134 and
      // 135, are variable length with no field formatter.
      formatters_with_icc[Bit._130_TERMINAL_CAPABILITY_PROFILE] = new Formatter(LengthFormatter.getFixed(6),field_formatter_binary,Validator.getNone());
      formatters_with_icc[Bit._131_TERMINAL_VERIFICATION_RESULTS] = new Formatter(LengthFormatter.getFixed(10),field_formatter_binary,Validator.getNone());
      formatters_with_icc[Bit._132_UNPREDICTABLE_NUMBER] = new Formatter(LengthFormatter.getFixed(8),field_formatter_binary,Validator.getAns());
      formatters_with_icc[Bit._133_TERMINAL_SERIAL_NUMBER] = new Formatter(LengthFormatter.getFixed(8),FieldFormatter.getEbcdic(),Validator.getAns());
      formatters_with_icc[Bit._134_VISA_DISCRETIONARY_DATA] = new Formatter(LengthFormatter.getVarBinary(32),FieldFormatter.getNone(),Validator.getNone());
      formatters_with_icc[Bit._135_ISSUER_DISCRETIONARY_DATA] = new Formatter(LengthFormatter.getVarBinary(15),FieldFormatter.getNone(),Validator.getNone());

      formatters_with_icc[Bit._136_CRYPTOGRAM] = new Formatter(LengthFormatter.getFixed(16),field_formatter_binary,Validator.getAn());
      formatters_with_icc[Bit._137_APPLICATION_TRANSACTION_COUNTER] = new Formatter(LengthFormatter.getFixed(4),field_formatter_binary,Validator.getAn());
      formatters_with_icc[Bit._138_APPLICATION_INTERCHANGE_PROFILE] = new Formatter(LengthFormatter.getFixed(4),field_formatter_binary,Validator.getNone());
      formatters_with_icc[Bit._139_ISSUER_AUTHENTICATION_DATA] = new Formatter(LengthFormatter.getFixed(10),FieldFormatter.getNone(),Validator.getNone());

      formatters_with_icc[Bit._142_ISSUER_SCRIPT]= new Formatter(LengthFormatter.getVarBinary(255),FieldFormatter.getNone(),Validator.getNone());
      formatters_with_icc[Bit._143_ISSUER_SCRIPT_RESULTS]= new Formatter(LengthFormatter.getVarBinary(20),FieldFormatter.getNone(),Validator.getNone());
      formatters_with_icc[Bit._144_CRYPTOGRAM_TRANSACTION_TYPE] = new Formatter(LengthFormatter.getFixed(2),FieldFormatter.getBcd(),Validator.getAn());
      formatters_with_icc[Bit._145_TERMINAL_COUNTRY_CODE] = new Formatter(LengthFormatter.getFixed(3),FieldFormatter.getBcd(),Validator.getAn());
      formatters_with_icc[Bit._146_TERMINAL_TRANSACTION_DATE] = new Formatter(LengthFormatter.getFixed(6),FieldFormatter.getBcd(),Validator.getAn());
	  formatters_with_icc[Bit._147_CRYPTOGRAM_AMOUNT] = new Formatter(LengthFormatter.getFixed(12),FieldFormatter.getBcd(),Validator.getAn());
      formatters_with_icc[Bit._148_CRYPTOGRAM_CURRENCY_CODE] = new Formatter(LengthFormatter.getFixed(3),FieldFormatter.getBcd(),Validator.getAn());
      formatters_with_icc[Bit._149_CRYPTOGRAM_CASHBACK_AMOUNT] =new Formatter(LengthFormatter.getFixed(12),FieldFormatter.getBcd(),Validator.getAn());
      
      // bitmap 3
      formatters_with_icc[Bit._152_SECONDARY_PIN_DATA] = new Formatter(LengthFormatter.getFixed(8),FieldFormatter.getNone(),Validator.getNone());
      formatters_with_icc[Bit._192_MAC_3] = new Formatter(LengthFormatter.getFixed(8),FieldFormatter.getNone(),Validator.getNone());
      
      
      
      // The final template joins the extended formatter array with the base template's message
      // type formatter.
      template = new Iso8583.Template(formatters_with_icc, iso_visabase1_template.getMsgTypeFormatter());
   }
   
   
   public Iso8583Base1 ()
   {
      super(template);
   }
   
   /**
    * Protected method for overriding formatter information.
    * <p> Used for adjusting formatters for extended messages.
    * @param field_number Field number.
    * @param formatter Formatter.
    */
   protected static void adjustFieldFormatter (int field_number, Formatter formatter)
   {
      // This changes the one static template that every instance was built from, so it affects
      // every Iso8583Base1 created afterwards.
      template.putFieldFormatter(field_number, formatter);
   }
   
   
   /**
    * Set the message from the byte array.
    * @param msg Byte array to be inflated into the message.
    * @exception belvidor.core.message.XFormatFailure
    * @exception belvidor.core.message.XOutOfFormatorsRange
    * @exception belvidor.core.message.XLengthFormatterFailure
    * @exception belvidor.core.message.XFieldFormatterFailure
    * @return The number of bytes processed by this method.
    */
   public int fromMsg (byte[] msg, int offset) throws XBelvidor
   {
//    try to unpack the header
   	try
   	{
   		// Header failures from the stream layer (unable to extract, logic failure) are rewrapped
   		// with the raw bytes attached. Any other XBelvidor is rethrown unchanged. On success the
   		// body is unpacked from offset + 22, just past the header.
   		header.fromMsg(msg, offset);
   	}
   	catch (XBelvidor e)
   	{
   		if (e instanceof XStreamUnableToExtract || e instanceof XStreamLogicFailure)
   			throw new XUnableToUnpackMessageHeader(
   				new AContext [] {new ExceptionContext(e)}, 
					null,
					msg);
   		else
   			throw e;
   	}
   	if (isRejectHeader())
   	{
   		// A reject header is recognised, so this path always ends in XRejectMessage. The body is
   		// unpacked only so that the exception text can carry it. The 26 bytes after offset are
   		// skipped, not the usual 22, and unpacking goes through this same method, so the data that
   		// follows is read again as a header plus message. If that inner header is also a reject
   		// header, the recursion goes one level deeper.
   		String reject_header = header.toString();
   		// The reject data group is reported as hex text in the first slot of the exception
   		// strings. The header dump plus the unpacked body go in the second slot.
   		String reject_code = Convert.fromBinToHex(header.getField(Header.Field.REJECT_DATA_GROUP));
//   		unpack the message from the msg
   		fromMsg(msg, offset+26);
   		String debug_information = reject_header  + "\n" + this.toString();
   		throw new XRejectMessage(
   				new AContext [] {new MessageContext(getMsgType())},
   				new String [] {reject_code,debug_information},
   				msg);
   	}

//	 try to unpack the message from the msg
      return super.fromMsg(msg,offset+22);
   }
   /**
	 * Overriding mechanism for upacking optimisation. Please only use this method
	 * If the message used is valid.
    * @param msg Byte array to be inflated into the message.
	 * @param offset The offset in the byte array where to begin fromMsg()
	 * @param validate_content True for field format and content validation. False - vice versa
	 * @exception belvidor.core.message.XFormatFailure
	 * @exception belvidor.core.message.XOutOfFormatorsRange
	 * @exception belvidor.core.message.XLengthFormatterFailure
	 * @exception belvidor.core.message.XFieldFormatterFailure
    * @return The number of bytes processed by this method.
    */
   public int fromMsg (byte[] msg, int offset, boolean validate_content) throws XBelvidor
   {
	   // With validation on, this is the same as fromMsg(msg, offset).
	   if (validate_content) {
		   return fromMsg(msg,offset);
	   }else{
		 header.fromMsg(msg, offset);
	   	// Without validation, header exceptions are not rewrapped as they are in the two-argument
	   	// version. The reject path otherwise mirrors it: skip 26 bytes, unpack through this
	   	// method, always throw. A normal body starts at offset + 22.
	   	if (isRejectHeader())
	   	{
	   		String reject_header = header.toString();
	   		String reject_code = Convert.fromBinToHex(header.getField(Header.Field.REJECT_DATA_GROUP));
//	   		unpack the message from the msg
	   		fromMsg(msg, offset+26,validate_content);
	   		String debug_information = reject_header  + "\n" + this.toString();
	   		throw new XRejectMessage(
	   				new AContext [] {new MessageContext(getMsgType())},
	   				new String [] {reject_code,debug_information},
	   				msg);
	   	}
		return super.fromMsg(msg,offset+22,validate_content);
	   }
   } 

   /**
    * Checks that the data elements required for the message type are present
    * and parses the structured fields. This method does not check every possible field.
    * @exception belvidor.visabase12.XMandatoryFieldNotPresent
     * @exception belvidor.core.message.XFormatFailure
    */
   public void checkMsg (String avs_type) throws XMandatoryFieldNotPresent, XBelvidor
   {
      // Only the message types listed below get a mandatory field check; every other type goes
      // straight to parsing.
      int msg_type = getMsgType();

      // authorisations and reversals
      if (msg_type == 0x0100 ||
      		msg_type == 0x0101 ||
      		msg_type == 0x0102 ||
      		msg_type == 0x0103 || 
      		msg_type == 0x0120 ||
      		msg_type == 0x0121 ||
      		msg_type == 0x0400 ||
      		msg_type == 0x0401 || 
      		msg_type == 0x0420 ||
      		msg_type == 0x0421)
	  {
		 assertFieldPresent(Bit._003_PROCESSING_CODE);
		 assertFieldPresent(Bit._037_RETRIEVAL_REF_NR);
	  }
      // administrative advices
      else if (msg_type == 0x0620 ||
    		   msg_type == 0x0621)
      {    
    	  assertFieldPresent(Bit._037_RETRIEVAL_REF_NR);  
    	  assertFieldPresent(Bit._048_ADDITIONAL_DATA_PRIV);
      }
      // network management
	  else if (msg_type == 0x0800 ||
   		       msg_type == 0x0801)
      {
		 assertFieldPresent(Bit._070_NETWORK_MNG_INFO_CODE) ;
	  }   
      // Each getter is called for its side effect: a structured field that is present is parsed
      // and cached now, so format errors show up from checkMsg. Absent fields are skipped. Getters
      // limited to 0620/0621 return at once for other types.
      getNationalPosGeographicData();
      getAdditionalPosInfo();
      getCustomPaymentService();
	  getOtherAmounts();
	  getAdditionalDataFraudAlert();
	  getAdditionalDataFinFraud();
	  getSupportingInformationFraudAlert();
	  getVisaAddressVerificationData(avs_type);
	  getVisaPrivateUseFields();
   }

	private static String intToByteString (int val)
	{
		// Two-byte big-endian form of val: 300 becomes 0x01 0x2C. Only 0 to 65535 fit. For 70000,
		// 70000 / 256 = 273, and the cast to byte keeps 17 as the high byte.
		byte [] bin_array = new byte[2];
		bin_array[0] = (byte)(val / 256);
		bin_array[1] = (byte)(val % 256);
		return Convert.getString(bin_array);
	}

   /**
    * Returns message header.
    * @return Message header.
    */
   public Header getHeader ()
	{
		return header;
	}

   /**
    * Sets message header.
    * @param header Header to set.
    */
   public void putHeader (Header header)
	{
		this.header = header;
	}
   
   /**
    * Checks if the header is a reject header
    * @return true or false depending on the header type
    */
   public boolean isRejectHeader()
   {
	   // Only a header holding both a bitmap and a reject data group counts as a reject header.
	   // Either one alone does not.
	   boolean bm = header.getField(Header.Field.BIT_MAP) != null;
	   boolean rdg = header.getField(Header.Field.REJECT_DATA_GROUP) != null;
	   
	   return (bm && rdg);
   } 
   // bit 59
   	/**
	 * Retrieve Ntnl POS Geographic Data (bit 59).
	 */
    public NationalPosGeographicData getNationalPosGeographicData () throws XBelvidor
    {
	 	String data = new String();   
		data = getField (Bit._059_NATIONAL_POS_GEO_DATA);
	 	
	 	if (data == null) // field not present
	 		return null;
	 	
      	// The first parse is cached; later calls skip the constructor even if bit 59 has since
      	// been changed with putField.
      	if (geographic_data == null)
      		geographic_data = new NationalPosGeographicData(data);
      	
		return geographic_data;
		
   }   
     /**
    * Method for retrieving additional data fraud alert - bit 48, only in 0620/0621 messages.
   */
	public AdditionalDataFraudAlert getAdditionalDataFraudAlert () throws XBelvidor
	{
		// Bit 48 is read as a fraud alert only in 0620 and 0621. In other types the same bit
		// carries other layouts (see getAdditionalDataCCTR and getAdditionalDataFinFraud).
		if (getMsgType() != 0x0620 && getMsgType() != 0x0621)
			return null;
	    String data = new String();
		data = getField (Bit._048_ADDITIONAL_DATA_PRIV);

	    if (data == null)
	    	return null;
	    
	    if (add_data_fraud_alert == null)
	    {
	    	add_data_fraud_alert = new AdditionalDataFraudAlert();
	    	add_data_fraud_alert.fromMsg(data);
	    }
	    return add_data_fraud_alert;
	}
	 
	/**
	 * Method for storing additional data fraud alert - bit 48.
	*/
	public void putAdditionalDataFraudAlert (AdditionalDataFraudAlert value) throws XBelvidor
	{
		// Bit 48 is shared by the fraud alert, CCTR and financial fraud layouts, so whichever put
		// method runs last decides the field's content.
		if (value == null)
			putField (Bit._048_ADDITIONAL_DATA_PRIV, (String)null);
		else
			putField (Bit._048_ADDITIONAL_DATA_PRIV, value.toMsg());
	}

	/**
	 * Method for retrieving Other Amounts (bit 61).
	 * @return Other amounts object.
	 */
	public OtherAmounts getOtherAmounts () throws XBelvidor
	{
		String data=new String();
		data = getField (Bit._061_OTHER_AMOUNTS);
		if (data==null)
			return null;
		if (other_amounts == null)
		{
			other_amounts = new OtherAmounts();
			other_amounts.fromMsg(data);
		}
		return other_amounts;
	}

	/**
	 * Method for storing other amounts (bit 61).
	 * @param value Other amounts object. If <code>null</code>, bit 61 is discarded.
	 */
	public void putOtherAmounts (OtherAmounts value) throws XBelvidor
	{
		if (value==null)
			putField (Bit._061_OTHER_AMOUNTS,(String)null);
		else
			putField (Bit._061_OTHER_AMOUNTS,value.toMsg());
	}


	/**
	 * Method for checking if specified field is present.
	 * @param field_nr Field number.
	 * @exception belvidor.visabase12.XMandatoryFieldNotPresent
	 */
	public void assertFieldPresent (int field_nr) throws XMandatoryFieldNotPresent
	{
		if (!isFieldSet(field_nr))
			throw new XMandatoryFieldNotPresent(new AContext[] {},
															new String[] {Integer.toString(field_nr)},
															null);
	}

    public static void main (String[] args)
	{
		try
		{

	 		Iso8583Base1 msg = new Iso8583Base1();
	 		String data =Convert.fromHexToBin("160102011a00000012345600000000000000000000000100f224448189e0901080000000040000007fc1f000000000001053285332000100270000000000000010000204081214000995000140000000000b0123456789010b010987654321f9f1f2f3f1f2f0f0f0f9f9f4f1f0f1f1f2f3f4f5f6f7f8f1f2f3f4f5f6f7f8f9f0f1f2f3f4f5d496a281898340c896a4a28540d9969584858296a28388a7a7c381978540e396a695a7a7a7a7e9c1084070696e206461746101001c869996944081838396a495a340898440404040404040404040404040313233333435363712345678a28599898193f0f80c646973636574696f6e61727910fedcba09876543211616161616161616012362320107100102030000000090000710");
	 		
	 		// Unpacks a fixed sample and packs it again; any exception is only printed.
	 		msg.fromMsg(Convert.getData(data),0);
			System.out.println("fromMsg() OK");
			msg.toMsg();
			System.out.println("toMsg() OK");
		}
		catch (Exception e)
		{
			System.out.println(e);
		}
 	}
	 
    /**
	 * Retrieve Transaction Specific Data in TLV form (bit 104).
	 * Returns <code>null</code> if the field starts with a space.
	 */
    public TransactionSpecificDataTlv getTransactionSpecificDataTlv () throws Exception
    {
      String data = new String();
	  data = getField (Bit._104_TRAN_SPECIFIC_DATA);
	 	
	  // A field whose first character is a space is not in TLV form and is treated as absent. This
	  // getter does not cache; each call parses the field afresh.
	  if(data == null)
	 	 {
	 		return null;
		 }
	  
	  else if(data.substring(0,1).equals(" "))
		{
			return null; // discard this field
		}
	  else
		{ 
      		TransactionSpecificDataTlv tlv= new TransactionSpecificDataTlv();
      		tlv.fromMsg(Convert.getData(data));
      		return tlv;
		}
    }	
	
/**
    * Returns the visa private use fields (bit 126).
    */
	public VisaPrivateUseFields getVisaPrivateUseFields () throws XBelvidor
	{
		String data=new String();
		data = getField (Bit._126_VISA_PRIVATE_USE_FIELDS);
		if (data==null)
			return null;
		if (visa_priv_data == null)
		{
			// Parsed into a temporary so a failed check leaves the cache unset.
			VisaPrivateUseFields visa_priv_data_temp = new VisaPrivateUseFields();
			visa_priv_data_temp.fromMsg(data);
		
			// verify the content received in the unique account result subfield (126.18)
			String unique_account_result = visa_priv_data_temp.getField(18);
			 
			if(unique_account_result != null && unique_account_result.length() >= 5)
			{
				// Only the first 5 characters of subfield 126.18 are checked, and only when it has
				// at least 5. A shorter or absent subfield passes.
				if(!Validator.isValidAns(unique_account_result.substring(0, 5)))
					throw new XFormatFailure("DE 126.18 (UNIQUE ACCOUNT RESULT), didn't receive the EBCDIC bits (positions 1-6) in ans format");
			}
			// The cache is set only after the check passes. A failing bit 126 is parsed again and
			// throws on every call.
			visa_priv_data = visa_priv_data_temp;
		}
		return visa_priv_data;
	}

	/**
	 * Method for storing Visa Private Use Fields (bit 126).
	 */
	public void putVisaPrivateUseFields (VisaPrivateUseFields value) throws XBelvidor
	{
		if (value==null)
			putField (Bit._126_VISA_PRIVATE_USE_FIELDS,(String)null);
		else
			putField (Bit._126_VISA_PRIVATE_USE_FIELDS,Convert.getString(value.toMsg()));
	}
	
	/**
	 * Method for retrieving commercial card type request data - bit 48, when bit 48 usage 2 does not apply.
	 */
	public AdditionalDataCCTR getAdditionalDataCCTR () throws XBelvidor
	{
		// When bit 48 usage 2 applies (see shouldUseField48Use2), bit 48 is never read as CCTR
		// data.
		if(shouldUseField48Use2())
		{
			return null;
		}
		if(isFieldSet(Bit._048_ADDITIONAL_DATA_PRIV))
		{
			String ebcdic_data = getField(Bit._048_ADDITIONAL_DATA_PRIV);
			
			String ascii_data = Convert.fromEbcdicToAscii(ebcdic_data);
			// Only the prefix test uses the ASCII form. The parser is given the original EBCDIC
			// data. No caching: each call parses again.
			if(ascii_data.startsWith("!01"))
			{
				AdditionalDataCCTR adc = new AdditionalDataCCTR();
				adc.fromMsg(ebcdic_data);
				return adc;
			}
		}
		return null;
	}

	/**
	 * Method for storing commercial card type request data - bit 48.
    * @param value Commercial card type request data.
	 */
	public void putAdditionalDataCCTR (AdditionalDataCCTR value) throws XBelvidor
	{
		if (value==null)
			putField (Bit._048_ADDITIONAL_DATA_PRIV,(String)null);
		else
			putField (Bit._048_ADDITIONAL_DATA_PRIV,value.toMsg());
	}
	
	/**
	 * Return Visa address verification data (bit 123). 
	 */
	public VisaAddressVerificationData getVisaAddressVerificationData (final String avs_type) throws XBelvidor{
		String data = new String ();
		data = getField (Bit._123_ADDRESS_VER_DATA);
		
		if (data == null)
         	return null;
      
		// avs_type affects only the first parse. Later calls return the cached object whatever
		// avs_type they pass.
		if (visa_add_ver_data == null)
		{
			visa_add_ver_data = new VisaAddressVerificationData (data, avs_type);
		}
		return visa_add_ver_data;
	}
	/**
	 * Store Visa address verification data (bit 123).
	 * @param value Address verification data object. If <code>null</code>, bit 123
	 * 		  is discarded.
	 */
	public void putVisaAddressVerificationData (VisaAddressVerificationData value, final String avs_type) throws XBelvidor
	{
		if (value==null)
			putField (Bit._123_ADDRESS_VER_DATA,(String)null);
		else
			putField (Bit._123_ADDRESS_VER_DATA,value.toVisaAddressVerficiationData(avs_type));
	}

	/**
	 * Method for retrieving custom payment service (bit 62).
	 * @return Custom payment service object.
	 */
	public CustomPaymentService getCustomPaymentService () throws XBelvidor
	{
		String data = new String();
		data = getField (Bit._062_CUSTOM_PAYMENT_SERVICE);
		
		if(data == null) //field not present
			return null;
		
		if (cps == null)
		{
			cps = new CustomPaymentService ();
			// Bit 62 is handed to the parser as bytes, not as a string.
			cps.fromMsg(Convert.getData(data));
		}
		
			
		return cps;
		
	}

	/**
	 * Method for storing custom payment service (bit 62).
	 * @param value Custom payment service object. If <code>null</code>, bit 62 is discarded.
	 */
	public void putCustomPaymentService (CustomPaymentService value) throws XBelvidor
	{
		if (value==null)
			putField (Bit._062_CUSTOM_PAYMENT_SERVICE,(String)null);
		else
			putField (Bit._062_CUSTOM_PAYMENT_SERVICE,value.toMsg());
	}

   	/**
	 * Return iso 8583 1987 bytes representation of iso 8583 1987 object.
     * @return Byte array representation of the message.
	 */
	public byte[] toMsg () throws XBelvidor
	{
        byte[] msg = super.toMsg();
		// The total length counts the body plus a header taken as 22 bytes. For example, a
		// 150-byte body gives 172, stored as the two bytes 0x00 0xAC. The length must be written
		// into the header before header.toMsg() runs. Each call overwrites the previous length.
		int total_length = msg.length + 22;
		// now insert the length in the header
		header.putField(Header.Field.TOTAL_MSG_LENGTH,intToByteString(total_length));
		// The header is serialized after the length is stored, then placed before the body in one
		// new array.
		byte[] h = header.toMsg();
		byte[] final_msg = new byte[msg.length+h.length];
		System.arraycopy(h,0,final_msg,0,h.length);
		System.arraycopy(msg,0,final_msg,h.length,msg.length);
		return final_msg;
	}

	/**
	 * Return string for debugging purposes, representing iso 8583 1987 object.
     * @return String representation of the message.
	 */
	public String toString ()
	{
		// The header dump comes before the body dump.
		String retval = header.toString();
		return (retval + super.toString());
	}
	
	public String toString (int field_nr)
	{
		if (field_nr == Bit._041_CARD_ACCEPTOR_TERMINAL_ID ||
			field_nr == Bit._042_CARD_ACCEPTOR_ID_CODE ||
			field_nr == Bit._043_CARD_ACCEPTOR_NAME_LOC)
		{
			try
			{
				if (!isFieldSet(field_nr))
				{
					return "";
				}
				
				String length = null;
				
				if (field_nr == Bit._041_CARD_ACCEPTOR_TERMINAL_ID)
				{
					length = "8";
				}
				else if (field_nr == Bit._042_CARD_ACCEPTOR_ID_CODE)
				{
					length = "15";
				}
				else
				{
					length = "40";
				}
				
				// Fields 41, 42 and 43 are shown through BinToAns, with their fixed lengths of 8,
				// 15 and 40 written into the label. An unset field shows as an empty string.
				return "   [Fixed  ans    "+
				Convert.resize(length,2,' ',false)+" "+
				Convert.resize(length,3,'0',false)+
				"] " + Convert.resize(Integer.toString(field_nr),3,'0',false)+
				"  [" + BinToAns.convertToAns(getField(field_nr)) + "]";
				
			}
			catch (Exception e)
			{
				// After any exception is recorded, control falls through to the library's default
				// rendering of the field.
				EventRecorder.recordEvent(e);
			}
		}
		else if (field_nr == Bit._062_CUSTOM_PAYMENT_SERVICE)
		{
			try
			{
				CustomPaymentService cps = getCustomPaymentService();
				if(cps != null)
					return "\n\nCustom Payment Service #62:\n\n" + 
				cps.toString() +
				"----------";
				else
					return "";
			}
			catch (Exception e)
			{
				EventRecorder.recordEvent(e);
			}
		}
		else if (field_nr == Bit._063_SMS_PRIVATE_USE)
		{
			try
			{
				SmsPrivateUse smspu = getSmsPrivateUse();
				
				if(smspu != null)
					return smspu.toString();
				else
					return "";
			}
			catch (Exception e)
			{
				EventRecorder.recordEvent(e);
			}
		}
		else if (field_nr == Bit._104_TRAN_SPECIFIC_DATA)
		{
			try
			{
				TransactionSpecificDataUsage2 tran_spec_data = getTransactionSpecificDataUsage2();
				
				if(tran_spec_data != null)
					return tran_spec_data.toString();
				else
					return "";
			}
			catch (Exception e)
			{
				EventRecorder.recordEvent(e);
			}
		}
		else if (field_nr == Bit._048_ADDITIONAL_DATA_PRIV)
		{
			try
			{
				// Bit 48 is tried as a fraud alert, then CCTR, then financial fraud. If none
				// applies, the default rendering is used.
				if (getAdditionalDataFraudAlert() != null )
				{
				    AdditionalDataFraudAlert add_data = getAdditionalDataFraudAlert();
					return 
					"\nAdditional Data Fraud Alert Payment Service #48:\n" +
					add_data.toString()+
					"----------";
				}
				else if (getAdditionalDataCCTR() != null)
				{
					AdditionalDataCCTR adc = getAdditionalDataCCTR();
					return 
					"\n\nAdditional Data Commercial Card "+
					 "Type Request #48:\n\n" +
					adc.toString()+
					"----------";
				}
				else if (getAdditionalDataFinFraud() != null)
				{
					AdditionalDataFinFraud adff = getAdditionalDataFinFraud();
					return 
					"\n\nAdditional Data Financial "+
					"Fraud Use 2 #48:\n\n" +
					adff.toString()+
					"----------";
				}
			}
			catch (Exception e)
			{
				EventRecorder.recordEvent(e);
			}
		}
		// Every field not handled above, and every case whose handler threw, ends up here.
		return super.toString(field_nr);
	}
	
	/**
	 * Method for retrieving additional pos information (bit 60).
	 * @return Additional pos information object.
	 */
	public AdditionalPosInfo getAdditionalPosInfo () throws XBelvidor 
	{
		String data = new String();
		data = getField (Bit._060_ADDITIONAL_POS_INFO);
		if (data == null)
			return null;
		if (additional_pos_info==null)
		{
			additional_pos_info = new AdditionalPosInfo();
			additional_pos_info.fromMsg(data);
		}
		return additional_pos_info;
	}
	/**
	 * Method for storing additional pos information (bit 60).
	 * @param value Additioanl pos information object. If <code>null</code>, bit 60 is discarded.
	 */
	public void putAdditionalPosInfo (AdditionalPosInfo value) throws XBelvidor
	{
		if (value==null)
			putField (Bit._060_ADDITIONAL_POS_INFO,(String)null);
		else
			putField (Bit._060_ADDITIONAL_POS_INFO,value.toMsg());
	}


	/**
	 * Method for retrieving sms private use data
	 * @return sms private use data object
	 */
	public SmsPrivateUse getSmsPrivateUse () throws XBelvidor
	{
		String data = new String();
		data = getField (Bit._063_SMS_PRIVATE_USE);
		
		if(data == null)
			return null;
		
		// Parsed once and cached, like the other structured fields.
		if(sms_priv_use == null)
		{
			sms_priv_use = new SmsPrivateUse();
			sms_priv_use.fromMsg(data);
		}		
		return sms_priv_use;
	}
	/**
	 * Method for storing sms private data
	 * @param value - SmsPrivateUse Object If <code>null</code>, bit 63 is discarded.
	 */
	public void putSmsPrivateUse (SmsPrivateUse value) throws XBelvidor
	{
		if (value==null)
			putField (Bit._063_SMS_PRIVATE_USE,(String)null);
		else
			putField (Bit._063_SMS_PRIVATE_USE,value.toMsg());
	}
	
	/**
	 * Method for storing financial fraud fields - bit 48 useage 2.
	 * @param value Financial fraud fields.
	 */
	public void putAdditionalDataFinFraud (AdditionalDataFinFraud value) throws XBelvidor
	{
		if (value==null)
			putField (Bit._048_ADDITIONAL_DATA_PRIV,(String)null);
		else
			putField (Bit._048_ADDITIONAL_DATA_PRIV,value.toMsg());
	}
	
	/**
	 * Method for retrieving financial fraud fields - bit 48 usage 2.
	 */
	public AdditionalDataFinFraud getAdditionalDataFinFraud () throws XBelvidor 
	{
		if (shouldUseField48Use2())
		{
			if (isFieldSet(Bit._048_ADDITIONAL_DATA_PRIV)) // field 48 maybe set in different format
			{
				String ebcdic_data = getField(Bit._048_ADDITIONAL_DATA_PRIV);
				String ascii_data = Convert.fromEbcdicToAscii(ebcdic_data);
			    // A leading "*" in the ASCII form marks usage 2 content. Any other bit 48 content
			    // gives null here.
			    if(ascii_data.startsWith("*"))
				{
					AdditionalDataFinFraud adff = new AdditionalDataFinFraud(); 
					adff.fromMsg(ebcdic_data);
					return adff; 	 	
				}
			}
		}
		return null;		
	}

	// bit 48 usage 2 applies to 0100/0101/0120/0121/0200/0201 messages from financial institutions (merchant type 6012)
	private boolean shouldUseField48Use2() throws XBelvidor
	{	
		// Usage 2 needs both one of these six message types and merchant type 6012 in bit 18. A
		// missing bit 18 gives false.
		if(getMsgType() == 0x0100 || 
				getMsgType() == 0x0101  ||
				getMsgType() == 0x0120 ||
				getMsgType() == 0x0121 ||
				getMsgType() == 0x0200 ||
				getMsgType() == 0x0201)
		{		
			if(isFieldSet(Bit._018_MERCHANT_TYPE))
			{
				// MerchantType values are built with new String, so they are compared with equals,
				// never ==.
				return MerchantType._6012_FINANCIAL_INST.equals(getField(Bit._018_MERCHANT_TYPE));
			}
		}
		return false;
	}

   public TransactionSpecificDataUsage2 getTransactionSpecificDataUsage2 () throws XBelvidor
   {
      String data = new String();
	  data = getField (Bit._104_TRAN_SPECIFIC_DATA);
	 	
	  if (data == null)
	 		return null;
      
      // Bit 104 is parsed here as usage 2 content, whatever getTransactionSpecificDataTlv makes of
      // the same bit.
      if (tran_spec_data_2 == null)
      {
         tran_spec_data_2 = new TransactionSpecificDataUsage2();
	  	 tran_spec_data_2.fromMsg(data);
      }
      return tran_spec_data_2;
    }

	/**
	 * Method for storing transaction specific data 2.
	 * @param tran_spec_data_2 Transaction Specific Data Usage 2 .
	 */
    public void putTransactionSpecificDataUsage2 (TransactionSpecificDataUsage2 tran_spec_data_2) throws XBelvidor
   {
		// The parameter hides the field of the same name, so this writes bit 104 and leaves the
		// cached usage 2 object unchanged.
		if (tran_spec_data_2 == null)
			putField (Bit._104_TRAN_SPECIFIC_DATA, (String)null);
		else
			putField (Bit._104_TRAN_SPECIFIC_DATA, tran_spec_data_2.toMsg());	
   }
    
    /**
	 * Method for retrieving supporting information fraud fields - bit 125, only in 0620/0621 messages.
	 */
	public SupportingInformationFraudAlert getSupportingInformationFraudAlert () throws XBelvidor
	{
		// Bit 125 is read as fraud alert support data only in 0620 and 0621.
		if (getMsgType() != 0x0620 && getMsgType() != 0x0621)
			return null;
	    String data = new String();
	    data = getField (Bit._125_SUPPORTING_INFORMATION);
    
	    if (data == null)
	    	return null;

	    if (supp_info_fraud_alert == null)
	    {
	    	supp_info_fraud_alert = new SupportingInformationFraudAlert();
	    	supp_info_fraud_alert.fromMsg(data);
	    }
	    return supp_info_fraud_alert;
	}

	/**
	 * Method for putting supporting information fraud fields into the message
	 * @param value the information fraud fields to be placed
	 */
	public void putSupportingInformationFraudAlert (SupportingInformationFraudAlert value) throws XBelvidor 
	{
		if (value == null)
			putField (Bit._125_SUPPORTING_INFORMATION, (String)null);
		else
			putField (Bit._125_SUPPORTING_INFORMATION, value.toMsg());
	}
	
}
