package belvidor.core.ipc;

/**
* Implementation of {@link belvidor.core.ipc.EndpointFilterHeaderStream}
* for GE over TCP (protocol 23). The header is four bytes; the first two
* contain the length of the packet excluding the header, the last two are
* zero.
*/
public class EndpointFilterHeaderStreamGE extends EndpointFilterHeaderStream
{
	public final int getHeaderSize()
	{
		return 4;
	}

	public final int getBufferSize (byte header_buf[])
	{
		return (((int)header_buf [0] & 255) << 8) | ((int)header_buf [1] & 255);
	}

	public final byte[] newPacket (byte data[])
	{
		int nb = data.length;

		byte buf[] = new byte[nb + 4];

		buf[0] = (byte)(nb / 256);
		buf[1] = (byte)(nb % 256);

		System.arraycopy (data, 0, buf, 4, nb);

		return buf;
	}
}
