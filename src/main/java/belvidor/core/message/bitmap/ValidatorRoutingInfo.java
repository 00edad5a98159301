package belvidor.core.message.bitmap;

import belvidor.core.message.Field;
import belvidor.core.message.IValidator;
import belvidor.core.message.Validator;

final class ValidatorRoutingInfo implements IValidator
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
    return data.length == 48 &&
           Validator.isValidAns(data, 0, 24) &&
           (
             data[24] == ' ' && Validator.isValidChar(' ', data, 24, 6) ||
             Validator.isValidN(data, 24, 6)
           ) &&
           (
             data[30] == ' ' && Validator.isValidChar(' ', data, 30, 6) ||
             Validator.isValidN(data, 30, 6)
           ) &&
           Validator.isValidAns(data, 36, 12);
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
