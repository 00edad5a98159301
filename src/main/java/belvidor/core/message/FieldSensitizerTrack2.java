/*
 * Masks track 2 field data by handing the text, hex-converted when binary, to Track2 for its
 * sensitised form.
 */
package belvidor.core.message;

import belvidor.core.message.bitmap.Track2;
import belvidor.core.util.Convert;

public class FieldSensitizerTrack2 extends AFieldSensitizer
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

      // Any Throwable from parsing or rendering falls back to masking every character, so tracing
      // a malformed field still yields output of the same length.
      try
      {
         final Track2 track2 = new Track2(data);
         return track2.toSensitizedString();
      }
      catch (final Throwable t)
      {
         // no doubt a corrupt track2 field - just do something sensible
         return Convert.resize("", data.length(), '*', true);
      }
   }
   
   @Override
   public boolean isSensitive()
   {
      return true;
   }
   
}
