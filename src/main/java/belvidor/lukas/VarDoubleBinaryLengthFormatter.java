/*
 * Writes and reads a field's length as a two-byte, high-byte-first unsigned prefix. toMsg stores
 * the value and fromMsg reads it back, each returning the offset just past the two bytes that
 * getFormatLength reports, and checkLength bounds the value against the configured maximum.
 */
package belvidor.lukas;

import belvidor.core.message.ILengthFormatter;
import belvidor.core.message.Int;
import belvidor.core.message.XFormatFailure;

/**
 * Binary 2-digit length indicator
 */

public class VarDoubleBinaryLengthFormatter implements ILengthFormatter
{
	// --------------- Constructors ---------------

	public VarDoubleBinaryLengthFormatter (int max_length)
	{
		this.max_length = max_length;
	}

	// --------------- Public methods ---------------

	public boolean checkLength(int len)
	{
		// True only when len is in 0..max_length and max_length itself fits in two bytes, so a
		// max_length of 65536 or more rejects every length.
		if (len >= 0 && len <= max_length && max_length < 65536)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public String describeFormat()
	{
		return "LLVAR";
	}

	public String describeLen()
	{
		return "..65535";
	}

	public String describePacking()
	{
		return "binary";
	}

	public int fromMsg(byte[] message_buffer, int start_posn, Int len) throws XFormatFailure
	{
		// Bytes are read as unsigned values
		len.data = (message_buffer[start_posn++] & 0xFF) * 256 + (message_buffer[start_posn++] & 0xFF);

		return start_posn;
	}

	public int getFormatLength()
	{
		return 2;
	}

	public int toMsg(int len, byte[] message_buffer, int start_posn) throws XFormatFailure
	{
		// High byte first, so 300 is written as 1 then 44, the order fromMsg expects.
		message_buffer[start_posn++] = (byte)(len / 256);
		message_buffer[start_posn++] = (byte)(len % 256);

		return start_posn;
	}

	// --------------- Private data ---------------

	private int max_length = 0;
}
