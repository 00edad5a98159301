/*
 * Describes the tagged PDS message: tag constants, the allowed values of tag 0198, and a Template
 * that maps each tag to a Formatter used to check a field value. One static template is filled in
 * the static initializer, giving each tag a length rule, a field formatter and a validator; a tag
 * with no entry falls back to DEFAULT_FORMATTER. IpmPds itself adds only constructors, and parsing
 * bytes goes through the fromMsg it inherits.
 */
package belvidor.mccredit.ipm;

import java.util.Hashtable;

import belvidor.core.message.Field;
import belvidor.core.message.FieldFormatter;
import belvidor.core.message.LengthFormatter;
import belvidor.core.message.Validator;
import belvidor.core.message.XFormatFailure;
import belvidor.core.message.bitmap.Formatter;
import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;

public class IpmPds extends TagLengthDataMessage
{
  /**
   * Shared by every instance. Static initializers run in source order, so this field is created
   * before the static block further down fills it.
   */
  private static Template ipm_pds_template = new Template ();

  /**
   * Each tag is a four-character string, which matches the Template's default tag length of 4, and
   * is used as the key into the formatter Hashtable. Some tags here, such as 0021, 0137, 0138 and
   * 0376, get no formatter in the static block, so checkField falls back to DEFAULT_FORMATTER for
   * them.
   */
  public static class Tag
  {
    public static final String _0002_PRODUCT_IDENTIFIER = "0002";

    public static final String _0005_MESSAGE_ERROR_INDICATOR = "0005";

    public static final String _0020_ICCR_EFFECTIVE_DATE = "0020";

    public static final String _0021_ICCR_PERCENTAGE = "0021";

    public static final String _0022_RECURING_PAYMENT_INDICATOR = "0022";

    public static final String _0023_TERMINAL_TYPE = "0023";

    public static final String _0025_MESSAGE_REVERSAL_INDICATOR = "0025";

    public static final String _0026_FILE_REVERSAL_INDICATOR = "0026";

    public static final String _0043_PROGRAM_REGISTRATION_ID = "0043";

    public static final String _0052_E_COMMERCE_SECURITY_LEVEL_INDICATOR = "0052";

    public static final String _0105_FILE_ID = "0105";

    public static final String _0110_TRANSMISSION_ID = "0110";

    public static final String _0122_PROCESSING_MODE = "0122";

    public static final String _0137_FEE_COLLECTION_CONTROL_NR = "0137";

    public static final String _0138_SOURCE_MESSAGE_ID = "0138";

    public static final String _0146_AMOUNTS_TRANSACTION_FEE = "0146";

    public static final String _0148_CURRRENCY_EXPONENTS = "0148";

    public static final String _0149_CURRRENCY_CODES_AMOUNTS_ORIGINAL = "0149";

    public static final String _0158_BUSINESS_ACTIVITY = "0158";

    public static final String _0159_SETTLEMENT_DATA = "0159";

    public static final String _0165_SETTLEMENT_INDICATOR = "0165";

    public static final String _0170_CARD_ACCEPTOR_INQUIRY_INFO = "0170";

    public static final String _0171_ALTERNATE_CARD_ACCEPTOR_DESCR_DATA = "0171";

    public static final String _0172_SOLE_PROPRIETOR_NAME = "0172";

    public static final String _0173_LEGAL_CORPORATE_NAME = "0173";

    public static final String _0174_DUN_AND_BRADSTREET_NO = "0174";

    public static final String _0175_CARD_ACCEPTOR_URL = "0175";

    public static final String _0176_MC_ASSIGNED_ID = "0176";

    public static final String _0181_INSTALLMENT_PAYMENT_DATA = "0181";

    public static final String _0189_POI_PHONE_DATA = "0189";

    public static final String _0190_PARTNER_ID_CODE = "0190";

    public static final String _0191_ORIGINATING_MESSAGE_FORMAT = "0191";

    public static final String _0192_PAYMENT_TRAN_INITIATOR = "0192";

    public static final String _0198_DEVICE_TYPE = "0198";

    public static final String _0200_FRAUD_NOTIFICATION_INFORMATION = "0200";

    public static final String _0207_PPOL_PROGRAM_DATA = "0207";

    public static final String _0208_ADDITIONAL_MERCHANT_DATA = "0208";

    public static final String _0209_INDEPENDENT_SALES_ORG_ID = "0209";

    public static final String _0210_TRANSIT_PROGRAM = "0210";

    public static final String _0211_TERMINAL_COMPLIANCE_INDICATOR = "0211";

    public static final String _0228_RETRIEVAL_DOCUMENT_CODE = "0228";

    public static final String _0230_FULFILLMENT_DOCUMENT_CODE = "0230";

    public static final String _0261_RISK_MGMT_APPROVAL_CODE = "0261";

    public static final String _0262_DOCUMENTATION_IND = "0262";

    public static final String _0263_INTRCH_LIFE_CYC_VAL_CODE = "0263";

    public static final String _0264_ORIGINAL_RETRIEVAL_REASON = "0264";

    public static final String _0268_PARTIAL_TRAN_AMOUNT = "0268";

    public static final String _0280_SOURCE_FILE_ID = "0280";

    public static final String _0301_FILE_AMOUNT_CHECKSUM = "0301";

    public static final String _0306_FILE_MESSAGE_COUNTS = "0306";

    public static final String _0375_MEMBER_RECON_INDICATOR_1 = "0375";

    public static final String _0376_MEMBER_RECON_INDICATOR_2 = "0376";

    public static final String _0390_DR_RECON_TRAN_AMOUNT = "0390";

    public static final String _0391_CR_RECON_TRAN_AMOUNT = "0391";

    public static final String _0392_DR_RECON_FEE_AMOUNT = "0392";

    public static final String _0393_CR_RECON_FEE_AMOUNT = "0393";

    public static final String _0396_AMOUNT_NET_TOTAL = "0396";

    public static final String _0400_DR_TRAN_NR = "0400";

    public static final String _0401_CR_TRAN_NR = "0401";

    public static final String _0402_TOTAL_TRAN_NR = "0402";

    /**
     * The private constructor keeps Tag a holder of constants with no instances.
     */
    private Tag ()
    {}

  }

  /**
   * The two pad bytes are passed to FieldFormatter.getPad in the static block: the space for tags
   * 0002 and 0023, and the zero character for tags 0301 and 0306.
   */
  public static class Constant
  {

    protected static final int _3_FORMAT_LENGTH = 3;

    /**
     * Space character
     */
    protected static final byte LEFT_PAD_CHAR = (byte) 0x20;

    /**
     * Zero character
     */
    protected static final byte RIGHT_PAD_CHAR = (byte) 0x30;

  }

  /**
   * Values of the device type PDS (0198)
   */
  public static class DeviceType
  {

    /**
     * Each code is two characters long, which matches the fixed, unpadded length of 2 that the
     * static block gives tag 0198, so a value of any other length fails the length check on read.
     */
    public static final String _00_CARD = "00";

    public static final String _01_MOBILE_PHONE = "01";

    public static final String _02_KEY_FOB = "02";

    public static final String _03_WATCH = "03";

    public static final String _04_MOBILE_TAG = "04";

    public static final String _05_WRISTBAND = "05";

    public static final String _06_MOBILE_PHONE_CASE = "06";

  }

  /**
   * A Hashtable maps tag strings to Formatter objects. A later put for the same tag replaces the
   * earlier one, and a lookup for a tag that was never put returns null, which checkField replaces
   * with DEFAULT_FORMATTER.
   */
  public static class Template
  {
    private Hashtable formatters = null;

    /**
     * The length of the field tags
     */
    private int tag_length = _4_DEFAULT_TAG_LENGTH;

    public static final int _4_DEFAULT_TAG_LENGTH = 4;

    public static final int _3_DEFAULT_FORMAT_LENGTH = 3;

    public static final int _999_DEFAULT_MAX_LENGTH = 999;

    /**
     * The fallback pairs a variable-length formatter, with prefix width 3 and length argument 999,
     * with the getNone field formatter and the getNone validator. Any tag without its own entry is
     * checked with it.
     */
    public static final Formatter DEFAULT_FORMATTER =
      new Formatter (LengthFormatter.getVar (_3_DEFAULT_FORMAT_LENGTH,
        _999_DEFAULT_MAX_LENGTH), FieldFormatter
        .getNone (), Validator.getNone ());

    /**
     * Converts str with Convert.getData, wraps the bytes in a Field and hands it to the tag's
     * formatter, or to DEFAULT_FORMATTER when none was put. A rejected value surfaces as
     * XFormatFailure from Formatter.checkField.
     */
    public void checkField (String tag, String str) throws XFormatFailure
    {
      Formatter f = getFieldFormatter (tag);
      if (f == null) {
        f = DEFAULT_FORMATTER;
      }

      f.checkField (new Field (Convert.getData (str)));
    }

    public int getTagLength ()
    {
      return tag_length;
    }

    /**
     * A template built this way keeps the default tag length of 4 and starts with an empty
     * formatter map.
     */
    public Template ()
    {
      formatters = new Hashtable ();
    }

    /**
     * Used for tags of a width other than 4; the formatter map still starts empty.
     */
    public Template (int tag_length)
    {
      formatters = new Hashtable ();
      this.tag_length = tag_length;
    }

    public void putFieldFormatter (String s, Formatter formatter)
    {
      formatters.put (s, formatter);
    }

    public Formatter getFieldFormatter (String s)
    {
      return (Formatter) formatters.get (s);
    }
  }

  public IpmPds ()
  {}

  /**
   * Converts the string with Convert.getData and parses the bytes with the fromMsg inherited from
   * TagLengthDataMessage; any failure propagates as XBelvidor.
   */
  public IpmPds (String hex) throws XBelvidor
  {
    fromMsg (Convert.getData (hex));
  }

  static {
    // Every entry combines a length formatter, a field formatter and a validator. getFixedLLL
    // without the flag needs exactly the given length, while with true it accepts a shorter value
    // and writes the full length in the prefix. Here, tag 0002 has a padded fixed length of 3 and
    // a pad formatter of width 3 with the space byte, so the two widths agree.
    ipm_pds_template.putFieldFormatter (Tag._0002_PRODUCT_IDENTIFIER, new Formatter (IpmLengthFormatter.getFixedLLL (
        Template._3_DEFAULT_FORMAT_LENGTH, 3, true), FieldFormatter.getPad (
        FieldFormatter.getNone (), 3, Constant.LEFT_PAD_CHAR, true, 0), Validator.getAns ()));
    // Tag 0005 uses getVar with 110 rather than a fixed length, so its value is not held to a
    // single exact length the way the getFixedLLL entries are.
    ipm_pds_template.putFieldFormatter (Tag._0005_MESSAGE_ERROR_INDICATOR, new Formatter (LengthFormatter.getVar (
        Template._3_DEFAULT_FORMAT_LENGTH, 110), FieldFormatter.getNone (),
        Validator.getAns ()));
    // Without the padding flag, a value of 0020 must be exactly 6 characters on read; 5 or 7 makes
    // fromMsg throw XFormatFailure.
    ipm_pds_template.putFieldFormatter (Tag._0020_ICCR_EFFECTIVE_DATE, new Formatter (IpmLengthFormatter.getFixedLLL (
        Template._3_DEFAULT_FORMAT_LENGTH, 6), FieldFormatter.getNone (),
        Validator.getN ()));
    ipm_pds_template.putFieldFormatter (Tag._0022_RECURING_PAYMENT_INDICATOR, new Formatter (
        IpmLengthFormatter.getFixedLLL (Template._3_DEFAULT_FORMAT_LENGTH, 1), FieldFormatter.getNone (), Validator.getN ()));
    ipm_pds_template.putFieldFormatter (Tag._0023_TERMINAL_TYPE, new Formatter (IpmLengthFormatter.getFixedLLL (
        Template._3_DEFAULT_FORMAT_LENGTH, 3, true), FieldFormatter.getPad (
        FieldFormatter.getNone (), 3, Constant.LEFT_PAD_CHAR, true, 0), Validator.getAns ()));
    ipm_pds_template.putFieldFormatter (Tag._0025_MESSAGE_REVERSAL_INDICATOR, new Formatter (LengthFormatter.getVar (
        Template._3_DEFAULT_FORMAT_LENGTH, 7), FieldFormatter.getNone (),
        Validator.getAns ()));
    ipm_pds_template.putFieldFormatter (Tag._0026_FILE_REVERSAL_INDICATOR, new Formatter (LengthFormatter.getVar (
        Template._3_DEFAULT_FORMAT_LENGTH, 7), FieldFormatter.getNone (),
        Validator.getAn ()));
    // Unlike 0002 and 0023, tag 0043 is fixed at 3 with no padding, so a 2-character value fails
    // checkLength instead of being written with a prefix of 3.
    ipm_pds_template.putFieldFormatter (Tag._0043_PROGRAM_REGISTRATION_ID, new Formatter (IpmLengthFormatter.getFixedLLL (
        Template._3_DEFAULT_FORMAT_LENGTH, 3), FieldFormatter.getNone (),
        Validator.getAns ()));
    ipm_pds_template.putFieldFormatter (Tag._0052_E_COMMERCE_SECURITY_LEVEL_INDICATOR, new Formatter (
        IpmLengthFormatter.getFixedLLL (Template._3_DEFAULT_FORMAT_LENGTH, 3),
        FieldFormatter.getNone (), Validator.getN ()));
    // Tag 0146 gets a variable length with length argument 336, one of the larger values in this
    // block.
    ipm_pds_template.putFieldFormatter (Tag._0146_AMOUNTS_TRANSACTION_FEE, new Formatter (LengthFormatter.getVar (
        Template._3_DEFAULT_FORMAT_LENGTH, 336), FieldFormatter.getNone (),
        Validator.getN ()));
    ipm_pds_template.putFieldFormatter (Tag._0148_CURRRENCY_EXPONENTS, new Formatter (LengthFormatter.getVar (
        Template._3_DEFAULT_FORMAT_LENGTH, 60), FieldFormatter.getNone (),
        Validator.getAns ()));
    ipm_pds_template.putFieldFormatter (Tag._0149_CURRRENCY_CODES_AMOUNTS_ORIGINAL, new Formatter (IpmLengthFormatter.getFixedLLL (
        Template._3_DEFAULT_FORMAT_LENGTH, 6), FieldFormatter.getNone (),
        Validator.getN ()));
    // Tags 0105 and 0110 both need exactly 25 characters and use the getN validator.
    ipm_pds_template.putFieldFormatter (Tag._0105_FILE_ID, new Formatter (IpmLengthFormatter.getFixedLLL (
        Template._3_DEFAULT_FORMAT_LENGTH, 25), FieldFormatter.getNone (),
        Validator.getN ()));
    ipm_pds_template.putFieldFormatter (Tag._0110_TRANSMISSION_ID, new Formatter (IpmLengthFormatter.getFixedLLL (
        Template._3_DEFAULT_FORMAT_LENGTH, 25), FieldFormatter.getNone (),
        Validator.getN ()));
    ipm_pds_template.putFieldFormatter (Tag._0122_PROCESSING_MODE, new Formatter (IpmLengthFormatter.getFixedLLL (
        Template._3_DEFAULT_FORMAT_LENGTH, 1), FieldFormatter.getNone (),
        Validator.getAns ()));
    ipm_pds_template.putFieldFormatter (Tag._0158_BUSINESS_ACTIVITY, new Formatter (LengthFormatter.getVar (
        Template._3_DEFAULT_FORMAT_LENGTH, 24), FieldFormatter.getNone (),
        Validator.getAns ()));
    ipm_pds_template.putFieldFormatter (Tag._0159_SETTLEMENT_DATA, new Formatter (LengthFormatter.getVar (
        Template._3_DEFAULT_FORMAT_LENGTH, 67), FieldFormatter.getNone (),
        Validator.getAns ()));
    ipm_pds_template.putFieldFormatter (Tag._0165_SETTLEMENT_INDICATOR, new Formatter (LengthFormatter.getVar (
        Template._3_DEFAULT_FORMAT_LENGTH, 30), FieldFormatter.getNone (),
        Validator.getAns ()));
    ipm_pds_template.putFieldFormatter (Tag._0170_CARD_ACCEPTOR_INQUIRY_INFO, new Formatter (LengthFormatter.getVar (
        Template._3_DEFAULT_FORMAT_LENGTH, 57), FieldFormatter.getNone (),
        Validator.getAns ()));
    // Tag 0171 uses a variable length with length argument 201, and tag 0175 below uses 255.
    ipm_pds_template.putFieldFormatter (Tag._0171_ALTERNATE_CARD_ACCEPTOR_DESCR_DATA, new Formatter (
        LengthFormatter.getVar (Template._3_DEFAULT_FORMAT_LENGTH, 201),
        FieldFormatter.getNone (), Validator.getAns ()));
    ipm_pds_template.putFieldFormatter (Tag._0172_SOLE_PROPRIETOR_NAME, new Formatter (LengthFormatter.getVar (
        Template._3_DEFAULT_FORMAT_LENGTH, 30), FieldFormatter.getNone (),
        Validator.getAns ()));
    ipm_pds_template.putFieldFormatter (Tag._0173_LEGAL_CORPORATE_NAME, new Formatter (LengthFormatter.getVar (
        Template._3_DEFAULT_FORMAT_LENGTH, 30), FieldFormatter.getNone (),
        Validator.getAns ()));
    ipm_pds_template.putFieldFormatter (Tag._0174_DUN_AND_BRADSTREET_NO, new Formatter (IpmLengthFormatter.getFixedLLL (
        Template._3_DEFAULT_FORMAT_LENGTH, 15), FieldFormatter.getNone (),
        Validator.getN ()));
    ipm_pds_template.putFieldFormatter (Tag._0175_CARD_ACCEPTOR_URL, new Formatter (LengthFormatter.getVar (
        Template._3_DEFAULT_FORMAT_LENGTH, 255), FieldFormatter.getNone (),
        Validator.getAns ()));
    ipm_pds_template.putFieldFormatter (Tag._0176_MC_ASSIGNED_ID, new Formatter (IpmLengthFormatter.getFixedLLL (
        Template._3_DEFAULT_FORMAT_LENGTH, 6), FieldFormatter.getNone (),
        Validator.getN ()));
    // Tags 0181 and 0189 are fixed and unpadded at 33 and 41 characters, so shorter values are
    // rejected rather than padded.
    ipm_pds_template.putFieldFormatter (Tag._0181_INSTALLMENT_PAYMENT_DATA, new Formatter (IpmLengthFormatter.getFixedLLL (
        Template._3_DEFAULT_FORMAT_LENGTH, 33), FieldFormatter.getNone (),
        Validator.getAns ()));
    ipm_pds_template.putFieldFormatter (Tag._0189_POI_PHONE_DATA, new Formatter (IpmLengthFormatter.getFixedLLL (
        Template._3_DEFAULT_FORMAT_LENGTH, 41), FieldFormatter.getNone (),
        Validator.getAns ()));
    ipm_pds_template.putFieldFormatter (Tag._0190_PARTNER_ID_CODE, new Formatter (LengthFormatter.getVar (
        Template._3_DEFAULT_FORMAT_LENGTH, 6), FieldFormatter.getNone (),
        Validator.getAns ()));
    ipm_pds_template.putFieldFormatter (Tag._0191_ORIGINATING_MESSAGE_FORMAT, new Formatter (
        IpmLengthFormatter.getFixedLLL (Template._3_DEFAULT_FORMAT_LENGTH, 1),
        FieldFormatter.getNone (), Validator.getN ()));
    // Like every other tag, the length prefix here uses Template._3_DEFAULT_FORMAT_LENGTH. The
    // value is fixed at two digits.
    ipm_pds_template.putFieldFormatter (Tag._0198_DEVICE_TYPE, new Formatter (IpmLengthFormatter.getFixedLLL (
        Template._3_DEFAULT_FORMAT_LENGTH, 2), FieldFormatter.getNone (), Validator.getN ()));
    // Tag 0210 is put here and again below with the same settings. Because put replaces the
    // earlier entry, the later registration is the one kept, so a change to its format must be
    // made in both places to stay consistent.
    ipm_pds_template.putFieldFormatter (Tag._0210_TRANSIT_PROGRAM, new Formatter (IpmLengthFormatter.getFixedLLL (
        Template._3_DEFAULT_FORMAT_LENGTH, 4), FieldFormatter.getNone (),
        Validator.getN ()));
    // Entries need not be in tag order; the order of puts matters only for a tag that is put more
    // than once.
    ipm_pds_template.putFieldFormatter (Tag._0200_FRAUD_NOTIFICATION_INFORMATION, new Formatter (
        IpmLengthFormatter.getFixedLLL (Template._3_DEFAULT_FORMAT_LENGTH, 8),
        FieldFormatter.getNone (), Validator.getAns ()));
    ipm_pds_template.putFieldFormatter (Tag._0207_PPOL_PROGRAM_DATA, new Formatter (IpmLengthFormatter.getFixedLLL (
        Template._3_DEFAULT_FORMAT_LENGTH, 1), FieldFormatter.getNone (),
        Validator.getN ()));
    ipm_pds_template.putFieldFormatter (Tag._0208_ADDITIONAL_MERCHANT_DATA, new Formatter (LengthFormatter.getVar (
        Template._3_DEFAULT_FORMAT_LENGTH, 26), FieldFormatter.getNone (),
        Validator.getAns ()));
    ipm_pds_template.putFieldFormatter (Tag._0209_INDEPENDENT_SALES_ORG_ID, new Formatter (
        IpmLengthFormatter.getFixedLLL (Template._3_DEFAULT_FORMAT_LENGTH, 11),
        FieldFormatter.getNone (), Validator.getN ()));
    ipm_pds_template.putFieldFormatter (Tag._0210_TRANSIT_PROGRAM, new Formatter (IpmLengthFormatter.getFixedLLL (
        Template._3_DEFAULT_FORMAT_LENGTH, 4), FieldFormatter.getNone (),
        Validator.getN ()));
    // Tag 0211 is fixed at 2 with the getAns validator, while 0198 above has the same length with
    // getN.
    ipm_pds_template.putFieldFormatter (Tag._0211_TERMINAL_COMPLIANCE_INDICATOR, new Formatter (
        IpmLengthFormatter.getFixedLLL (Template._3_DEFAULT_FORMAT_LENGTH, 2),
        FieldFormatter.getNone (), Validator.getAns ()));
    ipm_pds_template.putFieldFormatter (Tag._0261_RISK_MGMT_APPROVAL_CODE, new Formatter (IpmLengthFormatter.getFixedLLL (
        Template._3_DEFAULT_FORMAT_LENGTH, 11), FieldFormatter.getNone (),
        Validator.getN ()));
    ipm_pds_template.putFieldFormatter (Tag._0263_INTRCH_LIFE_CYC_VAL_CODE, new Formatter (IpmLengthFormatter.getFixedLLL (
        Template._3_DEFAULT_FORMAT_LENGTH, 15), FieldFormatter.getNone (),
        Validator.getN ()));

    // Tags 0301 and 0306 are padded with the zero byte, and each pad width equals its fixed length
    // (16 and 8). Keep the two numbers equal when changing one, so that the padded value and the
    // full length that toMsg writes into the prefix agree. A 5-character count for 0306 passes
    // checkLength because 5 is at most 8.
    ipm_pds_template.putFieldFormatter (Tag._0301_FILE_AMOUNT_CHECKSUM, new Formatter (IpmLengthFormatter.getFixedLLL (
        Template._3_DEFAULT_FORMAT_LENGTH, 16, true), FieldFormatter.getPad (
        FieldFormatter.getNone (), 16, Constant.RIGHT_PAD_CHAR, false, 1), Validator.getN ()));
    ipm_pds_template.putFieldFormatter (Tag._0306_FILE_MESSAGE_COUNTS, new Formatter (IpmLengthFormatter.getFixedLLL (
        Template._3_DEFAULT_FORMAT_LENGTH, 8, true), FieldFormatter.getPad (
        FieldFormatter.getNone (), 8, Constant.RIGHT_PAD_CHAR, false, 1), Validator.getN ()));

    // Tag 0375, with length argument 50, is the last entry. Tag 0376 and the reconciliation tags
    // 0390 to 0402 have no entry and fall back to DEFAULT_FORMATTER in checkField.
    ipm_pds_template.putFieldFormatter (Tag._0375_MEMBER_RECON_INDICATOR_1, new Formatter (LengthFormatter.getVar (
        Template._3_DEFAULT_FORMAT_LENGTH, 50), FieldFormatter.getNone (),
        Validator.getAns ()));
  }

}
