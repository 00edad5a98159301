/*
 * Carries an amount and a currency code as strings and moves them to and from a PartialAmounts XML
 * element. fromXml reads the two child values. The toXml pair writes them back between start and
 * end tags. The validation methods check both fields through XmlValidator and report problems as a
 * Vector of errors, or as null when there are none.
 */
package belvidor.office.adjustment.xml.AdjustmentComponent;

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

public class PartialAmounts
	implements XmlObject, Validateable, Serializable
{
	protected String _Amount = null;
	protected String _CurrencyCode = null;

	public void fromXml(XmlElement xml)
	{
		// A null element leaves both fields unchanged, and so does an element that is not named
		// PartialAmounts and has no such sub-element.
		if(xml == null)
			return;
		if(!"PartialAmounts".equals(xml.getName()))
		{
			xml = xml.getSubElement("PartialAmounts");
			if(xml == null)
				return;
		}
		setAmount(xml.getData("Amount"));
		setCurrencyCode(xml.getData("CurrencyCode"));
	}

	/**
	 * A stream that is not already an XmlOutputStream is wrapped in a FormattedOutputStream with
	 * the given indent, so output from here is indented; the two-argument form wraps such a stream
	 * in a RawOutputStream instead.
	 */
	public void toXml(OutputStream stream, String indent, boolean embed_files)
	{
		if((stream instanceof XmlOutputStream))
		{
			toXml(stream, embed_files);
		} else
		{
			FormattedOutputStream out = new FormattedOutputStream(stream);
			out.setIndentString(indent);
			toXml(out, embed_files);
		}
	}

	public void toXml(OutputStream stream, boolean embed_files)
	{
		XmlOutputStream out = null;
		if((stream instanceof XmlOutputStream))
			out = (XmlOutputStream)stream;
		else
			out = new RawOutputStream(stream);
		// Child elements are indented one level only on a formatted stream, and the indent is
		// decremented again before the end tag so that later output keeps its level.
		out.writeStartTag("PartialAmounts", false);
		if((out instanceof FormattedOutputStream))
			((FormattedOutputStream)out).incrementIndent();
		out.write("Amount", _Amount);
		out.write("CurrencyCode", _CurrencyCode);
		if((out instanceof FormattedOutputStream))
			((FormattedOutputStream)out).decrementIndent();
		out.writeEndTag("PartialAmounts");
	}

	public String getAmount()
	{
		return _Amount;
	}

	public boolean isValid()
	{
		if(!(this instanceof Validateable))
		{
			return true;
		} else
		{
			// Passing true stops at the first invalid field, which is enough here because only
			// whether any error exists matters.
			Vector errors = getValidationErrors(true);
			return errors == null || errors.size() < 1;
		}
	}

	public void setAmount(String newValue)
	{
		_Amount = newValue;
	}

	public String birthCertificate()
	{
		return "1hgf7us:ewufj9ne:1b7mqie";
	}

	public PartialAmounts()
	{
	}

	public PartialAmounts(XmlElement root)
	{
		fromXml(root);
	}

	public String getCurrencyCode()
	{
		return _CurrencyCode;
	}

	public void setCurrencyCode(String newValue)
	{
		_CurrencyCode = newValue;
	}

	public String getXmlTagName()
	{
		return "PartialAmounts";
	}

	public static String getClassXmlTagName()
	{
		return "PartialAmounts";
	}

	public Vector getValidationErrors()
	{
		return getValidationErrors(false);
	}

	/**
	 * With return_on_error set, this returns as soon as one field fails; otherwise both fields are
	 * checked and every error is collected. An empty result is turned into null, so callers must
	 * test for null as well as for size.
	 */
	public Vector getValidationErrors(boolean return_on_error)
	{
		Vector errors = new Vector();
		if(!XmlValidator.isValid(_Amount, "Amount", "Element", "PartialAmounts->Amount", -1, true, errors) && return_on_error)
			return errors;
		if(!XmlValidator.isValid(_CurrencyCode, "CurrencyCode", "Element", "PartialAmounts->CurrencyCode", -1, true, errors) && return_on_error)
			return errors;
		if(errors.size() < 1)
			return null;
		else
			return errors;
	}
}
