package belvidor.core.util.win32;

import java.io.UnsupportedEncodingException;

/**
 *
 * Win32 structure utility.
 *
 */
public class StructUtil
{

    /**
     * Writes the low 32 bits as 4 little-endian bytes. Widening to long sign-extends, but the
     * extra bits are never stored.
     */
    public static int store_int_as_POINTER(int val,byte[] buf,int offset)
    {
        return store_long_as_DWORD((long)val,buf,offset);
    }

    /**
     * Writes the source string to the buffer in UnicodeLittleUnmarked encoding.
     */
    public static int store_UnicodeString(final String s,final byte[] buf,int offset)
    {
        byte[] b = null;

        try
        {
            // UTF-16 little-endian with no byte-order mark and no terminating null, so "AB"
            // becomes 41 00 42 00, 4 bytes. If the encoding were unavailable, nothing is copied
            // and offset comes back unchanged.
            b = s.getBytes("UnicodeLittleUnmarked");
            System.arraycopy(b,0,buf,offset,b.length);
            offset += b.length;
        }
        catch (UnsupportedEncodingException e)
        {
            // This should never happen.
        }

        return offset;
    }

    private StructUtil()
    {
    }

    /**
     * Example: 0x12345678 is written as 78 56 34 12, and the offset advances by 4. Bits above 32
     * are dropped.
     */
    public static int store_long_as_DWORD(long val,byte[] buf,int offset)
    {
        /* --- We store in Little-Endian form.
         */
        buf[offset ++] = (byte)(val & 0x000000FF);
        buf[offset ++] = (byte)((val & 0x0000FF00) >> 8);
        buf[offset ++] = (byte)((val & 0x00FF0000) >> 16);
        buf[offset ++] = (byte)((val & 0xFF000000) >> 24);

        return offset;
    }

    /**
     * Writes all 8 bytes, low byte first, and advances the offset by 8.
     */
    public static int store_long_as_LARGE_INTEGER(long val,byte[] buf,int offset)
    {
        /* --- We store in Little-Endian form.
         */
        buf[offset ++] = (byte)(val & 0x00000000000000FFL);
        buf[offset ++] = (byte)((val & 0x000000000000FF00L) >> 8);
        buf[offset ++] = (byte)((val & 0x0000000000FF0000L) >> 16);
        buf[offset ++] = (byte)((val & 0x00000000FF000000L) >> 24);
        buf[offset ++] = (byte)((val & 0x000000FF00000000L) >> 32);
        buf[offset ++] = (byte)((val & 0x0000FF0000000000L) >> 40);
        buf[offset ++] = (byte)((val & 0x00FF000000000000L) >> 48);
        buf[offset ++] = (byte)((val & 0xFF00000000000000L) >> 56);

        return offset;
    }

    /**
     * Returns value if it is an multiple of eight bytes long, otherwise adds the
     * appropriate amount to make it so.
     * @param value an integer value.
     * @return an integer.
     */
    public static int adjustSizeToDWordBoundary(int value)
    {
        // Rounds up to a multiple of 8, so 13 gives 16 and 16 stays 16.
        int mod = value % 8;
        if (mod == 0)
            return value;    // Already on an boundary
        else
            return value + (8 - mod);
    }

    /**
     * Pads to the next eight byte boundary.
     *
     * offset = <b>StructUtil.padToDWordBoundary(buf3.position(),buf,offset);</b>
     * @param offset int
     * @param buf byte[]
     */
    public static int padToDWordBoundary(int size,byte[] buf,int offset)
    {
        // size decides how much padding is needed and offset decides where it goes. With size 13,
        // 3 zero bytes are written at offset and offset + 3 is returned. buf must have room for
        // them.
        int mod = size % 8;

        if (mod == 0) // Already on an 8 byte boundary
            return offset;

        // Generate an output of bytes
        int pad_count = 8 - mod;
        for (int i = 0 ; i < pad_count ; i++)
            buf[offset + i] = 0;

        return offset + pad_count;
    }

    /**
     * Store a byte array in the given buffer at the given offset.
     *
     */
    public static int store_bytes(byte[] data,byte[] buf,int offset)
    {
        System.arraycopy(data,0,buf,offset,data.length);
        return offset + data.length;
    }

    /**
     * Read in a DWORD (as a long), from a little endian format.
     * The value is assembled as an int, so it is sign-extended.
     *
     */
    public static long read_DWORD_as_long(byte[] buf,int offset)
    {
        // Example: bytes FF FF FF FF read as -1, not 4294967295.
        int out = 0;

        out = (buf[offset++] & 0xFF);
        out |= ((buf[offset++] & 0xFF) << 8);
        out |= ((buf[offset++] & 0xFF) << 16);
        out |= ((buf[offset++] & 0xFF) << 24);

        return out;
    }

    /**
     * Only the low 16 bits are written, so 0x12345 is stored as 45 23.
     */
    public static int store_int_as_WORD(int val,byte[] buf,int offset)
    {
        /* --- We store in Little-Endian form.
         */
        buf[offset ++] = (byte)(val & 0x000000FF);
        buf[offset ++] = (byte)((val & 0x0000FF00) >> 8);

        return offset;
    }
}
