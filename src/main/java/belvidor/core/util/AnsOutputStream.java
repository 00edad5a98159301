/*
 * Collects bytes in memory and writes a space in place of each control byte. The array form
 * rewrites the caller's array in place, and there bytes above 127 are negative and become spaces.
 */
package belvidor.core.util;

import java.io.ByteArrayOutputStream;

public class AnsOutputStream extends ByteArrayOutputStream
{
    public AnsOutputStream(int size)
    {
        super(size);
    }


    public void write(byte[] bytes, int offset, int len)
    {
        for (int i = offset; i < offset + len; i++)
        {
            if (bytes[i] < 32) bytes[i] = 32;
        }
        super.write(bytes, offset, len);
    }



    public void write(int b)
    {
        if (b > 0x20) super.write(b);
        else super.write(0x20);
    }


}
