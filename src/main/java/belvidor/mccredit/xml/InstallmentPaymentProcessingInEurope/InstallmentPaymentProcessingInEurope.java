/*
 * Combines an InstallmentPaymentData child and a DomesticCardAcceptorTaxID child into one
 * InstallmentPaymentProcessingInEurope element. fromXml resolves the element, carries the caller's
 * object factory onto it, and passes it to the XmlElement setters. Each setter finds its own child
 * and builds the object through ObjectFactory.createObject. toXml writes the wrapping tag and lets
 * each present child write itself, and validation hands each child reference to XmlValidator. The
 * two child references are the only state, and either may be null.
 */
package belvidor.mccredit.xml.InstallmentPaymentProcessingInEurope;

import com.lanrilin.xml.FormattedOutputStream;
import com.lanrilin.xml.RawOutputStream;
import com.lanrilin.xml.Validateable;
import com.lanrilin.xml.XmlElement;
import com.lanrilin.xml.XmlObject;
import com.lanrilin.xml.XmlObjectFactory;
import com.lanrilin.xml.XmlOutputStream;
import com.lanrilin.xml.XmlValidator;

import java.io.OutputStream;
import java.io.Serializable;
import java.util.Vector;

public class InstallmentPaymentProcessingInEurope implements XmlObject, Validateable, Serializable
{

	protected InstallmentPaymentData _InstallmentPaymentData = null;
	protected DomesticCardAcceptorTaxID _DomesticCardAcceptorTaxID = null;

	public void fromXml(XmlElement xml)
	{

		if (xml == null)
		{
			return;
		}

		if (!"InstallmentPaymentProcessingInEurope".equals ( xml.getName() ))
		{
			// The factory is read from the element passed in before descending, then set on the
			// sub-element, so the child setters below work with the same factory as the caller's
			// tree.
			XmlObjectFactory factory = xml.getObjectFactory();
			xml = xml.getSubElement ( "InstallmentPaymentProcessingInEurope" );
			if (xml == null)
			{
				return;
			}
			else
			{
				xml.setObjectFactory (factory);
			}
		}

		// Both setters receive this wrapping element, not the children; each looks up its own
		// child by name, so a missing child clears only that one field.
		setInstallmentPaymentData ( xml );
		setDomesticCardAcceptorTaxID ( xml );
	}

	public void toXml(OutputStream stream, String indent, boolean embed_files)
	{

		// An XmlOutputStream is used as it is and the indent is dropped. Any other stream is
		// wrapped so the indent applies and the two-argument overload recognises it.
		if (stream instanceof XmlOutputStream)
		{
			toXml (stream, embed_files);
		}
		else
		{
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
			out = new RawOutputStream (stream);
		}

		out.writeStartTag ("InstallmentPaymentProcessingInEurope", false);
		// Raising the indent here and lowering it before the end tag keeps nested children one
		// level deeper and the closing tag at the starting depth.
		if (out instanceof FormattedOutputStream)
		{
			((FormattedOutputStream)out).incrementIndent();
		}

		Object InstallmentPaymentData_value = getInstallmentPaymentData();
		// The instanceof test also skips a null child, since null is never an instance, so absent
		// children are left out of the output entirely.
		if( InstallmentPaymentData_value instanceof XmlObject )
		{
			out.write ( null, (XmlObject)InstallmentPaymentData_value, embed_files);
		}
		Object DomesticCardAcceptorTaxID_value = getDomesticCardAcceptorTaxID();
		if( DomesticCardAcceptorTaxID_value instanceof XmlObject )
		{
			out.write ( null, (XmlObject)DomesticCardAcceptorTaxID_value, embed_files);
		}

		if (out instanceof FormattedOutputStream)
		{
			((FormattedOutputStream)out).decrementIndent();
		}

		out.writeEndTag ("InstallmentPaymentProcessingInEurope");
	}

	public boolean isValid()
	{
		if( !(this instanceof Validateable) ) return true;

		Vector errors = getValidationErrors(true);
		if( errors == null || errors.size() < 1 ) return true;

		return false;
	}

	public String birthCertificate()
	{
		return "1bqoxgv:i8zo311q:12kgvgz";
	}

	public InstallmentPaymentProcessingInEurope()
	{
	}

	public InstallmentPaymentProcessingInEurope(XmlElement xml)
	{
		fromXml(xml);
	}

	public String getXmlTagName()
	{
		return "InstallmentPaymentProcessingInEurope";
	}

	public DomesticCardAcceptorTaxID getDomesticCardAcceptorTaxID()
	{
		return _DomesticCardAcceptorTaxID;
	}

	public void setDomesticCardAcceptorTaxID(DomesticCardAcceptorTaxID new_value)
	{
		_DomesticCardAcceptorTaxID = new_value;
	}

	public void setDomesticCardAcceptorTaxID(XmlElement xml)
	{
		// Unlike fromXml, a null element or a missing DomesticCardAcceptorTaxID child sets the
		// field to null and discards any earlier value.
		if( xml == null )
		{
			_DomesticCardAcceptorTaxID = null;
			return;
		}

		xml.getObjectFactory();
		if (!"DomesticCardAcceptorTaxID".equals ( xml.getName() ))
		{
			xml = xml.getSubElement ( "DomesticCardAcceptorTaxID" );
			if (xml == null)
			{
				_DomesticCardAcceptorTaxID = null;
				return;
			}
			else
			{
				// Whatever createObject returns is cast to DomesticCardAcceptorTaxID; an object of
				// another type raises ClassCastException here.
				_DomesticCardAcceptorTaxID = (DomesticCardAcceptorTaxID)ObjectFactory.createObject ( xml );
				return;
			}
		}

		_DomesticCardAcceptorTaxID = (DomesticCardAcceptorTaxID)ObjectFactory.createObject ( xml );
	}

	public static String getClassXmlTagName()
	{
		return "InstallmentPaymentProcessingInEurope";
	}

	public InstallmentPaymentData getInstallmentPaymentData()
	{
		return _InstallmentPaymentData;
	}

	public void setInstallmentPaymentData(InstallmentPaymentData new_value)
	{
		_InstallmentPaymentData = new_value;
	}

	public void setInstallmentPaymentData(XmlElement xml)
	{
		// Resolution works as in setDomesticCardAcceptorTaxID: it matches the element itself or
		// its InstallmentPaymentData child, clears the field when neither is found, and otherwise
		// builds the object from the matched element.
		if( xml == null )
		{
			_InstallmentPaymentData = null;
			return;
		}

		xml.getObjectFactory();
		if (!"InstallmentPaymentData".equals ( xml.getName() ))
		{
			xml = xml.getSubElement ( "InstallmentPaymentData" );
			if (xml == null)
			{
				_InstallmentPaymentData = null;
				return;
			}
			else
			{
				_InstallmentPaymentData = (InstallmentPaymentData)ObjectFactory.createObject ( xml );
				return;
			}
		}

		_InstallmentPaymentData = (InstallmentPaymentData)ObjectFactory.createObject ( xml );
	}

	public Vector getValidationErrors()
	{
		return getValidationErrors(false);
	}

	/**
	 * Each child goes through an XmlValidator overload that also receives return_on_error, so the
	 * early-stop choice travels with the child object. A failure still returns at once here when
	 * that flag is true.
	 */
	public Vector getValidationErrors(boolean return_on_error)
	{
		Vector errors = new Vector();

		if (!XmlValidator.isValid ( _InstallmentPaymentData, "InstallmentPaymentData", "Element", "InstallmentPaymentProcessingInEurope->InstallmentPaymentData", true, errors, return_on_error ))
		{
			if (return_on_error == true)
			{
				return errors;
			}
		}
		if (!XmlValidator.isValid ( _DomesticCardAcceptorTaxID, "DomesticCardAcceptorTaxID", "Element", "InstallmentPaymentProcessingInEurope->DomesticCardAcceptorTaxID", true, errors, return_on_error ))
		{
			if (return_on_error == true)
			{
				return errors;
			}
		}

		// When neither child reports an error, the result is null rather than an empty vector.
		if( errors.size() < 1 ) errors = null;
		return errors;
	}

}
