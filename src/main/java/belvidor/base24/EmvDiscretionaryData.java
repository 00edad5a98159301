/*
 * Defines the layout of an EMV discretionary data block as a bitmap message and wraps its encoded
 * form in a token tagged "B3". A static table of nine formatters, shared by every instance, gives
 * slot 0 to a hex bitmap, slots 1 to 7 to fixed-length zero-padded fields, and slot 8 to a
 * variable field of up to 32 characters. The base class parses and builds from that table, and
 * toMsg here only adds the token around its output.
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

public class EmvDiscretionaryData extends Base24EmvBitmapMessage
{
  /**
   * Indexed by bit number and built once in the static block below; every instance hands this same
   * array to the base class, so a change to it affects all of them.
   */
  private static Formatter[] formatters = null;
  private static final int MAX_SIZE = 80;

  static
  {
    // Nine slots cover the bitmap at index 0 plus bits 1 through 8, matching the constants in Bit.
    formatters = new Formatter[9];
    formatters[0] = new Formatter(LengthFormatter.getNone(), 
                                  FieldFormatter.getBitmap(FieldFormatter.getHex(), 2, false),
                                  Validator.getNone());
    // Fields 1 to 7 are fixed at 8, 8, 4, 8, 2, 4 and 6 characters, each padded with '0' to that
    // width and checked by the ans validator.
    formatters[1] = new Formatter(LengthFormatter.getFixed(8), 
                                  FieldFormatter.getPad(FieldFormatter.getNone(), 8, (byte) '0', true, 8),
                                  Validator.getAns());
    formatters[2] = new Formatter(LengthFormatter.getFixed(8),
                                  FieldFormatter.getPad(FieldFormatter.getNone(), 8, (byte) '0', true, 8),
                                  Validator.getAns());
    formatters[3] = new Formatter(LengthFormatter.getFixed(4), 
                                  FieldFormatter.getPad(FieldFormatter.getNone(), 4, (byte) '0', true, 4),
                                  Validator.getAns());
    formatters[4] = new Formatter(LengthFormatter.getFixed(8), 
                                  FieldFormatter.getPad(FieldFormatter.getNone(), 8, (byte) '0', true, 8),
                                  Validator.getAns());
    formatters[5] = new Formatter(LengthFormatter.getFixed(2), 
                                  FieldFormatter.getPad(FieldFormatter.getNone(), 2, (byte) '0', true, 2),
                                  Validator.getAns());
    formatters[6] = new Formatter(LengthFormatter.getFixed(4), 
                                  FieldFormatter.getPad(FieldFormatter.getNone(), 4, (byte) '0', true, 4),
                                  Validator.getAns());
    formatters[7] = new Formatter(LengthFormatter.getFixed(6), 
                                  FieldFormatter.getPad(FieldFormatter.getNone(), 6, (byte) '0', true, 6),
                                  Validator.getAns());
    // The property is read once, when the class loads, so changing it later has no effect on this
    // shared table. It defaults to false when unset, which selects the else branch that wraps the
    // length formatter in LengthFormatterHexData.
    if (useTokenAsciiLengthIndicator())
    {
      formatters[8] = new Formatter(LengthFormatter.getVar(4, 32), 
                                    new FieldFormatterBase24TokenPad(FieldFormatter.getNone(), 32, (byte)'0', true, 4),
                                    Validator.getAns());
    }
    else
    {
      formatters[8] = new Formatter(new LengthFormatterHexData(LengthFormatter.getVar(4, 32)), 
                                    new FieldFormatterBase24TokenPad(FieldFormatter.getNone(), 32, (byte)'0', true, 4),
                                    Validator.getAns());
    }
  }

	/**
	 * The base class encodes the bitmap and fields, and that output is placed in a Token of
	 * MAX_SIZE with identifier "B3". fromMsg is not overridden, so this class adds no token step
	 * on the parsing side.
	 */
	public byte[] toMsg() throws XBelvidor
  {
    Token token = new Token(MAX_SIZE);
    token.setValues("B3", super.toMsg());    
    return token.toMsg();
  }

  public EmvDiscretionaryData()
  {
    super(formatters, MAX_SIZE);
  }

  /**
   *  Return property that indicates if ascii length indicator is used in token.  
   */
  private static boolean useTokenAsciiLengthIndicator()
  {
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
      // Parses a sample string and prints bits 1 to 8, then builds a fresh message with only bits
      // 2 and 8 set and prints the token-wrapped bytes.
      EmvDiscretionaryData emv_disc = new EmvDiscretionaryData();

      emv_disc.fromMsg("4100        E05000200000000000000000000000000007A0000000031010000000000000000000");
      System.out.println("01 " + emv_disc.getField(1));
      System.out.println("02 " + emv_disc.getField(2));
      System.out.println("03 " + emv_disc.getField(3));
      System.out.println("04 " + emv_disc.getField(4));
      System.out.println("05 " + emv_disc.getField(5));
      System.out.println("06 " + emv_disc.getField(6));
      System.out.println("07 " + emv_disc.getField(7));
      System.out.println("08 " + emv_disc.getField(8));

      emv_disc = new EmvDiscretionaryData();
      emv_disc.putField(2, "E0500020");
      emv_disc.putField(8, "A0000000031010");

      System.out.println(Convert.getString(emv_disc.toMsg()));
    }
    catch (XStreamUnableToExtract x) 
    { 
      System.out.println(x.getMessage());
      x.printStackTrace();
    }
    catch (Exception e) 
    { 
      System.out.println(e.getMessage());
      e.printStackTrace();
    }
  }



  /**
   * Bit numbers for getField and putField; each equals the index of its formatter in the static
   * table.
   */
  public static class Bit
  {
    public static final int _01_TERM_SERL_NUM = 1;
    public static final int _02_EMV_TERM_CAP = 2;
    public static final int _03_USER_FLD1 = 3;
    public static final int _04_USER_FLD2 = 4;
    public static final int _05_EMV_TERM_TYPE = 5;
    public static final int _06_APPL_VER_NUM = 6;
   	public static final int _07_CVM_RESULTS = 7;
   	public static final int _08_DF_NAME = 8;
  }
}
