/*
 * Packs the message type as a fixed text header followed by two raw bytes. toMsg writes the header
 * and converts the hex type to two bytes. fromMsg skips the header and turns the two bytes back
 * into hex data. getFieldLength always reports the header length plus two and ignores its
 * argument.
 */
package belvidor.lukas;

import belvidor.core.message.Field;
import belvidor.core.message.IFieldFormatter;
import belvidor.core.util.Convert;

public class MessageTypeFormatter
    implements IFieldFormatter
{
  private static final String HEADER = new String("ISO8583-1993001000000");
  public String describePacking()
  {
    return("Custom packaging");
  }

  public int fromMsg(byte[] msg,int offset,int length,Field field)
  {
    // The header bytes are skipped without comparison, and the length argument is not used.
    offset += HEADER.length();

    // extract data

    field.data = new byte[2];
    field.data[0] = msg[offset++];
    field.data[1] = msg[offset++];

    field.data = Convert.fromBinDataToHexData(field.data);

    return(offset);
  }

  public int getFieldLength(int length)
  {
    return(HEADER.length()+2);
  }

  public int toMsg(Field field,byte[] msg,int offset)
  {
    // put header

    byte[] b = HEADER.getBytes();
    for (int i=0;i<b.length;i++)
    {
      msg[offset++] = b[i];
    }

    b = Convert.fromHexDataToBinData(field.data);

    // add data

    msg[offset++] = b[0];
    msg[offset++] = b[1];

    return(offset);

  }
}
