/*
 * Builds length-prefix formatters for fields with a fixed length. FixedLLLFormatter hands the
 * reading and writing of the prefix to a variable-length formatter from LengthFormatter.getVar and
 * adds its own length rule on top: unpadded fields must have exactly the fixed length, and padded
 * ones at most that length.
 */
package belvidor.mccredit.ipm;

import belvidor.core.message.ILengthFormatter;
import belvidor.core.message.Int;
import belvidor.core.message.LengthFormatter;
import belvidor.core.message.XFormatFailure;
import belvidor.core.util.Convert;

public class IpmLengthFormatter extends LengthFormatter
{
  public static ILengthFormatter getFixedLLL (int format_length, int length, boolean is_padded) {
    return new FixedLLLFormatter(format_length, length, is_padded);
  }

  public static ILengthFormatter getFixedLLL (int format_length, int length) {
    return new FixedLLLFormatter(format_length, length);
  }

  private static class FixedLLLFormatter
    implements ILengthFormatter {

    private ILengthFormatter varLLL = null;

    private int length;

    private boolean is_padded;

    public int getFormatLength () {
      return varLLL.getFormatLength ();
    }

    public FixedLLLFormatter (int format_length, int length) {
      this.varLLL = LengthFormatter.getVar (format_length, length);
      this.length = length;
      is_padded = false;
    }

    public FixedLLLFormatter (int format_length, int length, boolean is_padded) {
      this.varLLL = LengthFormatter.getVar (format_length, length);
      this.length = length;
      this.is_padded = is_padded;
    }

    public String describeFormat () {
      // Resizes an empty string to the prefix width with 'L' as the fill character, so a
      // three-character prefix is described by three Ls.
      return Convert.resize ("", getFormatLength (), 'L', true);
    }

    public String describeLen () {
      return Integer.toString (length);
    }

    public String describePacking () {
      return varLLL.describePacking ();
    }

    /**
     * With a fixed length of 16, a padded formatter accepts 0 to 16 and rejects 17, while an
     * unpadded one accepts only 16.
     */
    public boolean checkLength (int len) {
      if (is_padded) {
        if (len > length) {
          return false;
        }
      } else {
        if (len != length) {
          return false;
        }
      }

      return true;
    }

    public int fromMsg (byte msg[], int offset, Int len) throws XFormatFailure {

      // varLLL reads the prefix and stores the length in len.data, so the length check can only
      // run after this call; varLLL's return value is passed back unchanged.
      int ret = varLLL.fromMsg (msg, offset, len);

      if (!checkLength (len.data)) {
        throw new XFormatFailure ();
      }

      return ret;
    }

    public int toMsg (int len, byte msg_out[], int msg_index)
      throws XFormatFailure {

      // padded fields are always written with their full fixed length
      if (is_padded && (len <= length)) {
        len = length;
      }

      // A length above the fixed length is not clamped: for a padded length of 16, len 12 is
      // written as 16 but 20 goes to varLLL as 20.
      return varLLL.toMsg (len, msg_out, msg_index);
    }

  } // end of FixedLLLFormatter
}
