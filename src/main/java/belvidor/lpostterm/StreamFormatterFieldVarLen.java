package belvidor.lpostterm;

import java.util.Hashtable;

import belvidor.core.message.Field;
import belvidor.core.message.IValidator;
import belvidor.core.message.Validator;
import belvidor.core.message.stream.IStreamFormatter;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterUtils;
import belvidor.core.message.stream.XStreamBase;
import belvidor.core.message.stream.XStreamLogicFailure;
import belvidor.core.message.stream.XStreamUnableToConstruct;
import belvidor.core.message.stream.XStreamUnableToExtract;
import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;

// Variable length field, prefixed by len_len ASCII decimal digits giving
// the length of the data that follows.
public class StreamFormatterFieldVarLen implements IStreamFormatter
{
   
	//---------------------------------------------------------------------------
	//	OTHER METHODS.
	//---------------------------------------------------------------------------
	
	// Write out the field 'field_name' to the message as len_len decimal
	// length digits followed by the field data.
	// If the field is not set, a mandatory field raises an error and an
	// optional one writes nothing.
	public int
	toMsg (Hashtable fields, byte[] out_msg_buf, int offset)
	throws XStreamBase
	{
		// Retrieve the field from the hashtable.
		Field			field	= (Field)(fields.get (field_name));
		int				field_len;
		int				pos;
		
		// An optional unset field writes nothing at all, not even length digits.
		if (field == null || field.data == null)
		{
			if (mandatory)
				throw new XStreamLogicFailure (this, "Mandatory field not set: '" + field_name + "'");
			else
				return (offset);
		}

		// Validation runs before the length checks, so invalid data fails even when it fits.
		if (validator != null)
		{
			if (!validator.isValid (field))
				throw new XStreamUnableToConstruct (toString ("", fields));
		}

		field_len = field.data.length;
		
		// max_len bounds the data only. The len_len length digits come on top of it.
		if (field_len > max_len)
			throw new XStreamUnableToConstruct (toString ("", fields));
			
		// Write the length as len_len ASCII decimal digits.
		for (pos = offset + len_len; pos > offset; field_len /= 10)
		{
			// Digits are written right to left, for example 12 with len_len 3 gives "012". 0x30 |
			// d is the ASCII digit for d from 0 to 9.
			out_msg_buf [--pos] = (byte)(0x30 | (field_len % 10));
		}

		// The length did not fit into len_len digits.
		if (field_len != 0)
			throw new XStreamUnableToConstruct (toString ("", fields));

		// The digit loop consumed field_len, so it is read again from the data.
		field_len = field.data.length;

		// Skip past the field length indicator characters.
		offset += len_len;
		
		StreamFormatterUtils.arraycopy (this, fields, field.data, 0, out_msg_buf, offset, field_len);
		offset += field_len;
		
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
			temp += "'" + Convert.getString (field.data) + "'";
		}
		else
			temp += "<not set>";
			
		return (temp + "\n");
	}

	//---------------------------------------------------------------------------
	//	C'TORS
	//---------------------------------------------------------------------------
	public	StreamFormatterFieldVarLen (String field_name, IValidator validator, int max_len, int len_len, boolean mandatory)
	{
		this.field_name	= field_name;
		this.validator	= validator;
		this.max_len	= max_len;
		this.len_len    = len_len;
		this.mandatory	= mandatory;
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
			System.out.println ("------------- StreamFormatterFieldVarLen -------------");

			Hashtable				fields	= new Hashtable();
			StreamFormatterContainer	test	= new StreamFormatterContainer();
			
			test.add	(new StreamFormatterFieldVarLen ("testA",  null                            , 4      , 1, true));
			test.add	(new StreamFormatterFieldVarLen ("testB", Validator.getN()                , 4		, 1, true));
			test.add	(new StreamFormatterFieldVarLen ("testC", Validator.getN()                , 10	, 2, false));
			test.add	(new StreamFormatterFieldVarLen ("testD", Validator.getAn()               , 10	, 2, false));
			test.add	(new StreamFormatterFieldVarLen ("testE", Validator.getAns()              , 100	, 3, true));
			
			System.out.print (test.describeStructure (""));
			System.out.println ();
			// Each field is its length digits then its data: "4" "12XY", "4" "1234", "10"
			// "1234567890", "10" "123ABCdef4", then "100" and 100 characters.
			String	temp	= "412XY4123410123456789010123ABCdef4100ABC 567  001234567890012345678900 12345678900123456789001234567890012345678900123456 789001234567XYZ";
			byte[]	data	= Convert.getData (temp);
			
			test.fromMsg (data, 0, fields);
			Field testA = (Field)fields.get("testA");
			Field testB = (Field)fields.get("testB");
			Field testC = (Field)fields.get("testC");
			Field testD = (Field)fields.get("testD");
			Field testE = (Field)fields.get("testE");
			data = new byte[data.length];
			test.toMsg (fields, data, 0);
			String testpack = new String(data);
			System.out.println (temp);
			System.out.println (testpack);
			System.out.println (test.toString ("  ", fields));

			if  (  !new String(testA.data).equals("12XY")
				|| !new String(testB.data).equals("1234")
				|| !new String(testC.data).equals("1234567890")
				|| !new String(testD.data).equals("123ABCdef4")
				|| !new String(testE.data).startsWith("ABC 567  00")
				|| !new String(testE.data).endsWith("1234567XYZ"))
			{
				throw new RuntimeException();
			}
			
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
		valid_field_names.put (field_name, this);
	}

	//---------------------------------------------------------------------------
	//	Try and obtain the field identified by 'field_name' from the
	//	message 'in_msg' starting from 'offset'.
	//	Put this field into the fields List with the name 'field_name'.
	//	Return the offset location in the message immediately after this
	//	field.
	//---------------------------------------------------------------------------
	public int
	fromMsg (byte[] in_msg, int offset, Hashtable fields)
	throws XStreamBase
	{
		int		in_msg_len = in_msg.length;
		Field	field;
		
		//	See if we are past the end of the message...
		if (offset+len_len > in_msg_len)
			throw new XStreamUnableToExtract (in_msg, offset, describeStructure (""));		
		
		// Get hold of the length characters and extract the length of the field that we
		// will use.
		int pos = 0;
		int field_len = 0;
		for (pos = offset; pos < (offset + len_len); pos++) 
		{		
			
			// Bytes are signed, so any byte of 0x80 or above is negative and fails the lower
			// bound. & 0x0F turns '0'..'9' into 0..9, so "012" gives 12.
			if (in_msg[pos] > (byte) '9' || in_msg[pos] < (byte) '0') 
				throw new XStreamUnableToExtract (in_msg, offset, describeStructure (""));
			
			field_len = (field_len * 10) + (in_msg[pos] & 0x0F);
		}

		// Check to see that we do not exceed the maximum length of the field.
		if (field_len > max_len)
			throw new XStreamUnableToExtract (in_msg, offset, describeStructure (""));

		// See if we are past the end of the message
		if (field_len > (in_msg_len - pos))
			throw new XStreamUnableToExtract (in_msg, offset, describeStructure (""));

		// Create a new Field and add it to the hashtable
		field = new Field();

		// A zero length is an error for a mandatory field. An optional one is stored with null
		// data, which toMsg then treats as not set.
		if (field_len == 0)
		{
			if (mandatory)
				throw new XStreamUnableToExtract (in_msg, offset, describeStructure (""));
			offset += len_len;
		}
		else
		{
			// Copy the field data out of the message buffer.
			offset += len_len;
			field.data  = new byte[field_len];
			System.arraycopy (in_msg, offset, field.data, 0, field_len);
		}
		
		// The field is stored before validation, so after a duplicate or an invalid value the
		// table already holds the new field.
		if (fields.put (field_name, field) != null)
			throw new XStreamLogicFailure (this, "Duplicate field found: '" + field_name + "'");
		
		// Only data that was actually read is validated.
		if (field.data != null && validator != null)
		{
			if (!validator.isValid (field))
				throw new XStreamUnableToExtract (in_msg, offset, toString ("", fields));
		}

		// Return the new offset back to the calling routine.
		offset += field_len;

		return (offset);
	}
	
	
	private String
	describeFormat()
	{	
		String temp = "";
		// For example len_len 2 gives "LLVAR", padded to seven characters.
		for (int i = len_len; i > 0; i--)
			temp += "L";
		return Convert.resize (temp + "VAR", 7, ' ', true);
	}

	//---------------------------------------------------------------------------
	//	Return a string description of the message structure.
	//---------------------------------------------------------------------------
	private String
	describeStruct()
	{
	    String ret_str = "[" + describeFormat();
		
		if (validator != null)
			ret_str += validator.describe();
		else
			ret_str += "    ";
			
		// The maximum length follows "..", for example "..10".
		ret_str += "..";
		ret_str += Integer.toString(max_len) + " ";
		ret_str += "] : '" + field_name + "'";
	
		return (ret_str);
	}
	
	//---------------------------------------------------------------------------
	//	The name and format of this field.
	//---------------------------------------------------------------------------
	private String    field_name;
	/**
	 * May be null, in which case data is not checked in either direction.
	 */
	private IValidator validator;
	private int	      max_len;
	/**
	 * Number of ASCII decimal length digits before the data. Data longer than these digits can
	 * express fails in toMsg.
	 */
	private int       len_len;
	/**
	 * A mandatory field must be set on write and must have a non-zero length on read.
	 */
	private boolean   mandatory;

}
