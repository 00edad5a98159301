/*
 * Top-level wrapper whose only content is one Request object. fromXml locates the
 * CardManagementUpdateData element, keeps the object factory of the element it was handed, and
 * passes the element to setRequest. setRequest finds the Request child and has ObjectFactory build
 * it. toXml writes the wrapper tags around the Request's own output, and validation passes the
 * Request to the XML library's validator together with fail_on_first.
 */
package belvidor.core.xml.cardmanagementupdatedata;

public class CardManagementUpdateData implements com.lanrilin.xml.XmlObject, com.lanrilin.xml.Validateable, java.io.Serializable
{
	public CardManagementUpdateData()
	{
	}
	
	public CardManagementUpdateData(com.lanrilin.xml.XmlElement root)
	{
		fromXml(root);
	}


	public static String getClassXmlTagName()
	{
		return "CardManagementUpdateData";
	}
	
	public String getXmlTagName()
	{
		return "CardManagementUpdateData";
	}

	public void fromXml(com.lanrilin.xml.XmlElement xml)
	{
		if (xml == null)
			return;

		// select object
		if ("CardManagementUpdateData".equals(xml.getName()) == false)
		{
			// The factory is read before stepping down and set on the sub-element, so the element
			// passed to setRequest carries the factory of the element the caller supplied.
			com.lanrilin.xml.XmlObjectFactory factory = xml.getObjectFactory();
			xml = xml.getSubElement("CardManagementUpdateData");
			if (xml == null)
				return;
			xml.setObjectFactory(factory);
		}

		// The wrapper element itself is passed; setRequest sees that its name is not Request and
		// looks for a Request child.
		setRequest(xml);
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

		fos.writeStartTag("CardManagementUpdateData", false);

		if (fos instanceof com.lanrilin.xml.FormattedOutputStream)
			((com.lanrilin.xml.FormattedOutputStream) fos).incrementIndent();

		Object obj = null;

		obj = getRequest();
		// instanceof is false for null, so with no Request the output is an empty wrapper element.
		if (obj instanceof com.lanrilin.xml.XmlObject)
			fos.write(null, (com.lanrilin.xml.XmlObject) obj, reserved);

		if (fos instanceof com.lanrilin.xml.FormattedOutputStream)
			((com.lanrilin.xml.FormattedOutputStream) fos).decrementIndent();

		fos.writeEndTag("CardManagementUpdateData");
	}

	public Request getRequest()
	{
		return _Request;
	}
	

	public void setRequest(Request obj)
	{
		_Request = obj;
	}

	/**
	 * A null input or a missing Request child clears _Request rather than keeping the old value.
	 * For a CardManagementUpdateData element holding a Request, the name check fails,
	 * getSubElement returns the Request child, and ObjectFactory builds from it. The cast throws
	 * ClassCastException if the object built is not a Request.
	 */
	public void setRequest(com.lanrilin.xml.XmlElement xml)
	{
		if (xml == null)
		{
			_Request = null;
			return;
		}

		xml.getObjectFactory();

		// select object
		if ("Request".equals(xml.getName()) == false)
		{
			xml = xml.getSubElement("Request");
			if (xml == null)
			{
				_Request = null;
				return;
			}
		}

		_Request = (Request) ObjectFactory.createObject(xml);
	}

	

	
	protected Request _Request = null;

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

		// The check here is on a nested object and receives fail_on_first; a false result with
		// fail_on_first set returns the errors at once.
		if (com.lanrilin.xml.XmlValidator.isValid(_Request, "Request", "Element", "CardManagementUpdateData->Request", false, errors, fail_on_first) == false)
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
		return "1bqowo9:etfqv87i:199gx39";
	}
}
