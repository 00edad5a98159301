package belvidor.core.message.bitmap;

import belvidor.core.message.Field;
import belvidor.core.message.IValidator;
import belvidor.core.message.Validator;
import belvidor.core.util.Convert;

public class ValidatorSignedNumeric implements IValidator  
{
  /**
  * Validates the specified field.
  *
  * @param field  The field to validate.
  * @return       True if the field is valid, false if not.
  */
  public final boolean isValid(Field field)
  {             
    return isValid(field.data, 0, field.data.length);
  }

  /**
  * Validates the specified string.
  *
  * @param str   The string to validate.
  * @return      True if the field is valid, false if not.
  */    
  public static final boolean isValid(String str)
  {
    // ... get characters ...
    byte[] data = Convert.toData(str);
    return isValid(data, 0, data.length);
  }
  
  public static boolean isValid(byte[] data, int offset, int len)
  {    
    return (ValidatorSign.isValid(data, offset++) && Validator.isValidN(data, offset, len - 1));
  }

  /**
  * Returns a string that describes what is valid.
  *
  * @return A string that describes what is valid.
  */
  public final String describe()
  {
    return "x+n ";
  }  
}
