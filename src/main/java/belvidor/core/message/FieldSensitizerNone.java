/*
 * Renders field data unmasked for tracing, as the counterpart of FieldSensitizerAll. A null field
 * or null data gives null, and binary data is returned as hex.
 */
package belvidor.core.message;

import belvidor.core.util.Convert;

public class FieldSensitizerNone extends AFieldSensitizer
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
      return data;
   }
   
   @Override
   public boolean isSensitive()
   {
      return false;
   }
   
}
