package belvidor.core.ipc;

/**
* Implementation of {@link belvidor.core.ipc.EndpointFilterHeaderStream}
* for the Etherpad.  The header for this system is four bytes: the
* length of the data in ASCII digits.
*/
public class EndpointFilterHeaderStreamEtherPad extends EndpointFilterHeaderStream
{
	/**
	 * Header for Etherpad system is four ASCII digits representing the number of bytes
	 * to follow. 
	 * 
	 * @return the header size.
	 */
	public final int getHeaderSize()
	{
		return 4;			
	}

	/**
	 * Gets the buffer size. The buffer size is the length of the data only
	 * and should not include the length of the header.
	 * 
	 * @param header_buf the header bytes containing ASCII digits
	 * representing the length of the data packet or payload (not including the four byte header)
	 * 
	 * @return the buffer size or payload size, or 0 if the header holds a non-digit.
	 */
	public final int getBufferSize (byte header_buf[])
	{
		int nb = 0;

		for (int i = 0; i < 4; i++)
		{
			if (header_buf [i] < 0x30 || header_buf [i] > 0x39)
			{
				nb = 0;
				break;
			}

			nb *= 10;
			nb += header_buf [i] & 0x0f;	
		}

		return nb;
	}
	
	/**
	 * Creates a new 'packet' or buffer of bytes that is ready to send on 
	 * this 'stream'. The new packet will consist of the given data section
	 * and a new and correct four ASCII byte length header.
	 * 
	 * @param data the data or payload that needs to have a four byte length header,
	 * forming a 'packet' ready for queuing.
	 * 
	 * @return the complete packet ready to queue.
	 */
	public final byte[] newPacket (byte data[])
	{
		int nb = data.length;

		byte buf[] = new byte[nb + 4];

		for (int i = 3; i >= 0; i--)
		{
			buf [i] = (byte)(0x30 | (nb % 10));
			nb /= 10;
		}

		System.arraycopy (data, 0, buf, 4, data.length);

		return buf;
	}
}
