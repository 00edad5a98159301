/*
 * Writes and reads a decimal ASCII length indicator in front of a field whose configured length is
 * fixed. toMsg and fromMsg both use indicator_length digits. fromMsg accepts any indicated length
 * up to field_length, while checkLength accepts only field_length itself.
 */
package belvidor.core.message;

/**
 * Implementation object for handling a length indicator for a fixed length field.
 */
public class LengthFormatterFixedLengthIndicator implements ILengthFormatter
{
   private int indicator_length;
   private int field_length;

   public final int toMsg(int length, byte[] out_msg_buf, int offset)
   {
      // Fills the indicator from its last byte backwards, one decimal digit per byte; e.g. length
      // 14 with indicator_length 3 writes '0','1','4'.
      for (int i = offset + indicator_length; i > offset;)
      {
         out_msg_buf[--i] = (byte) ((length % 10) | '0');
         length /= 10;
      }
      return offset + indicator_length;
   }

   public final int getFormatLength()
   {
      return indicator_length;
   }

   public LengthFormatterFixedLengthIndicator(int indicator_length, int field_length)
   {
      this.indicator_length = indicator_length;
      this.field_length = field_length;
   }

   public final String describePacking()
   {
      return "None";
   }

   public final boolean checkLength(int length)
   {
      if (length != field_length)
      {
         return false;
      }
      return true;
   }

   public final int fromMsg(byte[] in_msg, int offset, Int length) throws XFormatFailure
   {
      int total = 0;
      for (int i = 0; i < indicator_length; ++i)
      {
         if (in_msg[offset] < '0' || in_msg[offset] > '9')
         {
            throw new XFormatFailure();
         }
         // Each byte was checked to be '0' to '9', so masking with 0x0f gives its digit value.
         total = (total * 10) + (in_msg[offset++] & 0x0f);
      }
      if (total > field_length)
      {
         throw new XFormatFailure();
      }
      length.data = total;
      return offset;
   }

   public final String describeFormat()
   {
      String temp = "";
      for (int i = indicator_length; i > 0; --i)
      {
         temp += "L";
      }
      return temp + "VAR";
   }

   public final String describeLen()
   {
      return "" + field_length;
   }
}
