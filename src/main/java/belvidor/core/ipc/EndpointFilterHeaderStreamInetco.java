package belvidor.core.ipc;

/**
* Implementation of {@link belvidor.core.ipc.EndpointFilterHeaderStream}
* for the Inetco.  The header is four bytes; the first two contain the
* length of the packet excluding the header.
*/
public class EndpointFilterHeaderStreamInetco extends EndpointFilterHeaderStream
{
	/**
	 * Header for this system is four bytes.
	 * 
	 * @return the header size.
	 */
	public final int getHeaderSize()
	{
		return 4;
	}
	
	/**
	 * The buffer size as read from this 'stream' is the first two bytes.
	 * This method only returns the size of the payload and not the header.
	 * 
	 * @param header_buf the header bytes.
	 * 
	 * @return the size of the data payload section only.
	 */
	public final int getBufferSize (byte header_buf[])
	{
		return (((int)header_buf [0] & 255) << 8) | ((int)header_buf [1] & 255);
	}
	
	/**
	 * Creates a new packet holding the given data, prefixed by a header whose
	 * size section contains the length of the data.
	 * 
	 * @param data the data that must be prefixed with a correct header.
	 * 
	 * @return the packet buffer with correct header (big endian length followed
	 * by 0x00 and a space) in the first four bytes.
	 */
	public final byte[] newPacket (byte data[])
	{
		int nb = data.length;

		byte buf[] = new byte[nb + 4];

		buf[0] = (byte)(nb / 256);
		buf[1] = (byte)(nb % 256);
		buf[2] = (byte)0;
		buf[3] = (byte)' ';

		System.arraycopy (data, 0, buf, 4, nb);

		return buf;
	}
}
