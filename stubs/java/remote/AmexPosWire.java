/*
 * Part of the stand-in remote remote.Host: the Amex POS wire (the Amex host on the other side of the
 * amexpos.AmexPos driver).
 */
package remote;

import belvidor.amexpos.Iso8583Amex;
import belvidor.core.message.bitmap.Iso8583;

/**
 * Stand-in remotes: the Amex POS wire of remote.Host (the Amex host of the amexpos.AmexPos driver,
 * which connects to it). Messages are Iso8583Amex (ISO 8583-93); frames are the node SAP's protocol 0
 * (AWire; the messages as AmexCasWire.Rev93Message). The host sends no sign-on and no requests of its own: it answers the driver's 1804
 * (sign-on 801, sign-off 802, echo 831) with 1814, response code 800; a 1100 with 1110, code 000
 * (approved, with an authorization id in field 38), 116 (not sufficient funds) or 111 (invalid card
 * number), and additional response data in field 44; a 1420 with 1430, code 000. The answer repeats
 * the request's fields (without track data); the driver finds its request by message type and STAN.
 */
public class AmexPosWire extends AWire
{
	protected Iso8583 decode(byte[] data) throws Exception
	{
		Iso8583Amex msg = new Iso8583Amex();
		msg.fromMsg(data);
		return new AmexCasWire.Rev93Message(msg);
	}

	public Iso8583 newSignOn() throws Exception
	{
		return null;
	}

	public Iso8583 newRequest(int msg_type, String pan, long amount, Iso8583 previous_request,
		Iso8583 previous_response) throws Exception
	{
		throw new Exception("The Amex POS host sends no requests: it is the sink of the AmexPos driver");
	}

	public Iso8583 newResponse(Iso8583 request, int outcome) throws Exception
	{
		Iso8583 msg = decode(request.toMsg());
		msg.putMsgType((request.getMsgType() | 0x0010) & 0xFFFE);
		msg.clearField(35);
		if (isNetworkManagement(request))
		{
			msg.clearField(24);
			msg.putField(39, "800");
			return msg;
		}
		if (!msg.isFieldSet(2))
		{
			msg.putField(2, getPan(request));
		}
		if (request.getMsgClass() == 4)
		{
			msg.putField(39, "000");
			return msg;
		}
		String[] codes = { "000", "116", "111" };
		msg.putField(39, codes[outcome]);
		msg.putField(38, outcome == Outcome.APPROVED ? "A" + request.getField(11).substring(1) : "000000");
		msg.putField(44, outcome == Outcome.APPROVED ? "APPROVED" : "DECLINED");
		return msg;
	}
}
