/*
 * Encodes and decodes the length prefix of variable length fields as format_length ASCII decimal
 * digits. toMsg writes the digits ahead of the data and returns the offset where the data starts.
 * fromMsg reads them back, rejecting non-digits and values over max_length, and hands the value
 * out through an Int holder. checkLength only enforces the upper bound, and main runs two
 * round-trip self-tests.
 */
package belvidor.core.message;

import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;

/**
 * Implementation object for handling variable length field lengths
 */
final class LengthFormatterVar implements ILengthFormatter
{
   /**
    * Number of digit bytes in the prefix, e.g. 2 for an LLVAR field.
    */
   private int format_length;
   /**
    * Largest length accepted by checkLength and fromMsg; a value equal to it passes.
    */
   private int max_length;

   /**
    * Works from the last prefix byte backwards. OR-ing with '0' equals adding it, because a digit
    * from 0 to 9 fits in the low four bits of 0x30. Length 14 with format_length 3 becomes
    * '0','1','4', and only the lowest format_length digits are written.
    */
   public final int toMsg(int length, byte[] out_msg_buf, int offset)
   {
      for (int i = offset + format_length; i > offset;)
      {
         out_msg_buf[--i] = (byte) ((length % 10) | '0');
         length /= 10;
      }
      return offset + format_length;
   }

   public final int getFormatLength()
   {
      return format_length;
   }

   public LengthFormatterVar(int format_length, int max_length)
   {
      this.format_length = format_length;
      this.max_length = max_length;
   }

   public final String describePacking()
   {
      return "None";
   }

   public static void main(String[] args)
   {
      try
      {
         System.out.println("--------- LengthFormatterVar ---------");

         LengthFormatterVar form = new LengthFormatterVar(3, 200);
         Field field = new Field();
         byte[] in_msg = new byte[6];
         // The leading space puts the three-digit prefix "014" at offset 1, so reading should give
         // 14 and move the offset to 4.
         String in_msg_s = " 014  ";
         in_msg_s.getBytes(0, 6, in_msg, 0);
         int correct_value = 14;
         int correct_field_len = 3;
         byte[] out_msg = new byte[6];
         String correct_out_msg_val = "014";
         int correct_offset = 4;
         Int temp = new Int();
         int offset = form.fromMsg(in_msg, 1, temp);
         int value = temp.data;
         int field_len = form.getFormatLength();

         System.out.println("TEST A                   expecting " + correct_value);
         System.out.println("  msg(offset=" + offset + ",len=" + field_len + "): 0x"
               + Convert.toStringHex(in_msg, 1, correct_field_len) + " -> " + value);
         // checkLength must accept exactly max_length (200) and reject one more.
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

         // The second test repeats the round trip with a two-digit prefix, "14", expecting offset
         // 3.
         form = new LengthFormatterVar(2, 100);
         field = new Field();
         in_msg_s = " 14   ";
         in_msg_s.getBytes(0, 6, in_msg, 0);
         correct_value = 14;
         correct_field_len = 2;
         correct_out_msg_val = "14";
         correct_offset = 3;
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

         // When args is non-null, as it is on a command-line launch, the test waits for two reads
         // from standard input.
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
         // The failure is printed and rethrown as RuntimeException, so a failed decode ends the
         // self-test abnormally.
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
         // Rejects any byte outside '0' to '9', so spaces or signs in the prefix raise
         // XFormatFailure rather than being read as digits.
         if (in_msg[offset] < '0' || in_msg[offset] > '9')
         {
            throw new XFormatFailure();
         }
         // Accumulates the most significant digit first: "014" gives 0, then 1, then 14.
         total = (total * 10) + (in_msg[offset++] & 0x0f);
      }
      // A well-formed prefix can still exceed the bound, e.g. "250" with max_length 200.
      if (total > max_length)
      {
         throw new XFormatFailure();
      }
      length.data = total;
      return offset;
   }

   public final String describeFormat()
   {
      // Produces one L per prefix digit, e.g. "LLLVAR" for format_length 3.
      String temp = "";
      for (int i = format_length; i > 0; --i)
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
