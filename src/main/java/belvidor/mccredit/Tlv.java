package belvidor.mccredit;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A container for a byte array message of n Tlv elements.
 */
public class Tlv implements belvidor.core.message.IMessage {

	/**
	 * Builds an empty container that fromMsg or putField fill later.
	 */
	public Tlv() {
	}

	/**
	 * The string is converted to bytes and parsed at once, so a malformed value fails construction
	 * with XTlvExtractError.
	 */
	public Tlv(final String DATA_STR) throws XTlvExtractError {
		fromMsg(belvidor.core.util.Convert.getData(DATA_STR));
	}

	/**
	 * Treats the byte array data as an array of multiple tlv elements and
	 * populates the <code>Tlv</code> instance with all its elements from
	 * that of byte array data. Any existing content of this instance is
	 * cleared first. The data from the byte array will be put to this instance 
	 * using the putField(tag, value) method.
	 * @param data The byte array data to convert.
	 * @return The offset reached by the parser in the parsed data. 
	 * @exception XTlvExtractError thrown if extraction error ocurred
	 */	
	public int fromMsg(final byte[] DATA) throws XTlvExtractError {
		
		// Parsing replaces earlier content. A tag repeated within the data still collects several
		// values because putField appends.
		values_ht.clear();
		
		int pos = 0;
		String tag = null;
		int length = 0;
		String value = null;
		boolean tag_indicates_padding = false;
			
		while (pos < DATA.length && !tag_indicates_padding) {
			
			if ((tag = Tag.getTagFromData(DATA,pos)) == null) {
				throw new XTlvExtractError(DATA); 
			}

			// A zero tag ends parsing without advancing pos. The returned offset then points at
			// the first padding byte, and any bytes after it are ignored.
			if (belvidor.core.util.Convert.fromBinToHex(tag).equals("00")) {
				// indicates padding char so ignore the rest of the data...
				tag_indicates_padding = true;
				continue;
			}
						
			pos += tag.length();
			
			if ((pos+1) > DATA.length) {
				throw new XTlvExtractError(DATA); 
			}

			// The length byte is read signed. 0x00 to 0x7F give the length directly, while 0x80
			// and above are negative and select the long form below.
			length = DATA[pos++];

			if (length < 0) {//High bit set: the low nibble gives the number of additional bytes in the length field.
				// Only the low nibble counts the following length bytes, which are read
				// big-endian: 82 01 2C gives 0x012C = 300. 0x80 gives a count of zero and so a
				// length of zero.
				int len_length = (0x0F & length);
				if ((pos + len_length) > DATA.length) {
					throw new XTlvExtractError();
				}
				byte[] length_bytes = belvidor.core.util.Convert.getData(DATA, pos, len_length);
				length = 0;
				for (int i = 0; i < len_length; i++) {
					length = (length << 8) | (length_bytes[i] & 0xFF);
					pos++;
				}
			}
				
			// Every read is checked against the array bounds, so truncated data raises
			// XTlvExtractError instead of an index failure.
			if ((pos+length) > DATA.length) {
				throw new XTlvExtractError(DATA); 
			}
			
			value = belvidor.core.util.Convert.getString(belvidor.core.util.Convert.getData(DATA, pos, length));
			
			pos += length;
			
			putField(tag, value);
			
		} // end while

		return pos; 
	}

	/**
	 * Converts the tlv object to the message byte array format.
	 * @return The byte array representation of the underlying object's data.
	 */	
	public byte[] toMsg() {

		String tlv_string = new String();

		// Hashtable enumeration order is not insertion order, so tags may be written in a
		// different order than they were parsed. Values of one tag keep their relative order.
		for (Enumeration en = values_ht.keys(); en.hasMoreElements(); ) {
			String tag = (String)en.nextElement();
			Object object = values_ht.get(tag);
			String value = null;
			int length = 0;
			if (object instanceof String) {
				value = (String)object;
				length = value.length();
				tlv_string += tag + getLengthString(length) + value;
			} else if (object instanceof Vector) {
				Vector vector = (Vector)object;
				for (Enumeration v = vector.elements(); v.hasMoreElements();) {
					value = (String)v.nextElement();
					length = value.length();
					tlv_string += tag + getLengthString(length) + value;	
				}
			}
		}

		// An instance with no tags yields null, not an empty array.
		if (tlv_string != null && tlv_string.length() > 0) {
			return belvidor.core.util.Convert.getData(tlv_string);
		}		
		return null;
	}

	/**
	 * @return a String containing all of the underlying tlv data's hexadecimal
	 * equivalent.
	 */	
	public String toString() {
		return belvidor.core.util.Convert.fromBinToHex(belvidor.core.util.Convert.getString(toMsg()));
	}

	/**
	 * Adds all the value contained in the <code>Vector</code> to the 
	 * underlying object with the given tag mapping. Adding to a previously
	 * set mapping will result in the mapping having more values associated
	 * with it.
	 * @param tag The tag referencing the map.
	 * @param values The new mapping.
	 */
	public void putFields(final String TAG, final Vector VALUES) {
		if (VALUES == null || VALUES.isEmpty()) {
			return;
		}
		// Appends to any values already held for the tag. A null or empty vector leaves the
		// instance unchanged.
		Vector our_vals = (Vector) values_ht.get(TAG);
		if (our_vals == null) {
			our_vals = new Vector();
			values_ht.put(TAG, our_vals);
		}
		for (Enumeration enumeration = VALUES.elements(); enumeration.hasMoreElements();) {
			our_vals.addElement(enumeration.nextElement());
		}
	}

	/**
	 * Puts a value into the underlying object with the given tag. All 
	 * subsequent queries of the tag will result in a legitimate value from 
	 * the underlying object.
	 * @param tag The tag.
	 * @param value The tag's value.
	 */
	public void putField(final String tag, final String value) {
		// A null value is dropped silently and never creates an entry for the tag.
		if (value == null) {
			return;
		}
		Vector vals = (Vector)values_ht.get(tag);
		if (vals == null) {
			vals = new Vector();
			values_ht.put(tag, vals);
		}
		vals.addElement(value);
	}

	/**
	 * @param <b>tag</b> The tag to retireve from the underlying object's data.
	 * @return a value for the tag or null if the value has not been set for
	 * the input tag or the tag does not exist.
	 */
	public String getField(final String tag) {
		Vector vals = (Vector)values_ht.get(tag);
		if (vals != null) {
			// Only the first value is returned when a tag occurs more than once.
			return (String)vals.elementAt(0);
		}
		return null;
	}

	/**
	 * @param <b>tag</b> The tag to retireve from the underlying object's data.
	 * @return a copy of the values for the tag or null if no value has been set
	 * for the input tag or the tag does not exist.
	 */
	public Vector getFields(final String tag) {
		Vector our_vals = (Vector)values_ht.get(tag);
		if (our_vals == null) {
			return null;
		}
		// The returned vector is new, so adding or removing elements does not affect this
		// instance. The elements themselves are shared.
		Vector return_vals = new Vector();
		for (Enumeration enumeration = our_vals.elements(); enumeration.hasMoreElements();) {
			return_vals.addElement(enumeration.nextElement());
		}
		return return_vals;
	}

	/**
	 * @param tag The tag in the nested tlv to return.
	 * @return a Tlv that is nested within this Tlv with the tag provided.
	 * @exception XTlvExtractError thrown if error parsing tlv within a tlv 
	 *                             structure.
	 */	
	public Tlv getTlv(final String tag) throws XTlvExtractError {
		Vector vals = (Vector)values_ht.get(tag);
		if (vals != null) {
			// Only the first value of the tag is parsed as a nested Tlv, and each call parses it
			// again.
			return new Tlv((String)vals.elementAt(0));
		}
		return null;
	}					

	/**
	 * @return the size of the underlying object, that is, the number of 
	 * mappings in the underlying object.
	 */
	public int size() {
		// Counts distinct tags, not values: a tag with three values counts once.
		return values_ht.size();
	}

	/**
	 * @return true if there are no tag mappings within this Tlv object, false
	 * otherwise.
	 */
	public boolean isEmpty() {
		return values_ht.isEmpty();
	}

	/**
	 * @return an enumeration of all the tags of the underlying tlv mappings.
	 */
	public Enumeration tags() {
		return values_ht.keys();
	}

	/**
	 * Looks up the underlying data structure to determine whether the field
	 * that matches the tag has been set.
	 * @param <b>tag</b> The tag to search the underlying object's data for.
	 * @return true if a mapping exists with the tag provided, false 
	 * otherwise.
	 */
	public boolean isFieldSet(final String tag) {
		Vector vals = (Vector)values_ht.get(tag);
		if (vals != null) {
			return true;
		}
		return false;
	}

	
	/**
	 * Returns the message in human readable format.
	 */	
	public String toFormattedString() {
		String tlv_string = new String();

		for (Enumeration en = values_ht.keys(); en.hasMoreElements();) {
			String tag = (String)en.nextElement();
			Vector vals = (Vector)values_ht.get(tag);
			String value = null;
			int length = 0;
			for (Enumeration val_enum = vals.elements(); val_enum.hasMoreElements();) {
				value = (String)val_enum.nextElement();
				length = value.length();
				tlv_string += "["+belvidor.core.util.Convert.fromBinToHex(tag)+DELIMITER+belvidor.core.util.Convert.fromBinToHex(getLengthString(length))+"]"+DELIMITER+belvidor.core.util.Convert.fromBinToHex(value)+NEW_LINE;	
			}
		}

		return tlv_string;
	}

	
	/**
	 * Returns the length field of the tlv field in binary form. This length
	 * is determined from the length of the associated value.
	 * @param <b>length</b> The length of the tlv value field.
	 */
	private String getLengthString(final int LENGTH) {
		String length_string;
		// Values up to 127 bytes use a single length byte. Values of 128 to 255 are prefixed with
		// 0x81 and longer ones with 0x82, matching the long form fromMsg reads.
		if (LENGTH > _127_ONE_BYTE_LIMIT) {
			if (LENGTH > _255_TWO_BYTES) {
				length_string = _82_TWO_BYTES_IN_LENGTH_FIELD+belvidor.core.util.Convert.fromIntToMsgType(LENGTH);
			} else {
				length_string = _81_ONE_BYTE_IN_LENGTH_FIELD+belvidor.core.util.Convert.fromIntToMsgType(LENGTH).substring(2);
			}
			length_string = belvidor.core.util.Convert.fromHexToBin(length_string);
		} else {
			length_string = ""+(char)LENGTH;
		}
		return length_string;
	} 

	private Hashtable values_ht = new Hashtable();	
	
	private static final String START_MARKER = "[";
	private static final String END_MARKER = "]";
	private static final String DELIMITER = "\t";
	private static final String NEW_LINE = "\n";
	
	// The maximum integer value required to sent in the length field is encoded in
	// 16 bits (2 bytes).
	private static final int _127_ONE_BYTE_LIMIT = 127;
	private static final int _255_TWO_BYTES = 255;

	private static final String _81_ONE_BYTE_IN_LENGTH_FIELD = "81";
	private static final String _82_TWO_BYTES_IN_LENGTH_FIELD = "82";
}
