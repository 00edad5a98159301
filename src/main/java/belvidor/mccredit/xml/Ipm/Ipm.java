/*
 * Carries fourteen text fields of one Ipm record and converts them between an XML element tree and
 * an XML text stream. fromXml finds the Ipm element and copies each child's text into its field.
 * toXml writes the same fourteen children in a fixed order between one Ipm start tag and end tag.
 * getValidationErrors runs each field through XmlValidator in that same order. The fields are the
 * only state, so output and validation reflect whatever was last parsed or set.
 */
package belvidor.mccredit.xml.Ipm;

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

public class Ipm implements XmlObject, Validateable, Serializable
{

	/**
	 * Each field holds the text exactly as read or set; any checking of it happens only in
	 * getValidationErrors.
	 */
	protected String _TranLifeCycleID = null;
	protected String _AcquirerRefData = null;
	protected String _IRD = null;
	protected String _McAssignedId = null;
	protected String _IntrchLifeCycValCode = null;
	protected String _ProgramRegistrationID = null;
	protected String _PaymentTranInitiator = null;
	protected String _ReversalIndicator = null;
	protected String _FunctionCode = null;
	protected String _AmountsOriginal = null;
	protected String _CatLevelIndicator = null;
	protected String _TransitProgram = null;
	protected String _CurrConvAssAmnt = null;
	protected String _FraudNotificationInfo = null;

	public void fromXml(XmlElement xml)
	{

		if (xml == null)
		{
			return;
		}

		// Either the Ipm element itself or a parent is accepted; for a parent, its Ipm sub-element
		// is used.
		if (!"Ipm".equals ( xml.getName() ))
		{
			xml = xml.getSubElement ( "Ipm" );
			if (xml == null)
			{
				// Without an Ipm child the method returns early and every field keeps its previous
				// value.
				return;
			}
		}

		// Each setter gets the text of the child with the matching name, so calling fromXml again
		// on the same object overwrites all fourteen fields.
		setTranLifeCycleID( xml.getData("TranLifeCycleID") );
		setAcquirerRefData( xml.getData("AcquirerRefData") );
		setIRD( xml.getData("IRD") );
		setMcAssignedId( xml.getData("McAssignedId") );
		setIntrchLifeCycValCode( xml.getData("IntrchLifeCycValCode") );
		setProgramRegistrationID( xml.getData("ProgramRegistrationID") );
		setPaymentTranInitiator( xml.getData("PaymentTranInitiator") );
		setReversalIndicator( xml.getData("ReversalIndicator") );
		setFunctionCode( xml.getData("FunctionCode") );
		setAmountsOriginal( xml.getData("AmountsOriginal") );
		setCatLevelIndicator( xml.getData("CatLevelIndicator") );
		setTransitProgram( xml.getData("TransitProgram") );
		setCurrConvAssAmnt( xml.getData("CurrConvAssAmnt") );
		setFraudNotificationInfo( xml.getData("FraudNotificationInfo") );
	}

	public String getIRD()
	{
		return _IRD;
	}

	public void setIRD(String new_value)
	{
		_IRD = new_value;
	}

	/**
	 * An XmlOutputStream passed in is used as it is and the indent is ignored. Any other stream is
	 * wrapped in a FormattedOutputStream with that indent, which the two-argument toXml then
	 * treats as an XmlOutputStream.
	 */
	public void toXml(OutputStream stream, String indent, boolean embed_files)
	{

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
			// Called directly with a plain stream, this overload writes through RawOutputStream,
			// so there is no indentation.
			out = new RawOutputStream (stream);
		}

		out.writeStartTag ("Ipm", false);
		// This indent increase is matched by the decrement before the end tag; dropping either one
		// would leave the closing tag and later siblings at the wrong depth.
		if (out instanceof FormattedOutputStream)
		{
			((FormattedOutputStream)out).incrementIndent();
		}

		// Children are written in the same order the fields are read in fromXml and checked in
		// getValidationErrors. When adding a field, keep all three lists and the field
		// declarations in step.
		out.write ( "TranLifeCycleID", _TranLifeCycleID);
		out.write ( "AcquirerRefData", _AcquirerRefData);
		out.write ( "IRD", _IRD);
		out.write ( "McAssignedId", _McAssignedId);
		out.write ( "IntrchLifeCycValCode", _IntrchLifeCycValCode);
		out.write ( "ProgramRegistrationID", _ProgramRegistrationID);
		out.write ( "PaymentTranInitiator", _PaymentTranInitiator);
		out.write ( "ReversalIndicator", _ReversalIndicator);
		out.write ( "FunctionCode", _FunctionCode);
		out.write ( "AmountsOriginal", _AmountsOriginal);
		out.write ( "CatLevelIndicator", _CatLevelIndicator);
		out.write ( "TransitProgram", _TransitProgram);
		out.write ( "CurrConvAssAmnt", _CurrConvAssAmnt);
		out.write ( "FraudNotificationInfo", _FraudNotificationInfo);

		if (out instanceof FormattedOutputStream)
		{
			((FormattedOutputStream)out).decrementIndent();
		}

		out.writeEndTag ("Ipm");
	}

	public String getFunctionCode()
	{
		return _FunctionCode;
	}

	public void setFunctionCode(String new_value)
	{
		_FunctionCode = new_value;
	}

	public String getCurrConvAssAmnt()
	{
		return _CurrConvAssAmnt;
	}

	public void setCurrConvAssAmnt(String new_value)
	{
		_CurrConvAssAmnt = new_value;
	}

	public String getCatLevelIndicator()
	{
		return _CatLevelIndicator;
	}

	public void setCatLevelIndicator(String new_value)
	{
		_CatLevelIndicator = new_value;
	}

	public static String getClassXmlTagName()
	{
		return "Ipm";
	}

	public String getTranLifeCycleID()
	{
		return _TranLifeCycleID;
	}

	public void setTranLifeCycleID(String new_value)
	{
		_TranLifeCycleID = new_value;
	}

	public String getProgramRegistrationID()
	{
		return _ProgramRegistrationID;
	}

	public void setProgramRegistrationID(String new_value)
	{
		_ProgramRegistrationID = new_value;
	}

	public String getMcAssignedId()
	{
		return _McAssignedId;
	}

	public void setMcAssignedId(String new_value)
	{
		_McAssignedId = new_value;
	}

	public String getAcquirerRefData()
	{
		return _AcquirerRefData;
	}

	public void setAcquirerRefData(String new_value)
	{
		_AcquirerRefData = new_value;
	}

	/**
	 * Validation runs in stop-at-first-failure mode, so the answer is false as soon as one field
	 * fails, without checking the rest.
	 */
	public boolean isValid()
	{
		if( !(this instanceof Validateable) ) return true;

		Vector errors = getValidationErrors(true);
		if( errors == null || errors.size() < 1 ) return true;

		return false;
	}

	public String getAmountsOriginal()
	{
		return _AmountsOriginal;
	}

	public void setAmountsOriginal(String new_value)
	{
		_AmountsOriginal = new_value;
	}

	public String birthCertificate()
	{
		return "1bqoxgv:i8zo2yy1:1uytwvp";
	}

	/**
	 * Every field stays null until the setters or fromXml fill it.
	 */
	public Ipm()
	{
	}

	/**
	 * This behaves like creating an empty Ipm and calling fromXml; a null or unrelated element
	 * yields an object with every field null.
	 */
	public Ipm(XmlElement xml)
	{
		fromXml(xml);
	}

	public String getIntrchLifeCycValCode()
	{
		return _IntrchLifeCycValCode;
	}

	public void setIntrchLifeCycValCode(String new_value)
	{
		_IntrchLifeCycValCode = new_value;
	}

	public String getFraudNotificationInfo()
	{
		return _FraudNotificationInfo;
	}

	public void setFraudNotificationInfo(String new_value)
	{
		_FraudNotificationInfo = new_value;
	}

	/**
	 * The value must stay equal to getClassXmlTagName and to the tag written by toXml and sought
	 * by fromXml, or written output cannot be read back.
	 */
	public String getXmlTagName()
	{
		return "Ipm";
	}

	public String getPaymentTranInitiator()
	{
		return _PaymentTranInitiator;
	}

	public void setPaymentTranInitiator(String new_value)
	{
		_PaymentTranInitiator = new_value;
	}

	public Vector getValidationErrors()
	{
		return getValidationErrors(false);
	}

	/**
	 * Each field is checked in declaration order with the same -1 and true arguments and a
	 * parent->child path such as Ipm->IRD. With return_on_error true, the first failure ends the
	 * run: if IRD and FunctionCode both fail, checks stop after IRD and the vector holds only what
	 * they appended. With false, all fourteen checks run and both failures are collected.
	 */
	public Vector getValidationErrors(boolean return_on_error)
	{
		Vector errors = new Vector();

		if (!XmlValidator.isValid ( _TranLifeCycleID, "TranLifeCycleID", "Element", "Ipm->TranLifeCycleID", -1, true, errors ))
		{
			if (return_on_error == true)
			{
				return errors;
			}
		}
		if (!XmlValidator.isValid ( _AcquirerRefData, "AcquirerRefData", "Element", "Ipm->AcquirerRefData", -1, true, errors ))
		{
			if (return_on_error == true)
			{
				return errors;
			}
		}
		if (!XmlValidator.isValid ( _IRD, "IRD", "Element", "Ipm->IRD", -1, true, errors ))
		{
			if (return_on_error == true)
			{
				return errors;
			}
		}
		if (!XmlValidator.isValid ( _McAssignedId, "McAssignedId", "Element", "Ipm->McAssignedId", -1, true, errors ))
		{
			if (return_on_error == true)
			{
				return errors;
			}
		}
		if (!XmlValidator.isValid ( _IntrchLifeCycValCode, "IntrchLifeCycValCode", "Element", "Ipm->IntrchLifeCycValCode", -1, true, errors ))
		{
			if (return_on_error == true)
			{
				return errors;
			}
		}
		if (!XmlValidator.isValid ( _ProgramRegistrationID, "ProgramRegistrationID", "Element", "Ipm->ProgramRegistrationID", -1, true, errors ))
		{
			if (return_on_error == true)
			{
				return errors;
			}
		}
		if (!XmlValidator.isValid ( _PaymentTranInitiator, "PaymentTranInitiator", "Element", "Ipm->PaymentTranInitiator", -1, true, errors ))
		{
			if (return_on_error == true)
			{
				return errors;
			}
		}
		if (!XmlValidator.isValid ( _ReversalIndicator, "ReversalIndicator", "Element", "Ipm->ReversalIndicator", -1, true, errors ))
		{
			if (return_on_error == true)
			{
				return errors;
			}
		}
		if (!XmlValidator.isValid ( _FunctionCode, "FunctionCode", "Element", "Ipm->FunctionCode", -1, true, errors ))
		{
			if (return_on_error == true)
			{
				return errors;
			}
		}
		if (!XmlValidator.isValid ( _AmountsOriginal, "AmountsOriginal", "Element", "Ipm->AmountsOriginal", -1, true, errors ))
		{
			if (return_on_error == true)
			{
				return errors;
			}
		}
		if (!XmlValidator.isValid ( _CatLevelIndicator, "CatLevelIndicator", "Element", "Ipm->CatLevelIndicator", -1, true, errors ))
		{
			if (return_on_error == true)
			{
				return errors;
			}
		}
		if (!XmlValidator.isValid ( _TransitProgram, "TransitProgram", "Element", "Ipm->TransitProgram", -1, true, errors ))
		{
			if (return_on_error == true)
			{
				return errors;
			}
		}
		if (!XmlValidator.isValid ( _CurrConvAssAmnt, "CurrConvAssAmnt", "Element", "Ipm->CurrConvAssAmnt", -1, true, errors ))
		{
			if (return_on_error == true)
			{
				return errors;
			}
		}
		if (!XmlValidator.isValid ( _FraudNotificationInfo, "FraudNotificationInfo", "Element", "Ipm->FraudNotificationInfo", -1, true, errors ))
		{
			if (return_on_error == true)
			{
				return errors;
			}
		}

		// An empty result becomes null, so callers must test for null; isValid accepts either null
		// or an empty vector.
		if( errors.size() < 1 ) errors = null;
		return errors;
	}

	public String getTransitProgram()
	{
		return _TransitProgram;
	}

	public void setTransitProgram(String new_value)
	{
		_TransitProgram = new_value;
	}

	public String getReversalIndicator()
	{
		return _ReversalIndicator;
	}

	public void setReversalIndicator(String new_value)
	{
		_ReversalIndicator = new_value;
	}

}
