/*
 * Stand-in remote: the card network or host computer at the far end of an interchange driver
 * (remote.Host; its wire formats are the remote.<name>Wire classes).
 */
package remote;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import belvidor.core.message.bitmap.Iso8583;

/**
 * Stand-in remote: the card network or host computer at the far end of an interchange driver.
 *
 *   bin/run remote.Host <wire> <connect|listen> <host:port> [limit=<amount>] [<option>=<value> ...]
 *                       [send <msg type> <pan> <amount> ...]
 *
 * It connects to (or listens for) the node's SAP, frames and codes messages as the wire format
 * "remote." + wire + "Wire" does, and signs on. It answers network management with approval and a
 * request with its response type, the fields the protocol echoes and a response code computed from the
 * request: approved; "invalid card" for a PAN that fails the Luhn check; "insufficient funds" above the
 * amount limit (minor units). With send, it sends each request (type, PAN, amount in minor units) into
 * the interchange in turn, prints the answer and ends; without, it serves until stopped.
 */
public class Host
{
	private AWire			wire;
	private long			limit = Long.MAX_VALUE;
	private InputStream		in;
	private OutputStream	out;

	public static void main(String[] args) throws Exception
	{
		if (args.length < 3)
		{
			System.out.println("Usage: remote.Host <wire> <connect|listen> <host:port> [limit=<amount>] [<option>=<value> ...] [send <msg type> <pan> <amount> ...]");
			System.exit(1);
		}
		Host host = new Host();
		try
		{
			host.wire = (AWire)Class.forName("remote." + args[0] + "Wire").getDeclaredConstructor().newInstance();
		}
		catch (ClassNotFoundException e)
		{
			System.out.println("No wire format " + args[0] + " (class remote." + args[0] + "Wire)");
			System.exit(1);
		}
		int i = 3;
		for (; i < args.length && args[i].indexOf('=') > 0; i++)
		{
			String name = args[i].substring(0, args[i].indexOf('='));
			String value = args[i].substring(args[i].indexOf('=') + 1);
			if (name.equals("limit"))
			{
				host.limit = Long.parseLong(value);
			}
			else
			{
				host.wire.putOption(name, value);
			}
		}
		boolean send = i < args.length && args[i].equals("send");
		if (i < args.length && (!send || (args.length - i - 1) % 3 != 0))
		{
			System.out.println("Expected send <msg type> <pan> <amount> ..., found: "
				+ String.join(" ", java.util.Arrays.copyOfRange(args, i, args.length)));
			System.exit(1);
		}
		String[] address = args[2].split(":");
		InetSocketAddress remote = new InetSocketAddress(address[0], Integer.parseInt(address[1]));
		ServerSocket server = null;
		if (args[1].equals("listen"))
		{
			server = new ServerSocket();
			server.bind(remote);
		}
		while (true)
		{
			Socket socket = server != null ? server.accept() : connect(remote);
			System.out.println("Connected to " + socket.getRemoteSocketAddress());
			host.in = socket.getInputStream();
			host.out = socket.getOutputStream();
			Iso8583 sign_on = host.wire.newSignOn();
			if (sign_on != null)
			{
				host.exchange(sign_on);
			}
			if (send)
			{
				Iso8583 request = null;
				Iso8583 response = null;
				for (i++; i < args.length; i += 3)
				{
					request = host.wire.newRequest(Integer.parseInt(args[i], 16), args[i + 1], Long.parseLong(args[i + 2]),
						request, response);
					response = host.exchange(request);
					if (response == null)
					{
						break;
					}
				}
				socket.close();
				System.exit(response != null ? 0 : 1);
			}
			while (host.answer(host.wire.read(host.in)))
			{
			}
			System.out.println("Connection closed");
			socket.close();
		}
	}

	private static Socket connect(InetSocketAddress remote) throws Exception
	{
		while (true)
		{
			try
			{
				return new Socket(remote.getAddress(), remote.getPort());
			}
			catch (ConnectException e)
			{
				Thread.sleep(1000);
			}
		}
	}

	/**
	 * Sends a request and answers what comes meanwhile, until its response; null if the peer closed. A
	 * notification, which has none, is returned itself.
	 */
	private Iso8583 exchange(Iso8583 request) throws Exception
	{
		System.out.println("Sent: " + request);
		wire.write(out, request);
		if ((request.getMsgType() & 0xF0F0) == 0x1040)
		{
			// an ISO 8583:1993 notification (1644, 1844) has no response
			return request;
		}
		while (true)
		{
			Iso8583 msg = wire.read(in);
			if (msg == null || wire.isResponseTo(request, msg))
			{
				System.out.println(msg == null ? "Connection closed" : "Response: " + msg);
				return msg;
			}
			answer(msg);
		}
	}

	/** Answers a request (a response that nobody waits for is printed); false at the end of the stream. */
	private boolean answer(Iso8583 msg) throws Exception
	{
		if (msg == null)
		{
			return false;
		}
		System.out.println("Received: " + msg);
		if (Iso8583.MsgType.isRequest(msg.getMsgType()))
		{
			Iso8583 response = wire.newResponse(msg, getOutcome(msg));
			System.out.println("Answered: " + response);
			wire.write(out, response);
			Iso8583 request = wire.newRequestAfter(msg);
			if (request != null)
			{
				System.out.println("Sent: " + request);
				wire.write(out, request);
			}
		}
		return true;
	}

	/**
	 * Network management, advices and reversals are approved; an authorization or financial request is
	 * declined for a PAN that fails the Luhn check, or an amount above the limit.
	 */
	int getOutcome(Iso8583 request) throws Exception
	{
		int msg_class = request.getMsgClass();
		if (wire.isNetworkManagement(request) || !Iso8583.MsgType.isRequestRequest(request.getMsgType())
			|| (msg_class != 1 && msg_class != 2))
		{
			return AWire.Outcome.APPROVED;
		}
		if (!isLuhnValid(wire.getPan(request)))
		{
			return AWire.Outcome.INVALID_CARD;
		}
		if (wire.getAmount(request) > limit)
		{
			return AWire.Outcome.INSUFFICIENT_FUNDS;
		}
		return AWire.Outcome.APPROVED;
	}

	static boolean isLuhnValid(String pan)
	{
		if (!pan.matches("[0-9]{2,}"))
		{
			return false;
		}
		int sum = 0;
		for (int i = 0; i < pan.length(); i++)
		{
			int digit = pan.charAt(pan.length() - 1 - i) - '0';
			if (i % 2 == 1)
			{
				digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
			}
			sum += digit;
		}
		return sum % 10 == 0;
	}
}
