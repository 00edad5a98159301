/*
 * Holds one additional-data field as a single TCC character plus a table of two-character tagged
 * subelements, and converts it to and from bytes. fromMsg reads an optional leading TCC for
 * certain message types, then repeated groups of two-character tag, two-digit decimal length and
 * that many data characters, storing each group in the table. Callers can then read or replace
 * entries through getSubElement, putSubElement and the TCC accessors, and toMsg writes the same
 * layout back out. The nested classes hold tag numbers and value codes as plain strings; neither
 * toMsg nor fromMsg checks data against them.
 */
package belvidor.mccredit;

import java.util.Enumeration;
import java.util.Hashtable;

import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;

public class AdditionalDataMcAuth
{
	//-----------------------------------------------------------------------------------------
	//---------------------------------------------------------------------------- Local Data
	//-----------------------------------------------------------------------------------------
	private                     char                                    tcc                               = ' ';
	/**
	 * Keyed by tag string; Hashtable rejects null keys and values, so putSubElement with either
	 * one null throws NullPointerException. Its enumeration does not follow insertion order, so
	 * toMsg may emit tags in any order.
	 */
	private                     Hashtable                               tagged_subelements_hashtable      = new Hashtable();
	/**
	 * Kept only so fromMsg can build its unpacking error.
	 */
	private                     InterchangeContext                      interchange_context;
	public static               String                                  _48_ZERO_FILLED                   = "000";
	
	//-----------------------------------------------------------------------------------------
	//-------------------------------------------------------------------- Public Method: toMsg
	//-----------------------------------------------------------------------------------------
	public byte[] toMsg(int msg_type) throws XBelvidor
	{
		StringBuffer msg = new StringBuffer();
		
		// Message types (0100, 0101, 0110, 0120, 0400, 0401, 0410) that carry a TCC
		if (msg_type == 0x100 ||
			msg_type == 0x101 ||
			msg_type == 0x110 ||
			msg_type == 0x120 ||
			msg_type == 0x400 ||
			msg_type == 0x401 ||
			msg_type == 0x410 )
		{
			// The TCC goes before the first tag; for other types the stored TCC is left out of the
			// output. This list is shorter than the one fromMsg uses: 0121, 0130, 0420, 0421, 0430
			// and 0610 are read with a leading TCC but written without one.
			msg.append(tcc);
		}
		
		// Each entry is written as tag, two-character length, data; for example tag 63 holding
		// twelve characters yields 6312 followed by those twelve characters.
		for(Enumeration keys = tagged_subelements_hashtable.keys(); keys.hasMoreElements(); )
		{
			//Tag
			String tag = (String)keys.nextElement();
			
			msg.append(tag);
			
			//Subelement Data
			String subelement_data = (String)tagged_subelements_hashtable.get(tag);
			
			//Resize Length
			String length_indicator = Convert.resize(String.valueOf(subelement_data.length()),2,'0',false);
			
			msg.append(length_indicator);
			msg.append(subelement_data);
		}
		
		// Converts the whole string to bytes in one step; no overall length is placed in front.
		return Convert.getData(msg.toString());
	}

	/**
	 * Returns fixed text, so printing this object shows none of its contents.
	 */
	public String toString() {return ("This is not a pertinent feature to implement");}
	
	
	/**
	 * The table starts empty and the TCC starts as a space until putTCC or fromMsg sets it.
	 */
	public AdditionalDataMcAuth(InterchangeContext interchange_context)
	{
		this.interchange_context = interchange_context;
			
	}
	
	/**
	 * Returns null for a tag that was never stored.
	 */
	public String getSubElement(String tag)
	{
		return (String)tagged_subelements_hashtable.get(tag);
	}
	
	/**
	 * Replaces any value already held under the same tag.
	 */
	public void putSubElement(String tag, String data)
	{
		tagged_subelements_hashtable.put(tag ,data);
	}
	
	public char getTCC()
	{
		return tcc;
	}

	public void putTCC(char tcc)
	{
		this.tcc = tcc;
	}
	
	/**
	 * Adds to the existing table without clearing it, so two calls on one object merge both inputs
	 * and a later duplicate tag overwrites the earlier value. Returns 0 whenever it completes.
	 */
	public int fromMsg( int msg_type, byte [] msg_data ) throws XBelvidor
	{
		int offset  = 0;			// Start of field data
		String tag = null;
		int length_indicator = 0;
		String subelement_data = null;
		
		
		// Message types whose data starts with a TCC
		if (msg_type == 0x100 ||
			msg_type == 0x101 ||
			msg_type == 0x110 ||
			msg_type == 0x120 || 
			msg_type == 0x121 ||
			msg_type == 0x130 || 
			msg_type == 0x400 ||
			msg_type == 0x401 ||
			msg_type == 0x410 ||
			msg_type == 0x420 ||
			msg_type == 0x421 ||
			msg_type == 0x430 ||
			msg_type == 0x610 )
		{
			// This read sits outside the try block, so an empty array for one of these types
			// raises ArrayIndexOutOfBoundsException directly rather than the unpacking error.
			tcc = (char) msg_data[offset];
			offset++;
		}
		else
		{
			// Types not listed carry no TCC, so any earlier value is reset to a space and parsing
			// starts at byte 0.
			tcc = ' ';
		}
		
		try
		{
			// Each pass consumes 4 + length bytes: for input 42, 03 and then three data
			// characters, the tag is 42, the length is 3, and offset moves on by 7.
			while (offset < msg_data.length)
			{
				// get tag
				tag = Convert.getString(Convert.getData(msg_data, offset, 2));
				offset += 2;
				
				// get length of sub element
				length_indicator = Integer.parseInt(Convert.getString(Convert.getData(msg_data, offset, 2)));
				offset += 2;
				
				// The length came from Integer.parseInt on two characters, so non-digit length
				// text throws NumberFormatException, which neither catch clause below handles.
				subelement_data = Convert.getString(Convert.getData(msg_data, offset ,length_indicator));
				offset += length_indicator;
				
				tagged_subelements_hashtable.put(tag,subelement_data);
	
			}
		}
		catch (ArrayIndexOutOfBoundsException x)
		{
			// The error is given the offset at which reading stopped and the whole input.
			throw (new XMccreditAdditionalDataUnpackingError(interchange_context, offset, msg_data));
		}
		catch (ArrayStoreException x)
		{
			throw (new XMccreditAdditionalDataUnpackingError(interchange_context, offset, msg_data));
		}
		
		return(0);		// length remaining = 0
	}
	
	

	/**
	 * Three-character code strings; no tag in this class is linked to them in code.
	 */
	public static class Pds23
	{

	      public static final String _CT1_AUTOMATIC_DISPENSING_MACHINE = "CT1";  
	      public static final String _CT2_SELF_SERVICE_TERMINAL = "CT2";
	      public static final String _CT3_LIMITED_AMOUNT_TERMINAL = "CT3";
	      public static final String _CT4_IN_FLIGHT_COMMERCE_TERMINAL = "CT4";
	      public static final String _ATM_TERMINAL = "ATM";
	      public static final String _CT9_MPOS_ACCEPTANCE_DEVICE = "CT9";
	}
	
	//-----------------------------------------------------------------------------------------
	//------------------------------------------------------------------------------ Constants
	//-----------------------------------------------------------------------------------------
	public static class Tag
	{
		/**
		 * Tag keys for the subelement table; several names share one value (26, 42 and 92 each
		 * appear twice), so those names read and write the same entry.
		 */
		public static final String _13_MOBILE_TOPUP_REQUEST_DATA          = "13";
		public static final String _15_ADVICE_DATE_TIME                   = "15";
		public static final String _20_CARD_VERIFICATION_METHOD           = "20";
		public static final String _23_PAYMENT_INIT_CHANNEL               = "23";
		public static final String _26_PPOL_PROGRAM_DATA			  = "26";
		public static final String _26_MP_WALLET                          = "26";
		public static final String _32_MASTERCARD_ASSIGNED_ID             = "32";
		public static final String _33_PAN_MAPPING_FILE_INFO              = "33";
		public static final String _34_ATC_INFO                           = "34";
		public static final String _38_ACCOUNT_CATEGORY                   = "38";
		public static final String SECURITY           					  = "42";
		public static final String _42_SECURITY           				  = "42";
		public static final String _43_UCAF                               = "43";
		public static final String _44_VISA_XID                           = "44";	
		public static final String _45_VISA_RESP_CODE                     = "45";	
		public static final String _48_MOBILE_PROGRAM_INDICATORS          = "48";
		public static final String _61_POS_DATA_EXTENDED_COND_CODES       = "61";
		public static final String _63_TRACE_ID                           = "63";
		public static final String _64_TRANSIT_PROGRAM                    = "64";
		public static final String _65_TERMINAL_COMPLIANCE_INDICATOR      = "65";
		public static final String _67_MONEY_SEND_INFO                    = "67";
		public static final String _71_ON_BEHALF_SERVICES                 = "71";
		public static final String _74_ADDITIONAL_PROCESSING_INFO         = "74";
		public static final String _76_MASTERCARD_ELECTRONIC_ACCEPTANCE_INDICATOR = "76";
		public static final String _77_PAYMENT_TRANSACTION_TYPE_INDICATOR = "77";
		public static final String _80_PIN_SERVICE_DATA                   = "80";
		public static final String AVS_REQ_OPTION_CODE                    = "82";
		public static final String AVS_RSP                                = "83";
		public static final String _87_CVC_ERRORS                         = "87";
		public static final String _89_CVC_ERRORS                         = "89";
		public static final String CVC2_DATA                              = "92";
		public static final String _92_CVC2_DATA                          = "92";
		public static final String _95_MASTERCARD_PROMOTION_CODE		  = "95";
		
	}
	
	public static class AvsReqOptionCode
	{
		public static final String AVS_ONLY = "51";
		public static final String AVS_AND_AUTH_REQ = "52";
	}

	public static class SecurityProtocol
	{
		public static final String RESERVED = "0";
		/**
		 * Each underscore-prefixed alias points at the same string as its plain name, so either
		 * one compares equal.
		 */
		public static final String _0_RESERVED = RESERVED;
		public static final String SECURED_ELECTRONIC_TRANSACTION = "1";
		public static final String _1_SECURED_ELECTRONIC_TRANSACTION = SECURED_ELECTRONIC_TRANSACTION;
		public static final String CHANNEL = "2";
		public static final String _2_CHANNEL = CHANNEL;
		public static final String NONE = "9";
		public static final String _9_NONE = NONE;
		
	}
	
	public static class CardholderAuthentication
	{
		public static final String CARD_CERT_NOT_USED = "1";
		public static final String _1_CARD_CERT_NOT_USED = CARD_CERT_NOT_USED;
		public static final String CARD_CERT_USED = "2";
		public static final String _2_CARD_CERT_USED = CARD_CERT_USED;
		public static final String _3_RESERVED_FOR_FUTURE_USE="3";
		public static final String CHIP_CARD_CERT_USED = "4";
		public static final String _4_CHIP_CARD_CERT_USED = CHIP_CARD_CERT_USED;
	}
	
	public static class AvsResultCode
	{
		public static final String _S_AVS_NOT_SUPPORTED                   = "S";
		public static final String _X_ZIP_MATCHES                         = "X";
		public static final String _W_ZIP_MATCHES_ADDRESS_DOES_NOT        = "W";
		
	}
	
	public static class CvcErrors
	{
		public static final String ERROR = "Y";
		public static final String A_TRACK1_AND_TRACK2_ABSENT = "A";
		public static final String B_TRACK1_AND_TRACK2_PRESENT = "B";
		public static final String C_PANS_NOT_EQUAL = "C";
		public static final String D_EXPIRY_DATES_NOT_EQUAL = "D";
		public static final String E_SERVICE_CODE_INVALID = "E";
		public static final String F_FIELD_SEPARATORS_INVALID = "F";
		public static final String G_FIELD_TOO_LONG = "G";
		public static final String H_TCC_IS_T = "H";
		public static final String I_POS_CUST_PRES_IND_12345 = "I";
		public static final String J_POS_CARD_PRES_IND_1 = "J";
	}
	
	public static class SubElementLength
	{
		/**
		 * Two-digit strings in the same form that fromMsg parses as a length indicator.
		 */
		public static final String _01_SUB_ELEMENT_LENGTH                 = "01";
		public static final String _06_SUB_ELEMENT_LENGTH                 = "06";
		public static final String _47_SUB_ELEMENT_LENGTH                 = "47";
		
	}
	
	public static class SubFieldId
	{
		public static final String _01_SUB_FIELD_ID                       = "01";
	}
	
	/**
	 * Inherits the constants of Iso8583Post.CardVerificationResult, so those values and the two
	 * extra codes here are all reachable through this class name.
	 */
	public static class CardVerificationResult extends Iso8583Post.CardVerificationResult
	{
		public static final String _X_INVALID_MAGNEPRINT                  = "X";
		public static final String _Z_INVALID_CVC_AND_MAGNEPRINT          = "Z";
		
	}
	
	public static class ElectronicCommerceIndicator
	{
		public static final String _11_SET_ENCRYPTION_CARDHOLDER_CERT_NOT_USED = "11";
		public static final String _12_SET_ENCRYPTION_CARDHOLDER_CERT_USED                            = "12";
		public static final String _13_SET_ENCRYPTION_CARDHOLDER_CHIP_CRYPT_USED_CERT_NOT_USED        = "13";
		public static final String _14_SET_ENCRYPTION_CARDHOLDER_CHIP_CRYPT_USED_CERT_USED            = "14";
		public static final String _21_CHANNEL_ENCRYPTION_CARDHOLDER_CERT_NOT_USED                    = "21";
		public static final String _22_CHANNEL_ENCRYPTION_ELECTRONIC_COMMERCE_SERVICE_INDICATOR       = "22";
		public static final String _23_RESERVED_FOR_FUTURE_USE                                        = "23";
		public static final String _91_NO_SECURITY_PROTOCOL_CARDHOLDER_CERT_NOT_USED                  = "91";
		public static final String _92_NO_SECURITY_PROTOCOL_ELECTRONIC_COMMERCE_SERVICE_INDICATOR     = "92";
		
	}
	
	public static class TrackDataFieldSeparator
	{
		public static final String TRACK_1                                = "^";
		public static final String TRACK_2_EQUALITY                       = "=";
		public static final String TRACK_2_D                              = "D";
	}
	
	public static class UCAF
	{
		
		public static final String _0_NOT_SUPPORTED_BY_MERCHANT 			=       "0";
		public static final String _1_SUPPORTED_NOT_PROVIDED_BY_ISSUER		=		"1";
		public static final String _2_PRESENT								=		"2";
		public static final String _3_MUST_BE_PRESENT						=		"3";
		public static final String _5_SUPPORTED_WITH_DATA					=		"5";
		public static final String _6_NOT_SUPPORTED  						=		"6";
		
	}
	
	public static class CVMData
	{
		
		public static final String _P_ONLINE_PIN_VERIFICATION 			=       "P";
		public static final String _S_SIGNATURE_OFFLINE_PIN_NO_CVM		=		"S";
		
	}
	
	public static class OnBehalfService
	{
		public static final String _05_SECURECODE_VERIFICATION_SERVICE   = "05";
		public static final String _06_SECURECODE_DYNAMIC_PROCESSING     = "06";
		public static final String _08_ONLINE_PRE_VALIDATION             = "08";
	}
	
	public static class OnBehalfResult1
	{
		public static final String _I_INVALID 		      			    =      "I";
		public static final String _P_MANDATORY_PVV_NOT_ON_FILE			=      "P";
		public static final String _R_PIN_RETRY_EXCEEDED			    =	   "R";
		public static final String _U_UNABLE_TO_PROCESS				    =	   "U";
		public static final String _V_VALID							    =	   "V";
	}
	
	public static class CardholderAuthVerificationValue
	{
		public static final String _0_ERRONEOUS_DATA                    = "0";
		public static final String _1_FAILED_VALIDATION			        = "1";
		public static final String _2_PASSED_VALIDATION					= "2";
	}

}
