package belvidor.core.message.stream;

import java.util.Enumeration;
import java.util.Hashtable;

import belvidor.core.message.Field;
import belvidor.core.message.Validator;
import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;

/**
 * The class <i>StreamFormatterPeek</i> chooses the stream to use
 * 1) when parsing, by peeking at the data at a relative offset and comparing it to a check value
 * 2) when constructing, by checking whether one of the check fields is set
 * 
 * Provides a mechanism for conditionally parsing/creating a data field
 */
public class StreamFormatterPeek implements IStreamFormatter
{
	/**
	 * Self-test: parses four inputs through a peek at relative offset 3 for 'AC'. It checks which
	 * branch was chosen and, for the last two inputs, that toMsg writes the same bytes back.
	 */
	public static void main(String[] args)
	{
		try
		{
			System.out.println("------------- StreamFormatterPeek -------------");
			Hashtable fields = new Hashtable();
			StreamFormatterContainer stream1 = new StreamFormatterContainer();
			stream1.add(new StreamFormatterFieldFixed("val1", Validator.getNone(), 3));

			StreamFormatterContainer stream2 = new StreamFormatterContainer();
			stream2.add(stream1);
			stream2.add(new StreamFormatterFieldFixed("val2", Validator.getNone(), 2));
	
			StreamFormatterContainer stream3 = new StreamFormatterContainer();
			stream3.add(stream2);
			stream3.add(new StreamFormatterFieldFixed("val3", Validator.getNone(), 1));

			// toMsg picks if_set (stream3) when "xx" or "val3" has data, and if_not_set (stream2)
			// otherwise.
			String[] peek_values = {"xx", "val3"};
			StreamFormatterContainer test = new StreamFormatterContainer();
			test.add(new StreamFormatterFieldFixed("val", Validator.getNone(), 1));
			// Arguments in order: outside range is stream1, equal is stream3, not equal is
			// stream2, then the check names, if_set is stream3, if_not_set is stream2.
			test.add(new StreamFormatterPeek(3, "AC",
				stream1, stream3, stream2,
				peek_values,
				stream3, stream2
			));
			System.out.print(test.describeStructure(""));
			System.out.println();

			//
			// "0123"
			//
			String temp = "0123";
			System.out.println(temp);
			byte[] data = Convert.toData(temp);
			// After "val" takes one byte the offset is 1, so the peek looks at 1+3=4. Since 4+2
			// exceeds the length 4, stream1 reads "123".
			test.fromMsg(data, 0, fields);
			boolean test1 = Convert.toString(((Field)fields.get("val")).data).equals("0");
				test1 &= Convert.toString(((Field)fields.get("val1")).data).equals("123");
				test1 &= ((Field)fields.get("val2")) == null;
				test1 &= ((Field)fields.get("val3")) == null;
			fields.clear();

			//
			// "0123A"
			//
			temp = "0123A";
			System.out.println(temp);
			data = Convert.toData(temp);
			// 4+2 is 6, past the length 5, so this is still outside range and the lone 'A' is
			// never compared.
			test.fromMsg(data, 0, fields);
			boolean test2 = Convert.toString(((Field)fields.get("val")).data).equals("0");
				test2 &= Convert.toString(((Field)fields.get("val1")).data).equals("123");
				test2 &= ((Field)fields.get("val2")) == null;
				test2 &= ((Field)fields.get("val3")) == null;
			fields.clear();

			//
			// "0123AB"
			//
			temp = "0123AB";
			System.out.println(temp);
			data = Convert.toData(temp);
			// 'A' matches but 'B' does not, so stream2 reads "123" and then "AB".
			test.fromMsg(data, 0, fields);
			boolean test3 = Convert.toString(((Field)fields.get("val")).data).equals("0");
				test3 &= Convert.toString(((Field)fields.get("val1")).data).equals("123");
				test3 &= Convert.toString(((Field)fields.get("val2")).data).equals("AB");
				test3 &= ((Field)fields.get("val3")) == null;

			// A fresh buffer of the parsed length, so the round trip passes only if toMsg writes
			// exactly the parsed bytes.
			data = new byte[data.length];
			test.toMsg(fields, data, 0);
			test3 &= new String(data).equals(temp);
			System.out.println(test.toString("  ", fields));
			fields.clear();

			//
			// "0123ACB"
			//
			temp = "0123ACB";
			System.out.println(temp);
			data = Convert.toData(temp);
			// 'AC' matches, so stream3 reads "123", then "AC", then "B".
			test.fromMsg(data, 0, fields);
			boolean test4 = Convert.toString(((Field)fields.get("val")).data).equals("0");
				test4 &= Convert.toString(((Field)fields.get("val1")).data).equals("123");
				test4 &= Convert.toString(((Field)fields.get("val2")).data).equals("AC");
				test4 &= Convert.toString(((Field)fields.get("val3")).data).equals("B");

			data = new byte[data.length];
			test.toMsg(fields, data, 0);
			test4 &= new String(data).equals(temp);
			System.out.println(test.toString("  ", fields));

			if ((!test1) || (!test2) || (!test3) || (!test4))
				throw new RuntimeException();

			//
			// pause
			//
			if (args != null)
			{
				// The launcher always passes a non-null args array, so a command-line run waits
				// here.
				try { System.in.read(); } catch (Throwable t) { System.out.println(t.toString()); }
				try { System.in.read(); } catch (Throwable t) { System.out.println(t.toString()); }
			}
		}
		catch (XBelvidor x)
		{
			System.out.println(x.toString());
			throw new RuntimeException();
		}
	}	// end main()

	/**
	 * Create specifying 1 check field that must be checked
	 * <i>rel_offset</i> - the offset relative to the current offset
	 * <i>check_value</i> - the value to check the stream at the given relative offset
	 * <i>if_outside_range</i> - the stream to handle the case where the message is outside the range of the given value
	 * <i>if_equal</i> - the stream to handle the case where the message is within the range of the given value and equals the given value
	 * <i>if_not_equal</i> - the stream to handle the case where the message is within the range of the given value and doesn't equal the given value
	 * <i>check_field_name</i> - the name of the field that should be checked to be set/not set before continuing
	 * <i>if_set</i> - the stream to handle the case where the message contains a value for the field with check_field_name
	 * <i>if_not_set</i> - the stream to handle the case where the message does not contain a value for the field with check_field_name
	 */
	public StreamFormatterPeek(int rel_offset, String check_value,
		IStreamFormatter if_outside_range,
		IStreamFormatter if_equal,
		IStreamFormatter if_not_equal,
		String check_field_name,
		IStreamFormatter if_set,
		IStreamFormatter if_not_set
	)
	{
		//
		// set attributes
		//
		this.rel_offset = rel_offset;
		check_value_str = check_value;
		// Compared byte by byte against the message in fromMsg; the string form is kept only for
		// descriptions.
		this.check_value = Convert.toData(check_value_str);
		this.if_outside_range = if_outside_range;
		this.if_equal = if_equal;
		this.if_not_equal = if_not_equal;
		this.if_set = if_set;
		this.if_not_set = if_not_set;

		//
		// set attributes aimed towards descriptions
		//
		String[] temp = { check_field_name };
		// A single name is held as a one-element array so toMsg and toString treat both
		// constructors alike.
		check_field_names = temp;
		check_field_names_str = check_field_name;
	}	// end constructor

	/**
	 * Create specifying multiple check fields that must be checked
	 * <i>rel_offset</i> - the offset relative to the current offset
	 * <i>check_value</i> - the value to check the stream at the given relative offset
	 * <i>if_outside_range</i> - the stream to handle the case where the message is outside the range of the given value
	 * <i>if_equal</i> - the stream to handle the case where the message is within the range of the given value and equals the given value
	 * <i>if_not_equal</i> - the stream to handle the case where the message is within the range of the given value and doesn't equal the given value
	 * <i>check_field_names</i> - the names of the fields that should be checked to be set/not set before continuing
	 * <i>if_set</i> - the stream to handle the case where the message contains a value for one of the fields in check_field_names
	 * <i>if_not_set</i> - the stream to handle the case where the message contains a value for none of the fields in check_field_names
	 */
	public StreamFormatterPeek(int rel_offset, String check_value,
		IStreamFormatter if_outside_range,
		IStreamFormatter if_equal,
		IStreamFormatter if_not_equal,
		String[] check_field_names,
		IStreamFormatter if_set,
		IStreamFormatter if_not_set
	)
	{
		//
		// set attributes
		//
		this.rel_offset = rel_offset;
		check_value_str = check_value;
		this.check_value = Convert.toData(check_value_str);
		this.if_outside_range = if_outside_range;
		this.if_equal = if_equal;
		this.if_not_equal = if_not_equal;
		// The array is kept as given and must hold at least one name, since the description string
		// below starts from element 0.
		this.check_field_names = check_field_names;
		this.if_set = if_set;
		this.if_not_set = if_not_set;

		//
		// set attributes aimed towards descriptions
		//
		check_field_names_str = check_field_names[0];
		for (int i=1; i < check_field_names.length; i++)
			check_field_names_str += "," + check_field_names[i];
	}	// end constructor

	/**
	 * If anything, add valid fields or repeat names to the given tables.
	 * 
	 * Note that only the fromMsg paths of the peek are added,
	 * not the toMsg paths.
	 */
	public void getValidNames(Hashtable valid_field_names, Hashtable valid_repeat_names)
	{
		//
		// check local streams
		//
		if (if_outside_range != null)
		{
			// Only the parse branches are registered. A field that appears only in if_set or
			// if_not_set is not added here.
			if_outside_range.getValidNames(valid_field_names, valid_repeat_names);
		}
		if (if_equal != null)
		{
			if_equal.getValidNames(valid_field_names, valid_repeat_names);
		}
		if (if_not_equal != null)
		{
			if_not_equal.getValidNames(valid_field_names, valid_repeat_names);
		}
	}	// end getValidNames()

	/**
	 * Traverse the input data according to this rules of this stream,
	 * adding fields to "fields" as they are parsed.
	 * Return the new offset in the input data
	 */
	public int fromMsg(byte[] in_msg, int offset, Hashtable fields)
		throws XStreamBase
	{
		//
		// check the data to peek at
		//
		int peek_offset = offset + rel_offset;
		// The peek does not consume input: the chosen branch parses from offset, not from
		// peek_offset. A negative rel_offset may look back, as long as peek_offset stays at or
		// above 0.
		int check_len = check_value.length;
		// The whole check value must fit inside the message. Example: offset 1, rel_offset 3 and
		// 'AC' in a 5-byte message need 4+2 <= 5, which fails.
		if ((peek_offset >= 0) && (peek_offset + check_len <= in_msg.length))
		{
			// check value to look for
			int i = 0;
			// Stops at the first mismatching byte. Because peek_offset advances with i, the logged
			// offset is that byte, or the byte after the check value when all bytes match.
			while ((i < check_len) && (in_msg[peek_offset] == check_value[i]))
			{
				i++;
				peek_offset++;
			}
			if (i == check_len)
			{
				// equals
				if (if_equal != null)
					offset = StreamMessage.fromMsg("PEEK: value at offset " + peek_offset
						+ " equals '" + check_value_str + "'", if_equal,
						in_msg, offset, fields);
			}
			else
			{
				// not equal
				if (if_not_equal != null)
					offset = StreamMessage.fromMsg("PEEK: value at offset " + peek_offset
						+ " does not equal '" + check_value_str + "'", if_not_equal,
						in_msg, offset, fields);
			}
		}
		else
		{
			// value is outside of range
			if (if_outside_range != null)
				offset = StreamMessage.fromMsg("PEEK: value at offset " + peek_offset
					+ " is outside range", if_outside_range,
					in_msg, offset, fields);
		}

		// A null branch leaves offset unchanged, so nothing is read for that case.
		return offset;
	}	// end fromMsg()

	/**
	 * Convert the stream to the raw (byte[]) message buffer
	 */
	public int toMsg(Hashtable fields, byte[] out_msg_buf, int offset)
		throws XStreamBase
	{
		//
		// check if one of the fields were specified
		//
		int len = check_field_names.length;
		// Several names act as an OR: any one name whose Field has non-null data selects if_set.
		boolean any_set = false;
		for (int i=0; i < len; i++)
		{
			Object field_object = fields.get(check_field_names[i]);
			if (field_object != null)
			{
				// Only a Field counts. Any other value stored under a check name, such as a
				// repeat's array, throws below.
				if (field_object instanceof Field)
				{
					any_set |= (((Field)field_object).data != null);
					continue;
				}

				//
				// not a valid field to 'peek' at
				//
				String object_name = (field_object == null) ? "<unknown>"
					: field_object.getClass().getName();
				throw new XStreamLogicFailure(this,
					"Illegal attempt to 'peek' a non-standard field:" + object_name + ".  "
					+ "Field of this type may not be 'peeked'.  "
					+ "Check that you are not trying to 'peek' a repeat field."
				);
			}	// endof if field_object != null
		}	// endof for i

		//
		// check the data to construct with
		//
		if (any_set)
		{
			// if_set
			if (if_set != null)
				return StreamMessage.toMsg("PEEK: one of " + check_field_names_str
					+ " is set", if_set,
					fields, out_msg_buf, offset);
		}
		else
		{
			// if_not_set
			if (if_not_set != null)
				return StreamMessage.toMsg("PEEK: one of " + check_field_names_str
					+ " is not set", if_not_set,
					fields, out_msg_buf, offset);
		}

		// When there is no stream for the chosen case, nothing is written and offset is returned
		// unchanged.
		return offset;
	}	// end toMsg()

	/**
	 * Return a detailed description of this stream
	 */
	public String describeStructure(String pre_str)
	{
		//
		// constants
		//
		String from_msg_str = "[rel offset=" + rel_offset + " value='" + check_value_str + "']";
		String to_msg_str = "[field names='" + check_field_names_str + "']";

		//
		// get all unique streams
		//
		Hashtable streams = new Hashtable();
		// Keyed by stream, so a stream used by several branches is described once with all its
		// conditions. Hashtable order is not fixed, so branch order in the output may vary.
		addStream(streams, pre_str + "  fromMsg: outside range " + from_msg_str, if_outside_range);
		addStream(streams, pre_str + "  fromMsg: equals        " + from_msg_str, if_equal);
		addStream(streams, pre_str + "  fromMsg: not equal     " + from_msg_str, if_not_equal);
		addStream(streams, pre_str + "  toMsg:   any field set " + to_msg_str, if_set);
		addStream(streams, pre_str + "  toMsg:   no field set  " + to_msg_str, if_not_set);

		//
		// construct description
		//
		String ret = pre_str + "PEEK:\r\n";
		Enumeration enumeration = streams.keys();
		while (enumeration.hasMoreElements())
		{
			// add condition
			IStreamFormatter stream = (IStreamFormatter)enumeration.nextElement();
			String desc = (String)streams.get(stream);
			ret += desc;

			// add description
			ret += stream.describeStructure(pre_str + "    ");
		}
		ret += pre_str + "END\n";

		return ret;
	}	// end describeStructure()

	/**
	 * Data fields, if any, in the message
	 */
	public String toString(String pre_str, Hashtable fields)
	{
		//
		// check if one of the fields were specified
		//
		int len = check_field_names.length;
		// Same any-set rule as toMsg, so the printed branch is the one toMsg would write.
		boolean any_set = false;
		for (int i=0; i < len; i++)
		{
			Field field = (Field)fields.get(check_field_names[i]);
			any_set |= ((field != null) && (field.data != null));
		}

		//
		// check the data to generate msg_str with
		//
		if (any_set)
		{
			// if_set
			if (if_set != null)
				return if_set.toString(pre_str, fields);
		}
		else
		{
			// if_not_set
			if (if_not_set != null)
				return if_not_set.toString(pre_str, fields);
		}

		return "";
	}	// endof toString()

	// Static methods
	/**
	 * Store the mapping between streams and descriptions
	 */
	private static void addStream(Hashtable streams, String str, IStreamFormatter stream)
	{
		if (stream == null)
			return;
		// A later condition for the same stream is placed in front of the earlier ones.
		String desc = (String)streams.get(stream);
		if (desc == null)
			desc = str + ":\n";
		else
			desc = str + ",\n " + desc;
		streams.put(stream, desc);
	}	// end addStream()

	// Data
	/**
	 * Attributes
	 */
	private int rel_offset;
	private byte[] check_value;
	private String check_value_str;
	/**
	 * The field names to be checked to be set/not set
	 * Multiple field names works as an OR, i.e. if ONE of the
	 * fields are set, everything is set.
	 */
	private String[] check_field_names;
	// debugging only - the field names in 1 string for speedy formatting
	// only used by information functions and doesn't affect main functionality
	private String check_field_names_str = "";
	private IStreamFormatter if_outside_range;
	private IStreamFormatter if_equal;
	private IStreamFormatter if_not_equal;
	private IStreamFormatter if_set;
	private IStreamFormatter if_not_set;
}
