/*
 * Defines the detailed, field-based MCM response. McmMsgFactory.newResponse(HsmType) returns one
 * for the MCM and TSM310 types and an EdpMcmResponse subtype for TSM410; newDetailedResponse then
 * fills it with fromMsg. The constructors only choose a size limit and formatter for the McmMsg
 * base, which does the parsing and encoding. main parses sample responses and checks that toMsg
 * reproduces each input.
 */
package belvidor.core.crypto.impl.mcm;

import belvidor.core.message.stream.IStreamFormatter;
import belvidor.core.util.Convert;

/**
 * An MCM response message.
 */
public class McmResponse extends McmMsg
{
   /**
    * Uses the inherited MAX_RSP_SIZE and mcm_response, so responses follow a layout separate from
    * requests.
    */
   public McmResponse ()
   {
        super( MAX_RSP_SIZE, mcm_response );
   }   

   /** 
    * Creates a response with the given maximum length and formatter.
    */
    public McmResponse( int max_length, IStreamFormatter f)
   {
      super(max_length,f);
   }

   /**
    * Same round-trip test as the request side, run over response samples.
    */
   public static void main (String args[])
   {
      McmResponse msg = new McmResponse ();
      try
      {
         // Hex samples; concatenated literals make one string per case.
         String msg_str[] =
         {
            "000104009C0F2F78FBCFE3894169FA5903E7CF0256FF7C29",

            "00020600F94210D80B8818DCF4402326A1B23122253AA0" +
            "24" +
            "66AA6D390D96DE96442B4EB91DCE421F",

            "00030800B2D2F0CA27871A55CC370DB0",

            "00040A0096DE32000613518B3ACA0D9A0000000000000000",
            "00050C031E487800010100004E000000230000000100050000000000000000000000000001000000",

            "00060E000604F73C",

            "000710001234567890ABCDEF",

            "00071A00000102030000000000000000040107050000000000000000",

            "00121C000208010306060005",

            "00111E00",

            "0014200B",

            "00032200A8B7B50000000000",

            "000624007459220000000000",

            "000026001234567890ABCDEF",

            "000138" +
                "00" +
                "56312E312E35302000000000000000000000000000000000000000000000",

            "001540" +
                "00" +
                "05" +
                "02" +
                "00",

            "001642" +
                "16",

            "001044" +
                "00" +
                "07" +
                "02" +
                "08" +
                "02" +
            "0000000000000000",

            "001346" +
                "00" +
                "09" +
            "070000",

            "00081B" +
                "00" +
            "11223344556677889900AABBCCDDEEFF00AABBCCDD0504030201000102030405060708090004"
         };


         for (int i = 0; i < msg_str.length; i++)
         {
            byte[] the_data = Convert.getData(Convert.fromHexToBin(msg_str[i]));
            System.out.println("Case " + i + ":\n" +
                               Convert.fromDataToStringHexDump(the_data, ""));

            // A sample the formatter cannot parse throws and stops all remaining cases.
            msg.fromMsg(the_data);
            System.out.println(msg);

            // Output must equal input byte for byte for the case to pass silently.
            byte[] out_data = msg.toMsg();
            if (!Convert.isEqualData(the_data, out_data))
            {
               System.out.println("=======================");
               if (out_data == null)
               {
                  System.out.println("fromMsg/toMsg mismatch: out_data is null.");
               }
               else
               {
                  System.out.println(
                     "fromMsg/toMsg mismatch:\n" +
                     Convert.fromDataToStringHexDump(out_data, ""));
               }

               System.out.println(msg);
            }
         }
      }
      catch (Exception e)
      {
         // The printed message holds whatever the failing case left in the reused instance.
         e.printStackTrace();
         System.out.println(msg);
      }
   }

}
