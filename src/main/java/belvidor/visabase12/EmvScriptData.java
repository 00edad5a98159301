package belvidor.visabase12;

import java.util.StringTokenizer;

import belvidor.core.message.stream.XStreamUnableToExtract;
import belvidor.core.util.Convert;

/**
 * Simple Java Bean for storing Issuer Script Templates.
 */
public class EmvScriptData {

	public String getIssuerScripts() {
		return getIssuerScripts(true); // default is Hex
	}

	/**
	 * Returns null when neither template holds data. The binary form is made only from a non-null
	 * hex result.
	 */
	public String getIssuerScripts(boolean is_hex) {
		String scripts = constructIssuerScripts(script_template1,
				script_template2);
		if (is_hex == false && scripts != null) {
			return Convert.fromHexToBin(scripts);
		} else {
			return scripts;
		}
	}

	/**
	 * Reads tag/length/value groups in any order or mix. For example, hex "7103AABBCC7201FF" gives
	 * template 1 "AABBCC" and template 2 "FF", and two 71 groups give "0102|03". A template with
	 * no group ends as null, so null input clears both.
	 */
	protected void extractIssuerScriptTemplates(String script_data, boolean is_hex) throws XStreamUnableToExtract {
		StringBuffer script_template1_buffer = new StringBuffer();
		StringBuffer script_template2_buffer = new StringBuffer();

		int offset = 0;

		if (script_data != null) {
			// The tag/length/value groups are read from the binary form.
			String data = script_data;
			if (is_hex == true) {
				// The data is in hex so convert it to binary form.
				data = Convert.fromHexToBin(script_data);
			}

			// While we have at least 1 tag/length/value group.
			while (data.length() > 2) {
				// Next byte will be the tag.
				String tag = Convert.fromBinToHex(data.substring(0, 1));
				// offset counts characters of the binary form consumed so far, not hex digits.
				offset++;

				// Next byte will be the length of the script.
				int length = data.charAt(1);
				offset++;
				// Fix length for negative values
				if (length < 0) {
					length += 256;
				}
				// Validate length.
				if (length > data.length() - 2) {
					// The value must fit in what remains after the tag and length. A length of 5
					// with only 3 bytes left fails here.
					StringBuffer msg = new StringBuffer("Invalid length: ")
							.append(length).append(" in EMV script data.");
					throw new XStreamUnableToExtract(Convert
							.getData(script_data), offset, msg.toString());
				}

				// The rest of this tag/length/value group will be the script,
				// in hex form.
				String value = Convert.fromBinToHex(data.substring(2,
						2 + length));

				if (ISSUER_SCRIPT_TEMPLATE_1_TAG.equals(tag)) {
					addDataToTemplate(script_template1_buffer, value);
				} else if (ISSUER_SCRIPT_TEMPLATE_2_TAG.equals(tag)) {
					addDataToTemplate(script_template2_buffer, value);
				} else {
					StringBuffer msg = new StringBuffer(
							"Unexpected script tag: ").append(tag).append(
							" in EMV script data.  Expected ").append(
							ISSUER_SCRIPT_TEMPLATE_1_TAG).append(" or ").append(
							ISSUER_SCRIPT_TEMPLATE_2_TAG).append(".");
					throw new XStreamUnableToExtract(Convert
							.getData(script_data), offset - 1, msg.toString());
				}

				// Fetch next tag/length/value group.
				data = data.substring(2 + length);
				// offset now points at the next tag.
				offset += length;
			}
		}

		// The loop leaves a remainder of two characters or fewer unread, with no error; a final
		// group of length zero is such a case.
		if (script_template1_buffer.length() > 0) {
			script_template1 = script_template1_buffer.toString();
		} else {
			script_template1 = null;
		}
		if (script_template2_buffer.length() > 0) {
			script_template2 = script_template2_buffer.toString();
		} else {
			script_template2 = null;
		}
	}

	public String getIssuerScriptTemplate1() {
		return script_template1;
	}

	public String getIssuerScript2() {
		return getIssuerScript2(true); // default is Hex
	}

	public String getIssuerScript2(boolean is_hex) {
		String scripts = constructIssuerScript(script_template2,
				ISSUER_SCRIPT_TEMPLATE_2_TAG);
		if (is_hex == false && scripts != null) {
			return Convert.fromHexToBin(scripts);
		} else {
			return scripts;
		}
	}

	/**
	 * Converts the length of a data item to a 1 byte hex string.
	 * 
	 * @param data
	 *                The data.
	 * 
	 * @return The length in hex.
	 */
	static String getHexLength(String data) {
		// Total in hex (1 byte).
		int length = data.length() / 2;
		// One byte of length: "AABBCC" is 3 bytes and gives "03". Integer division drops an odd
		// trailing hex digit, and only items up to 255 bytes fit in one byte.
		String hexlength = Convert.fromBinToHex(String.valueOf((char) length));
		return hexlength;
	}

	private String script_template1;

	private String script_template2;

	/**
	 * Stores the template data as given, with no parsing. The getters expect hex items joined by
	 * BELVIDOR_SCRIPT_SEPARATOR.
	 */
	public EmvScriptData(String script_template1, String script_template2) {
		this.script_template1 = script_template1;
		this.script_template2 = script_template2;
	}

	/**
	 * Constructor.
	 * 
	 * @param scripts
	 *                a hex/binary representation of 1 or two Issuer Script
	 *                Templates.
	 * @param is_hex
	 *                hex representation?
	 * @throws XStreamUnableToExtract
	 *                 if the <code>String</code> data could not be extracted
	 *                 into two Issuer Script Templates
	 */
	public EmvScriptData(String scripts, boolean is_hex) throws XStreamUnableToExtract {
		// Both templates are replaced by what the data holds, and one that is not present becomes
		// null.
		extractIssuerScriptTemplates(scripts, is_hex);
	}

	/**
	 * Alternate Constructor.
	 * 
	 * @param script1
	 *                Data for Issuer Script Template 1.
	 * @param script2
	 *                Data for Issuer Script Template 2.
	 * @param is_hex
	 *                hex representation?
	 * @throws XStreamUnableToExtract
	 */
	public EmvScriptData(String script1, String script2, boolean is_hex)
			throws XStreamUnableToExtract {
		// The two parts are joined and parsed as one stream, so each group lands in the template
		// named by its own tag, not by argument position.
		this(new StringBuffer().append(script1 == null ? "" : script1)
				.append(script2 == null ? "" : script2).toString(),
				is_hex);
	}

	public String getIssuerScript1() {
		return getIssuerScript1(true); // default is Hex
	}

	public String getIssuerScript1(boolean is_hex) {
		String scripts = constructIssuerScript(script_template1,
				ISSUER_SCRIPT_TEMPLATE_1_TAG);
		if (is_hex == false && scripts != null) {
			return Convert.fromHexToBin(scripts);
		} else {
			return scripts;
		}
	}

	/**
	 * Appends data to the end of a string buffer containing Issuer Script
	 * Template data for processing later. This method assumes that the data has
	 * already been retrieved (i.e. the tag and length have been removed).
	 * 
	 * @param template
	 *                The template.
	 * @param data
	 *                The data to add to the template.
	 */
	private void addDataToTemplate(StringBuffer template, String data) {
		// If there is already data in the template.
		if (template.length() > 0) {
			// Add a separator (the above data may have been part of a
			// tag/length/value group).
			template.append(BELVIDOR_SCRIPT_SEPARATOR);
		}
		// Add the data.
		template.append(data);
	}

	/**
	 * Returns a representation of both Issuer Script Templates in Hex form,
	 * recreating the 71, 72 tag/length/value structures. The data items in a
	 * template are separated by the pipe character; each item not already
	 * prefixed with its tag gets the tag and the hex length of the item
	 * prepended.
	 * 
	 * @param script_template_1
	 *                the data of the first Issuer Script Template
	 * @param script_template_2
	 *                the data of the second Issuer Script Template
	 * @return string the Issuer Script Templates as a single string, or null
	 *         if there is no data
	 * 
	 */
	protected String constructIssuerScripts(String script_template_1,
			String script_template_2) {
		// Make sure we have some data to process.
		StringBuffer scripts = new StringBuffer();

		// Template 1 always comes before template 2 in the result.
		if (script_template_1 != null) {
			// Format the first template.
			scripts.append(constructIssuerScript(script_template_1,
					ISSUER_SCRIPT_TEMPLATE_1_TAG));
		}

		if (script_template_2 != null) {
			// Format the second template.
			scripts.append(constructIssuerScript(script_template_2,
					ISSUER_SCRIPT_TEMPLATE_2_TAG));
		}

		// If there is no data.
		if (scripts.length() == 0) {
			// Null rather than "" when neither template is present.
			return null;
		}

		// Return the scripts.
		return scripts.toString();
	}

	public String getIssuerScriptTemplate2() {
		return script_template2;
	}

	/**
	 * Returns a representation of an Issuer Script Template in Hex form,
	 * recreating the 71 or 72 tag/length/value structures. The data items in
	 * the template are separated by the pipe character; each item not already
	 * prefixed with the tag gets the tag and the hex length of the item
	 * prepended.
	 * 
	 * @param template
	 *                A string representation of one or more Issuer Script Data
	 *                Template.
	 * @param tag
	 *                The tag to use (this should be 71 or 72 depending on which
	 *                Issuer Script Data Template is being processed) in Hex Form
	 *                (e.g. "71")
	 * 
	 * @return the template as a single string
	 */
	protected String constructIssuerScript(String template, String tag) {

		// Null and "" both give null.
		if (template != null && !"".equals(template)) {
			// Break into tokens.
			java.util.StringTokenizer tokr = new java.util.StringTokenizer(
					template, BELVIDOR_SCRIPT_SEPARATOR);
			StringBuffer scripts = new StringBuffer();

			// While we have tokens to process.
			while (tokr.hasMoreTokens()) {
				// Get the next token.
				String data = tokr.nextToken();

				if ("".equals(data)) {
					continue;
				}

				// If the data item is not already prefixed with the tag.
				if (data.startsWith(tag) == false) {
					// An item whose hex already starts with the tag is passed through untouched.
					// With tag "71", "AABBCC|0102" becomes "7103AABBCC71020102".
					scripts.append(tag).append(getHexLength(data));
				}

				// Add the data item.
				scripts.append(data);
			}

			return scripts.toString();
		}
		return null;
	}

	/**
	 * Separates the items within one template. No hex digit is '|', so it cannot clash with item
	 * data.
	 */
	public static final String BELVIDOR_SCRIPT_SEPARATOR = "|";

	public static final String ISSUER_SCRIPT_TEMPLATE_1_TAG = "71";

	public static final String ISSUER_SCRIPT_TEMPLATE_2_TAG = "72";
}
