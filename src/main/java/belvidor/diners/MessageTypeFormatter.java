/*
 * Packs an ISO 8583 message type behind a fixed 21-character text header. toMsg writes the header,
 * then two bytes converted from the field's hex data. fromMsg skips the header and converts the
 * two bytes back.
 */
package belvidor.diners;

import belvidor.core.message.Field;
import belvidor.core.message.IFieldFormatter;
import belvidor.core.util.Convert;

public class MessageTypeFormatter implements IFieldFormatter
{
    private static final String HEADER = new String("ISO8583-1993001000000");

    public int toMsg(Field field, byte[] msg, int offset)
    {
        byte[] b = HEADER.getBytes();
        for (int i = 0; i < b.length; i++)
            msg[offset++] = b[i];
        
        b = Convert.fromHexDataToBinData(field.data);
        msg[offset++] = b[0];
        msg[offset++] = b[1];
        
        return offset;
    }
     
    public int getFieldLength(int length)
    {
        // 21 header characters plus 2 type bytes give 23, whatever length is passed.
        return HEADER.length() + 2;
    }

    public String describePacking()
    {
        return "Custom packaging";
    }

    public int fromMsg(byte[] msg, int offset, int length, Field field)
    {
        
        // The header bytes are skipped without being compared to HEADER.
        offset += HEADER.length();
        field.data = new byte[2];
        field.data[0] = msg[offset++];    
        field.data[1] = msg[offset++];
        field.data = Convert.fromBinDataToHexData(field.data);
        
        return offset;
    }
}
