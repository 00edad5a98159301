/*
 * Stand-in for the hardware security module, MCM (TSM) command set (part of remote.Hsm): parses a binary
 * request [CRC 16][message code][body] with the project's McmRequest and builds the reply with its
 * McmResponse ([CRC 16][message code + 1][result code][body]), each value computed from the request
 * with the keys held under the stand-in's key storage key (the LMK of remote.Hsm). A key's check value
 * is the first 8 hex digits of its check digits. A message code it does not answer gets result code 16
 * (unknown message code); a PIN block that is none under its key gets 4.
 */
package remote;

import java.util.Arrays;

import belvidor.core.crypto.impl.mcm.McmMsg;
import belvidor.core.crypto.impl.mcm.McmRequest;
import belvidor.core.crypto.impl.mcm.McmResponse;

public class HsmMcm
{
    private final McmRequest req = new McmRequest();
    private final McmResponse rsp = new McmResponse();

    /** The reply to one request. */
    public static byte[] answer(byte[] msg)
    {
        HsmMcm h = new HsmMcm();
        try
        {
            h.req.fromMsg(msg);
            String cmd = h.req.getField("Message Code");
            h.rsp.putField("CRC 16", "0000");
            h.rsp.putField("Message Code", McmMsg.MsgCode.getRspMsgCode(cmd));
            int result = h.run(cmd);
            if (result == 16)
            {
                System.out.println("Hsm: MCM message code " + cmd + " is not one this stand-in answers");
            }
            h.rsp.putField("Result Code", String.format("%03d", result));
            return h.rsp.toMsg();
        }
        catch (Exception e)
        {
            System.out.println("Hsm: MCM request not answered: " + e);
            return new byte[] { 0, 0, (byte) (msg.length > 2 ? msg[2] + 1 : 0), 0x0F };
        }
    }

    private String field(String name)
    {
        return req.getField(name);
    }

    private void put(String name, String value)
    {
        rsp.putField(name, value);
    }

    /** The clear value of a key held under the key storage key. */
    private static byte[] clear(String key_under_ksk)
    {
        return Hsm.ecb(false, Hsm.LMK, Hsm.hex(key_under_ksk));
    }

    /** The key under the key storage key, its check value and the key under the parent. */
    private void putKey(byte[] k, boolean under_parent)
    {
        put("Key under KSK", Hsm.hex(Hsm.ecb(true, Hsm.LMK, k)));
        put("Check value", Hsm.checkValue(k).substring(0, 8));
        if (under_parent)
        {
            put("Key under parent", Hsm.hex(Hsm.ecb(true, clear(field("Parent key")), k)));
        }
    }

    /** Fills the response fields of the message code and returns the result code. */
    private int run(String cmd) throws Exception
    {
        byte[] k;
        switch (cmd)
        {
            case "055": // poll
                put("Version", "V1.1.50 ");
                return 0;
            case "073": // the longest message a MAC is computed over
                put("Max MAC msg length", "0800");
                return 0;
            case "003": // generate a key under a single or double parent
            case "111":
                putKey(Hsm.newKey(8), true);
                return 0;
            case "005": // generate a double key
            case "113":
                putKey(Hsm.newKey(16), true);
                return 0;
            case "007": // translate a key from under its parent to under the KSK
            case "109":
            case "115":
                k = Hsm.ecb(false, clear(field("Parent key")), Hsm.hex(field("Key under parent")));
                putKey(k, false);
                return 0;
            case "009": // load a clear key
            case "011":
                putKey(Hsm.hex(field("Key")), true);
                return 0;
            case "033": // check digits
            case "035":
                put("Check digits", Hsm.checkValue(clear(field("Key under KSK"))));
                return 0;
            case "013": // MAC (ANSI X9.9 / X9.19)
            case "123":
                k = clear(field("Key under KSK"));
                put("MAC", Hsm.hex(Arrays.copyOf(Hsm.mac(k, null, field("Msg to MAC").getBytes("ISO-8859-1"), true), 4)));
                return 0;
            case "015": // translate a PIN block (ANSI: the additional data is the account number block)
            case "121":
            {
                String src_data = field("Src additional data");
                String dst_data = field("Dst additional data");
                String pin = Hsm.pin(Hsm.ecb(false, clear(field("Src key")), Hsm.hex(field("Pin block"))), "01", src_data.substring(4));
                if (pin == null)
                {
                    return 4;
                }
                put("Pin block", Hsm.hex(Hsm.ecb(true, clear(field("Dst key")), Hsm.pinBlock(pin, "01", dst_data.substring(4)))));
                return 0;
            }
            default:
                return 16;
        }
    }
}
