/*
 * Names the tags of BER-TLV data as constant strings of raw tag bytes, maps a few of them to a
 * format code, and finds where a tag starts and ends inside a byte array. getTagFromData reads one
 * byte and asks singleByte whether the tag goes on. If it does, it asks lastByte about each
 * following byte until one ends the tag. The tag bytes come back as a string, which Tlv uses both
 * as a map key and as a byte count. The constants and the format table are filled only in static
 * initialisers.
 */
package belvidor.diners;

import java.util.Hashtable;

import belvidor.core.util.Convert;

public class Tag
{
	
	/**
	 * Each constant holds the tag's bytes converted from hex text, so it matches what
	 * getTagFromData returns and can be used directly as a key in Tlv.
	 */
	public static final String _4F_APPLICATION_IDENTIFIER	= Convert.fromHexToBin ("4F");		
	public static final String _50_APPLICATION_LABEL	= Convert.fromHexToBin ("50");			
	public static final String _57_TRACK2_EQUIVALENT_DATA	= Convert.fromHexToBin ("57");
	public static final String _5A_APPLICATION_PAN		= Convert.fromHexToBin ("5A");		
	/**
	 * Tags starting with 5F or 9F take two bytes, because those first bytes have all five low bits
	 * set; see singleByte.
	 */
	public static final String _5F20_CARDHOLDER_NAME	= Convert.fromHexToBin ("5F20");
	public static final String _5F24_APPLICATION_EXPIRY_DATE	= Convert.fromHexToBin ("5F24");
	public static final String _5F25_APPLICATION_EFFECTIVE_DATE	= Convert.fromHexToBin ("5F25");
	public static final String _5F2A_TRANSACTION_CURRENCY_CODE	= Convert.fromHexToBin ("5F2A");
	public static final String _5F28_ISSUER_COUNTRY_CODE	= Convert.fromHexToBin ("5F28");
	public static final String _5F30_SERVICE_CODE		= Convert.fromHexToBin ("5F30");
	public static final String _5F34_APPLICATION_PAN_SEQ_NR	= Convert.fromHexToBin ("5F34");
	/**
	 * Template tags such as this one wrap further TLV data in their value, which Tlv.getTlv can
	 * parse into a Tlv of its own.
	 */
	public static final String _6F_FCI_TEMPLATE		= Convert.fromHexToBin ("6F");			
	public static final String _70_AEF_DATA_TEMPLATE	= Convert.fromHexToBin ("70");			
	public static final String _71_ISSUER_SCRIPT_TEMPLATE_1	= Convert.fromHexToBin ("71");			
	public static final String _72_ISSUER_SCRIPT_TEMPLATE_2	= Convert.fromHexToBin ("72");			
	public static final String _77_RSP_MSG_TEMPLATE_FORMAT_2= Convert.fromHexToBin ("77");			
	public static final String _80_RSP_MSG_TEMPLATE_FORMAT_1= Convert.fromHexToBin ("80");		
	public static final String _82_APPLICATION_INTERCHANGE_PROFILE	= Convert.fromHexToBin ("82");
	public static final String _83_COMMAND_TEMPLATE		= Convert.fromHexToBin ("83");		
	public static final String _84_DF_NAME			= Convert.fromHexToBin ("84");		
	public static final String _87_APPLICATION_PRIORITY_INDICATOR	= Convert.fromHexToBin ("87");
	public static final String _89_AUTHORISATION_CODE	= Convert.fromHexToBin ("89");
	public static final String _8A_AUTHORIZATION_RESPONSE_CODE	= Convert.fromHexToBin ("8A");
	public static final String _8C_CDOL1			= Convert.fromHexToBin ("8C");				
	public static final String _8D_CDOL2			= Convert.fromHexToBin ("8D");				
	public static final String _8E_CVM_LIST			= Convert.fromHexToBin ("8E");			
	public static final String _8F_CA_PUBLIC_KEY_INDEX	= Convert.fromHexToBin ("8F");
	public static final String _90_ISSUER_PUBLIC_KEY_CERTIFICATE	= Convert.fromHexToBin ("90");
	public static final String _91_ISSUER_AUTHENTICATION_DATA	= Convert.fromHexToBin ("91");
	public static final String _92_ISSUER_PUBLIC_KEY_REMAINDER	= Convert.fromHexToBin ("92");
	public static final String _93_SIGNED_STATIC_APPLICATION_DATA	= Convert.fromHexToBin ("93");
	public static final String _94_APPLICATION_FILE_LOCATOR	= Convert.fromHexToBin ("94");			
	public static final String _95_TERMINAL_VERIFICATION_RESULTS	= Convert.fromHexToBin ("95");
	public static final String _9A_TRANSACTION_DATE		= Convert.fromHexToBin ("9A");		
	public static final String _9B_TRANSACTION_STATUS_INFORMATION	= Convert.fromHexToBin ("9B");
	public static final String _9C_TRANSACTION_TYPE		= Convert.fromHexToBin ("9C");			
	public static final String _9F02_AMOUNT_AUTHORIZED_NUMERIC	= Convert.fromHexToBin ("9F02");
	public static final String _9F03_AMOUNT_OTHER_NUMERIC	= Convert.fromHexToBin ("9F03");
	public static final String _9F06_APPLICATION_IDENTIFIER	= Convert.fromHexToBin ("9F06");
	public static final String _9F07_APPLICATION_USAGE_CONTROL	= Convert.fromHexToBin ("9F07");
	public static final String _9F08_APPLICATION_VERSION_NR_ICC= Convert.fromHexToBin ("9F08");
	public static final String _9F09_TERM_APPLICATION_VERSION_NR	= Convert.fromHexToBin ("9F09");
	public static final String _9F0D_ISSUER_ACTION_CODE_DEFAULT	= Convert.fromHexToBin ("9F0D");
	public static final String _9F0E_ISSUER_ACTION_CODE_DENIAL	= Convert.fromHexToBin ("9F0E");
	public static final String _9F0F_ISSUER_ACTION_CODE_ONLINE	= Convert.fromHexToBin ("9F0F");
	public static final String _9F10_ISSUER_APPLICATION_DATA	= Convert.fromHexToBin ("9F10");
	public static final String _9F13_LAST_ONLINE_ATC_REGISTER	= Convert.fromHexToBin ("9F13");
	public static final String _9F14_LOWER_CONSEC_OFFLINE_LIMIT	= Convert.fromHexToBin ("9F14");
	public static final String _9F15_MERCHANT_CATEGORY_CODE	= Convert.fromHexToBin ("9F15");
	public static final String _9F17_PIN_TRY_COUNTER	= Convert.fromHexToBin ("9F17");
	public static final String _9F1A_TERMINAL_COUNTRY_CODE	= Convert.fromHexToBin ("9F1A");
	public static final String _9F1B_TERMINAL_FLOOR_LIMIT	= Convert.fromHexToBin ("9F1B");
	public static final String _9F1C_TERMINAL_IDENTIFICATION= Convert.fromHexToBin ("9F1C");
	public static final String _9F1E_IFD_SERIAL_NUMBER	= Convert.fromHexToBin ("9F1E");
	public static final String _9F20_TRACK_2_DISCRETIONARY_DATA	= Convert.fromHexToBin ("9F20");
	public static final String _9F21_TRANSACTION_TIME	= Convert.fromHexToBin ("9F21");
	public static final String _9F23_UPPER_CONSEC_OFFLINE_LIMIT	= Convert.fromHexToBin ("9F23");
	public static final String _9F26_APPLICATION_CRYPTOGRAM	= Convert.fromHexToBin ("9F26");
	public static final String _9F27_CRYPTOGRAM_INFORMATION_DATA	= Convert.fromHexToBin ("9F27");
	public static final String _9F2D_ICC_PIN_ENCR_PUB_KEY_CERTIFICATE	= Convert.fromHexToBin ("9F2D");
	public static final String _9F2E_ICC_PIN_ENCR_PUB_KEY_EXPONENT	= Convert.fromHexToBin ("9F2E");
	public static final String _9F2F_ICC_PIN_ENCR_PUB_KEY_REMAINDER	= Convert.fromHexToBin ("9F2F");
	public static final String _9F32_ISSUER_PUBLIC_KEY_EXPONENT	= Convert.fromHexToBin ("9F32");
	public static final String _9F33_TERMINAL_CAPABILITIES	= Convert.fromHexToBin ("9F33");
	public static final String _9F34_CVM_RESULTS		= Convert.fromHexToBin ("9F34");
	public static final String _9F35_TERMINAL_TYPE		= Convert.fromHexToBin ("9F35");
	public static final String _9F36_APPLICATION_TRANSACTION_COUNTER	= Convert.fromHexToBin ("9F36");
	public static final String _9F37_UNPREDICTABLE_NUMBER	= Convert.fromHexToBin ("9F37");
	public static final String _9F38_PDOL			= Convert.fromHexToBin ("9F38");	
	public static final String _9F39_POS_ENTRY_MODE		= Convert.fromHexToBin ("9F39");
	public static final String _9F40_ADD_TERMINAL_CAPABILITIES	= Convert.fromHexToBin ("9F40");
	public static final String _9F41_TRANSACTION_SEQUENCE_COUNTER	= Convert.fromHexToBin ("9F41");
	public static final String _9F42_APPLICATION_CURRENCY_CODE	= Convert.fromHexToBin ("9F42");
	public static final String _9F44_APPLICATION_CURRENCY_EXPONENT	= Convert.fromHexToBin ("9F44");
	public static final String _9F45_DATA_AUTHENTICATION_CODE	= Convert.fromHexToBin ("9F45");
	public static final String _9F46_ICC_PUBLIC_KEY_CERTIFICATE	= Convert.fromHexToBin ("9F46");
	public static final String _9F47_ICC_PUBLIC_KEY_EXPONENT	= Convert.fromHexToBin ("9F47");
	public static final String _9F48_ICC_PUBLIC_KEY_REMAINDER	= Convert.fromHexToBin ("9F48");
	public static final String _9F53_TRANSACTION_CATEGORY_CODE	= Convert.fromHexToBin ("9F53");
	public static final String _A5_FCI_PROPRIETARY_TEMPLATE	= Convert.fromHexToBin ("A5");	
	
	

	/** Hashtable of formats associated with tags - NOT a COMPLETE list
	*/
	private static Hashtable format_ht = new Hashtable();
	/**
	 * Only the tags listed here get a format, so getFormat returns null for every other tag.
	 */
	static
	{
		format_ht.put (_5F24_APPLICATION_EXPIRY_DATE, Format.NUMERIC);
		format_ht.put (_5F25_APPLICATION_EFFECTIVE_DATE, Format.NUMERIC);
		format_ht.put (_5F2A_TRANSACTION_CURRENCY_CODE, Format.NUMERIC);
		format_ht.put (_5F28_ISSUER_COUNTRY_CODE, Format.NUMERIC);
		format_ht.put (_5F30_SERVICE_CODE, Format.NUMERIC);
		format_ht.put (_9F02_AMOUNT_AUTHORIZED_NUMERIC, Format.NUMERIC);
		format_ht.put (_9F03_AMOUNT_OTHER_NUMERIC, Format.NUMERIC);
		format_ht.put (_9F15_MERCHANT_CATEGORY_CODE, Format.NUMERIC);
		format_ht.put (_9F1A_TERMINAL_COUNTRY_CODE, Format.NUMERIC);
		format_ht.put (_9F39_POS_ENTRY_MODE, Format.NUMERIC);
		format_ht.put (_9F42_APPLICATION_CURRENCY_CODE, Format.NUMERIC);
	}
		
	
	/**
	 * Looks only at the first tag byte. Example: 0x9F & 0x1F is 0x1F, so 9F starts a multi-byte
	 * tag, while 0x5A & 0x1F is 0x1A, so 5A is a whole tag.
	 */
	protected static boolean singleByte (byte tag_1st_byte)
	{
		// low five bits all set means the tag continues in further bytes
		if ((tag_1st_byte & 0x1f) == 31) return false;
		return true;
	}
	
	/**
	 * Short codes for how a tag's value is encoded; getFormat returns one of these, taken from the
	 * format table.
	 */
	public static class Format
	{
		public static final String NUMERIC= "n";
		public static final String BINARY= "b";
		public static final String ALPHANUMERIC= "an";
		public static final String NONE= "var";
		public static final String COMPRESSED_NUMERIC= "cn";
	}
	
	/**
	 * The tag must be in the same raw-byte form as the constants. An unlisted tag gives null, and
	 * a null tag makes Hashtable throw NullPointerException.
	 */
	public static String getFormat (String tag)
	{
		return (String)format_ht.get (tag);
	}
	
	
	/**
	 * Returns null when the array is null or pos lies past its end; pos must not be negative,
	 * since a negative index makes the array access throw.
	 */
	public static String getTagFromData (byte[] tagged_data, int pos)
	{
		if (tagged_data==null || pos > tagged_data.length-1) return null;

		// For a one-byte tag the count stays at 1 and no further bytes are read.
		int length = 1;
		if ( ! singleByte (tagged_data[pos]) )
		{
			// Counts the following bytes that carry the continuation bit, stopping at the first
			// byte that ends the tag or at the end of the array; the increment after the loop adds
			// that ending byte. Example: 9F 02 stops at once with length 1, which then becomes 2,
			// giving tag 9F02; 9F 81 01 gives 3.
			for (; tagged_data.length > pos+length && ! lastByte (tagged_data[pos+length]); length++);
			length++;
		}

		// If the array ran out before an ending byte, the count reaches past the end. Example: 9F
		// 81 with nothing after gives length 3 against an array of 2, so null is returned.
		if (tagged_data.length < pos+length) return null;
		// Tlv advances its position by this string's length, so it counts on one character per tag
		// byte.
		return Convert.getString (Convert.getData (tagged_data, pos, length));
	}

	/**
	 * Example: 0x81 & 0x80 is 0x80, so another byte follows; 0x02 & 0x80 is 0, so 02 ends the tag.
	 * The mask works on signed bytes because it keeps only bit 7 of the widened value.
	 */
	protected static boolean lastByte (byte tag_byte)
	{
		// high bit set means another tag byte follows
		if ((tag_byte & 0x80) == 128) return false;
		return true;
	}

	/**
	 * Command-line check: args[0] is the data as hex text and args[1] an optional start offset;
	 * the tag is printed back as hex. A missing args[0] throws ArrayIndexOutOfBoundsException, and
	 * a non-numeric args[1] throws NumberFormatException.
	 */
	public static void main (String[] args)
	{
		byte[] tagged_data = Convert.getData (Convert.fromHexToBin(args[0]));
		int pos = 0;
		if (args.length > 1) pos = Integer.parseInt (args[1]);
		String tag = Tag.getTagFromData (tagged_data, pos);
		if (tag != null)
			System.out.println ("TAG = <" + Convert.fromBinToHex(tag) + ">");
		else
			System.out.println ("INVALID DATA");
	}
}
