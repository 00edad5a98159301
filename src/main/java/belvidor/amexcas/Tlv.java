package belvidor.amexcas;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.message.IMessage;
import belvidor.core.util.Convert;

/**
 * Implementation of the TLV (tag, length, value) standard.
 * <P>
 * Conceptually, this TLV data structure is a table of TLV items, where a tag
 * may have more than one value.
 * <p>
 * The format of a formatted version of the internal data structure, with
 * respect to hexadecimal values, is:
 * 
 * <pre>
 * [tag_hex] + &quot;\t&quot; + [length_hex] + &quot;\t&quot; + message_hex + &quot;\n&quot;
 * </pre>
 * 
 */
public class Tlv implements IMessage
{
  /* an XTlvExtractError instance will contain the interchange_context */
  private InterchangeContext interchange_context;

  /**
   * Maps each tag to a Vector of its values, kept in the order they were added. Every stored
   * Vector holds at least one element, because putField ignores null values and putFields ignores
   * empty vectors. getField and getTlv rely on this when they read element 0. Hashtable keeps no
   * key order, so tags may be written out in a different order from the one they were parsed or
   * put in.
   */
  private Hashtable values_ht = new Hashtable();

  private static final String START_MARKER = "[";

  private static final String END_MARKER = "]";

  private static final String DELIMITER = "\t";

  private static final String NEW_LINE = "\n";

  /**
   * Lengths up to 127 fit in one length byte whose high bit is clear.
   */
  private static final int _127_ONE_BYTE_LIMIT = 127;

  /**
   * Lengths above this need two length bytes after the 82 prefix.
   */
  private static final int _255_TWO_BYTES = 255;

  /**
   * A prefix with the high bit set whose low four bits give the number of length bytes that
   * follow, as fromMsg decodes it.
   */
  private static final String _81_ONE_BYTE_IN_LENGTH_FIELD = "81";

  private static final String _82_TWO_BYTES_IN_LENGTH_FIELD = "82";

  /**
   * Implement the IMessage interface.
   */
  @Override
  public byte[] toMsg()
  {

    // Writes tag, length field and value for every stored value, so a tag with several values is
    // repeated once per value. The length is taken from value.length(), so each character must
    // stand for one byte. Returns null rather than an empty array when nothing is held.
    String tlv_string = new String();
    String tag = null;
    Enumeration en = values_ht.keys();
    while(en.hasMoreElements())
    {
      String value = null;
      int length = 0;
      tag = (String)en.nextElement();
      Object object = values_ht.get(tag);
      if(object instanceof String)
      {
        value = (String)object;
        length = value.length();
        tlv_string = tlv_string + tag + getLengthString(length) + value;
      }
      else if(object instanceof Vector)
      {
        Vector vector = (Vector)object;
        for(Enumeration v = vector.elements(); v.hasMoreElements();)
        {
          value = (String)v.nextElement();
          length = value.length();
          tlv_string = tlv_string + tag + getLengthString(length) + value;
        }
      }
    }

    if(null != tlv_string && tlv_string.length() > 0)
    {
      return Convert.getData(tlv_string);
    }
    else
    {
      return null;
    }
  }

  /**
   * Is the field with the tag, tag, set in this object?.
   * 
   * @param tag
   *          The tlv tag identifying the field we are looking for.
   * @return true if the tag field has been set. Note, if the field is empty, it
   *         is still seen as being set.
   */
  public boolean isFieldSet(String tag)
  {
    // Any stored Vector counts, even one whose only value is an empty string.
    Vector vals = (Vector)values_ht.get(tag);
    if(null != vals)
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  /**
   * toString() in hex representation.
   */
  @Override
  public String toString()
  {
    return Convert.fromBinToHex(Convert.getString(this.toMsg()));
  }

  /**
   * Create an empty Tlv instance.
   */
  public Tlv(InterchangeContext interchange_context)
  {
    this.interchange_context = interchange_context;
  }

  /**
   * Constructs a Tlv instance. See fromMsg() for a definition of format and
   * exceptions.
   */
  public Tlv(String data_str,InterchangeContext interchange_context)
    throws XTlvExtractError
  {
    this.interchange_context = interchange_context;
    this.fromMsg(Convert.getData(data_str));
  }

  /**
   * Encodes a value length as its binary length field. For example, a length of 10 gives the
   * single byte 0x0A. Lengths of 128 to 255 get 0x81 and one byte, and larger lengths get 0x82 and
   * two bytes.
   */
  private String getLengthString(int length)
  {

    String length_string;
    if(length > _127_ONE_BYTE_LIMIT)
    {

      if(length > _255_TWO_BYTES)
      {
        length_string = _82_TWO_BYTES_IN_LENGTH_FIELD
          + Convert.fromIntToMsgType(length);
      }
      else
      {
        // The first two characters of the converted length are dropped, so only one length byte
        // follows the 81 prefix.
        length_string = _81_ONE_BYTE_IN_LENGTH_FIELD
          + Convert.fromIntToMsgType(length).substring(2);
      }

      length_string = Convert.fromHexToBin(length_string);
    }
    else
    {
      // Below 128 the length is written directly as one character.
      length_string = "" + (char)length;
    }
    return length_string;
  }

  /**
   * Number of unique tags in this Tlv instance.
   */
  public int size()
  {
    return values_ht.size();
  }

  /**
   * Add values to the tag, tag. The values formatting must be as specified in
   * fromMsg().
   * 
   * @param tag
   *          the tag whose values must be set
   * @param values
   *          A vector of objects of type java.lang.String. Each of these values
   *          must be formatted as specified in fromMsg().
   */
  public void putFields(String tag,Vector values)
  {
    // A null or empty vector adds nothing and does not create the tag, which keeps every stored
    // Vector non-empty.
    if(null == values || values.isEmpty())
    {
      return;
    }

    // New values are appended after any already held for the tag.
    Vector our_vals = (Vector)values_ht.get(tag);
    if(null == our_vals)
    {
      our_vals = new Vector();
      values_ht.put(tag,our_vals);
    }

    for(Enumeration enumeration = values.elements(); enumeration
      .hasMoreElements();)
    {
      our_vals.addElement(enumeration.nextElement());
    }
  }

  /**
   * A list of all the values for the field with the tag, tag.
   * 
   * @param tag
   *          The tlv tag identifying the field we are looking for.
   * @return The values set against the tag. null if tag not set.
   */
  public Vector getFields(String tag)
  {
    Vector our_vals = (Vector)values_ht.get(tag);
    if(null == our_vals)
    {
      return null;
    }

    // The caller gets a new Vector, so adding or removing elements in it does not change this Tlv.
    Vector return_vals = new Vector();

    for(Enumeration enumeration = our_vals.elements(); enumeration
      .hasMoreElements();)
    {
      return_vals.addElement(enumeration.nextElement());
    }

    return return_vals;
  }

  /**
   * All the tags currently held in this TLV instance.
   */
  public Enumeration tags()
  {
    // Enumerates the live key set, in no particular order.
    return values_ht.keys();
  }

  /**
   * Add a value to the tag, tag. The values formatting must be as specified in
   * fromMsg().
   * 
   * @param tag
   *          the tag that must be set
   * @param value
   *          format must be as specified in fromMsg().
   */
  public void putField(String tag,String value)
  {
    // A null value is ignored entirely, so the tag is not created for it.
    if(null != value)
    {
      Vector vals = (Vector)values_ht.get(tag);
      if(null == vals)
      {
        vals = new Vector();
        values_ht.put(tag,vals);
      }
      vals.addElement(value);
    }
  }

  /**
   * get the 0'th value for the field with the tag, tag.
   * 
   * @param tag
   *          The tag whose 0'th value must be got
   * @return The 0'th value set against the tag. null if tag not set.
   */
  public String getField(String tag)
  {
    Vector vals = (Vector)values_ht.get(tag);
    if(null != vals)
    {
      return (String)vals.elementAt(0);
    }
    return null;
  }

  /**
   * get the 0'th value for the field with the tag, tag as if it contains a TLV
   * message.
   * 
   * @param tag
   *          The tag whose value(s) must be got.
   * @return A Tlv instance using the 0'th value found against tag as a TLV
   *         string. If tag not found, we return null. This is handy if the tlv
   *         tag refers to another TLV.
   */
  public Tlv getTlv(String tag) throws XTlvExtractError
  {
    Vector vals = (Vector)values_ht.get(tag);
    if(null != vals)
    {
      // Only the first value is parsed as nested TLV, and a parse failure comes back as
      // XTlvExtractError.
      return new Tlv((String)vals.elementAt(0),interchange_context);
    }
    return null;
  }

  /**
   * Sets data in the calling Tlv object from data in the TLV parameter.
   * Previously held values are discarded.
   * 
   * @param data
   *          Must be of the form
   *          
   *          <pre>
   *  tag1+len+value+tag2+len+value+...+tagN+len+value.
   *  </pre>
   * 
   *          Tag formatting is consistent with the Tag.getTagFromData() method.
   *          len is the length of value: either one byte, or a byte whose low
   *          four bits give the number of length bytes that follow it.
   * @return The position in data up to which it has been parsed.
   * @throws XTlvExtractError -
   *           If for some reason we cannot set the data from the TLV parameter
   *           - invalid tag formatting, invalid length field, invalid value
   *           field, etc.
   */
  public int fromMsg(byte[] data) throws XTlvExtractError
  {
    /* discard any values held before */
    values_ht.clear();

    // Each pass reads one tag, its length field and its value. Every read is bounds-checked, so
    // the loop either throws or ends with pos exactly at data.length. Empty data returns 0 with
    // nothing held. A tag that repeats in data gets one more value appended.
    int pos = 0;

    String tag = null;
    int length = 0;
    String value = null;

    while(pos < data.length)
    {
      /* tag */
      tag = Tag.getTagFromData(data,pos);
      if(null == tag)
      {
        throw new XTlvExtractError(data,interchange_context);
      }

      /* skip past the tag */
      pos += tag.length();

      /* make sure pos is pointing at the length field. */
      if(pos + 1 > data.length)
      {
        throw new XTlvExtractError(data,interchange_context);
      }

      /* get the length */
      length = data[pos++];

      /*
       * if the length field is longer than one byte, the low bits of its first
       * byte tell us how many bytes follow to make up the length.
       */
      if(length < 0)
      {
        // Java bytes are signed, so a negative first byte has its high bit set. For example, 0x82
        // 0x01 0x2C means two length bytes follow, giving 0x012C = 300. A first byte of 0x80 means
        // no length bytes follow, which gives a length of 0.
        int len_length = (0x0F & length);

        /* make sure the length bytes are present. */
        if(pos + len_length > data.length)
        {
          throw new XTlvExtractError(this.interchange_context);
        }

        byte[] length_bytes = Convert.getData(data,pos,len_length);

        length = 0;
        for(int i = 0; i < len_length; i++,pos++)
        {
          /* the length must fit in a non-negative int */
          if(length > (Integer.MAX_VALUE >> 8))
          {
            // The check runs before the shift, so the accumulated length can never overflow into a
            // negative int.
            throw new XTlvExtractError(data,interchange_context);
          }
          // The 0xFF mask stops sign extension of bytes 0x80 and above.
          length = (length << 8) | (length_bytes[i] & 0xFF);
        }
      }

      /* value */
      if(length < 0 || length > data.length - pos)
      {
        // The length is compared with data.length - pos rather than pos + length, so a large
        // length cannot overflow the sum.
        throw new XTlvExtractError(data,interchange_context);
      }

      // The value is kept as a String over its raw bytes, the same form toMsg writes back.
      value = Convert.getString(Convert.getData(data,pos,length));
      pos += length;

      /* add to this tlv object */
      this.putField(tag,value);
    }
    return pos;
  }

  /**
   * Is the TLV structure's internal data empty?.
   * 
   * @return true if the TLV is empty, false if not - the TLV contains some TLV
   *         data
   */
  public boolean isEmpty()
  {
    return values_ht.isEmpty();
  }

  /**
   * Formatted TLV data structure as String, meant for viewing not for
   * processing.
   * 
   * @return A formatted TLV structure as String where all hex values i.e. tag,
   *         length, value will be in hexadecimal representation.
   */
  public String toFormattedString()
  {
    // Writes one line per value: the hex tag and hex length field in brackets, then the hex value.
    // For example, a three-byte value under tag 9A gives [9A<tab>03]<tab> followed by six hex
    // digits.
    String tlv_string = new String();
    Enumeration en = values_ht.keys();

    while(en.hasMoreElements())
    {
      String tag = (String)en.nextElement();
      Vector vals = (Vector)this.values_ht.get(tag);
      for(Enumeration val_enum = vals.elements(); val_enum.hasMoreElements();)
      {
        String value = (String)val_enum.nextElement();
        int length = value.length();
        tlv_string += START_MARKER + Convert.fromBinToHex(tag) + DELIMITER
          + Convert.fromBinToHex(getLengthString(length)) + END_MARKER
          + DELIMITER + Convert.fromBinToHex(value) + NEW_LINE;
      }
    }

    return tlv_string;
  }

  /** Tag information */
  public static class Tag
  {
    /** table of tag formats */
    private static Hashtable format_ht = new Hashtable();

    /**
     * Standard tags
     */
    public static final String _4F_APPLICATION_IDENTIFIER = Convert
      .fromHexToBin("4F");

    public static final String _50_APPLICATION_LABEL = Convert
      .fromHexToBin("50");

    public static final String _57_TRACK2_EQUIVALENT_DATA = Convert
      .fromHexToBin("57");

    public static final String _5A_APPLICATION_PAN = Convert
      .fromHexToBin("5A");

    public static final String _5F20_CARDHOLDER_NAME = Convert
      .fromHexToBin("5F20");

    public static final String _5F24_APPLICATION_EXPIRY_DATE = Convert
      .fromHexToBin("5F24");

    public static final String _5F25_APPLICATION_EFFECTIVE_DATE = Convert
      .fromHexToBin("5F25");

    public static final String _5F2A_TRANSACTION_CURRENCY_CODE = Convert
      .fromHexToBin("5F2A");

    public static final String _5F28_ISSUER_COUNTRY_CODE = Convert
      .fromHexToBin("5F28");

    public static final String _5F30_SERVICE_CODE = Convert.fromHexToBin("5F30");

    public static final String _5F34_APPLICATION_PAN_SEQ_NR = Convert
      .fromHexToBin("5F34");

    public static final String _6F_FCI_TEMPLATE = Convert.fromHexToBin("6F");

    public static final String _70_AEF_DATA_TEMPLATE = Convert
      .fromHexToBin("70");

    public static final String _71_ISSUER_SCRIPT_TEMPLATE_1 = Convert
      .fromHexToBin("71");

    public static final String _72_ISSUER_SCRIPT_TEMPLATE_2 = Convert
      .fromHexToBin("72");

    public static final String _77_RSP_MSG_TEMPLATE_FORMAT_2 = Convert
      .fromHexToBin("77");

    public static final String _80_RSP_MSG_TEMPLATE_FORMAT_1 = Convert
      .fromHexToBin("80");

    public static final String _82_APPLICATION_INTERCHANGE_PROFILE = Convert
      .fromHexToBin("82");

    public static final String _83_COMMAND_TEMPLATE = Convert
      .fromHexToBin("83");

    public static final String _84_DF_NAME = Convert.fromHexToBin("84");

    public static final String _87_APPLICATION_PRIORITY_INDICATOR = Convert
      .fromHexToBin("87");

    public static final String _89_AUTHORISATION_CODE = Convert
      .fromHexToBin("89");

    public static final String _8A_AUTHORIZATION_RESPONSE_CODE = Convert
      .fromHexToBin("8A");

    public static final String _8C_CDOL1 = Convert.fromHexToBin("8C");

    public static final String _8D_CDOL2 = Convert.fromHexToBin("8D");

    public static final String _8E_CVM_LIST = Convert.fromHexToBin("8E");

    public static final String _8F_CA_PUBLIC_KEY_INDEX = Convert
      .fromHexToBin("8F");

    public static final String _90_ISSUER_PUBLIC_KEY_CERTIFICATE = Convert
      .fromHexToBin("90");

    public static final String _91_ISSUER_AUTHENTICATION_DATA = Convert
      .fromHexToBin("91");

    public static final String _92_ISSUER_PUBLIC_KEY_REMAINDER = Convert
      .fromHexToBin("92");

    public static final String _93_SIGNED_STATIC_APPLICATION_DATA = Convert
      .fromHexToBin("93");

    public static final String _94_APPLICATION_FILE_LOCATOR = Convert
      .fromHexToBin("94");

    public static final String _95_TERMINAL_VERIFICATION_RESULTS = Convert
      .fromHexToBin("95");

    public static final String _9A_TRANSACTION_DATE = Convert
      .fromHexToBin("9A");

    public static final String _9B_TRANSACTION_STATUS_INFORMATION = Convert
      .fromHexToBin("9B");

    public static final String _9C_TRANSACTION_TYPE = Convert
      .fromHexToBin("9C");

    public static final String _9F02_AMOUNT_AUTHORIZED_NUMERIC = Convert
      .fromHexToBin("9F02");

    public static final String _9F03_AMOUNT_OTHER_NUMERIC = Convert
      .fromHexToBin("9F03");

    public static final String _9F06_APPLICATION_IDENTIFIER = Convert
      .fromHexToBin("9F06");

    public static final String _9F07_APPLICATION_USAGE_CONTROL = Convert
      .fromHexToBin("9F07");

    public static final String _9F08_APPLICATION_VERSION_NR_ICC = Convert
      .fromHexToBin("9F08");

    public static final String _9F09_TERM_APPLICATION_VERSION_NR = Convert
      .fromHexToBin("9F09");

    public static final String _9F0D_ISSUER_ACTION_CODE_DEFAULT = Convert
      .fromHexToBin("9F0D");

    public static final String _9F0E_ISSUER_ACTION_CODE_DENIAL = Convert
      .fromHexToBin("9F0E");

    public static final String _9F0F_ISSUER_ACTION_CODE_ONLINE = Convert
      .fromHexToBin("9F0F");

    public static final String _9F10_ISSUER_APPLICATION_DATA = Convert
      .fromHexToBin("9F10");

    public static final String _9F13_LAST_ONLINE_ATC_REGISTER = Convert
      .fromHexToBin("9F13");

    public static final String _9F14_LOWER_CONSEC_OFFLINE_LIMIT = Convert
      .fromHexToBin("9F14");

    public static final String _9F15_MERCHANT_CATEGORY_CODE = Convert
      .fromHexToBin("9F15");

    public static final String _9F17_PIN_TRY_COUNTER = Convert
      .fromHexToBin("9F17");

    public static final String _9F1A_TERMINAL_COUNTRY_CODE = Convert
      .fromHexToBin("9F1A");

    public static final String _9F1B_TERMINAL_FLOOR_LIMIT = Convert
      .fromHexToBin("9F1B");

    public static final String _9F1C_TERMINAL_IDENTIFICATION = Convert
      .fromHexToBin("9F1C");

    public static final String _9F1E_IFD_SERIAL_NUMBER = Convert
      .fromHexToBin("9F1E");

    public static final String _9F20_TRACK_2_DISCRETIONARY_DATA = Convert
      .fromHexToBin("9F20");

    public static final String _9F21_TRANSACTION_TIME = Convert
      .fromHexToBin("9F21");

    public static final String _9F23_UPPER_CONSEC_OFFLINE_LIMIT = Convert
      .fromHexToBin("9F23");

    public static final String _9F26_APPLICATION_CRYPTOGRAM = Convert
      .fromHexToBin("9F26");

    public static final String _9F27_CRYPTOGRAM_INFORMATION_DATA = Convert
      .fromHexToBin("9F27");

    public static final String _9F2D_ICC_PIN_ENCR_PUB_KEY_CERTIFICATE = Convert
      .fromHexToBin("9F2D");

    public static final String _9F2E_ICC_PIN_ENCR_PUB_KEY_EXPONENT = Convert
      .fromHexToBin("9F2E");

    public static final String _9F2F_ICC_PIN_ENCR_PUB_KEY_REMAINDER = Convert
      .fromHexToBin("9F2F");

    public static final String _9F32_ISSUER_PUBLIC_KEY_EXPONENT = Convert
      .fromHexToBin("9F32");

    public static final String _9F33_TERMINAL_CAPABILITIES = Convert
      .fromHexToBin("9F33");

    public static final String _9F34_CVM_RESULTS = Convert
      .fromHexToBin("9F34");

    public static final String _9F35_TERMINAL_TYPE = Convert
      .fromHexToBin("9F35");

    public static final String _9F36_APPLICATION_TRANSACTION_COUNTER = Convert
      .fromHexToBin("9F36");

    public static final String _9F37_UNPREDICTABLE_NUMBER = Convert
      .fromHexToBin("9F37");

    public static final String _9F38_PDOL = Convert.fromHexToBin("9F38");

    public static final String _9F39_POS_ENTRY_MODE = Convert
      .fromHexToBin("9F39");

    public static final String _9F40_ADD_TERMINAL_CAPABILITIES = Convert
      .fromHexToBin("9F40");

    public static final String _9F41_TRANSACTION_SEQUENCE_COUNTER = Convert
      .fromHexToBin("9F41");

    public static final String _9F42_APPLICATION_CURRENCY_CODE = Convert
      .fromHexToBin("9F42");

    public static final String _9F44_APPLICATION_CURRENCY_EXPONENT = Convert
      .fromHexToBin("9F44");

    public static final String _9F45_DATA_AUTHENTICATION_CODE = Convert
      .fromHexToBin("9F45");

    public static final String _9F46_ICC_PUBLIC_KEY_CERTIFICATE = Convert
      .fromHexToBin("9F46");

    public static final String _9F47_ICC_PUBLIC_KEY_EXPONENT = Convert
      .fromHexToBin("9F47");

    public static final String _9F48_ICC_PUBLIC_KEY_REMAINDER = Convert
      .fromHexToBin("9F48");

    public static final String _9F53_TRANSACTION_CATEGORY_CODE = Convert
      .fromHexToBin("9F53");

    public static final String _9F5B_ISSUER_SCRIPT_RESULTS = Convert
      .fromHexToBin("9F5B");

    public static final String _A5_FCI_PROPRIETARY_TEMPLATE = Convert
      .fromHexToBin("A5");

    /**
     * Format codes for format_ht. Only NUMERIC is currently assigned to any tag.
     */
    public static class Format
    {
      /** Numeric representation. */
      public static final String NUMERIC = "n";

      /** Binary representation. */
      public static final String BINARY = "b";

      /** Alphanumeric representation. */
      public static final String ALPHANUMERIC = "an";

      /** No/unknown representation. */
      public static final String NONE = "var";

      /** compressed numeric */
      public static final String COMPRESSED_NUMERIC = "cn";
    }

    /**
     * Fill the format_ht table with the formats of the tags whose format is
     * known.
     */
    static
    {
      // Only these tags get a format, so getFormat returns null for every other tag.
      format_ht.put(_5F24_APPLICATION_EXPIRY_DATE,Format.NUMERIC);
      format_ht.put(_5F25_APPLICATION_EFFECTIVE_DATE,Format.NUMERIC);
      format_ht.put(_5F2A_TRANSACTION_CURRENCY_CODE,Format.NUMERIC);
      format_ht.put(_5F28_ISSUER_COUNTRY_CODE,Format.NUMERIC);
      format_ht.put(_5F30_SERVICE_CODE,Format.NUMERIC);
      format_ht.put(_9F02_AMOUNT_AUTHORIZED_NUMERIC,Format.NUMERIC);
      format_ht.put(_9F03_AMOUNT_OTHER_NUMERIC,Format.NUMERIC);
      format_ht.put(_9F15_MERCHANT_CATEGORY_CODE,Format.NUMERIC);
      format_ht.put(_9F1A_TERMINAL_COUNTRY_CODE,Format.NUMERIC);
      format_ht.put(_9F39_POS_ENTRY_MODE,Format.NUMERIC);
      format_ht.put(_9F42_APPLICATION_CURRENCY_CODE,Format.NUMERIC);
    }

    /**
     * @return true if the tag starting with tag_1st_byte is a single byte tag,
     *         false if further tag bytes follow.
     */
    protected static boolean singleByte(byte tag_1st_byte)
    {
      // --- If the 5 last bits are all set, more tag bytes follow
      if((tag_1st_byte & 0x1F) == 31)
      {
        return false;
      }
      else
      {
        return true;
      }
    }

    /**
     * Tag has only static members and is never instantiated.
     */
    private Tag()
    {
    }

    /**
     * The defined format of tag, or null if tag has no known format.
     */
    public static String getFormat(String tag)
    {
      return (String)format_ht.get(tag);
    }

    /**
     * Returns the next tag from the TLV message tagged_data as a String,
     * starting at offset pos.
     * 
     * @param tagged_data
     *          The TLV encoded byte array to be checked
     * @param pos -
     *          The index from where to look for the tag
     * @return The tag from data tagged_data starting at index pos - returns null
     *         if:
     *         <ol>
     *         <li>either tagged_data or pos are invalid,
     *         <li>pos points to the start of a multi-byte tag, but the required
     *         following bytes are not present
     *         </ol>
     */
    public static String getTagFromData(byte[] tagged_data,int pos)
    {
      /* check arguments */
      if((null == tagged_data || pos > tagged_data.length - 1))
      {
        return null;
      }

      int length = 1;
      // A multi-byte tag: in 9F 26, 0x9F has its low five bits all set, and 0x26 has its high bit
      // clear and ends the tag, so the length is 2.
      if(!Tag.singleByte(tagged_data[pos]))
      {
        // --- Skip the subsequent bytes that are not the last tag byte
        while(tagged_data.length > pos + length
          && !Tag.lastByte(tagged_data[pos + length]))
        {
          // Bytes with the high bit set continue the tag.
          length++;
        }

        // --- Include the last tag byte
        length++;
      }

      // If the data ended before a closing byte, length now runs one past the end and null is
      // returned.
      if(tagged_data.length < (pos + length))
      {
        return null;
      }

      return Convert.getString(Convert.getData(tagged_data,pos,length));
    }

    /**
     * @return true If this tlv byte is a last byte
     */
    protected static boolean lastByte(byte tag_byte)
    {
      // A set high bit means more tag bytes follow.
      if((tag_byte & 0x80) == 0x80)
      {
        return false;
      }
      else
      {
        return true;
      }
    }

    /**
     * Text labels for a few tags, for display. They are not binary tags and format_ht does not use
     * them.
     */
    public static final class TagDescriptions
    {

      public static final String _9F26_APPLICATION_CRYPTOGRAM = "9F26 - Application Cryptogram";

      public static final String _9F27_CRYPTOGRAM_INFORMATION_DATA = "9F27 - Cryptogram Information Data";

      public static final String _9F10_ISSUER_APPLICATION_DATA = "9F10 - Issuer Application Data";

      public static final String _9F37_UNPREDICTABLE_NUMBER = "9F37 - Unpredictable Number";

      public static final String _9F36_APPLICATION_TRANSACTION_COUNTER = "9F36 - Application Transaction Counter";

      public static final String _95_TERMINAL_VERIFICATION_RESULTS = "95 - Terminal Verification Results";

      public static final String _9A_TRANSACTION_DATE = "9A - Transaction Date";

      public static final String _9C_TRANSACTION_TYPE = "9C - Transaction Type";

      public static final String _9F02_AMOUNT_AUTHORIZED_NUMERIC = "9F02 - Amount Authorized (Numeric)";

      public static final String _5F2A_TRANSACTION_CURRENCY_CODE = "5F2A - Transaction Currency Code";

      public static final String _82_APPLICATION_INTERCHANGE_PROFILE = "82 - Application Interchange Profile";

      public static final String _9F1A_TERMINAL_COUNTRY_CODE = "9F1A - Terminal Country Code";

    }// class TagDescriptions
  } // class Tag
}
