/*
 * Holds four string values and maps them to and from a FinancialFraudData XML element through the
 * com.lanrilin.xml library. fromXml fills the fields from a parsed element, and toXml writes them
 * back as child elements. getValidationErrors runs each field through XmlValidator, and isValid
 * reduces that result to a boolean. The setters assign values without any checks.
 */
package belvidor.visabase12.xml.FinancialFraudData;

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

public class FinancialFraudData implements XmlObject, Validateable, Serializable
{
	protected String _DOB = null;
	protected String _MaskedPAN = null;
	protected String _PostCode = null;
	protected String _LastName = null;
	
public void fromXml( XmlElement xml  ) 
	{
		if( xml == null )
		{
			return;
		}
		// Accepts either the FinancialFraudData element or a parent that holds it. A null element,
		// or a parent without that child, leaves every field unchanged.
		if( "FinancialFraudData".equals( xml.getName() ) == false )
		{
			xml = xml.getSubElement( "FinancialFraudData" );
			if( xml == null )
			{
				return;
			}
		}
		// Children are looked up by name, so their order in the input does not matter.
		this.setDOB( xml.getData( "DOB" ) );
		this.setMaskedPAN( xml.getData( "MaskedPAN" ) );
		this.setPostCode( xml.getData( "PostCode" ) );
		this.setLastName( xml.getData( "LastName" ) );
	}
	public void toXml( OutputStream stream, String indent, boolean embed_files )
	{
		// An existing XmlOutputStream keeps its own formatting and the indent argument is ignored;
		// any other stream is wrapped in a FormattedOutputStream that carries this indent.
		if( stream instanceof XmlOutputStream )
		{
			this.toXml( stream, embed_files );
			return;
		}
		FormattedOutputStream out = new FormattedOutputStream( stream );
		out.setIndentString( indent );
		this.toXml( out, embed_files );
	}
	public void toXml( OutputStream stream, boolean embed_files )
	{
		XmlOutputStream out = null;
		if( stream instanceof XmlOutputStream )
		{
			out = (XmlOutputStream) stream;
		}
		else
		{
			out = new RawOutputStream( stream );
		}
		out.writeStartTag( "FinancialFraudData", false);
		if( out instanceof FormattedOutputStream ) 
		{ 
			((FormattedOutputStream)out).incrementIndent(); 
		}
		// For a FormattedOutputStream the indent is raised before these children and lowered after
		// them, so the caller's indent level is restored.
		out.write( "DOB", _DOB );
		out.write( "MaskedPAN", _MaskedPAN );
		out.write( "PostCode", _PostCode );
		out.write( "LastName", _LastName );
		if( out instanceof FormattedOutputStream ) 
		{ 
			((FormattedOutputStream)out).decrementIndent(); 
		}
		out.writeEndTag( "FinancialFraudData" );
	}

	public boolean isValid()
	{
		if( (this instanceof Validateable ) == false )
		{
			return true;
		}
		// Passing true stops checking at the first failure, and a null or empty result counts as
		// valid.
		Vector errors = getValidationErrors( true );
		if( (errors == null) || (errors.size() < 1) )
		{
			return true;
		}
		return false;
	}
	public String birthCertificate()
	{
		return "1bqpao7:i7zzlafy:1tgu4dv";
	}
	public FinancialFraudData()
	{
	}
	public FinancialFraudData( XmlElement root )
	{
		this.fromXml( root );
	}
	public String getDOB()
	{
		return _DOB;
	}
	public String getXmlTagName()
	{
		return FinancialFraudData.getClassXmlTagName();
	}
	public void setDOB(String newValue)
	{
		_DOB = newValue;
	}
	public String getPostCode()
	{
		return _PostCode;
	}
	public void setPostCode(String newValue)
	{
		_PostCode = newValue;
	}
	public String getMaskedPAN()
	{
		return _MaskedPAN;
	}
	public void setMaskedPAN(String newValue)
	{
		_MaskedPAN = newValue;
	}
	public String getLastName()
	{
		return _LastName;
	}
	public void setLastName(String newValue)
	{
		_LastName = newValue;
	}
	public static String getClassXmlTagName()
	{
		return "FinancialFraudData";
	}
	public Vector getValidationErrors()
	{
		return getValidationErrors( false );
	}
	
	/**
	 * Fields are checked in the order DOB, MaskedPAN, PostCode, LastName. With return_on_error
	 * true and both DOB and PostCode failing, the method returns right after the DOB check, so the
	 * Vector holds only what that check added.
	 */
	public Vector getValidationErrors( boolean return_on_error )
	{
		Vector errors = new Vector();

		if( XmlValidator.isValid( _DOB, "DOB", "Element", 
			"FinancialFraudData->DOB", -1, true, errors ) == false )
		{
			if( return_on_error == true )
			{
				return errors;
			}
		}

		if( XmlValidator.isValid( _MaskedPAN, "MaskedPAN", "Element", 
			"FinancialFraudData->MaskedPAN", -1, true, errors ) == false )
		{
			if( return_on_error == true )
			{
				return errors;
			}
		}

		if( XmlValidator.isValid( _PostCode, "PostCode", "Element", 
			"FinancialFraudData->PostCode", -1, true, errors ) == false )
		{
			if( return_on_error == true )
			{
				return errors;
			}
		}

		if( XmlValidator.isValid( _LastName, "LastName", "Element", 
			"FinancialFraudData->LastName", -1, true, errors ) == false )
		{
			if( return_on_error == true )
			{
				return errors;
			}
		}

		// A run that collects no errors returns null rather than an empty Vector.
		if( errors.size() < 1 )
		{
			return null;
		}
		return errors;
	}
}
