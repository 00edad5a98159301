package belvidor.visabase12;

import belvidor.core.message.Field;
import belvidor.core.message.IFieldFormatter;
import belvidor.core.message.XFormatFailure;

/**
 * Converts between hex digit characters in the field and packed bytes on the wire, two digits per
 * byte. On output only the digits 0-9 and uppercase A-F are accepted; any other character throws
 * XFormatFailure.
 */
final class FieldFormatterBinary implements IFieldFormatter
{
  // Packs each pair of hex digit characters into one byte.
  public final int toMsg(Field field, byte[] out_msg_buf, int offset)
    throws XFormatFailure
  {
    // Each pass reads two characters, one here and one after the i++ below, so the data is read in
    // pairs from index 0; with an odd count the last byte's low nibble is left 0.
    for (int i = 0; i < field.data.length; i++)
      {
	if ((field.data[i] >= 48) && (field.data[i] <= 57))
	  out_msg_buf[offset] = ((byte)((field.data[i] & 0xF) << 4));
	else if ((field.data[i] >= 65) && (field.data[i] <= 70))
	  {
	    // Subtraction binds tighter than the shift, so 'A' (65) gives (65 - 55) << 4 = 0xA0.
	    out_msg_buf[offset] = ((byte)(field.data[i] - 55 << 4));
	  }
	else
	  throw new XFormatFailure();

	i++;
	if (i == field.data.length)
	  {
	    // An odd count leaves the low nibble of the last byte as 0.
	  }
	else if ((field.data[i] >= 48) && (field.data[i] <= 57))
	  out_msg_buf[offset] |= field.data[i] & 0xF;
	else if ((field.data[i] >= 65) && (field.data[i] <= 70))
	  {
	    out_msg_buf[offset] |= field.data[i] - 55;
	  }
	else
	  throw new XFormatFailure();

	offset++;
      }
    // Returns one past the last byte written; "7F" writes the single byte 0x7F and returns offset
    // + 1.
    return offset;
  }

  public final int getFieldLength(int unpacked_field_length)
  {
    // Rounds up, so 5 digits need 3 bytes.
    return (unpacked_field_length + 1) / 2;
  }

  public final String describePacking()
  {
    return "Binary";
  }

  public static void main(String[] s) {
  }

  // Unpacks each nibble into a hex digit character.
  public final int fromMsg(byte[] in_msg, int offset, int len, Field field) throws XFormatFailure {
    // len counts hex digits, not bytes.
    field.data = new byte[len];

    for (int i = 0; i < len; i++)
    {
      // The high nibble is built from bits 4-6, plus 8 when bit 7 is set, so the signed byte never
      // sign-extends. For 0xB4 this gives 3 | 8 = 11, which is stored as 'B' (11 + 55).
      if ((in_msg[offset] & 0x80) == 0) {
        field.data[i] = ((byte)((in_msg[offset] & 0x70) >> 4));
      } else {
        field.data[i] = ((byte)((in_msg[offset] & 0x70) >> 4 | 0x8));
      }
      if (field.data[i] < 10) {
        field.data[i] = ((byte)(field.data[i] | 0x30));
      }
      else {
        field.data[i] = ((byte)(field.data[i] + 55));
      }

      // When len is odd, the low nibble of the last byte is not read.
      if (++i < len)
      {
        field.data[i] = ((byte)(in_msg[offset] & 0xF));
        if (field.data[i] < 10) {
          field.data[i] = ((byte)(field.data[i] | 0x30));
        }
        else {
          field.data[i] = ((byte)(field.data[i] + 55));
        }

      }
      offset++;
    }
    return offset;
  }
}
