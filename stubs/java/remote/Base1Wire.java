package remote;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.util.Convert;
import belvidor.visabase12.Header;
import belvidor.visabase12.Iso8583Base1;

/**
 * Stand-in remotes: the Visa BASE I wire of remote.Host (VisaNet on the other side of the
 * visabase12.VisaBase12 driver). Messages are Iso8583Base1 with their 22-byte visabase12.Header; frames
 * are the VisaNet SAP's (protocol 12): a 4-byte header, the first two bytes the length of the rest.
 * VisaNet sends no sign-on of its own (the driver signs on when its parameters say so) and answers
 * network management with 0810, code 00, and a file update (0302) with 0312, 14 for a PAN that
 * fails the Luhn check. Its requests (0100 card verification or purchase, 0200 cash
 * withdrawal, 0400/0420 reversal of the request before, with its trace number as BASE I has it, 0120
 * advice) carry track 2 and the fields the driver checks. Option station=<6 hex digits> is VisaNet's station id (the source id of what it sends),
 * merchant=<card acceptor id> the card acceptor of its requests (CARDACCEPTOR001 by default),
 * <field nr>=<value> puts that field of its requests (e.g. 11=<trace nr>: a reversal sent later,
 * from another run, then refers to the request of that trace number).
 */
public class Base1Wire extends AWire
{
	private static int stan = (int)(System.currentTimeMillis() / 100 % 1000000);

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
		data_in.readUnsignedShort();
		byte[] data = new byte[length];
		data_in.readFully(data);
		return decode(data);
	}

	public void write(OutputStream out, Iso8583 msg) throws Exception
	{
		byte[] data = msg.toMsg();
		out.write(new byte[] { (byte)(data.length >> 8), (byte)data.length, 0, 0 });
		out.write(data);
		out.flush();
	}

	protected Iso8583 decode(byte[] data) throws Exception
	{
		Iso8583Base1 msg = new Iso8583Base1();
		msg.fromMsg(data, 0);
		return msg;
	}

	private Iso8583Base1 newMessage(int msg_type) throws Exception
	{
		Header header = new Header();
		header.putField(Header.Field.HEADER_LENGTH, Convert.getString(new byte[] { 22 }));
		header.putField(Header.Field.HEADER_FORMAT, Convert.getString(new byte[] { 1 }));
		header.putField(Header.Field.TEXT_FORMAT, Convert.getString(new byte[] { 2 }));
		header.putField(Header.Field.TOTAL_MSG_LENGTH, Convert.getString(new byte[2]));
		header.putField(Header.Field.DESTINATION_ID, Convert.getString(new byte[3]));
		header.putField(Header.Field.SOURCE_ID, Convert.fromHexToBin(options.getProperty("station", "000000")));
		header.putField(Header.Field.ROUND_TRIP_CNTL_INFO, Convert.getString(new byte[1]));
		header.putField(Header.Field.BASE1_FLAGS, Convert.getString(new byte[2]));
		header.putField(Header.Field.MSG_STATUS_FLAGS, Convert.getString(new byte[3]));
		header.putField(Header.Field.BATCH_NUMBER, Convert.getString(new byte[1]));
		header.putField(Header.Field.VISA_INTERNAL, Convert.getString(new byte[3]));
		header.putField(Header.Field.USER_INFO, Convert.getString(new byte[1]));
		Iso8583Base1 msg = new Iso8583Base1();
		msg.putHeader(header);
		msg.putMsgType(msg_type);
		SimpleDateFormat gmt = new SimpleDateFormat("MMddHHmmss");
		gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
		msg.putField(7, gmt.format(new Date()));
		msg.putField(11, String.format("%06d", stan++ % 1000000));
		return msg;
	}

	public Iso8583 newSignOn() throws Exception
	{
		return null;
	}

	/**
	 * A purchase (0100) or cash withdrawal (0200) at a terminal of an acquirer in the US, read from
	 * track 2, its card acceptor (field 43) as BASE I lays it out (name 25, city 13, country 2); a reversal
	 * or advice after a request repeats its fields with the original data elements (field 90) and its
	 * authorization id.
	 */
	public Iso8583 newRequest(int msg_type, String pan, long amount, Iso8583 previous_request,
		Iso8583 previous_response) throws Exception
	{
		Iso8583Base1 msg = newMessage(msg_type);
		String now = new SimpleDateFormat("MMddHHmmss").format(new Date());
		msg.putField(2, pan);
		msg.putField(3, msg_type == 0x0200 ? "010000" : "000000");
		msg.putField(4, String.format("%012d", amount));
		msg.putField(14, "3012");
		msg.putField(18, msg_type == 0x0200 ? "6011" : "5411");
		msg.putField(19, "840");
		msg.putField(22, "9010");
		msg.putField(25, "00");
		msg.putField(32, "43000001");
		msg.putField(35, pan + "D30121010000000000000");
		msg.putField(41, "TERM0001");
		msg.putField(42, String.format("%-15s", options.getProperty("merchant", "CARDACCEPTOR001")));
		msg.putField(43, String.format("%-25s%-13s%s", "SAMPLE SHOP", "SAMPLE CITY", "US"));
		msg.putField(49, "840");
		for (String name : options.stringPropertyNames())
		{
			if (name.matches("[0-9]+"))
			{
				msg.putField(Integer.parseInt(name), options.getProperty(name));
			}
		}
		if (!msg.isFieldSet(37))
		{
			msg.putField(37, now.substring(0, 4) + "00" + msg.getField(11));
		}
		if (previous_request != null && (msg.getMsgClass() == 4 || Iso8583.MsgType.isRequestAdvice(msg_type)))
		{
			for (int field : new int[] { 2, 3, 14, 18, 19, 22, 25, 32, 35, 37, 41, 42, 43, 49 })
			{
				msg.copyFieldFrom(field, previous_request);
			}
			if (msg.getMsgClass() == 4)
			{
				msg.copyFieldFrom(11, previous_request);
			}
			msg.copyFieldFrom(38, previous_response);
			msg.putField(39, "00");
			msg.putField(90, String.format("%04x", previous_request.getMsgType()) + previous_request.getField(11)
				+ previous_request.getField(7) + String.format("%11s", previous_request.getField(32)).replace(' ', '0')
				+ String.format("%011d", 0));
		}
		return msg;
	}

	/**
	 * The request's header (source and destination swapped) and fields, with response code 39 and,
	 * when approved, an authorization id 38; network management gets 39 only.
	 */
	public Iso8583 newResponse(Iso8583 request, int outcome) throws Exception
	{
		Iso8583Base1 msg = (Iso8583Base1)decode(request.toMsg());
		Header header = msg.getHeader();
		String destination_id = header.getField(Header.Field.DESTINATION_ID);
		header.putField(Header.Field.DESTINATION_ID, header.getField(Header.Field.SOURCE_ID));
		header.putField(Header.Field.SOURCE_ID, destination_id);
		msg.putMsgType(Iso8583.MsgType.getResponse(request.getMsgType()));
		msg.clearField(35);
		msg.clearField(52);
		msg.clearField(53);
		if (request.getMsgType() == 0x0302 && !Host.isLuhnValid(getPan(request)))
		{
			// a file update for a PAN that is no card number
			outcome = Outcome.INVALID_CARD;
		}
		String[] codes = { "00", "51", "14" };
		msg.putField(39, codes[outcome]);
		if (outcome == Outcome.APPROVED && !isNetworkManagement(request) && !msg.isFieldSet(38))
		{
			msg.putField(38, "V" + request.getField(11).substring(1));
		}
		return msg;
	}
}
