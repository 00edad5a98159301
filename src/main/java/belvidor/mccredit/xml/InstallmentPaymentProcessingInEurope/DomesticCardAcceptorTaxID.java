package belvidor.mccredit.xml.InstallmentPaymentProcessingInEurope;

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
 * The domestic card acceptor tax ID (subelement 020 of DE 112), carried as XML in the
 * structured data under "DomesticCardAcceptorTaxID".
 */
public class DomesticCardAcceptorTaxID implements XmlObject, Validateable, Serializable
{
	protected String _ID = null;

	public DomesticCardAcceptorTaxID()
	{
	}

	public void fromXml(XmlElement xml)
	{
		if (xml == null)
		{
			return;
		}
		// Accepts this element or a parent holding one; otherwise the object is left as it was.
		if (!"DomesticCardAcceptorTaxID".equals(xml.getName()))
		{
			xml = xml.getSubElement("DomesticCardAcceptorTaxID");
			if (xml == null)
			{
				return;
			}
		}
		// Every member is replaced, so one missing from the element becomes null.
		setID(xml.getData("ID"));
	}

	public void toXml(OutputStream stream, String indent, boolean embed_files)
	{
		// An XmlOutputStream keeps its own formatting and the indent is not used.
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
		// A plain stream is written raw, on one line.
		XmlOutputStream out = (stream instanceof XmlOutputStream) ? (XmlOutputStream) stream : new RawOutputStream(stream);
		out.writeStartTag("DomesticCardAcceptorTaxID", false);
		if (out instanceof FormattedOutputStream)
		{
			((FormattedOutputStream) out).incrementIndent();
		}
		// Members left null are not written.
		out.write("ID", _ID);
		if (out instanceof FormattedOutputStream)
		{
			((FormattedOutputStream) out).decrementIndent();
		}
		out.writeEndTag("DomesticCardAcceptorTaxID");
	}

	public boolean isValid()
	{
		// One error is enough to decide, so the check stops at the first.
		Vector errors = getValidationErrors(true);
		return errors == null || errors.size() < 1;
	}

	public String getXmlTagName()
	{
		return getClassXmlTagName();
	}

	public static String getClassXmlTagName()
	{
		return "DomesticCardAcceptorTaxID";
	}

	public void setID(String new_value)
	{
		_ID = new_value;
	}

	public Vector getValidationErrors()
	{
		return getValidationErrors(false);
	}

	public Vector getValidationErrors(boolean return_on_error)
	{
		// Every member is optional. The errors of a child object are added to this list;
		// null means no errors.
		Vector errors = new Vector();
		if (!XmlValidator.isValid(_ID, "ID", "Element", "DomesticCardAcceptorTaxID->ID", -1, true, errors) && return_on_error)
		{
			return errors;
		}
		return errors.size() < 1 ? null : errors;
	}
}
