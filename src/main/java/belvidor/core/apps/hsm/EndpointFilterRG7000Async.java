package belvidor.core.apps.hsm;

import belvidor.core.ipc.EndpointFilterHeaderStream;
import belvidor.core.util.Convert;

/**
 * RG7000 asynchronous end-point filter. Frames messages as STX, a 2-byte length,
 * the data, an LRC and ETX.
 */
public class EndpointFilterRG7000Async
	extends EndpointFilterHeaderStream
{
  private static final byte STX = '\u0002'; 
  private static final byte ETX = '\u0003'; 

	public EndpointFilterRG7000Async()
	{
	}

	public final int getHeaderSize()
	{
		return 3;
	}

	public final int getBufferSize(byte[] header_buf)
	{
		int len = ((header_buf[1] & 0xFF) << 8) | (header_buf[2] & 0xFF);
		return len + 2;
	}

	public final byte[] newPacket(byte[] data)
	{
		int len = data.length;
		byte[] buf = new byte[len + 5];
		buf[0] = STX;
		buf[1] = (byte)((len >> 8) & 0xFF);
		buf[2] = (byte)(len & 0xFF);
		System.arraycopy(data, 0, buf, 3, len);
		buf[3 + len] = calcLRC(buf, 3, len + 3);
		buf[4 + len] = ETX;
		return buf;
	}

	public final byte[] completeDataEvent(byte[] header_buf, byte[] data)
	{
		// strip the LRC and ETX (off the stream buffer) copy it into the queue buffer
		byte[] new_data = Convert.getData(data, 0, data.length-2);

		return new_data;
	}

	public static byte calcLRC(byte[] data, int offset, int endpos)
	{
		byte lrc = 0;
		while (offset < endpos)
			lrc ^= data[offset++];

		return lrc;
	}
}
