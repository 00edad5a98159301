package belvidor.core.message.bitmap;

import belvidor.core.message.Field;
import belvidor.core.message.IValidator;
import belvidor.core.message.Validator;

final class ValidatorPosDataCode implements IValidator
{
  /**
  * Validates the specified field.
  *
  * @param field The field to validate.
  * @return      True if the field is valid, false if not.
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
    return data.length == 15 &&
           Validator.isValidAn(data, 0, 1)   &&
           Validator.isValidN(data, 1, 10)   &&
           Validator.isValidAn(data, 11, 1)  &&
           Validator.isValidN(data, 12, 3);
  }

  /**
  * Returns a string that describes what is valid.
  *
  * @return A string that describes what is valid.
  */
  public final String describe()
  {
    return "an* ";
  }
}
