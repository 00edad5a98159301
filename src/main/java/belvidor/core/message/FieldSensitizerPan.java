package belvidor.core.message;

import belvidor.core.util.Convert;

/**
 * Sensitises PANs, leaving at most the first six and the last four digits visible.
 */
public class FieldSensitizerPan extends AFieldSensitizer
{
   public static String maskOutPan(final String pan)
   {
      final int pan_length = pan.length();
      // Under 8 characters, nothing is left visible.
      if (pan.length() < 8)
      {
         // too short to want to remove anything, just mask out everything
         return Convert.resize("", pan.length(), '*', true);
      }
      final int suffix_len = 4;
      // At least three characters always stay masked between prefix and suffix. With 16
      // characters, 6 + 4 are shown and 6 masked. With 10, 3 + 4 are shown and 3 masked. With 8, 1
      // + 4 are shown.
      final int prefix_len = Math.min(pan_length - suffix_len - 3, 6);
      String prefix = pan.substring(0, prefix_len);
      prefix = Convert.resize(prefix, pan_length - suffix_len, '*', true);
      String suffix = pan.substring(pan_length - suffix_len);
      
      return prefix + suffix;
   }
   
   @Override
   public String getSensitizedDataString(final Field field, final boolean is_binary)
   {
      if (field == null || field.data == null)
      {
         return null;
      }
      
      String pan = Convert.getString(field.data);
      if (is_binary)
      {
         pan = Convert.fromBinToHex(pan);
      }

      // Any failure still returns a full mask of the same length, never the clear text.
      try
      {
         return maskOutPan(pan);
      }
      catch (final Exception ex)
      {
         // just do something sensible
         return Convert.resize("", pan.length(), '*', true);
      }
   }
   
   @Override
   public boolean isSensitive()
   {
      return true;
   }
   
}
