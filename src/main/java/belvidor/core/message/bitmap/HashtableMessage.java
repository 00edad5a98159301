package belvidor.core.message.bitmap;

import java.util.Enumeration;
import java.util.Hashtable;

import belvidor.core.message.Validator;
import belvidor.core.util.Convert;
import belvidor.core.util.XSoftwareFailure;

/**
 * Provides a handling mechanism for dealing with a type/image pair model of
 * data. An image of some type can be put in using a string name for the type.
 * The same object can be retrieved by using the name. This is the basic
 * functionality of a Hashtable except that the data is restricted to strings
 * which is not done for a Hashtable.
 * <p>
 * A String can be created from this object using toMsgString(). This string is
 * a packed version of the type/image pairs where a set of type/image pairs are
 * packed along with their length indicators and are put consecutively in the
 * string. This string can be restored back to a HashtableMessage object with
 * the fromMsgString() method. This function restores a new set of type/image
 * pairs and any previous information is discarded.
 * <p>
 * get() returns a string.
 * <p>
 * put() places a string at the type position. If a string already exists at
 * that position, it is over-written and the original string is the result of
 * the put. Putting a null image removes the type.
 * <p>
 * The entire message can be described in a string by using
 * toString(prestring_key, prestring_value, format_xml). The prestrings are
 * placed before the key and value data used to describe the message.
 * format_xml can be set to true so that values starting with '<' are
 * formatted as XML dumps.
 * 
 */
public class HashtableMessage {
	/**
	 * Hashtable rejects null keys, and put removes the entry instead of storing a null value, so
	 * every stored value is non-null.
	 */
	private Hashtable msgs_raw = null;

	// ---------------------------------------------------------------------------------
	public String get(String type_name) {
		String msg_data = (String) msgs_raw.get(type_name);

		return (msg_data);
	}

	// -------------------------------------------------------------------------------
	public String put(String type_name, String image) {

		if (image == null) {
			return (String) (msgs_raw.remove(type_name));
		}

		String old_msg = (String) msgs_raw.put(type_name, image);

		return (old_msg);
	}

	// ---------------------------------------------------------------------------
	public String toMsgString() {
		StringBuffer s = new StringBuffer(1000);

		// Pairs come out in Hashtable enumeration order, not insertion order. fromMsgString does
		// not depend on that order.
		for (Enumeration enumeration = msgs_raw.keys(); enumeration
				.hasMoreElements();) {

			String key = (String) enumeration.nextElement();
			String value = (String) msgs_raw.get(key);

			s.append(putComponent(key));
			s.append(putComponent(value));
		}

		return (s.toString());
	}

	// ---------------------------------------------------------------------------
	public String toString() {
		return (toString("- ", "  ", true));
	}

	// ----------------------------------------------------------------------------
	public String toString(String pre_string_key, String pre_string_value,
			boolean format_xml) {
		StringBuffer s = new StringBuffer(1000);

		Enumeration typeNames = getTypeNames();

		// An empty table still prints one placeholder pair.
		if (!typeNames.hasMoreElements()) {
			s.append(pre_string_key + "<empty>" + "\n" + pre_string_value + "["
					+ "<empty>" + "]\n");
		}

		while (typeNames.hasMoreElements()) {

			String key = (String) typeNames.nextElement();
			String value = get(key);

			String value_string;
			// Only values whose first non-blank character is '<' get the XML dump. The dump's
			// first character is dropped and the rest is trimmed.
			if (format_xml && value.trim().length() > 0
					&& value.trim().charAt(0) == '<') {
				value_string = Convert.fromStringToXmlDump(value,
						pre_string_value);
				value_string = value_string.substring(1).trim();
			} else {
				value_string = value;
			}

			s.append(pre_string_key + key + "\n" + pre_string_value + "["
					+ value_string + "]\n");
		}

		String result = s.toString();

		// This drops the trailing newline after the last pair.
		if (result.length() > 0) {
			result = result.substring(0, result.length() - 1);
		}

		return (result);
	}

	// ---------------------------------------------------------------------------
	private static String getComponent(String str, int offset[])
			throws XHashtableMessageDataInconsistent {
		// --- returns the next component in the string ---
		// Counter to keep track of what is left

		int remaining_length;
		// Counts the characters not yet consumed from the current offset.
		remaining_length = str.length() - offset[0];

		int len_len = getLength(str, offset, 1);

		// The pre-decrement accounts for the one-digit width indicator just read, before the width
		// is compared with what is left.
		if (len_len > --remaining_length) {
			throw (getHashtableMessageDataInconsistentException(str,
					"Length indicator corrupt or incorrect."));
		}

		int comp_len = getLength(str, offset, len_len);
		remaining_length -= len_len;

		if (comp_len > remaining_length) {
			throw (getHashtableMessageDataInconsistentException(str,
					"Component length longer than remaining string length."));
		}

		// The component text starts right after its length indicator. offset[0] is moved past it
		// for the next call.
		String comp = str.substring(offset[0], offset[0] + comp_len);

		offset[0] += comp_len;

		return (comp);
	}

	// ---------------------------------------------------------------------------
	private static String putComponent(String str) {
		// Each component is one digit giving the width of the decimal length, then the length,
		// then the text. "abc" becomes "13abc", and a 12-character string becomes "212" followed
		// by the text. The single digit limits lengths to 999,999,999 characters.
		String len = String.valueOf(str.length());

		int len_len = len.length();
		if (len_len > 9)
			throw (new XSoftwareFailure("Invalid field length"));

		return (String.valueOf(len_len) + len + str);
	}

	// -----------------------------------------------------------------------
	private static XHashtableMessageDataInconsistent getHashtableMessageDataInconsistentException(
			String raw_string, String problem_description) {
		return (new XHashtableMessageDataInconsistent(raw_string,
				problem_description));
	}

	// ------------------------------------------------------------------------------------
	public void clear() {
		msgs_raw.clear();
	}

	// ===================================================================================================
	// -----------------------------------------------------------------------
	public Enumeration getTypeNames() {
		return (msgs_raw.keys());
	}

	// ---------------------------------------------------------------------------
	public boolean isEmpty() {
		return (msgs_raw.isEmpty());
	}

	// ---------------------------------------------------------------------------
	public void fromMsgString(String str) {
		// Previous pairs are discarded before parsing. If parsing fails partway, the pairs decoded
		// up to that point remain.
		msgs_raw.clear();

		int offset[] = new int[1];

		// Each pass consumes a name component and then a data component, so a well-formed string
		// holds an even number of components.
		for (int str_len = str.length(); offset[0] < str_len;) {
			// --- extract the name ---
			String comp_name = getComponent(str, offset);

			// --- extract the data ---
			String comp_data = getComponent(str, offset);

			// A repeated name keeps the later value.
			msgs_raw.put(comp_name, comp_data);

		}
	}

	// ---------------------------------------------------------------------------
	private static int getLength(String str, int offset[], int len_len) {
		// - Reads a decimal length of len_len characters starting at offset.
		// - offset is updated to point past the length indicator.

		String s = str.substring(offset[0], offset[0] + len_len);

		// Non-digit indicators fail with XSoftwareFailure, not XHashtableMessageDataInconsistent.
		if (!Validator.isValidN(s)) {
			throw (new XSoftwareFailure("Invalid length indicator"));
		}

		int len = Integer.parseInt(s);

		offset[0] += len_len;

		return (len);
	}

	// ---------------------------------------------------------------------------
	public Object remove(String type_name) {

		return (msgs_raw.remove(type_name));
	}

	// ---------------------------------------------------------------------------
	public HashtableMessage() {
		msgs_raw = new Hashtable();
	}
}
