/*
 * Part of the stand-in remote remote.Host: the MasterCard Banknet wire, the network on the other side
 * of the mccredit.McAuth driver.
 */
package remote;

import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HexFormat;
import java.util.TimeZone;

import belvidor.core.message.bitmap.Iso8583;
import belvidor.mccredit.Iso8583McAuth;

/**
 * Stand-in remotes: the MasterCard Banknet wire of remote.Host (Banknet on the other side of the
 * mccredit.McAuth driver). Messages are Iso8583McAuth; the frames are those of the SAP factory
 * mccredit.TcpSapMccredit (raw TCP: a message is what one write carries, no length in front; the
 * 2-byte zero probe is no message). Banknet sends no sign-on of its own (the driver signs on, 0800
 * code 061) and answers network management with 0810, 39 = 00, and a file update (0302) with 0312,
 * 14 for a PAN that fails the Luhn check. Its requests (0800 with the network
 * management code of the command line in field 70, e.g. 270 echo test, and the fields given as
 * <field nr>=<value>, e.g. 48 of a key exchange, 161; 0100 purchase read from
 * track 2, 0400 reversal of the request before) carry the fields the driver checks. A request's PIN
 * block (field 52, binary) is printed in hex as well.
 */
public class BanknetWire extends AWire
{
	private static int stan = (int)(System.currentTimeMillis() / 100 % 1000000);

	public Iso8583 read(InputStream in) throws Exception
	{
		byte[] data = new byte[8192];
		int length;
		do
		{
			length = in.read(data);
			if (length < 0)
			{
				return null;
			}
		}
		while (length == 2 && data[0] == 0 && data[1] == 0);
		return decode(Arrays.copyOf(data, length));
	}

	public void write(OutputStream out, Iso8583 msg) throws Exception
	{
		out.write(msg.toMsg());
		out.flush();
	}

	protected Iso8583 decode(byte[] data) throws Exception
	{
		Iso8583McAuth msg = new Iso8583McAuth();
		msg.fromMsg(data, 0);
		return msg;
	}

	public Iso8583 newSignOn() throws Exception
	{
		return null;
	}

	/**
	 * A purchase (0100) at a terminal in the US, read from track 2, transaction category code R in
	 * field 48; an advice (0120) with its reason code in field 60; a reversal (0400) after a request repeats its fields with the original data elements
	 * (field 90) and its authorization id.
	 */
	public Iso8583 newRequest(int msg_type, String pan, long amount, Iso8583 previous_request,
		Iso8583 previous_response) throws Exception
	{
		Iso8583McAuth msg = new Iso8583McAuth();
		msg.putMsgType(msg_type);
		SimpleDateFormat gmt = new SimpleDateFormat("MMddHHmmss");
		gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
		if (msg.getMsgClass() == 8)
		{
			msg.putField(7, gmt.format(new Date()));
			msg.putField(11, String.format("%06d", stan++ % 1000000));
			msg.putField(33, "510000");
			msg.putField(70, pan);
			for (String name : options.stringPropertyNames())
			{
				// a field of the command line (<field nr>=<value>), e.g. 48 of a key exchange (0800 161)
				if (name.matches("[0-9]+"))
				{
					msg.putField(Integer.parseInt(name), options.getProperty(name));
				}
			}
			return msg;
		}
		msg.putField(2, pan);
		msg.putField(3, "000000");
		msg.putField(4, String.format("%012d", amount));
		msg.putField(7, gmt.format(new Date()));
		msg.putField(11, String.format("%06d", stan++ % 1000000));
		msg.putField(12, new SimpleDateFormat("HHmmss").format(new Date()));
		msg.putField(13, new SimpleDateFormat("MMdd").format(new Date()));
		msg.putField(14, "3012");
		msg.putField(15, new SimpleDateFormat("MMdd").format(new Date()));
		msg.putField(18, "5411");
		msg.putField(22, "901");
		msg.putField(32, "510000");
		msg.putField(33, "510000");
		msg.putField(35, pan + "=30121010000000000000");
		msg.putField(37, msg.getField(7).substring(4) + msg.getField(11));
		msg.putField(41, "TERM0001");
		msg.putField(42, String.format("%-15s", options.getProperty("merchant", "CARDACCEPTOR001")));
		msg.putField(43, "SAMPLE SHOP            SAMPLE CITY   USA");
		msg.putField(48, "R");
		msg.putField(49, "840");
		msg.putField(61, "0000000000300840");
		msg.putField(63, "MCC" + msg.getField(11));
		if (msg_type == 0x0120)
		{
			// advice reason code 100 (Banknet stood in for the issuer), detail 0000
			msg.putField(60, "1000000");
		}
		if (previous_request != null && msg.getMsgClass() == 4)
		{
			for (int field : new int[] { 2, 3, 14, 18, 22, 32, 33, 35, 37, 41, 42, 43, 48, 49, 61, 63 })
			{
				msg.copyFieldFrom(field, previous_request);
			}
			msg.copyFieldFrom(38, previous_response);
			msg.putField(39, "00");
			msg.putField(90, String.format("%04x", previous_request.getMsgType()) + previous_request.getField(11)
				+ previous_request.getField(7) + String.format("%011d", 510000) + String.format("%011d", 510000));
		}
		return msg;
	}

	/**
	 * The request's fields without its card data, with response code 39 and, when approved, an
	 * authorization id 38; network management gets 39 only.
	 */
	public Iso8583 newResponse(Iso8583 request, int outcome) throws Exception
	{
		if (request.isFieldSet(52))
		{
			System.out.println("PIN block: " + HexFormat.of().withUpperCase().formatHex(request.getField(52).getBytes("ISO-8859-1")));
		}
		Iso8583McAuth msg = (Iso8583McAuth)decode(request.toMsg());
		msg.putMsgType(Iso8583.MsgType.getResponse(request.getMsgType()));
		for (int field : new int[] { 14, 18, 22, 35, 43, 45, 52, 55, 61 })
		{
			msg.clearField(field);
		}
		if (request.getMsgType() == 0x0302 && !Host.isLuhnValid(getPan(request)))
		{
			// a file update for a PAN that is no card number
			outcome = Outcome.INVALID_CARD;
		}
		String[] codes = { "00", "51", "14" };
		msg.putField(39, codes[outcome]);
		if (outcome == Outcome.APPROVED && !isNetworkManagement(request) && !msg.isFieldSet(38))
		{
			msg.putField(38, "M" + request.getField(11).substring(1));
		}
		return msg;
	}
}
