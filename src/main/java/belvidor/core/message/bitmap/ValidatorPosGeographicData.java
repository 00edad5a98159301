package belvidor.core.message.bitmap;

import belvidor.core.message.Field;
import belvidor.core.message.IValidator;
import belvidor.core.message.Validator;

final class ValidatorPosGeographicData implements IValidator 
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
    return (data.length == 17 && (
              ( data[0] == ' ' && Validator.isValidChar(' ', data, 0, 2) ||
                Validator.isValidN(data, 0, 2)
              ) ||
                ( data[2] == ' ' && Validator.isValidChar(' ', data, 2, 3) ||
                  Validator.isValidN(data, 2, 3)
                ) ||
                  ( data[5] == ' ' && Validator.isValidChar(' ', data, 5, 9) ||
                    Validator.isValidAn(data, 5, 9)
                  ) ||
                    ( data[14] == ' ' && Validator.isValidChar(' ', data, 14, 3) ||
                      Validator.isValidN(data, 14, 3)
                    )
          ));  // accepts all spaces
  }

  /**
  * Returns a string that describes what is valid.
  *
  * @return A string that describes what is valid.
  */
  public final String describe()
  {
    return "ans*";
  }
}
