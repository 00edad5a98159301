package belvidor.core.xml.prepaidmerchandise;

import com.lanrilin.xml.XmlElement;
import com.lanrilin.xml.XmlObject;

/**
 * Carries a single value, TransactionSeqNo, stored as an attribute of the AdviceRequest element
 * rather than as a child element.
 */
public class AdviceRequest implements XmlObject , com.lanrilin.xml.Validateable,
java.io.Serializable { 
	/**
	 * A sequence number assigned to the item sent in the request.
	 */
	protected String _TransactionSeqNo = null;
	public String getTransactionSeqNo() { 
		return _TransactionSeqNo;
	}
	public void setTransactionSeqNo(String newValue) { 
		_TransactionSeqNo = newValue;
	}
	/**
	 *  Gets the simple xml TAG name assigned to the class.
	 */
	public String getXmlTagName() {
		return "AdviceRequest";
	}
	/**
	 *  Gets the simple xml TAG name assigned to the class.
	 */
	public static String getClassXmlTagName() {
		return "AdviceRequest";
	}
	/**
	 *  The default constructor - build the instance from
scratch.
	 */
	public AdviceRequest() {
	}
	/**
	 *  Builds the instance from a previously generated XML
structure.

Use the toXml() methods to generate the XML stream.
	 */
	public AdviceRequest(XmlElement tag) {
		fromXml(tag);
	}
	/**
	 *  Sets the instance of the class to the XML structure passed in the argument.
	 */
	public void fromXml(XmlElement tag) {
		if (tag == null) return;
		// If the tag is not AdviceRequest, its AdviceRequest sub-element is read instead. With no
		// such sub-element, the field keeps its current value.
		if (!"AdviceRequest".equals(tag.getName())) {
			tag = tag.getSubElement("AdviceRequest");
			if (tag == null) return;
		}
		// The field is replaced by whatever getAttribute returns for the name, so any earlier
		// value is lost.
		setTransactionSeqNo(tag.getAttribute("TransactionSeqNo"));
	}
	/**
	 *  Generates the XML structure representing the object.
	 */
	public void toXml(java.io.OutputStream outStream, String indentStr,
	boolean embedExternal) {
		if (outStream instanceof com.lanrilin.xml.XmlOutputStream) {
			toXml(outStream, embedExternal);
		} else {
			com.lanrilin.xml.FormattedOutputStream out =
			new com.lanrilin.xml.FormattedOutputStream(outStream);
			out.setIndentString(indentStr);
			toXml(out, embedExternal);
		}
	}
	/**
	 *  Generates the XML structure representing the object.
	 */
	public void toXml(java.io.OutputStream outStream, boolean embedExternal) {
		com.lanrilin.xml.XmlOutputStream out = null;
		if (outStream instanceof com.lanrilin.xml.XmlOutputStream) {
			out = (com.lanrilin.xml.XmlOutputStream)outStream;
		}
		else {
			out = new com.lanrilin.xml.RawOutputStream(outStream);
		}
		com.lanrilin.xml.XmlAttributeList xmlAttributes = new com.lanrilin.xml.XmlAttributeList();
		xmlAttributes.add("TransactionSeqNo", _TransactionSeqNo);
		// True is passed and no end tag follows, so the element is written with attributes only
		// and no content.
		out.writeStartTag("AdviceRequest", xmlAttributes, true);
	}
	/**
	 *  @return true if there are no validation errors.
	 */
	public boolean isValid() {
		if (!(this instanceof com.lanrilin.xml.Validateable)) return true;
		java.util.Vector errors = getValidationErrors(true);
		if (errors == null || errors.size() < 1) return true;
		return false;
	}
	/**
	 *  @return A fixed identifier stamped on this generated class.
	 */
	public String birthCertificate() {
		return "1bqowo9:etfqveu8:a5cmt3";
	}
	/**
	 *  @return The validation errors, or null if there are none.
	 */
	public java.util.Vector getValidationErrors() {
		return getValidationErrors(false);
	}
	/**
	 *  @return The validation errors, or null if there are none.
	 */
	public java.util.Vector getValidationErrors(boolean returnOnError) {
		java.util.Vector errors = new java.util.Vector();
		// Nothing is checked, so this always returns null and isValid always returns true.
		return (errors.size() < 1) ? null : errors;
	}
}
