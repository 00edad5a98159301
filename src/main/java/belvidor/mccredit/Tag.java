package belvidor.mccredit;

import java.util.Hashtable;

import belvidor.core.util.Convert;

/**
 * Tag related constants.
 */

public class Tag
{
  /////////////////////////////////////////////////////////////////////////////////////
  // Tag string constants
  /////////////////////////////////////////////////////////////////////////////////////

  /* Application Identifier (AID) - card   */
  public static final String _4F_APPLICATION_IDENTIFIER                 = Convert.fromHexToBin("4F");
  
  /* Application Label                     */
  public static final String _50_APPLICATION_LABEL                      = Convert.fromHexToBin("50");
  
  /* Track 2 equivalent data from chip     */
  public static final String _57_TRACK2_EQUIVALENT_DATA                 = Convert.fromHexToBin("57");
  
  /* PAN                                   */
  public static final String _5A_APPLICATION_PAN                        = Convert.fromHexToBin("5A");
  
  /* Cardholder name                       */
  public static final String _5F20_CARDHOLDER_NAME                      = Convert.fromHexToBin("5F20");
  
  /* Application expiration date           */
  public static final String _5F24_APPLICATION_EXPIRY_DATE              = Convert.fromHexToBin("5F24");
  
  /* Application effective date            */
  public static final String _5F25_APPLICATION_EFFECTIVE_DATE           = Convert.fromHexToBin("5F25");
  
  /* Transaction Currency Code             */
  public static final String _5F2A_TRANSACTION_CURRENCY_CODE            = Convert.fromHexToBin("5F2A");
  
  /* Issuer Country Code                   */
  public static final String _5F28_ISSUER_COUNTRY_CODE                  = Convert.fromHexToBin("5F28");
  
  /* Service Code                          */
  public static final String _5F30_SERVICE_CODE                         = Convert.fromHexToBin("5F30");
  
  /* PAN sequence number                   */
  public static final String _5F34_APPLICATION_PAN_SEQ_NR               = Convert.fromHexToBin("5F34");
  
  /* File Control Information (FCI) template */
  public static final String _6F_FCI_TEMPLATE                           = Convert.fromHexToBin("6F");
  
  /* Application elementary file (AEF) data template */
  public static final String _70_AEF_DATA_TEMPLATE                      = Convert.fromHexToBin("70");
  
  /**
   * Like the other constants, this holds the binary form of the hex text, not the hex text itself.
   */
  public static final String _71_ISSUER_SCRIPT_TEMPLATE_1               = Convert.fromHexToBin("71");
  
  /**
   * The first byte 0x72 has its low 5 bits at 10010, so this is a one-byte tag.
   */
  public static final String _72_ISSUER_SCRIPT_TEMPLATE_2               = Convert.fromHexToBin("72");
   
  /* Primitive response message template format 2 */
  public static final String _77_RSP_MSG_TEMPLATE_FORMAT_2              = Convert.fromHexToBin("77");
  
  /* Primitive response message template format 1 */
  public static final String _80_RSP_MSG_TEMPLATE_FORMAT_1              = Convert.fromHexToBin("80");
  
  /* Application interchange profile       */
  public static final String _82_APPLICATION_INTERCHANGE_PROFILE        = Convert.fromHexToBin("82");
  
  /* Command template                      */
  public static final String _83_COMMAND_TEMPLATE                       = Convert.fromHexToBin("83");  
  
  /* Name of Application Directory (ADF) or DF name to select */
  public static final String _84_DF_NAME                                = Convert.fromHexToBin("84");
  
  /* Application priority indicator        */
  public static final String _87_APPLICATION_PRIORITY_INDICATOR             = Convert.fromHexToBin("87");

  /* Authorisation code                    */
  public static final String _89_AUTHORISATION_CODE                     = Convert.fromHexToBin("89");
  
  /* Authorisation response code           */
  public static final String _8A_AUTHORIZATION_RESPONSE_CODE            = Convert.fromHexToBin("8A");

  /* Card risk management data object list 1 (CDOL1) */
  public static final String _8C_CDOL1                                  = Convert.fromHexToBin("8C");

  /* Card risk management data object list 2 (CDOL2) */
  public static final String _8D_CDOL2                                  = Convert.fromHexToBin("8D"); 
  
  /* CVM list                              */
  public static final String _8E_CVM_LIST                               = Convert.fromHexToBin("8E");
  
  /* CA public key index                   */
  public static final String _8F_CA_PUBLIC_KEY_INDEX                    = Convert.fromHexToBin("8F");
  
  /* Issuer public key certificate         */
  public static final String _90_ISSUER_PUBLIC_KEY_CERTIFICATE          = Convert.fromHexToBin("90");
 
  /* Issuer authentication data            */
  public static final String _91_ISSUER_AUTHENTICATION_DATA             = Convert.fromHexToBin("91");
  
  /* Issuer public key remainder           */
  public static final String _92_ISSUER_PUBLIC_KEY_REMAINDER            = Convert.fromHexToBin("92");
  
  /* Signed static application data        */
  public static final String _93_SIGNED_STATIC_APPLICATION_DATA         = Convert.fromHexToBin("93");
  
  /* Application file locator              */
  public static final String _94_APPLICATION_FILE_LOCATOR               = Convert.fromHexToBin("94");
  
  /* Terminal verification results         */
  public static final String _95_TERMINAL_VERIFICATION_RESULTS          = Convert.fromHexToBin("95");
 
  /* Transaction date                      */
  public static final String _9A_TRANSACTION_DATE                       = Convert.fromHexToBin("9A");
 
  /* Transaction status information        */
  public static final String _9B_TRANSACTION_STATUS_INFORMATION         = Convert.fromHexToBin("9B");
 
  /* Transaction type                      */
  public static final String _9C_TRANSACTION_TYPE                       = Convert.fromHexToBin("9C");

  /* Amount, authorised (numeric)          */
  public static final String _9F02_AMOUNT_AUTHORIZED_NUMERIC            = Convert.fromHexToBin("9F02");
  
  /* Amount, other (numeric)               */
  public static final String _9F03_AMOUNT_OTHER_NUMERIC                 = Convert.fromHexToBin("9F03");
  
  /* Application identifier (AID) - terminal */
  public static final String _9F06_APPLICATION_IDENTIFIER               = Convert.fromHexToBin("9F06");
  
  /* Application usage control             */
  public static final String _9F07_APPLICATION_USAGE_CONTROL            = Convert.fromHexToBin("9F07");
  
  /* Application version number, card      */
  public static final String _9F08_APPLICATION_VERSION_NR_ICC           = Convert.fromHexToBin("9F08");
  
  /* Application version number, terminal */
  public static final String _9F09_TERM_APPLICATION_VERSION_NR          = Convert.fromHexToBin("9F09");
  
  /* Issuer action code default            */
  public static final String _9F0D_ISSUER_ACTION_CODE_DEFAULT           = Convert.fromHexToBin("9F0D");
  
  /* Issuer action code denial             */
  public static final String _9F0E_ISSUER_ACTION_CODE_DENIAL            = Convert.fromHexToBin("9F0E");
  
  /* Issuer action code online             */
  public static final String _9F0F_ISSUER_ACTION_CODE_ONLINE            = Convert.fromHexToBin("9F0F");
  
  /* Issuer application data               */
  public static final String _9F10_ISSUER_APPLICATION_DATA              = Convert.fromHexToBin("9F10");
  
  /* Last online ATC register                      */
  public static final String _9F13_LAST_ONLINE_ATC_REGISTER                     = Convert.fromHexToBin("9F13");
  
  /* Lower consecutive offline limit               */
  public static final String _9F14_LOWER_CONSEC_OFFLINE_LIMIT           = Convert.fromHexToBin("9F14");
  
  /* Merchant category code                        */
  public static final String _9F15_MERCHANT_CATEGORY_CODE               = Convert.fromHexToBin("9F15");
  
  /* PIN try counter                               */
  public static final String _9F17_PIN_TRY_COUNTER                      = Convert.fromHexToBin("9F17");
  
  /* Terminal country code                         */
  public static final String _9F1A_TERMINAL_COUNTRY_CODE                = Convert.fromHexToBin("9F1A");

  /* Terminal floor limit                          */
  public static final String _9F1B_TERMINAL_FLOOR_LIMIT                 = Convert.fromHexToBin("9F1B");
 
  /* Terminal ID                           */
  public static final String _9F1C_TERMINAL_IDENTIFICATION              = Convert.fromHexToBin("9F1C");
 
  /* IFD serial number                     */
  public static final String _9F1E_IFD_SERIAL_NUMBER                    = Convert.fromHexToBin("9F1E");

  /* Track 2 discretionary data            */
  public static final String _9F20_TRACK_2_DISCRETIONARY_DATA           = Convert.fromHexToBin("9F20");
 
  /* Transaction time                      */
  public static final String _9F21_TRANSACTION_TIME                     = Convert.fromHexToBin("9F21");
  
  /* Upper consecutive offline limit       */
  public static final String _9F23_UPPER_CONSEC_OFFLINE_LIMIT           = Convert.fromHexToBin("9F23");
 
  /* Application cryptogram                 */
  public static final String _9F26_APPLICATION_CRYPTOGRAM               = Convert.fromHexToBin("9F26");
  
  /* Cryptogram information data            */
  public static final String _9F27_CRYPTOGRAM_INFORMATION_DATA          = Convert.fromHexToBin("9F27");

  /* ICC PIN encipherment public key certificate   */
  public static final String _9F2D_ICC_PIN_ENCR_PUB_KEY_CERTIFICATE     = Convert.fromHexToBin("9F2D");

  /* ICC PIN encipherment public key exponent      */ 
  public static final String _9F2E_ICC_PIN_ENCR_PUB_KEY_EXPONENT        = Convert.fromHexToBin("9F2E");

  /* ICC PIN encipherment public key remainder     */ 
  public static final String _9F2F_ICC_PIN_ENCR_PUB_KEY_REMAINDER       = Convert.fromHexToBin("9F2F");

  /* Issuer public key exponent            */
  public static final String _9F32_ISSUER_PUBLIC_KEY_EXPONENT           = Convert.fromHexToBin("9F32");

  /* Terminal capabilities                 */
  public static final String _9F33_TERMINAL_CAPABILITIES                = Convert.fromHexToBin("9F33");
  
  /* CVM results                           */
  public static final String _9F34_CVM_RESULTS                          = Convert.fromHexToBin("9F34");
 
  /* Terminal type                         */
  public static final String _9F35_TERMINAL_TYPE                        = Convert.fromHexToBin("9F35");
 
  /* Application Transaction Counter       */
  public static final String _9F36_APPLICATION_TRANSACTION_COUNTER      = Convert.fromHexToBin("9F36");
 
  /* Unpredictable number                  */
  public static final String _9F37_UNPREDICTABLE_NUMBER                 = Convert.fromHexToBin("9F37");
  
  /* Processing options data object list (PDOL) */
  public static final String _9F38_PDOL                                 = Convert.fromHexToBin("9F38");
 
  /* POS Entry Mode                        */
  public static final String _9F39_POS_ENTRY_MODE                       = Convert.fromHexToBin("9F39");

  /* Additional Terminal Capabilities      */
  public static final String _9F40_ADD_TERMINAL_CAPABILITIES            = Convert.fromHexToBin("9F40");

  /* Transaction sequence counter          */
  public static final String _9F41_TRANSACTION_SEQUENCE_COUNTER         = Convert.fromHexToBin("9F41");
  
  /* Application Currency Code          */
  public static final String _9F42_APPLICATION_CURRENCY_CODE             = Convert.fromHexToBin("9F42");
  
  /* Application Currency Exponent       */
  public static final String _9F44_APPLICATION_CURRENCY_EXPONENT      = Convert.fromHexToBin("9F44");
  
  /* Data authentication code              */
  public static final String _9F45_DATA_AUTHENTICATION_CODE             = Convert.fromHexToBin("9F45");
 
  /* ICC public key certificate            */
  public static final String _9F46_ICC_PUBLIC_KEY_CERTIFICATE           = Convert.fromHexToBin("9F46");

  /* ICC public key exponent               */
  public static final String _9F47_ICC_PUBLIC_KEY_EXPONENT              = Convert.fromHexToBin("9F47");

  /* ICC public key remainder              */
  public static final String _9F48_ICC_PUBLIC_KEY_REMAINDER             = Convert.fromHexToBin("9F48");

  /**
   * Two-byte tag: 0x9F has its low 5 bits all set, and 0x53 has bit 8 clear, so getTagFromData
   * stops after it.
   */
  public static final String _9F53_TRANSACTION_CATEGORY_CODE            = Convert.fromHexToBin("9F53");
  
  /* FCI proprietary template              */
  public static final String _A5_FCI_PROPRIETARY_TEMPLATE               = Convert.fromHexToBin("A5");
    
  /**
   * Maps a tag to its data format (see Tag.Format), for the tags whose
   * format is known.
   */
  private static Hashtable format_ht = new Hashtable();

  /**
   * Keys are binary tag strings, the same form as the constants and the result of getTagFromData,
   * so hex text such as "9F02" will not match. Only numeric tags are listed, and every other tag,
   * such as 5A or 9A, gets null from getFormat.
   */
  static
  {
    format_ht.put(_5F24_APPLICATION_EXPIRY_DATE,      Tag.Format.NUMERIC);
    format_ht.put(_5F25_APPLICATION_EFFECTIVE_DATE,   Tag.Format.NUMERIC);
    format_ht.put(_5F2A_TRANSACTION_CURRENCY_CODE,    Tag.Format.NUMERIC);
    format_ht.put(_5F28_ISSUER_COUNTRY_CODE,          Tag.Format.NUMERIC);
    format_ht.put(_5F30_SERVICE_CODE,                 Tag.Format.NUMERIC);
    format_ht.put(_9F02_AMOUNT_AUTHORIZED_NUMERIC,    Tag.Format.NUMERIC);
    format_ht.put(_9F03_AMOUNT_OTHER_NUMERIC,         Tag.Format.NUMERIC);
    format_ht.put(_9F15_MERCHANT_CATEGORY_CODE,       Tag.Format.NUMERIC);
    format_ht.put(_9F1A_TERMINAL_COUNTRY_CODE,        Tag.Format.NUMERIC);
    format_ht.put(_9F39_POS_ENTRY_MODE,               Tag.Format.NUMERIC);
    format_ht.put(_9F42_APPLICATION_CURRENCY_CODE,    Tag.Format.NUMERIC);
  }
  
  /*
   * A tag is a single byte unless the low 5 bits of its first byte are all set.
   */
  protected static boolean singleByte(byte tag_1st_byte)
  {
    // The mask keeps only the low 5 bits, so sign extension of a negative byte has no effect.
    // Example: 0x9F & 0x1F = 0x1F, a multi-byte tag, while 0x5A & 0x1F = 0x1A, a one-byte tag.
    if ((tag_1st_byte & 0x1F) == 0x1F)
      return false;
    return true;
  }

  /**
   * Holds only statics and is never instantiated.
   */
  private Tag() {}

  /**
   * Returns the format of the given tag, or null if it is not known.
   *
   * @param tag
   * @return String
   */
  public static String getFormat(String tag)
  {
    // Callers must handle null, which is returned for every tag not in format_ht.
    return (String)format_ht.get(tag);
  }

  /**
   * Returns the tag starting at the given position in tagged data, without
   * changing the data. Returns null if the data is null, the position is out
   * of range or the tag is incomplete.
   *
   * @param tagged_data
   * @param pos
   * @return String tag
   */
  public static String getTagFromData(byte[] tagged_data, int pos)
  {
    // An empty array gives null for any non-negative pos. pos is expected to be non-negative,
    // since only the upper bound is checked here.
    if (tagged_data == null || pos > tagged_data.length-1)
      return null;
    int length = 1;
    if (!singleByte(tagged_data[pos]))
    {
      // length counts the first byte and every following byte with bit 8 set. The scan also stops
      // when the data runs out.
      while (tagged_data.length > (pos + length) && !lastByte(tagged_data[pos + length]))
      {
        length++;
      }
      // Adds the final tag byte, the one with bit 8 clear. Example: for data 9F 02 at pos 0 the
      // loop does not run, length goes from 1 to 2 and the tag is 9F02. For 5F 81 01 the loop runs
      // once and length ends at 3.
      length++;
    }
    // Catches a tag that runs past the end of the data. Data of just 9F gives length 2 against 1
    // byte, and 9F 81 gives length 3 against 2 bytes, so both return null.
    if (tagged_data.length < (pos + length))
    {
      return null;
    }
    // Returns the raw tag bytes as a string, which can be compared with the constants and used as
    // a getFormat key.
    return Convert.getString(Convert.getData(tagged_data,pos,length));
  }

  /*
   * A subsequent tag byte with bit 8 clear is the last byte of the tag.
   */
  protected static boolean lastByte(byte tag_byte)
  {
    // The same mask works after sign extension: 0x81 & 0x80 stays 0x80, so any byte above 0x7F is
    // a non-final byte.
    if ((tag_byte & 0x80) == 0x80)
      return false;
    return true;
  }

  public static void main(String[] args)
  {
    // args[0] is the tagged data as hex text. args[1], if given, is the start position; otherwise
    // it is 0.
    byte[] tagged_data = Convert.getData(Convert.fromHexToBin(args[0]));
    int pos = 0;
    if ( args.length > 1)
      pos = Integer.parseInt(args[1]);
    String tag = getTagFromData(tagged_data,pos);
    // null covers null data, an out-of-range position and a tag cut off by the end of the data.
    if (tag != null)
      System.out.println("TAG = <"+Convert.fromBinToHex(tag)+">");
    else
      System.out.println("INVALID DATA");
  }

  /**
   * Short codes for tag data formats. format_ht only ever maps to NUMERIC.
   */
  public static class Format
  {
    public final static String NUMERIC = "n";
    public final static String BINARY = "b";
    public final static String ALPHANUMERIC = "an";
    public final static String NONE = "var";
    public final static String COMPRESSED_NUMERIC = "cn";
  }
}
