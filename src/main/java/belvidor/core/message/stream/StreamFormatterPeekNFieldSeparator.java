package belvidor.core.message.stream;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class chooses the stream used to process a message by the number of
 * field separators in the message.
 * <P>
 * This class requires a Hashtable mapping the number of field separators
 * (as an Integer) to the stream for that path.
 * 
 * When this stream is reached, the number of field separators in the whole message
 * are counted and the stream for the path is found in the hashtable.  If no stream
 * is found, nothing is read from the message.
 */
public class StreamFormatterPeekNFieldSeparator implements IStreamFormatter
{
	public static void main(String[] args)
	{
		
	}

	/**
	 * Add valid fields or repeat names of all the streams in path_table to the given tables.
	 */
	public void getValidNames(Hashtable valid_field_names, Hashtable valid_repeat_names)
	{
		Enumeration enumeration = path_table.elements();
		while (enumeration.hasMoreElements())
		{
			// check local stream
			IStreamFormatter stream = (IStreamFormatter)enumeration.nextElement();
			stream.getValidNames(valid_field_names, valid_repeat_names);
		}
	}	// end getValidNames()

	/**
	 * field_separator_string must be non-empty, since fromMsg compares only its first byte.
	 * path_table maps Integer counts to streams.
	 */
	public StreamFormatterPeekNFieldSeparator(String field_separator_string,Hashtable path_table)
	{
		this.field_separator_string = field_separator_string;
		field_separator = this.field_separator_string.getBytes();
		this.path_table = path_table;
	}

	/**
	 * Traverse the input data according to this rules of this stream,
	 * adding fields to "fields" as they are parsed.
	 * Return the new offset in the input data
	 * @throws XStreamBase
	 */
	public int fromMsg(byte[] in_msg, int offset, Hashtable fields)
		throws XStreamBase
	{
		//
		// Count the field separators and match call the correct stream format parser to process them.
		//
		int count=0;
		// Counts over the whole buffer from index 0, not from offset, and compares only the first
		// separator byte. Example: separator "|" in "a|b|c" gives 2, so the stream under Integer 2
		// is used.
		for (int i = 0; i < in_msg.length; i++)
		{
			if (in_msg[i] == field_separator[0])
				count++;
		}
		// Stored on the instance: toMsg and toString reuse the path chosen by the most recent
		// fromMsg call.
		stream_format = (IStreamFormatter)path_table.get(new Integer(count));
		if (stream_format!=null)
		{
			try
			{
			return(stream_format.fromMsg(in_msg, offset, fields));
			}
			catch (XStreamLogicFailure e)
			{
				// Only logic failures get the braces added; other XStreamBase exceptions pass
				// through as thrown.
				e.prependParam2(" {", "}");
				throw e;
			}
		}
		else
		{
			// No path for this count, so nothing is read and the offset is unchanged.
			return offset;
		}
		
	}	// end fromMsg()

	/**
	 * Convert the stream to the raw (byte[]) message buffer
	 * @throws XStreamBase
	 */
	public int toMsg(Hashtable fields, byte[] out_msg_buf, int offset)
		throws XStreamBase
	{
		if (stream_format!=null)
		{
			try
			{
				return stream_format.toMsg(fields, out_msg_buf, offset);
			}
			catch (XStreamLogicFailure e)
			{
				e.prependParam2(" {", "}");
				throw e;
			}
		}
		else
		{
			// Reached when fromMsg has not run, or when its count had no path.
			throw new XStreamUnableToConstruct
			("toMsg() called for " + StreamFormatterPeekNFieldSeparator.class.getName());
		}
	}	// end toMsg()

	/**
	 * Return a detailed description of this stream
	 */
	public String describeStructure(String pre_str)
	{

		//
		// get all unique streams
		//
		Hashtable streams = new Hashtable();
		Enumeration enumeration = path_table.keys();
		while (enumeration.hasMoreElements())
		{
			// add condition
			Integer cur_key = (Integer)enumeration.nextElement();
			IStreamFormatter stream_x = (IStreamFormatter)path_table.get(cur_key);
			addStream(streams, pre_str + " path : " + cur_key.intValue() , stream_x);
		}
		
		//
		// construct description
		//
		String ret = pre_str + "PATH:\r\n";
		Enumeration enum_keys = streams.keys();
		while (enum_keys.hasMoreElements())
		{			
			// add condition
			IStreamFormatter stream = (IStreamFormatter)enum_keys.nextElement();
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
		// Uses the path stored by the last fromMsg; with no path nothing was read, so nothing is shown.
		if (stream_format == null)
			return "";
		return stream_format.toString(pre_str, fields);
	}	// endof toString()

	// Static methods
	/**
	 * Store the mapping between streams and descriptions
	 */
	private static void addStream(Hashtable streams, String str, IStreamFormatter stream)
	{
		if (stream == null)
			return;
		String desc = (String)streams.get(stream);
		if (desc == null)
			desc = str + ":\n";
		else
			desc = str + ",\n" + desc;
		streams.put(stream, desc);
	}	// end addStream()

	// Data
	/**
	 * Attributes
	 */
	private int rel_offset;
	private byte[] field_separator;
	private String field_separator_string;
	private String[] check_field_names;
	private String check_field_names_str = "";
	private IStreamFormatter stream_format ;
	private Hashtable path_table=null;
	private byte c_value;
}
