/*
 * Carries eleven string values that describe a fraud alert and converts them to and from a
 * FraudAlertData XML element using the com.lanrilin.xml library. fromXml reads each child by name
 * into its field, and toXml writes the fields back in declaration order. getValidationErrors
 * passes every field to XmlValidator, and isValid turns the outcome into a boolean. The setters
 * parse and check nothing, so amounts, rates, codes and the date-time all travel as raw text.
 */
package belvidor.visabase12.xml.FraudAlertData;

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

public class FraudAlertData implements XmlObject, Validateable, Serializable
{
	/**
	 * All eleven fields are protected, start as null, and are read directly by toXml and the
	 * validator, so a null here is passed on unchanged to out.write and XmlValidator.
	 */
	protected String _AlertTypeIdentifier = null;
	protected String _AlertType = null;
	protected String _TransactionRiskScore = null;
	protected String _AmountCardholderBilling = null;
	protected String _TransmissionDateAndTime = null;
	protected String _ConversionRateCardholderBilling = null;
	protected String _ResponseCode = null;
	protected String _MerchantLocation = null;
	protected String _CurrencyCodeCardholderBilling = null;
	protected String _ResponseSourceReasonCode = null;
	protected String _AddressVerificationResultCode = null;
	
/**
 * Getter for the merchant location; its setter sits at the end of the class, and fromXml and toXml
 * handle this field like any other.
 */
public String getMerchantLocation()
{
	return _MerchantLocation;
}public void fromXml( XmlElement xml  ) 
	{
		// A null element leaves the object untouched. If the given element is not FraudAlertData
		// itself, its FraudAlertData sub-element is used, so a caller can pass a parent; when
		// there is no such child the method returns without changing any field.
		if( xml == null )
		{
			return;
		}
		if( "FraudAlertData".equals( xml.getName() ) == false )
		{
			xml = xml.getSubElement( "FraudAlertData" );
			if( xml == null )
			{
				return;
			}
		}
		// Every field is replaced with whatever getData returns for its child name, so reading
		// into a reused object overwrites earlier values instead of merging with them.
		this.setAlertTypeIdentifier( xml.getData( "AlertTypeIdentifier" ) );
		this.setAlertType( xml.getData( "AlertType" ) );
		this.setTransactionRiskScore( xml.getData( "TransactionRiskScore" ) );
		this.setAmountCardholderBilling( xml.getData( "AmountCardholderBilling" ) );
		this.setTransmissionDateAndTime( xml.getData( "TransmissionDateAndTime" ) );
		this.setConversionRateCardholderBilling( xml.getData( "ConversionRateCardholderBilling" ) );
		this.setResponseCode( xml.getData( "ResponseCode" ) );
		this.setMerchantLocation( xml.getData( "MerchantLocation" ) );
		this.setCurrencyCodeCardholderBilling( xml.getData( "CurrencyCodeCardholderBilling" ) );
		this.setResponseSourceReasonCode( xml.getData( "ResponseSourceReasonCode" ) );
		this.setAddressVerificationResultCode( xml.getData( "AddressVerificationResultCode" ) );
	}
	public String getAlertTypeIdentifier()
	{
		return _AlertTypeIdentifier;
	}
	public void setAlertTypeIdentifier(String newValue)
	{
		_AlertTypeIdentifier = newValue;
	}
	public void toXml( OutputStream stream, String indent, boolean embed_files )
	{
		// An existing XmlOutputStream is used as it is and the indent string is dropped. Any other
		// stream is wrapped in a FormattedOutputStream that carries the indent, and the
		// two-argument form then writes through it.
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
		// Without an XmlOutputStream the output goes through RawOutputStream, which takes no part
		// in the indent steps below.
		if( stream instanceof XmlOutputStream )
		{
			out = (XmlOutputStream) stream;
		}
		else
		{
			out = new RawOutputStream( stream );
		}
		out.writeStartTag( "FraudAlertData", false);
		// Raising the indent after the start tag and lowering it before the end tag puts the
		// children one level deeper and leaves the indent where the caller had it.
		if( out instanceof FormattedOutputStream ) 
		{ 
			((FormattedOutputStream)out).incrementIndent(); 
		}
		// This write order is the order of children in the output; fromXml looks children up by
		// name and does not depend on it.
		out.write( "AlertTypeIdentifier", _AlertTypeIdentifier );
		out.write( "AlertType", _AlertType );
		out.write( "TransactionRiskScore", _TransactionRiskScore );
		out.write( "AmountCardholderBilling", _AmountCardholderBilling );
		out.write( "TransmissionDateAndTime", _TransmissionDateAndTime );
		out.write( "ConversionRateCardholderBilling", _ConversionRateCardholderBilling );
		out.write( "ResponseCode", _ResponseCode );
		out.write( "MerchantLocation", _MerchantLocation );
		out.write( "CurrencyCodeCardholderBilling", _CurrencyCodeCardholderBilling );
		out.write( "ResponseSourceReasonCode", _ResponseSourceReasonCode );
		out.write( "AddressVerificationResultCode", _AddressVerificationResultCode );
		if( out instanceof FormattedOutputStream ) 
		{ 
			((FormattedOutputStream)out).decrementIndent(); 
		}
		out.writeEndTag( "FraudAlertData" );
	}
	public String getResponseCode()
	{
		return _ResponseCode;
	}
	public void setResponseCode(String newValue)
	{
		_ResponseCode = newValue;
	}
	public String getTransmissionDateAndTime()
	{
		return _TransmissionDateAndTime;
	}
	public void setTransmissionDateAndTime(String newValue)
	{
		_TransmissionDateAndTime = newValue;
	}
	/**
	 * The same literal is repeated in fromXml, toXml and the validator paths, so changing the
	 * element name means changing every copy.
	 */
	public static String getClassXmlTagName()
	{
		return "FraudAlertData";
	}
	public boolean isValid()
	{
		if( (this instanceof Validateable ) == false )
		{
			return true;
		}
		// Errors are requested with early exit, so validation halts at the first failing field; a
		// null or empty Vector counts as valid.
		Vector errors = getValidationErrors( true );
		if( (errors == null) || (errors.size() < 1) )
		{
			return true;
		}
		return false;
	}
	public String getAmountCardholderBilling()
	{
		return _AmountCardholderBilling;
	}
	public String birthCertificate()
	{
		return "1hgfa80:fxys6var:wm6jpi";
	}
	public FraudAlertData()
	{
	}
	public FraudAlertData( XmlElement root )
	{
		this.fromXml( root );
	}
	public void setAmountCardholderBilling(String newValue)
	{
		_AmountCardholderBilling = newValue;
	}
	public String getAddressVerificationResultCode()
	{
		return _AddressVerificationResultCode;
	}
	public void setAddressVerificationResultCode(String newValue)
	{
		_AddressVerificationResultCode = newValue;
	}
	public String getAlertType()
	{
		return _AlertType;
	}
	public void setAlertType(String newValue)
	{
		_AlertType = newValue;
	}
	public String getXmlTagName()
	{
		return FraudAlertData.getClassXmlTagName();
	}
	public String getConversionRateCardholderBilling()
	{
		return _ConversionRateCardholderBilling;
	}
	public void setConversionRateCardholderBilling(String newValue)
	{
		_ConversionRateCardholderBilling = newValue;
	}
	public String getCurrencyCodeCardholderBilling()
	{
		return _CurrencyCodeCardholderBilling;
	}
	public void setCurrencyCodeCardholderBilling(String newValue)
	{
		_CurrencyCodeCardholderBilling = newValue;
	}
	public String getResponseSourceReasonCode()
	{
		return _ResponseSourceReasonCode;
	}
	public void setResponseSourceReasonCode(String newValue)
	{
		_ResponseSourceReasonCode = newValue;
	}
	public String getTransactionRiskScore()
	{
		return _TransactionRiskScore;
	}
	public void setTransactionRiskScore(String newValue)
	{
		_TransactionRiskScore = newValue;
	}
	/**
	 * Collects results for all eleven fields without stopping at the first failure.
	 */
	public Vector getValidationErrors()
	{
		return getValidationErrors( false );
	}
	
	/**
	 * Fields are checked in the same order toXml writes them, each with a path of the form
	 * FraudAlertData->name. If return_on_error is true and TransactionRiskScore and ResponseCode
	 * both fail, the method returns after the third check. The Vector then holds only what that
	 * check added, and the eight later fields are never examined.
	 */
	public Vector getValidationErrors( boolean return_on_error )
	{
		Vector errors = new Vector();

		if( XmlValidator.isValid( _AlertTypeIdentifier, "AlertTypeIdentifier", "Element", 
			"FraudAlertData->AlertTypeIdentifier", -1, true, errors ) == false )
		{
			if( return_on_error == true )
			{
				return errors;
			}
		}

		if( XmlValidator.isValid( _AlertType, "AlertType", "Element", 
			"FraudAlertData->AlertType", -1, true, errors ) == false )
		{
			if( return_on_error == true )
			{
				return errors;
			}
		}

		if( XmlValidator.isValid( _TransactionRiskScore, "TransactionRiskScore", "Element", 
			"FraudAlertData->TransactionRiskScore", -1, true, errors ) == false )
		{
			if( return_on_error == true )
			{
				return errors;
			}
		}

		if( XmlValidator.isValid( _AmountCardholderBilling, "AmountCardholderBilling", "Element", 
			"FraudAlertData->AmountCardholderBilling", -1, true, errors ) == false )
		{
			if( return_on_error == true )
			{
				return errors;
			}
		}

		if( XmlValidator.isValid( _TransmissionDateAndTime, "TransmissionDateAndTime", "Element", 
			"FraudAlertData->TransmissionDateAndTime", -1, true, errors ) == false )
		{
			if( return_on_error == true )
			{
				return errors;
			}
		}

		if( XmlValidator.isValid( _ConversionRateCardholderBilling, "ConversionRateCardholderBilling", "Element", 
			"FraudAlertData->ConversionRateCardholderBilling", -1, true, errors ) == false )
		{
			if( return_on_error == true )
			{
				return errors;
			}
		}

		if( XmlValidator.isValid( _ResponseCode, "ResponseCode", "Element", 
			"FraudAlertData->ResponseCode", -1, true, errors ) == false )
		{
			if( return_on_error == true )
			{
				return errors;
			}
		}

		if( XmlValidator.isValid( _MerchantLocation, "MerchantLocation", "Element", 
			"FraudAlertData->MerchantLocation", -1, true, errors ) == false )
		{
			if( return_on_error == true )
			{
				return errors;
			}
		}

		if( XmlValidator.isValid( _CurrencyCodeCardholderBilling, "CurrencyCodeCardholderBilling", "Element", 
			"FraudAlertData->CurrencyCodeCardholderBilling", -1, true, errors ) == false )
		{
			if( return_on_error == true )
			{
				return errors;
			}
		}

		if( XmlValidator.isValid( _ResponseSourceReasonCode, "ResponseSourceReasonCode", "Element", 
			"FraudAlertData->ResponseSourceReasonCode", -1, true, errors ) == false )
		{
			if( return_on_error == true )
			{
				return errors;
			}
		}

		if( XmlValidator.isValid( _AddressVerificationResultCode, "AddressVerificationResultCode", "Element", 
			"FraudAlertData->AddressVerificationResultCode", -1, true, errors ) == false )
		{
			if( return_on_error == true )
			{
				return errors;
			}
		}

		// A run that collects nothing returns null rather than an empty Vector, and isValid
		// accepts both.
		if( errors.size() < 1 )
		{
			return null;
		}
		return errors;
	}
/**
 * Setter for the merchant location, called by fromXml with the data of the MerchantLocation child.
 */
public void setMerchantLocation(String newValue)
{
	_MerchantLocation = newValue;
}
}
