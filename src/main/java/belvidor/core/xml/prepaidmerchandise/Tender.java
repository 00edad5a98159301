package belvidor.core.xml.prepaidmerchandise;

import com.lanrilin.xml.FormattedOutputStream;
import com.lanrilin.xml.RawOutputStream;
import com.lanrilin.xml.Validateable;
import com.lanrilin.xml.XmlAttributeList;
import com.lanrilin.xml.XmlElement;
import com.lanrilin.xml.XmlObject;
import com.lanrilin.xml.XmlOutputStream;

import java.io.OutputStream;
import java.io.Serializable;
import java.util.Vector;

/**
 * Leaf element holding Amount, Type and SerialNumber as text. Amount is kept exactly as read, with
 * no numeric parsing or range check here.
 */
public class Tender implements XmlObject, Validateable, Serializable
{

	// Member variables...
	protected String _Amount = null;
	protected String _Type = null;
	protected String _SerialNumber = null;


	//
	// Deserialize an instance of this class from an XML element
	//
	public void fromXml(XmlElement xml)
	{
		// Handle null objects...
		if (xml == null) return;

		// Ensure the correct xml tag.
		if (!"Tender".equals(xml.getName()))
		{
			// When neither this element nor a Tender sub-element matches, the fields keep their
			// previous values.
			xml = xml.getSubElement("Tender");
			if (xml == null) return;
		}

		setAmount(xml.getAttribute("Amount"));
		setType(xml.getAttribute("Type"));
		setSerialNumber(xml.getAttribute("SerialNumber"));
	}

	//
	// Serialize an instance of this class to an output stream in XML text format
	//
	public void toXml(OutputStream stream, String indent, boolean embed_files)
	{
		if (stream instanceof XmlOutputStream)
		{
			toXml(stream, embed_files);
		}
		else
		{
			FormattedOutputStream out = new FormattedOutputStream(stream);
			out.setIndentString(indent);
			toXml(out, embed_files);
		}
	}

	public void toXml(OutputStream stream, boolean embed_files)
	{
		XmlOutputStream out = null;
		if (stream instanceof XmlOutputStream)
			out = (XmlOutputStream)stream;
		else
			out = new RawOutputStream(stream);

		XmlAttributeList attrs = new XmlAttributeList();
		attrs.add("Amount", _Amount);
		attrs.add("Type", _Type);
		attrs.add("SerialNumber", _SerialNumber);

		// true writes a self-closing tag, so no end tag or indent change follows.
		out.writeStartTag("Tender",
					  attrs,
					  true);

	}

	// attribute getter
	public String getAmount()
	{
		return _Amount;
	}

	// attribute setter
	public void setAmount(String newValue)
	{
		_Amount = newValue;
	}

	// constructor
	public Tender()
	{
	}

	// construct from an Xml element
	public Tender(XmlElement root)
	{
		fromXml(root);
	}

	// output XML element tag name getter
	public String getXmlTagName()
	{
		return "Tender";
	}

	// attribute getter
	public String getSerialNumber()
	{
		return _SerialNumber;
	}

	// attribute setter
	public void setSerialNumber(String newValue)
	{
		_SerialNumber = newValue;
	}

	// attribute getter
	public String getType()
	{
		return _Type;
	}

	// attribute setter
	public void setType(String newValue)
	{
		_Type = newValue;
	}

	// XML element tag name of this class
	public static String getClassXmlTagName()
	{
		return "Tender";
	}


	// Class definition identifier.
	public String birthCertificate() { return "1bqowo9:etfqvesx:1qe1v6e"; }

	//
	// True when there are no validation errors
	//
	public boolean isValid()
	{
		if (!(this instanceof Validateable)) return true;

		Vector errors = getValidationErrors(true);
		if (errors == null || errors.size() < 1)
			return true;
		else
			return false;
	}

	//
	// Run a non-recursive call to validate the current object...
	//
	public Vector getValidationErrors() { return getValidationErrors(false); }

	//
	// Returns a validation result
	//
	public Vector getValidationErrors(boolean return_on_error)
	{
		// No checks are made, so this always returns null and isValid always returns true.
		Vector errors = new Vector();

		return (errors.size() < 1) ? null : errors;
	}

}
