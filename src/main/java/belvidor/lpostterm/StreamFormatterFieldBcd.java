/*
 * Formats one fixed-length field packed as BCD inside a StreamFormatterContainer. The container
 * calls fromMsg and toMsg on each of its formatters in turn, and each call returns the offset just
 * past its field for the next formatter. fromMsg checks that the packed size fits, unpacks through
 * FieldFormatter.getBcd() into a new Field and stores it under field_name; a name that is already
 * present is an error. toMsg requires the field to be set and valid as AN data, then packs it with
 * the same BCD formatter.
 */
package belvidor.lpostterm;

import java.util.Hashtable;

import belvidor.core.message.Field;
import belvidor.core.message.FieldFormatter;
import belvidor.core.message.Validator;
import belvidor.core.message.XFormatFailure;
import belvidor.core.message.stream.IStreamFormatter;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.XStreamBase;
import belvidor.core.message.stream.XStreamLogicFailure;
import belvidor.core.message.stream.XStreamUnableToConstruct;
import belvidor.core.message.stream.XStreamUnableToExtract;
import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;

public class StreamFormatterFieldBcd implements IStreamFormatter
{
	//---------------------------------------------------------------------------
	//	OTHER METHODS.
	//---------------------------------------------------------------------------
	
	// Write out the field 'field_name' to the message in BCD form.
	// The field must be set and valid as AN data.
	public int
	toMsg (Hashtable fields, byte[] out_msg_buf, int offset)
	throws XStreamBase
	{
		Field	field	= (Field)(fields.get (field_name));
		
		// Unlike an optional field, an unset value here is always a logic failure, not an empty
		// write.
		if (field == null || field.data == null)
			throw new XStreamLogicFailure (this, field_name);
		
		// Characters are checked as AN before packing, and a BCD formatting failure is reported
		// the same way.
		if (!Validator.getAn().isValid (field))
			throw new XStreamUnableToConstruct (toString (""   , fields));
		
		// Write in the field
		try
		{
			// The returned offset is just past the packed bytes and becomes the next formatter's
			// start.
			offset = FieldFormatter.getBcd().toMsg (field, out_msg_buf, offset);
		}
		catch (XFormatFailure e)
		{
			throw new XStreamUnableToConstruct (toString (""   , fields));
		}

		return (offset);
	}
	
	//---------------------------------------------------------------------------------------
	// Debugging description of the field and its current value.
	//---------------------------------------------------------------------------------------
	public String
	toString (String pre_str, Hashtable fields)
	{
		Field	field	= (Field)(fields.get (field_name));
		String	temp	= pre_str + describeStruct() + " = ";
		
		if (field != null && field.data != null)
		{
		
			// Shows the unpacked character form held in field.data.
			temp += Convert.getString (field.data);
		}
		else
			temp += "<not set>";
			
		return (temp + "\n");
	}

	//---------------------------------------------------------------------------
	//	C'TORS
	//---------------------------------------------------------------------------
	public	StreamFormatterFieldBcd (String field_name, int field_len)
	{
		// field_len counts characters, not bytes. In the test, two fields of length 8 fill exactly
		// 8 bytes, two characters per byte.
		this.field_name	= field_name;
		this.field_len = field_len;
	}

	//---------------------------------------------------------------------------
	public String
	describeStructure (String pre_str)
	{
		return (pre_str + describeStruct() + "\n");
	}
        
	//---------------------------------------------------------------------------------------
	// Used for testing of this class.
	//---------------------------------------------------------------------------------------
	public static void
	main (String[] args)
	{
		try {
			System.out.println ("------------- StreamFormatterBinInt -------------");

			Hashtable				fields	= new Hashtable();
			StreamFormatterContainer	test	= new StreamFormatterContainer();
			
			test.add	(new StreamFormatterFieldBcd ("testA", 8));
			test.add	(new StreamFormatterFieldBcd ("testB", 8));
			
			System.out.print (test.describeStructure (""));
			System.out.println ();

			// Bytes 0 to 3 are zero and unpack to "00000000" for testA. Bytes 4 to 7 (00 12 0F F8)
			// unpack to "00120FF8" for testB, one character per nibble.
			byte[] data = new byte[8];
                        data[5] = 0x12;
                        data[6] = 0x0f;
                        data[7] = (byte) 0xf8;
			
			test.fromMsg (data, 0, fields);
			Field testA = (Field)fields.get("testA");
			Field testB = (Field)fields.get("testB");
			// A fresh zeroed buffer means the repacked bytes come only from the fields just
			// extracted.
			data = new byte[data.length];
			test.toMsg (fields, data, 0);
			String testpack = new String(data);
			
			System.out.println (Convert.fromDataToStringHexDump(data, ""));
			System.out.println (test.toString ("  ", fields));

			if  (  !new String(testA.data).equals("00000000")
                                ||!new String(testB.data).equals("00120FF8")
				|| !testpack.equals (Convert.getString(data)))
			{
				throw new RuntimeException();
			}
			
			// When args is given, waits for two reads from standard input before returning.
			if (args != null)
			{
				try { System.in.read(); } catch (Throwable e) { System.out.println (e.toString()); }
				try { System.in.read(); } catch (Throwable e) { System.out.println (e.toString()); }
			}
		}
		catch (XBelvidor e)
		{
			System.out.println (e.toString());
			throw new RuntimeException();
		}
	}

	//---------------------------------------------------------------------------
	public void
	getValidNames (Hashtable valid_field_names, Hashtable valid_repeat_names)
	{
		// Registers only the field name; this formatter has no repeating names.
		valid_field_names.put (field_name, this);
	}

	//---------------------------------------------------------------------------
	//	Try and obtain the field identified by 'field_name' from the
	//	message 'in_msg' starting from 'offset'
	//	Put this field into the fields List with the name 'field_name'.
	//	Return the offset location in the message immediately after this
	//	field.
	//---------------------------------------------------------------------------
	public int
	fromMsg (byte[] in_msg, int offset, Hashtable fields)
	throws XStreamBase
	{
            Field	field;
		
		//	See if we are past the end of the message...
		if (offset+FieldFormatter.getBcd().getFieldLength (field_len) > in_msg.length)
			throw new XStreamUnableToExtract (in_msg, offset, describeStructure (""));		
		
		// Create a new Field and add it to the hashtable
		field = new Field();
		
		try
		{
			offset = FieldFormatter.getBcd().fromMsg (in_msg, offset, field_len, field);
		}
		catch (XFormatFailure e)
		{
			throw new XStreamUnableToExtract (in_msg, offset, describeStructure (""));
		}

		// A non-null previous value means another formatter already stored a field under this
		// name.
		if (fields.put (field_name, field) != null)
			throw new XStreamLogicFailure (this, field_name);

		return (offset);
	}   
   
	//---------------------------------------------------------------------------
	//	Return a string description of the message structure.
	//---------------------------------------------------------------------------
	private String
	describeStruct ()
	{
	    // Builds a label from the BCD tag, the AN validator's description and the length resized
	    // to three characters with '0', followed by the field name.
	    String ret_str        = "[BCD4   ";
		
		ret_str += Validator.getAn().describe();
                ret_str += Convert.resize (String.valueOf (field_len), 3, '0', false) + " ";
		ret_str += "        ";
		ret_str += "] : '" + field_name + "'";
	
		return (ret_str);
	}
	
	//---------------------------------------------------------------------------
	//	The name and length of this field.
	//---------------------------------------------------------------------------
	private String field_name;
	/**
	 * Number of characters in the field, which sets how many packed bytes it takes.
	 */
	private int field_len = 0;
}
