/*
 * Holds EMV tag identifiers as binary strings, each built by converting the hex in its name with
 * Convert.fromHexToBin. tag_ht marks some of these tags as numeric. getTagFromData reads a
 * BER-style tag from a byte array, using singleByte and lastByte to work out how many bytes the
 * tag spans, and returns those bytes as a string. getFormat looks up a tag's format code. main is
 * a command-line check that prints the tag found at an offset in hex input. Format lists format
 * codes, and tag_ht uses only "n".
 */
package belvidor.lukas;

import java.util.Hashtable;

import belvidor.core.util.Convert;

public class Tag
    {
        /**
         * Each constant is the tag's raw bytes held in a String. "4F" becomes one character, and
         * four-digit names such as "5F20" become two.
         */
        public static final String _4F_APPLICATION_IDENTIFIER                 = Convert.fromHexToBin("4F");
        public static final String _50_APPLICATION_LABEL                      = Convert.fromHexToBin("50");
        public static final String _57_TRACK2_EQUIVALENT_DATA                 = Convert.fromHexToBin("57");
        public static final String _5A_APPLICATION_PAN                        = Convert.fromHexToBin("5A");
        /**
         * 0x5F has all five low bits set, so singleByte treats 5F20 as multi-byte. getTagFromData
         * then also reads 0x20, whose clear high bit ends the tag, giving a length of 2.
         */
        public static final String _5F20_CARDHOLDER_NAME                      = Convert.fromHexToBin("5F20");
        public static final String _5F24_APPLICATION_EXPIRY_DATE              = Convert.fromHexToBin("5F24");
        public static final String _5F25_APPLICATION_EFFECTIVE_DATE           = Convert.fromHexToBin("5F25");
        public static final String _5F2A_TRANSACTION_CURRENCY_CODE            = Convert.fromHexToBin("5F2A");
        public static final String _5F28_ISSUER_COUNTRY_CODE                  = Convert.fromHexToBin("5F28");
        public static final String _5F30_SERVICE_CODE                         = Convert.fromHexToBin("5F30");
        public static final String _5F34_APPLICATION_PAN_SEQ_NR               = Convert.fromHexToBin("5F34");
        public static final String _6F_FCI_TEMPLATE                           = Convert.fromHexToBin("6F");
        public static final String _70_AEF_DATA_TEMPLATE                      = Convert.fromHexToBin("70");
        public static final String _71_ISSUER_SCRIPT_TEMPLATE_1               = Convert.fromHexToBin("71");
        public static final String _72_ISSUER_SCRIPT_TEMPLATE_2               = Convert.fromHexToBin("72");
        public static final String _77_RSP_MSG_TEMPLATE_FORMAT_2              = Convert.fromHexToBin("77");
        public static final String _80_RSP_MSG_TEMPLATE_FORMAT_1              = Convert.fromHexToBin("80");
        public static final String _82_APPLICATION_INTERCHANGE_PROFILE        = Convert.fromHexToBin("82");
        public static final String _83_COMMAND_TEMPLATE                       = Convert.fromHexToBin("83");
        public static final String _84_DF_NAME                                = Convert.fromHexToBin("84");
        public static final String _87_APPLICATION_PRIORITY_INDICATOR         = Convert.fromHexToBin("87");
        public static final String _89_AUTHORISATION_CODE                     = Convert.fromHexToBin("89");
        public static final String _8A_AUTHORIZATION_RESPONSE_CODE            = Convert.fromHexToBin("8A");
        public static final String _8C_CDOL1                                  = Convert.fromHexToBin("8C");
        public static final String _8D_CDOL2                                  = Convert.fromHexToBin("8D");
        public static final String _8E_CVM_LIST                               = Convert.fromHexToBin("8E");
        public static final String _8F_CA_PUBLIC_KEY_INDEX                    = Convert.fromHexToBin("8F");
        public static final String _90_ISSUER_PUBLIC_KEY_CERTIFICATE          = Convert.fromHexToBin("90");
        public static final String _91_ISSUER_AUTHENTICATION_DATA             = Convert.fromHexToBin("91");
        public static final String _92_ISSUER_PUBLIC_KEY_REMAINDER            = Convert.fromHexToBin("92");
        public static final String _93_SIGNED_STATIC_APPLICATION_DATA         = Convert.fromHexToBin("93");
        public static final String _94_APPLICATION_FILE_LOCATOR               = Convert.fromHexToBin("94");
        public static final String _95_TERMINAL_VERIFICATION_RESULTS          = Convert.fromHexToBin("95");
        public static final String _9A_TRANSACTION_DATE                       = Convert.fromHexToBin("9A");
        public static final String _9B_TRANSACTION_STATUS_INFORMATION         = Convert.fromHexToBin("9B");
        public static final String _9C_TRANSACTION_TYPE                       = Convert.fromHexToBin("9C");
        public static final String _9F02_AMOUNT_AUTHORIZED_NUMERIC            = Convert.fromHexToBin("9F02");
        public static final String _9F03_AMOUNT_OTHER_NUMERIC                 = Convert.fromHexToBin("9F03");
        public static final String _9F06_APPLICATION_IDENTIFIER               = Convert.fromHexToBin("9F06");
        public static final String _9F07_APPLICATION_USAGE_CONTROL            = Convert.fromHexToBin("9F07");
        public static final String _9F08_APPLICATION_VERSION_NR_ICC           = Convert.fromHexToBin("9F08");
        public static final String _9F09_TERM_APPLICATION_VERSION_NR          = Convert.fromHexToBin("9F09");
        public static final String _9F0D_ISSUER_ACTION_CODE_DEFAULT           = Convert.fromHexToBin("9F0D");
        public static final String _9F0E_ISSUER_ACTION_CODE_DENIAL            = Convert.fromHexToBin("9F0E");
        public static final String _9F0F_ISSUER_ACTION_CODE_ONLINE            = Convert.fromHexToBin("9F0F");
        public static final String _9F10_ISSUER_APPLICATION_DATA              = Convert.fromHexToBin("9F10");
        public static final String _9F13_LAST_ONLINE_ATC_REGISTER             = Convert.fromHexToBin("9F13");
        public static final String _9F14_LOWER_CONSEC_OFFLINE_LIMIT           = Convert.fromHexToBin("9F14");
        public static final String _9F15_MERCHANT_CATEGORY_CODE               = Convert.fromHexToBin("9F15");
        public static final String _9F17_PIN_TRY_COUNTER                      = Convert.fromHexToBin("9F17");
        public static final String _9F1A_TERMINAL_COUNTRY_CODE                = Convert.fromHexToBin("9F1A");
        public static final String _9F1B_TERMINAL_FLOOR_LIMIT                 = Convert.fromHexToBin("9F1B");
        public static final String _9F1C_TERMINAL_IDENTIFICATION              = Convert.fromHexToBin("9F1C");
        public static final String _9F1E_IFD_SERIAL_NUMBER                    = Convert.fromHexToBin("9F1E");
        public static final String _9F20_TRACK_2_DISCRETIONARY_DATA           = Convert.fromHexToBin("9F20");
        public static final String _9F21_TRANSACTION_TIME                     = Convert.fromHexToBin("9F21");
        public static final String _9F23_UPPER_CONSEC_OFFLINE_LIMIT           = Convert.fromHexToBin("9F23");
        public static final String _9F26_APPLICATION_CRYPTOGRAM               = Convert.fromHexToBin("9F26");
        public static final String _9F27_CRYPTOGRAM_INFORMATION_DATA          = Convert.fromHexToBin("9F27");
        public static final String _9F2D_ICC_PIN_ENCR_PUB_KEY_CERTIFICATE     = Convert.fromHexToBin("9F2D");
        public static final String _9F2E_ICC_PIN_ENCR_PUB_KEY_EXPONENT        = Convert.fromHexToBin("9F2E");
        public static final String _9F2F_ICC_PIN_ENCR_PUB_KEY_REMAINDER       = Convert.fromHexToBin("9F2F");
        public static final String _9F32_ISSUER_PUBLIC_KEY_EXPONENT           = Convert.fromHexToBin("9F32");
        public static final String _9F33_TERMINAL_CAPABILITIES                = Convert.fromHexToBin("9F33");
        public static final String _9F34_CVM_RESULTS                          = Convert.fromHexToBin("9F34");
        public static final String _9F35_TERMINAL_TYPE                        = Convert.fromHexToBin("9F35");
        public static final String _9F36_APPLICATION_TRANSACTION_COUNTER      = Convert.fromHexToBin("9F36");
        public static final String _9F37_UNPREDICTABLE_NUMBER                 = Convert.fromHexToBin("9F37");
        public static final String _9F38_PDOL                                 = Convert.fromHexToBin("9F38");
        public static final String _9F39_POS_ENTRY_MODE                       = Convert.fromHexToBin("9F39");
        public static final String _9F40_ADD_TERMINAL_CAPABILITIES            = Convert.fromHexToBin("9F40");
        public static final String _9F41_TRANSACTION_SEQUENCE_COUNTER         = Convert.fromHexToBin("9F41");
        public static final String _9F42_APPLICATION_CURRENCY_CODE            = Convert.fromHexToBin("9F42");
        public static final String _9F44_APPLICATION_CURRENCY_EXPONENT        = Convert.fromHexToBin("9F44");
        public static final String _9F45_DATA_AUTHENTICATION_CODE             = Convert.fromHexToBin("9F45");
        public static final String _9F46_ICC_PUBLIC_KEY_CERTIFICATE           = Convert.fromHexToBin("9F46");
        public static final String _9F47_ICC_PUBLIC_KEY_EXPONENT              = Convert.fromHexToBin("9F47");
        public static final String _9F48_ICC_PUBLIC_KEY_REMAINDER             = Convert.fromHexToBin("9F48");
        public static final String _9F53_TRANSACTION_CATEGORY_CODE            = Convert.fromHexToBin("9F53");
        /**
         * 0xA5 & 0x1F is 0x05, so A5 is a single-byte tag even though its high bit is set.
         */
        public static final String _A5_FCI_PROPRIETARY_TEMPLATE               = Convert.fromHexToBin("A5");
    	//----------------------------------------------------------------------------------------------
    	// data format - tags with a known data format
    	//----------------------------------------------------------------------------------------------
    	private static Hashtable tag_ht = new Hashtable();
    	
    	/**
    	 * Static initializers run in textual order, so this block runs after the tag constants and
    	 * tag_ht have been set. If it were placed above them, put would get a null key or a null
    	 * table and throw NullPointerException. Only these eleven tags get an entry, all "n". Any
    	 * other tag, such as 9F10, has none.
    	 */
    	static
    	{
    		tag_ht.put(_5F24_APPLICATION_EXPIRY_DATE, "n");
    		tag_ht.put(_5F25_APPLICATION_EFFECTIVE_DATE, "n");
    		tag_ht.put(_5F2A_TRANSACTION_CURRENCY_CODE, "n");
    		tag_ht.put(_5F28_ISSUER_COUNTRY_CODE, "n");
    		tag_ht.put(_5F30_SERVICE_CODE, "n");
    		tag_ht.put(_9F02_AMOUNT_AUTHORIZED_NUMERIC, "n");
    		tag_ht.put(_9F03_AMOUNT_OTHER_NUMERIC, "n");
    		tag_ht.put(_9F15_MERCHANT_CATEGORY_CODE, "n");
    		tag_ht.put(_9F1A_TERMINAL_COUNTRY_CODE, "n");
    		tag_ht.put(_9F39_POS_ENTRY_MODE, "n");
    		tag_ht.put(_9F42_APPLICATION_CURRENCY_CODE, "n");
    	}
    	
    	//----------------------------------------------------------------------------------------------
    	// Is the tag starting with this byte a single byte tag (low five bits not all set).
    	//----------------------------------------------------------------------------------------------
    	protected static boolean singleByte (byte tag_1st_byte)
    	{
    		// 0x1F masks the low five bits, and all five set means more tag bytes follow. For
    		// example, 0x9F & 0x1F = 0x1F gives multi-byte, while 0x82 & 0x1F = 0x02 gives
    		// single-byte.
    		if ((tag_1st_byte & 0x1F) != 0x1F)
    		{
    			return true;
    		}
    		return false;
    	}
    	//------------------------------------------------------------------------------------------
    	// Get the data format of a tag, or null if none is known.
    	//------------------------------------------------------------------------------------------
    	public static String getFormat(String tag)
    	{
    		// The cast is needed because tag_ht is a raw Hashtable. An unknown tag returns null,
    		// while a null tag makes Hashtable.get throw NullPointerException.
    		return((String)tag_ht.get(tag));
    	}
    	//----------------------------------------------------------------------------------------------
    	// Extract the tag from a byte stream.
    	// (starting at pos, go until the high bit of a following byte is not set.)
    	//----------------------------------------------------------------------------------------------
    	public static String getTagFromData(byte[] tagged_data, int pos)
    	{
    		// Returns null when there is no array or pos is past the last byte.
    		if (tagged_data == null || (pos > (tagged_data.length - 1)))
    		{
    			return null;
    		}
    		
    		int lgth = 1;
    		if (!singleByte(tagged_data[pos]))
    		{
    			// multi byte tag
    			while ((tagged_data.length > (pos + lgth)) && !lastByte(tagged_data[pos + lgth]))
    			{
    				// Each following byte with its high bit set extends the tag. The loop stops at
    				// the first byte whose high bit is clear, or at the end of the array.
    				lgth++;
    			}
    			// This counts the byte that ended the loop. For 9F 02 at pos 0, the loop never
    			// runs and lgth becomes 2. For 9F 81 05, 0x81 raises lgth to 2, 0x05 stops the
    			// loop, and this step makes it 3.
    			lgth++;
    		}
    		// If the data ran out before a last byte was found, lgth still went one past the end.
    		// For example, a lone 9F at the end gives lgth 2 with one byte left, so this returns
    		// null.
    		if (tagged_data.length < pos + lgth)
    		{
    			return null;
    		}
    		else
    		{
    			// The lgth tag bytes are copied out and returned as a string through
    			// Convert.getString.
    			return Convert.getString(Convert.getData(tagged_data, pos, lgth));
    		}
    	}
    	//------------------------------------------------------------------------------------------
    	// Is the byte tag_byte marked as the last in a multi byte tag.
    	//------------------------------------------------------------------------------------------
    	protected static boolean lastByte(byte tag_byte)
    	{
    		// A clear high bit (0x80) ends a multi-byte tag. For example, 0x02 ends it, while 0x81
    		// means another byte follows.
    		if ((tag_byte & 0x80) != 0x80)
    		{
    			return true;
    		}
    		return false;
    	}
    	//------------------------------------------------------------------------------------------
    	public static void main(String args[])
    	{
    		// args[0] must be present and hold hex text. With no arguments, this throws
    		// ArrayIndexOutOfBoundsException.
    		byte[] tagged_data = Convert.getData(Convert.fromHexToBin(args[0]));
    		int pos = 0;
    		if (args.length > 1)
    		{
    			// The optional second argument is a byte offset. Integer.parseInt throws
    			// NumberFormatException for non-numeric text.
    			pos = Integer.parseInt(args[1]);
    		}
    		
    		String tag = getTagFromData(tagged_data, pos);
    		if (tag != null)
    		{
    			// The tag is converted back to hex for display. For example, input 5F2A0209 at
    			// offset 0 prints the two bytes 5F 2A.
    			System.out.println("TAG = <" + Convert.fromBinToHex(tag) + ">");
    		}
    		else
    		{
    			// This is printed both when the offset is past the data and when a multi-byte tag
    			// runs off the end.
    			System.out.println("INVALID DATA");
    		}
   		}
   		//------------------------------------------------------------------------------------------
   		public static class Format
   		{
			/**
			 * These codes are what getFormat results can be compared against. Of them, only
			 * NUMERIC's value appears in tag_ht.
			 */
			public static final String NUMERIC            = "n";
			public static final String BINARY             = "b";
			public static final String ALPHANUMERIC       = "an";
			public static final String NONE               = "var";
			public static final String COMPRESSED_NUMERIC = "cn";
		}
	}
