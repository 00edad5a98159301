/*
 * Part of the stand-in remote remote.Host: the base of its wire formats (framing, messages).
 */
package remote;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import belvidor.core.message.bitmap.Iso8583;

/**
 * Stand-in remotes: one wire format of remote.Host (the card network or host computer at the far end
 * of an interchange driver). A subclass named "remote." + name + "Wire" decodes and encodes with the
 * driver's own message class and builds the messages the network sends. Framing here is the node SAP's
 * protocol 0: a 2-byte big-endian length, or 0xFFFF and a 4-byte length for large messages.
 */
public abstract class AWire
{
	/** What remote.Host decided for a request; a wire maps it to its own response code. */
	public static class Outcome
	{
		public static final int APPROVED			= 0;
		public static final int INSUFFICIENT_FUNDS	= 1;
		public static final int INVALID_CARD		= 2;
	}

	/** The name=value options of the command line that remote.Host does not read itself. */
	protected Properties options = new Properties();

	public void putOption(String name, String value)
	{
		options.setProperty(name, value);
	}

	/** The message of one frame, or null at the end of the stream. */
	public Iso8583 read(InputStream in) throws Exception
	{
		DataInputStream data_in = new DataInputStream(in);
		int length;
		try
		{
			length = data_in.readUnsignedShort();
		}
		catch (EOFException e)
		{
			return null;
		}
		if (length == 0xFFFF)
		{
			length = data_in.readInt();
		}
		byte[] data = new byte[length];
		data_in.readFully(data);
		return decode(data);
	}

	public void write(OutputStream out, Iso8583 msg) throws Exception
	{
		byte[] data = msg.toMsg();
		if (data.length < 0xFFFF)
		{
			out.write(new byte[] { (byte)(data.length >> 8), (byte)data.length });
		}
		else
		{
			out.write(new byte[] { (byte)0xFF, (byte)0xFF, (byte)(data.length >> 24), (byte)(data.length >> 16),
				(byte)(data.length >> 8), (byte)data.length });
		}
		out.write(data);
		out.flush();
	}

	protected abstract Iso8583 decode(byte[] data) throws Exception;

	/** The sign-on request the network sends once connected, or null if it sends none. */
	public abstract Iso8583 newSignOn() throws Exception;

	/**
	 * A request of the command line. A reversal or advice refers to the request sent before it
	 * (previous_request and its answer previous_response; both null if there was none).
	 */
	public abstract Iso8583 newRequest(int msg_type, String pan, long amount, Iso8583 previous_request,
		Iso8583 previous_response) throws Exception;

	/** The answer to a request: its response type, the fields the protocol echoes, the outcome's code. */
	public abstract Iso8583 newResponse(Iso8583 request, int outcome) throws Exception;

	/** A request the network sends on its own after answering this one (e.g. a new key asked for), or null. */
	public Iso8583 newRequestAfter(Iso8583 request) throws Exception
	{
		return null;
	}

	/** Network management: sign-on, echo and key exchange messages. */
	public boolean isNetworkManagement(Iso8583 msg)
	{
		return msg.getMsgClass() == 8;
	}

	/** The PAN of field 2, else of track 2 (field 35). */
	public String getPan(Iso8583 msg) throws Exception
	{
		if (msg.isFieldSet(2))
		{
			return msg.getField(2);
		}
		if (msg.isFieldSet(35))
		{
			return msg.getField(35).split("[=D]")[0];
		}
		return "";
	}

	/** The transaction amount (field 4) in minor units. */
	public long getAmount(Iso8583 msg) throws Exception
	{
		return msg.isFieldSet(4) ? Long.parseLong(msg.getField(4).trim()) : 0;
	}

	public boolean isResponseTo(Iso8583 request, Iso8583 msg) throws Exception
	{
		return msg.getMsgType() == Iso8583.MsgType.getResponse(request.getMsgType())
			&& String.valueOf(msg.getField(11)).equals(request.getField(11));
	}
}
