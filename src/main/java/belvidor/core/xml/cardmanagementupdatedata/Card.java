/*
 * Binds a card record of nine string fields, such as PAN, expiry date and several PIN values, to
 * and from an XML element named Card. fromXml finds the Card element, either the one given or a
 * direct sub-element, and fills each field from the child of the same name. toXml writes the
 * fields back as children in that same order. getValidationErrors checks PAN through the XML
 * library's validator, and Request holds one Card built through ObjectFactory.
 */
package belvidor.core.xml.cardmanagementupdatedata;

public class Card implements com.lanrilin.xml.XmlObject, com.lanrilin.xml.Validateable, java.io.Serializable
{
	public Card()
	{
	}
	
	/**
	 * A null root leaves all fields null.
	 */
	public Card(com.lanrilin.xml.XmlElement root)
	{
		fromXml(root);
	}


	public static String getClassXmlTagName()
	{
		return "Card";
	}
	
	public String getXmlTagName()
	{
		return "Card";
	}

	/**
	 * When given a parent element such as Request, steps down to its Card child; if there is none,
	 * returns with every field unchanged.
	 */
	public void fromXml(com.lanrilin.xml.XmlElement xml)
	{
		if (xml == null)
			return;

		// select object
		if ("Card".equals(xml.getName()) == false)
		{
			xml = xml.getSubElement("Card");
			if (xml == null)
				return;
		}

		// All nine fields are replaced on each call, the PIN fields included, so a reused object
		// keeps nothing from its earlier contents.
		setPAN(xml.getData("PAN"));
		setSequenceNumber(xml.getData("SequenceNumber"));
		setExpiryDate(xml.getData("ExpiryDate"));
		setCardActive(xml.getData("CardActive"));
		setHoldResponseCode(xml.getData("HoldResponseCode"));
		setPINCodeSecure(xml.getData("PINCodeSecure"));
		setPINCodeInsecure(xml.getData("PINCodeInsecure"));
		setNewPINCodeSecure(xml.getData("NewPINCodeSecure"));
		setOldPINCodeSecure(xml.getData("OldPINCodeSecure"));
	}

	/**
	 * A plain stream is wrapped in a FormattedOutputStream using indent_string; an XmlOutputStream
	 * passes straight through and keeps its own formatting.
	 */
	public void toXml(java.io.OutputStream out, String indent_string, 
		boolean reserved)
	{
		if (out instanceof com.lanrilin.xml.XmlOutputStream)
		{
			toXml(out, reserved);
		}
		else
		{
			com.lanrilin.xml.FormattedOutputStream fos = 
				new com.lanrilin.xml.FormattedOutputStream(out);
			fos.setIndentString(indent_string);
			toXml(fos, reserved);
		}
	}
	
	/**
	 * Non-XML streams are wrapped in RawOutputStream. A stream that is already an XmlOutputStream,
	 * such as a FormattedOutputStream, is used directly, so nested output shares its indent level.
	 */
	public void toXml(java.io.OutputStream out, boolean reserved)
	{
		com.lanrilin.xml.XmlOutputStream fos = null;

		if (out instanceof com.lanrilin.xml.XmlOutputStream)
			fos = (com.lanrilin.xml.XmlOutputStream) out;
		else
			fos = new com.lanrilin.xml.RawOutputStream(out);

		fos.writeStartTag("Card", false);

		// The indent rise here and the fall before the end tag bracket the children, leaving the
		// stream's indent level unchanged afterwards.
		if (fos instanceof com.lanrilin.xml.FormattedOutputStream)
			((com.lanrilin.xml.FormattedOutputStream) fos).incrementIndent();

		// Order matches fromXml, so an element written here reads back into the same fields.
		fos.write("PAN", _PAN);
		fos.write("SequenceNumber", _SequenceNumber);
		fos.write("ExpiryDate", _ExpiryDate);
		fos.write("CardActive", _CardActive);
		fos.write("HoldResponseCode", _HoldResponseCode);
		fos.write("PINCodeSecure", _PINCodeSecure);
		fos.write("PINCodeInsecure", _PINCodeInsecure);
		fos.write("NewPINCodeSecure", _NewPINCodeSecure);
		fos.write("OldPINCodeSecure", _OldPINCodeSecure);

		if (fos instanceof com.lanrilin.xml.FormattedOutputStream)
			((com.lanrilin.xml.FormattedOutputStream) fos).decrementIndent();

		fos.writeEndTag("Card");
	}

	public String getPAN()
	{
		return _PAN;
	}
	
	public void setPAN(String newValue)
	{
		_PAN = newValue;
	}

	public String getSequenceNumber()
	{
		return _SequenceNumber;
	}
	
	public void setSequenceNumber(String newValue)
	{
		_SequenceNumber = newValue;
	}

	public String getExpiryDate()
	{
		return _ExpiryDate;
	}
	
	public void setExpiryDate(String newValue)
	{
		_ExpiryDate = newValue;
	}

	public String getCardActive()
	{
		return _CardActive;
	}
	
	public void setCardActive(String newValue)
	{
		_CardActive = newValue;
	}

	public String getHoldResponseCode()
	{
		return _HoldResponseCode;
	}
	
	public void setHoldResponseCode(String newValue)
	{
		_HoldResponseCode = newValue;
	}

	public String getPINCodeSecure()
	{
		return _PINCodeSecure;
	}
	
	public void setPINCodeSecure(String newValue)
	{
		_PINCodeSecure = newValue;
	}

	public String getPINCodeInsecure()
	{
		return _PINCodeInsecure;
	}
	
	public void setPINCodeInsecure(String newValue)
	{
		_PINCodeInsecure = newValue;
	}

	public String getNewPINCodeSecure()
	{
		return _NewPINCodeSecure;
	}
	
	public void setNewPINCodeSecure(String newValue)
	{
		_NewPINCodeSecure = newValue;
	}

	public String getOldPINCodeSecure()
	{
		return _OldPINCodeSecure;
	}
	
	public void setOldPINCodeSecure(String newValue)
	{
		_OldPINCodeSecure = newValue;
	}

	
	protected String _PAN = null;
	protected String _SequenceNumber = null;
	protected String _ExpiryDate = null;
	protected String _CardActive = null;
	protected String _HoldResponseCode = null;
	protected String _PINCodeSecure = null;
	protected String _PINCodeInsecure = null;
	protected String _NewPINCodeSecure = null;
	protected String _OldPINCodeSecure = null;

	/**
	 * Requests errors with fail_on_first set; a null or empty result means valid.
	 */
	public boolean isValid()
	{
		if (this instanceof com.lanrilin.xml.Validateable == false)
			return true;

		java.util.Vector validation_errors = getValidationErrors(true);

		if (validation_errors == null || validation_errors.size() < 1)
			return true;

		return false;
	}

	public java.util.Vector getValidationErrors()
	{
		return getValidationErrors(false);
	}
	
	/**
	 * PAN is the only field checked. Returns null instead of an empty vector when there are no
	 * errors.
	 */
	public java.util.Vector getValidationErrors(boolean fail_on_first)
	{
		java.util.Vector errors = new java.util.Vector();

		// When fail_on_first is set, the first failure returns the vector right away.
		if (com.lanrilin.xml.XmlValidator.isValid(_PAN, "PAN", "Element", "Card->PAN", -1, true, errors) == false)
		{
			if (fail_on_first)
				return errors;
		}

		if (errors.size() < 1)
			return null;
		else
			return errors;
	}
	
	public String birthCertificate()
	{
		return "1bqowo9:etfqv88e:15tchh0";
	}
}
