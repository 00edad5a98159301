package belvidor.core.ipc;

/**
* A class for reading and parsing Belvidor headers.
* 
* Every well-formed packet using the Belvidor protocol is prefixed by a 2-byte
* buffer_size field which is the length of the message <b>excluding</b> the field-length, i.e the variable 
* buffer-size field is <b>excluded</b> from this size.
* 
* If the message is larger than 65,534 bytes the buffer_size is set to 65,535 (0xFFFF). This is an indication
* to the protocol that the header is a 6-byte header: the two 0xFF bytes are followed by
* a four-byte length.
*/
public class EndpointFilterHeaderStreamBelvidor extends EndpointFilterVariableHeaderStream
{
	private static final int SHORT_HEADER_LENGTH = 2;
	private static final int LONG_HEADER_LENGTH = 6;
	

	/**
	 * Returns <b>true</b> if the supplied buffer is FFFF. 
	 * 
	 * @param header_buf to check.
	 * 
	 * @return boolean.
	 */
	private boolean isExpectingNextHeader(byte header_buf[])
	{
		return header_buf [0] == (byte)0xFF && header_buf[1] == (byte)0xFF;
	}
	
	/**
	 * Gets the buffer size.
	 * 
	 * @param header_buf the header buffer.
	 * 
	 * @return the buffer size.
	 * 
	 * @see belvidor.core.ipc.EndpointFilterVariableHeaderStream#getFinalHeaderSize(byte[])
	 */
	public final int getBufferSize (byte header_buf[])
	{
		if (header_buf.length == SHORT_HEADER_LENGTH)
		{
			return get2byteBufferSize(header_buf);
		}
		else
		{
			return get6byteBufferSize(header_buf);
		}
	}
	
	/**
	 * Returns a new packet for the data section, prefixed by a six-byte header:
	 * two 0xFF bytes followed by the four-byte length of the data.
	 * 
	 * @param data the data for which a new packet (including header)
	 * must be returned.
	 * 
	 * @return the packet ready for sending on this 'stream'.
	 */
	private byte[] new6byteHeaderPacket (byte data[])
	{
		int len = data.length;
		
		byte buf[] = new byte[len + LONG_HEADER_LENGTH];						// Create new byte array to hold header and data
		
		buf [0] = (byte) 0xFF;													// Mark the header as extended
		buf [1] = (byte) 0xFF;													// Ditto
		buf [2] = (byte) ((len >> 24) & 0xFF);									// Set length bytes
		buf [3] = (byte) ((len >> 16) & 0xFF);									// Ditto
		buf [4] = (byte) ((len >> 8) & 0xFF);									// Ditto
		buf [5] = (byte) (len & 0xFF);											// Ditto

		System.arraycopy (data, 0, buf, LONG_HEADER_LENGTH, len);				// Copy the data to the buffer
			
		return buf;
	}

	/**
	 * Returns a new packet for the size of the data section given.
	 * The data section is data that is to be written back to the {@link Endpoint}
	 * using this 'stream'. A header of the correct length will be prefixed to the
	 * data section.
	 * 
	 * @param data the data for which a new packet (including header)
	 * must be returned.
	 * 
	 * @return the packet ready for sending on this 'stream'.
	 */
	private byte[] new2byteHeaderPacket (byte data[])
	{
		int len = data.length;
		
		byte buf[] = new byte[len + SHORT_HEADER_LENGTH];		// Create new byte array to hold header and data
		
		buf[0] = (byte)((len >> 8) & 0xFF);						// Set the length byte
		buf[1] = (byte)(len & 0xFF);							// Ditto
		
		System.arraycopy(data, 0, buf, SHORT_HEADER_LENGTH, len);	// Copy the data to the buffer
		
		return buf;
	}
	
	/**
	 * The minimum size of the header on this system is two bytes.
	 */
	public final int getInitialHeaderSize()
	{
		// The first two bytes of a Belvidor data packet represents the buffer_size header or a buffer_size extension
		//
		return SHORT_HEADER_LENGTH;
	}
	
	/**
	 * Returns the data prefixed by a two-byte header, or by a six-byte header
	 * when the data is 65,535 bytes or longer.
	 */
	public final byte[] newPacket(byte[] data)
	{
		if (data.length < 65535)
		{
			return new2byteHeaderPacket(data);
		}
		else
		{
			return new6byteHeaderPacket(data);
		}	
	}
	
	/**
	 * Gets the buffer size from the supplied header.
	 * @param header_buf the header.
	 * 
	 * @return the length contained in the header.
	 */
	private int get6byteBufferSize (byte header_buf[])
	{
		return (
			(((int)header_buf [0] & 255) << 24) |
			(((int)header_buf [1] & 255) << 16) |
			(((int)header_buf [2] & 255) << 8) | 
			((int)header_buf [3] & 255));
	}
	
	/**
	 * Gets a 2 byte buffer size from the supplied header.
	 * 
	 * @param header_buf the supplied header.
	 * 
	 * @return the int length from the header.
	 */
	private int get2byteBufferSize (byte header_buf[])
	{
		return (((int)header_buf [0] & 255) << 8) | ((int)header_buf [1] & 255);
	}
	
	/**
	 * Gets the final header size for the supplied header.
	 * 
	 * @param header_buf to be checked for the indication saying that there are more
	 * bytes to follow.
	 * 
	 * @return the size of the full header.
	 * 
	 * @see #getBufferSize(byte[])
	 */
	public final int getFinalHeaderSize (byte header_buf[])
	{
		if (isExpectingNextHeader (header_buf))
		{
			return LONG_HEADER_LENGTH;
		}
		else
		{
			return SHORT_HEADER_LENGTH;
		}
	}
}
