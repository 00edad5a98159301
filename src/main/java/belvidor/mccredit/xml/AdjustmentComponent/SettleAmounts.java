/*
 * Data holder for an XML element with two string fields, a settlement amount and its currency
 * code. fromXml reads the fields from an element with this tag, or else from a child with this
 * tag. toXml writes the fields back between matching start and end tags, and getValidationErrors
 * checks each field through the shared validator. The element constructor fills the fields by
 * parsing, while the empty constructor leaves both fields null.
 */
package belvidor.mccredit.xml.AdjustmentComponent;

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

public class SettleAmounts implements XmlObject, Validateable, Serializable
{
	public SettleAmounts()
	{
		super();
	}

	public SettleAmounts(XmlElement root)
	{
		super();
		fromXml(root);
	}

	public String getAmount()
	{
		return _Amount;
	}
	protected String _Amount = null;

	public void setAmount(String newValue)
	{
		 _Amount = newValue;
	}
	public String birthCertificate()
	{
		return "1bqowob:gd1r8akv:15s3jzt";
	}

	public String getCurrencyCode()
	{
		return _CurrencyCode;
	}
	protected String _CurrencyCode = null;

	public void setCurrencyCode(String newValue)
	{
		 _CurrencyCode = newValue;
	}
	/**
	 * Returns without change for a null element, or when neither the element nor a child has this
	 * tag. Otherwise both fields are overwritten with the values getData returns.
	 */
	public void fromXml(XmlElement xml)
	{
		if (xml == null)
			return;
		if (!"SettleAmounts".equals(xml.getName()))
		{
			xml = xml.getSubElement("SettleAmounts");
			if (xml == null)
				return;
		}
		setAmount(xml.getData("Amount"));
		setCurrencyCode(xml.getData("CurrencyCode"));
	}

	public String getXmlTagName()
	{
		return "SettleAmounts";
	}
	public static String getClassXmlTagName()
	{
		return "SettleAmounts";
	}
	/**
	 * Passes an XmlOutputStream straight through and ignores the indent; any other stream is
	 * wrapped so that the output is indented with the given string.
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
	 * Wraps a plain stream in an unformatted writer. Indentation changes only when the writer is a
	 * formatted stream, and it is restored before the end tag.
	 */
	public void toXml(OutputStream stream, boolean embed_files)
	{
		XmlOutputStream out = null;
		if (stream instanceof XmlOutputStream)
			out = (XmlOutputStream)stream;
		else
			out = new RawOutputStream(stream);
		out.writeStartTag("SettleAmounts",false);
		if (out instanceof FormattedOutputStream)
			((FormattedOutputStream)out).incrementIndent();
		out.write("Amount", _Amount);
		out.write("CurrencyCode", _CurrencyCode);
		if (out instanceof FormattedOutputStream)
			((FormattedOutputStream)out).decrementIndent();
		out.writeEndTag("SettleAmounts");
	}

	public Vector getValidationErrors()
	{
		return getValidationErrors(false);
	}
	/**
	 * Each failing field adds its messages to errors. When return_on_error is true, it returns
	 * after the first failure. A null result means both fields passed.
	 */
	public Vector getValidationErrors(boolean return_on_error)
	{
		Vector errors = new Vector();
		if (!XmlValidator.isValid(_Amount, "Amount", "Element", "SettleAmounts->Amount", -1, true, errors))
		{
			if (return_on_error)
				return errors;
		}
		if (!XmlValidator.isValid(_CurrencyCode, "CurrencyCode", "Element", "SettleAmounts->CurrencyCode", -1, true, errors))
		{
			if (return_on_error)
				return errors;
		}
		if (errors.size() < 1)
			return null;
		return errors;
	}

	public boolean isValid()
	{
		if (!(this instanceof Validateable))
			return true;
		// Asks for the stop-at-first-error list, because one error is enough to return false.
		Vector errors = getValidationErrors(true);
		if (errors != null && errors.size() >= 1)
			return false;
		return true;
	}
}
