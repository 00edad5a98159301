package belvidor.core.message.bitmap;

import belvidor.core.message.Field;
import belvidor.core.message.IValidator;
import belvidor.core.message.Validator;

final class ValidatorServiceStationData implements IValidator 
{
  /**
  * Validates the specified field.
  *
  * @param field  The field to validate.
  * @return       True if the field is valid, false if not.
  */    
  public final boolean isValid(Field field)
  {    
    return isValid(field.data);
  }  

  /**
  * Validates the specified data.
  *
  * @param data The data to validate.
  * @return     True if the field is valid, false if not.
  */    
  public static final boolean isValid(byte[] data)
  {
    return (data.length == 73 && 
            (Validator.isValidN(data, 0, 7) &&
             (data[7] == ' ' && Validator.isValidChar(' ', data, 7, 22) || Validator.isValidN(data, 7, 22)) && 
             (data[29] == ' ' && Validator.isValidChar(' ', data, 29, 22) || Validator.isValidN(data, 29, 22)) && 
             (data[51] == ' ' && Validator.isValidChar(' ', data, 51, 22) || Validator.isValidN(data, 51, 22))
            ) );
  }    
  
  /**
  * Returns a string that describes what is valid.
  *
  * @return A string that describes what is valid.
  */
  public final String describe()
  { 
    return "ns* ";
  }
}
