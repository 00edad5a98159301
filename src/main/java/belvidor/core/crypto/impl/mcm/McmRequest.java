/*
 * Defines the detailed, field-based MCM request. McmMsgFactory.newRequest(HsmType) builds one for
 * the MCM and TSM310 types; for TSM410 it builds an EdpMcmRequest, which must be a subtype because
 * it is returned as McmRequest. newPollRequest and newDetailedRequest then fill it through
 * putField or fromMsg. The constructors only pick a size limit and a stream formatter for the
 * McmMsg base, which does all parsing and encoding. main is a self-test: it parses sample requests
 * and checks that re-encoding each one gives back its input bytes.
 */
package belvidor.core.crypto.impl.mcm;

import belvidor.core.message.stream.IStreamFormatter;
import belvidor.core.util.Convert;

/**
 * An MCM request message.
 */
public class McmRequest extends McmMsg
{
	/**
	 * Default form used by the factory. It passes the inherited MAX_REQ_SIZE and mcm_request to
	 * the base, so fromMsg and toMsg use that request layout.
	 */
	public McmRequest ()
    {
        super( MAX_REQ_SIZE, mcm_request );
    }
    
    /** 
     * Creates a request with the given maximum length and formatter.
     */
    public McmRequest( int max_length, IStreamFormatter f)
    {
        // Lets a caller pick another size limit and formatter. The values go to McmMsg without any
        // check here.
        super(max_length,f);
    }

    /**
     * Round-trip test: for each sample, parse, print, re-encode, and report any difference between
     * the input and output bytes.
     */
    public static void main (String args[])
    {
        // One instance serves every case, so each fromMsg replaces the previous parse. The catch
        // block prints this same instance to show its state when a case failed.
        McmRequest msg = new McmRequest ();
        try
        {
            // Sample messages as hex text. Literals joined with + form one string per case; the
            // splits only aid reading.
            String msg_str[] =
            {
                "000101010100000000000000020000000000000003000000000000000400000000000000010000000000000001" +
                    "000000000000000100000000000000010000000000000001000000000000000100000000000000",
                "0002030596DE32000613518B003ACA0D9A0000",
                "000305009FDF7A33653B9D4954BEDBAC000500",

                "000407" +
                    "05" +
                    "96DE32000613518B003ACA0D9A" +
                    "02" +
                    "FF" +
                    "8580F0B054EAD8" +

                    "00",

                "000509050000000000000000000000000000131313131313131300",
                "00060B0596DE32000613518B003ACA0D9A001313131313131313676767676767676700",
                "00070D05A607A8FFAB02336F005FDBAAFE0018546869732069732061206D65737361676520746F204D4143",
                "00080F010211223344556677880044332211887766554433221100112233440C03010203040506070809000A0B" +
                    "0C0D0E0F010203040506070809000A0B0C0D0E0FAABBCCDDEEFF0011",
                "00091905387816CB5380740C003ACA0D9A040101010102020202030303030404040400010203040506070809" +
                    "000102030405000102030000000000000000",
                "00101B05AD4150C55949B917A8F9A7B3F3DD795A009D2CE4AF02020202030303030404040100000000",
                "00111D0505387816CB5380740C003ACA0D9AB2D2F0CA27871A5500CC370DB0AFDD3EDDD24BC7A50100000000" +
                    "0102020202030303030404040101010102020202030303030404040400010203040506070809000102" +
                    "0304050702080200000000000000000004",
                "00121F0505AD4150C55949B917A8F9A7B3F3DD795A009D2CE4AFB2D2F0CA27871A5500CC370DB0AFDD3EDDD2" +
                    "4BC7A501000000000102020202030303030404040202020203030303040404010000000001020303",
                "001321050096DE32000613518B003ACA0D9A",

                "0014230500F94210D80B8818DCF4402326A1B2312200253AA024",

                "0015250103",
                "00162711223344556677889900AABBCCDDEEFF0102030405060708090A0B0C0D0E0F00",

                "001729313233343536",

                "00182F01102030405060708000102030401122334455667788" +
                    "1F2F3F4F5F6F7F8F",

                "001937",

                "0020" +
                    "3F" +
                    "05" +
                    "96F199645C33F55B0C115D21DC169A08" +
                    "0500" +
                    "87DCC29E100505050504040404030303030202020200000001020001010001",

                "00214105E3D7CBC41DDA3230BD931152D4D4875C05002040758E10" +
                    "0101010102020202030303030404040400000001020102010001" +
                    "07" +
                    "03" +
                    "06",

                "0022430505387816CB5380740C003ACA0D9A" +
                    "B2D2F0CA27871A5500CC370DB0AFDD3EDDD24BC7A5" +
                    "01" +
                    "00000000" +
                    "0102020202030303030404040101010102020202030303030404040400010203040506070809000102030405" +
                    "04",

                "0023450505AD4150C55949B917A8F9A7B3F3DD795A009D2CE4AFB2D2F0CA27871A5500CC370DB0AFDD3EDDD24BC7A501" +
                    "00000000" +
                    "0102020202030303030404" + "04" + "02020202030303030404040100000000",

                "00990C031E487800010100004E000000230000000100050000000000000000000000000001000000",

        }; // msg_str


            // Cases run in array order, and the printed case number is the array index.
            for (int i = 0; i < msg_str.length; i++)
            {
                // Turns the hex text into the raw bytes that a wire message would carry.
                byte[] the_data = Convert.getData(Convert.fromHexToBin(msg_str[i]));
                System.out.println("Case " + i + ":\n" +
                    Convert.fromDataToStringHexDump(the_data, ""));

                // Parsing goes through the inherited formatter; a malformed sample throws, which
                // skips all later cases.
                msg.fromMsg(the_data);
                System.out.println(msg);

                // Re-encodes from the parsed fields, so equal bytes show that the formatter reads
                // and writes each field the same way.
                byte[] out_data = msg.toMsg();
                if (!Convert.isEqualData(the_data, out_data))
                {
                    System.out.println("=======================");
                    // A null result means encoding produced nothing, so there is no dump to print.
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
            // Any exception ends the whole run, not just the current case.
            e.printStackTrace();
            System.out.println(msg);
        }
    }


}
