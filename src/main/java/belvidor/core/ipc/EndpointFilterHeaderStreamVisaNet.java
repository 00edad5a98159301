package belvidor.core.ipc;

/**
* Implementation of {@link belvidor.core.ipc.EndpointFilterHeaderStream}
* for the VisaNet. The header size is four bytes; the first two contain the
* length of the packet excluding the header.
*/
public class EndpointFilterHeaderStreamVisaNet extends EndpointFilterHeaderStream
{
	public final int getHeaderSize()
	{
		return 4;			// The first two bytes of the header hold the length
	}
	/**
	 * The buffer size on this 'stream' is the first two bytes.  This method
	 * only returns the length of the data after the header and not the length 
	 * of the header.
	 * 
	 * @param header_buf
	 * 
	 * @return int the buffer size.
	 */
	public final int getBufferSize (byte header_buf[])
	{
		return (((int)header_buf [0] & 255) << 8) | ((int)header_buf [1] & 255);
	}
	/**
	 * Returns a new packet buffer.  The data is copied into a new buffer
	 * complete with header.
	 * 
	 * @param data the data that needs to be prepared as a packet before 
	 * it can be sent on this 'stream'.
	 * @return the prepared packet.
	 */
	public final byte[] newPacket(byte[] data)
	{
		int nb = data.length;

		byte buf[] = new byte[nb + 4];

		buf[0] = (byte)(nb / 256);
		buf[1] = (byte)(nb % 256);
		buf[2] = (byte)0;
		buf[3] = (byte)0;

		System.arraycopy (data, 0, buf, 4, nb);

		return buf;
	}

}
