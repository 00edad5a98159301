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

/**
 * The amounts of the original transaction, in transaction and settlement currency.
 */
public class OriginalAmounts implements XmlObject, Validateable, Serializable
{
	protected String _TranAmount = null;
	protected String _TranCurrencyCode = null;
	protected String _SettleAmount = null;
	protected String _SettleCurrencyCode = null;

	public OriginalAmounts()
	{
	}

	public OriginalAmounts(XmlElement xml)
	{
		fromXml(xml);
	}

	public void fromXml(XmlElement xml)
	{
		if (xml == null)
		{
			return;
		}
		// Accepts this element or a parent holding one; otherwise the object is left as it was.
		if (!"OriginalAmounts".equals(xml.getName()))
		{
			xml = xml.getSubElement("OriginalAmounts");
			if (xml == null)
			{
				return;
			}
		}
		// Every member is replaced, so one missing from the element becomes null.
		setTranAmount(xml.getData("TranAmount"));
		setTranCurrencyCode(xml.getData("TranCurrencyCode"));
		setSettleAmount(xml.getData("SettleAmount"));
		setSettleCurrencyCode(xml.getData("SettleCurrencyCode"));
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
		out.writeStartTag("OriginalAmounts", false);
		if (out instanceof FormattedOutputStream)
		{
			((FormattedOutputStream) out).incrementIndent();
		}
		// Members left null are not written.
		out.write("TranAmount", _TranAmount);
		out.write("TranCurrencyCode", _TranCurrencyCode);
		out.write("SettleAmount", _SettleAmount);
		out.write("SettleCurrencyCode", _SettleCurrencyCode);
		if (out instanceof FormattedOutputStream)
		{
			((FormattedOutputStream) out).decrementIndent();
		}
		out.writeEndTag("OriginalAmounts");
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
		return "OriginalAmounts";
	}

	public void setTranAmount(String new_value)
	{
		_TranAmount = new_value;
	}

	public void setTranCurrencyCode(String new_value)
	{
		_TranCurrencyCode = new_value;
	}

	public void setSettleAmount(String new_value)
	{
		_SettleAmount = new_value;
	}

	public void setSettleCurrencyCode(String new_value)
	{
		_SettleCurrencyCode = new_value;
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
		if (!XmlValidator.isValid(_TranAmount, "TranAmount", "Element", "OriginalAmounts->TranAmount", -1, true, errors) && return_on_error)
		{
			return errors;
		}
		if (!XmlValidator.isValid(_TranCurrencyCode, "TranCurrencyCode", "Element", "OriginalAmounts->TranCurrencyCode", -1, true, errors) && return_on_error)
		{
			return errors;
		}
		if (!XmlValidator.isValid(_SettleAmount, "SettleAmount", "Element", "OriginalAmounts->SettleAmount", -1, true, errors) && return_on_error)
		{
			return errors;
		}
		if (!XmlValidator.isValid(_SettleCurrencyCode, "SettleCurrencyCode", "Element", "OriginalAmounts->SettleCurrencyCode", -1, true, errors) && return_on_error)
		{
			return errors;
		}
		return errors.size() < 1 ? null : errors;
	}
}
