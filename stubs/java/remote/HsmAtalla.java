/*
 * Stand-in for the hardware security module, Atalla command set (part of remote.Hsm): parses a request
 * <cmd#fields#[^context#]> with the project's AtallaRequest and builds the reply with its AtallaResponse
 * (the response command, its fields, the request's context), each value computed from the request with
 * the keys held under the stand-in's master file key (the LMK of remote.Hsm). A command it does not
 * answer gets the error response <00#0201#...> (invalid command).
 */
package remote;

import java.util.Arrays;

import belvidor.core.crypto.impl.atalla.AtallaMsg;
import belvidor.core.crypto.impl.atalla.AtallaRequest;
import belvidor.core.crypto.impl.atalla.AtallaResponse;

public class HsmAtalla
{
    private final AtallaRequest req = new AtallaRequest();
    private final AtallaResponse rsp = new AtallaResponse();

    /** The reply to one request <...>. */
    public static byte[] answer(byte[] msg)
    {
        HsmAtalla h = new HsmAtalla();
        try
        {
            h.req.fromMsg(msg);
            String cmd = h.req.getCommand();
            if (h.req.getField(AtallaMsg.Field.CONTEXT) != null)
            {
                h.rsp.putField(AtallaMsg.Field.CONTEXT, h.req.getField(AtallaMsg.Field.CONTEXT));
            }
            if (h.run(cmd))
            {
                h.rsp.putField(AtallaMsg.Field.COMMAND, AtallaMsg.Command.getRspCommand(cmd));
            }
            else
            {
                System.out.println("Hsm: Atalla command " + cmd + " is not one this stand-in answers");
                h.error("02", "01");
            }
            return h.rsp.toMsg();
        }
        catch (Exception e)
        {
            System.out.println("Hsm: Atalla request not answered: " + e);
            return "<00#0101#>".getBytes();
        }
    }

    private void error(String type, String field_nr)
    {
        rsp.putField(AtallaMsg.Field.COMMAND, "00");
        rsp.putField(AtallaMsg.Field.ERROR_TYPE, type);
        rsp.putField(AtallaMsg.Field.ERROR_FIELD_NR, field_nr);
        rsp.putField(AtallaMsg.Field.REVISION, "27");
        rsp.putField(AtallaMsg.Field.ERROR_DETAIL, type.substring(1) + field_nr);
    }

    private String field(String name)
    {
        return req.getField(name);
    }

    private void put(String name, String value)
    {
        rsp.putField(name, value);
    }

    /** The clear value of a key held under the master file key. */
    private static byte[] clear(String key_under_mfk)
    {
        return Hsm.ecb(false, Hsm.LMK, Hsm.hex(key_under_mfk));
    }

    private static String under(byte[] key, byte[] parent)
    {
        return Hsm.hex(Hsm.ecb(true, parent, key));
    }

    /** Fills the response fields of the command; false for a command not answered here. */
    private boolean run(String cmd) throws Exception
    {
        byte[] k;
        switch (cmd)
        {
            case "00": // echo
                put(AtallaMsg.Field.ERROR_TYPE, "00");
                put(AtallaMsg.Field.ERROR_FIELD_NR, "00");
                put(AtallaMsg.Field.REVISION, "27");
                put(AtallaMsg.Field.MESSAGE, field(AtallaMsg.Field.MESSAGE));
                return true;
            case "10": // generate a working key under the MFK and a KEK
                k = Hsm.newKey("D".equals(field(AtallaMsg.Field.KEY_LENGTH)) ? 16 : 8);
                put(AtallaMsg.Field.KEY_UNDER_MFK, under(k, Hsm.LMK));
                put(AtallaMsg.Field.KEY_UNDER_KEK, under(k, clear(field(AtallaMsg.Field.KEK))));
                put(AtallaMsg.Field.CHECK_DIGITS, Hsm.checkValue(k).substring(0, 4));
                return true;
            case "13": // import a key from under a KEK
            case "19":
                k = Hsm.ecb(false, clear(field(AtallaMsg.Field.KEK)), Hsm.hex(field(AtallaMsg.Field.KEY_UNDER_KEK)));
                put(AtallaMsg.Field.KEY_UNDER_MFK, under(k, Hsm.LMK));
                put(AtallaMsg.Field.CHECK_DIGITS, Hsm.checkValue(k).substring(0, 4));
                return true;
            case "11": // export a key under a KEK
            case "1A":
                k = clear(field(AtallaMsg.Field.KEY_UNDER_MFK));
                put(AtallaMsg.Field.KEY_UNDER_KEK, under(k, clear(field(AtallaMsg.Field.KEK))));
                put(AtallaMsg.Field.CHECK_DIGITS, Hsm.checkValue(k).substring(0, 6));
                return true;
            case "7E": // check digits
                put(AtallaMsg.Field.CHECK_METHOD, field(AtallaMsg.Field.CHECK_METHOD));
                put(AtallaMsg.Field.CHECK_DIGITS, Hsm.checkValue(clear(field(AtallaMsg.Field.KEY_UNDER_MFK))).substring(0, 6));
                return true;
            case "31": // translate an ANSI PIN block from one key to another
            case "335":
            {
                String src_pan = "31".equals(cmd) ? field(AtallaMsg.Field.PAN_DIGITS) : field(AtallaMsg.Field.SRC_PAN_DIGITS);
                String dst_pan = "31".equals(cmd) ? src_pan : field(AtallaMsg.Field.DST_PAN_DIGITS);
                byte[] src = clear(field(AtallaMsg.Field.SRC_KEY));
                byte[] dst = clear(field(AtallaMsg.Field.DST_KEY));
                String pin = src_pan == null ? null : Hsm.pin(Hsm.ecb(false, src, Hsm.hex(field(AtallaMsg.Field.PIN_BLOCK))), "01", src_pan);
                put(AtallaMsg.Field.PIN_BLOCK, pin == null ? field(AtallaMsg.Field.PIN_BLOCK)
                    : Hsm.hex(Hsm.ecb(true, dst, Hsm.pinBlock(pin, "01", dst_pan))));
                put(AtallaMsg.Field.SANITY_CHECK, pin == null ? "N" : "Y");
                if ("335".equals(cmd))
                {
                    put(AtallaMsg.Field.SRC_KEY_CHECK_DIGITS, Hsm.checkValue(src).substring(0, 4));
                    put(AtallaMsg.Field.DST_KEY_CHECK_DIGITS, Hsm.checkValue(dst).substring(0, 4));
                }
                return true;
            }
            case "98": // MAC (ANSI X9.9/X9.19) of the data under a MAC key
            {
                k = clear(field(AtallaMsg.Field.KWA));
                byte[] data = field(AtallaMsg.Field.DATA).getBytes("ISO-8859-1");
                if ("U".equals(field(AtallaMsg.Field.DATA_TYPE)) || "H".equals(field(AtallaMsg.Field.DATA_TYPE)))
                {
                    data = Hsm.hex(new String(data, "ISO-8859-1"));
                }
                String iv = field(AtallaMsg.Field.INITIAL_VECTOR);
                String length = field(AtallaMsg.Field.MAC_LENGTH);
                byte[] mac = Hsm.mac(k, iv == null || iv.isEmpty() ? null : Hsm.hex(iv), data, !"0".equals(length));
                put(AtallaMsg.Field.MAC_LENGTH, length);
                put("0".equals(length) ? AtallaMsg.Field.INITIAL_VECTOR : AtallaMsg.Field.MAC,
                    "0".equals(length) ? Hsm.hex(mac) : Hsm.hex(Arrays.copyOf(mac, 4)));
                put(AtallaMsg.Field.CHECK_DIGITS, Hsm.checkValue(k).substring(0, 4));
                return true;
            }
            default:
                return false;
        }
    }
}
