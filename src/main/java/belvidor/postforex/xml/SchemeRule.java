/*
 * Holds a card-scheme rule as eight text fields and converts them to and from a SchemeRule XML
 * element. fromXml accepts the element or a parent of it and copies each child's text into a
 * field. toXml writes all eight fields back as children in declaration order. Indentation is
 * applied only when the output stream is a FormattedOutputStream. Validation passes Profile,
 * CardScheme, CurrencyCode and LocalCurrencyCode to XmlValidator with one shared error vector.
 * BillingCurrencyCode and the three Convert fields are read and written but are not passed to the
 * validator, so isValid does not depend on them. The "SchemeRule" literal in reading, writing and
 * both tag-name methods must stay identical.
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

public class SchemeRule implements XmlObject, Validateable, Serializable {

	/**
	 * Each field is a raw string that starts null; the Convert fields are kept as text, with no
	 * boolean or other parsing in this class.
	 */
	protected String _Profile = null;
	protected String _CardScheme = null;
	protected String _CurrencyCode = null;
	protected String _LocalCurrencyCode = null;
	protected String _BillingCurrencyCode = null;
	protected String _ConvertLocal = null;
	protected String _ConvertBilling = null;
	protected String _ConvertScheme = null;

	/**
	 * @see XmlObject#fromXml(XmlElement)
	 */
	public void fromXml(XmlElement xml) {
		if (xml == null)
			return;
		
		// When given a parent, the SchemeRule child is used; if the parent has none, the object is
		// left unchanged.
		if (!"SchemeRule".equals(xml.getName())) {
			xml = xml.getSubElement("SchemeRule");
			if (xml == null)
				return;
		}

		// All eight setters run unconditionally with the getData result, replacing any earlier
		// values whether or not a child is present.
		setProfile(xml.getData("Profile"));
		setCardScheme(xml.getData("CardScheme"));
		setCurrencyCode(xml.getData("CurrencyCode"));
		setLocalCurrencyCode(xml.getData("LocalCurrencyCode"));
		setBillingCurrencyCode(xml.getData("BillingCurrencyCode"));
		setConvertLocal(xml.getData("ConvertLocal"));
		setConvertBilling(xml.getData("ConvertBilling"));
		setConvertScheme(xml.getData("ConvertScheme"));

	}

	/* (non-Javadoc)
	 * @see XmlObject#toXml(java.io.OutputStream, java.lang.String, boolean)
	 */
	public void toXml(OutputStream stream, String indent, boolean embed_files) {
		// Only a plain stream is wrapped in a FormattedOutputStream with the given indent; an
		// XmlOutputStream passes straight through and the indent is unused.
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

		// A plain stream becomes a RawOutputStream, so the indent calls below are skipped for it.
		XmlOutputStream out = null;
		if (stream instanceof XmlOutputStream)
			out = (XmlOutputStream) stream;
		else
			out = new RawOutputStream(stream);

		out.writeStartTag("SchemeRule", false);

		// The increment follows the start tag and the decrement precedes the end tag, so the eight
		// children nest one level deeper and the indent returns to its prior depth afterwards.
		if (out instanceof FormattedOutputStream)
			((FormattedOutputStream) out).incrementIndent();

		// Children go out in the same order fromXml reads them.
		out.write("Profile", _Profile);
		out.write("CardScheme", _CardScheme);
		out.write("CurrencyCode", _CurrencyCode);
		out.write("LocalCurrencyCode", _LocalCurrencyCode);
		out.write("BillingCurrencyCode", _BillingCurrencyCode);
		out.write("ConvertLocal", _ConvertLocal);
		out.write("ConvertBilling", _ConvertBilling);
		out.write("ConvertScheme", _ConvertScheme);

		if (out instanceof FormattedOutputStream)
			((FormattedOutputStream) out).decrementIndent();

		out.writeEndTag("SchemeRule");
	}

	public boolean isValid() {
		if (!(this instanceof Validateable))
			return true;
		// With true, the check returns at the first failing field among the four it tests; a null
		// or empty vector means valid.
		Vector errors = getValidationErrors(true);
		if (errors == null || errors.size() < 1)
			return true;
		else
			return false;
	}

	/**
	 * @return the _ConvertLocal
	 */
	public String getConvertLocal() {
		return _ConvertLocal;
	}

	/**
	 * @param convertLocal the _ConvertLocal to set
	 */
	public void setConvertLocal(String convertLocal) {
		_ConvertLocal = convertLocal;
	}

	public String birthCertificate() {
		return "1hge9oh:gcvyid6j:1gf59oh";
	}

	/**
	 * Constructor
	 */
	public SchemeRule()
	{
		
	}
	
	public SchemeRule(XmlElement xml) {
		// Delegates to fromXml; a null or unrelated element produces a rule with all eight fields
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

	/**
	 * @return the _BillingCurrencyCode
	 */
	public String getBillingCurrencyCode() {
		return _BillingCurrencyCode;
	}

	/**
	 * @param billingCurrencyCode the _BillingCurrencyCode to set
	 */
	public void setBillingCurrencyCode(String billingCurrencyCode) {
		_BillingCurrencyCode = billingCurrencyCode;
	}
	
	public String getXmlTagName() {
		return "SchemeRule";
	}

	/**
	 * @return the _ConvertScheme
	 */
	public String getConvertScheme() {
		return _ConvertScheme;
	}

	/**
	 * @param convertScheme the _ConvertScheme to set
	 */
	public void setConvertScheme(String convertScheme) {
		_ConvertScheme = convertScheme;
	}

	/**
	 * @return the _ConvertBilling
	 */
	public String getConvertBilling() {
		return _ConvertBilling;
	}

	/**
	 * @param convertBilling the _ConvertBilling to set
	 */
	public void setConvertBilling(String convertBilling) {
		_ConvertBilling = convertBilling;
	}

	/**
	 * @return the _CardScheme
	 */
	public String getCardScheme() {
		return _CardScheme;
	}

	/**
	 * @param cardScheme the _CardScheme to set
	 */
	public void setCardScheme(String cardScheme) {
		_CardScheme = cardScheme;
	}

	public static String getClassXmlTagName() {
		return "SchemeRule";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see Validateable#getValidationErrors()
	 */
	public Vector getValidationErrors() {
		// Tests the four validated fields without stopping early, returning every error or null
		// when there are none.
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
				"SchemeRule->Profile", -1, true, errors)
				&& return_on_error)
			return errors;

		// CardScheme (Element)
		if (!XmlValidator.isValid(_CardScheme, "CardScheme", "Element",
				"SchemeRule->CardScheme", -1, true, errors)
				&& return_on_error)
			return errors;
		
		// CurrencyCode (Element)
		if (!XmlValidator.isValid(_CurrencyCode, "CurrencyCode", "Element",
				"SchemeRule->CurrencyCode", -1, true, errors)
				&& return_on_error)
			return errors;
		
		// LocalCurrencyCode (Element)
		if (!XmlValidator.isValid(_LocalCurrencyCode, "LocalCurrencyCode", "Element",
				"SchemeRule->LocalCurrencyCode", -1, true, errors)
				&& return_on_error)
			return errors;
		
		// return appropriate value
		if (errors.size() < 1)
			return null;
		else
			return errors;
	}


}
