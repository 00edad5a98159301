package belvidor.core.message;

/**
 * Interface object for formatting the data portion of a complex field.
 */
public interface IFieldFormatter
{
   /**
    * Appends the supplied fields data to an output message buffer using this formatters rules. On success, return offset in output msg buffer
    * of the next byte to be written. On failure throw XFormatFailure.
    * 
    * @param field
    *           field repository containing data which needs formatting.
    * @param out_msg_buf
    *           output message buffer.
    * @param offset
    *           free space offset in output message buffer.
    * @return offset in output msg buffer of the next byte to be written.
    * @throws XFormatFailure
    *            when toMsg fails.
    */
   public int toMsg(Field field, byte[] out_msg_buf, int offset) throws XFormatFailure;

   /**
    * Gets the amount of space on the message thats reserved by this formatter for the field length.
    * 
    * @param max_data_length
    *           maximum length of data to write to out msg buf.
    * @return the size of the field length.
    */
   public int getFieldLength(int max_data_length);

   /**
    * Returns a short description (no spaces) of the packing method this formatter uses.
    * 
    * @return short description (no spaces) of the packing method this formatter uses.
    */
   public String describePacking();

   /**
    * Reads data from in message buffer using this formatters rules and populates supplied field disposable object. On success, return offset
    * in msg buffer of the next byte following the read data. On failure throw XFormatFailure.
    * 
    * @param in_msg
    *           msg buffer containing data that needs to be extracted.
    * @param offset
    *           offset in msg buffer of first byte to read in.
    * @param length
    *           length of data extracted from msg buffer.
    * @param field
    *           disposable object that needs populating with data extracted from msg buffer.
    * @return offset in msg buffer of the next byte following the extracted data.
    * @throws XFormatFailure
    *            when fromMsg fails.
    */
   public int fromMsg(byte[] in_msg, int offset, int length, Field field) throws XFormatFailure;
}
