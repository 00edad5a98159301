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
 * Leaf message carrying only TransactionSeqNo. It has no child elements, so it is written as a
 * single self-closing tag.
 */
public class ReversalRequest implements XmlObject, Validateable, Serializable
{

	// Member variables...
	protected String _TransactionSeqNo = null;


	//
	// Deserialize an instance of this class from an XML element
	//
	public void fromXml(XmlElement xml)
	{
		// Handle null objects...
		if (xml == null) return;

		// Ensure the correct xml tag.
		if (!"ReversalRequest".equals(xml.getName()))
		{
			// If neither this element nor a ReversalRequest sub-element matches, the method
			// returns and the field keeps its previous value. No object factory is carried over
			// because nothing nested is built.
			xml = xml.getSubElement("ReversalRequest");
			if (xml == null) return;
		}

		setTransactionSeqNo(xml.getAttribute("TransactionSeqNo"));
	}

	//
	// Serialize an instance of this class to an output stream in XML text format
	//
	public void toXml(OutputStream stream, String indent, boolean embed_files)
	{
		// An XmlOutputStream keeps its own formatting and the indent is ignored.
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
		attrs.add("TransactionSeqNo", _TransactionSeqNo);

		// true closes the tag at once, so no end tag or indent handling follows.
		out.writeStartTag("ReversalRequest",
					  attrs,
					  true);

	}

	// constructor
	public ReversalRequest()
	{
	}

	// construct from an Xml element
	public ReversalRequest(XmlElement root)
	{
		fromXml(root);
	}

	// output XML element tag name getter
	public String getXmlTagName()
	{
		return "ReversalRequest";
	}

	// attribute getter
	public String getTransactionSeqNo()
	{
		return _TransactionSeqNo;
	}

	// attribute setter
	public void setTransactionSeqNo(String newValue)
	{
		_TransactionSeqNo = newValue;
	}

	// XML element tag name of this class
	public static String getClassXmlTagName()
	{
		return "ReversalRequest";
	}


	// Class definition identifier.
	public String birthCertificate() { return "1bqowo9:etfqveu8:1o7clj3"; }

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
