/*
 * Stand-in for the hardware security module, RG7000 command set (part of remote.Hsm): parses a request
 * with the project's RG7000Request and builds the reply with its RG7000Response (response code = the
 * command's second letter + 1, error code, the response fields of that command), each value computed
 * from the request with the keys held under the stand-in's LMK.
 */
package remote;

import belvidor.core.crypto.impl.rg7000.FieldName;
import belvidor.core.crypto.impl.rg7000.RG7000Msg;
import belvidor.core.crypto.impl.rg7000.RG7000Request;
import belvidor.core.crypto.impl.rg7000.RG7000Response;

public class HsmRg7000
{
    private final RG7000Request req = new RG7000Request();
    private final RG7000Response rsp = new RG7000Response();
    private String raw;

    /** The reply to one request (without its length prefix). */
    public static byte[] answer(byte[] msg)
    {
        HsmRg7000 h = new HsmRg7000();
        String cmd = "??";
        try
        {
            h.raw = new String(msg, "ISO-8859-1");
            h.req.fromMsg(msg);
            cmd = h.req.getCommand();
            h.rsp.putField(FieldName.MESSAGE_HEADER, h.req.getField(FieldName.MESSAGE_HEADER));
            h.rsp.putField(FieldName.RESPONSE_CODE, cmd.substring(0, 1) + (char) (cmd.charAt(1) + 1));
            h.rsp.putField(FieldName.ERROR_CODE, h.run(cmd));
            return h.rsp.toMsg();
        }
        catch (Exception e)
        {
            // 15: invalid input data; the reply keeps the request's header and command.
            String s = new String(msg, 0, Math.min(msg.length, 8 + 2));
            String header = s.length() >= 8 ? s.substring(0, 8) : "00000000";
            if (s.length() >= 10)
            {
                cmd = s.substring(8, 10);
            }
            System.out.println("Hsm: " + cmd + " not answered: " + e);
            return (header + cmd.charAt(0) + (char) (cmd.charAt(1) + 1) + "15").getBytes();
        }
    }

    private String field(FieldName name)
    {
        return req.getField(name);
    }

    private void put(FieldName name, String value)
    {
        rsp.putField(name, value);
    }

    // ---- keys ---------------------------------------------------------------------------------------

    /** A key field without its scheme letter (Z, U, T, X, Y), as bytes. */
    private static byte[] bytes(String key_field)
    {
        return Hsm.hex(key_field.length() % 16 == 1 ? key_field.substring(1) : key_field);
    }

    /** The clear value of a key field held under the LMK. */
    private static byte[] clear(String key_under_lmk)
    {
        return Hsm.ecb(false, Hsm.LMK, bytes(key_under_lmk));
    }

    /** The clear value of a key field held under another (clear) key. */
    private static byte[] clear(String key_under_parent, byte[] parent)
    {
        return Hsm.ecb(false, parent, bytes(key_under_parent));
    }

    /**
     * A key field: the key encrypted under the parent, with the scheme letter asked for ("0", "Z" or
     * none gives none for a single key; a double or triple key takes U or T unless X or Y is asked).
     */
    private static String field(byte[] key, byte[] parent, String scheme)
    {
        String v = Hsm.hex(Hsm.ecb(true, parent, key));
        if (key.length == 8)
        {
            return v;
        }
        if (scheme == null || !"UTXY".contains(scheme) || scheme.isEmpty())
        {
            scheme = key.length == 16 ? "U" : "T";
        }
        return scheme + v;
    }

    /** The length of a new key: from the LMK key scheme asked for, else single. */
    private static int newLength(String scheme)
    {
        if (scheme != null && "UX".contains(scheme) && !scheme.isEmpty())
        {
            return 16;
        }
        if (scheme != null && "TY".contains(scheme) && !scheme.isEmpty())
        {
            return 24;
        }
        return 8;
    }

    /** The check value in the length the request asks for (type 1: six digits; none asked: sixteen). */
    private String kcv(byte[] key)
    {
        String cv = Hsm.checkValue(key);
        return "1".equals(field(FieldName.KEY_CHECK_VALUE_TYPE)) ? cv.substring(0, 6) : cv;
    }

    // ---- PINs under the LMK -------------------------------------------------------------------------

    /** A PIN as the device keeps it under the LMK: each digit added to the account digit, then F. */
    private static String pinUnderLmk(String pin, String pan12)
    {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < pin.length(); i++)
        {
            s.append((char) ('0' + (pin.charAt(i) - '0' + pan12.charAt(i % 12) - '0') % 10));
        }
        return s.append('F').toString();
    }

    private static String clearPin(String pin_under_lmk, String pan12)
    {
        String p = pin_under_lmk.substring(0, pin_under_lmk.length() - 1);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < p.length(); i++)
        {
            s.append((char) ('0' + (p.charAt(i) - pan12.charAt(i % 12) + 10) % 10));
        }
        return s.toString();
    }

    private String pan12()
    {
        String a = field(FieldName.ACCOUNT_NUMBER);
        return a.length() > 12 ? a.substring(a.length() - 12) : a;
    }

    /** The natural PIN of the IBM 3624 method: validation data under the PVK, decimalised by table. */
    private String naturalPin(byte[] pvk, int length)
    {
        String vd = field(FieldName.PIN_VALIDATION_DATA);
        vd = vd.replace("N", pan12().substring(pan12().length() - 5));
        String e = Hsm.hex(Hsm.ecb(true, pvk, Hsm.hex((vd + "FFFFFFFFFFFFFFFF").substring(0, 16))));
        String table = field(FieldName.DECIMALIZATION_TABLE);
        StringBuilder n = new StringBuilder();
        for (int i = 0; i < length; i++)
        {
            n.append(table.charAt(Character.digit(e.charAt(i), 16)));
        }
        return n.toString();
    }

    private static String offset(String pin, String natural)
    {
        StringBuilder o = new StringBuilder();
        for (int i = 0; i < pin.length(); i++)
        {
            o.append((char) ('0' + (pin.charAt(i) - natural.charAt(i) + 10) % 10));
        }
        return (o + "FFFFFFFFFFFF").substring(0, 12);
    }

    /** The VISA PVV: TSP (11 account digits, PVKI, 4 PIN digits) under the PVK pair, decimalised. */
    private String pvv(byte[] pvk_pair, String pin)
    {
        String a = field(FieldName.ACCOUNT_NUMBER);
        String tsp = a.substring(a.length() - 11) + field(FieldName.PVKI) + pin.substring(0, 4);
        return Hsm.decimalise(Hsm.hex(Hsm.ecb(true, pvk_pair, Hsm.hex(tsp)))).substring(0, 4);
    }

    /** The VISA CVV of account number, expiry date and service code under the CVK pair. */
    private String cvv(byte[] cvk)
    {
        String data = (field(FieldName.PRIMARY_ACCOUNT_NUMBER).replace(";", "") + field(FieldName.EXPIRATION_DATE)
            + field(FieldName.SERVICE_CODE) + "00000000000000000000000000000000").substring(0, 32);
        byte[] ka = java.util.Arrays.copyOf(cvk, 8);
        byte[] b = Hsm.ecb(true, ka, Hsm.hex(data.substring(0, 16)));
        byte[] b2 = Hsm.hex(data.substring(16));
        for (int i = 0; i < 8; i++)
        {
            b[i] ^= b2[i];
        }
        return Hsm.decimalise(Hsm.hex(Hsm.ecb(true, cvk, b))).substring(0, 3);
    }

    /** The PIN in an encrypted PIN block, or null when the block does not decrypt to one. */
    private String pinFromBlock(byte[] key, String block, String format)
    {
        return Hsm.pin(Hsm.ecb(false, key, Hsm.hex(block)), format, pan12());
    }

    /** The message text of an RTKS command, in its short or its extended field. */
    private String rtksText()
    {
        String t = field(FieldName.EXTENDED_MESSAGE_TEXT);
        return t != null ? t : field(FieldName.MESSAGE_TEXT);
    }

    // ---- EMV ------------------------------------------------------------------------------------------

    /**
     * The key of a card's cryptograms: the card's key derived from the issuer's MK-AC and its PAN and
     * sequence number (EMV option A); scheme 1 (Europay/MasterCard) derives a session key from it with
     * the ATC and the unpredictable number, scheme 0 (Visa) uses the card's key as it is.
     */
    private byte[] emvSessionKey(byte[] mk_ac) throws Exception
    {
        byte[] y = field(FieldName.PAN_PAN_SEQUENCE_NO).getBytes("ISO-8859-1");
        byte[] y_inv = new byte[8];
        for (int i = 0; i < 8; i++)
        {
            y_inv[i] = (byte) ~y[i];
        }
        byte[] card_key = java.util.Arrays.copyOf(Hsm.ecb(true, mk_ac, y), 16);
        System.arraycopy(Hsm.ecb(true, mk_ac, y_inv), 0, card_key, 8, 8);
        if (!"1".equals(field(FieldName.SCHEME_ID)))
        {
            return card_key;
        }
        byte[] atc = field(FieldName.ATC).getBytes("ISO-8859-1");
        byte[] un = field(FieldName.UN).getBytes("ISO-8859-1");
        byte[] r = { atc[0], atc[1], (byte) 0xF0, 0, un[0], un[1], un[2], un[3] };
        byte[] sk = java.util.Arrays.copyOf(Hsm.ecb(true, card_key, r), 16);
        r[2] = 0x0F;
        System.arraycopy(Hsm.ecb(true, card_key, r), 0, sk, 8, 8);
        return sk;
    }

    // ---- commands -----------------------------------------------------------------------------------

    /** Fills the response fields of the command and returns its error code. */
    private String run(String cmd) throws Exception
    {
        String lmk_scheme = field(FieldName.KEY_SCHEME_LMK);
        String zmk_scheme = field(FieldName.KEY_SCHEME_ZMK);
        byte[] k;
        String pin;
        switch (cmd)
        {
            case "NO": // status
                return "00";
            case "NC": // diagnostics: LMK check value and firmware number
                put(FieldName.GENERIC_BODY, Hsm.checkValue(Hsm.LMK) + "0007-E000");
                return "00";
            case "A0": // generate a key, and in mode 1 also under a ZMK
                k = Hsm.newKey(newLength(lmk_scheme));
                put(FieldName.KEY_UNDER_LMK, field(k, Hsm.LMK, lmk_scheme));
                if ("1".equals(field(FieldName.MODE)))
                {
                    put(FieldName.KEY_UNDER_ZMK_A1, field(k, clear(field(FieldName.ZMK)), zmk_scheme));
                }
                put(FieldName.KEY_CHECK_VALUE, Hsm.checkValue(k).substring(0, 6));
                return "00";
            case "A6": // import a key from under a ZMK
                k = clear(field(FieldName.KEY_UNDER_ZMK), clear(field(FieldName.ZMK)));
                put(FieldName.KEY_UNDER_LMK, field(k, Hsm.LMK, lmk_scheme));
                put(FieldName.KEY_CHECK_VALUE, Hsm.checkValue(k).substring(0, 6));
                return "00";
            case "A8": // export a key under a ZMK
                k = clear(field(FieldName.KEY_UNDER_LMK));
                put(FieldName.KEY_UNDER_ZMK, field(k, clear(field(FieldName.ZMK)), zmk_scheme));
                put(FieldName.KEY_CHECK_VALUE, Hsm.checkValue(k).substring(0, 6));
                return "00";
            case "BU": // key check value; the key length flag (0, 1, 2) gives the length of a key without scheme
            {
                int at = RG7000Msg.getMsgHeaderLength() + 2 + 2;
                int hex = 16 * (raw.charAt(at) - '0' + 1);
                String key = raw.substring(at + 1, at + 1 + hex + (Character.digit(raw.charAt(at + 1), 16) < 0 ? 1 : 0));
                String[] rest = raw.substring(at + 1 + key.length()).split(";");
                String cv = Hsm.checkValue(clear(key));
                put(FieldName.KEY_CHECK_VALUE, rest.length > 2 && rest[2].endsWith("1") ? cv.substring(0, 6) : cv);
                return "00";
            }
            case "BW": // translate from the old to the new LMK: one LMK here, the key stays
                put(FieldName.KEY, field(FieldName.KEY));
                return "00";
            case "BM": // load the excluded PIN table
                return "00";
            case "BY": // ZMK from under a ZMK to under the LMK
                k = clear(field(FieldName.ZMK), clear(field(FieldName.ZMKI)));
                put(FieldName.ZMK, field(k, Hsm.LMK, lmk_scheme));
                put(FieldName.KEY_CHECK_VALUE, kcv(k));
                return "00";
            case "IA": // generate a ZPK
                k = Hsm.newKey(newLength(lmk_scheme));
                put(FieldName.ZPK_UNDER_ZMK, field(k, clear(field(FieldName.ZMK)), zmk_scheme));
                put(FieldName.ZPK_UNDER_LMK, field(k, Hsm.LMK, lmk_scheme));
                put(FieldName.CHECK_VALUE, kcv(k));
                return "00";
            case "FA": // ZPK from under a ZMK to under the LMK
                k = clear(field(FieldName.ZPK), clear(field(FieldName.ZMK)));
                put(FieldName.ZPK, field(k, Hsm.LMK, lmk_scheme));
                put(FieldName.KEY_CHECK_VALUE, kcv(k));
                return "00";
            case "GC": // ZPK from under the LMK to under a ZMK
                k = clear(field(FieldName.ZPK));
                put(FieldName.ZPK, field(k, clear(field(FieldName.ZMK)), zmk_scheme));
                put(FieldName.KEY_CHECK_VALUE, kcv(k));
                return "00";
            case "FC": // TMK, TPK or PVK from under a ZMK to under the LMK
                k = clear(field(FieldName.TMK_TPK_PVK), clear(field(FieldName.ZMK)));
                put(FieldName.TMK_TPK_PVK, field(k, Hsm.LMK, lmk_scheme));
                put(FieldName.KEY_CHECK_VALUE, kcv(k));
                return "00";
            case "FE": // TMK, TPK or PVK from under the LMK to under a ZMK
                k = clear(field(FieldName.TMK_TPK_PVK));
                put(FieldName.TMK_TPK_PVK, field(k, clear(field(FieldName.ZMK)), zmk_scheme));
                put(FieldName.KEY_CHECK_VALUE, kcv(k));
                return "00";
            case "FI": // generate a ZEK or ZAK
                k = Hsm.newKey(newLength(lmk_scheme));
                put(FieldName.ZAK_FOR_TRANSMISSION, field(k, clear(field(FieldName.ZMK)), zmk_scheme));
                put(FieldName.ZAK_FOR_STORAGE, field(k, Hsm.LMK, lmk_scheme));
                put(FieldName.CHECK_VALUE, kcv(k));
                return "00";
            case "FK": // ZEK/ZAK from under a ZMK to under the LMK
                k = clear(field(FieldName.ZAK), clear(field(FieldName.ZMK)));
                put(FieldName.ZAK, field(k, Hsm.LMK, lmk_scheme));
                put(FieldName.CHECK_VALUE, kcv(k));
                return "00";
            case "FM": // ZEK/ZAK from under the LMK to under a ZMK
                k = clear(field(FieldName.ZAK));
                put(FieldName.ZAK, field(k, clear(field(FieldName.ZMK)), zmk_scheme));
                put(FieldName.CHECK_VALUE, kcv(k));
                return "00";
            case "MI": // TAK from under a ZMK to under the LMK
                k = clear(field(FieldName.TAK), clear(field(FieldName.ZMK)));
                put(FieldName.TAK, field(k, Hsm.LMK, lmk_scheme));
                put(FieldName.KEY_CHECK_VALUE, kcv(k));
                return "00";
            case "MG": // TAK from under the LMK to under a ZMK
                k = clear(field(FieldName.TAK));
                put(FieldName.TAK, field(k, clear(field(FieldName.ZMK)), zmk_scheme));
                put(FieldName.KEY_CHECK_VALUE, kcv(k));
                return "00";
            case "AG": // TAK from under the LMK to under a TMK
                k = clear(field(FieldName.TAK));
                put(FieldName.TAK, field(k, clear(field(FieldName.TMK)), field(FieldName.KEY_SCHEME_TMK)));
                return "00";
            case "AE": // TMK, TPK or PVK from under the LMK to under the current TMK
                k = clear(field(FieldName.STORED_TMK_TPK_PVK));
                put(FieldName.STORED_KEY_UNDER_THE_CURRENT_KEY,
                    field(k, clear(field(FieldName.CURRENT_TMK_TPK_PVK)), field(FieldName.KEY_SCHEME_TMK)));
                return "00";
            case "HA": // generate a TAK
                k = Hsm.newKey(newLength(lmk_scheme));
                put(FieldName.TAK_UNDER_TMK, field(k, clear(field(FieldName.TMK)), field(FieldName.KEY_SCHEME_TMK)));
                put(FieldName.TAK_UNDER_LMK, field(k, Hsm.LMK, lmk_scheme));
                return "00";
            case "HC": // generate a TMK, TPK or PVK
                k = Hsm.newKey(newLength(lmk_scheme));
                put(FieldName.NEW_KEY_UNDER_THE_CURRENT_KEY,
                    field(k, clear(field(FieldName.CURRENT_TMK_TPK_PVK)), field(FieldName.KEY_SCHEME_TMK)));
                put(FieldName.NEW_KEY_UNDER_LMK, field(k, Hsm.LMK, lmk_scheme));
                return "00";
            case "AS": // generate a CVK pair
            {
                byte[] a = Hsm.newKey(8);
                byte[] b = Hsm.newKey(8);
                put(FieldName.CVK_AB, Hsm.hex(Hsm.ecb(true, Hsm.LMK, a)) + Hsm.hex(Hsm.ecb(true, Hsm.LMK, b)));
                put(FieldName.CVK_A_CHECK_VALUE, Hsm.checkValue(a).substring(0, 6));
                put(FieldName.CVK_B_CHECK_VALUE, Hsm.checkValue(b).substring(0, 6));
                return "00";
            }
            case "AU": // CVK pair from under the LMK to under a ZMK
                k = clear(field(FieldName.CVK_AB));
                put(FieldName.CVK_AB, field(k, clear(field(FieldName.ZMK)), zmk_scheme));
                put(FieldName.KEY_CHECK_VALUE, kcv(k));
                return "00";
            case "AW": // CVK pair from under a ZMK to under the LMK
                k = clear(field(FieldName.CVK_AB), clear(field(FieldName.ZMK)));
                put(FieldName.CVK_AB, field(k, Hsm.LMK, lmk_scheme));
                put(FieldName.KEY_CHECK_VALUE, kcv(k));
                return "00";
            case "BI": // generate a BDK
                put(FieldName.BDK, field(Hsm.newKey(16), Hsm.LMK, "U"));
                return "00";
            case "DW": // BDK from under a ZMK to under the LMK
                k = clear(field(FieldName.BDK), clear(field(FieldName.ZMK)));
                put(FieldName.BDK, field(k, Hsm.LMK, lmk_scheme));
                put(FieldName.KEY_CHECK_VALUE, kcv(k));
                return "00";
            case "DY": // BDK from under the LMK to under a ZMK
                k = clear(field(FieldName.BDK));
                put(FieldName.BDK, field(k, clear(field(FieldName.ZMK)), zmk_scheme));
                put(FieldName.KEY_CHECK_VALUE, kcv(k));
                return "00";
            case "CA": // translate a PIN block from a TPK to a ZPK
            case "CC": // translate a PIN block from a ZPK to a ZPK
            {
                byte[] src = clear(field("CA".equals(cmd) ? FieldName.SOURCE_TPK : FieldName.SOURCE_ZPK));
                pin = pinFromBlock(src, field(FieldName.SOURCE_PIN_BLOCK), field(FieldName.SOURCE_PIN_BLOCK_FORMAT));
                if (pin == null)
                {
                    return "20";
                }
                String dst_format = field(FieldName.DESTINATION_PIN_BLOCK_FORMAT);
                put(FieldName.PIN_LENGTH, (pin.length() < 10 ? "0" : "") + pin.length());
                put(FieldName.DESTINATION_PIN_BLOCK, Hsm.hex(Hsm.ecb(true, clear(field(FieldName.DESTINATION_ZPK)),
                    Hsm.pinBlock(pin, dst_format, pan12()))));
                put(FieldName.DESTINATION_PIN_BLOCK_FORMAT, dst_format);
                return "00";
            }
            case "CI": // translate a DUKPT PIN block (ANSI X9.24, TDES derivation) to a ZPK
            case "G0":
            {
                String ksn = field(FieldName.KEY_SERIAL_NUMBER);
                ksn = "FFFFFFFFFFFFFFFFFFFF".substring(Math.min(ksn.length(), 20)) + ksn;
                byte[] pin_key = Hsm.dukptPinKey(clear(field(FieldName.BDK)), Hsm.hex(ksn.substring(ksn.length() - 20)));
                String src_format = "G0".equals(cmd) ? field(FieldName.SOURCE_PIN_BLOCK_FORMAT) : "01";
                pin = Hsm.pin(Hsm.ecb(false, pin_key, Hsm.hex(field(FieldName.SOURCE_ENCRYPTED_BLOCK))), src_format, pan12());
                if (pin == null)
                {
                    return "20";
                }
                String dst_format = field(FieldName.DESTINATION_PIN_BLOCK_FORMAT);
                put(FieldName.PIN_LENGTH, (pin.length() < 10 ? "0" : "") + pin.length());
                put(FieldName.ENCRYPTED_PIN, Hsm.hex(Hsm.ecb(true, clear(field(FieldName.ZPK)), Hsm.pinBlock(pin, dst_format, pan12()))));
                put(FieldName.DESTINATION_PIN_BLOCK_FORMAT, dst_format);
                return "00";
            }
            case "JA": // generate a random PIN
            {
                int len = Integer.parseInt(field(FieldName.PIN_LENGTH));
                StringBuilder p = new StringBuilder();
                for (byte b : Hsm.newKey(len))
                {
                    p.append((char) ('0' + (b & 0xFF) % 10));
                }
                put(FieldName.PIN, pinUnderLmk(p.toString(), pan12()));
                return "00";
            }
            case "JC": // PIN block under a TPK to PIN under the LMK
            case "JE": // PIN block under a ZPK to PIN under the LMK
                pin = pinFromBlock(clear(field("JC".equals(cmd) ? FieldName.SOURCE_TPK : FieldName.SOURCE_ZPK)),
                    field(FieldName.PIN_BLOCK), field(FieldName.PIN_BLOCK_FORMAT_CODE));
                if (pin == null)
                {
                    return "20";
                }
                put(FieldName.PIN, pinUnderLmk(pin, pan12()));
                return "00";
            case "JG": // PIN under the LMK to a PIN block under a ZPK
                put(FieldName.PIN_BLOCK, Hsm.hex(Hsm.ecb(true, clear(field(FieldName.DESTINATION_ZPK)),
                    Hsm.pinBlock(clearPin(field(FieldName.PIN), pan12()), field(FieldName.PIN_BLOCK_FORMAT_CODE), pan12()))));
                return "00";
            case "NG": // decrypt a PIN under the LMK
                put(FieldName.CLEAR_PIN, (clearPin(field(FieldName.PIN), pan12()) + "FFFFFFFFFFFF").substring(0, 12));
                put(FieldName.REFERENCE_NUMBER, String.format("%012d", System.currentTimeMillis() % 1000000000000L));
                return "00";
            case "DE": // IBM PIN offset of a PIN under the LMK
                pin = clearPin(field(FieldName.PIN), pan12());
                put(FieldName.OFFSET, offset(pin, naturalPin(clear(field(FieldName.PVK)), pin.length())));
                return "00";
            case "EE": // derive a PIN from an IBM offset
            {
                int len = Integer.parseInt(field(FieldName.CHECK_LENGTH));
                String natural = naturalPin(clear(field(FieldName.PVK)), len);
                String o = field(FieldName.OFFSET);
                StringBuilder p = new StringBuilder();
                for (int i = 0; i < len; i++)
                {
                    p.append((char) ('0' + (natural.charAt(i) - '0' + o.charAt(i) - '0') % 10));
                }
                put(FieldName.PIN, pinUnderLmk(p.toString(), pan12()));
                return "00";
            }
            case "DA": // verify a terminal PIN, IBM method
            case "EA": // verify an interchange PIN, IBM method
            {
                pin = pinFromBlock(clear(field("DA".equals(cmd) ? FieldName.TPK : FieldName.ZPK)),
                    field(FieldName.PIN_BLOCK), field(FieldName.PIN_BLOCK_FORMAT_CODE));
                if (pin == null)
                {
                    return "20";
                }
                int len = Integer.parseInt(field(FieldName.CHECK_LENGTH));
                String o = offset(pin, naturalPin(clear(field(FieldName.PVK)), pin.length()));
                return o.substring(0, len).equals(field(FieldName.OFFSET).substring(0, len)) ? "00" : "01";
            }
            case "DG": // VISA PVV of a PIN under the LMK
                put(FieldName.PVV, pvv(clear(field(FieldName.PVK_PAIR)), clearPin(field(FieldName.PIN), pan12())));
                return "00";
            case "DC": // verify a terminal PIN, VISA method
            case "EC": // verify an interchange PIN, VISA method
                pin = pinFromBlock(clear(field("DC".equals(cmd) ? FieldName.TPK : FieldName.ZPK)),
                    field(FieldName.PIN_BLOCK), field(FieldName.PIN_BLOCK_FORMAT_CODE));
                if (pin == null)
                {
                    return "20";
                }
                return pvv(clear(field(FieldName.PVK_PAIR)), pin).equals(field(FieldName.PVV)) ? "00" : "01";
            case "CW": // generate a VISA CVV
                put(FieldName.CVV, cvv(clear(field(FieldName.CVK_AB))));
                return "00";
            case "CY": // verify a VISA CVV
                return cvv(clear(field(FieldName.CVK_AB))).equals(field(FieldName.CVV)) ? "00" : "01";
            case "MA": // MAC (ANSI X9.9 / X9.19) of the data under a TAK: all of it up to the end delimiter, a ';' too
            {
                int at = RG7000Msg.getMsgHeaderLength() + 2 + field(FieldName.TAK).length();
                int end = raw.indexOf(0x19, at);
                put(FieldName.MAC, Hsm.hex(Hsm.mac(clear(field(FieldName.TAK)), null,
                    raw.substring(at, end < 0 ? raw.length() : end).getBytes("ISO-8859-1"), true)).substring(0, 8));
                return "00";
            }
            case "MQ": // MAC of a large message under a ZAK, in blocks
            case "MS": // ANSI X9.19 MAC under a TAK or ZAK, in blocks
            {
                String nr = field(FieldName.MESSAGE_BLOCK_NUMBER);
                String iv = field(FieldName.IV);
                byte[] data = field(FieldName.MESSAGE_BLOCK).getBytes("ISO-8859-1");
                if ("MS".equals(cmd) && "1".equals(field(FieldName.MESSAGE_TYPE)))
                {
                    data = Hsm.hex(new String(data, "ISO-8859-1"));
                }
                boolean last = "0".equals(nr) || "3".equals(nr);
                k = clear(field("MQ".equals(cmd) ? FieldName.ZAK : FieldName.KEY));
                put(FieldName.MAB, Hsm.hex(Hsm.mac(k, iv == null ? null : Hsm.hex(iv), data, last)));
                return "00";
            }
            case "RM": // RTKS: verify an administration request, whose last 8 characters are its MAC
            {
                // The stand-in MACs RTKS requests under the terminal key register itself (ANSI X9.9);
                // the residue is the half of the MAC that is not sent.
                String text = rtksText();
                String m = Hsm.hex(Hsm.mac(clear(field(FieldName.TERMINAL_KEY_REGISTER)), null,
                    text.substring(0, text.length() - 8).getBytes("ISO-8859-1"), true));
                if (!m.substring(0, 8).equals(text.substring(text.length() - 8)))
                {
                    return "01";
                }
                put(FieldName.MAC_RESIDUE, m.substring(8));
                return "00";
            }
            case "RO": // RTKS: MAC a transaction response from the card issuer
            {
                // The response key: the authorisation parameter (under the ZPK, or the LMK with flag L)
                // encrypted under the key register; its MAC covers the request's residue and the text.
                byte[] ap_key = "L".equals(field(FieldName.LMK_FLAG)) ? Hsm.LMK : clear(field(FieldName.ZPK_OR_FLAG));
                k = Hsm.ecb(true, clear(field(FieldName.TERMINAL_KEY_REGISTER)), Hsm.ecb(false, ap_key, Hsm.hex(field(FieldName.AUTH_PARA))));
                String m = Hsm.hex(Hsm.mac(k, null, (field(FieldName.MAC_RESIDUE) + rtksText()).getBytes("ISO-8859-1"), true));
                put(FieldName.MAC_RESIDUE, m.substring(8));
                put(FieldName.MAC, m.substring(0, 8));
                return "00";
            }
            case "KQ": // EMV ARQC verification (mode 0), and ARPC generation (mode 1 with it, mode 2 alone)
            {
                byte[] sk = emvSessionKey(clear(field(FieldName.MK_AC)));
                byte[] arqc = field(FieldName.ARQC_TC_AAC).getBytes("ISO-8859-1");
                String mode = field(FieldName.MODE_FLAG);
                if (!"2".equals(mode)
                    && !java.util.Arrays.equals(arqc, Hsm.mac(sk, null, field(FieldName.TRANSACTION_DATA).getBytes("ISO-8859-1"), true)))
                {
                    return "01";
                }
                if (!"0".equals(mode))
                {
                    byte[] arc = java.util.Arrays.copyOf(field(FieldName.ARC).getBytes("ISO-8859-1"), 8);
                    for (int i = 0; i < 8; i++)
                    {
                        arc[i] ^= arqc[i];
                    }
                    put(FieldName.ARPC, new String(Hsm.ecb(true, sk, arc), "ISO-8859-1"));
                }
                return "00";
            }
            default:
                System.out.println("Hsm: command " + cmd + " is not one this stand-in answers");
                return "15";
        }
    }
}
