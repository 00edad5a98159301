/*
 * Holds the seven attributes of a TaxAmount element as raw strings and converts them to and from
 * XML. fromXml copies attributes through the setters, and toXml writes them onto a single tag with
 * no children. Validation performs no checks.
 */
package belvidor.core.xml.purchasingcarddata;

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

public class TaxAmount implements XmlObject,Validateable,Serializable
{
	protected String _RateExponent = null;
	/**
	 * Amount, Rate and RateExponent are unparsed strings, and nothing here checks their number
	 * format.
	 */
	protected String _Amount = null;
	protected String _Rate = null;
	protected String _Type = null;
	protected String _CardAcceptorTaxId = null;
	protected String _Description = null;
	protected String _Included = null;

	public void fromXml(XmlElement xml)
	{
		if (xml == null)
		{
			return;
		}

		// Unlike PurchasingCardData.fromXml, no object factory is carried over to the sub-element,
		// since TaxAmount builds no children.
		if (!"TaxAmount".equals(xml.getName()))
		{
			xml = xml.getSubElement("TaxAmount");

			if (xml == null)
			{
				return;
			}
		}

		// Each setter runs even when the attribute is absent, replacing any earlier value.
		setRateExponent(xml.getAttribute("RateExponent"));
		setAmount(xml.getAttribute("Amount"));
		setRate(xml.getAttribute("Rate"));
		setType(xml.getAttribute("Type"));
		setCardAcceptorTaxId(xml.getAttribute("CardAcceptorTaxId"));
		setDescription(xml.getAttribute("Description"));
		setIncluded(xml.getAttribute("Included"));

	}

	public String getDescription()
	{
		return _Description;
	}

	public void setDescription(String newValue)
	{
		_Description = newValue;
	}

	/**
	 * When stream is already an XmlOutputStream, indent is ignored; otherwise the stream is
	 * wrapped in a FormattedOutputStream using that indent.
	 */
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
		{
			out = (XmlOutputStream)stream;
		}
		else
		{
			out = new RawOutputStream(stream);
		}

		XmlAttributeList attrs = new XmlAttributeList();

		// Output order differs from read order: Amount comes first, and Type comes before Rate.
		attrs.add("Amount", _Amount);
		attrs.add("RateExponent", _RateExponent);
		attrs.add("Type", _Type);
		attrs.add("Rate", _Rate);
		attrs.add("CardAcceptorTaxId", _CardAcceptorTaxId);
		attrs.add("Description", _Description);
		attrs.add("Included", _Included);

		// true is passed and no end tag follows, whereas the parent passes false and closes its
		// element with writeEndTag.
		out.writeStartTag("TaxAmount", attrs, true);


	}

	public String getAmount()
	{
		return _Amount;
	}

	public boolean isValid()
	{
		if (!(this instanceof Validateable))
		{
			return true;
		}

		Vector errors = getValidationErrors(true);

		if (errors == null || errors.size() < 1)
		{
			return true;
		}

		return false;
	}

	public void setAmount(String newValue)
	{
		_Amount = newValue;
	}

	public String getRate()
	{
		return _Rate;
	}

	public void setRate(String newValue)
	{
		_Rate = newValue;
	}

	public String birthCertificate()
	{
		return "1bqowo9:etfqvfsy:knmf60";
	}

	public TaxAmount()
	{
	}

	public TaxAmount(XmlElement root)
	{
		fromXml(root);
	}

	public String getRateExponent()
	{
		return _RateExponent;
	}

	public void setRateExponent(String newValue)
	{
		_RateExponent = newValue;
	}

	public String getIncluded()
	{
		return _Included;
	}

	public void setIncluded(String newValue)
	{
		_Included = newValue;
	}

	public String getCardAcceptorTaxId()
	{
		return _CardAcceptorTaxId;
	}

	public void setCardAcceptorTaxId(String newValue)
	{
		_CardAcceptorTaxId = newValue;
	}

	public String getXmlTagName()
	{
		return "TaxAmount";
	}

	public String getType()
	{
		return _Type;
	}

	public void setType(String newValue)
	{
		_Type = newValue;
	}

	public static String getClassXmlTagName()
	{
		return "TaxAmount";
	}

	public Vector getValidationErrors()
	{
		return getValidationErrors(false);
	}

	/**
	 * errors is never filled, so this always returns null whatever return_on_error is, and isValid
	 * therefore always returns true.
	 */
	public Vector getValidationErrors(boolean return_on_error)
	{
		Vector errors = new Vector();

		if (errors.size() < 1)
		{
			return null;
		}
		else
		{
			return errors;
		}
	}

}
