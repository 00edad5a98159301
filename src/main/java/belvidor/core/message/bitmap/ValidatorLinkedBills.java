package belvidor.core.message.bitmap;

import belvidor.core.message.Field;
import belvidor.core.message.IValidator;
import belvidor.core.message.Validator;

final class ValidatorLinkedBills implements IValidator 
{

  /**
  * Returns a string that describes what is valid.
  *
  * @return A string that describes what is valid.
  */
  public final String describe()
  {
    return "ans* ";
  }

  /**
  * Validates the specified field.
  *
  * @param field  The field to validate.
  * @return       True if the field is valid, false if not.
  */    
  public final boolean isValid(Field field)
  {
    return isValid(field.data, field.data.length);
  }

  /**
  * Validates the specified data.
  *
  * @param data   The data to validate.
  * @param length The length of the data.
  * @return       True if the field is valid, false if not.
  */    
  public static final boolean isValid(byte[] data, int length)
  {
    // declarations
    int i;
      
    // code
    if (length <= 940 && length % 47 == 0)
    {
      i = 0;
      while (i < length)
      {    
        if (!Validator.isValidN(data, i, 4)     ||
            !Validator.isValidAns(data, i + 4, 20)  ||        
           (!(data[i + 24] == ' ' && Validator.isValidChar(' ', data, i + 24, 8)) && !Validator.isValidN(data, i + 24, 8)) ||
           (!(data[i + 32] == ' ' && Validator.isValidChar(' ', data, i + 32, 3)) && !Validator.isValidN(data, i + 32, 3)) ||
           (!(data[i + 35] == ' ' && Validator.isValidChar(' ', data, i + 35, 12)) && !Validator.isValidN(data, i + 35, 12))
           )
        {
          return false;
        }
        i = i + 47;
      }
      return true;
    }
    else
    {
      return false;
    }
  }
}
