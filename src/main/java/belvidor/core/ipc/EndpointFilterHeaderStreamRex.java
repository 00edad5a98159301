package belvidor.core.ipc;

/**
* Implementation of {@link belvidor.core.ipc.EndpointFilterHeaderStream}
* for the Rex.  The header is four bytes and contains the length of the data
* in ASCII digits; the data section is padded to at least 512 bytes.
*/
public class EndpointFilterHeaderStreamRex extends EndpointFilterHeaderStream
{
	public final int getHeaderSize()
	{
		// The first four bytes of a data packet hold the data length
		//
		return 4;
	}
	
	public final int getBufferSize (byte header_buf[])
	{
		String header = new String (header_buf);
		int buffer_size = Integer.parseInt(header);

		if (buffer_size > 512)
			return buffer_size;
		else
			return 512;
	}
	
	public final byte[] newPacket (byte[] data)
	{
		int nb = data.length;

		byte buf[] = new byte[nb >= 512 ? nb + 4 : 512 + 4];

		buf [0] = (byte)('0' + ((nb / 1000) % 10));
		buf [1] = (byte)('0' + ((nb / 100) % 10));
		buf [2] = (byte)('0' + ((nb / 10) % 10));
		buf [3] = (byte)('0' + (nb % 10));

		System.arraycopy (data, 0, buf, 4, nb);

		return buf;
	}
}
