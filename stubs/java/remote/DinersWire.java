/*
 * Part of the stand-in remote remote.Host: the Diners wire, the Diners Club host on the other side of
 * the diners.DinersDriver driver.
 */
package remote;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import belvidor.core.message.bitmap.Iso8583;
import belvidor.diners.Iso8583Diners;

/**
 * Stand-in remotes: the Diners wire of remote.Host (the Diners Club host on the other side of the
 * diners.DinersDriver driver, whose SAP connects to it: run it with listen). Messages are
 * Iso8583Diners (ISO 8583:1993); frames are DinersSapFilter's: STX, the body length as 4 ASCII
 * digits, the body, ETX. The driver signs on (1804, function code 801); once connected the host sends
 * an echo test (1804, 831), option echo=0 leaves it out; send 1644 650 0 sends an administrative
 * notification, send 1844 802 0 signs off (notifications have no answer). It answers 1804 with 1814 action code 800,
 * 1100 with 1110 (000 approved, 116 insufficient funds, 111 invalid card) and 1420 with 1430 (400).
 * remote.Host handles Iso8583 messages: these are Iso8583 over Iso8583Diners' own template (the same
 * formatters and message type formatter), which Iso8583Diners keeps private.
 */
public class DinersWire extends AWire
{
	private static final int STX = 0x02;
	private static final int ETX = 0x03;

	private static int stan = (int)(System.currentTimeMillis() / 100 % 1000000);

	private static Iso8583.Template template;

	static Iso8583.Template getTemplate(Class message_class) throws Exception
	{
		java.lang.reflect.Field field = message_class.getDeclaredField("template");
		field.setAccessible(true);
		return (Iso8583.Template)field.get(null);
	}

	private static Iso8583 newMessage() throws Exception
	{
		if (template == null)
		{
			template = getTemplate(Iso8583Diners.class);
		}
		return new Iso8583(template);
	}

	public Iso8583 read(InputStream in) throws Exception
	{
		DataInputStream data_in = new DataInputStream(in);
		int stx = data_in.read();
		if (stx < 0)
		{
			return null;
		}
		byte[] length = new byte[4];
		data_in.readFully(length);
		if (stx != STX || !new String(length, "ISO-8859-1").matches("[0-9]{4}"))
		{
			throw new Exception("Not a Diners frame (STX and 4 length digits expected)");
		}
		byte[] data = new byte[Integer.parseInt(new String(length, "ISO-8859-1"))];
		data_in.readFully(data);
		if (data_in.read() != ETX)
		{
			throw new Exception("Diners frame without ETX");
		}
		return decode(data);
	}

	public void write(OutputStream out, Iso8583 msg) throws Exception
	{
		byte[] data = msg.toMsg();
		out.write(STX);
		out.write(String.format("%04d", data.length).getBytes("ISO-8859-1"));
		out.write(data);
		out.write(ETX);
		out.flush();
	}

	protected Iso8583 decode(byte[] data) throws Exception
	{
		Iso8583 msg = newMessage();
		msg.fromMsg(data, 0);
		return msg;
	}

	public Iso8583 newSignOn() throws Exception
	{
		if ("0".equals(options.getProperty("echo")))
		{
			return null;
		}
		Iso8583 msg = newMessage();
		msg.putMsgType(0x1804);
		msg.putField(11, String.format("%06d", stan++ % 1000000));
		msg.putField(12, new SimpleDateFormat("yyMMddHHmmss").format(new Date()));
		msg.putField(24, "831");
		return msg;
	}

	/** ISO 8583:1993 keeps the function digit: 1804 is answered with 1814. */
	public boolean isResponseTo(Iso8583 request, Iso8583 msg) throws Exception
	{
		return msg.getMsgType() == request.getMsgType() + 0x10
			&& String.valueOf(msg.getField(11)).equals(request.getField(11));
	}

	/**
	 * The Diners host sends no requests of its own but network management and notifications, with the
	 * function code given in place of the PAN: 1804 831 (echo test), 1644 650 (administrative
	 * notification: a message of the switch could not be parsed), 1844 802 (sign-off).
	 */
	public Iso8583 newRequest(int msg_type, String pan, long amount, Iso8583 previous_request,
		Iso8583 previous_response) throws Exception
	{
		if (msg_type != 0x1804 && msg_type != 0x1644 && msg_type != 0x1844)
		{
			throw new Exception("The Diners host sends network management and notifications only (1804, 1644, 1844 <function code> 0): it is the sink of the switch");
		}
		Iso8583 msg = newMessage();
		msg.putMsgType(msg_type);
		msg.putField(11, String.format("%06d", stan++ % 1000000));
		msg.putField(12, new SimpleDateFormat("yyMMddHHmmss").format(new Date()));
		msg.putField(24, pan);
		return msg;
	}

	/** The request's fields without track 2, PIN and ICC data, with action code 39 and an approval code 38. */
	public Iso8583 newResponse(Iso8583 request, int outcome) throws Exception
	{
		Iso8583 msg = decode(request.toMsg());
		msg.putMsgType(request.getMsgType() + 0x10);
		msg.clearField(35);
		msg.clearField(52);
		msg.clearField(55);
		if (isNetworkManagement(request))
		{
			msg.putField(39, "800");
		}
		else if (request.getMsgClass() == 4)
		{
			msg.putField(39, "400");
		}
		else
		{
			String[] codes = { "000", "116", "111" };
			msg.putField(39, codes[outcome]);
			if (outcome == Outcome.APPROVED && !msg.isFieldSet(38))
			{
				msg.putField(38, request.getField(11));
			}
		}
		return msg;
	}
}
