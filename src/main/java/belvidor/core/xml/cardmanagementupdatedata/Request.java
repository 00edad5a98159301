/*
 * Middle layer of the card update message: holds one Card and moves it to and from an XML element
 * named Request. fromXml finds the Request element, keeps the caller's object factory on it, and
 * hands it to setCard, which picks the Card child and builds it through ObjectFactory. toXml nests
 * the Card's output inside Request tags, and validation passes the Card to the XML library's
 * validator along with fail_on_first.
 */
package belvidor.core.xml.cardmanagementupdatedata;

public class Request implements com.lanrilin.xml.XmlObject, com.lanrilin.xml.Validateable, java.io.Serializable
{
	public Request()
	{
	}
	
	public Request(com.lanrilin.xml.XmlElement root)
	{
		fromXml(root);
	}


	public static String getClassXmlTagName()
	{
		return "Request";
	}
	
	public String getXmlTagName()
	{
		return "Request";
	}

	public void fromXml(com.lanrilin.xml.XmlElement xml)
	{
		if (xml == null)
			return;

		// select object
		if ("Request".equals(xml.getName()) == false)
		{
			// Carrying the factory over keeps it on the sub-element that setCard receives.
			com.lanrilin.xml.XmlObjectFactory factory = xml.getObjectFactory();
			xml = xml.getSubElement("Request");
			if (xml == null)
				return;
			xml.setObjectFactory(factory);
		}

		setCard(xml);
	}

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
	
	public void toXml(java.io.OutputStream out, boolean reserved)
	{
		com.lanrilin.xml.XmlOutputStream fos = null;

		if (out instanceof com.lanrilin.xml.XmlOutputStream)
			fos = (com.lanrilin.xml.XmlOutputStream) out;
		else
			fos = new com.lanrilin.xml.RawOutputStream(out);

		fos.writeStartTag("Request", false);

		if (fos instanceof com.lanrilin.xml.FormattedOutputStream)
			((com.lanrilin.xml.FormattedOutputStream) fos).incrementIndent();

		Object obj = null;

		obj = getCard();
		// A null Card fails the instanceof test, so Request is then written with no children.
		if (obj instanceof com.lanrilin.xml.XmlObject)
			fos.write(null, (com.lanrilin.xml.XmlObject) obj, reserved);

		if (fos instanceof com.lanrilin.xml.FormattedOutputStream)
			((com.lanrilin.xml.FormattedOutputStream) fos).decrementIndent();

		fos.writeEndTag("Request");
	}

	public Card getCard()
	{
		return _Card;
	}
	

	public void setCard(Card obj)
	{
		_Card = obj;
	}

	/**
	 * Clears _Card when the input is null or has no Card child, so this setter never leaves a
	 * stale Card behind. Given a Request element, the name check fails and the Card child is
	 * taken; given a Card element itself, it is used directly. A built object that is not a Card
	 * makes the cast throw ClassCastException.
	 */
	public void setCard(com.lanrilin.xml.XmlElement xml)
	{
		if (xml == null)
		{
			_Card = null;
			return;
		}

		xml.getObjectFactory();

		// select object
		if ("Card".equals(xml.getName()) == false)
		{
			xml = xml.getSubElement("Card");
			if (xml == null)
			{
				_Card = null;
				return;
			}
		}

		_Card = (Card) ObjectFactory.createObject(xml);
	}

	

	
	protected Card _Card = null;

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
	
	public java.util.Vector getValidationErrors(boolean fail_on_first)
	{
		java.util.Vector errors = new java.util.Vector();

		// With fail_on_first set, the first failure returns the collected errors at once; when
		// there are no errors the result is null, not an empty vector.
		if (com.lanrilin.xml.XmlValidator.isValid(_Card, "Card", "Element", "Request->Card", true, errors, fail_on_first) == false)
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
		return "1bqowo9:etfqv88e:125fvdv";
	}
}
