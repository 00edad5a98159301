package belvidor.core.message.stream;

import java.util.Hashtable;

import belvidor.core.util.Convert;

/**
 * The class <i>StreamFormatterRepeat</i> determines the format
 * of a repeated stream as follows:
 * - The name of the repeat field in the msg str that should appear in the
 * <i>StreamMessage</i> as a result of going through the stream
 * - The maximum number of elements that must be parsed
 * - The stream containing the stream formatter to be repeated
 * <P>
 * A field separator character can be included.
 * <BR>
 * Specify whether to include the separator character in the total length or not.
 * A group separator can be included too if besides the field separator character
 * more than one field can be found in the repeat stream.
 */
public class StreamFormatterRepeat implements IStreamFormatter
{
	/**
	 * Traverse the input data according to this rules of this stream,
	 * adding fields to "fields" as they are parsed.
	 * Return the new offset in the input data
	 */
	public int fromMsg(byte[] in_msg, int offset, Hashtable fields)
		throws XStreamBase
	{
		//
		// construct & parse repeat objects
		//
		StreamMessage[] temp = new StreamMessage[max_elems];
		// Unused slots stay null, and toMsg and toString stop at the first null.
		int msg_len = in_msg.length;
		// msg_len means no separator was found, so elements run to the end of the message.
		int next_fs = msg_len;
		if (use_fs_char)
		{
			// search for field separator
			next_fs = findChar(fs_char, in_msg, offset, msg_len);
		}
		// The buffer is changed in place: the found separator reads as gs_char while elements are
		// parsed and is set back to fs_char afterwards.
		if (use_gs_char && (next_fs < msg_len))
		{
			// put group separator char in cur_msg
			in_msg[next_fs] = gs_char;
		}
		// Stops after max_elems elements or once offset reaches the separator.
		for (int i=0; (i < max_elems) && (offset < next_fs); i++)
		{
			temp[i] = new StreamMessage(0, repeat_stream);
			try
			{
				offset = temp[i].fromMsg(in_msg, offset);
			}
			catch (XStreamBase x)
			{
				x.prependParam2("REPEAT: '" + repeat_name + "', iteration " + i + " {", "}");
				throw x;
			}
		}	// end for i
		// put returns the previous value, so non-null means this name was already in the table.
		// The new array has replaced it by then.
		if (fields.put(repeat_name, temp) != null)
			throw new XStreamLogicFailure(this, "Duplicate repeat field found: '" + repeat_name + "'");

		// remove group separator char
		if (use_gs_char && (next_fs < msg_len))
			in_msg[next_fs] = fs_char;
		// increment offset
		if (use_fs_char && (offset < msg_len) && (in_msg[offset] == fs_char))
			offset = (include_fs) ? offset+1 : offset;

		return offset;
	}	// end fromMsg()

	/**
	 * Convert the stream to the raw (byte[]) message buffer
	 */
	public int toMsg(Hashtable fields, byte[] out_msg_buf, int offset)
		throws XStreamBase
	{
		//
		// Build repeat objects
		//
		StreamMessage[] temp = (StreamMessage[])fields.get(repeat_name);
		if (temp == null)
			throw new XStreamLogicFailure(this, "Repeat field not set: '"+repeat_name+"'");
		int len = temp.length;
		// More elements than max_elems cannot be written.
		if (len > max_elems)
			throw new XStreamUnableToConstruct(this.toString("", fields));
		for (int i=0; (i < len) && (temp[i] != null); i++)
		{
			try
			{
				offset = temp[i].toMsg(offset, out_msg_buf);
			}
			catch (XStreamBase x)
			{
				x.prependParam2("REPEAT: '" + repeat_name + "', iteration " + i + " {", "}");
				throw x;
			}
			// add group separator char
			if (use_gs_char && (out_msg_buf[offset - 1] != gs_char))
				out_msg_buf[offset++] = gs_char;
		}

		// add field separator char
		if (use_gs_char && (out_msg_buf[offset - 1] == gs_char))
			out_msg_buf[offset - 1] = fs_char;
		else if (use_fs_char && (out_msg_buf[offset - 1] != fs_char) && include_fs)
			out_msg_buf[offset++] = fs_char;

		return offset;
	}	// end toMsg()

	/**
	 * Return a detailed description of this stream
	 */
	public String describeStructure(String pre_str)
	{
		String ret_str = pre_str + "REPEAT: " + repeat_name + "\n"
			+ repeat_stream.describeStructure(pre_str + "  ");
		if (use_gs_char)
			ret_str += pre_str + " (GS:0x" + Convert.toStringHex(gs_char, 2) + ")\n";
		ret_str += pre_str + "UNTIL\n"
			+ pre_str + "  (end of message)\n"
			+ pre_str + "  (" + max_elems + " iterations)\n";
		if (use_fs_char)
			ret_str += pre_str + "  (until FS:0x" + Convert.toStringHex(fs_char, 2)
				+ ((include_fs) ? " [incl] found)\n" : " [excl] found)\n");
		return ret_str;
	}	// end describeStructure()

	// Static methods
	/**
	 * Return the offset where the given character is in data,
	 * starting the search from offset.  If the character is not
	 * found before end_offset, return end_offset.
	 */
	private static int findChar(byte b, byte[] data, int offset, int end_offset)
	{
		// end_offset is returned when b is absent, and callers read that as no separator.
		while ((offset < end_offset) && (data[offset] != b))
			offset++;
		return offset;
	}	// end findChar()

	public String toString(String pre_str, Hashtable fields)
	{
		String ret_str = pre_str + "REPEAT: '" + repeat_name + "'\n";

		//
		// Build repeat objects
		//
		StreamMessage[] temp = (StreamMessage[])fields.get(repeat_name);
		if (temp == null)
			ret_str += pre_str + "  <not set>\n";
		else
		{
			for (int i=0, len=temp.length; (i < len) && (temp[i] != null); i++)
				ret_str += pre_str + "  iteration " + i + ":\n"
					+ temp[i].toString(pre_str + "    ");
			ret_str += pre_str + "END\n";
		}

		return ret_str;
	}	// endof toString()

	// Constructors
	/**
	 * Repeat stream where the repeat element is terminated by the end of the message buffer
	 */
	public StreamFormatterRepeat(String repeat_name, int max_elems,
		IStreamFormatter repeat_stream
	)
	{
		this.repeat_name = repeat_name;
		this.max_elems = max_elems;
		this.repeat_stream = repeat_stream;
	}	// end constructor

	/**
	 * Repeat stream where the repeat element is terminated by a field separator
	 * character and the repeat element itself does not include the FS char
	 */
	public StreamFormatterRepeat(String repeat_name, int max_elems,
		char fs_char,
		IStreamFormatter repeat_stream
	)
	{
		this(repeat_name, max_elems, fs_char, repeat_stream, true);
	}	// end constructor

	/**
	 * Repeat stream where the repeat element is terminated by a group separator
	 * character and the repeat element itself does not include the GS char
	 */
	public StreamFormatterRepeat(String repeat_name, int max_elems,
		char fs_char,
		char gs_char,
		IStreamFormatter repeat_stream
	)
	{
		// include_fs is always true for this form.
		this(repeat_name, max_elems, fs_char, repeat_stream, true);
		this.gs_char = (byte)gs_char;
		use_gs_char = true;
	}	// end constructor

	/**
	 * Include the field separator character in the repeat element?
	 */
	public StreamFormatterRepeat(String repeat_name, int max_elems,
		char fs_char,
		IStreamFormatter repeat_stream,
		boolean include_fs
	)
	{
		this.repeat_name = repeat_name;
		this.max_elems = max_elems;
		this.fs_char = (byte)fs_char;
		this.repeat_stream = repeat_stream;
		use_fs_char = true;
		this.include_fs = include_fs;
	}	// end constructor


	/**
	 * Only the repeat name is registered, mapped to its element stream. Names inside the element
	 * are not added to valid_field_names.
	 */
	public void getValidNames(Hashtable valid_field_names, Hashtable valid_repeat_names)
	{
		//
		// add repeat field name with its stream
		//
		valid_repeat_names.put(repeat_name, repeat_stream);
	}	// end getValidNames()

	// Attributes
	private String repeat_name = null;
	private int max_elems = 0;
	private byte gs_char = 0;
	private byte fs_char = 0;
	private IStreamFormatter repeat_stream = null;
	private boolean use_gs_char = false;
	private boolean use_fs_char = false;
	private boolean include_fs = true;
}
