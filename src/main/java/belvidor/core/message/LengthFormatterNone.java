package belvidor.core.message;

/**
 * Implementation object for handling null lengths. ie. no real length processing actually occurs at all.
 */
class LengthFormatterNone implements ILengthFormatter
{
   public final int toMsg(int length, byte[] out_msg_buf, int offset)
   {
      return offset;
   }

   public final int getFormatLength()
   {
      return 0;
   }

   public LengthFormatterNone()
   {
   }

   public final String describePacking()
   {
      return "";
   }

   /**
    * Any length passes, including zero and negative values.
    */
   public final boolean checkLength(int length)
   {
      return true;
   }

   /**
    * Leaves length.data as passed in and consumes no bytes.
    */
   public final int fromMsg(byte[] in_msg, int offset, Int length)
   {
      return offset;
   }

   public final String describeFormat()
   {
      return "None";
   }

   public final String describeLen()
   {
      return "";
   }

}
