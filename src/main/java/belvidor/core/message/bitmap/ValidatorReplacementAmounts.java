package belvidor.core.message.bitmap;

import belvidor.core.message.Field;
import belvidor.core.message.IValidator;
import belvidor.core.message.Validator;

/**
* Defines the algorithm to validate a field value.
*/    

public final class ValidatorReplacementAmounts implements IValidator
{
  /**
  * Validates the specified field.
  *
  * @param field  The field to validate.
  * @return       True if the field is valid, false if not.
  */    
  public boolean isValid (Field field)
  {
    return isValid (field.data);
  }

  /**
  * Validates the specified data.
  *
  * @param data  The data to validate.
  * @return      True if the field is valid, false if not.
  */    
  public static boolean isValid (byte [] data)
  {
    return (data.length == 42 &&
            Validator.isValidN (data, 0, 24) &&
            ValidatorSignedNumeric.isValid (data, 24, 9) &&
            ValidatorSignedNumeric.isValid (data, 33, 9)
            );
  }

  /**
  * Returns a string that describes what is valid.
  *
  * @return A string that describes what is valid.
  */
  public String describe()
  {
    return "an* ";
  }
}
