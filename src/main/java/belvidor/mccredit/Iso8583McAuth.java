/*
 * Extends the ISO 8583 bitmap message with one card network's authorization field layout and its
 * code tables, and unpacks messages in a way that tolerates some field errors. A single static
 * Template is built once when the class loads, and every instance is constructed on it. fromMsg
 * reads the message type, then the bitmap, then each present field in bit order. Per-field format
 * errors go through shouldAbortMessage, which counts them per message and throws once too many
 * occur; below that limit each error is recorded with EventRecorder against the optional
 * InterchangeContext. checkIfFormatFailureOccurred reads that counter after an unpack, and
 * copyFieldFrom moves one field between instances after checking it against this instance's
 * formatter.
 */
package belvidor.mccredit;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.message.AFieldSensitizer;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.message.Field;
import belvidor.core.message.FieldFormatter;
import belvidor.core.message.FieldSensitizer;
import belvidor.core.message.IFieldFormatter;
import belvidor.core.message.ILengthFormatter;
import belvidor.core.message.IValidator;
import belvidor.core.message.LengthFormatter;
import belvidor.core.message.Validator;
import belvidor.core.message.XFormatFailure;
import belvidor.core.message.bitmap.Formatter;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.ValidatorAdditionalAmounts;
import belvidor.core.message.bitmap.ValidatorReplacementAmounts;
import belvidor.core.message.bitmap.ValidatorSignedNumeric;
import belvidor.core.message.bitmap.XBitmapFieldUpdateFailure;
import belvidor.core.message.bitmap.XBitmapUnableToExtract;
import belvidor.core.util.XInputParameterError;
import belvidor.core.util.XBelvidor;
import belvidor.mccredit.eventrecorder.events.AdditionalDataFormatFailure;
import belvidor.mccredit.eventrecorder.events.FormatFailure;
import belvidor.mccredit.eventrecorder.events.PosDataFormatFailure;

/**
 * MasterCard Authorization extensions.
 */
public class Iso8583McAuth extends Iso8583
{
	// Nested classes ---------------------------------------------------------

	/**
	 * MasterCard bit numbers
	 */
	public static class Bit
	{
		/**
		 * Most bit numbers are declared twice, with and without a numeric prefix, and both names
		 * hold the same value. Either name can index the fields and formatters arrays.
		 */
		public static final int EXPANDED_ADDITIONAL_AMOUNTS  =  46;
		public static final int _046_EXPANDED_ADDITIONAL_AMOUNTS  =  46;
		public static final int ICC_SYSTEM_RELATED_DATA = 55;
		public static final int _055_ICC_SYSTEM_RELATED_DATA = 55;
		public static final int ADVICE_REASON_CODE      =  60;
		public static final int _060_ADVICE_REASON_CODE      =  60;
		public static final int POS_DATA                =  61;
		public static final int _061_POS_DATA                =  61; 
		public static final int INF_DATA                =  62;
		public static final int _062_INF_DATA                =  62; 
		public static final int BANKNET_DATA            = 63;
		public static final int _063_BANKNET_DATA            = 63;
                public static final int ADD_DATA_NATIONAL_USE = 112;
		public static final int _112_ADD_DATA_NATIONAL_USE = 112;
		public static final int RECORD_DATA = 120;
		public static final int _120_RECORD_DATA = 120;
		public static final int AUTH_AGENT_ID = 121;
		public static final int _121_AUTH_AGENT_ID = 121;
		public static final int _124_MEMBER_DEFINED_DATA = 124;
		public static final int _125_NEW_PIN_DATA   =  125;
		public static final int PRIVATE_DATA            = 127;
		public static final int _127_PRIVATE_DATA            = 127;

		/**
		 * The private constructor stops the constant holder from being instantiated; several
		 * holders below use the same pattern.
		 */
		private Bit() {}
	}


        /**
	 * Advice reason codes
	 */
        public static final class AdviceReasonCode
	{
		/**
		 * Advice reason codes are kept as three-digit strings, not ints, so their leading
		 * characters and length are kept exactly as written.
		 */
		public static final String STANDIN_ISSUER_SELECTED_OPTION      = "100";
		public static final String STANDIN_IPS_SIGNED_OUT      = "101";
		public static final String STANDIN_IPS_TIMED_OUT   = "102";
		public static final String STANDIN_IPS_UNAVAILABLE      = "103";
		public static final String TRAN_PROCESS      = "106";
		public static final String ACQUIRER_PROCESSING_SYSTEM_APPROVED   = "190";
		public static final String ACQUIRER_PROCESSING_SYSTEM_COMPLETED      = "191";
		public static final String ADVICE_APS_ERROR_UNABLE_TO_DELIVER_RSP = "400";
		public static final String ADVICE_APS_ERROR_NO_APS_AUTH_ACK       =  "401";
		public static final String ADVICE_IPS_TIMEOUT_ERROR             = "402";
		public static final String ADVICE_POS_ZERO_DISPENSE             = "450";
		public static final String ADVICE_POS_PARTIAL_DISPENSE          = "451";
		public static final String ADVICE_AUTH_OR_PREAUTH_CANCEL             = "452";
		public static final String ADVICE_FINANCIAL_TRANSACTION_CANCEL  = "453";
		public static final String ADVICE_APS_UNABLE_TO_DELIVER_RSP     = "454";
		public static final String REJECTED_MESSAGE                      = "600";
		public static final String TEXTUAL_MESSAGE                       = "650";

		private AdviceReasonCode() {}
	}

	/** 
	 * Account type codes
	 */
	public static class AccountType
	{
		/**
		 * Account type codes are two-character strings; CORPORATE and _39_CORPORATE are two names
		 * for the same value.
		 */
		public static final String CORPORATE          = "39"; 	
		public static final String _39_CORPORATE          = "39"; 	
		public static final String _91_INSTALLMENT_LOAN_ACCOUNT    = "91";	
		public static final String _92_REAL_ESTATE_LOAN_ACCOUNT    = "92";	

		private AccountType() {}
	}

	         public static class TranType
        {
                /**
                 * Transaction type codes are two-character strings; the prefixed and unprefixed
                 * names in each pair share one value.
                 */
                public static final String CASH_DISBURSEMENT      = "17";
                public static final String _17_CASH_DISBURSEMENT      = "17";
                public static final String PAYMENT_TRANSACTION      = "28";
                public static final String _28_PAYMENT_TRANSACTION      = "28";
                public static final String BALANCE_INQUIRY        = "30";
                public static final String _30_BALANCE_INQUIRY        = "30";
                public static final String _91_PIN_UNBLOCK                  = "91";
                public static final String _92_PIN_CHANGE                   = "92";

                private TranType() {}
        }

	public static class TransactionCategoryCode
	{
		/**
		 * Transaction category codes are single letters held as strings.
		 */
		public static final String AUTO_VEHICLE_RENTAL                 = "A";
		public static final String CASH_DISBURSEMENT                   = "C";
		public static final String RESTAURANT                          = "F";
		public static final String HOTEL_MOTEL                         = "H";
		public static final String HOSPITALIZATION_COLLEGE             = "O";
		public static final String PAYMENT_TRANSACTION                 = "P";
		public static final String RETAIL_SALE                         = "R";
		public static final String PHONE_OR_MAIL_ORDER                         = "T";
		public static final String UNIQUE                              = "U";
		public static final String AIRLINE_AND_OTHER_TRNSPRT_SRVS      = "X";
		public static final String ATM_CASH_DISBURSEMENT               = "Z";

		private TransactionCategoryCode() {}
	}

        public static class MerchantCategoryCode
	{
			/**
			 * Merchant category codes are four-digit strings. 4899 and 7994 each appear under two
			 * spellings of one name with equal values, so code that uses either spelling sees the
			 * same code.
			 */
			public static final String _4111_TRANSPORTATION = "4111";
			public static final String _4112_PASSENGER_RAILWAYS = "4112";
			public static final String _4131_BUS_LINES = "4131";
			public static final String _5399_MISC_GENERAL_MERCHANDISE = "5399";
			public static final String _6011_AUTOMATED_CASH_DISBURSEMENT = "6011";
			public static final String _5542_AUTO_FUEL_DISPENSE = "5542";
			public static final String _4814_TELECOMMUNICATIONS = "4814";
			public static final String _5968_DIRECT_MARKETING_OR_SUBSCRIPTION_MERCHANTS = "5968";
			public static final String _6536_MONEYSEND_INTRACOUNTRY = "6536";
			public static final String _6537_MONEYSEND_INTERCOUNTRY = "6537";
			public static final String _4784_BRIDGE_AND_ROAD_FEES_TOLLS = "4784";
			public static final String _7523_AUTOMOBILE_PARKING_LOTS_AND_GARAGES = "7523";
			public static final String _7542_CAR_WASHES = "7542";
			public static final String _4899_CABLE_SATELLITE_AND_OHTER_PAY_TELEVISION_RADIO_SERVICES = "4899";
			public static final String _4899_CABLE_SATELLITE_AND_OTHER_PAY_TELEVISION_RADIO_SERVICES   = "4899";
			public static final String _5309_DUTY_FREE_STORES = "5309";
			public static final String _5964_DIRECT_MARKETING_CATALOG_MERCHANTS = "5964";
			public static final String _7299_OTHER_SERVICES_NOT_ELSEWHERE_CLASSIFIED = "7299";
			public static final String _7994_VIDEO_GAME_ARCHADES_ESTABLISHMENTS = "7994";
			public static final String _7994_VIDEO_GAME_ARCADES_ESTABLISHMENTS = "7994";
			public static final String _7995_GAMBLING_TRANSACTIONS = "7995";
			public static final String _6050_QUASI_CASH_MEMBER_FINANCIAL_INSTITUTION = "6050";

			private MerchantCategoryCode() {}
	}

	/**
	 * Prepaid Merchandise codes
	 */
	public static class PrepaidMerchandiseCodes
	{
		/**
		 * The value is a literal text label with an embedded space, unlike the numeric code
		 * strings in the other tables.
		 */
		public static final String TELEPHONE_PREPAY = "TELEPHONE PREPAY";	
	}

	/** 
	 * Amount type codes
	 */
	public static class AmountType
	{
		/**
		 * Amount type codes are two-digit strings with a leading zero where needed, such as "01".
		 */
		public static final String _01_LEDGER_BALANCE      = "01";
		public static final String _02_AVAILABLE_BALANCE    = "02";
		public static final String _03_AMOUNT_OWING = "03";
		public static final String _04_AMOUNT_DUE = "04";
		public static final String _40_AMOUNT_CASH_BACK   = "40";	

		private AmountType() {}
	}

	/**
	 * Response codes for MasterCard.
	 */
	public static class RspCode
	{	
		/**
		 * These response codes are two-digit strings that add to whatever response codes the base
		 * class defines.
		 */
		public static final String _70_CONTACT_CARD_ISSUER  = "70";
		public static final String _71_PIN_NOT_CHANGED = "71";
		public static final String _76_INVALID_TO_ACCOUNT   = "76";
		public static final String _79_KEY_EXCHANGE_VALIDATION_FAILED = "79";
		public static final String _80_DUPLICATE_ADD_NO_ACTION = "80";
		public static final String _82_TIME_OUT_AT_ISSUER  = "82";
		public static final String _84_INVALID_AUTH_LIFE_CYCLE = "84";
		public static final String _85_NOT_DECLINED = "85";
		public static final String _86_PIN_VALIDATION_NOT_POSSIBLE = "86";
		public static final String _87_PURCHASE_AMOUNT_ONLY_WITHOUT_CASHBACK = "87";
		public static final String _88_CRYPTOGRAPHIC_FAILURE = "88";
		public static final String _89_UNACCEPTABLE_PIN      = "89";
	}

	/** 
	 * Message reason codes
	 */
        public static class MsgReasonCode
	{
		/**
		 * Message reason codes are four-digit strings.
		 */
		public static final String _1000_STAND_IN_ISSUERS_OPTION    = "1000";	
		public static final String _1001_ISSUER_SIGNED_OFF    = "1001";	
		public static final String _1002_ISSUER_TIMED_OUT     = "1002";
		public static final String _1007_STAND_IN_ACQUIRERS_OPTION = "1007";	
		public static final String _4013_UNABLE_TO_DELIVER_MSG_TO_POS = "4013";	

		private MsgReasonCode() {}
	}

	public static class NwrkMngInfoCode
	{
		/**
		 * Network management information codes are three-digit strings; the leading zeros are part
		 * of the value, so "001" is not the same as "1".
		 */
		public static final String _001_BIN_SIGN_ON    = "001";
		public static final String _002_BIN_SIGN_OFF    = "002";
		public static final String _060_SAF_SESSION_REQ = "060";
		public static final String _061_GROUP_SIGN_ON = "061";
		public static final String _062_GROUP_SIGN_OFF = "062";
		public static final String _063_GROUP_SIGN_ON_ALTERNATE_ISSUER_ROUTE = "063";
		public static final String _064_GROUP_SIGN_OFF_ALTERNATE_ISSUER_ROUTE = "064";
		public static final String _065_PREFIX_SIGN_ON_GSI = "065";
		public static final String _066_PREFIX_SIGN_OFF_GSI = "066";
		public static final String _067_PREFIX_SIGN_ON_GSI_ALTERNATE_ISSUER_ROUTE = "067";
		public static final String _068_PREFIX_SIGN_OFF_GSI_ALTERNATE_ISSUER_ROUTE = "068";
		public static final String _161_KEY_EXCHANGE = "161";
		public static final String _162_KEY_EXCHANGE_ON_DEMAND = "162";
		public static final String _270_NETWORK_CONNECTION_STATUS = "270";
		public static final String _081_SESSION_ACTIVATION    = "081";	
		public static final String _082_SESSION_DEACTIVATION    = "082";	

		private NwrkMngInfoCode() {}
	}

	/** 
	 * Message Types
	 */
        public static class MsgType
        {
		/**
		 * Unlike the string code tables, this message type is held as an int.
		 */
		public static final int AUTH_RSP_NEG_ACK = 400;

		private MsgType() {}
	}

	/** 
	 * Extended transaction types
	 */
        public static class ExtendedTranType
        {
			/**
			 * The extended transaction type is a four-digit string.
			 */
			public static final String _7008_ACCOUNT_VERIFICATION_INQUIRY = "7008";
        }

	/**
	 * Tag Numbers.
	 */
	public static class Tag
 	{
		public static final String _01_AVS_SERVICE_1          = "01";	
		public static final String _01_AVS_SERVICE_2          = "01";	
		public static final String _03_AVS_SERVICE_3          = "03";	
		public static final String _04_AVS_SERVICE_4          = "04";	
	}

	/**
	 * Pin block format values
	 */
	public static class PinBlockFormat
	{
	 	/**
	 	 * PIN block format codes are two-digit strings.
	 	 */
	 	public static final String _01_ANSI_1            = "01"; 
	 	public static final String _02_ANSI_2            = "02"; 
	 	public static final String _03_ANSI_3            = "03"; 
	 	public static final String _10_ISO_0             = "10"; 
	 	public static final String _11_ISO_1             = "11"; 
	 	public static final String _19_ISO_0_OR_ISO_1    = "19"; 
	}

        public static class AvsType
	{
		/**
		 * AVS type codes are single-character strings.
		 */
		public static final String _0_AVS_NOT_SUPPORTED         = "0";	
		public static final String _1_AVS_NON_CONDENSED         = "1";	
		public static final String _2_AVS_CONDENSED             = "2";	
		public static final String _3_AVS_CONDENSED             = "3";	
		public static final String _4_AVS_CONDENSED             = "4";	
	}

	/** 
	 * Service Restriction Code
	 */
	static final class ServiceRestrictionCode
	{
		/** 
		 * Service Availability
		 */
		static final class ServiceAvailability
		{
			final static String _02_INTERNATIONAL_ICC_FACILITY       = "2";
			final static String _06_NATIONAL_ICC_FACILITY            = "6";
		}		
	}

	/** 
	 * Pos Entry Modes
	 */
	static final class PosEntryModeMcAuth
	{
		/** 
	 	 * Pos Entry Mode, PAN Entry Mode
	 	 */
		static final class PanEntryMode
		{	
			/**
			 * PAN entry mode codes are two-character strings; 81 and 90 each also have an
			 * unprefixed name with the same value.
			 */
			static final String _00_PAN_ENTRY_MODE_UNKNOWN   = "00";	
			static final String _01_PAN_MANUAL_ENTRY   = "01";	
			static final String _02_PAN_AUTO_ENTRY_VIA_MAGSTRIPE   = "02";	
			static final String _03_PAN_AUTO_ENTRY_VIA_BAR_CODE_READER  = "03";	
			static final String _04_PAN_AUTO_ENTRY_VIA_OCR   = "04";	
			static final String _05_PAN_AUTO_ENTRY_VIA_CHIP     = "05";
			static final String _07_CONTACTLESS_MCHIP     = "07";
			static final String _09_PAN_ENTRY_VIA_ECOMMERCE_INCL_REMOTE_CHIP     = "09";
			static final String _79_MANUAL_PAN_ENTRY_ICC_FALLBACK   = "79";	
			static final String _80_PAN_ENTRY_VIA_ICC_MAGSTRIPE_FALLBACK     = "80";
			static final String PAN_ENTRY_VIA_ECOMMERCE  = "81";
			static final String _81_PAN_ENTRY_VIA_ECOMMERCE  = "81";
			static final String _82_PAN_AUTO_ENTRY_VIA_SERVER  = "82";
                        static final String PAN_VIA_MAG_STRIPE   = "90";
                        static final String _90_PAN_VIA_MAG_STRIPE   = "90";
			static final String _91_CONTACTLESS_MAG_STRIPE     = "91";
		}
	
		/**  
 		 * Pos Entry Mode, PIN Entry Capability 
 		 */
		static final class PinEntryCapability
		{
        		/**
        		 * PIN entry capability codes are single characters; 8 and 9 each have a prefixed
        		 * and an unprefixed name.
        		 */
        		static final String PIN_PAD_OUT_OF_SERVICE      = "8";	
			static final String _8_PIN_PAD_OUT_OF_SERVICE      = "8";	
        		static final String PIN_VERIFIED_BY_TERMINAL_DEVICE      = "9";	
			static final String _9_PIN_VERIFIED_BY_TERMINAL_DEVICE      = "9";	
		}
	}

	// Variables --------------------------------------------------------------

        static private Template template  = null;

	// Initialization ---------------------------------------------------------

        static
	{
		// Any XInputParameterError, whether from building the template or from adding one of the
		// formatters, stops the JVM. As a result, no instance can be constructed with a null
		// template.
		try
		{
			template = new Template (1, 1, 1, 0, 1, 1, 1, 1, 0,  true)
			{
				// Every field the template defines reports a format error as a negative offset.
				protected Formatter newFormatter (ILengthFormatter length_form, IFieldFormatter field_form,
					IValidator validator, AFieldSensitizer field_sensitizer)
				{
					return new FormatterHandlesFormatError (length_form, field_form, validator, field_sensitizer);
				}
			};

			// These entries run after the template's own and replace its formatters for fields 35,
			// 37, 43, 45, 46, 48, 94, 95, 112, 124 and 127. They use plain Formatter instead of
			// FormatterHandlesFormatError and fix EBCDIC regardless of the packing arguments. They
			// also differ in their limits: 112 and 127 allow at most 100 characters instead of
			// 999, and 37 is checked as ans instead of an.
			template.putFieldFormatter (35,   new Formatter(LengthFormatter.getVarEbcdic(2, 37),
				FieldFormatter.getEbcdic(), Validator.getNone(), FieldSensitizer.getAll()));       
			template.putFieldFormatter (37,   new Formatter(LengthFormatter.getFixed(12),
				FieldFormatter.getEbcdic(), Validator.getAns())); 
			template.putFieldFormatter (43,   new Formatter(LengthFormatter.getFixed(40),
				FieldFormatter.getEbcdic(), Validator.getNone())); 
			template.putFieldFormatter (46,   new Formatter(LengthFormatter.getVarEbcdic(3, 999),
				FieldFormatter.getEbcdic(), Validator.getAns()));
			template.putFieldFormatter (45,  new Formatter(LengthFormatter.getVarEbcdic(2, 76),
				FieldFormatter.getEbcdic(), Validator.getNone(), FieldSensitizer.getAll()));
			template.putFieldFormatter (48,  new Formatter(LengthFormatter.getVarEbcdic(3, 999),
				FieldFormatter.getEbcdic(), Validator.getNone(), FieldSensitizer.getAll())); 
			template.putFieldFormatter (94,  new Formatter(LengthFormatter.getFixed(7),
				FieldFormatter.getEbcdic(), Validator.getAns()));             	
			template.putFieldFormatter (95,  new Formatter(LengthFormatter.getFixed(42),
				FieldFormatter.getEbcdic(), Validator.getN()));    
			template.putFieldFormatter (112,  new Formatter(LengthFormatter.getVarEbcdic(3, 100),
				FieldFormatter.getEbcdic(), Validator.getNone())); 
			template.putFieldFormatter (124,  new Formatter(LengthFormatter.getVarEbcdic(3, 999),
				FieldFormatter.getEbcdic(), Validator.getNone())); 
			template.putFieldFormatter (127,  new Formatter(LengthFormatter.getVarEbcdic(3, 100),
				FieldFormatter.getEbcdic(), Validator.getAns())); 

			
		} catch (XInputParameterError e)
		{
			// The message goes to standard output and the process exits with status 1, so class
			// loading never finishes normally after this failure.
			System.out.println ("Could not initialize Iso8583McAuth.");
			System.exit(1);
		}

	}

	// Methods ----------------------------------------------------------------

  		private int format_failure_counter = 0;

		/**
		 * Passed as the context of every event that fromMsg records. It is also passed to
		 * AdditionalDataMcAuth, and it stays null when the no-argument constructor is used.
		 */
		private InterchangeContext interchange_context = null;

	/**
	 * checks If FormatFailureOccurred
	 */
   public boolean checkIfFormatFailureOccurred()
   {
    // Returns true once at least one tolerated format failure has been counted. The counter is
    // reset only at the start of fromMsg, so the answer describes the most recent unpack on this
    // instance.
    if (format_failure_counter <= 0) return false;
	else return true;
   }

        /**
         * Builds an instance on the shared static template without an interchange context; events
         * recorded later then carry a null context.
         */
        public Iso8583McAuth ()
	{
		super(template);
	}

        /**
         * Same as the no-argument constructor, but events recorded while unpacking are tied to the
         * given interchange context.
         */
        public Iso8583McAuth (InterchangeContext interchange_context)
	{
		super(template);
		this.interchange_context = interchange_context;
	}


	/**
	 * Counts a format failure; throws once too many failures have occurred.
	 */
    protected boolean shouldAbortMessage (int field_no, int offset,
			    byte[] msg)
	throws XBitmapUnableToExtract
	{
		// The counter is checked before it is raised. In one unpack, calls one through five raise
		// it from 0 to 5 and return false, and the sixth call throws, naming the field, its
		// formatter's type and the offset. The method never returns true, so callers' checks for
		// false always pass whenever it returns.
		if (format_failure_counter > 4) throw new XBitmapUnableToExtract (
				this, String.valueOf (field_no), formatters 
				[field_no].describeType (), offset, msg);
		        else
			format_failure_counter++;
		        return false;

	}

	/** 
	 * returns Field
	 */
    @Override
    public String getField (int field_nr) throws XBelvidor
	{
		return super.getField(field_nr);
	}	

	/**
	 * copies field from the given input parameter 
	 */
    public void copyFieldFrom (int field_nr, Iso8583McAuth from_bitmap)
	throws XBelvidor
	{
		if (formatters[field_nr] != null &&
			from_bitmap.formatters[field_nr] == null);
		// A field that is absent in the source clears the same field here, so a copy carries over
		// presence as well as value.
		if (from_bitmap.fields[field_nr] == null)
		{
			fields[field_nr] = null;				
		} else
		{
			try 
			{
				// The source data is checked against this instance's formatter, not the source's.
				// An XFirstFormatFailure is ignored and the copy still happens, while any other
				// XFormatFailure throws and leaves this field unchanged.
				formatters[field_nr].checkField (from_bitmap.
					fields[field_nr]);
			} catch (XFirstFormatFailure e) {} 
			catch (XFormatFailure e)
			{
				throw new XBitmapFieldUpdateFailure (this, 
					String.valueOf (field_nr), formatters[
					 field_nr].describeType (), 
					from_bitmap.fields[field_nr].data); 
			}
			// This line is reached both after a passing check and after an ignored
			// XFirstFormatFailure.
			fields[field_nr] = new Field 
				(from_bitmap.fields[field_nr].data);
		}
	}

	/**
	 * Unpacks the message, catching format errors from the formatters and
	 * recording them as events.
	 */
    @Override
    public int fromMsg (byte []	msg,int			offset)
	throws XBelvidor
	{
		// The message type is read with its own formatter before anything else. A failure here
		// ends the unpack, because without it nothing after it can be placed.
		msg_type = new Field ();
		try {offset = msg_type_formatter.fromMsg (msg, offset, msg_type);}
		catch (XFormatFailure e)
		{
			throw new XBitmapUnableToExtract (this, "msg_type",
				msg_type_formatter.describeType (),
				offset, msg);
		}

		// The counter is reset after the message type and before the bitmap, so failures from an
		// earlier message on this instance do not use up this message's limit.
		format_failure_counter = 0;

		Field	bitmap	= new Field ();
		// formatters[0] decodes the bitmap into a Field, and the loop below reads that Field's
		// bytes to decide which fields are present. A bitmap failure also ends the unpack.
		try {offset = formatters[0].fromMsg (msg, offset, bitmap);}
		catch (XFormatFailure e)
		{
			throw new XBitmapUnableToExtract (this, "bitset",
				formatters[0].describeType (),
				offset, msg);
		}
		// bit_val starts at 1 so the first pass loads byte 0 and sets the mask to 0x80. Trace:
		// field 1 tests 0x80 of byte 0, field 8 tests 0x01, and field 9 loads byte 1 and tests
		// 0x80 again.
		int		bitmap_byte	= 0;
		int		byte_nr		= 0;
		int		bit_val		= 1;
        // i is declared outside the loop so the catch at the end can clear and report the field
        // that failed.
        int i = 1;
		try
		{
			for (; i<fields.length; i++)
			{
				if (bit_val == 1)
				{
					bit_val = 0x80;
					// Bytes past the end of the decoded bitmap count as zero, so every field
					// beyond it is set to null rather than read.
					if (byte_nr < bitmap.data.length) bitmap_byte = bitmap.data[byte_nr++];
					else bitmap_byte = 0;
				}
				else
				{
					bit_val = bit_val >> 1;
				}
				// A clear bit sets the slot to null, which also drops any value left from an
				// earlier unpack on this instance.
				if ((bitmap_byte & bit_val) == 0) {fields[i] = null;}
				else
				{
					// A set bit with no formatter cannot be skipped, because the field's length is
					// unknown, so the unpack ends here.
					if (formatters[i] == null) {throw new	XBitmapUnableToExtract(this, String.valueOf(i), "<not defined>", offset, msg);}
					fields[i] = new Field ();
					// offset moves past the field. The branches below run in a set order: fields
					// 48 and 61 are parsed a second time only when the offset is positive. A
					// negative offset on any field, including those two, reaches the generic
					// branch, and an offset of exactly 0 matches no branch.
					offset = formatters[i].fromMsg (msg, offset, fields[i]);
					// A negative offset signals a format error in this field
					if (i == 48 && offset>0) 
					{	
						// The message type is compared in decimal, where 1568 and 1569 are 0x620
						// and 0x621. The if below has the whole try/catch as its body, so both are
						// skipped for those types.
						int message_type = this.getMsgType();
						// Additional data is not validated for message types 0x620 and 0x621
						if (message_type != 1568 && 
							message_type != 1569)
					try {
						// Field 48 and its subelement 42 are parsed only to prove that they
						// decode, and both parsed objects are dropped. Any XBelvidor from either
						// parse counts as one format failure for field 48 and is recorded as
						// AdditionalDataFormatFailure, so the message is not rejected.
						AdditionalDataMcAuth add_data = new AdditionalDataMcAuth(interchange_context);
						// The parse is also given the message type. interchange_context may be
						// null here if the instance was built without one.
						add_data.fromMsg(message_type, fields[i].data);
						String ecsli = add_data.getSubElement("42");

						if (ecsli != null) {
							SecurityIndicator securityInd = new SecurityIndicator();
							securityInd.fromMsg(ecsli);
						}
					} 
					catch ( XBelvidor e) 
					{ 
						// shouldAbortMessage either throws XBitmapUnableToExtract, which ends the
						// unpack, or counts the failure and returns false. In the second case the
						// event is recorded and the loop goes on to the next field from the offset
						// already reached.
						if (shouldAbortMessage(i, offset, msg) == false)
						{
							EventRecorder.recordEvent (new AdditionalDataFormatFailure(new AContext[]{interchange_context}, 
							new String[]{Integer.toString(offset)}, msg));
						}
					}				}
					else if (i == Bit.POS_DATA && offset > 0)
					{							
						try
						{ 							
							// As with field 48, the parsed object is thrown away. Only an
							// XBelvidor thrown during parsing has any effect: it counts a failure
							// and records PosDataFormatFailure with the offset at the field's end.
							PosDataMcAuth pos_data_mcauth = new PosDataMcAuth();
							pos_data_mcauth.fromMsg(fields[i].data);
						}
						catch ( XBelvidor e) 
						{ 
							if (shouldAbortMessage(i, offset, msg) == false)
							{
								EventRecorder.recordEvent (
								new PosDataFormatFailure(new AContext[]{interchange_context},
															new String[]{Integer.toString(offset)}, msg));
							}
						}
					}
					else if (offset < 0)
					{	
						// Turning the offset positive again lets the loop keep reading the next
						// field from that position, and the event below reports a positive offset.
						offset = -offset;				
						if (shouldAbortMessage(i, offset, msg) == false)
						{
							// The event carries the field number, the formatter's type description
							// and the offset, in that order.
							EventRecorder.recordEvent (new FormatFailure(
							new AContext[]{interchange_context}, 
							new String[]{Integer.toString(i),formatters[i].describeType(),Integer.toString(offset)},
							msg));
						}
					}
				}
			}
		}
		catch (XFormatFailure e)
		{
			// An XFormatFailure from a field's formatter ends the whole unpack. Only the slot for
			// field i is cleared; fields read before it keep their values, and later slots keep
			// whatever they held before.
			fields[i] = null;
			throw new XBitmapUnableToExtract (this, String.valueOf (i),
				formatters[i].describeType (),
				offset, msg);
		}
		// Returns the position just after the last field read, so a caller can go on reading the
		// buffer past this message.
		return offset;
	}

}
