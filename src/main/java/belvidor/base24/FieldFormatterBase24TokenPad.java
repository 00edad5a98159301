package belvidor.base24;

import belvidor.core.message.Field;
import belvidor.core.message.IFieldFormatter;
import belvidor.core.message.XFormatFailure;
import belvidor.core.util.Convert;

/**
 * This class can be used (in the packing method) to pad out a field to a specified length with the specified padding char.
 */
final class FieldFormatterBase24TokenPad implements IFieldFormatter
{
   /**
    * Wraps another formatter. Values are padded to field_length before packing, and the wrapped
    * formatter does the actual encoding.
    */
   private IFieldFormatter field_form;
   private int    field_length;
   private byte   pad_char;
   private boolean left_justify;
   private int    min_length;

   /**
    * Packs/unpacks a field based on the following parameters.
    * @param form_in The format in which the value must be packed in the message.
    * @param length The nr of bytes the packed value must have in the message.
    * @param pad_char The character used to pad.
    * @param length_Left_justified determines if the value must be left justified or right justified in the field.
    * @param min_length The minimum nr of bytes the packed value can have in the message.
    */
   public FieldFormatterBase24TokenPad (IFieldFormatter form_in, int length, byte pad_char, boolean length_Left_justified, int min_length)
   {
      field_form = form_in;
      field_length  = length;
      this.pad_char = pad_char;
      left_justify = length_Left_justified;
      this.min_length = min_length;
   }

   /**
    * Describes the packing rule.
    */
   public final String describePacking()
   {
      // Example: with an inner rule "X", length 8 and pad ' ', left-justified gives "X:P[8,__' ']"
      // and right-justified gives "X:P[8,' '__]".
      String temp = field_form.describePacking() + ":P[" + field_length + ",";
      if (left_justify)
         return temp + "__'" + (char) pad_char + "']";
      else
         return temp + "'" + (char) pad_char + "'__]";
   }

   public static void main (String[] args)
   {
      System.out.println ("--------- FieldFormatterPad -------");
      System.out.println ("No testing done yet!");

      if (args != null)
      {
         try { System.in.read(); } catch (Throwable vt) { System.out.println (vt.toString()); }
         try { System.in.read(); } catch (Throwable vt) { System.out.println (vt.toString()); }
      }
   }

   /**
    * Gets a field from the specified msg
    * @param in_msg is the message to get the field from.
    * @param offset is the offset to start from in the specified in_msg.
    * @param max_len is the max length of the message.
    * @param field is the object that contains the field values that the field data should be stored in.
    * @return the offset to the next packed field.
    */
   public final int fromMsg(byte[] in_msg, int offset, int max_len, Field field)
      throws XFormatFailure
   {
      offset = field_form.fromMsg (in_msg, offset, max_len, field);

      // After the inner read, the offset moves a further field_length - max_len. With field_length
      // 32 and max_len 20, the next field starts 12 bytes later; a max_len above field_length
      // moves it back.
      offset += field_length - max_len;

      return offset;
   }

   /**
    * Puts a field into the specified msg.
    * @param field is the object containing the field to be put into the message.
    * @param out_msg_buf is the buffer to put the field into.
    * @param offset is the offset to put the field into in the specified msg_buf.
    * @return the offset to where the next message must be placed.
    */
   public final int toMsg (Field field, byte[] out_msg_buf, int offset)
      throws XFormatFailure
   {
      // The value is padded as a String and then converted back, so padding counts characters, not
      // bytes.
      byte[] topad = Convert.getData (Convert.resize (Convert.getString(field.data), field_length, (char) pad_char, left_justify));

      // field.data is replaced, so the caller's Field holds the padded value after packing.
      field.data = topad;

      return field_form.toMsg (field, out_msg_buf, offset);
   }

   /**
    * Returns the field length (meaning the number of bytes occupied in the message).
    * @param unpacked_field_length is the original unpacked field length (IFieldFormatter can use this value to determine the packed field length).
    * @return the field length (number of bytes occupied in the message).
    */
   public final int getFieldLength (int unpacked_field_length)
   {
      // The argument is ignored. Every value is padded to field_length first, so the packed size
      // depends only on that length.
      return field_form.getFieldLength (field_length);
   }

}
