/*
 * Encodes and decodes variable length prefixes as packed BCD, two decimal digits per byte. The
 * constructor takes a digit count and stores both it and the number of bytes it needs. toMsg and
 * fromMsg work in bytes, while describeFormat shows digits. fromMsg rejects nibbles above 9 and
 * totals over max_length, and main round-trips a three-digit and a two-digit prefix.
 */
package belvidor.core.message;

import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;

/**
 * Implementation object for handling variable length fields with BCD encoded length.
 */
final class LengthFormatterVarBcd implements ILengthFormatter
{
   /**
    * Digit count as configured, kept only so describeFormat can print one L per digit.
    */
   private int real_format_length;
   /**
    * Bytes taken by the prefix: half the digit count rounded up, so 3 digits use 2 bytes and 2
    * digits use 1.
    */
   private int format_length;
   private int max_length;

   /**
    * Fills bytes from the last one backwards, putting the units digit in the low nibble and the
    * next digit in the high nibble; e.g. 14 in 2 bytes gives 0x00 0x14.
    */
   public final int toMsg(int length, byte[] out_msg_buf, int offset)
   {
      for (int i = offset + format_length; i > offset;)
      {
         out_msg_buf[--i] = (byte) (length % 10);
         length /= 10;
         // This runs after the first division, so the high nibble takes the tens digit of the
         // original length.
         out_msg_buf[i] |= (byte) (((length % 10) << 4));
         length /= 10;
      }
      return offset + format_length;
   }

   public final int getFormatLength()
   {
      return format_length;
   }

   public LengthFormatterVarBcd(int format_length, int max_length)
   {
      real_format_length = format_length;
      if (format_length % 2 != 0)
      {
         this.format_length = (format_length / 2) + 1;
      }
      else
      {
         this.format_length = (format_length / 2);
      }
      this.max_length = max_length;
   }

   public final String describePacking()
   {
      return "Bcd";
   }

   public static void main(String[] args)
   {
      try
      {
         System.out.println("--------- LengthFormatterVarBcd ---------");

         LengthFormatterVarBcd form = new LengthFormatterVarBcd(3, 200);
         Field field = new Field();
         byte[] in_msg = new byte[6];
         in_msg[1] = 0; // length digits "014" packed as BCD
         in_msg[2] = 0x14;
         int correct_value = 14;
         // Three digits pack into two bytes, so the prefix spans offsets 1 and 2 and reading
         // should end at offset 3.
         int correct_field_len = 2;
         byte[] out_msg = new byte[6];
         // The expected output is the input bytes themselves, so the round trip must reproduce
         // 0x00 0x14 exactly.
         String correct_out_msg_val = new String(in_msg, 0, 1, 2);
         int correct_offset = 3;
         Int temp = new Int();
         int offset = form.fromMsg(in_msg, 1, temp);
         int value = temp.data;
         int field_len = form.getFormatLength();

         System.out.println("TEST A                   expecting " + correct_value);
         System.out.println("  msg(offset=" + offset + ",len=" + field_len + "): 0x"
               + Convert.toStringHex(in_msg, 1, correct_field_len) + " -> " + value);
         if (value != correct_value || offset != correct_offset || field_len != correct_field_len || !form.checkLength(200)
               || form.checkLength(201))
         {
            throw new RuntimeException();
         }

         offset = form.toMsg(value, out_msg, 1);
         String out_msg_val = new String(out_msg, 0, 1, correct_field_len);

         System.out.println("  msg(offset=" + offset + "):       0x" + Convert.toStringHex(out_msg, 1, correct_field_len) + " <- "
               + value);
         if (!out_msg_val.equals(correct_out_msg_val) || offset != correct_offset)
         {
            throw new RuntimeException();
         }

         // And now test for when the length is an even number of digits long.
         form = new LengthFormatterVarBcd(2, 100);
         field = new Field();
         in_msg[1] = 0x14; // length digits "14" packed as BCD
         correct_value = 14;
         correct_field_len = 1;
         correct_out_msg_val = new String(in_msg, 0, 1, 1);
         correct_offset = 2;
         temp = new Int();
         offset = form.fromMsg(in_msg, 1, temp);
         value = temp.data;
         field_len = form.getFormatLength();

         System.out.println("TEST B                   expecting " + correct_value);
         System.out.println("  msg(offset=" + offset + ",len=" + field_len + "): 0x"
               + Convert.toStringHex(in_msg, 1, correct_field_len) + " -> " + value);
         if (value != correct_value || offset != correct_offset || field_len != correct_field_len || !form.checkLength(10)
               || form.checkLength(101))
         {
            throw new RuntimeException();
         }

         offset = form.toMsg(value, out_msg, 1);
         out_msg_val = new String(out_msg, 0, 1, correct_field_len);

         System.out.println("  msg(offset=" + offset + "):       0x" + Convert.toStringHex(out_msg, 1, correct_field_len) + " <- "
               + value);
         if (!out_msg_val.equals(correct_out_msg_val) || offset != correct_offset)
         {
            throw new RuntimeException();
         }

         System.out.println("Packing: " + form.describePacking());
         System.out.println("Format: " + form.describeFormat());
         System.out.println("Len: " + form.describeLen());

         // When args is non-null, as on a command-line launch, the test waits for two reads from
         // standard input.
         if (args != null)
         {
            try
            {
               System.in.read();
            }
            catch (final Throwable e)
            {
               System.out.println(e.toString());
            }
            try
            {
               System.in.read();
            }
            catch (final Throwable e)
            {
               System.out.println(e.toString());
            }
         }
      }
      catch (final XBelvidor e)
      {
         System.out.println(e.toString());
         throw new RuntimeException();
      }
   }

   public final boolean checkLength(int length)
   {
      if (length > max_length)
      {
         return false;
      }
      return true;
   }

   public final int fromMsg(byte[] in_msg, int offset, Int length) throws XFormatFailure
   {
      int total = 0;
      for (int i = 0; i < format_length; ++i)
      {
         int high_digit = 0;
         // Java bytes are signed, so bits 4 to 6 are shifted down and bit 7 is added back as 8,
         // giving the unsigned high nibble; e.g. 0x94 yields 9.
         if ((in_msg[offset] & 0x80) == 0)
         {
            high_digit = (in_msg[offset] & 0x70) >> 4;
         }
         else
         {
            high_digit = (in_msg[offset] & 0x70) >> 4 | 8;
         }

         // A nibble from 0xA to 0xF is not a decimal digit and makes the prefix malformed.
         if (high_digit > 9)
         {
            throw new XFormatFailure();
         }
         int low_digit = (in_msg[offset] & 0x0f);
         if (low_digit > 9)
         {
            throw new XFormatFailure();
         }
         // Each byte contributes two digits, so the running total shifts by 100: bytes 0x00 0x14
         // give 0 and then 14.
         total = (total * 100) + (high_digit * 10) + low_digit;
         ++offset;
      }
      // Bounds the decoded value; e.g. 0x02 0x50 is 250 and fails when max_length is 200.
      if (total > max_length)
      {
         throw new XFormatFailure();
      }
      length.data = total;
      return offset;
   }

   public final String describeFormat()
   {
      // Uses the digit count, not the byte count, so 3 digits print as "LLLVAR" though the prefix
      // occupies 2 bytes.
      String temp = "";
      for (int i = real_format_length; i > 0; --i)
      {
         temp += "L";
      }
      return temp + "VAR";
   }

   public final String describeLen()
   {
      return ".." + max_length;
   }

}
