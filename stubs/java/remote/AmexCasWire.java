/*
 * Part of the stand-in remote remote.Host: the Amex CAS wire (the Amex host on the other side of the
 * amexcas.AmexCas driver).
 */
package remote;

import belvidor.amexcas.Iso8583AmexCas;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.Iso8583Rev93;
import belvidor.core.util.XBelvidor;

/**
 * Stand-in remotes: the Amex CAS wire of remote.Host (the Amex authorization host of the
 * amexcas.AmexCas driver, which connects to it). Messages are Iso8583AmexCas (ISO 8583-93 with
 * EBCDIC fields); frames are the node SAP's protocol 0 (AWire). The host sends no sign-on and no
 * requests of its own: it answers the driver's 1804 (sign-on 801, echo 831) with 1814, action code
 * 800; a 1100 with 1110, action code 000 (approved, with an authorization id in field 38 unless the
 * request has one, as an advice does), 116 (not
 * sufficient funds) or 111 (invalid card number); a 1420 with 1430, action code 400. The answer
 * repeats the request's fields (without track data and PIN data); the driver finds its request by
 * fields 37 and 42.
 */
public class AmexCasWire extends AWire
{
	/**
	 * An ISO 8583-93 message (Iso8583Rev93, which is no Iso8583) as remote.Host handles messages: the
	 * calls it and the wire make are handed on to the message.
	 */
	public static class Rev93Message extends Iso8583
	{
		private Iso8583Rev93 msg;

		public Rev93Message(Iso8583Rev93 msg) throws Exception
		{
			super(new Iso8583Rev93.Template(1, 1, 1, 0));
			this.msg = msg;
		}

		public int getMsgType()
		{
			return msg.getMsgType();
		}

		public void putMsgType(int msg_type)
		{
			msg.putMsgType(msg_type);
		}

		public String getField(int field_nr) throws XBelvidor
		{
			return msg.getField(field_nr);
		}

		public void putField(int field_nr, String field) throws XBelvidor
		{
			msg.putField(field_nr, field);
		}

		public boolean isFieldSet(int field_nr)
		{
			return msg.isFieldSet(field_nr);
		}

		public void clearField(int field_nr)
		{
			msg.clearField(field_nr);
		}

		public byte[] toMsg() throws XBelvidor
		{
			return msg.toMsg();
		}

		public String toString()
		{
			return msg.toString();
		}
	}

	protected Iso8583 decode(byte[] data) throws Exception
	{
		Iso8583AmexCas msg = new Iso8583AmexCas();
		msg.fromMsg(data);
		return new Rev93Message(msg);
	}

	public Iso8583 newSignOn() throws Exception
	{
		return null;
	}

	public Iso8583 newRequest(int msg_type, String pan, long amount, Iso8583 previous_request,
		Iso8583 previous_response) throws Exception
	{
		throw new Exception("The Amex CAS host sends no requests: it is the sink of the AmexCas driver");
	}

	public Iso8583 newResponse(Iso8583 request, int outcome) throws Exception
	{
		Iso8583 msg = decode(request.toMsg());
		msg.putMsgType((request.getMsgType() | 0x0010) & 0xFFFE);
		for (int field : new int[] { 35, 45, 52, 53, 55 })
		{
			msg.clearField(field);
		}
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
				msg.putField(38, "A" + request.getField(11).substring(1));
			}
		}
		return msg;
	}
}
