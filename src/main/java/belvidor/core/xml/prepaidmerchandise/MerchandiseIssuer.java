package belvidor.core.xml.prepaidmerchandise;

import com.lanrilin.xml.XmlElement;
import com.lanrilin.xml.XmlObject;

/**
 * An issuer is written as one element with four attributes and no children. Each value is kept as
 * an unparsed string.
 */
public class MerchandiseIssuer implements XmlObject , com.lanrilin.xml.Validateable,
java.io.Serializable { 
	/**
	 * The name of the merchandise issuer.
	 */
	protected String _Name = null;
	public String getName() { 
		return _Name;
	}
	public void setName(String newValue) { 
		_Name = newValue;
	}
	/**
	 * The identification number of the issuer.
	 */
	protected String _Id = null;
	public String getId() { 
		return _Id;
	}
	public void setId(String newValue) { 
		_Id = newValue;
	}
	/**
	 * The contact telephone number of the merchandise issuer.
	 */
	protected String _ContactNumber = null;
	public String getContactNumber() { 
		return _ContactNumber;
	}
	public void setContactNumber(String newValue) { 
		_ContactNumber = newValue;
	}
	/**
	 * The registration number of the issuer.
	 */
	protected String _RegistrationNumber = null;
	public String getRegistrationNumber() { 
		return _RegistrationNumber;
	}
	public void setRegistrationNumber(String newValue) { 
		_RegistrationNumber = newValue;
	}
	/**
	 *  Gets the simple xml TAG name assigned to the class.
	 */
	public String getXmlTagName() {
		return "MerchandiseIssuer";
	}
	/**
	 *  Gets the simple xml TAG name assigned to the class.
	 */
	public static String getClassXmlTagName() {
		return "MerchandiseIssuer";
	}
	/**
	 *  The default constructor - build the instance from
scratch.
	 */
	public MerchandiseIssuer() {
	}
	/**
	 *  Builds the instance from a previously generated XML
structure.

Use the toXml() methods to generate the XML stream.
	 */
	public MerchandiseIssuer(XmlElement tag) {
		fromXml(tag);
	}
	/**
	 *  Sets the instance of the class to the XML structure passed in the argument.
	 */
	public void fromXml(XmlElement tag) {
		if (tag == null) return;
		// A parent tag is searched for a MerchandiseIssuer sub-element. If none exists, all four
		// fields keep their values.
		if (!"MerchandiseIssuer".equals(tag.getName())) {
			tag = tag.getSubElement("MerchandiseIssuer");
			if (tag == null) return;
		}
		// All four fields are overwritten from attributes of the same name, even if the caller set
		// them earlier.
		setName(tag.getAttribute("Name"));
		setId(tag.getAttribute("Id"));
		setContactNumber(tag.getAttribute("ContactNumber"));
		setRegistrationNumber(tag.getAttribute("RegistrationNumber"));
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
		xmlAttributes.add("Name", _Name);
		xmlAttributes.add("Id", _Id);
		xmlAttributes.add("ContactNumber", _ContactNumber);
		xmlAttributes.add("RegistrationNumber", _RegistrationNumber);
		// True is passed and no end tag is written, so the element holds only these attributes.
		out.writeStartTag("MerchandiseIssuer", xmlAttributes, true);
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
		return "1bqowo9:etfqvets:1q59del";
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
		// Nothing is checked, so this always returns null rather than an empty vector.
		return (errors.size() < 1) ? null : errors;
	}
}
