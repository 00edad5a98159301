/*
 * Holds five installment terms as plain strings and moves them between an XML element tree and an
 * XML text stream. fromXml finds the InstallmentPaymentData element and copies each child's text
 * into a field. toXml writes the same five children back, in a fixed order, between one start tag
 * and one end tag. getValidationErrors runs each field through XmlValidator. The fields are the
 * only state, so toXml and isValid reflect whatever was last parsed or set.
 */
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

public class InstallmentPaymentData implements XmlObject, Validateable, Serializable
{

	/**
	 * Each value stays a string exactly as read or set; nothing here parses amounts, counts or
	 * rates as numbers.
	 */
	protected String _InstallmentType = null;
	protected String _NumberOfInstallments = null;
	protected String _InterestRate = null;
	protected String _FirstInstallmentAmount = null;
	protected String _SubsequentInstallmentAmount = null;

	public void fromXml(XmlElement xml)
	{

		if (xml == null)
		{
			return;
		}

		// When handed a parent element instead of this element, the code descends to the
		// sub-element with this name, for example from a wrapping
		// InstallmentPaymentProcessingInEurope element to its InstallmentPaymentData child.
		if (!"InstallmentPaymentData".equals ( xml.getName() ))
		{
			xml = xml.getSubElement ( "InstallmentPaymentData" );
			if (xml == null)
			{
				// Without such a child the method returns before touching any field, so values set
				// earlier survive rather than being reset to null.
				return;
			}
		}

		setInstallmentType( xml.getData("InstallmentType") );
		setNumberOfInstallments( xml.getData("NumberOfInstallments") );
		setInterestRate( xml.getData("InterestRate") );
		setFirstInstallmentAmount( xml.getData("FirstInstallmentAmount") );
		setSubsequentInstallmentAmount( xml.getData("SubsequentInstallmentAmount") );
	}

	/**
	 * The indent string only takes effect when the stream is not already an XmlOutputStream; an
	 * existing XmlOutputStream keeps its own formatting.
	 */
	public void toXml(OutputStream stream, String indent, boolean embed_files)
	{

		if (stream instanceof XmlOutputStream)
		{
			toXml (stream, embed_files);
		}
		else
		{
			// Wrapping here means the two-argument toXml sees an XmlOutputStream and uses it as it
			// is, so the indented writer is chosen instead of the raw one.
			FormattedOutputStream out = new FormattedOutputStream (stream);
			out.setIndentString (indent);
			toXml (out, embed_files);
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
			// Called directly with a plain stream, this overload writes through RawOutputStream
			// with no indentation.
			out = new RawOutputStream (stream);
		}

		out.writeStartTag ("InstallmentPaymentData", false);
		// The indent is raised only for formatted output and lowered again before the end tag, so
		// the closing tag and later siblings return to the starting depth.
		if (out instanceof FormattedOutputStream)
		{
			((FormattedOutputStream)out).incrementIndent();
		}

		out.write ( "InstallmentType", _InstallmentType);
		out.write ( "NumberOfInstallments", _NumberOfInstallments);
		out.write ( "InterestRate", _InterestRate);
		out.write ( "FirstInstallmentAmount", _FirstInstallmentAmount);
		out.write ( "SubsequentInstallmentAmount", _SubsequentInstallmentAmount);

		if (out instanceof FormattedOutputStream)
		{
			((FormattedOutputStream)out).decrementIndent();
		}

		out.writeEndTag ("InstallmentPaymentData");
	}

	/**
	 * Validation runs in stop-at-first-failure mode, so false comes back as soon as any one field
	 * fails.
	 */
	public boolean isValid()
	{
		if( !(this instanceof Validateable) ) return true;

		Vector errors = getValidationErrors(true);
		if( errors == null || errors.size() < 1 ) return true;

		return false;
	}

	public String birthCertificate()
	{
		return "1bqoxgv:i8zo3126:13ln8gw";
	}

	public InstallmentPaymentData()
	{
	}

	public InstallmentPaymentData(XmlElement xml)
	{
		fromXml(xml);
	}

	public String getInstallmentType()
	{
		return _InstallmentType;
	}

	public void setInstallmentType(String new_value)
	{
		_InstallmentType = new_value;
	}

	public String getXmlTagName()
	{
		return "InstallmentPaymentData";
	}

	public String getInterestRate()
	{
		return _InterestRate;
	}

	public void setInterestRate(String new_value)
	{
		_InterestRate = new_value;
	}

	public String getNumberOfInstallments()
	{
		return _NumberOfInstallments;
	}

	public void setNumberOfInstallments(String new_value)
	{
		_NumberOfInstallments = new_value;
	}

	public static String getClassXmlTagName()
	{
		return "InstallmentPaymentData";
	}

	public Vector getValidationErrors()
	{
		return getValidationErrors(false);
	}

	/**
	 * Fields are checked in declaration order. With return_on_error true, the vector is returned
	 * at the first failed check, holding only what the checks so far appended. Otherwise every
	 * field is checked and all failures accumulate.
	 */
	public Vector getValidationErrors(boolean return_on_error)
	{
		Vector errors = new Vector();

		if (!XmlValidator.isValid ( _InstallmentType, "InstallmentType", "Element", "InstallmentPaymentData->InstallmentType", -1, true, errors ))
		{
			if (return_on_error == true)
			{
				return errors;
			}
		}
		if (!XmlValidator.isValid ( _NumberOfInstallments, "NumberOfInstallments", "Element", "InstallmentPaymentData->NumberOfInstallments", -1, true, errors ))
		{
			if (return_on_error == true)
			{
				return errors;
			}
		}
		if (!XmlValidator.isValid ( _InterestRate, "InterestRate", "Element", "InstallmentPaymentData->InterestRate", -1, true, errors ))
		{
			if (return_on_error == true)
			{
				return errors;
			}
		}
		if (!XmlValidator.isValid ( _FirstInstallmentAmount, "FirstInstallmentAmount", "Element", "InstallmentPaymentData->FirstInstallmentAmount", -1, true, errors ))
		{
			if (return_on_error == true)
			{
				return errors;
			}
		}
		if (!XmlValidator.isValid ( _SubsequentInstallmentAmount, "SubsequentInstallmentAmount", "Element", "InstallmentPaymentData->SubsequentInstallmentAmount", -1, true, errors ))
		{
			if (return_on_error == true)
			{
				return errors;
			}
		}

		// An empty vector becomes null, so callers must test for null; isValid accepts either
		// form.
		if( errors.size() < 1 ) errors = null;
		return errors;
	}

	public String getFirstInstallmentAmount()
	{
		return _FirstInstallmentAmount;
	}

	public void setFirstInstallmentAmount(String new_value)
	{
		_FirstInstallmentAmount = new_value;
	}

	public String getSubsequentInstallmentAmount()
	{
		return _SubsequentInstallmentAmount;
	}

	public void setSubsequentInstallmentAmount(String new_value)
	{
		_SubsequentInstallmentAmount = new_value;
	}

}
