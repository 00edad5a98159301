/*
 * Holds a rate rule as five text fields and converts them to and from a RateRule XML element.
 * fromXml locates the element and copies each child's text into a field. toXml writes the fields
 * back as children in the same order, either through the caller's XmlOutputStream or through a
 * wrapper it creates. getValidationErrors runs every field through XmlValidator with one error
 * vector, and isValid asks for the early-exit form of that check. The literal "RateRule" is
 * repeated in reading, writing and both tag-name methods, so they must agree.
 */
package belvidor.postforex.xml;

import com.lanrilin.xml.FormattedOutputStream;
import com.lanrilin.xml.RawOutputStream;
import com.lanrilin.xml.Validateable;
import com.lanrilin.xml.XmlElement;
import com.lanrilin.xml.XmlObject;
import com.lanrilin.xml.XmlOutputStream;
import com.lanrilin.xml.XmlValidator;

import java.io.OutputStream;
import java.io.Serializable;
import java.util.Vector;

/**
 * Used to represent the basic structure of a rate rule.
 */
public class RateRule implements XmlObject, Validateable, Serializable {

	/**
	 * All fields are plain strings and start null; Rate is stored exactly as read, with no numeric
	 * conversion here.
	 */
	protected String _Profile = null;
	protected String _CurrencyCode = null;
	protected String _LocalCurrencyCode = null;
	protected String _Type = null;
	protected String _Rate = null;

	/**
	 * @see XmlObject#fromXml(XmlElement)
	 */
	public void fromXml(XmlElement xml) {
		if (xml == null)
			return;
		
		// A parent element is also accepted: its RateRule child is used instead. If that child is
		// missing, nothing is changed.
		if (!"RateRule".equals(xml.getName())) {
			xml = xml.getSubElement("RateRule");
			if (xml == null)
				return;
		}

		// Fields are overwritten with the getData result for each child, so reading into a
		// populated object replaces earlier values.
		setProfile(xml.getData("Profile"));
		setCurrencyCode(xml.getData("CurrencyCode"));
		setLocalCurrencyCode(xml.getData("LocalCurrencyCode"));
		setType(xml.getData("Type"));
		setRate(xml.getData("Rate"));

	}

	/* (non-Javadoc)
	 * @see XmlObject#toXml(java.io.OutputStream, java.lang.String, boolean)
	 */
	public void toXml(OutputStream stream, String indent, boolean embed_files) {
		// The indent string only matters for a plain stream, which is wrapped in a
		// FormattedOutputStream; an existing XmlOutputStream keeps its own settings.
		if (stream instanceof XmlOutputStream)
			toXml(stream, embed_files);
		else {
			FormattedOutputStream out = new FormattedOutputStream(stream);
			out.setIndentString(indent);
			toXml(out, embed_files);
		}
	}

	/* (non-Javadoc)
	 * @see XmlObject#toXml(java.io.OutputStream, boolean)
	 */
	public void toXml(OutputStream stream, boolean embed_files) {

		// Non-XML streams get a RawOutputStream, which has no indent to adjust below.
		XmlOutputStream out = null;
		if (stream instanceof XmlOutputStream)
			out = (XmlOutputStream) stream;
		else
			out = new RawOutputStream(stream);

		out.writeStartTag("RateRule", false);

		// Indent is raised only after the start tag and lowered before the end tag, keeping the
		// nesting depth balanced for the caller's later output.
		if (out instanceof FormattedOutputStream)
			((FormattedOutputStream) out).incrementIndent();

		// Output order matches the order fromXml reads the children.
		out.write("Profile", _Profile);
		out.write("CurrencyCode", _CurrencyCode);
		out.write("LocalCurrencyCode", _LocalCurrencyCode);
		out.write("Type", _Type);
		out.write("Rate", _Rate);

		if (out instanceof FormattedOutputStream)
			((FormattedOutputStream) out).decrementIndent();

		out.writeEndTag("RateRule");
	}

	/**
	 * @return the _Rate
	 */
	public String getRate() {
		return _Rate;
	}

	public boolean isValid() {
		if (!(this instanceof Validateable))
			return true;
		// The true flag ends the check at the first invalid field, and a null or empty vector
		// counts as valid.
		Vector errors = getValidationErrors(true);
		if (errors == null || errors.size() < 1)
			return true;
		else
			return false;
	}

	/**
	 * @param rate the _Rate to set
	 */
	public void setRate(String rate) {
		_Rate = rate;
	}

	public String birthCertificate() {
		return "1hge9oh:gcvyid6z:1jdi454";
	}

	/**
	 * Constructor
	 */
	public RateRule()
	{
		
	}
	
	public RateRule(XmlElement xml) {
		// Construction from XML is just fromXml, so a null element yields a rule with every field
		// null.
		fromXml(xml);
	}

	/**
	 * @return the _CurrencyCode
	 */
	public String getCurrencyCode() {
		return _CurrencyCode;
	}

	/**
	 * @param currencyCode the _CurrencyCode to set
	 */
	public void setCurrencyCode(String currencyCode) {
		_CurrencyCode = currencyCode;
	}

	/**
	 * @return the _LocalCurrencyCode
	 */
	public String getLocalCurrencyCode() {
		return _LocalCurrencyCode;
	}

	/**
	 * @return the _Profile
	 */
	public String getProfile() {
		return _Profile;
	}

	/**
	 * @param profile the _Profile to set
	 */
	public void setProfile(String profile) {
		_Profile = profile;
	}

	/**
	 * @param localCurrencyCode the _LocalCurrencyCode to set
	 */
	public void setLocalCurrencyCode(String localCurrencyCode) {
		_LocalCurrencyCode = localCurrencyCode;
	}

	public String getXmlTagName() {
		return "RateRule";
	}

	/**
	 * @return the _Type
	 */
	public String getType() {
		return _Type;
	}

	/**
	 * @param type the _Type to set
	 */
	public void setType(String type) {
		_Type = type;
	}

	public static String getClassXmlTagName() {
		return "RateRule";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see Validateable#getValidationErrors()
	 */
	public Vector getValidationErrors() {
		// The full check tests all five fields, collecting every error; the result is null, not
		// empty, when none failed.
		return getValidationErrors(false);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * Validateable#getValidationErrors()
	 */
	public Vector getValidationErrors(boolean return_on_error) {
		// allocate error vector
		Vector errors = new Vector();

		// Profile (Element)
		if (!XmlValidator.isValid(_Profile, "Profile", "Element",
				"RateRule->Profile", -1, true, errors)
				&& return_on_error)
			return errors;

		// CurrencyCode (Element)
		if (!XmlValidator.isValid(_CurrencyCode, "CurrencyCode", "Element",
				"RateRule->CurrencyCode", -1, true, errors)
				&& return_on_error)
			return errors;
		
		// LocalCurrencyCode (Element)
		if (!XmlValidator.isValid(_LocalCurrencyCode, "LocalCurrencyCode", "Element",
				"RateRule->LocalCurrencyCode", -1, true, errors)
				&& return_on_error)
			return errors;
		
		// Type (Element)
		if (!XmlValidator.isValid(_Type, "Type", "Element",
				"RateRule->Type", -1, true, errors)
				&& return_on_error)
			return errors;
		
		// Rate (Element)
		if (!XmlValidator.isValid(_Rate, "Rate", "Element",
				"RateRule->Rate", -1, true, errors)
				&& return_on_error)
			return errors;

		// return appropriate value
		if (errors.size() < 1)
			return null;
		else
			return errors;
	}


}
