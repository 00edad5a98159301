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
 * Leaf element holding Value and Description as text, written as one self-closing tag.
 */
public class Token implements XmlObject, Validateable, Serializable
{

	// Member variables...
	protected String _Value = null;
	protected String _Description = null;


	//
	// Deserialize an instance of this class from an XML element
	//
	public void fromXml(XmlElement xml)
	{
		// Handle null objects...
		if (xml == null) return;

		// Ensure the correct xml tag.
		if (!"Token".equals(xml.getName()))
		{
			// When neither this element nor a Token sub-element matches, both fields keep their
			// previous values.
			xml = xml.getSubElement("Token");
			if (xml == null) return;
		}

		setValue(xml.getAttribute("Value"));
		setDescription(xml.getAttribute("Description"));
	}

	// attribute getter
	public String getDescription()
	{
		return _Description;
	}

	// attribute setter
	public void setDescription(String newValue)
	{
		_Description = newValue;
	}

	//
	// Serialize an instance of this class to an output stream in XML text format
	//
	public void toXml(OutputStream stream, String indent, boolean embed_files)
	{
		// An XmlOutputStream keeps its own formatting and the indent is ignored; other streams are
		// wrapped so it applies.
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
		attrs.add("Value", _Value);
		attrs.add("Description", _Description);

		// true closes the tag at once, so no end tag follows.
		out.writeStartTag("Token",
					  attrs,
					  true);

	}

	// attribute getter
	public String getValue()
	{
		return _Value;
	}

	// constructor
	public Token()
	{
	}

	// construct from an Xml element
	public Token(XmlElement root)
	{
		fromXml(root);
	}

	// attribute setter
	public void setValue(String newValue)
	{
		_Value = newValue;
	}

	// output XML element tag name getter
	public String getXmlTagName()
	{
		return "Token";
	}

	// XML element tag name of this class
	public static String getClassXmlTagName()
	{
		return "Token";
	}


	// Class definition identifier.
	public String birthCertificate() { return "1bqowo9:etfqvets:1u2r8xn"; }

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
