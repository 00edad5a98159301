/*
 * Holds tag-length-value elements keyed by tag, and each tag maps to a Vector of string values, so
 * repeated tags keep all their occurrences in arrival order. fromMsg clears the table and walks
 * the byte array, reading a tag through Tag.getTagFromData, then a short or extended length, then
 * the value, and stores each element with putField. toMsg and toFormattedString rebuild the
 * encoding from the table. getLengthString produces length bytes in the same short or
 * 81/82-prefixed form that fromMsg reads, and tags come out in Hashtable key order, not insertion
 * order.
 */
package belvidor.visabase12;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.message.IMessage;
import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;

public class Tlv implements IMessage
{
	/**
	 * Maps each tag string to a Vector of value strings; putField and putFields are the only
	 * writers, and both store Vectors.
	 */
	private Hashtable values_ht = new Hashtable();	
	private InterchangeContext interchange_context = null;
	/**
	 * Field name passed to parse exceptions. It stays "55" unless the two-argument constructor
	 * supplies another name.
	 */
	private String field_name_for_error_reporting = "55";
	
	private static final String START_MARKER = "[";
	private static final String END_MARKER = "]";
	private static final String DELIMITER = "\t";	
	private static final String NEW_LINE = "\n";
	
	public Tlv()
	{
		
	}

	/**
	 * @param interchange_context
	 */
	public Tlv(InterchangeContext interchange_context)
	{
		this.interchange_context = interchange_context;
	}
	
	public Tlv(InterchangeContext interchange_context, String field_name_for_error_reporting)
	{
		this.interchange_context = interchange_context;
		this.field_name_for_error_reporting = field_name_for_error_reporting;
	}	
	
	/**
	 * @param data_str
	 * @exception belvidor.core.util.XBelvidor
	 */
	public Tlv(String data_str) throws XBelvidor
	{
		// Converts the string to bytes and parses them, so a malformed encoding throws from the
		// constructor.
		fromMsg(Convert.getData(data_str));
	}
	
	public String toString() 
	{ 
		String tlv_string = null;
		try
		{
			// Renders the encoded bytes as hex. If encoding fails, the event is recorded and an
			// empty string is returned instead of throwing.
			tlv_string = Convert.fromBinToHex(Convert.getString(toMsg()));
		}
		catch (XBelvidor e)
		{
			AEventRecord event = e.getEventRecord();
			EventRecorder.recordEvent(event);
			tlv_string = "";
		}
		return(tlv_string);
	}		

	/**
	 * @return byte[]
	 * @exception belvidor.core.util.XBelvidor
	 */
	public byte[] toMsg() throws XBelvidor
	{
		String tlv_string = new String();
		// Each tag contributes one tag-length-value group per stored value, so a tag holding two
		// values appears twice in the output.
		Enumeration en = values_ht.keys();
		while (en.hasMoreElements())
		{
			String tag = (String) en.nextElement();
			Object object = values_ht.get(tag);
			if (object instanceof String)
			{
				String value = (String) object;
				int length = value.length();
				tlv_string += tag + getLengthString(length) + value;
			}
			else if (object instanceof Vector)
			{
				Vector vector = (Vector) object;
				Enumeration v = vector.elements();
				while (v.hasMoreElements())
				{
					String value = (String) v.nextElement();
					int length = value.length();
					tlv_string += tag + getLengthString(length) + value;
				}
			}
		}

		// An empty table yields null rather than an empty array.
		if (tlv_string != null && tlv_string.length() > 0)
		{
			return(Convert.getData(tlv_string));
		}
		
		return(null);
	}

	/**
	 * @param data
	 * @return int
	 * @exception belvidor.core.util.XBelvidor
	 */
	public int fromMsg(byte[] data) throws XBelvidor
	{
		values_ht.clear();
		
		int pos = 0, 
			length = 0;
		
		String tag 		= null,
			   value 	= null;
			   
		while (pos < data.length)
		{
			// A null tag means no valid tag starts at pos, and parsing stops with an exception.
			tag = Tag.getTagFromData(data, pos);
			if (tag == null)
			{
				throw new XUnableToExtractBerTlvField(interchange_context, field_name_for_error_reporting, data);
			}			
			
			pos += tag.length();
			
			// At least one byte must remain after the tag to hold the length.
			if (pos + 1 > data.length)
			{
				throw new XUnableToExtractBerTlvField(interchange_context, field_name_for_error_reporting, data);
			}
			
			// Java bytes are signed, so a length byte of 0x80 or above reads as negative and
			// selects the extended form below.
			length = data[pos++];

			// If the length is extended then get the length of the value
			if (length < 0)
			{
				// The first byte now indicates the length of the length ...
				int len_length = length & 0x0f;
				
				// Example: 0x82 reads as -126, whose low four bits are 2, so two length bytes
				// follow; 0x82 0x01 0x2C yields (1 << 8) | 0x2C = 300.
				if (pos + len_length > data.length)
				{
					throw new XUnableToExtractBerTlvField(interchange_context, data);
				}			

				byte[] length_bytes = Convert.getData(data, pos, len_length);

				length = 0;
				for (int i = 0; i < len_length; i++, pos++)
				{
					// Masking with 0xff keeps each byte unsigned, and the bytes are accumulated
					// most significant first.
					length = (length << 8) | (length_bytes[i] & 0xff);
				}
			}			

			// The value must fit in the remaining data; a length that runs past the end throws.
			if (pos + length > data.length)
			{
				throw new XUnableToExtractBerTlvField(interchange_context, data);
			}
			
			value = Convert.getString(Convert.getData(data, pos, length));
			pos += length;

			// A repeated tag is appended to that tag's list rather than overwriting the earlier
			// value.
			putField(tag, value);
		}	
		
		// On success, pos equals data.length.
		return(pos);		
	}

	/**
	 * @param tag
	 * @return belvidor.visabase12.Tlv
	 * @exception belvidor.core.util.XBelvidor
	 */
	public Tlv getTlv(String tag) throws XBelvidor
	{
		Vector vals = (Vector) values_ht.get(tag);
		if (vals != null)
		{
			// Only the first value of a repeated tag is parsed as a nested Tlv; the method returns
			// null when the tag is absent.
			return(new Tlv((String) vals.elementAt(0)));
		}

		return(null);
	}

	/**
	 * @param tag
	 * @return java.lang.String
	 */
	public String getField(String tag)
	{
		Vector vals = (Vector) values_ht.get(tag);
		if (vals != null)
		{
			// Returns the first occurrence only; getFields returns all of them.
			return((String) vals.elementAt(0));
		}

		return(null);
	} 


	/**
	 * @param tag
	 * @param value
	 */
	public void putField(String tag, String value)
	{
		// Null values are dropped, so no tag entry is created for them.
		if (value == null)
		{
			return;
		}

		Vector vals = (Vector) values_ht.get(tag);
		if (vals == null)
		{
			vals = new Vector();
			values_ht.put(tag, vals);
		}

		vals.addElement(value);
	}
	
	/**
	 * @return java.util.Enumeration
	 */
	public Enumeration tags()
	{
		return(values_ht.keys());
	}

	/**
	 * @param tag
	 * @return java.util.Vector
	 */
	public Vector getFields(String tag)
	{
		Vector our_vals = (Vector) values_ht.get(tag);
		if (our_vals == null)
		{
			return(null);
		}

		// Returns a new Vector, so adding to or removing from it leaves the stored list unchanged,
		// although the String elements are shared.
		Vector return_vals = new Vector();
		Enumeration enumeration = our_vals.elements();
		while (enumeration.hasMoreElements())
		{
			return_vals.addElement(enumeration.nextElement());
		}

		return(return_vals);
	}

	/**
	 * @param tag
	 * @param values
	 */
	public void putFields(String tag, Vector values)
	{
		// A null or empty Vector adds nothing and creates no entry.
		if (values == null || values.isEmpty())
		{
			return;
		}

		Vector our_vals = (Vector) values_ht.get(tag);
		if (our_vals == null)
		{
			our_vals = new Vector();
			values_ht.put(tag, our_vals);
		}

		Enumeration enumeration = values.elements();
		while (enumeration.hasMoreElements())
		{
			our_vals.addElement(enumeration.nextElement());
		}
	}
	
	/**
	 * @param length
	 * @return java.lang.String
	 */
	private String getLengthString(int length)
	{
		
		String length_string;
		
		final int _127_ONE_BYTE_LIMIT 				= 127;
		final int _255_TWO_BYTES 					= 255;
		final String _81_ONE_BYTE_IN_LENGTH_FIELD 	= "81";
		final String _82_TWO_BYTES_IN_LENGTH_FIELD 	= "82";
				
		// Lengths up to 127 fit in one byte with the high bit clear. Lengths from 128 to 255 get
		// prefix 81 and larger ones prefix 82, matching the length-of-length nibble that fromMsg
		// reads.
		if (length > _127_ONE_BYTE_LIMIT) 
		{
			if(length > _255_TWO_BYTES)
			{
				length_string = _82_TWO_BYTES_IN_LENGTH_FIELD + Convert.fromIntToMsgType(length);
			}
			else
			{
				length_string = _81_ONE_BYTE_IN_LENGTH_FIELD + Convert.fromIntToMsgType(length).substring(2);
			}
			length_string = Convert.fromHexToBin(length_string);
			
		}
		else													
		{
			// Example: length 100 becomes the single character with code 100.
			length_string = "" + (char) length;
		}
		return length_string;
	}

	public int size()
	{
		// Counts distinct tags, not values, so a tag stored twice counts once.
		return(values_ht.size());
	}

	public boolean isEmpty()
	{
		return(values_ht.isEmpty());
	}
	
	public String toFormattedString()
	{
		String tlv_string = new String();
		Enumeration en = values_ht.keys();
		while (en.hasMoreElements())
		{
			String tag = (String) en.nextElement();
			Vector vals = (Vector) values_ht.get(tag);

			Enumeration val_enum = vals.elements();
			while (val_enum.hasMoreElements())
			{
				String value = (String) val_enum.nextElement();
				int length = value.length();
				// Each value gets one line: the hex tag and hex length in brackets separated by a
				// tab, then a tab and the hex value.
				tlv_string += START_MARKER + Convert.fromBinToHex(tag) + DELIMITER + Convert.fromBinToHex(getLengthString(length)) + END_MARKER + DELIMITER + Convert.fromBinToHex(value) + NEW_LINE;
			}
		}

		return(tlv_string);
	}
}
