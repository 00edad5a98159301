/*
 * Masks field data completely for tracing: a null field or null data gives null, binary data is
 * first converted to hex, and the result is a run of '*' as long as that string.
 */
package belvidor.core.message;

import belvidor.core.util.Convert;

/**
 * Sensitises all field data by masking out every character.
 */
public class FieldSensitizerAll extends AFieldSensitizer
{
   @Override
   public String getSensitizedDataString(final Field field, final boolean is_binary)
   {
      if (field == null || field.data == null)
      {
         return null;
      }
      String data = Convert.getString(field.data);
      if (is_binary)
      {
         data = Convert.fromBinToHex(data);
      }
      return Convert.resize("", data.length(), '*', true);
   }
   
   @Override
   public boolean isSensitive()
   {
      return true;
   }
   
}
