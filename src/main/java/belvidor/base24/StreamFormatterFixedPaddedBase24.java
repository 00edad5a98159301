package belvidor.base24;

import java.util.Hashtable;

import belvidor.core.message.Field;
import belvidor.core.message.ILengthFormatter;
import belvidor.core.message.IValidator;
import belvidor.core.message.Int;
import belvidor.core.message.XFormatFailure;
import belvidor.core.message.stream.IStreamFormatter;
import belvidor.core.message.stream.StreamFormatterUtils;
import belvidor.core.message.stream.XStreamBase;
import belvidor.core.message.stream.XStreamLogicFailure;
import belvidor.core.message.stream.XStreamUnableToConstruct;
import belvidor.core.message.stream.XStreamUnableToExtract;
import belvidor.core.util.Convert;

//------------------------------------------------------------------------------

public class StreamFormatterFixedPaddedBase24 implements IStreamFormatter

{

	private String	field_name;
	private IValidator		validator				= null;
	private ILengthFormatter length_formatter		= null;
	private int				max_len					= 0;		
	private boolean			mandatory				= false;	


    private byte[] pad_buffer					= null;

	//---------------------------------------------------------------------------

	public int toMsg( Hashtable fields, byte[] out_msg_buf, int offset )
		throws XStreamBase
	{
		
		Field	field = (Field)fields.get(field_name);
        int field_len = 0;
		if (field != null && field.data != null)
		{
			// Do validity check
			if (validator != null && !validator.isValid(field))
			{
				throw new XStreamUnableToConstruct(toString("", fields));
			}

			// Do length checking
			field_len = field.data.length;
			if (length_formatter != null)
			{
				if (!length_formatter.checkLength(field_len))
				{
					throw new XStreamUnableToConstruct(toString("", fields));
									
				}
				try
				{
					// Add Length ranges to output buffer
					offset = length_formatter.toMsg(field_len, out_msg_buf, offset);
				}
				catch (XFormatFailure e)
				{
					throw new XStreamUnableToConstruct(toString("", fields));
				}
			}
			else
			if ( field_len > max_len )
			{
				throw new XStreamUnableToConstruct(toString("", fields));
			}		

			// Add data to buffer

			StreamFormatterUtils.arraycopy(this, fields, 
				field.data, 0, out_msg_buf, offset, field_len);

				
			offset += field_len;
		}
		else if (mandatory)
		{
			throw new XStreamLogicFailure(this, "Mandatory field not set: '" + field_name + "'");	
		}

        // Pad up to max_len regardless of length formatter
        int padding_len = this.max_len - field_len;

        StreamFormatterUtils.arraycopy(this, fields, 
			pad_buffer, 0, out_msg_buf, offset, padding_len);

        offset += padding_len;
	

		return(offset);
	}

	//---------------------------------------------------------------------------

	public String toString(String pre_str, Hashtable fields)
	{
		String temp;

		Field   field								= (Field)fields.get(field_name);
		temp									= pre_str + describeStruct() + " = ";
		if (field != null && field.data != null)
		{
			// Binary fields are printed as hex, others as a string
			if (validator != null && validator.describe().startsWith("b"))
			{
				temp = temp + "*[" + Convert.fromBinToHex(Convert.getString(field.data)) + "]";
			}
			else
			{
				temp = temp + "'" + Convert.getString(field.data) + "'";
			}
			
		}
		else
		{
			temp = temp + "<not set>";
		}
		return(temp + "\n");
	}


	//---------------------------------------------------------------------------

	public StreamFormatterFixedPaddedBase24( String field_name, IValidator validator, 
                                    int max_len, ILengthFormatter length_formatter, 
                                    boolean mandatory )
    {
		this.field_name				= field_name;
		this.validator				= validator;
		this.max_len				= max_len;
		this.length_formatter		= length_formatter;
		this.mandatory				= mandatory;

        this.pad_buffer             = Convert.getData(Convert.resize("",260,'0',true));

	}

	//---------------------------------------------------------------------------

	public String describeStructure(String pre_str)
	{
		return(pre_str + describeStruct() + "\n");
	}

	//---------------------------------------------------------------------------

	public static void main(String[] args)
	{
	}

	//---------------------------------------------------------------------------

	public void getValidNames(Hashtable valid_field_names, Hashtable valid_repeat_names)
	{
		valid_field_names.put(field_name,this);
	}

	//---------------------------------------------------------------------------

	public int fromMsg(byte[] in_msg, int offset, Hashtable fields)
		throws XStreamBase
	{
		int			in_msg_len					= in_msg.length;
		
		int			pos							= offset;
		int			field_len;

		// Got some length bytes, ensure that they at right length if lc
		if(length_formatter != null)
		{
			try
			{
				Int len = new Int();
				pos = length_formatter.fromMsg(in_msg, pos, len);
					
				field_len = len.data;
				offset = pos;
                // Now we change the pos to be offset + maxlen ie. the position of the next field
                // inorder to return the correct offset in fromMsg call
                pos = pos+this.max_len;
			}
			catch(XFormatFailure e)
			{
				throw new XStreamUnableToExtract(in_msg, offset, describeStructure(""));
			}
		}
		else 
		{
			// Whole rest of buffer is field.
			pos = in_msg_len; // go to end of buffer.
			// Must check length of the whole buffer here
			field_len = pos - offset;
			if ( field_len > this.max_len  )
			{
				throw new XStreamUnableToExtract(in_msg, offset, this.describeStructure(""));
			}
		}

		// Extract the field data

		Field		field						= new Field();
		if (field_len == 0)
		{
			// If there is no data and it is mandatory, throw exception
			// If its not mandatory then we want to put a null into the field
			// just so we do know that it had been set since that may actually
			// have meaning in the logic of what we were doing.
			if (mandatory)
			{
				throw new XStreamUnableToExtract(in_msg, offset, this.describeStructure(""));
			}
		}
		else
		{
			field.data					= new byte[field_len];
			System.arraycopy(in_msg,offset,field.data,0,field_len);
		}

		// Add the field object to the fields hashtable
		if (fields.put(field_name,field) != null)
		{
			throw new XStreamLogicFailure(this, "Duplicate field found: '" + field_name + "'");
		}

		// Check field validity		
		if (field.data != null && validator != null && !validator.isValid(field))
		{
			throw new XStreamUnableToExtract(in_msg, offset, toString("", fields));
		}

		return(pos);
	}

	//---------------------------------------------------------------------------

	private String describeStruct()
	{
		String ret_str;

		ret_str = "[Var-Pad 0  ";
		if (validator != null)
		{
			ret_str += validator.describe();
		}
		else
		{
			ret_str += "    ";			
		}
		ret_str += Integer.toString(max_len) + " ";
		if (mandatory)
		{
			ret_str += "M";
		}
		else
		{
			ret_str += "O";
		}
		ret_str += "] : '" + field_name + "'";
		return(ret_str);
	}

}
