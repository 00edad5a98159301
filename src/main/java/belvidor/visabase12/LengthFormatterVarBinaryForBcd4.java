/*
 * Writes and reads a one-byte binary length prefix for BCD data. The prefix byte counts packed
 * bytes, while the length exchanged with callers counts digits, at two digits per byte. toMsg
 * rounds an odd digit count up to whole bytes, and fromMsg reads the byte as unsigned and doubles
 * it. An odd length therefore comes back one larger after a round trip: 7 digits packs to 4 and
 * unpacks to 8. The constructor caps the maximum at 510 digits, and checkLength tests lengths
 * against that cap.
 */
package belvidor.visabase12;

public final class LengthFormatterVarBinaryForBcd4 implements belvidor.core.message.ILengthFormatter
{
    private int max_length;

    public final int toMsg(int length, byte[] out_msg_buf, int offset)
    {
        // Adding one before dividing rounds up: 28 digits gives 29 / 2 = 14 (0x0E), and 7 digits
        // gives 4.
        out_msg_buf[offset] = (byte)((length + 1) / 2); // ROUND UP at trim
        offset++;

        return offset;
    }

    public final int getFormatLength()
    {
        // The prefix always takes exactly one byte.
        return 1;
    }

    public LengthFormatterVarBinaryForBcd4(int max_length)
    {
        // The cap is 510 because one unsigned byte counts at most 255 bytes of two digits each.
        if (max_length > 255 * 2) 
            this.max_length = 255 * 2; 
        else                      
            this.max_length = max_length;
    }

    public final String describePacking()
    {
        return "BinaryForBcd4";
    }

    public static void main(String[] args)
    {
        System.out.println("--------- LengthFormatterVarBinary ---------");

        // With a maximum of 200, checkLength(200) passes and checkLength(201) fails, which the
        // first test checks.
        LengthFormatterVarBinaryForBcd4 form = new LengthFormatterVarBinaryForBcd4(200);
        belvidor.core.message.Field field1     = new belvidor.core.message.Field();

        byte[] in_msg                          = new byte[6];
               // Reading at offset 1: 0x0E is 14 bytes, which doubles to the expected 28 digits,
               // and the offset moves on to 2.
               in_msg    [1]                   = 0x0E;              // Add fake length binary prefix.
        int    correct_value                   = 28;
        int    correct_field_len               = 1;
        byte[] out_msg                         = new byte[6];
        // The expected packed prefix is the single character at index 1 of the input.
        String correct_out_msg_val             = belvidor.core.util.Convert.getString(in_msg).substring(1, 2);   // Convert to ASCII string.
        int    correct_offset                  = 2;

        // Test 1: Unpack
        belvidor.core.message.Int int1 = new belvidor.core.message.Int();

        int offset = form.fromMsg(in_msg, 1, int1);
        int  value     = int1.data;
        int  field_len = form.getFormatLength();

        System.out.println("TEST A                   expecting " + correct_value);

        if (value     == correct_value     &&
            offset    == correct_offset    &&
            field_len == correct_field_len &&
            form.checkLength(200)          &&
            !form.checkLength(201)         )
        {
            // Test 2: Pack
            offset = form.toMsg(value, out_msg, 1);
            // Repacking 28 must write 14 at index 1 and return offset 2, reproducing the original
            // prefix.
            String out_msg_val = (belvidor.core.util.Convert.getString(out_msg)).substring(1, 2);  // Convert to ASCII string.

            if (out_msg_val.equals(correct_out_msg_val) &&
                offset              == correct_offset     )
            {
                System.out.println("Packing: " + form.describePacking());
                System.out.println("Format: "  + form.describeFormat());
                System.out.println("Len: "     + form.describeLen());

                // The JVM passes a non-null args array on normal launch, so this waits for two
                // reads from standard input.
                if (args != null) {
                   try {
                       System.in.read();
                       }
                   catch (Throwable t) {
                       System.out.println(t.toString());
                       }
                   try {
                       System.in.read();
                       }
                   catch (Throwable t) {
                       System.out.println(t.toString());
                       }
                }
                return;
            }
            throw new RuntimeException();
        }
        // A mismatch at either the unpack or the pack stage ends in a RuntimeException with no
        // message.
        throw new RuntimeException();
    } // main()

    public final boolean checkLength(int length)
    {
        if (length > max_length)
            return false;
        return true;
    }

    public final int fromMsg(byte[] in_msg, int offset, belvidor.core.message.Int length)
    {
        // Java bytes are signed, so bytes above 127 read as negative. Adding 256 maps them back
        // into 0..255: for example -1 becomes 255, which doubles to 510 digits.
        if (in_msg[offset] < 0) // converting from unsigned
            length.data = 256 + (int)in_msg[offset];
        else                          
            length.data = (int)in_msg[offset];   

        length.data *= 2;            // DOUBLE the BCD len, two digits per byte

        offset++;

        return offset;
    }

    public final String describeFormat()
    {
        return "LVAR";
    }

    public final String describeLen()
    {
        // With a maximum of 200 this returns "..200".
        return ".." + max_length;
    }

} // class LengthFormatterVarBinaryForBcd4
