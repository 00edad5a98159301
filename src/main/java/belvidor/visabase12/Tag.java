/*
 * Holds EMV tag IDs as binary strings and reads a tag ID off the front of tag-length-value data.
 * EMVTagID turns each hex tag number into its binary string once, when the class is loaded. The
 * static block maps eleven of those IDs to a format code, and getFormat looks them up.
 * getTagFromData uses singleByte on the first byte to decide whether more tag bytes follow, and
 * lastByte to find the byte that ends the tag. main runs this parse on hex given on the command
 * line.
 */
package belvidor.visabase12;

import java.util.Hashtable;

import belvidor.core.util.Convert;

// -----------------------------------------------------------------------------------------------
/**
* <p>This class represents a Visa EMV tag.</p>
* 
*/

public class Tag					
{
	/**
	* Private Constructor prevents instantiation.
	*/
	private Tag()
	{
	}
//----------------------------------------------------------------------------------------------
	/**
	* <p>Hashtable of tag formats, keyed by binary tag ID</p>
	*/	
	private static Hashtable format_ht = new Hashtable(); //EMV_tag_format, n - numeric, cn - compressed_numeric, b - binary, an - alphanumeric
	
	/**
	* <p>Populated upon class initialisation.</p>
	*/
	static
	{
		// Every entry here is numeric, so getFormat returns null for the other IDs declared in
		// EMVTagID (4F or 9F26, for example). Reading these fields is what first initialises
		// EMVTagID, so its conversions run before any put.
		format_ht.put(EMVTagID._5F24_APPLICATION_EXPIRY_DATE, Format.NUMERIC);
		format_ht.put(EMVTagID._5F25_APPLICATION_EFFECTIVE_DATE, Format.NUMERIC);
		format_ht.put(EMVTagID._5F2A_TRANSACTION_CURRENCY_CODE, Format.NUMERIC);
		format_ht.put(EMVTagID._5F28_ISSUER_COUNTRY_CODE, Format.NUMERIC);
		format_ht.put(EMVTagID._5F30_SERVICE_CODE, Format.NUMERIC);
		format_ht.put(EMVTagID._9F02_AMOUNT_AUTHORIZED_NUMERIC, Format.NUMERIC);
		format_ht.put(EMVTagID._9F03_AMOUNT_OTHER_NUMERIC, Format.NUMERIC);
		format_ht.put(EMVTagID._9F15_MERCHANT_CATEGORY_CODE, Format.NUMERIC);
		format_ht.put(EMVTagID._9F1A_TERMINAL_COUNTRY_CODE, Format.NUMERIC);
		format_ht.put(EMVTagID._9F39_POS_ENTRY_MODE, Format.NUMERIC);
		format_ht.put(EMVTagID._9F42_APPLICATION_CURRENCY_CODE, Format.NUMERIC);
	}

	/**
	 * Short codes for how a tag's value is encoded. Only NUMERIC is stored in format_ht, so
	 * getFormat can return nothing else apart from null.
	 */
	public static class Format
	{
		final static String NUMERIC = "n";
		final static String BINARY = "b";
		final static String ALPHANUMERIC = "an";
		final static String NONE = "var"; // variable length
		final static String COMPRESSED_NUMERIC = "cn";
	}
//----------------------------------------------------------------------------------------------
	/**
	* <p>This class contains the EMV Tag IDs, converted from hex
	* to binary form.</p>
	*/
	public static class EMVTagID
	{
		/**
		 * Each constant is the hex tag number passed through Convert.fromHexToBin. Callers of
		 * getFormat must pass a key in this same binary form, because format_ht is keyed by these
		 * strings and not by the hex text.
		 */
		static final String _4F_APPLICATION_IDENTIFIER = Convert.fromHexToBin("4F");
		static final String _50_APPLICATION_LABEL = Convert.fromHexToBin("50");
		static final String _57_TRACK2_EQUIVALENT_DATA = Convert.fromHexToBin("57");
		static final String _5A_APPLICATION_PAN = Convert.fromHexToBin("5A");
		static final String _5F20_CARDHOLDER_NAME = Convert.fromHexToBin("5F20");
		static final String _5F24_APPLICATION_EXPIRY_DATE = Convert.fromHexToBin("5F24");
		static final String _5F25_APPLICATION_EFFECTIVE_DATE = Convert.fromHexToBin("5F25");
		static final String _5F2A_TRANSACTION_CURRENCY_CODE = Convert.fromHexToBin("5F2A");
		static final String _5F28_ISSUER_COUNTRY_CODE = Convert.fromHexToBin("5F28");
		static final String _5F30_SERVICE_CODE = Convert.fromHexToBin("5F30");
		static final String _5F34_APPLICATION_PAN_SEQ_NR = Convert.fromHexToBin("5F34");
		static final String _6F_FCI_TEMPLATE = Convert.fromHexToBin("6F");
		static final String _70_AEF_DATA_TEMPLATE = Convert.fromHexToBin("70");
		static final String _71_ISSUER_SCRIPT_TEMPLATE_1 = Convert.fromHexToBin("71");
		static final String _72_ISSUER_SCRIPT_TEMPLATE_2 = Convert.fromHexToBin("72");
		static final String _77_RSP_MSG_TEMPLATE_FORMAT_2 = Convert.fromHexToBin("77");
		static final String _80_RSP_MSG_TEMPLATE_FORMAT_1 = Convert.fromHexToBin("80");
		static final String _82_APPLICATION_INTERCHANGE_PROFILE = Convert.fromHexToBin("82");
		static final String _83_COMMAND_TEMPLATE = Convert.fromHexToBin("83");
		static final String _84_DF_NAME = Convert.fromHexToBin("84");
		static final String _87_APPLICATION_PRIORITY_INDICATOR = Convert.fromHexToBin("87");
		static final String _89_AUTHORISATION_CODE = Convert.fromHexToBin("89");
		static final String _8A_AUTHORIZATION_RESPONSE_CODE = Convert.fromHexToBin("8A");
		static final String _8C_CDOL1 = Convert.fromHexToBin("8C");
		static final String _8D_CDOL2 = Convert.fromHexToBin("8D");
		static final String _8E_CVM_LIST = Convert.fromHexToBin("8E");
		static final String _8F_CA_PUBLIC_KEY_INDEX = Convert.fromHexToBin("8F");
		static final String _90_ISSUER_PUBLIC_KEY_CERTIFICATE = Convert.fromHexToBin("90");
		static final String _91_ISSUER_AUTHENTICATION_DATA = Convert.fromHexToBin("91");
		static final String _92_ISSUER_PUBLIC_KEY_REMAINDER = Convert.fromHexToBin("92");
		static final String _93_SIGNED_STATIC_APPLICATION_DATA = Convert.fromHexToBin("93");
		static final String _94_APPLICATION_FILE_LOCATOR = Convert.fromHexToBin("94");
		static final String _95_TERMINAL_VERIFICATION_RESULTS = Convert.fromHexToBin("95");
		static final String _9A_TRANSACTION_DATE = Convert.fromHexToBin("9A");
		static final String _9B_TRANSACTION_STATUS_INFORMATION = Convert.fromHexToBin("9B");
		static final String _9C_TRANSACTION_TYPE = Convert.fromHexToBin("9C");
		static final String _9F02_AMOUNT_AUTHORIZED_NUMERIC = Convert.fromHexToBin("9F02");
		static final String _9F03_AMOUNT_OTHER_NUMERIC = Convert.fromHexToBin("9F03");
		static final String _9F06_APPLICATION_IDENTIFIER = Convert.fromHexToBin("9F06");
		static final String _9F07_APPLICATION_USAGE_CONTROL = Convert.fromHexToBin("9F07");
		static final String _9F08_APPLICATION_VERSION_NR_ICC = Convert.fromHexToBin("9F08");
		static final String _9F09_TERM_APPLICATION_VERSION_NR = Convert.fromHexToBin("9F09");
		static final String _9F0D_ISSUER_ACTION_CODE_DEFAULT = Convert.fromHexToBin("9F0D");
		static final String _9F0E_ISSUER_ACTION_CODE_DENIAL = Convert.fromHexToBin("9F0E");
		static final String _9F0F_ISSUER_ACTION_CODE_ONLINE = Convert.fromHexToBin("9F0F");
		static final String _9F10_ISSUER_APPLICATION_DATA  = Convert.fromHexToBin("9F10");
		static final String _9F13_LAST_ONLINE_ATC_REGISTER = Convert.fromHexToBin("9F13");
		static final String _9F14_LOWER_CONSEC_OFFLINE_LIMIT  = Convert.fromHexToBin("9F14");
		static final String _9F15_MERCHANT_CATEGORY_CODE = Convert.fromHexToBin("9F15");
		static final String _9F17_PIN_TRY_COUNTER = Convert.fromHexToBin("9F17");
		static final String _9F1A_TERMINAL_COUNTRY_CODE = Convert.fromHexToBin("9F1A");
		static final String _9F1B_TERMINAL_FLOOR_LIMIT  = Convert.fromHexToBin("9F1B");
		static final String _9F1C_TERMINAL_IDENTIFICATION = Convert.fromHexToBin("9F1C");
		static final String _9F1E_IFD_SERIAL_NUMBER = Convert.fromHexToBin("9F1E");
		static final String _9F20_TRACK_2_DISCRETIONARY_DATA = Convert.fromHexToBin("9F20");
		static final String _9F21_TRANSACTION_TIME = Convert.fromHexToBin("9F21");
		static final String _9F23_UPPER_CONSEC_OFFLINE_LIMIT  = Convert.fromHexToBin("9F23");
		static final String _9F26_APPLICATION_CRYPTOGRAM = Convert.fromHexToBin("9F26");
		static final String _9F27_CRYPTOGRAM_INFORMATION_DATA = Convert.fromHexToBin("9F27");
		static final String _9F2D_ICC_PIN_ENCR_PUB_KEY_CERTIFICATE = Convert.fromHexToBin("9F2D");
		static final String _9F2E_ICC_PIN_ENCR_PUB_KEY_EXPONENT = Convert.fromHexToBin("9F2E");
		static final String _9F2F_ICC_PIN_ENCR_PUB_KEY_REMAINDER = Convert.fromHexToBin("9F2F");
		static final String _9F32_ISSUER_PUBLIC_KEY_EXPONENT = Convert.fromHexToBin("9F32");
		static final String _9F33_TERMINAL_CAPABILITIES = Convert.fromHexToBin("9F33");
		static final String _9F34_CVM_RESULTS = Convert.fromHexToBin("9F34");
		static final String _9F35_TERMINAL_TYPE  = Convert.fromHexToBin("9F35");
		static final String _9F36_APPLICATION_TRANSACTION_COUNTER  = Convert.fromHexToBin("9F36");
		static final String _9F7C_CUSTOMER_EXCLUSIVE_DATA  = Convert.fromHexToBin("9F7C");
		static final String _9F6E_FORM_FACTOR_INDICATOR  = Convert.fromHexToBin("9F6E");
		static final String _9F37_UNPREDICTABLE_NUMBER  = Convert.fromHexToBin("9F37");
		static final String _9F38_PDOL  = Convert.fromHexToBin("9F38");
		static final String _9F39_POS_ENTRY_MODE = Convert.fromHexToBin("9F39");
		static final String _9F40_ADD_TERMINAL_CAPABILITIES = Convert.fromHexToBin("9F40");
		static final String _9F41_TRANSACTION_SEQUENCE_COUNTER  = Convert.fromHexToBin("9F41");
		static final String _9F42_APPLICATION_CURRENCY_CODE  = Convert.fromHexToBin("9F42");
		static final String _9F44_APPLICATION_CURRENCY_EXPONENT  = Convert.fromHexToBin("9F44");
		static final String _9F45_DATA_AUTHENTICATION_CODE  = Convert.fromHexToBin("9F45");
		static final String _9F46_ICC_PUBLIC_KEY_CERTIFICATE  = Convert.fromHexToBin("9F46");
		static final String _9F47_ICC_PUBLIC_KEY_EXPONENT = Convert.fromHexToBin("9F47");
		static final String _9F48_ICC_PUBLIC_KEY_REMAINDER  = Convert.fromHexToBin("9F48");
		static final String _9F53_TRANSACTION_CATEGORY_CODE  = Convert.fromHexToBin("9F53");
		static final String _9F5B_ISSUER_SCRIPT_RESULTS  = Convert.fromHexToBin("9F5B");
		static final String _A5_FCI_PROPRIETARY_TEMPLATE = Convert.fromHexToBin("A5");
		static final String _C0_SECONDARY_PIN_BLOCK = Convert.fromHexToBin("C0");
	}

//----------------------------------------------------------------------------------------------
	protected static boolean singleByte(byte tag_1st_byte)
	{
		// The low five bits of the first byte are all set (0x1F) only when more tag bytes follow.
		// For example, 0x9F & 0x1F = 31 marks a multi-byte tag, while 0x5A & 0x1F = 0x1A marks a
		// one-byte tag.
		int byte40 = tag_1st_byte & 0x1F;
		if ( byte40 == 31 )
			return false;
		else
			return true;
	}

//----------------------------------------------------------------------------------------------
	/**
	* <p>Returns the format of the tag</p>
	* 
	* @return the format of the tag (var, numeric, cn, binary, alphanumeric (format in terms of tag ID, not the tag data)), or null if unknown
 	*/
 	public static String getFormat(String tag)
	{
		// Plain table lookup, so any ID that is not one of the eleven numeric entries yields null.
		return (String)format_ht.get(tag);
	}

	public static String getTagFromData(byte[] tagged_data, int pos)
	{
		// A null array, or a position at or past the last byte, gives null instead of an index
		// error.
		if ( tagged_data == null || pos > tagged_data.length -1 )
			return null;
		
		// A one-byte tag keeps length 1 and skips the scan below.
		int length = 1;
		if ( !singleByte(tagged_data[pos]) )
		{
			// Scans the bytes after the first until one with its high bit clear. For 9F 02 at pos
			// 0, the check at length 1 finds 0x02 as the last byte and breaks.
			for (; tagged_data.length > pos+length; ++length)
				if ( lastByte(tagged_data[pos+length]) )
					break;
			// Counts the ending byte itself, so 9F 02 gives length 2. If no ending byte was found,
			// this pushes length one past the data. For example, [9F 81] leaves the loop at length
			// 2 and reaches 3 here.
			length++;
		}
			
		// Catches both a tag cut off at the end of the data and a multi-byte first byte that is
		// the final byte, such as [9F], which gives length 2 against a data length of 1. Either
		// case returns null.
		if ( tagged_data.length < (pos+length) )
			return null;

		// Copies the length bytes from pos and returns them through Convert in string form.
		return Convert.getString(Convert.getData(tagged_data, pos, length));
	}

	protected static boolean lastByte(byte tag_byte)
	{
		// A tag byte with bit 0x80 set means another tag byte follows, and a clear bit means this
		// byte ends the tag.
		int byte80 = tag_byte & 0x80;
		if ( byte80 == 128 )
			return false;
		else
			return true;
	}

	public static void main(String args[])
	{
		// args[0] is the data as hex. The optional args[1] is the start position, which defaults
		// to 0.
		byte[] tagged_data = Convert.getData(Convert.fromHexToBin(args[0]));
		int pos = 0;
		if ( args.length > 1 )
			pos = Integer.parseInt(args[1]);

		// A null result from the parser is shown as INVALID DATA. Otherwise the tag is printed
		// back in hex.
		String tag = getTagFromData(tagged_data, pos);
		if ( tag != null )
			System.out.println("TAG = <"+Convert.fromBinToHex(tag)+">");
		else
			System.out.println("INVALID DATA");
	}
}
