package belvidor.core.crypto.impl.rg7000;

import belvidor.core.message.Field;
import belvidor.core.message.IValidator;
import belvidor.core.util.Convert;

/**
 * Specified ASCII value may not be in the field.  Init using 
 * char[] or byte[] arrays.
 */
public class ValidatorSpecifiedAsciiNotPresent implements IValidator
{
   /**
    * One flag per unsigned byte value 0..255; true means that byte may not appear in the field.
    */
   private boolean invalid[] = new boolean[256];
   
   public ValidatorSpecifiedAsciiNotPresent(byte[] invalid_bytes)
   {
      init(invalid_bytes);      
   }
   
   public ValidatorSpecifiedAsciiNotPresent(char[] invalid_chars)
   {
      byte[] invalid_bytes = null;
      // A null or empty array flags nothing, so every field is valid.
      if (invalid_chars != null && invalid_chars.length != 0)
      {
         invalid_bytes = new byte [invalid_chars.length];
         for (int i=0; i<invalid_bytes.length; i++)
         {
            invalid_bytes[i] = (byte)invalid_chars[i];         
         }
      }
      init(invalid_bytes);
   }   
   
   private void init(byte[] invalid_bytes)
   {      
      if (invalid_bytes != null)
      {         
         for (int i=0; i<invalid_bytes.length; i++)
         {
            // & 0xFF maps negative bytes to indexes 128..255.
            invalid[invalid_bytes[i] & 0xFF] = true;            
         }
      }      
   }
   
   /* @see IValidator */
   public boolean isValid(Field field)
   {
      int value;
      
      for (int i=0; i<field.data.length; i++)
      {
         // Java has signed bytes, which screws up a byte[] lookup
         // since none of the ASCII chars will match.  Convert the
         // bytes to integer values so that they will all fall into
         // the correct index.
         //
         value = field.data[i];
         if (value < 0) value += 256;

         if (invalid[value])
            return false;
      }
      return true;
   }

	public String describe()
   {
      StringBuffer description = new StringBuffer();
      
      description.append("[^");
      for (int i=0; i<invalid.length; i++)
      {
         if (invalid[i])
         {
            description.append("0x");
            description.append(belvidor.core.util.Convert.toStringHex(i));
            description.append(",");
         }
      }
      // This drops the trailing comma. When nothing is flagged it drops the '^' instead, giving
      // "[]".
      description.setLength(description.length()-1);
      description.append("]");      
      return description.toString();      
   }
}
