/*
 * Builds and parses a bitmap-led message. Slot 0 of the inherited fields and formatters arrays
 * holds the bitmap, and slots 1 onward hold data fields. toMsg sets one bitmap bit per present
 * field and then writes every field that has a formatter, using an empty field for absent ones.
 * fromMsg mirrors this: it reads every formatted field in turn and then clears those whose bitmap
 * bit is off.
 */
package belvidor.base24;

import belvidor.core.message.Field;
import belvidor.core.message.XFormatFailure;
import belvidor.core.message.bitmap.BitmapMessage;
import belvidor.core.message.bitmap.Formatter;
import belvidor.core.message.bitmap.XBitmapUnableToConstruct;
import belvidor.core.message.bitmap.XBitmapUnableToExtract;
import belvidor.core.util.XBelvidor;

public class Base24EmvBitmapMessage extends BitmapMessage
{
  /**
   * Returns a new array trimmed to the bytes actually written. A formatting failure becomes
   * XBitmapUnableToConstruct carrying the partial buffer.
   */
  public byte[] toMsg() throws XBelvidor
  {
    int nr_fields = fields.length; //size of array fields
    int byte_nr = -1;
    int bit_val = 1;
    
    Field empty_field = new Field (0);

    //construct bitmap field
    Field bitmap = new Field ((nr_fields - 2) / 8 + 1); //one bit per data field, rounded up to whole bytes
    
    // Field i maps to byte (i-1)/8 and bit 0x80 >> ((i-1)%8). Because bit_val starts at 1, the
    // first pass moves to byte 0 and bit 0x80. Field 9 wraps to byte 1 and bit 0x80.
    for (int i=1; i<nr_fields; i++)
    {
      if (bit_val == 1)
      {
        bit_val = 0x80;
        byte_nr++; 
      }
      else
      {
          bit_val >>>=1;
      }
 
      if (fields[i] != null)
      {
        bitmap.data[byte_nr] |= bit_val;
      }
    }
    
    byte[] msg = new byte[msg_size];

    int offset = 0;
    int i = 0;

    // The index is incremented before toMsg runs, so on failure i is 1 and formatters[i - 1] names
    // the bitmap formatter.
    try
    {
        //add bitmap field
        offset = formatters[i++].toMsg (bitmap, msg, offset);
    }
    catch (XFormatFailure e)
    {
        throw new XBitmapUnableToConstruct (this, "0", formatters[i - 1].describeType(), bitmap.data, msg);
    }
    
    
    try
    {
      // Each slot that has a formatter is written even when its bitmap bit is 0, so the position
      // of later fields does not depend on which fields are present.
      for (; i<=nr_fields-1; i++)
      {
          if (fields[i] != null)
          {
             offset = formatters[i].toMsg (fields[i], msg, offset);
          }
          else if (formatters[i] != null)
          {
              //no data for this field: format an empty field
              offset = formatters[i].toMsg (empty_field, msg, offset);
          }
          
      }
    }
    catch (XFormatFailure e)
    {
      throw new XBitmapUnableToConstruct (this,"bitmap", formatters[i].describeType(), fields[i] != null ? fields[i].data : empty_field.data, msg);
    }
    
    //trim to exact length
    if (offset != msg.length)
    {
      // The buffer is msg_size long, but the formatters may stop earlier, so only the first offset
      // bytes are kept.
      byte[] new_msg = new byte[offset];
 
      System.arraycopy(msg, 0, new_msg, 0, offset);
      msg = new_msg;
    }
    
    return msg;
  }
    
  /**
   * msg_size sets the scratch buffer length that toMsg allocates before trimming.
   */
  public Base24EmvBitmapMessage(Formatter[] formatters, int msg_size)
  {
    super(formatters);
    this.msg_size = msg_size;
  }
  
  /**
   * Returns the offset just past the last field read. When msg is null or offset is already at its
   * end, it returns 0 rather than offset.
   */
  public int fromMsg(byte[] msg, int offset) throws XBelvidor
  {
    if (msg == null || offset == msg.length) 
    {
    return 0;
    }

    int byte_nr = 0;
    int bitmap_byte = 0;
    int bit_val = 1;
    
    //extract bitmap field
    Field bitmap = new Field();
    int i = 0;
    try
    {
        // As in toMsg, i is incremented before the call, so the error report names formatters[0].
        offset = formatters[i++].fromMsg (msg, offset, bitmap);
    }
    catch (XFormatFailure e)
    {
        throw new XBitmapUnableToExtract (this, "bitset", formatters[i - 1].describeType(), offset, msg);
    }
 
   
    // Fields are read without consulting the bitmap, because toMsg writes every formatted slot.
    // Parsing stops at the first failure, so only fields read before it remain set.
    try
    {
      //extract all data fields that have a formatter
      for (; i<fields.length; i++) 
      {
        if (formatters[i] != null) 
        {
         fields[i] = new Field();
         offset = formatters[i].fromMsg(msg, offset, fields[i]);
        }
      }
    }
    catch (XFormatFailure e)
    {
        fields[i] = null; // drop the partly extracted field
        throw new XBitmapUnableToExtract (this,String.valueOf(i), formatters[i].describeType(), offset, msg);
    }
    
    //remove field not specified by bitmap
    for (i=1, bit_val=1; i<fields.length; i++)
    {
       
        // Loads the next bitmap byte every eight fields. When the bitmap is shorter than the field
        // count, the missing bytes count as 0 and the fields they would cover are cleared.
        if (bit_val == 1) 
        {
          bit_val = 0x80;
 
          if (byte_nr < bitmap.data.length) 
          {
            // The cast sign-extends bytes of 0x80 and above, but the mask below tests only one of
            // the low eight bits, so the extension does not change the result.
            bitmap_byte = (int)bitmap.data[byte_nr++];
          }
          else 
          {
            bitmap_byte = 0;
          }
        }
        else 
        {
          bit_val >>= 1;
        }
 
        // Example: bitmap byte 0xA0 keeps fields 1 and 3 and nulls fields 2 and 4 to 8.
        if ((bitmap_byte & bit_val) == 0) 
        {
          fields[i] = null;
        }
    }
 
    return offset;
  }

  /**
   * Set only by the constructor and read only by toMsg.
   */
  private int msg_size;
}
