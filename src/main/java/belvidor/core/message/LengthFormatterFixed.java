/*
 * Handles fields whose length is fixed by configuration, so nothing about the length is written to
 * or read from the message. toMsg and fromMsg leave the offset unchanged, and fromMsg reports the
 * configured length through the Int holder. checkLength accepts only that exact length. main is a
 * self-test that reads and writes at offset 1 of small buffers.
 */
package belvidor.core.message;

import belvidor.core.util.Convert;

/**
 * Implementation object for handling fixed length fields. ie. no length processing occurs.
 */
final class LengthFormatterFixed implements ILengthFormatter
{
   /**
    * Configured length, reported by fromMsg and the only value checkLength accepts.
    */
   private int fixed_length;

   /**
    * The length and buffer are ignored; returning offset unchanged means the data is written where
    * a length prefix would otherwise go.
    */
   public final int toMsg(int length, byte[] out_msg_buf, int offset)
   {
      return offset;
   }

   public final int getFormatLength()
   {
      return 0;
   }

   public LengthFormatterFixed(int length)
   {
      fixed_length = length;
   }

   public final String describePacking()
   {
      return "";
   }

   public static void main(String[] args)
   {
      System.out.println("--------- LengthFormatterFixed ---------");

      // With length 14, fromMsg at offset 1 must yield 14 and offset 1, and checkLength must
      // accept 14 and reject 15; any mismatch throws RuntimeException.
      final LengthFormatterFixed form = new LengthFormatterFixed(14);
      new Field();
      byte[] in_msg = new byte[6];
      int correct_value = 14;
      int correct_field_len = 0;
      byte[] out_msg = new byte[6];
      String correct_out_msg_val = new String();
      int correct_offset = 1;
      Int temp = new Int();
      int offset = form.fromMsg(in_msg, 1, temp);
      int value = temp.data;
      int field_len = form.getFormatLength();

      System.out.println("TEST A                   expecting " + correct_value);
      System.out.println("  msg(offset=" + offset + ",len=" + field_len + "): 0x"
            + Convert.toStringHex(in_msg, 1, correct_field_len) + " -> " + value);
      if (value != correct_value || offset != correct_offset || field_len != correct_field_len || !form.checkLength(14)
            || form.checkLength(15))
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

      System.out.println("Packing: " + form.describePacking());
      System.out.println("Format: " + form.describeFormat());
      System.out.println("Len: " + form.describeLen());

      // args is non-null when launched from the command line, so the test then blocks on two reads
      // of standard input before exiting.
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

   public final boolean checkLength(int length)
   {
      if (length != fixed_length)
      {
         return false;
      }
      return true;
   }

   /**
    * Consumes no bytes; the length comes from configuration, not from the message.
    */
   public final int fromMsg(byte[] in_msg, int offset, Int length)
   {
      length.data = fixed_length;
      return offset;
   }

   public final String describeFormat()
   {
      return "Fixed";
   }

   public final String describeLen()
   {
      return "  " + fixed_length;
   }

}
