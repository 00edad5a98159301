/*
 * Defines the layout of an EMV request data block as a bitmap message and wraps its encoded form
 * in a token tagged "B2". A static formatter table, shared by all instances, holds a hex bitmap at
 * slot 0, thirteen fixed-length zero-padded fields at slots 1 to 13, nothing at 14 and 15, and a
 * variable field of up to 64 characters at slot 16. The base class parses and builds from that
 * table, and toMsg here only adds the token around its output.
 */
package belvidor.base24;

import belvidor.core.env.SystemProperties;
import belvidor.core.message.FieldFormatter;
import belvidor.core.message.LengthFormatter;
import belvidor.core.message.Validator;
import belvidor.core.message.bitmap.Formatter;
import belvidor.core.message.stream.XStreamUnableToExtract;
import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;

public class EmvRequestData extends Base24EmvBitmapMessage
{
  /**
   * Indexed by bit number and built once when the class loads; every instance passes this same
   * array to the base class.
   */
  private static Formatter[] formatters = null;
  private static final int MAX_SIZE = 158;

  static
  {
    // Seventeen slots are needed so that index 16 exists; bits 14 and 15 are left null, and Bit
    // defines no constants for them.
    formatters = new Formatter[17];
    formatters[0] = new Formatter(LengthFormatter.getNone(), 
                                  FieldFormatter.getBitmap(FieldFormatter.getHex(), 2, false),
                                  Validator.getNone());
    // The fixed fields total 86 characters: 4, 2, 10, 16, 12, 12, 4, 4, 3, 3, 6, 2 and 8 for bits
    // 1 to 13.
    formatters[1] = new Formatter(LengthFormatter.getFixed(4),
                                  FieldFormatter.getPad(FieldFormatter.getNone(), 4, (byte) '0', true, 4),
                                  Validator.getAns());
    formatters[2] = new Formatter(LengthFormatter.getFixed(2),
                                  FieldFormatter.getPad(FieldFormatter.getNone(), 2, (byte) '0', true, 2),
                                  Validator.getAns());
    formatters[3] = new Formatter(LengthFormatter.getFixed(10),
                                  FieldFormatter.getPad(FieldFormatter.getNone(), 10, (byte) '0', true, 10),
                                  Validator.getAns());
    formatters[4] = new Formatter(LengthFormatter.getFixed(16),
                                  FieldFormatter.getPad(FieldFormatter.getNone(), 16, (byte) '0', true, 16),
                                  Validator.getAns());
    // The boolean padding argument is false for bits 5, 6, 9, 10 and 12 and true for the other
    // fixed fields, so those five are padded with a different setting; keep that split when
    // editing the table.
    formatters[5] = new Formatter(LengthFormatter.getFixed(12),
                                  FieldFormatter.getPad(FieldFormatter.getNone(), 12, (byte) '0', false, 12),
                                  Validator.getAns());
    formatters[6] = new Formatter(LengthFormatter.getFixed(12),
                                  FieldFormatter.getPad(FieldFormatter.getNone(), 12, (byte) '0', false, 12),
                                  Validator.getAns());
    formatters[7] = new Formatter(LengthFormatter.getFixed(4),
                                  FieldFormatter.getPad(FieldFormatter.getNone(), 4, (byte) '0', true, 4),
                                  Validator.getAns());
    formatters[8] = new Formatter(LengthFormatter.getFixed(4),
                                  FieldFormatter.getPad(FieldFormatter.getNone(), 4, (byte) '0', true, 4),
                                  Validator.getAns());
    formatters[9] = new Formatter(LengthFormatter.getFixed(3),
                                  FieldFormatter.getPad(FieldFormatter.getNone(), 3, (byte) '0', false, 3),
                                  Validator.getAns());
    formatters[10] = new Formatter(LengthFormatter.getFixed(3), 
                                   FieldFormatter.getPad(FieldFormatter.getNone(), 3, (byte) '0', false, 3),
                                   Validator.getAns());
    formatters[11] = new Formatter(LengthFormatter.getFixed(6), 
                                   FieldFormatter.getPad(FieldFormatter.getNone(), 6, (byte) '0', true, 6),
                                   Validator.getAns());
    formatters[12] = new Formatter(LengthFormatter.getFixed(2), 
                                   FieldFormatter.getPad(FieldFormatter.getNone(), 2, (byte) '0', false, 2),
                                   Validator.getAns());
    formatters[13] = new Formatter(LengthFormatter.getFixed(8), 
                                   FieldFormatter.getPad(FieldFormatter.getNone(), 8, (byte) '0', true, 8),
                                   Validator.getAns());
    formatters[14] = null;

    formatters[15] = null;
    // The property is read once, at class load, so the length formatter chosen here holds for
    // every instance. It defaults to false when unset, which selects the LengthFormatterHexData
    // branch.
    if (useTokenAsciiLengthIndicator())
    {
      formatters[16] = new Formatter(LengthFormatter.getVar(4, 64), 
                                     new FieldFormatterBase24TokenPad(FieldFormatter.getNone(), 64, (byte)'0', true, 4),
                                     Validator.getAns());
    }
    else
    {
      formatters[16] = new Formatter(new LengthFormatterHexData(LengthFormatter.getVar(4, 64)), 
                                     new FieldFormatterBase24TokenPad(FieldFormatter.getNone(), 64, (byte)'0', true, 4),
                                     Validator.getAns());
    }


  }

  /**
   * The base class encodes the bitmap and fields, and the result is wrapped in a Token of MAX_SIZE
   * with identifier "B2". fromMsg is not overridden, so parsing runs through the base class with
   * no token step added here.
   */
  public byte[] toMsg() throws XBelvidor
  {
    Token token = new Token(MAX_SIZE);
    token.setValues("B2", super.toMsg());
    return token.toMsg();
  }

  /**
   * Passes the shared formatter table and the 158-character limit to the base class.
   */
  public EmvRequestData()
  {
    super(formatters, MAX_SIZE);
  }

  /**
   *  Return property that indicates if ascii length indicator is used in token. 
   */
  private static boolean useTokenAsciiLengthIndicator()
  {
    // This is the same property name EmvDiscretionaryData reads, so one setting switches the
    // length handling of both token layouts.
    return SystemProperties.getAsBoolean("belvidor.base24.use_token_ascii_length_indicator",false);
  }

// ************ FOR TESTING PURPOSES ONLY ************
  /**
  * For testing purposes only
  */

  public static void  main (String[] args)
  {
    try
    {
      // Parses a sample string, prints the whole object and then bits 2 to 13 and 16, then prints
      // the token-wrapped re-encoding.
      EmvRequestData emv_req = new EmvRequestData();

      emv_req.fromMsg("7BE90000808080040000424751D83C8AB7DE00000000001000000000000058000003372978040122001D04A35D000706010A03A0900000000000000000000000000000000000000000000000000000");
      System.out.println(emv_req);

      System.out.println("02 " + emv_req.getField(2));
      System.out.println("03 " + emv_req.getField(3));
      System.out.println("04 " + emv_req.getField(4));
      System.out.println("05 " + emv_req.getField(5));
      System.out.println("06 " + emv_req.getField(6));
  	  System.out.println("07 " + emv_req.getField(7));
      System.out.println("08 " + emv_req.getField(8));
      System.out.println("09 " + emv_req.getField(9));
      System.out.println("10 " + emv_req.getField(10));
      System.out.println("11 " + emv_req.getField(11));
      System.out.println("12 " + emv_req.getField(12));
      System.out.println("13 " + emv_req.getField(13));
      System.out.println("16 " + emv_req.getField(16));

      System.out.println(Convert.getString(emv_req.toMsg()));
    }
    catch (XStreamUnableToExtract x)
    {
      System.out.println(x.getMessage());
      x.printStackTrace();
    }
    catch (Exception e)
    {
      System.out.println(e);
      e.printStackTrace();
    }

    try
    {
      // Builds a message from scratch with only bits 2, 3, 4, 5 and 16 put; no other bit is given
      // a value.
      EmvRequestData emv_req = new EmvRequestData();

     emv_req.putField(2, "22");
     emv_req.putField(3, "3333333333");
     emv_req.putField(4, "4444444444444444");
     emv_req.putField(5, "555555555555");
     emv_req.putField(16, "06010A03A0900");
	  

      System.out.println(Convert.getString(emv_req.toMsg()));
    }
    catch (XStreamUnableToExtract x)
    {
      System.out.println(x);
      x.printStackTrace();
    }
    catch (Exception e)
    {
      System.out.println(e);
      e.printStackTrace();
    }
  }


  /**
   * Bit numbers for getField and putField; each equals the index of its formatter, and there are
   * none for 14 and 15 because those slots are null.
   */
  public static class Bit
  {
    public static final int _01_USER_FLD1 = 1;
    public static final int _02_CRYPTO_INFO_DATA = 2;
    public static final int _03_TVR = 3;
    public static final int _04_ARQC = 4;
    public static final int _05_AMT_AUTH = 5;
    public static final int _06_AMT_OTHER = 6;
    public static final int _07_AIP = 7;
    public static final int _08_ATC = 8;
    public static final int _09_TERM_CNTRY_CDE = 9;
    public static final int _10_TRAN_CRNCY_CDE = 10;
    public static final int _11_TRAN_DAT = 11;
    public static final int _12_TRAN_TYPE = 12;
    public static final int _13_UNPREDICT_NUM = 13;
    public static final int _16_ISS_APPL_DATA = 16;
  }
}
