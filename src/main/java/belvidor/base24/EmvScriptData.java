/*
 * Builds the BASE24 EMV issuer script token: a single padded field of up to 256 characters, laid
 * out by a formatter container filled once at class load and wrapped by toMsg in a Token tagged
 * "B6". As in the response token, a system property read during static initialisation picks an
 * ASCII or a hex-wrapped length indicator.
 */
package belvidor.base24;

import belvidor.core.env.SystemProperties;
import belvidor.core.message.LengthFormatter;
import belvidor.core.message.Validator;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamMessage;
import belvidor.core.message.stream.XStreamBase;
import belvidor.core.message.stream.XStreamUnableToExtract;
import belvidor.core.util.Convert;

/**
 * Interface between BASE24 and BIPS for EMV
 */
public class EmvScriptData extends StreamMessage
{
   protected static StreamFormatterContainer stream = new StreamFormatterContainer();

   static
   {
	// The length indicator of the issuer script data is either ASCII or hex, depending on configuration
	StreamFormatterFixedPaddedBase24  iss_script_data = null;

   	// Read once at class load; the default false selects the LengthFormatterHexData branch.
   	if (useTokenAsciiLengthIndicator())
	{
   		iss_script_data = new StreamFormatterFixedPaddedBase24    ("Iss-Script-Data", Validator.getAns(), 256, LengthFormatter.getVar(4, 256), true);
	} 
	else 
	{
		iss_script_data = new StreamFormatterFixedPaddedBase24    ("Iss-Script-Data", Validator.getAns(), 256, new LengthFormatterHexData(LengthFormatter.getVar(4, 256)), true);
	}

      stream.add (iss_script_data);

   }

   /**
    * 260 matches the 256-character field plus the 4 passed to LengthFormatter.getVar.
    */
   private static final int MAX_SIZE = 260;

   public static class Field extends Token.Field
   {
      public static final String ISS_SCRIPT_DATA             = "Iss-Script-Data";
   }

   public byte[] toMsg()
      throws XStreamBase
   {
      Token token = new Token (MAX_SIZE);
      // The packed field bytes become the value of a token with identifier "B6".
      token.setValues ("B6", super.toMsg());
      return token.toMsg();
   }

   public EmvScriptData ()
   {
      super (MAX_SIZE, stream);
   }

   private static boolean useTokenAsciiLengthIndicator()
	{
		return SystemProperties.getAsBoolean("belvidor.base24.use_token_ascii_length_indicator", false);
	}

   // Main method used for testing only!
   public static void main (String[] args)
   {
      try
      {
         EmvScriptData emv_script = new EmvScriptData ();
         // Round trip: the sample string is parsed into the single field and then repacked as a B6
         // token.
         emv_script.fromMsg ("00229F180400000001860D842400000896C2444861CB849E");

         byte[] data = emv_script.toMsg();
         System.out.println (Convert.getString (data));
      }
      catch (XStreamUnableToExtract as)
      {
         System.out.println ("CAUGHT EXCEPTION");
         as.printStackTrace();
      }
      catch (XStreamBase as)
      {
         System.out.println ("2 CAUGHT EXCEPTION");
         as.printStackTrace();
      }
      catch (Exception e)
      {
         System.out.println ("3 CAUGHT EXCEPTION");
         e.printStackTrace();
      }
   }
}
