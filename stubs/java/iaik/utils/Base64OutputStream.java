/*
 * Stand-in for iaik.utils.Base64OutputStream of the commercial IAIK-JCE library (not on Maven Central):
 * writes the bytes given to it as Base64 text in lines of 64 characters. flush() writes the last, short
 * group with its padding.
 */
package iaik.utils;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Base64;

public class Base64OutputStream extends FilterOutputStream
{
	private final byte[] group = new byte[3];
	private int group_length;
	private int line_length;

	public Base64OutputStream(OutputStream out)
	{
		super(out);
	}

	public void write(int b) throws IOException
	{
		group[group_length++] = (byte) b;
		if (group_length == group.length)
			writeGroup();
	}

	public void write(byte[] data, int offset, int length) throws IOException
	{
		for (int i = 0; i < length; i++)
			write(data[offset + i]);
	}

	public void flush() throws IOException
	{
		if (group_length > 0)
			writeGroup();
		out.flush();
	}

	private void writeGroup() throws IOException
	{
		if (line_length == 64)
		{
			out.write("\r\n".getBytes());
			line_length = 0;
		}
		out.write(Base64.getEncoder().encode(Arrays.copyOf(group, group_length)));
		line_length += 4;
		group_length = 0;
	}
}
