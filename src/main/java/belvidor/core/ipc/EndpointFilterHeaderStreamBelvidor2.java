package belvidor.core.ipc;

public class EndpointFilterHeaderStreamBelvidor2 extends EndpointFilterHeaderStream
{
	public final int getHeaderSize()
	{
		// The first two bytes of a data packet hold the length
		//
		return 2;
	}
	
	public final int getBufferSize (byte header_buf[])
	{
		// get the buffer length
		int len = (((int)header_buf [0] & 255) << 8) | ((int)header_buf [1] & 255);	// Get buffer length

		return len - 2; // the length includes the two header bytes
	}
	
	public final byte[] newPacket(byte[] data)
	{
		// We create a new 'buf' variable since we will prefix the header to the data
		int len = data.length + 2;											// Add 2 bytes for the header length field
		byte buf[] = new byte[len];		// Create new byte array to hold header and data
		buf[0] = (byte)((len >> 8) & 255);									// Set the length byte
		buf[1] = (byte)(len & 255);											// Ditto
		System.arraycopy(data, 0, buf, 2, len - 2);							// Copy the data to the buffer
		return buf;	
	}
}
