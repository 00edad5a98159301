package belvidor.core.xml.iccdata;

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

/**
* The request information for the chip host. The request values must be   filled according to the format specified by EMV.
**/
public class IccRequest implements XmlObject, Validateable, Serializable
{
  /**
   * Every value is held as the string given. Nothing in this class parses, pads or checks it, so
   * keeping the EMV format is the caller's job.
   */
  protected String _AmountAuthorized = null;
  protected String _AmountOther = null;
  protected String _ApplicationIdentifier = null;
  protected String _ApplicationInterchangeProfile = null;
  protected String _ApplicationTransactionCounter = null;
  protected String _ApplicationUsageControl = null;
  protected String _AuthorizationResponseCode = null;
  protected String _CardAuthenticationReliabilityIndicator = null;
  protected String _CardAuthenticationResultsCode = null;
  protected String _ChipConditionCode = null;
  protected String _Cryptogram = null;
  protected String _CryptogramInformationData = null;
  protected String _CustomerExclusiveData = null;
  protected String _CvmList = null;
  protected String _CvmResults = null;
  protected String _FormFactorIndicator = null;
  protected String _InterfaceDeviceSerialNumber = null;
  protected IssuerActionCode _IssuerActionCode = null;
  protected String _IssuerApplicationData = null;
  protected String _IssuerScriptResults = null;
  protected String _TerminalApplicationVersionNumber = null;
  protected String _TerminalCapabilities = null;
  protected String _TerminalCountryCode = null;
  protected String _TerminalType = null;
  protected String _TerminalVerificationResult = null;
  protected String _TransactionCategoryCode = null;
  protected String _TransactionCurrencyCode = null;
  protected String _TransactionDate = null;
  protected String _TransactionSequenceCounter = null;
  protected String _TransactionType = null;
  protected String _UnpredictableNumber = null;

  /**
  * @return the field.
  */
  public String getTransactionSequenceCounter()
  {
    return _TransactionSequenceCounter;
  }

  
  
  /**
  * Sets the field's value with the given one.
  * @param newValue Value to assign to the field.
  */
  public void setTransactionSequenceCounter(String newValue)
  {
    _TransactionSequenceCounter = newValue;
  }

  
  /**
* Format: "YYYYMMDDhhmmss" where YYYY is the year, MM is the month, DD is the day, hh is the hours, mm is the minutes   and ss is the seconds.
* @return the field.
**/
public String getTransactionDate()
{
  return _TransactionDate;
}



/**
* Format: "YYYYMMDDhhmmss" where YYYY is the year, MM is the month, DD is the day, hh is the hours, mm is the minutes   and ss is the seconds.
* @param newValue Value to assign to the field.
**/
public void setTransactionDate(String newValue)
{
  // Stored without checking. The fourteen-character layout above is not enforced anywhere in this
  // class.
  _TransactionDate = newValue;
}

  /**
* Transaction amount, expressed in minor units of currency.
* @return the field.
**/
public String getAmountAuthorized()
{
  return _AmountAuthorized;
}



/**
* Transaction amount, expressed in minor units of currency.
* @param newValue Value to assign to the field.
**/
public void setAmountAuthorized(String newValue)
{
  // Minor units means no decimal point. For example, 12.50 in a currency with two minor digits is
  // stored as "1250".
  _AmountAuthorized = newValue;
}

  /**
* Identifies the version of the terminal application used in the acquirer facility effecting the transaction.
* @return the field.
**/
public String getTerminalApplicationVersionNumber()
{
  return _TerminalApplicationVersionNumber;
}



  /**
* Indicates the application versions at the issuer's option for which the application is eligible for service.
* @return the field.
**/
public String getApplicationUsageControl()
{
  return _ApplicationUsageControl;
}



/**
* Indicates the application versions at the issuer's option for which the application is eligible for service.
* @param newValue Value to assign to the field.
**/
public void setApplicationUsageControl(String newValue)
{
  _ApplicationUsageControl = newValue;
}

/**
* Identifies the version of the terminal application used in the acquirer facility effecting the transaction.
* @param newValue Value to assign to the field.
**/
public void setTerminalApplicationVersionNumber(String newValue)
{
  _TerminalApplicationVersionNumber = newValue;
}

  /**
* Indicates the results of the last CVM performed.
* @return the field.
**/
public String getCvmResults()
{
  return _CvmResults;
}



/**
* Indicates the results of the last CVM performed.
* @param newValue Value to assign to the field.
**/
public void setCvmResults(String newValue)
{
  _CvmResults = newValue;
}

  /**
    * Validates the data in this object.
    *@return True if the object is ok, False if errors turned output  
    **/
public boolean isValid()
{
  // Always false here because this class implements Validateable, so the answer rests on the error
  // list.
  if (!(this instanceof Validateable))
    return true;

  // Asks for early return, so only the first failure is gathered. A null or empty result means
  // valid.
  Vector errors = getValidationErrors(true);
  if (errors == null || errors.size() < 1)
    return true;

  return false;
}


  
    /**
    * Gets the birth certificate of this class.
    * 
    * @return String containing the packaged class information.
    */
    public String birthCertificate() 
    {
      return "1bqowg5:fkl6g1ti:1p89lgz";
    }
  
    
/**
* Indicates the type of terminal.
* @return the field.
**/
public String getTerminalType()
{
  return _TerminalType;
}



/**
* Indicates the type of terminal.
* @param newValue Value to assign to the field.
**/
public void setTerminalType(String newValue)
{
  _TerminalType = newValue;
}

  /**
* Identifies the Application as described in ISO 7816-5.
* @return the field.
**/
public String getApplicationIdentifier()
{
  return _ApplicationIdentifier;
}



/**
* Identifies the Application as described in ISO 7816-5.
* @param newValue Value to assign to the field.
**/
public void setApplicationIdentifier(String newValue)
{
  _ApplicationIdentifier = newValue;
}

  /** 
      * Gets the name used to serialize this object in XML. 
      *
      * @return The name of this object in XML.
      */            
    public String getXmlTagName()
    {
      return "IccRequest";
    }
  
    
  /**
* Identifies the type of cryptogram and the actions to be performed by the terminal.
* @return the field.
**/
public String getCryptogramInformationData()
{
  return _CryptogramInformationData;
}



/**
* Identifies the type of cryptogram and the actions to be performed by the terminal.
* @param newValue Value to assign to the field.
**/
public void setCryptogramInformationData(String newValue)
{
  _CryptogramInformationData = newValue;
}

  /**
* As specified by the application (maintained by the ICC and incremented by the application).
* @return the field.
**/
public String getApplicationTransactionCounter()
{
  return _ApplicationTransactionCounter;
}



/**
* As specified by the application (maintained by the ICC and incremented by the application).
* @param newValue Value to assign to the field.
**/
public void setApplicationTransactionCounter(String newValue)
{
  _ApplicationTransactionCounter = newValue;
}

  /**
* Identifies and distinguishes a card reader within a group of card readers attached to a common host computer.
* @return the field.
**/
public String getInterfaceDeviceSerialNumber()
{
  return _InterfaceDeviceSerialNumber;
}



/**
* Identifies and distinguishes a card reader within a group of card readers attached to a common host computer.
* @param newValue Value to assign to the field.
**/
public void setInterfaceDeviceSerialNumber(String newValue)
{
  _InterfaceDeviceSerialNumber = newValue;
}

/**
 * Collects failures from every check instead of stopping at the first.
 */
public Vector getValidationErrors()
{
  return getValidationErrors(false);
}

    public Vector getValidationErrors(boolean return_on_error)
    {
      Vector    errors = new Vector();

            // Only the nested IssuerActionCode is validated. None of the string fields are checked
            // here, so a string in any format passes.
            if (!XmlValidator.isValid(_IssuerActionCode, "IssuerActionCode", "Element", "IccRequest->IssuerActionCode", false, errors, return_on_error) && 
        return_on_error)
        return errors;

      // Returns null, not an empty vector, when nothing failed. Callers must test for null before
      // reading the size.
      if (errors.size() < 1)
        return null;

      return errors;
    }
  
    
    /**
      * Populates this object from an XML element representation.
      * 
      *@param xml XML element representation that will be used to populate this object.
      */
    public void fromXml(XmlElement xml)
    {
      if (xml == null)
        return;
      
      // The element may be IccRequest itself or a parent holding it. The outer factory is copied
      // onto the sub-element so the nested IssuerActionCode is built with the caller's factory.
      if (!"IccRequest".equals(xml.getName()))
      {      
        XmlObjectFactory factory = xml.getObjectFactory();
        xml = xml.getSubElement("IccRequest");
        // With no IccRequest child, this returns and every field keeps its earlier value.
        if (xml == null)
          return;
        
        xml.setObjectFactory(factory);
      }
      
      // Every field is reassigned on each call, so values set earlier are replaced by whatever
      // getData returns for that name, including names with no element.
      setAmountAuthorized(xml.getData("AmountAuthorized"));
      setAmountOther(xml.getData("AmountOther"));
      setApplicationIdentifier(xml.getData("ApplicationIdentifier"));
      setApplicationInterchangeProfile(xml.getData("ApplicationInterchangeProfile"));
      setApplicationTransactionCounter(xml.getData("ApplicationTransactionCounter"));
      setApplicationUsageControl(xml.getData("ApplicationUsageControl"));
      setAuthorizationResponseCode(xml.getData("AuthorizationResponseCode"));
      setCardAuthenticationReliabilityIndicator(xml.getData("CardAuthenticationReliabilityIndicator"));
      setCardAuthenticationResultsCode(xml.getData("CardAuthenticationResultsCode"));
      setChipConditionCode(xml.getData("ChipConditionCode"));
      setCryptogram(xml.getData("Cryptogram"));
      setCryptogramInformationData(xml.getData("CryptogramInformationData"));
      setCustomerExclusiveData(xml.getData("CustomerExclusiveData"));
      setCvmList(xml.getData("CvmList"));
      setCvmResults(xml.getData("CvmResults"));
      setFormFactorIndicator(xml.getData("FormFactorIndicator"));
      setInterfaceDeviceSerialNumber(xml.getData("InterfaceDeviceSerialNumber"));
      // IssuerActionCode is a nested object, not text, so the whole element is passed and the
      // setter finds its own child. A missing child sets it to null.
      setIssuerActionCode(xml);
      setIssuerApplicationData(xml.getData("IssuerApplicationData"));
      setIssuerScriptResults(xml.getData("IssuerScriptResults"));
      setTerminalApplicationVersionNumber(xml.getData("TerminalApplicationVersionNumber"));
      setTerminalCapabilities(xml.getData("TerminalCapabilities"));
      setTerminalCountryCode(xml.getData("TerminalCountryCode"));
      setTerminalType(xml.getData("TerminalType"));
      setTerminalVerificationResult(xml.getData("TerminalVerificationResult"));
      setTransactionCategoryCode(xml.getData("TransactionCategoryCode"));
      setTransactionCurrencyCode(xml.getData("TransactionCurrencyCode"));
      setTransactionDate(xml.getData("TransactionDate"));
      setTransactionSequenceCounter(xml.getData("TransactionSequenceCounter"));
      setTransactionType(xml.getData("TransactionType"));
      setUnpredictableNumber(xml.getData("UnpredictableNumber"));
    }
    
  /**
* Issuer script results.
* @return the field.
**/
public String getIssuerScriptResults()
{
  return _IssuerScriptResults;
}



/**
* Issuer script results.
* @param newValue Value to assign to the field.
**/
public void setIssuerScriptResults(String newValue)
{
  _IssuerScriptResults = newValue;
}

  /**       
      * Converts this object into its XML representation.
      *
      * @param stream The stream to which this will be serialized.
      * @param indent The String to use for indenting.
      * @param embed_files Indicates if files should be embedded.
      */      
    public void toXml(OutputStream stream, String indent, boolean embed_files)
    {
      // An XmlOutputStream is used as it is and indent is ignored. Any other stream is wrapped so
      // that indent applies.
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
      * Converts this object into its XML representation.
      *
      * @param stream The stream to which this will be serialized.
      * @param embed_files Indicates if files should be embedded.
      */      
    public void toXml(OutputStream stream, boolean embed_files)
    {
      XmlOutputStream out = null;

      // A plain stream gets raw output with no indenting.
      if (stream instanceof XmlOutputStream)
        out = (XmlOutputStream)stream;
      else
        out = new RawOutputStream(stream);

      // The start and end tags bracket all children. Indent changes happen only on a formatted
      // stream and must stay paired.
      out.writeStartTag("IccRequest", false);
      if (out instanceof FormattedOutputStream)
        ((FormattedOutputStream)out).incrementIndent();

  // Elements are written in the same alphabetical order that fromXml reads them. When adding a
  // field, add it to the field list, fromXml and here in the same place.
  out.write("AmountAuthorized", _AmountAuthorized);
  out.write("AmountOther", _AmountOther);
  out.write("ApplicationIdentifier", _ApplicationIdentifier);
  out.write("ApplicationInterchangeProfile", _ApplicationInterchangeProfile);
  out.write("ApplicationTransactionCounter", _ApplicationTransactionCounter);
  out.write("ApplicationUsageControl", _ApplicationUsageControl);
  out.write("AuthorizationResponseCode", _AuthorizationResponseCode);
  out.write("CardAuthenticationReliabilityIndicator", _CardAuthenticationReliabilityIndicator);
  out.write("CardAuthenticationResultsCode", _CardAuthenticationResultsCode);
  out.write("ChipConditionCode", _ChipConditionCode);
  out.write("Cryptogram", _Cryptogram);
  out.write("CryptogramInformationData", _CryptogramInformationData);
  out.write("CustomerExclusiveData", _CustomerExclusiveData);
  out.write("CvmList", _CvmList);
  out.write("CvmResults", _CvmResults);
  out.write("FormFactorIndicator", _FormFactorIndicator);
  out.write("InterfaceDeviceSerialNumber", _InterfaceDeviceSerialNumber);

  // The nested object takes its alphabetical slot between InterfaceDeviceSerialNumber and
  // IssuerApplicationData. A null value fails the instanceof test and writes nothing.
  Object IssuerActionCode_value = getIssuerActionCode();
      if (IssuerActionCode_value instanceof XmlObject)
        out.write(null, (XmlObject) IssuerActionCode_value, embed_files);
  

  out.write("IssuerApplicationData", _IssuerApplicationData);
  out.write("IssuerScriptResults", _IssuerScriptResults);
  out.write("TerminalApplicationVersionNumber", _TerminalApplicationVersionNumber);
  out.write("TerminalCapabilities", _TerminalCapabilities);
  out.write("TerminalCountryCode", _TerminalCountryCode);
  out.write("TerminalType", _TerminalType);
  out.write("TerminalVerificationResult", _TerminalVerificationResult);
  out.write("TransactionCategoryCode", _TransactionCategoryCode);
  out.write("TransactionCurrencyCode", _TransactionCurrencyCode);
  out.write("TransactionDate", _TransactionDate);
  out.write("TransactionSequenceCounter", _TransactionSequenceCounter);
  out.write("TransactionType", _TransactionType);
  out.write("UnpredictableNumber", _UnpredictableNumber);

      if (out instanceof FormattedOutputStream)
        ((FormattedOutputStream)out).decrementIndent();
      out.writeEndTag("IccRequest");
    }
  
  /**
* The response code from the host.
* @return the field.
**/
public String getAuthorizationResponseCode()
{
  return _AuthorizationResponseCode;
}



/**
* The response code from the host.
* @param newValue Value to assign to the field.
**/
public void setAuthorizationResponseCode(String newValue)
{
  _AuthorizationResponseCode = newValue;
}

  /**
* Identifies the currency code of the transaction according to ISO 4217.
* @return the field.
**/
public String getTransactionCurrencyCode()
{
  return _TransactionCurrencyCode;
}



/**
* Identifies the currency code of the transaction according to ISO 4217.
* @param newValue Value to assign to the field.
**/
public void setTransactionCurrencyCode(String newValue)
{
  _TransactionCurrencyCode = newValue;
}

  /**
* Indicates the type of financial transaction. 1st and 2nd digit of the ISO 8583 Processing Code.
* @return the field.
**/
public String getTransactionType()
{
  return _TransactionType;
}



/**
* Indicates the type of financial transaction. 1st and 2nd digit of the ISO 8583 Processing Code.
* @param newValue Value to assign to the field.
**/
public void setTransactionType(String newValue)
{
  // Holds only the first two digits of the processing code. For example, a processing code of
  // "011000" gives "01".
  _TransactionType = newValue;
}

  /**
* Application Cryptogram.
* @return the field.
**/
public String getCryptogram()
{
  return _Cryptogram;
}



/**
* Application Cryptogram.
* @param newValue Value to assign to the field.
**/
public void setCryptogram(String newValue)
{
  _Cryptogram = newValue;
}

  /**
* Indicates whether the receiving entity is configured to receive the response from the issuer.
* @return the field.
**/
public String getCardAuthenticationReliabilityIndicator()
{
  return _CardAuthenticationReliabilityIndicator;
}



/**
* Indicates whether the receiving entity is configured to receive the response from the issuer.
* @param newValue Value to assign to the field.
**/
public void setCardAuthenticationReliabilityIndicator(String newValue)
{
  _CardAuthenticationReliabilityIndicator = newValue;
}

  /**
* As described in EMV - Book 4.
* @return the field.
**/
public String getFormFactorIndicator()
{
  return _FormFactorIndicator;
}



/**
* As described in EMV - Book 4.
* @param newValue Value to assign to the field.
**/
public void setFormFactorIndicator(String newValue)
{
  _FormFactorIndicator = newValue;
}

  /** 
      * Gets the name used to serialize this object in XML. 
      *
      * @return The name of this object in XML.
      */            
    public static String getClassXmlTagName()
    {
      // Must match the tag literal used in fromXml and toXml, or a written object will not read
      // back.
      return "IccRequest";
    }
  
    
  /**
* List of CVMs that the card supports. Used to help choose which CVM method to perform.
* @return the field.
**/
public String getCvmList()
{
  return _CvmList;
}



/**
* List of CVMs that the card supports. Used to help choose which CVM method to perform.
* @param newValue Value to assign to the field.
**/
public void setCvmList(String newValue)
{
  _CvmList = newValue;
}

  /**
* Indicates the card data input, CVM, and security capabilities of the terminal.
* @return the field.
**/
public String getTerminalCapabilities()
{
  return _TerminalCapabilities;
}



/**
* Indicates the card data input, CVM, and security capabilities of the terminal.
* @param newValue Value to assign to the field.
**/
public void setTerminalCapabilities(String newValue)
{
  _TerminalCapabilities = newValue;
}

  /**
* Indicates the application functions supported by the card.
* @return the field.
**/
public String getApplicationInterchangeProfile()
{
  return _ApplicationInterchangeProfile;
}



/**
* Indicates the application functions supported by the card.
* @param newValue Value to assign to the field.
**/
public void setApplicationInterchangeProfile(String newValue)
{
  _ApplicationInterchangeProfile = newValue;
}

  /**
* Creates an empty object.
**/
public IccRequest()
{
}



/**
* Creates and populates an object from its XML representation.
* @param root The XML element representation to be used as the source.
**/
public IccRequest(XmlElement root)
{
  // Delegates to fromXml, so a null root or one without an IccRequest element leaves every field
  // null.
  fromXml(root);
}



/**
* Provides information about the level of security that EMV provides.
* @return the field.
**/
public String getChipConditionCode()
{
  return _ChipConditionCode;
}



/**
* Provides information about the level of security that EMV provides.
* @param newValue Value to assign to the field.
**/
public void setChipConditionCode(String newValue)
{
  _ChipConditionCode = newValue;
}

  /**
* The category of transaction.
* @return the field.
**/
public String getTransactionCategoryCode()
{
  return _TransactionCategoryCode;
}



/**
* The category of transaction.
* @param newValue Value to assign to the field.
**/
public void setTransactionCategoryCode(String newValue)
{
  _TransactionCategoryCode = newValue;
}

  /**
* Status of the different functions as seen  from the terminal.
* @return the field.
**/
public String getTerminalVerificationResult()
{
  return _TerminalVerificationResult;
}



/**
* Status of the different functions as seen  from the terminal.
* @param newValue Value to assign to the field.
**/
public void setTerminalVerificationResult(String newValue)
{
  _TerminalVerificationResult = newValue;
}

  /**
* Value to provide variability and uniqueness to the generation of a cryptogram.
* @return the field.
**/
public String getUnpredictableNumber()
{
  return _UnpredictableNumber;
}



/**
* Value to provide variability and uniqueness to the generation of a cryptogram.
* @param newValue Value to assign to the field.
**/
public void setUnpredictableNumber(String newValue)
{
  _UnpredictableNumber = newValue;
}

  /**
* Results of the card's digital signature verification which is performed during a card authentication procedure.
* @return the field.
**/
public String getCardAuthenticationResultsCode()
{
  return _CardAuthenticationResultsCode;
}



/**
* Results of the card's digital signature verification which is performed during a card authentication procedure.
* @param newValue Value to assign to the field.
**/
public void setCardAuthenticationResultsCode(String newValue)
{
  _CardAuthenticationResultsCode = newValue;
}

  /**
* Gets a reference to the object referred to by this attribute.
* 
* @return Reference to the <b>IssuerActionCode</b> object.
*/
public IssuerActionCode getIssuerActionCode()
{
  return _IssuerActionCode;
}



/**
* Sets the reference to the object referred to by the <i>IssuerActionCode</i> object.
* 
* @param obj New value to assign to the <i>IssuerActionCode</i> object.
*/
public void setIssuerActionCode(IssuerActionCode obj)
{
  // Unlike the element form, this stores the given object directly, including null.
  _IssuerActionCode = obj;
}


/**
* Sets the reference to the object of type <i>IssuerActionCode</i> that will be created from the element.    
* 
* @param xml The XML element from which the IssuerActionCode object instance will be created.
*/
public void setIssuerActionCode(XmlElement xml)
{
  // A null element clears the member instead of keeping the old value.
  if (xml == null)
  {
    _IssuerActionCode = null; 
    return;
  }

  XmlObjectFactory factory = xml.getObjectFactory();

  // The element may be IssuerActionCode itself or a parent holding it, which is how fromXml passes
  // its own element.
  if (!"IssuerActionCode".equals(xml.getName()))
  {
    xml = xml.getSubElement("IssuerActionCode");
    if (xml == null)
    {
      // With no matching child, any earlier IssuerActionCode is discarded.
      _IssuerActionCode = null; 
      return;
    }
  }

  // If createObject returns a non-null object of another type, this cast throws
  // ClassCastException.
  if (factory != null)
    _IssuerActionCode = (belvidor.core.xml.iccdata.IssuerActionCode) factory.createObject(xml);
  else
    _IssuerActionCode = (belvidor.core.xml.iccdata.IssuerActionCode) ObjectFactory.createObject(xml);
}


  /**
* Indicates the country of the terminal.
* @return the field.
**/
public String getTerminalCountryCode()
{
  return _TerminalCountryCode;
}



/**
* Indicates the country of the terminal.
* @param newValue Value to assign to the field.
**/
public void setTerminalCountryCode(String newValue)
{
  _TerminalCountryCode = newValue;
}

  /**
* Contains a proprietary set of customer-defined data for the purpose of supporting a value-added services.
* @return the field.
**/
public String getCustomerExclusiveData()
{
  return _CustomerExclusiveData;
}



/**
* Indicates an additional amount, expressed in minor units of currency associated with the transaction parameters.
* @return the field.
**/
public String getAmountOther()
{
  return _AmountOther;
}



/**
* Indicates an additional amount, expressed in minor units of currency associated with the transaction parameters.
* @param newValue Value to assign to the field.
**/
public void setAmountOther(String newValue)
{
  // Minor units as for the authorized amount. For example, 5.00 in a two-digit currency is "500".
  _AmountOther = newValue;
}

/**
* Contains a proprietary set of customer-defined data for the purpose of supporting a value-added services.
* @param newValue Value to assign to the field.
**/
public void setCustomerExclusiveData(String newValue)
{
  _CustomerExclusiveData = newValue;
}

  /**
* @return the field.
**/
public String getIssuerApplicationData()
{
  return _IssuerApplicationData;
}



/**
* @param newValue Value to assign to the field.
**/
public void setIssuerApplicationData(String newValue)
{
  _IssuerApplicationData = newValue;
}
}
