package belvidor.core.message.stream;

import java.util.Hashtable;

import belvidor.core.message.Field;
import belvidor.core.message.FieldFormatter;
import belvidor.core.message.IFieldFormatter;
import belvidor.core.message.IValidator;
import belvidor.core.message.Validator;
import belvidor.core.message.XFormatFailure;
import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;

/**
 * This is used to extract formatted fixed length fields from the input message
 * buffer to hashmap fields
 */
public class StreamFormatterFieldFixed extends AStreamFormatter
{
	/** Name of the field from which to extract data */
	private String					field_name					= null;

	/** Field formatter used to extract/insert data from/to formatted buffers */
	private IFieldFormatter			field_formatter				= null;

	/** Validator used to check correctness of data */
	private IValidator				validator					= null;

	/** The specified field length */
	private int						field_len					= 0;

	/** Fixed value associated with this field */
	private Field					fixed_value					= null;

	/** Flag to control field padding */
	private boolean					pad_field					= false;

	/** padding character */
	private byte					pad_char					= (byte) 0;

	/** left justified border for padded fields if set to true */
	private boolean					left_justify				= false;

	/** the minimum length of the field (excluding pad bytes) */
	private int						min_length					= 0;

	/**
	 * Given a table of message fields and an output message buffer, and an
	 * offset, formats the fields in this object to the output message buffer.
	 * If the field is not set and cannot be replaced by padding, then this
	 * method throws a XStreamLogicFailure exception
	 * 
	 * @param fields
	 *            the table of message fields to insert from
	 * @param out_msg_buf
	 *            the output message buffer to receive the formatted data
	 * @param offset
	 *            to place at output message buffer
	 * 
	 * @return the updated position to place in the buffer
	 * 
	 * @exception XStreamBase
	 *                If an error occured
	 */
	public int toMsg (Hashtable fields, byte[] out_msg_buf, int offset)
			throws XStreamBase
	{
		int start_offset = offset;
		Field field = null;

		if (fixed_value == null)
		{
			// not a fixed field, so get it from the hashmap
			field = (Field) fields.get (field_name);

		} else
		{
			// yes is a fixed field, so set the field to the fixed value
			field = fixed_value;

			// place this fixed field into the field hash table so that it will
			// be found by the validator
			fields.put (field_name, fixed_value);
		}

		if (field == null || field.data == null)
		{
			if (pad_field && min_length == 0)
			{
				field = new Field (0); // empty field, filled with padding below
			} else
			{
				throw new XStreamLogicFailure (this,
						"Fixed field not set: '" + field_name + "'");
			}
		} else
		{
			if (shouldValidateContent (fields))
			{
				if (validator != null && !validator.isValid (field))
				{
					throw new XStreamUnableToConstruct (toString ("", fields));
				}
			}
		}

		// format the field
		if (pad_field)
		{
			// padding of fields will give unpredictable behaviour when users
			// specify eg 3 byte fields for ubcd,a2,b2,n
			// padded fields behave as n strings. This option may be used when
			// insufficient padding is used to extract
			// fields from the input buffer and later we want to push these
			// fields back. These fields should be specified as
			// type n, since all types are represented as strings
			byte[] temp = Convert.resizeData (field.data, field_len, pad_char,
					left_justify);
			StreamFormatterUtils.arraycopy (this, fields, temp, 0,
					out_msg_buf, offset, field_len);
			offset += field_len;

		} else
		{
			if (field_formatter.getFieldLength (field.data.length) != field_formatter
					.getFieldLength (field_len))
			{
				// check field length
				throw new XStreamLogicFailure (this, "Fixed field '"
						+ field_name
						+ "' has an invalid data length.  The specified length of this field is "
						+ field_len + ", but the actual length of the data is "
						+ field.data.length); // really a LogicFailure
			}

			try
			{
				offset = field_formatter.toMsg (field, out_msg_buf, offset);

			} catch (XFormatFailure x)
			{
				throw new XStreamUnableToConstruct (toString ("", fields));
			}
		}

		field.setStartOffset (start_offset);
		field.setEndOffset (offset);
		field.setSensitive (field_sensitizer.isSensitive ());

		return offset;
	}

	/**
	 * Return a describing string representing the extracted field value
	 * 
	 * @param pre_str
	 *            The prefix string to precede the string representation of the
	 *            field
	 * @param fields
	 *            The field hashtable
	 * 
	 * @return A describing string
	 */
	@Override
	public String toString (String pre_str, Hashtable fields)
	{
		String descr = describeStruct ();
		Field field = null;

		if (fixed_value == null)
		{
			// not a fixed field, so get it from the hashmap
			field = (Field) fields.get (field_name);

		} else
		{
			// yes is a fixed field, so set the field to the fixed value
			field = fixed_value;

			// place this fixed field into the field hash table so that it will
			// be found by the validator
			fields.put (field_name, fixed_value);
		}

		String temp = pre_str + descr + " = " + describeData (field);
		return temp + "\n";
	}

	/**
	 * Constructor to specify a variable field name to be retrieved from the
	 * field hashmap and placed into the message buffer
	 * 
	 * @param field_name
	 *            The name of the field to retrieve
	 * @param validator
	 *            An IValidator used to validate this field's contents
	 * @param field_len
	 *            The specified field length
	 */
	public StreamFormatterFieldFixed (String field_name,
			IValidator validator, int field_len)
	{
		this (field_name, FieldFormatter.getNone (), validator, field_len);
	}

	/**
	 * Constructor to specify a variable field name to be retrieved from the
	 * field hashmap and placed into the message buffer
	 * 
	 * @param field_name
	 *            The name of the field to retrieve
	 * @param field_formatter
	 *            The formatter to be used to extract the formatted field
	 * @param validator
	 *            An IValidator used to validate this field's contents
	 * @param field_len
	 *            The specified field length
	 */
	public StreamFormatterFieldFixed (String field_name,
			IFieldFormatter field_formatter, IValidator validator,
			int field_len)
	{
		this.field_name = field_name;
		this.field_formatter = field_formatter;
		this.validator = validator;
		this.field_len = field_len;

		// setup the field sensitizer.
		setFieldSensitizer (field_name);
	}

	/**
	 * Constructor to specify a variable field name to be retrieved from the
	 * field hashmap and placed into the message buffer
	 * 
	 * @param field_name
	 *            The name of the field to retrieve
	 * @param validator
	 *            An IValidator used to validate this field's contents
	 * @param field_len
	 *            The specified field length
	 * @param pad_char
	 *            The character used to pad the field
	 * @param left_justify
	 *            The justification of the padded data, true = left justify
	 * @param strip_all_padding
	 *            true = each field will be stripped of all surrounding padding,
	 *            even if it also strips off to the other side
	 */
	public StreamFormatterFieldFixed (String field_name,
			IValidator validator, int field_len, char pad_char,
			boolean left_justify, boolean strip_all_padding)
	{
		this (field_name, validator, field_len);

		pad_field = true;
		this.pad_char = (byte) pad_char;
		this.left_justify = left_justify;
		this.min_length = strip_all_padding
				? 0
				: 1;
	}

	/**
	 * Constructor used when wanting to specify a fixed field entry. This will
	 * match any field which is expected to contain the fixed field value. A
	 * fixed field is only valid for String's
	 * 
	 * @param field_name
	 *            The name of the fixed field
	 * @param field_value
	 *            The value of the fixed field
	 */
	public StreamFormatterFieldFixed (String field_name, String field_value)
	{
		this (field_name, Validator.isValidAns (field_value)
				? Validator.getAns ()
				: Validator.getNone (), field_value.length ());

		this.fixed_value = new Field (field_value.getBytes ());
	}

	/**
	 * Return a describing string representing this formatter
	 * 
	 * @params pre_str The prefix string to precede the string representation of
	 * this formatter
	 * 
	 * @return A string which describes this formatter
	 */
	@Override
	public String describeStructure (String pre_str)
	{
		return pre_str + describeStruct () + "\n";
	}

	/**
	 * Test routine
	 * 
	 * @params args Command line arguments. If not null a pause is introduced to
	 * allow profiling
	 */
	public static void main (String[] args)
	{
		try
		{
			System.out
					.println ("------------- StreamFormatterFieldFixed -------------");

			Hashtable fields = new Hashtable ();

			StreamFormatterContainer test = new StreamFormatterContainer ();
			test.add (new StreamFormatterFieldFixed ("test1", FieldFormatter
					.getBinInt (1), Validator.getN (), 3));
			test.add (new StreamFormatterFieldFixed ("test2", FieldFormatter
					.getUbcd (), Validator.getN (), 4));
			test.add (new StreamFormatterFieldFixed ("testA", null, 4));
			test.add (new StreamFormatterFieldFixed ("testB", Validator.getN (),
					4));
			test.add (new StreamFormatterFieldFixed ("testC", Validator.getN (),
					4, '0', false, false));
			test.add (new StreamFormatterFieldFixed ("testD", Validator
					.getAn (), 4, ' ', true, true));

			System.out.print (test.describeStructure (""));
			System.out.println ();

			String temp = "";
			byte[] in_data = Convert.getData (temp);
			System.out.println ("Input data:\n"
					+ Convert.fromDataToStringHexDump (in_data, ""));

			// extract
			test.fromMsg (in_data, 0, fields);

			System.out.println (test.toString ("  ", fields));

			// rebuild
			Field test1 = (Field) fields.get ("test1");
			Field test2 = (Field) fields.get ("test2");
			Field testA = (Field) fields.get ("testA");
			Field testB = (Field) fields.get ("testB");
			Field testC = (Field) fields.get ("testC");
			Field testD = (Field) fields.get ("testD");

			byte[] out_data = new byte[in_data.length];
			test.toMsg (fields, out_data, 0);
			System.out.println (""
					+ Convert.fromDataToStringHexDump (out_data, ""));

			// check outputs & inputs
			if (!new String (testA.data).equals ("abcd")
					|| !new String (testB.data).equals ("0123")
					|| !new String (testC.data).equals ("12")
					|| !new String (test1.data).equals ("100")
					|| !new String (test2.data).equals ("1234")
					|| testD.data != null
					|| !Convert.isEqualData (in_data, out_data))
			{
				throw new RuntimeException ();
			}

			// pause if required
			if (args != null)
			{
				try
				{
					System.in.read ();
				} catch (Throwable e)
				{
					System.out.println (e.toString ());
				}
				try
				{
					System.in.read ();
				} catch (Throwable e)
				{
					System.out.println (e.toString ());
				}
			}
		} catch (XBelvidor e)
		{
			e.printStackTrace ();
			System.out.println (e.toString ());
			throw new RuntimeException ();
		}
	}

	/**
	 * Return true if data can contain any byte value (0x00 - 0xFF).
	 * 
	 * @return true if data can contain any byte value.
	 */
	@Override
	public boolean isBinary ()
	{
		return (validator != null && validator.describe ().startsWith (""));
	}

	/**
	 * Adds the valid field names and repeat/repeat00N field names for this
	 * class.
	 * 
	 * @param valid_field_names
	 * @param valid_repeat_names
	 */
	@Override
	public void getValidNames (Hashtable valid_field_names,
			Hashtable valid_repeat_names)
	{
		valid_field_names.put (field_name, this);
	}

	/**
	 * Given an input message buffer and an offset, and a table to place
	 * extracted fields, parses the formatted message in the input buffer.
	 * Returns an updated offset of the next field to be extracted from the
	 * input message buffer
	 * 
	 * @param in_msg
	 *            the input message buffer to extract from
	 * @param offset
	 *            to extract from in buffer
	 * @param fields
	 *            the table to place extracted fields into
	 * 
	 * @return the updated position to extract next from the buffer
	 * 
	 * @exception XStreamBase
	 *                If an error occured
	 */
	@Override
	public int fromMsg (byte[] in_msg, int offset, Hashtable fields)
			throws XStreamBase
	{
		int start_offset = offset;
		Field field = new Field (field_len);

		// check field length and input message length
		if (offset /* start pos */+ field_formatter
				.getFieldLength (field_len) /* string len */> in_msg.length)
		{
			throw new XStreamUnableToExtract (in_msg, offset,
					describeStructure (""));
		}

		// extract the formatted field
		try
		{
			offset = field_formatter.fromMsg (in_msg, offset, field_len, field);

		} catch (XFormatFailure x)
		{
			throw new XStreamUnableToExtract (in_msg, offset, describeStruct ());
		}

		// ignore any trailing pad characters if requested
		if (pad_field)
		{
			field.data = Convert.fromDataPadded (field.data, pad_char,
					left_justify, min_length);
			if (field.data.length == 0)
				field.data = null;
		}

		if (fields.put (field_name, field) != null)
		{
			throw new XStreamLogicFailure (this, // throw if duplicate found
					"Duplicate field found: '" + field_name + "'"); // really
																	// a
																	// LogicFailure
		}
		if (shouldValidateContent (fields))
		{
			// validate the extracted field data
			if (validator != null && field.data != null)
			{
				if (!validator.isValid (field))
				{
					throw new XStreamUnableToExtract (in_msg, offset,
							toString ("", fields));
				}
			}

			// and check the fixed fields for correctness
			if (fixed_value != null)
			{
				if (!Convert.isEqualData (field.data, fixed_value.data))
				{
					throw new XStreamUnableToExtract (in_msg, offset,
							toString ("", fields));
				}
			}
		}

		field.setStartOffset (start_offset);
		field.setEndOffset (offset);
		field.setSensitive (field_sensitizer.isSensitive ());

		// return the updated offset
		return offset;
	}

	/**
	 * Calculate the describe string for this field formatter
	 * 
	 * @return A describing string
	 */
	private String describeStruct ()
	{
		String ret_str = "[";
		if (pad_field)
		{
			if (left_justify)
			{
				ret_str = ret_str + "Fix:__'" + (char) (pad_char) + "'  ";
			} else
			{
				ret_str = ret_str + "Fix:'" + (char) (pad_char) + "'__  ";
			}
		} else if (field_formatter != null)
		{
			ret_str = ret_str
					+ Convert.resize (field_formatter.describePacking (), 11,
							' ', true);
		} else
		{
			ret_str = ret_str + "Fixed      ";
		}
		if (validator != null)
		{
			ret_str += validator.describe ();
		} else
		{
			ret_str += "    ";
		}
		ret_str += Convert.toString (field_len, 3) + " ";
		ret_str = ret_str + "" + field_name + "'";
		return ret_str;
	}
} // ****************** EOF ********************
