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
 * Leaf reply carrying ResponseCode, ResponseMessage and TransactionSeqNo as attributes only,
 * written as one self-closing tag.
 */
public class ReversalResponse implements XmlObject, Validateable, Serializable
{

	// Member variables...
	protected String _ResponseCode = null;
	protected String _ResponseMessage = null;
	protected String _TransactionSeqNo = null;


	//
	// Deserialize an instance of this class from an XML element
	//
	public void fromXml(XmlElement xml)
	{
		// Handle null objects...
		if (xml == null) return;

		// Ensure the correct xml tag.
		if (!"ReversalResponse".equals(xml.getName()))
		{
			// When neither this element nor a ReversalResponse sub-element matches, all three
			// fields keep their previous values.
			xml = xml.getSubElement("ReversalResponse");
			if (xml == null) return;
		}

		// All three attributes are read together, so one call overwrites every field.
		setResponseCode(xml.getAttribute("ResponseCode"));
		setResponseMessage(xml.getAttribute("ResponseMessage"));
		setTransactionSeqNo(xml.getAttribute("TransactionSeqNo"));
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
		attrs.add("ResponseCode", _ResponseCode);
		attrs.add("ResponseMessage", _ResponseMessage);
		attrs.add("TransactionSeqNo", _TransactionSeqNo);

		// true closes the tag at once; there are no children and no end tag.
		out.writeStartTag("ReversalResponse",
					  attrs,
					  true);

	}

	// attribute getter
	public String getResponseCode()
	{
		return _ResponseCode;
	}

	// attribute setter
	public void setResponseCode(String newValue)
	{
		_ResponseCode = newValue;
	}

	// constructor
	public ReversalResponse()
	{
	}

	// construct from an Xml element
	public ReversalResponse(XmlElement root)
	{
		fromXml(root);
	}

	// output XML element tag name getter
	public String getXmlTagName()
	{
		return "ReversalResponse";
	}

	// attribute getter
	public String getResponseMessage()
	{
		return _ResponseMessage;
	}

	// attribute setter
	public void setResponseMessage(String newValue)
	{
		_ResponseMessage = newValue;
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
		return "ReversalResponse";
	}


	// Class definition identifier.
	public String birthCertificate() { return "1bqowo9:etfqveu8:vyccf6"; }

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
