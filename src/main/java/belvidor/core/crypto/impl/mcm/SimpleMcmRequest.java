/*
 * Defines the plain MCM request wrapper. McmMsgFactory.newRequest(byte[]) creates it whenever the
 * default HSM type is not TSM410. SimpleMcmMsg.fromMsg keeps the given array as is, and toMsg
 * returns that same array, so no fields are parsed. getCommand reads the third byte as a
 * three-digit decimal code. Echo data is held apart from the bytes, and the factory's setKey
 * returns null for this type. main feeds sample requests through fromMsg and toMsg.
 */
package belvidor.core.crypto.impl.mcm;

import belvidor.core.util.Convert;

/**
 * Adds nothing to SimpleMcmMsg; the subtype only separates requests from responses for callers
 * that check the type.
 */
public class SimpleMcmRequest extends SimpleMcmMsg
{
    /**
     * Runs sample requests through the wrapper and prints each one as a hex dump.
     */
    public static void main (String args[])
    {
        // One wrapper is reused; each fromMsg simply replaces the held array.
        SimpleMcmRequest msg = new SimpleMcmRequest ();
        try
        {
            // Hex samples; the + joins only split long strings for reading.
            String msg_str[] =
            {
                "000137" ,
                "000209050000000000000000000000000000131313131313131300",
                "000321" +
                    "05" +
                    "0096DE32000613518B003ACA0D9A",
                "0004030596DE32000613518B003ACA0D9A0000",
                "000505009FDF7A33653B9D4954BEDBAC000500",
                "0006230500F94210D80B8818DCF4402326A1B2312200253AA024",
                "00070B0596DE32000613518B003ACA0D9A001313131313131313676767676767676700",
                "0008070596DE32000613518B003ACA0D9A02FF8580F0B054EAD800",
                "00091905387816CB5380740C003ACA0D9A040101010102020202030303030404040400010203040506070809" +
                    "000102030405000102030000000000000000",
                "0010430505387816CB5380740C003ACA0D9AB2D2F0CA27871A5500CC370DB0AFDD3EDDD24BC7A50100000000010202" +
                    "020203030303040404010101010202020203030303040404040001020304050607080900010203040504",
                "00111D0505387816CB5380740C003ACA0D9AB2D2F0CA27871A5500CC370DB0AFDD3EDDD24BC7A5010000000001" +
                    "0202020203030303040404010101010202020203030303040404040001020304050607080900010203040507" +
                    "02080200000000000000000004",

                "00121B05AD4150C55949B917A8F9A7B3F3DD795A009D2CE4AF02020202030303030404040100000000",
                "0013450505AD4150C55949B917A8F9A7B3F3DD795A009D2CE4AFB2D2F0CA27871A5500CC370DB0AFDD3EDDD24BC7A50100000000" +
                    "01020202020303030304040402020202030303030404040100000000",
                    "00141F0505AD4150C55949B917A8F9A7B3F3DD795A009D2CE4AFB2D2F0CA27871A5500CC370DB0AF" +
                    "DD3EDDD24BC7A50100000000" +
                    "0102020202030303030404040202020203030303040404010000000001020303",
                "00153F0596F199645C33F55B0C115D21DC169A08" +
                    "05" +
                    "0087DCC29E10" +
                    "0505" +
                    "050504040404030303030202020200000001020001010001",
                "00164105E3D7CBC41DDA3230BD931152D4D4875C05002040758E10010101010202020203030303040404040" +
                    "0000001020102010001070306",

                    "00170D05A607A8FFAB02336F005FDBAAFE0018546869732069732061206D65737361676520746F204D4143",

                    "00180C031E487800010100004E000000230000000100050000000000000000000000000001000000"
            }; // msg_str

            // Cases run in array order, and the printed number is the array index.
            for (int i = 0; i < msg_str.length; i++)
            {
                byte[] the_data = Convert.getData(Convert.fromHexToBin(msg_str[i]));
                System.out.println("Case " + i + ":\n" +
                    Convert.fromDataToStringHexDump(the_data, ""));

                // Nothing is parsed here, so a sample cannot fail on content; only a null array
                // would throw.
                msg.fromMsg(the_data);
                System.out.println(msg);

                // This is the very array passed to fromMsg, not a re-encoded copy.
                byte[] out_data = msg.toMsg();
                // The comparison is between an array and itself, so the mismatch branch is reached
                // only if Convert.isEqualData reports an identical array as unequal.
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
            // An exception ends the run and prints the wrapper's last held bytes.
            e.printStackTrace();
            System.out.println(msg);
        }
    }


}
