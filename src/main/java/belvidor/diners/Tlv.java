/*
 * Keeps the fields of BER-TLV data as a list of values per tag. The lists are filled by parsing
 * bytes in fromMsg or by putField and putFields, and toMsg writes them back with lengths built by
 * getLengthString. Every stored list holds at least one value, which getField and getTlv count on.
 * Tags come out in Hashtable key order, which need not match the order in which they were read or
 * added.
 */
package belvidor.diners;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import belvidor.core.message.IMessage;
import belvidor.core.message.XFormatFailure;
import belvidor.core.util.Convert;

public class Tlv implements IMessage
{
	/**
	 * Maps raw tag strings to a Vector of values in the order they were added, so a repeated tag
	 * keeps every occurrence.
	 */
	private Hashtable values_ht = new Hashtable();
	private static final String START_MARKER = "[";
	private static final String END_MARKER = "]";
	private static final String DELIMITER = "\t";
	private static final String NEW_LINE = "\n";
	private static final int _127_ONE_BYTE_LIMIT = 127;
	private static final int _255_TWO_BYTES = 255;
	private static final String _81_ONE_BYTE_IN_LENGTH_FIELD = "81";
	private static final String _82_TWO_BYTES_IN_LENGTH_FIELD = "82";
	
	public Tlv()
	{
	}

	/**
	 * The string is turned into bytes as it stands, so it must hold raw TLV bytes, as a value
	 * stored by another Tlv does.
	 */
	public Tlv (String data_str) throws XFormatFailure
	{
                fromMsg (Convert.getData (data_str));
	}

	/**
	 * Replaces any fields already held. Returns where parsing stopped: the end of the array, or
	 * the offset of a 00 tag taken as padding.
	 */
	public int fromMsg (byte[] data) throws XFormatFailure
	{
		values_ht.clear();
		int pos = 0;
		boolean tag_indicates_padding = false;
		while (pos < data.length && !tag_indicates_padding){
			String tag = Tag.getTagFromData (data, pos);
			if (tag == null)
			{
				throw new XFormatFailure("Unable to extract (1): "
								+ Convert.getString(data));
			}
			if ( Convert.fromBinToHex(tag).equals("00"))//padding, nothing more to do
			{
				tag_indicates_padding = true;
			}
			else
			{
				pos+= tag.length();

				if ( (pos+1) <= data.length)
					pos+= 1;
				else
				{
					throw new XFormatFailure("Unable to extract (2): "
									+ Convert.getString(data));
				}
				// A negative signed byte means the high bit is set and the length is in long form.
				// Its low four bits give how many length bytes follow, read big-endian. Example:
				// 81 C8 means one byte, length 200; 82 01 2C means 300.
				int length = data[pos-1];
				if (length < 0)
				{
					int len_length = length & 0x0f;
					if ( (pos+len_length) <= data.length)
					{
						byte[] length_bytes = Convert.getData(data, pos, len_length);
						length =  0;  //initialize
						for (int i=0; i < len_length; i++)
						{
							length = length << 8 | length_bytes[i] & 0xff;
							pos++;
						}
					}
					else
						throw new XFormatFailure("Unable to extract (3)");
				}//end if (length < 0)

				// pos moves past the value first, so the value is read back from pos-length.
				if ( (pos+length) <= data.length)
					pos+= length;
				else
				{
					throw new XFormatFailure("Unable to extract (4): "
									+ Convert.getString(data));
				}

				String value = Convert.getString (Convert.getData (data, pos-length, length));
				putField (tag, value);
			}
		}//end 	while (pos < data.length && !tag_indicates_padding )

		return pos;
	}
	
	public boolean isEmpty()
	{
		return values_ht.isEmpty();
	}
	
	public boolean isFieldSet (String tag)
	{
		Vector vals = (Vector)values_ht.get (tag);
		if (vals==null) return false;
		return true;
	}
	
	/**
	 * A null value is dropped, so no tag ever maps to an empty list.
	 */
	public void putField (String tag, String value)
	{
		if(value==null)
			return;

		Vector vals = (Vector)values_ht.get (tag);
		if (vals==null)
		{
			vals = new Vector();
			values_ht.put (tag, vals);
		}
		vals.addElement (value);
	}
	
	/**
	 * Returns only the first value of a repeated tag.
	 */
	public String getField (String tag)
	{
		Vector vals = (Vector) values_ht.get (tag);
		if (vals != null)
		       return (String) vals.elementAt(0);
		else	
			return null; 
	}

	/**
	 * Parses the first value as nested TLV and throws XFormatFailure when it is not valid TLV.
	 */
	public Tlv getTlv (String tag) throws XFormatFailure
	{
		Vector vals = (Vector) values_ht.get (tag);
		if (vals != null)
		       return new Tlv((String) vals.elementAt(0));
		else	
			return null; 
	}
	
	public void putFields (String tag, Vector values)
	{
		if (values == null || values.isEmpty())
			return;
		Vector our_vals = (Vector)values_ht.get (tag);
		if (our_vals==null)
		{
			our_vals = new Vector(); 
			values_ht.put (tag, our_vals);
		}
		Enumeration enumeration = values.elements();
		while (enumeration.hasMoreElements())
			our_vals.addElement (enumeration.nextElement());
	}
	
	/**
	 * Returns a new Vector, so changing it leaves this Tlv's lists untouched.
	 */
	public Vector getFields (String tag)
	{
		Vector our_vals = (Vector)values_ht.get (tag);
		if (our_vals==null) return null;
		Vector return_vals = new Vector();
		Enumeration enumeration = our_vals.elements();
		while (enumeration.hasMoreElements())
			return_vals.addElement (enumeration.nextElement());
		return return_vals;
	}
	
	/**
	 * Writes tag, length and value once per stored value, so a repeated tag appears once per
	 * value. Returns null when nothing is held.
	 */
	public byte[] toMsg ()
	{
		String tlv_string = new String();
		Enumeration en = values_ht.keys();
		while (en.hasMoreElements())
		{
			String tag = (String) en.nextElement();
			Object object = values_ht.get (tag);
			if (object instanceof String)
			{
				String value = (String)object;
				int length = value.length();
				tlv_string += tag + getLengthString(length)+ value;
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
		if (tlv_string != null && tlv_string.length() > 0)
			return Convert.getData(tlv_string);
		return null;
	}

	/**
	 * Up to 127, the length is one character holding the number itself. From 128 to 255, marker 81
	 * is followed by fromIntToMsgType's text minus its first two characters; above that, marker 82
	 * is followed by the whole text. The resulting hex is then turned into bytes.
	 */
	private String getLengthString(int length)
	{
		String length_string;
		if (length > _127_ONE_BYTE_LIMIT)//more than one byte in length field
		{
			if (length > _255_TWO_BYTES)
			{
				length_string = _82_TWO_BYTES_IN_LENGTH_FIELD +
						Convert.fromIntToMsgType(length);
			}
			else
			{
				length_string = _81_ONE_BYTE_IN_LENGTH_FIELD +
					Convert.fromIntToMsgType(length).substring(2);
			}

			//convert the hex text into binary
			length_string = Convert.fromHexToBin(length_string);
		}
		else//just one byte in length field
			length_string = ""+ (char) length;
		return length_string;
	}
	public Enumeration tags()
	{
		return values_ht.keys();
	}
	
	public int size()
	{
		return values_ht.size();
	}
	
	public String toString()
	{
		return Convert.fromBinToHex (Convert.getString (toMsg()));
	}

	/**
	 * One line per value: tag and length in hex inside brackets, a tab, then the value in hex;
	 * empty when nothing is held.
	 */
	public String toFormattedString()
	{
		String tlv_string = new String();
		Enumeration en = values_ht.keys();
		while (en.hasMoreElements())
		{
			String tag = (String) en.nextElement();
			Vector vals = (Vector) values_ht.get (tag);
			Enumeration val_enum = vals.elements();
			while (val_enum.hasMoreElements())
			{
				String value = (String) val_enum.nextElement();
				int length = value.length();
				tlv_string += START_MARKER +
								Convert.fromBinToHex (tag)+
								DELIMITER + Convert.fromBinToHex(getLengthString(length)) +
								END_MARKER + DELIMITER + Convert.fromBinToHex (value)
								+ NEW_LINE;
			}
		}
		return tlv_string;
	}

}
