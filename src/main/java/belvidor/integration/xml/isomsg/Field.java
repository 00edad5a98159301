package belvidor.integration.xml.isomsg;

import com.lanrilin.xml.FormattedOutputStream;
import com.lanrilin.xml.RawOutputStream;
import com.lanrilin.xml.Validateable;
import com.lanrilin.xml.XmlAttributeList;
import com.lanrilin.xml.XmlElement;
import com.lanrilin.xml.XmlObject;
import com.lanrilin.xml.XmlOutputStream;
import com.lanrilin.xml.XmlValidator;

import java.io.OutputStream;
import java.io.Serializable;
import java.util.Vector;

public class Field implements XmlObject, Validateable, Serializable
{
	protected String _Id = null;
	protected String _PCDATA = null;
	public String getId()
	{
		return _Id;
	}
	
	public void fromXml(XmlElement xml)
	{
		if (xml == null)
			return;
		// Accepts either the "field" element itself or a parent holding one; with neither, this
		// object is left unchanged.
		if (! ("field").equals(xml.getName()))
		{
			xml = xml.getSubElement("field");
			if (xml == null)
				return;
		}
		setId(xml.getAttribute("id"));
		setPCDATA(xml.getData());
	}
	public void setId(String newValue)
	{
		_Id = newValue;
	}
	
	/**
	 * An XmlOutputStream is used as is and the indent is ignored; any other stream gets a
	 * formatted wrapper using the given indent.
	 */
	public void toXml(OutputStream stream, String indent, boolean embed_files)
	{
		if (stream instanceof XmlOutputStream)
			toXml(stream, embed_files);
		else
		{
			FormattedOutputStream out = new FormattedOutputStream(stream);
			out.setIndentString(indent);
			toXml(out, embed_files);
		}
	}
	
	/**
	 * A plain stream is wrapped raw here, so output is unindented.
	 */
	public void toXml(OutputStream stream, boolean embed_files)
	{
		XmlOutputStream out = null;
		if (stream instanceof XmlOutputStream)
			out = (XmlOutputStream) stream;
		else
			out = new RawOutputStream(stream);
		XmlAttributeList attrs = new XmlAttributeList();
		attrs.add("id", _Id);
		out.writeStartTag("field", attrs, false);
		// Indent changes are paired around the text content and applied only to formatted streams.
		if (out instanceof FormattedOutputStream)
			((FormattedOutputStream) out).incrementIndent();
		out.write(null, _PCDATA);
		if (out instanceof FormattedOutputStream)
			((FormattedOutputStream) out).decrementIndent();
		out.writeEndTag("field");
	}
	public boolean isValid()
	{
		// This class always implements Validateable, so this branch never returns.
		if (! (this instanceof Validateable))
			return true;
		Vector errors = getValidationErrors(true);
		// Valid when there are no errors; getValidationErrors returns null rather than an empty
		// list in that case.
		if (errors == null || errors.size() < 1)
			return true;
		return false;
	}
    	
	public String birthCertificate()
	{
		return "1hgf43k:h5nn17wt:1nio59d";
	}
	
	
	/**
	 * Default constructor.
	 */
	public Field()
	{
	}
	
	/**
	 * Alternate constructor.
	 */
	public Field(XmlElement root)
	{
		fromXml(root);
	}
	
	
	/**
	 * Map this object to an XML element whose tag name is "field".
	 */
	public String getXmlTagName()
	{
		return "field";
	}
	
	/**
	 * Static method Map this object to an XML element whose tag name is "field".
	 */
	public static String getClassXmlTagName()
	{
		return "field";
	}
	
	public Vector getValidationErrors()
	{
		return getValidationErrors(false);
	}
	
	public Vector getValidationErrors(boolean return_on_error)
	{
		Vector errors = new Vector();
		
		// With return_on_error the list is returned as soon as the id check fails.
		if (! XmlValidator.isValid(_Id, "Id", "Attribute", "field->id", -1, true, errors)
		&& return_on_error)
			return errors;
		
		// Callers get null, never an empty vector, when the id passes.
		if (errors.size() < 1)
			return null;
		return errors;
	}
	
	
	/* access methods */
	
	/**
	 * Access method for the PCDATA property.
	 *
	 * @return   the current value of the PCDATA property
	 */
	public String getPCDATA()
	{
		return _PCDATA;
	}
	
	/**
	 * Sets the value of the PCDATA property.
	 *
	 * @param newValue  the new value of the PCDATA property
	 */
	public void setPCDATA(String newValue)
	{
		_PCDATA = newValue;
	}
	
}
