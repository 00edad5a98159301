package belvidor.core.message.bitmap;

import belvidor.core.message.Field;
import belvidor.core.message.IValidator;
import belvidor.core.message.Validator;
import belvidor.core.util.Convert;

/**
* The algorithm to validate a track 2 field value.
*/    
public final class ValidatorTrack2 implements IValidator
{
  /**
  * Validates the specified field.
  *
  * @param field  The field to validate.
  * @return       True if the field is valid, false if not.
  */    
  public final boolean isValid (Field field)
  {             
    return isValid (field.data, 0, field.data.length);
  }

  /**
  * Validates the specified string.
  *
  * @param str   The string to validate.
  * @return      True if the field is valid, false if not.
  */    
  public static final boolean isValid (String str)
  {
    // ... get characters ...
    byte[] data = Convert.toData (str);
    return isValid (data, 0, data.length);
  }
  
  /**
  * Validates the specified data.
  *
  * @param data   The data to validate.
  * @param offset The position within <i>data</i> where validation starts.
  * @param length The position within <i>data</i> where the data ends.
  * @return       True if the field is valid, false if not.
  */    
  public static final boolean isValid (byte[] data, int offset, int length)
  {    
    // declaration
    int i;
    
    i = offset;
    do
    {      
      if (isSeparator (data, i))
      {           
        if (i > 19) return false;        
        
        i++;
        if (i >= length) return false;
        if (isSeparator (data, i))
        {
          i++;
        }
        else if (Validator.isValidN (data, i, 4))
        {
          i = i + 4;                           
        }
        else
        {
          return false;
        }
        if (i == length) return true;
        if (i >= length) return false;
        
        if (isSeparator (data, i))
        {
          i++;
        }
        else if (Validator.isValidN (data, i, 3))
        {
          i = i + 3;           
        }
        else
        {
          return false;
        }
        if (i > length) return false;
        return true;
      }
      else
      {
        if (data [i] < '0' || data [i] > '9') return false;
      }
      i++;
    }
    while (i != length);   // doesn't end in separator
    return false;  
  }  
  
  /**
  * Returns a string that describes what is valid.
  *
  * @return A string that describes what is valid.
  */
  public final String describe()
  { 
    return "z   ";
  }
  
  /**
  * Checks whether the byte at <i>index</i> is a track 2 separator ('=', 'D', '?' or 'F').
  */
  public static final boolean isSeparator(byte [] data, int index)
  {
    int ch = data[index];
    
    return (ch == '=' || ch == 'D' || ch == '?' || ch == 'F');
  }  
}
