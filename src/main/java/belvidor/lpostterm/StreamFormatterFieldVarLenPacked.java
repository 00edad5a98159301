/*
 * Encodes and decodes one named message field as a packed-decimal length prefix followed by its
 * digits packed two per byte, as one IStreamFormatter inside a StreamFormatterContainer. fromMsg
 * reads the prefix, checks it against max_len and the bytes left, unpacks the digits into a new
 * Field and stores it in the shared fields table under field_name. toMsg reads that entry back,
 * validates it and writes the same layout. describeStruct builds the layout text used by
 * describeStructure, toString and the extraction errors.
 */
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

public class StreamFormatterFieldVarLenPacked implements IStreamFormatter
{
	/**
	 * Writes the length prefix as len_len packed-decimal bytes, then packs field.data two digits
	 * per byte, and returns the offset just past the data. A missing optional field writes nothing and
	 * returns offset unchanged.
	 */
	public int toMsg(Hashtable fields,byte[] out_msg_buf,int offset) throws XStreamBase
	{
		Field field = (Field)fields.get(field_name);

		if (field == null || field.data == null)
		{
			if (mandatory) throw new XStreamLogicFailure(this,"Mandatory field not set: '"+field_name+"'");
			else           return offset;
		}

		if (validator != null && !validator.isValid(field))
		{
			throw new XStreamUnableToConstruct(toString("",fields));
		}

		// The length counts digits, one per byte of field.data, not packed bytes, so max_len is a
		// digit limit.
		int field_len = field.data.length;

		if (field_len > max_len)
		{
			throw new XStreamUnableToConstruct(toString("",fields));
		}

		// Write the length as packed BCD, two decimal digits per byte, least significant last
		for (int pos=offset + len_len;pos>offset;)
		{
			// Example with a two-byte prefix and length 123: the last byte gets 0x23 and the first
			// gets 0x01.
			out_msg_buf[--pos]  = (byte)(field_len % 10);
			field_len          /= 10;
			out_msg_buf[pos]   |= (byte)(field_len % 10) << 4;
			field_len          /= 10;
		}

		// Any remainder means the length needs more digits than the prefix holds; for example, 123
		// with a one-byte prefix leaves 1.
		if (field_len != 0)
		{
			throw new XStreamUnableToConstruct(toString("",fields));
		}

		field_len = field.data.length;
		offset   += len_len;

		// Pack the digits two per byte, high nibble first; an odd count pads the low nibble of
		// the last byte.
		byte[] packed = new byte[(field_len + 1) / 2];
		for (int i=0;i<field_len;i++)
		{
			// Each byte is read as a hex digit character, so the data "123" packs to 0x12 0x30.
			int digit = Character.digit((char)field.data[i],16);
			if (i % 2 == 0) packed[i/2]  = (byte)(digit << 4);
			else            packed[i/2] |= (byte)(digit & 0xF);
		}

		// out_msg_buf must have room for len_len plus the packed length, starting at the original
		// offset.
		StreamFormatterUtils.arraycopy(this,fields,packed,0,out_msg_buf,offset,packed.length);

		offset += packed.length;

		return offset;
	}

	/**
	 * Produces one line: the layout description, then the value in quotes or <not set>. The
	 * construction and extraction errors use this text.
	 */
	public String toString(String pre_str,Hashtable fields)
	{
		Field field    = (Field)fields.get(field_name);
		String  temp   = pre_str + describeStruct() + " = ";

		if (field == null || field.data == null)
		{
			temp += "<not set>";
		}
		else
		{
			temp += "'"+Convert.getString(field.data)+"'";
		}

		return temp+"\n";
	}

	/**
	 * len_len arrives as a digit count and is stored as bytes, rounding up: 1 or 2 digits give one
	 * byte, and 3 gives two.
	 */
	public StreamFormatterFieldVarLenPacked(String field_name,IValidator validator,int max_len,int len_len,boolean mandatory)
	{
		this.field_name    = field_name;
		this.validator     = validator;
		this.max_len       = max_len;

		if (len_len % 2 != 0)
		{
			this.len_len = (len_len/2) + 1;
		}
		else
		{
			this.len_len = len_len /2;
		}
		
		this.mandatory     = mandatory;
		// Only fromMsg reads right_justify. While it is false, an odd-length field skips the pad
		// nibble of the last byte.
		this.right_justify = false;
	}

	public String describeStructure(String pre_str)
	{
		return pre_str + describeStruct() + "\n";
	}

	/**
	 * Self-test: four formatters parse a hex sample into fields, then toMsg re-encodes them into a
	 * fresh buffer of the same length. When launched from the command line args is non-null, so it
	 * then blocks on two reads from standard input.
	 */
	public static void main(String[] args)
	{
		try
		{
			System.out.println("------------- StreamFormatterFieldVarLenPacked -------------");
			Hashtable fields = new Hashtable();

			StreamFormatterContainer test = new StreamFormatterContainer();
			test.add(new StreamFormatterFieldVarLenPacked("testA",null,4,1,true));
			test.add(new StreamFormatterFieldVarLenPacked("testB",Validator.getN(),5,1,true));
			test.add(new StreamFormatterFieldVarLenPacked("testC",Validator.getN(),20,2,false));
			test.add(new StreamFormatterFieldVarLenPacked("testD",Validator.getN(),200,3,true));
			System.out.print(test.describeStructure(""));
			System.out.println();

			String temp = "04123403123160123456789ABCDEF1600123456789ABCDEF0123456789ABCDEF0123456789ABCDEF0123456789ABCDEF0123456789ABCDEF0123456789ABCDEF0123456789ABCDEF0123456789ABCDEF0123456789ABCDEF0123456789ABCDEF";
			byte[] data = Convert.getData(Convert.fromHexToBin(temp));

			test.fromMsg(data,0,fields);
			data = new byte[data.length];
			test.toMsg(fields,data,0);

			if (args!=null)
			{
				try
				{
					System.in.read();
				}
				catch(Throwable t)
				{
					System.out.println(t.toString());
				}

				try
				{
					System.in.read();
				}
				catch(Throwable t)
				{
					System.out.println(t.toString());
				}
			}
		}
		catch(XBelvidor e)
		{
			System.out.println(e.toString());
			throw new RuntimeException();
		}
	}

	public void getValidNames(Hashtable valid_field_names,Hashtable valid_repeat_names)
	{
		valid_field_names.put(field_name,this);
	}

	/**
	 * Returns the offset just past the packed data. The prefix gives two decimal digits per byte;
	 * the length is checked against max_len and the remaining bytes before unpacking.
	 */
	public int fromMsg(byte[] in_msg,int offset,Hashtable fields) throws XStreamBase
	{
		int       in_msg_len = in_msg.length;
		int       pos        = 0;
		int       field_len  = 0;

		byte[]    hex_digit  = {0x30,0x31,0x32,0x33,0x34,0x35,0x36,0x37,0x38,0x39,0x41,0x42,0x43,0x44,0x45,0x46};

		if (offset + len_len > in_msg_len)
		{
			throw new XStreamUnableToExtract(in_msg,offset,describeStructure(""));
		}

		for (pos=offset;pos < offset + len_len;pos++)
		{
			int high_digit;
			// Masking with 0x70 and adding 8 from the sign bit gives the high nibble without the
			// sign extension that shifting a negative byte would bring.
			if ((in_msg[pos] & (byte)0x80) == 0)
			{
				high_digit = ((in_msg[pos] & (byte)0x70) >> 4)     ;
			}
			else
			{
				high_digit = ((in_msg[pos] & (byte)0x70) >> 4) | 8 ;
			}

			if (high_digit > 9)
			{
				throw new XStreamUnableToExtract(in_msg,offset,describeStructure(""));
			}

			int low_digit = in_msg[pos]&(byte)0xF;
			if (low_digit > 9)
			{
				throw new XStreamUnableToExtract(in_msg,offset,describeStructure(""));
			}

			// Bytes 0x01 0x23 give 1, then 1*100+2*10+3 = 123.
			field_len = field_len*100 + high_digit*10 + low_digit;
		}

		if (field_len > max_len)
		{
			throw new XStreamUnableToExtract(in_msg,offset,describeStructure(""));
		}

		// pos now sits just past the prefix, so this requires ceil(field_len/2) bytes to remain.
		if ((field_len + 1) / 2 > in_msg_len - pos)
		{
			throw new XStreamUnableToExtract(in_msg,offset,describeStructure(""));
		}

		Field field = new Field();

		if (field_len == 0 && mandatory) throw new XStreamUnableToExtract(in_msg,offset,describeStructure(""));

		boolean odd_length = field_len % 2 != 0 ;
		int byte_size  = field_len / 2;
		if (odd_length) byte_size++;

		// Jumps to the end of the packed data so the loop can walk backwards; the loop leaves
		// offset at the data's start.
		offset     += len_len;
		offset     += byte_size;
		field.data  = new byte[field_len];

		// Unpack the digits from the last byte backwards
		for (int i=field_len;i>0;)
		{
			--offset;
			// Trace for length 3 in bytes 0x12 0x30: the pad nibble is skipped, then '3', '2' and
			// '1' fill positions 2, 1 and 0.
			if (i != field_len || !odd_length || right_justify) field.data[--i] = hex_digit[in_msg[offset]&(byte)0xF];

			// Stops before the high nibble only when the low nibble has just filled position 0.
			if (i-- == 0) break;

			if ((in_msg[offset] & (byte)0x80) == 0)
			{
				field.data[i] = hex_digit[(in_msg[offset] & (byte)0x70)>>>4];
			}
			else
			{
				field.data[i] = hex_digit[((in_msg[offset] & (byte)0x70)>>>4) | 8];
			}
		}

		// The new Field has already replaced any earlier entry when this throws.
		if (fields.put(field_name,field) != null) throw new XStreamLogicFailure(this,"Duplicate field found: '"+field_name+"'");

		if (field.data != null && validator != null && !validator.isValid(field))
		{
			throw new XStreamUnableToExtract(in_msg,offset,toString("",fields));
		}

		// The unpack loop moved offset back to the data's start, so the packed size is added
		// again.
		offset += byte_size;

		return offset;
	}

	private String describeFormat()
	{
		String temp = "";

		// One L per prefix byte, so a two-byte prefix gives LLVAR before Convert.resize fits it to
		// width 7.
		for (int i=len_len;i>0;--i) temp += "L";

		return Convert.resize(temp+"VAR",7,' ',true);
		
	}
	
	private String describeStruct()
	{
		String ret_str =  "["+describeFormat();

		if (validator != null) ret_str += validator.describe() ;
		else                  ret_str += "    ";

		ret_str += "..";

		ret_str += Integer.toString(max_len) + " ";

		ret_str += "] : '"+field_name+"'";

		return ret_str;
	}

	private String    field_name;
	private IValidator validator;
	private int max_len;
	private int len_len;
	private boolean mandatory;
	private boolean right_justify;
}
