/*
 * Builds the BASE24 EMV response token: a stream message whose three fields, issuer authentication
 * data and then two one-character flags, are laid out by a formatter container filled once when
 * the class loads. Every instance shares that container. toMsg packs the fields through the parent
 * class and wraps the bytes in a Token tagged "B5". The static block reads a system property to
 * choose an ASCII or a hex-wrapped length indicator for the first field, so that choice is fixed
 * once the class is loaded. The main method derives the two flags from the commands of a sample
 * issuer script.
 */
package belvidor.base24;

import belvidor.core.env.SystemProperties;
import belvidor.core.message.LengthFormatter;
import belvidor.core.message.Validator;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamMessage;
import belvidor.core.message.stream.XStreamBase;
import belvidor.core.util.Convert;

/**
 * Interface between BASE24 and BIPS for EMV
 */
public class EmvResponseData extends StreamMessage
{
   /**
    * Shared by every instance; the order of the add calls in the static block is the order the
    * fields take in the packed data.
    */
   protected static StreamFormatterContainer stream = new StreamFormatterContainer();

   static
   {
   	// The length indicator of the issuer authentication data is either ASCII or hex, depending on configuration
   	StreamFormatterFixedPaddedBase24 iss_auth_data = null;
   	// Evaluated once during class initialisation, so changing the property afterwards has no
   	// effect here; the default false selects the hex-wrapped branch.
   	if (useTokenAsciiLengthIndicator())
	{
   		iss_auth_data = new StreamFormatterFixedPaddedBase24("Iss-Auth-Data", Validator.getAns(), 32, LengthFormatter.getVar(4, 32), true);
	} 
	else 
	{
		// Same 32-character padded field as the ASCII branch; only the length formatter differs,
		// wrapped in LengthFormatterHexData.
		iss_auth_data = new StreamFormatterFixedPaddedBase24("Iss-Auth-Data", Validator.getAns(), 32, new LengthFormatterHexData(LengthFormatter.getVar(4, 32)), true);
	}

      StreamFormatterFieldFixed  send_crd_blk = new StreamFormatterFieldFixed    ("Send-Crd-Blk",               Validator.getAns(),         1);
      StreamFormatterFieldFixed  send_crd_data = new StreamFormatterFieldFixed    ("Send-Crd-Data",               Validator.getAns(),         1);

      stream.add (iss_auth_data);
      stream.add (send_crd_blk);
      stream.add (send_crd_data);

   }

   /**
    * Passed both to the parent and to the Token; 38 matches 4 + 32 + 1 + 1, the figures given to
    * the three formatters above.
    */
   private static final int MAX_SIZE = 38;

   /**
    * Extends Token.Field so callers reach the Token's field names and these through one class;
    * each string must equal the name given to its formatter.
    */
   public static class Field extends Token.Field
   {
      public static final String ISS_AUTH_DATA             = "Iss-Auth-Data";
      public static final String SEND_CRD_BLK             = "Send-Crd-Blk";
      public static final String SEND_CRD_DATA             = "Send-Crd-Data";
   }

   public byte[] toMsg()
      throws XStreamBase
   {
      Token token = new Token (MAX_SIZE);
      // The parent packs the fields in container order, and those bytes become the value of a
      // token with identifier "B5".
      token.setValues ("B5", super.toMsg());
      return token.toMsg();
   }

   public EmvResponseData ()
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
         EmvResponseData emv_rsp = new EmvResponseData ();
		 String issuer_script_template = "9F180400000001860D04DA00000896C2444861CB849E";

		 String send_crd_back = "N";
		 String send_put_data  = "N";

		 String cla;
		 String ins;

		 if (issuer_script_template != null)
		 {
			Iso8583PostScriptData script_data	= new Iso8583PostScriptData();
			script_data.fromMsg (Convert.getData (issuer_script_template));

			// Scripts
			StreamMessage[] scripts = script_data.getRepeatField ("Seperate Scripts");

			StreamMessage[] script_commands = null;
			// The loop stops at the first null entry, and each pass overwrites script_commands, so
			// only the commands of the last script reached are examined below.
			for (int i=0; i<=(scripts.length-1) && scripts[i] != null; i++)
			{
				script_commands = scripts[i].getRepeatField ("Script Command Repeat");
			}

			if (script_commands != null)
			{
				for (int i=0; i<=(script_commands.length-1) && script_commands[i] != null; i++)
				{
					// Script Commands
					ScriptCommandContent	command = new ScriptCommandContent();
					command.fromMsg (script_commands[i].getField ("Script Command"));

					cla = command.getField ("CLA");
					ins = command.getField ("INS");

					// Each command can overwrite the result of an earlier one, so the last
					// matching command decides each flag; if none match, both flags keep "N".
					if ("8C".equals (cla) ||
						"84".equals (cla))
					{
						if ("24".equals (ins))
						{	// PIN change / unblock
							if (command.isFieldSet ("DATA"))
							{
								send_crd_back = "C";
							}
							else
							{
								send_crd_back = "U";
							}
						}
						else if ("16".equals (ins)) 
						{	// Card block
							send_crd_back = "Y";
						}
					}
					else // Put data command
					if ("04".equals (cla))
					{
						if ("DA".equals (ins))
						{
							send_put_data  = "Y";
						}
					}

				}
			}
		 }

         // The flags are set just before packing, and toMsg lays them out in the order of the
         // static container.
         emv_rsp.putField (EmvResponseData.Field.SEND_CRD_BLK, send_crd_back);
         emv_rsp.putField (EmvResponseData.Field.SEND_CRD_DATA, send_put_data);
         emv_rsp.putField (EmvResponseData.Field.ISS_AUTH_DATA, "0AA150B500895C2FF1F0");


         byte[] data = emv_rsp.toMsg();
         System.out.println (Convert.getString (data));
      }
      catch (Exception e)
      {
         System.out.println ("CAUGHT EXCEPTION");
         e.printStackTrace();
      }
   }
}
