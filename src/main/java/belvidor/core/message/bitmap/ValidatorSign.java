package belvidor.core.message.bitmap;

import belvidor.core.util.Convert;

/**
* Describes character code validation for a plus or minus sign.
*/
public final class ValidatorSign
{
  private final static boolean[] valid = new boolean[256];

  static
  {
    // clear all characters to be invalid  ...
    for (int i = 0; i < 256; i++)
    {
      valid[i] = false;
    }

    valid['+'] = true;
    valid['-'] = true;
    valid['C'] = true;
    valid['D'] = true;
  }

  /**
  * Validates the specified source data.
  *
  * @param str The source data to validate.
  * @return    True if the source data is valid, false if not.
  */
  public static final boolean isValid(String str)
  {
    // ... get characters ...
    byte[] data = Convert.toData(str);

    return isValid(data, 0);
  }

  /**
  * Validates the specified source data.
  *
  * @param data The source data to validate.
  * @param pos  The position within <i>data</i> to validate.
  * @return     True if the source data is valid, false if not.
  */
  public static final boolean isValid(byte[] data, int pos)
  {
    return valid[data[pos] & 0xFF];
  }
}
