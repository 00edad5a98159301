/*
 * Stand-in for the hardware security module (a device): a plain program that answers each command the
 * project's HSM classes send with a well-formed reply computed from the request.
 *
 *   bin/run remote.Hsm [port [LMK]]
 *
 * LMK, 48 hex digits, is the local master key the device is loaded with (a fixed one when not given).
 * It listens on TCP 127.0.0.1:<port> (default 22302) and prints one line per command. Each message is
 * framed as the HSM node SAPs of protocol 0 frame it (EndpointFilterHeaderStreamBelvidor: a 2-byte
 * big-endian length, or FFFF and a 4-byte length). An RG7000 message is parsed and built with the
 * project's own RG7000Request/RG7000Response (HsmRg7000), an Atalla message <...> with its
 * AtallaRequest/AtallaResponse (HsmAtalla), a binary MCM message (one whose first 10 bytes, an RG7000
 * header and command, are not all printable) with its McmRequest/McmResponse (HsmMcm). Keys are kept as the device keeps them:
 * encrypted under a fixed local master key (LMK) with real DES/3DES from the JDK; check values, key
 * translation under a ZMK/TMK, PIN blocks, PIN offsets, PVVs, CVVs and MACs are computed for real with
 * the clear keys, so a key made here is the one every later command uses.
 */
package remote;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.HexFormat;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Hsm
{
    /** The device's local master key (triple length); keys "under LMK" are encrypted with it. */
    static byte[] LMK = hex("0123456789ABCDEFFEDCBA98765432108967452301EFCDAB");

    private static final SecureRandom random = new SecureRandom();

    public static void main(String[] args) throws Exception
    {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 22302;
        if (args.length > 1)
        {
            LMK = hex(args[1]);
        }
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        System.out.println("Hsm: RG7000 listening on 127.0.0.1:" + port + ", LMK check value " + checkValue(LMK).substring(0, 6));
        while (true)
        {
            Socket s = server.accept();
            Thread t = new Thread(() -> serve(s), "Hsm " + s.getPort());
            t.setDaemon(true);
            t.start();
        }
    }

    private static void serve(Socket s)
    {
        try (s)
        {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            while (true)
            {
                int len = in.readUnsignedShort();
                if (len == 0xFFFF)
                {
                    len = in.readInt();
                }
                byte[] req = new byte[len];
                in.readFully(req);
                byte[] rsp = req.length > 0 && req[0] == '<' ? HsmAtalla.answer(req)
                    : printable(req).startsWith(new String(req, 0, Math.min(req.length, 10), "ISO-8859-1")) ? HsmRg7000.answer(req)
                    : HsmMcm.answer(req);
                System.out.println("Hsm: " + printable(req) + " -> " + printable(rsp));
                byte[] framed = new byte[rsp.length + 2];
                framed[0] = (byte) (rsp.length >>> 8);
                framed[1] = (byte) rsp.length;
                System.arraycopy(rsp, 0, framed, 2, rsp.length);
                out.write(framed);
                out.flush();
            }
        }
        catch (EOFException e)
        {
            // the client closed the connection
        }
        catch (Exception e)
        {
            System.out.println("Hsm: connection ended: " + e);
        }
    }

    private static String printable(byte[] b)
    {
        StringBuilder sb = new StringBuilder();
        for (byte c : b)
        {
            sb.append(c >= 32 && c < 127 ? (char) c : '.');
        }
        return sb.toString();
    }

    // ---- DES/3DES on the JDK -------------------------------------------------------------------------

    static byte[] hex(String s)
    {
        return HexFormat.of().parseHex(s);
    }

    static String hex(byte[] b)
    {
        return HexFormat.of().withUpperCase().formatHex(b);
    }

    /** ECB over whole blocks with a single (8), double (16) or triple (24) length key. */
    static byte[] ecb(boolean encrypt, byte[] key, byte[] data)
    {
        try
        {
            byte[] k24 = new byte[24];
            System.arraycopy(key, 0, k24, 0, key.length);
            if (key.length == 8)
            {
                System.arraycopy(key, 0, k24, 8, 8);
            }
            if (key.length <= 16)
            {
                System.arraycopy(key, 0, k24, 16, 8);
            }
            Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
            c.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(k24, "DESede"));
            return c.doFinal(data);
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }

    /** A new random key of the given length in bytes, each byte of odd parity. */
    static byte[] newKey(int length)
    {
        byte[] k = new byte[length];
        random.nextBytes(k);
        for (int i = 0; i < k.length; i++)
        {
            k[i] = (byte) ((k[i] & 0xFE) | (Integer.bitCount(k[i] & 0xFE) % 2 == 0 ? 1 : 0));
        }
        return k;
    }

    /** The check value: eight zero bytes encrypted under the key, as 16 hex digits. */
    static String checkValue(byte[] key)
    {
        return hex(ecb(true, key, new byte[8]));
    }

    /**
     * The ANSI X9.9 MAC (single DES CBC, zero IV unless given, data padded with zeros) of data; for a
     * double or triple key, the last block is finished as X9.19 (decrypt under K2, encrypt under K1).
     * With last false the CBC residue is returned without the X9.19 finish, for multi-part MACs.
     */
    static byte[] mac(byte[] key, byte[] iv, byte[] data, boolean last)
    {
        byte[] k1 = java.util.Arrays.copyOf(key, 8);
        byte[] r = iv == null ? new byte[8] : iv.clone();
        int n = (data.length + 7) / 8 * 8;
        byte[] padded = java.util.Arrays.copyOf(data, n);
        for (int i = 0; i < n; i += 8)
        {
            for (int j = 0; j < 8; j++)
            {
                r[j] ^= padded[i + j];
            }
            r = ecb(true, k1, r);
        }
        if (last && key.length > 8)
        {
            r = ecb(false, java.util.Arrays.copyOfRange(key, 8, 16), r);
            r = ecb(true, k1, r);
        }
        return r;
    }

    /** The digits of s, then its hex letters A-F as 0-5, the way the card schemes decimalise. */
    static String decimalise(String s)
    {
        StringBuilder d = new StringBuilder();
        for (char c : s.toCharArray())
        {
            if (Character.isDigit(c))
            {
                d.append(c);
            }
        }
        for (char c : s.toCharArray())
        {
            if (!Character.isDigit(c))
            {
                d.append((char) ('0' + c - 'A'));
            }
        }
        return d.toString();
    }

    // ---- PIN blocks ---------------------------------------------------------------------------------

    /**
     * The clear PIN block of a PIN, in the format code the RG7000 names: 01 ISO 9564 format 0 (ANSI
     * X9.8, PIN XOR PAN), 03 PIN padded with F (IBM 3624/OEM), 05 ISO 9564 format 1 (random filler).
     */
    static byte[] pinBlock(String pin, String format, String pan12)
    {
        if ("03".equals(format))
        {
            return hex((pin + "FFFFFFFFFFFFFFFF").substring(0, 16));
        }
        if ("05".equals(format))
        {
            String filler = hex(newKey(8));
            return hex(("1" + pin.length() + pin + filler).substring(0, 16));
        }
        byte[] p = hex(("0" + pin.length() + pin + "FFFFFFFFFFFFFFFF").substring(0, 16));
        byte[] a = hex("0000" + pan12);
        for (int i = 0; i < 8; i++)
        {
            p[i] ^= a[i];
        }
        return p;
    }

    /** The PIN in a clear PIN block of the given format code; null if the block is not one. */
    static String pin(byte[] block, String format, String pan12)
    {
        String b;
        if ("03".equals(format))
        {
            b = hex(block);
            int end = b.indexOf('F');
            return end < 4 ? null : b.substring(0, end);
        }
        if ("05".equals(format))
        {
            b = hex(block);
        }
        else
        {
            byte[] a = hex("0000" + pan12);
            byte[] p = block.clone();
            for (int i = 0; i < 8; i++)
            {
                p[i] ^= a[i];
            }
            b = hex(p);
        }
        int len = Character.digit(b.charAt(1), 16);
        if (len < 4 || len > 12 || !b.substring(2, 2 + len).matches("[0-9]+"))
        {
            return null;
        }
        return b.substring(2, 2 + len);
    }
}
