/*
 * Builds an ISO 8583 revision-93 message variant whose formats come from one static template. The
 * template is built once at class load and overrides fields 11, 43, 44, 47–49, 53–56, 62 and 63,
 * and every instance made by the constructor shares it. The nested OriginalDataElements class
 * packs field 56 into a fixed 35-byte buffer of numeric subfields, and putOriginalDataElements
 * copies only its used prefix into the message. The other nested classes hold code constants. A
 * failure while building the template records events and ends the process, so no instance is
 * created on a partial template.
 */
package belvidor.amexcas;

import belvidor.amexcas.eventrecorder.events.UnableToInitializeTemplate;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.message.FieldFormatter;
import belvidor.core.message.FieldSensitizerAll;
import belvidor.core.message.LengthFormatter;
import belvidor.core.message.Validator;
import belvidor.core.message.bitmap.Formatter;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.Iso8583Rev93;
import belvidor.core.message.bitmap.XFieldUnableToConstruct;
import belvidor.core.message.bitmap.XFieldUnableToPutSubfield;
import belvidor.core.util.Convert;

public class Iso8583AmexCas extends Iso8583Rev93
{	
	// - template --------------------------------------------------------------
	private static Iso8583Rev93.Template template = null;
	/**
	 * Runs once at class load. The first argument of getVarEbcdic tracks the digit count of the
	 * limit: 2 for limits up to 99 and 3 for 100, 123, 205, 259 and 287.
	 */
	static
	{
		try 
		{
			template = new Iso8583Rev93.Template (1, 1, 1, 0);
			// Field 11 is exactly 6 characters, while most other fields here are variable length.
			template.putFieldFormatter(11, new Formatter(LengthFormatter.getFixed(6),FieldFormatter.getEbcdic(),Validator.getAns()));
			template.putFieldFormatter(43, new Formatter(LengthFormatter.getVarEbcdic(2, 99),FieldFormatter.getEbcdic(),Validator.getAns()));
			template.putFieldFormatter(44, new Formatter(LengthFormatter.getVarEbcdic(2, 25),FieldFormatter.getEbcdic(),Validator.getAns()));
			template.putFieldFormatter(47,new Formatter(LengthFormatter.getVarEbcdic(3, 287),FieldFormatter.getEbcdic(),Validator.getAns()));
			// Field 48 is checked with getAn, where its neighbours use getAns.
			template.putFieldFormatter(48,new Formatter(LengthFormatter.getVarEbcdic(3, 100),FieldFormatter.getEbcdic(),Validator.getAn())); 
			template.putFieldFormatter(49,new Formatter(LengthFormatter.getFixed(3),FieldFormatter.getEbcdic(),Validator.getN())); 
			// Field 53 is the only field here with a FieldSensitizerAll attached.
			template.putFieldFormatter(53, new Formatter(LengthFormatter.getVarEbcdic(2, 6),FieldFormatter.getEbcdic(),Validator.getAn(),new FieldSensitizerAll()));
			template.putFieldFormatter(54, new Formatter(LengthFormatter.getVarEbcdic(3, 123),FieldFormatter.getEbcdic(),Validator.getAns())); 
			// Field 55 uses getNone for both formatter and validator, so its bytes are neither
			// EBCDIC-converted nor checked.
			template.putFieldFormatter(55,new Formatter(LengthFormatter.getVarEbcdic(3, 259),FieldFormatter.getNone(),Validator.getNone()));
		
			
			// The limit of 35 equals the OriginalDataElements buffer size, 22 + 2 + 11.
			template.putFieldFormatter(56,new Formatter(LengthFormatter.getVarEbcdic(2, 35),FieldFormatter.getEbcdic(),Validator.getAns())); 
			template.putFieldFormatter(62, new Formatter(LengthFormatter.getVarEbcdic(3, 60),FieldFormatter.getEbcdic(),Validator.getAns())); 
			template.putFieldFormatter(63, new Formatter(LengthFormatter.getVarEbcdic(3, 205),FieldFormatter.getEbcdic(),Validator.getAns())); 
		}
		catch (Exception e)
		{
			// Both events are recorded before exiting, so the cause stays on record.
			EventRecorder.recordEvent (e);
			EventRecorder.recordEvent (new UnableToInitializeTemplate ());
			// Exits with status 1 instead of leaving template null or only partly filled.
			System.exit (1);
		}
	}


	// -------------------------------------------------------------------------
	public Iso8583AmexCas ()
	{
		// All instances share the same static template object.
		super (template);
	}

	// - setter method for Original data elements (56) ------------------------
	/** Puts Original Data Elements field. */
	public void putOriginalDataElements (Iso8583AmexCas.OriginalDataElements value)
	{
		// getData trims the 35-byte buffer to 24 plus the stored acquiring-code length, so the
		// unused padding is not copied.
		putFieldCopy(56, value.getData());
	}


	// -----------------------------------------------------------------------
	public static final class OriginalDataElements
	{
		/**
		 * Layout: bytes 0–3 message type, 4–9 trace number, 10–21 local date-time, 22–23 two-digit
		 * length, 24–34 acquiring code padded with '0'.
		 */
		byte [] data = null;

		public final String toString ()
		{
			// The length digits at 22–23 give the text length. For example, "06" yields 24 + 6 =
			// 30 characters. The four-argument String constructor takes each byte as a character
			// with high byte 0.
			int len = 24 + (int)Convert.fromStringToLong(new String(data, 0, 22, 2));
			return new String (data, 0, 0, len);
		}

		private OriginalDataElements () { }
		OriginalDataElements (byte [] buffer)
		throws XFieldUnableToConstruct
		{
			// Converts the raw bytes to a String and defers all checks to the String constructor.
			this (Convert.getString (buffer));
		}
		/**
		Constructs a OriginalDataElements object from a String.
		@see #toString()
		@throws XFieldUnableToConstruct
		*/
		public OriginalDataElements (String value)
		throws XFieldUnableToConstruct
		{
			int len = value.length ();
			// The buffer is allocated before the check, so the exception carries a 35-byte buffer
			// even when the input is rejected.
			data = new byte[22 + 2 + 11];
			// Accepts only all-numeric text of 24 to 35 characters. Bytes beyond the input length
			// stay zero.
			if ((len < 24) || (len > 35) || (!Validator.isValidN (value)))
				throw new XFieldUnableToConstruct ("OriginalDataElements(String)", data);

			value.getBytes (0, len, data, 0);
		}

		/**
		Constructs a OriginalDataElements object from pieces.
		@param msg_type The Message Type Identifier (message type).
		@param sys_trace_audit_nr The System Trace Audit Number (STAN).
		@param local_date_time The Local Transaction Date and Time (12 digits).
		@param acq_inst_id_code The Acquiring Institution ID Code.
		@see #toString()
		@throws XFieldUnableToConstruct
		*/
		public OriginalDataElements (int msg_type, String sys_trace_audit_nr, String local_date_time, String acq_inst_id_code)
		throws XFieldUnableToConstruct
		{
			// Each setter writes its own fixed offsets, so any call order fills the buffer the
			// same way. A subfield failure is rethrown as a construction failure.
			data = new byte[22 + 2 + 11];
			try
			{
				putMsgType (msg_type);
				putSysTraceAuditNr (sys_trace_audit_nr);
				putLocalDateTime (local_date_time);
				putAcquiringInstIdCode (acq_inst_id_code);
			}
			catch (XFieldUnableToPutSubfield e)
			{
				throw new XFieldUnableToConstruct
					("OriginalDataElements(int,String,String,String)", data);
			}
		}

		// -----------------------------------------------------------------------
		public final String getAcquiringInstIdCode ()
		{
			// A stored length of "00" means no acquiring code and returns null.
			int len = (int)Convert.fromStringToLong (new String (data, 0, 22, 2));
			if (len == 0)
				return null; // field absent
			else
				return new String (data, 0, 24, len);
		}
		public final void putAcquiringInstIdCode (String value)
		throws XFieldUnableToPutSubfield
		{
			// A null value leaves len at 0, so only the length "00" and the padding are written.
			int len = 0;
			if (value != null)
			{
				len = value.length ();
				// Longer values are cut to 11 characters, the space between offset 24 and the end
				// of the buffer.
				if (len > 11)
					len = 11;
				value.getBytes (0, len, data, 24);
			}
			String len_s = Convert.fromLongToString (len, 2);
			len_s.getBytes (0, 2, data, 22);
			// Fills from the end of the code through byte 34 with '0'. For example, "12345" stores
			// "05", then the digits at 24–28, then '0' at 29–34.
			for (int i = 24 + len; i <= 34; i++)
				data[i] = '0';

			// Validation runs after the write, so a rejected value is already in the buffer. A
			// single backslash is the one non-numeric value accepted.
			if (!Validator.isValidN (data, 24, len) && !BACKSLASH.equals (value)) // allows for blank subfield
				throw new XFieldUnableToPutSubfield (this, "AcquiringInstIdCode", value);
		}

		// -----------------------------------------------------------------------
		public final String getLocalDateTime ()
		{
			// Twelve characters starting at offset 10.
			return new String (data, 0, 10, 12);
		}
		public final void putLocalDateTime (String value)
		throws XFieldUnableToPutSubfield
		{
			// Needs at least 12 characters; getBytes throws IndexOutOfBoundsException otherwise,
			// and extra characters are ignored. The bytes are written before the numeric check.
			value.getBytes (0, 12, data, 10);
			if (!Validator.isValidN (data, 10, 12))
				throw new XFieldUnableToPutSubfield (this, "LocalDateTime", value);
		}

		// -----------------------------------------------------------------------
		public final String getSysTraceAuditNr ()
		{
			// Six characters starting at offset 4.
			return new String (data, 0, 4, 6);
		}
		public final void putSysTraceAuditNr (String value)
		throws XFieldUnableToPutSubfield
		{
			// Needs at least 6 characters. A non-numeric value is written before it is rejected.
			value.getBytes (0, 6, data, 4);
			if (!Validator.isValidN (data, 4, 6))
				throw new XFieldUnableToPutSubfield (this, "SysTraceAuditNr", value);
		}

		// -----------------------------------------------------------------------
		final byte[] getData ()
		{
			// Same length calculation as toString, applied to the raw bytes.
			int len = 24 + (int)Convert.fromStringToLong (new String (data, 0, 22, 2));
			return Convert.getData (data, 0, len);
		}

		// -----------------------------------------------------------------------
		public final String getMsgType ()
		{
			// The first four bytes of the buffer.
			return new String (data, 0, 0, 4);
		}
		public final void putMsgType (int msg_type)
		throws XFieldUnableToPutSubfield
		{
			// Converts the number with Convert.fromIntToMsgType, then stores it through the String
			// overload so the same numeric check applies.
			String msgTypeString = Convert.fromIntToMsgType (msg_type);
			putMsgType (msgTypeString);
		}
		public final void putMsgType (String value)
		throws XFieldUnableToPutSubfield
		{
			// Copies exactly four characters, so a shorter value throws IndexOutOfBoundsException.
			value.getBytes (0, 4, data, 0);
			if (!Validator.isValidN (data, 0, 4))
				throw new XFieldUnableToPutSubfield (this, "MsgType", value);
		}
	}


	// -------------------------------------------------------------------------
	public static class Bit extends Iso8583Rev93.Bit
	{
		/**
		 * Field numbers for the formats set in the template: 55 raw, 62 and 63 variable length.
		 */
		public static final int _055_INTEGRATED_CIRCUIT_CARD_SYSTEM_RELATED_DATA = 55;
		public static final int _062_GPP_PRIVATE_USE_DATA = 62;
		public static final int _063_PRIVATE_DATA = 63;
	}

	// -------------------------------------------------------------------------
	public static class ActionCode extends Iso8583Rev93.ActionCode
	{
		/**
		 * Action codes that Mappings.mapActionCodeToTranmgr translates to two-character codes. Any
		 * code not in its table maps to "05".
		 */
		public static final String _092_APPROVED_EXPRESS_REWARDS = "092";
		public static final String _103_DENY_INVALID_PAN_ENTRY = "103";
		public static final String _104_DENY_NEW_CARD_ISSUED = "104";
		public static final String _105_DENY_ACCOUNT_CANCELLED = "105";
		public static final String _115_REQUESTED_FUNCTION_NOT_SUPPORTED = "115";
		public static final String _181_FORMAT_ERROR = "181";
		public static final String _182_PLEASE_WAIT = "182";
		public static final String _183_INVALID_CURRENCY_CODE = "183";
		public static final String _187_DENY_NEW_CARD_ISSUED = "187";
		public static final String _188_DENY_ACCOUNT_CANCELLED = "188";
		public static final String _189_DENY_CANCELLED_CLOSED_MERCHANT = "189";
		public static final String _200_DENY_PICKUP_CARD = "200";
		public static final String _400_REVERSAL_ACCEPTED = "400";
	}

	// -------------------------------------------------------------------------
	public static class AddressVerificationResult
	{
		/**
		 * Mappings.mapAVSCodeToTranmgr reduces these to Y, N, A, Z, U or R; for example S becomes
		 * U and L becomes Z.
		 */
		public static final String _Y_EXACT_MATCH = "Y";
		public static final String _N_ADDRESS_ZIP_INCORRECT = "N";
		public static final String _A_ADDRESS_MATCH = "A";
		public static final String _Z_ZIP_MATCH = "Z";
		public static final String _U_UNAVAILABLE = "U";
		public static final String _S_SE_NOT_ALLOWED = "S";
		public static final String _R_RETRY = "R";

		public static final String _L_CMNAME_ZIP_MATCH = "L";
		public static final String _M_CMNAME_ADDRESS_ZIP_MATCH = "M";
		public static final String _O_CMNAME_ADDRESS_MATCH = "O";
		public static final String _K_CMNAME_MATCH = "K";
		public static final String _D_CMNAME_INCORRECT_ZIP_MATCH = "D";
		public static final String _E_CMNAME_INCORRECT_ADDRESS_ZIP_MATCH = "E";
		public static final String _F_CMNAME_INCORRECT_ADDRESS_MATCH = "F";
		public static final String _W_NO_MATCH = "W";
	}

	// -------------------------------------------------------------------------
	public static class CIDResponse
	{
		public static final String _Y_CID_4DBC_4CSC_MATCHED = "Y";
		public static final String _N_CID_4DBC_4CSC_DID_NOT_MATCH = "N";
		public static final String _U_CID_4DBC_4CSC_WAS_NOT_CHECKED = "U";
	}

	// -------------------------------------------------------------------------
	public static class FunctionCode
	{
		/**
		 * Three spaces, the same width as the numeric function codes.
		 */
		public static final String _EMPTY = "   ";
		public static final String _180_BATCH_AUTHORIZATION = "180";
		public static final String _181_PREPAID_CARD_PARTIAL_AUTH_SUPPORTED = "181";
		public static final String _182_PREPAID_CARD_AUTH_WITH_BALANCE_RETURN = "182";
	}

	// -------------------------------------------------------------------------
	public static class NwrkMngInfoCode
	{
		public static final String _801_SIGN_ON = "801";
		public static final String _802_SIGN_OFF = "802";
		public static final String _831_ECHO_TEST = "831";
	}

	// -------------------------------------------------------------------------
	public static class PosDataCode
	{
		public static class CardDataInputMode
		{
			public static final String _W_MAGNETIC_STRIPE_AND_MANUAL_CID = "W";
			public static final String _S_MANUAL_CID = "S";
		}

		public static class CardDataInputCapability
		{
			public static final String _5_INTEGRATED_CIRCUIT_CARD = "5";
		}

		public static class CardHolderPresent
		{
			public static final String _S_ELECTRONIC_ORDER = "S";
		}
	}

	// -------------------------------------------------------------------------
	public static class PrivateData
	{
		public static final String _AX_AMERICAN_EXPRESS = "AX";
		public static final String _AD_AMEX_ADDRESS_VERIFICATION = "AD";
	}

	// -------------------------------------------------------------------------
	public static class ProcessingCode
	{
		public static final String _004000_CARD_AUTH_REQUEST_OR_REVERSAL = "004000";
		public static final String _004800_COM_ADDRESS_VERIF_AND_AUTH = "004800";
		public static final String _024000_MERCHANT_INITIATED_REVERSAL = "024000";
	}

	// -------------------------------------------------------------------------
	public static class CardAcceptorBusinessCode
	{
		public static final String _6012_POINT_OF_SALE = "6012";
		public static final String _6051_NON_FINANCIAL_INSTITUTIONS = "6051";
	}

	// -------------------------------------------------------------------------
	public static class CountryCode
	{
		public static final String _840_DEFAULT_COUNTRY_CODE = "840";
	}

	// -------------------------------------------------------------------------
	public static class AccountType extends Iso8583.AccountType
	{
		public static final String _48_UNKNOWN = "48";
	}

	// -------------------------------------------------------------------------
	public static final String DEFAULT_APPROVAL_CODE_LENGTH = "6";
	/**
	 * Accepted by putAcquiringInstIdCode as a non-numeric value that marks a blank subfield.
	 */
	public static final String BACKSLASH = "\\";


	// -------------------------------------------------------------------------
} // ~Iso8583AmexCas
