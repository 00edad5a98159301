/*
 * Writes and reads one named PIN field of 4 to 13 hex characters, kept in a Hashtable of Field
 * objects under the FieldName value given to the constructor. toMsg checks the field's length, hex
 * content and the room left in the output buffer, copies its bytes in and returns the new offset.
 * fromMsg scans the input until its end, 13 bytes or a 0x19 byte, validates what it read and
 * stores it under the same name. toString and describeStructure build their text with
 * structureString.
 */
package belvidor.core.crypto.impl.rg7000;

import java.util.Hashtable;

import belvidor.core.message.Field;
import belvidor.core.message.IValidator;
import belvidor.core.message.Validator;
import belvidor.core.message.stream.IStreamFormatter;
import belvidor.core.message.stream.XStreamBase;
import belvidor.core.message.stream.XStreamUnableToConstruct;
import belvidor.core.message.stream.XStreamUnableToExtract;
import belvidor.core.util.Convert;

/**
 * handles the stream formatting for a variable length hex PIN field
 */
public class PinFieldStreamFormatter implements IStreamFormatter
{
	private String field_name;
	private int eom_offset;
	private static final int MIN_LENGTH = 4;
	private static final int MAX_LENGTH = 13;

	/** 
	* the PIN field must contain hex characters only.
	*/
	private static final IValidator validator = Validator.getHex();


   public int toMsg(Hashtable fields, byte[] out_buf, int offset)
      throws XStreamBase
   {
		// A missing field is not an error: nothing is written and the offset comes back unchanged,
		// so the caller moves on to the next formatter.
		Field field = (Field)fields.get(field_name);

		/** Field does not exist in the message so just return.*/						
		if (field == null)
			{return offset;}

		if (field.data.length > MAX_LENGTH)
			{throw new XStreamUnableToConstruct(toString("error", fields));}
		if (field.data.length < MIN_LENGTH)
			{throw new XStreamUnableToConstruct(toString("error", fields));}

		if (!validator.isValid(field))
			{throw new XStreamUnableToConstruct(toString("error", fields));}

		// Checked before the copy so that a short buffer raises XStreamUnableToConstruct rather
		// than an index exception from System.arraycopy.
		if (out_buf.length - offset < field.data.length)
			{throw new XStreamUnableToConstruct(toString("error", fields));}
		
		System.arraycopy(field.data, 0, out_buf, offset, field.data.length);
		offset += field.data.length;

		return offset;
   }
	
   public String toString(String pre_str, Hashtable fields)
   {
		Field field = (Field)fields.get(field_name);

		if (field == null)
			{field = new Field("<not set>".getBytes());}
			
		return pre_str + structureString() + " = '" + new String(field.data) + "'\n";
   }

	
	public PinFieldStreamFormatter(FieldName field_name, int eom_offset)
	{
		// The string value is kept, so the Hashtable lookups in every method use the name and not
		// the FieldName object.
		this.field_name = field_name.getValue();
		this.eom_offset = eom_offset;
   	}
   

   public String describeStructure(String pre_str)
   {
		return pre_str + structureString() + "\n";
   }
    
   public void getValidNames(Hashtable valid_field_names, Hashtable valid_repeat_names)
   {
		// Registers the name as both key and value; valid_repeat_names is left untouched.
		valid_field_names.put(field_name, field_name);
   }
    
   public int fromMsg(byte[] in_msg, int offset, Hashtable fields)
         throws XStreamBase
   {
		// Needs at least four bytes past offset plus eom_offset; for example, a 20-byte message
		// with offset 10 and eom_offset 2 leaves 8 and passes.
		if (in_msg.length - offset - eom_offset < 4)
			// not enough bytes left for a minimum length PIN
			{throw new XStreamUnableToExtract(in_msg, offset, describeStructure(""));}

		int pos = offset + eom_offset;
		int field_length = 0;
		
		// the field ends at the end of the message, at the maximum length or at a 0x19 delimiter
		while ((pos < in_msg.length) 
			&& (field_length != MAX_LENGTH) 
			&& (in_msg[pos] != (byte)0x19))
		{
			++field_length;
			++pos;
		}

		// The scan stops after 13 bytes, so a 0x19 found as the 6th scanned byte gives a length of
		// 5.
		byte[] field_bytes = new byte[field_length];				
		System.arraycopy(in_msg, offset, field_bytes, 0, field_bytes.length);

		/** a field that does not validate cannot be extracted.*/		
		Field field = new Field(field_bytes);
		if (!validator.isValid(field))
			{throw new XStreamUnableToExtract(in_msg, offset, describeStructure(""));}

		fields.put(field_name, field);

		// A 0x19 byte that ended the scan is not consumed, so the returned offset points at it.
		offset += field_length;

        return offset;
   }

   private String structureString()
   {
   	StringBuffer ret_str = new StringBuffer(22);
		
		ret_str.append("[");
		ret_str.append(Convert.resize(MIN_LENGTH + ".." + MAX_LENGTH, 11, ' ', true));
		if (validator != null)
			{ret_str.append(validator.describe());}
		else
			{ret_str.append("    ");}
		ret_str.append(Convert.toString((long) MAX_LENGTH, 3));
		ret_str.append(" M] : '");
		ret_str.append(field_name);
		ret_str.append("'");
	   
		return ret_str.toString();
	}  
}
