/*
 * Holds EMV issuer script templates (tags 71 and 72) as hex strings and converts between them and
 * a tag-length-value stream. Parsing reads one tag byte and one length byte per entry, and appends
 * each value to the template for its tag, with '|' between values. Building splits a template on
 * '|' and puts the tag and a one-byte length in front of each piece, template 1 first. Getters
 * return hex by default, or the Convert.fromHexToBin form when is_hex is false. A template with no
 * content is null.
 */
package belvidor.base24;

import java.util.StringTokenizer;

import belvidor.core.message.stream.XStreamUnableToExtract;
import belvidor.core.util.Convert;

//This class holds issuer script template data (tags 71 and 72), and
//provides various convenience methods for interaction with it.

public class IssuerScriptTemplateData {
	public static final String BELVIDOR_SCRIPT_SEPARATOR = "|";
	public static final String ISSUER_SCRIPT_TEMPLATE_1_TAG = "71";
	public static final String ISSUER_SCRIPT_TEMPLATE_2_TAG = "72";

	private String script_template1;
	private String script_template2;

	public String getIssuerScripts() {
		return getIssuerScripts(true);
	}

	public String getIssuerScripts(boolean is_hex) {
		String scripts = constructIssuerScripts(script_template1,script_template2);

		if (!is_hex && scripts != null) {
			return Convert.fromHexToBin(scripts);
		}

		return scripts;
	}

	protected void extractIssuerScriptTemplates(
		String 	script_data,
		boolean is_hex
	) throws 	belvidor.core.message.stream.XStreamUnableToExtract {
		StringBuffer script_template1_buffer = new StringBuffer();
		StringBuffer script_template2_buffer = new StringBuffer();

		int offset = 0; //used to calculate offset for exceptions

		if (script_data != null) {
			String data = script_data;

			if (is_hex) {
				data = Convert.fromHexToBin(script_data);
			}

			// Each pass needs a tag and a length character, and a remainder of two or fewer
			// characters ends the loop without an error. Example: bytes 71 03 AA BB CC 72 01 DD
			// give template 1 the hex of AA BB CC and template 2 the hex of DD.
			while (data.length() > 2) {
				String tag = Convert.fromBinToHex(data.substring(0,1));
				offset++;

				// The length is the second character's value, since after conversion each
				// character holds one byte.
				int length = data.charAt(1); offset++;

				if (length < 0) {
					length+=256;
				}

				// The length may not exceed what follows the two header characters; the exception
				// carries the whole original input and the running offset.
				if (length > (data.length()-2)) {
					StringBuffer msg = new StringBuffer("Invalid length: ").append(length).append(" in EMV script data.");
					throw new XStreamUnableToExtract(Convert.getData(script_data),offset,msg.toString());
				}
				
				String value = Convert.fromBinToHex(data.substring(2,2+length));

				if (ISSUER_SCRIPT_TEMPLATE_1_TAG.equals(tag)) {
					addDataToTemplate(script_template1_buffer,value);
				}
				else if (ISSUER_SCRIPT_TEMPLATE_2_TAG.equals(tag)) {
					addDataToTemplate(script_template2_buffer,value);
				}
				else {
					StringBuffer msg = new StringBuffer("Unexpected script tag: ").append(tag).append(" in EMV script data.  Expected ").
									append(ISSUER_SCRIPT_TEMPLATE_1_TAG).append(" or ").append(ISSUER_SCRIPT_TEMPLATE_2_TAG).append(".");
					throw new XStreamUnableToExtract(Convert.getData(script_data),offset-1,msg.toString());
				}
				// Dropping the tag, length and value moves the next entry to the front, while
				// offset keeps counting from the start of the input.
				data = data.substring(2+length);

				offset+=length;	//increment by data length
			}
		}

		// An empty buffer leaves the template null rather than empty, which the null checks in the
		// getters and constructIssuerScripts rely on.
		if (script_template1_buffer.length() > 0) {
			script_template1 = script_template1_buffer.toString();
		}
		else {
			script_template1 = null;
		}
		
		if (script_template2_buffer.length() > 0) {
			script_template2 = script_template2_buffer.toString();
		}
		else {
			script_template2 = null;
		}
	}

	//Retrieve the complete Issuer script template 1 section
	public String getIssuerScriptTemplate1() {
		return script_template1;
	}

	public String getIssuerScript2() {
		return getIssuerScript2(true);
	}

	public String getIssuerScript2(boolean is_hex) {
		String scripts = constructIssuerScript(script_template2,ISSUER_SCRIPT_TEMPLATE_2_TAG);

		if (!is_hex && scripts != null) {
			return Convert.fromHexToBin(scripts);
		}

		return scripts;
	}

	/**
	 * Counts bytes as half the hex characters and returns that count as one hex-encoded character,
	 * e.g. "AABBCC" gives 3, written as hex 03.
	 */
	static String getHexLength(String data) {
		int length = data.length()/2;
		String hexlength = Convert.fromBinToHex(String.valueOf((char)length));
		return hexlength;
	}

	public IssuerScriptTemplateData(String script_template1, String script_template2) {
		this.script_template1 = script_template1;
		this.script_template2 = script_template2;
	}

	public IssuerScriptTemplateData(
		String 	scripts, boolean is_hex
	) throws 	belvidor.core.message.stream.XStreamUnableToExtract {
		extractIssuerScriptTemplates(scripts,is_hex);
	}
	
	public IssuerScriptTemplateData(
		String 	script1, String script2, boolean is_hex
	) throws 	belvidor.core.message.stream.XStreamUnableToExtract {
		// Both strings are concatenated and parsed as one stream, so each must already carry its
		// own tag and length bytes.
		this((new StringBuffer()).append(script1).append(script2).toString(),is_hex);
	}

	public String getIssuerScript1() {
		return getIssuerScript1(true);
	}

	public String getIssuerScript1(boolean is_hex) {
		String scripts = constructIssuerScript(script_template1,ISSUER_SCRIPT_TEMPLATE_1_TAG);

		if (!is_hex && scripts != null) {
			return Convert.fromHexToBin(scripts);
		}

		return scripts;
	}

	private void addDataToTemplate(StringBuffer template, String data) {
		// The separator goes only between values, so a single value has none.
		if (template.length() > 0) {
			template.append(BELVIDOR_SCRIPT_SEPARATOR);
		}
		template.append(data);
	}

	protected String constructIssuerScripts(String script_template_1, String script_template_2) {
		StringBuffer scripts = new StringBuffer();

		if (script_template_1 != null) {
			scripts.append(constructIssuerScript(script_template_1,ISSUER_SCRIPT_TEMPLATE_1_TAG));
		}

		if (script_template_2 != null) {
			scripts.append(constructIssuerScript(script_template_2,ISSUER_SCRIPT_TEMPLATE_2_TAG));
		}

		if (scripts.length() == 0) {
			return null;
		}

		return scripts.toString();
	}

	//Retrieve the complete Issuer script template 2 section
	public String getIssuerScriptTemplate2() {
		return script_template2;
	}

	protected String constructIssuerScript(String template, String tag) {
		if (template != null && !"".equals(template)) {
			StringTokenizer tokr = new StringTokenizer(template,BELVIDOR_SCRIPT_SEPARATOR);
			StringBuffer scripts = new StringBuffer();

			while (tokr.hasMoreTokens()) {
				String data = tokr.nextToken();

				if ("".equals(data)) {
					continue;

				}

				// The check is textual: a piece whose hex already begins with the tag characters
				// is appended as is, and any other piece is wrapped, e.g. "AABB" for tag 72
				// becomes "7202AABB".
				if (!data.startsWith(tag)) {
					scripts.append(tag).append(getHexLength(data));
				}

				scripts.append(data);
			}

			return scripts.toString();
		}
		return null;
	}
}
