package belvidor.core.message;

/**
 * Interface object for formatting the size (length) of a field into a message buffer.
 */
public interface ILengthFormatter
{
   /**
    * Appends a field's length to an output message buffer using this formatters rules. On success, return the offset in the output msg buffer
    * to which the next byte will be written. On failure throw XFormatFailure.
    * 
    * @param data_length
    *           the length of the data that these formatting rules apply to.
    * @param out_msg_buf
    *           output message buffer.
    * @param offset
    *           free space offset in output message buffer.
    * @return offset in output msg buffer of free space.
    * @throws XFormatFailure
    *            when toMsg fails.
    */
   public int toMsg(int data_length, byte[] out_msg_buf, int offset) throws XFormatFailure;

   /**
    * Gets the length of this formatters representation of data length in a message.
    * This will for example return 0 (None or fixedLength), 1 (LengthFormatter.getVar(1, 9)) or 2 
    * (LengthFormatter.getVar(2, 99)) [etc.].
    * 
    * @return length of this formatters representation of data length in a message.
    */
   public int getFormatLength();

   /**
    * Returns a short description (no spaces) of the packing method this formatter uses.
    * 
    * @return short description (no spaces) of the packing method this formatter uses.
    */
   public String describePacking();

   /**
    * Checks that the supplied length violates neither fixed length nor the maximum length for variable length fields.
    * 
    * @param length
    *           length to test.
    * @return returns true if the supplied length will pass the legal length test or false if it fails.
    */
   public boolean checkLength(int length);

   /**
    * Reads the fields length from the message using this formatting rules. On success, return offset of next data field. On failure throw
    * XFormatFailure.
    * 
    * @param in_msg
    *           msg buffer, possibly containing a length formatted field.
    * @param offset
    *           offset in msg buffer of first byte to read.
    * @param length
    *           out data length stored in message.
    * @return offset in msg buffer of next data field.
    * @throws XFormatFailure
    *            when the data length can not be extracted from the message buffer for any reason.
    */
   public int fromMsg(byte[] in_msg, int offset, Int length) throws XFormatFailure;

   /**
    * Returns a printable format string for this format (e.g. "VAR", or "LLLL").
    * 
    * @return format String
    */
   public String describeFormat();

   /**
    * Returns a printable length description for this format (e.g. "64", or "..9999").
    * 
    * @return format String describing this format.
    */
   public String describeLen();
}
