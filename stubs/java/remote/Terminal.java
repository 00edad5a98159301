package remote;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.net.ssl.SSLSocketFactory;

import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.util.Convert;

/**
 * Stand-in remote: a POS terminal or an eSocket client at the far end of a terminal host.
 *
 *   bin/run remote.Terminal <wire> <host:port> <msg type> [<field>=<value> ...]
 *
 * It builds one request of the given type ("0200") with the entity's own message class, as the wire
 * format "remote.Terminal" + wire does (LPostTerm, LPostTerm:1: the LPostTerm terminal in packing 0 or
 * 1; ESocket: an eSocket client), connects to the terminal SAP, sends it with the SAP's 2-byte length
 * header, prints the answer and ends. Fields given on the command line: <nr>=<value> (field nr),
 * <nr>=hex:<hex> (binary data); the wire adds its own (private fields p<nr>=, structured data
 * sd.<name>=). Fields the wire fills when not given: date, time, trace number and the fields its
 * terminals always send. With -Dremote.ssl=1 the connection is TLS, with the key and trust stores of
 * the JDK's javax.net.ssl.* properties (client certificate from javax.net.ssl.keyStore).
 */
public class Terminal
{
	/** A terminal's wire format: its message class, the fields it fills and the names it adds. */
	public interface Wire
	{
		Iso8583 newMessage() throws Exception;

		/** Fills what this terminal sends in a request of this type and that was not given. */
		void complete(Iso8583 request) throws Exception;

		/** Puts a name=value the wire knows (not a field number); false if it does not know it. */
		boolean put(Iso8583 request, String name, String value) throws Exception;
	}

	public static void main(String[] args) throws Exception
	{
		if (args.length < 3)
		{
			System.out.println("Usage: remote.Terminal <LPostTerm[:1]|ESocket> <host:port> <msg type> [<field>=<value> ...]");
			System.exit(1);
		}
		String[] wire_name = args[0].split(":", 2);
		Class wire_class = Class.forName("remote.Terminal" + wire_name[0]);
		Wire wire = (Wire)(wire_name.length == 1 ? wire_class.getDeclaredConstructor().newInstance()
			: wire_class.getDeclaredConstructor(String.class).newInstance(wire_name[1]));
		Iso8583 request = wire.newMessage();
		request.putMsgType(Integer.parseInt(args[2], 16));
		for (int i = 3; i < args.length; i++)
		{
			int eq = args[i].indexOf('=');
			if (eq <= 0)
			{
				System.out.println("Expected <field>=<value>, found: " + args[i]);
				System.exit(1);
			}
			String name = args[i].substring(0, eq);
			String value = args[i].substring(eq + 1);
			if (value.startsWith("hex:"))
			{
				value = Convert.fromHexToBin(value.substring(4));
			}
			if (!wire.put(request, name, value))
			{
				request.putField(Integer.parseInt(name), value);
			}
		}
		Date now = new Date();
		putDefault(request, 7, new SimpleDateFormat("MMddHHmmss").format(now));
		putDefault(request, 11, String.format("%06d", System.nanoTime() / 1000 % 1000000));
		putDefault(request, 12, new SimpleDateFormat("HHmmss").format(now));
		putDefault(request, 13, new SimpleDateFormat("MMdd").format(now));
		wire.complete(request);
		System.out.println("Request:\n" + request);

		String[] address = args[1].split(":");
		Socket socket = "1".equals(System.getProperty("remote.ssl")) ? SSLSocketFactory.getDefault().createSocket(address[0], Integer.parseInt(address[1]))
			: new Socket(address[0], Integer.parseInt(address[1]));
		socket.setSoTimeout(Integer.getInteger("remote.timeout", 40) * 1000);
		try
		{
			byte[] data = request.toMsg();
			OutputStream out = socket.getOutputStream();
			out.write(new byte[] { (byte)(data.length >> 8), (byte)data.length });
			out.write(data);
			out.flush();
			DataInputStream in = new DataInputStream(socket.getInputStream());
			data = new byte[in.readUnsignedShort()];
			in.readFully(data);
			Iso8583 answer = wire.newMessage();
			answer.fromMsg(data, 0);
			System.out.println("Answer:\n" + answer);
		}
		catch (java.io.EOFException | java.net.SocketTimeoutException e)
		{
			System.out.println("No answer: " + (e instanceof java.io.EOFException ? "the terminal host closed the connection" : "timed out"));
			System.exit(2);
		}
		finally
		{
			socket.close();
		}
	}

	/** Puts the field if the command line did not. */
	static void putDefault(Iso8583 msg, int field_nr, String value) throws Exception
	{
		if (!msg.isFieldSet(field_nr))
		{
			msg.putField(field_nr, value);
		}
	}
}
