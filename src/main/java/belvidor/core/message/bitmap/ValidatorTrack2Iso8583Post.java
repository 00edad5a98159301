package belvidor.core.message.bitmap;

import java.util.Enumeration;
import java.util.Vector;

import belvidor.core.env.SystemProperties;
import belvidor.core.message.Field;
import belvidor.core.message.IValidator;
import belvidor.core.util.Convert;

/**
* The algorithm to validate a track 2 field value for ISO 8583 POST basic components but when required validate 
* country code, service restriction code and expiry date.
*/
public class ValidatorTrack2Iso8583Post implements IValidator
{

  private boolean validate_expiry_date = false;
  private boolean validate_service_restriction_code = false;
  private boolean validate_country_code = false;

  /**
  * Validates the specified field's data.
  *
  * @param field  The field to validate.
  * @return       True if the field is valid, false if not.
  */
  public boolean isValid(Field field)
  {
    return isValid(field.data);
  }

  /**
  * Validates the specified string.
  *
  * @param str  The string to validate.
  * @return     True if the string is valid, false if not.
  */
  public boolean isValid(String str)
  {
    byte[] data = Convert.toData(str);
    return isValid(data);
  }

  /**
  * Validates the specified data.
  *
  * @param data  The data to validate.
  * @return      True if the data is valid, false if not.
  */
  public boolean isValid(byte[] data)
  {
    // declarations
    Track2 track2 = null;

    // code
    try
    {
      track2 = new Track2(data);
    }
    catch(XFieldUnableToConstruct ufuc)
    {
      return false;
    }

    if (!track2.isValidPan())
    {
      return false;
    }

    if (validate_expiry_date)
    {
      if (!track2.isValidExpiryDate())
      {
        return false;
      }
    }

    if (validate_service_restriction_code)
    {
      if (!track2.isValidServiceRestrictionCode())
      {
        return false;
      }
    }

    if (validate_country_code)
    {
      if (!track2.isValidCountryCode())
      {
        return false;
      }
    }

    // if we get here then all the bases are covered
    return true;
  }

  /**
  * Validates the specified data and position.
  *
  * @param data    The data to validate.
  * @param offset  The position within the data that the validate must start at.
  * @param len     The length of the data to validate.
  *
  * @return      True if the data is valid, false if not.
  */
  public boolean isValid(byte[] data, int offset, int len)
  {
    // format the data for this validation
    byte[] validated_data = new byte[len];
    System.arraycopy(data, offset, validated_data, 0, len);
    return isValid(validated_data);
  }

  /**
  * Returns a string that describes what is valid.
  *
  * @return A string that describes what is valid.
  */
  public String describe()
  {
    return "z   ";
  }

  ///////////////////////////////////////////////////////////////////////////////////
  // CONSTRUCTORS
  ///////////////////////////////////////////////////////////////////////////////////

  /**
  * Constructor. Intialises this instance according to the <code>belvidor.sdk.iso8583post_field35_validation</code>
  * property, a comma-separated list of the elements to validate in addition to the PAN: country code,
  * service restriction code and/or expiry date.
  */
  public ValidatorTrack2Iso8583Post()
  {
    // declarations
    String validation_str = SystemProperties.getAsString("belvidor.sdk.iso8583post_field35_validation", null);
    if (validation_str == null) return;
    Vector validate_elements = Convert.split(validation_str, ',');
    Enumeration elements_enum = validate_elements.elements();

    // code
    while (elements_enum.hasMoreElements())
    {
      String validate_element = (String)elements_enum.nextElement();
      validate_element = validate_element.toLowerCase().trim();
      if (Track2Elements.EXPIRY_DATE.equals(validate_element))
      {
        validate_expiry_date = true;
      }
      else if (Track2Elements.SERVICE_RESTRICTION_CODE.equals(validate_element))
      {
        validate_service_restriction_code = true;
      }
      else if (Track2Elements.COUNTRY_CODE.equals(validate_element))
      {
        validate_country_code = true;
      }
    }
  }

  /**
  * Constructor. Validates more than the minimum requirements for PAN. You can choose to validate country code, service
  * restriction code and/or expiry date.
  *
  * @param validate_expiry_date               Set to true if you want to validate the expiry date.
  * @param validate_service_restriction_code  Set to true if you want to validate the service restriction code.
  * @param validate_country_code              Set to true if you want to validate the country code.
  */
  public ValidatorTrack2Iso8583Post(boolean validate_expiry_date, boolean validate_service_restriction_code, boolean validate_country_code)
  {
    this.validate_expiry_date = validate_expiry_date;
    this.validate_service_restriction_code = validate_service_restriction_code;
    this.validate_country_code = validate_country_code;
  }

  ///////////////////////////////////////////////////////////////////////////////////
  // UTILITY METHODS
  ///////////////////////////////////////////////////////////////////////////////////

  /**
  * Answers whether this instance validates the service restriction code.
  *
  * @return      True if this instance validates the service restriction code, false if not.
  */
  public boolean serviceRestrictionCodeValidated()
  {
    return validate_service_restriction_code;
  }

  /**
  * Answers whether this instance validates the country code.
  *
  * @return      True if this instance validates the country code, false if not.
  */
  public boolean countryCodeValidated()
  {
    return validate_country_code;
  }

  /**
  * Answers whether this instance validates the expiry date.
  *
  * @return      True if this instance validates the expiry date, false if not.
  */
  public boolean expiryDateValidated()
  {
    return validate_expiry_date;
  }

  //////////////////////////////////////////////////////////////////////////////////
  // INNER CLASSES
  //////////////////////////////////////////////////////////////////////////////////
  public static class Track2Elements
  {
    public static final String EXPIRY_DATE = "expiry_date";
    public static final String SERVICE_RESTRICTION_CODE = "service_restriction_code";
    public static final String COUNTRY_CODE = "country_code";
  }

}
