/*
 * Part of the stand-in remote remote.Host: the LUKAS wire, the LUKAS EFTPOS host on the other side of
 * the lukas.LukasDriver driver.
 */
package remote;

import java.text.SimpleDateFormat;
import java.util.Date;

import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.util.Convert;
import belvidor.lukas.ICCData;
import belvidor.lukas.Iso8583Lukas;

/**
 * Stand-in remotes: the LUKAS wire of remote.Host (the LUKAS host of the lukas.LukasDriver driver,
 * whose SAP listens: run it with connect). Messages are Iso8583Lukas (ISO 8583-93: the text
 * "ISO8583-1993001000000", a 2-byte binary message type, BCD fields; as AmexCasWire.Rev93Message);
 * frames are the node SAP's protocol 0 (AWire). Once connected the host signs on (1804, function code
 * 801); its requests are 1804 with the function code of the command line (send 1804 831 0 is an echo
 * test, send 1804 802 0 signs off). It answers 1804 with 1814, action code 800; 1100, 1200 and 1220
 * with 1110, 1210 and 1230, action code 000 (approved, an approval code in field 38), 116 (not
 * sufficient funds) or 111 (invalid card number); 1420 with 1430, 400, as the Amex CAS host does.
 * The answer repeats the request's fields (without track 2, PIN and ICC data): the driver finds its
 * request by fields 7 and 11. The EMV data of a request (field 55) is printed in hex; a 1100 or 1200
 * with it is answered with the issuer's field 55, the issuer authentication data (tag 91: ARPC and
 * the authorization response code, 00, 51 or 14). The host holds no issuer key: its ARPC is the
 * request's ARQC (9F26) XOR the response code, the input of EMV's ARPC method 1, not encrypted.
 */
public class LukasWire extends AmexCasWire
{
	private static int stan = (int)(System.currentTimeMillis() / 100 % 1000000);

	protected Iso8583 decode(byte[] data) throws Exception
	{
		Iso8583Lukas msg = new Iso8583Lukas();
		msg.fromMsg(data);
		if (msg.isFieldSet(55))
		{
			System.out.println("EMV data (field 55): " + Convert.fromBinToHex(msg.getField(55)));
		}
		return new AmexCasWire.Rev93Message(msg);
	}

	public Iso8583 newResponse(Iso8583 request, int outcome) throws Exception
	{
		Iso8583 msg = super.newResponse(request, outcome);
		if (request.isFieldSet(55) && (request.getMsgType() == 0x1100 || request.getMsgType() == 0x1200))
		{
			ICCData icc_req = new ICCData("Lukas");
			icc_req.fromMsg(Convert.getData(request.getField(55)));
			byte[] arpc = Convert.getData(icc_req.getPDSData(ICCData.EMVTagID._9F26_Application_Cryptogram));
			String arc = Convert.fromBinToHex(new String[] { "00", "51", "14" }[outcome]);
			arpc[0] ^= (byte)Integer.parseInt(arc.substring(0, 2), 16);
			arpc[1] ^= (byte)Integer.parseInt(arc.substring(2), 16);
			ICCData icc_rsp = new ICCData("Lukas");
			icc_rsp.putPDSData(ICCData.EMVTagID._91_Issuer_Authentication_Data, Convert.fromBinToHex(Convert.getString(arpc)) + arc);
			msg.putField(55, Convert.getString(icc_rsp.toMsg()));
		}
		return msg;
	}

	public Iso8583 newSignOn() throws Exception
	{
		return newRequest(0x1804, "801", 0, null, null);
	}

	/** A network management request (1804) with the function code given in place of the PAN. */
	public Iso8583 newRequest(int msg_type, String pan, long amount, Iso8583 previous_request,
		Iso8583 previous_response) throws Exception
	{
		if (msg_type != 0x1804)
		{
			throw new Exception("The LUKAS host sends network management only (1804 <function code> 0): it is the sink of the switch");
		}
		Iso8583 msg = new AmexCasWire.Rev93Message(new Iso8583Lukas());
		msg.putMsgType(msg_type);
		msg.putField(7, new SimpleDateFormat("MMddHHmmss").format(new Date()));
		msg.putField(11, String.format("%06d", stan++ % 1000000));
		msg.putField(24, pan);
		return msg;
	}

	/** ISO 8583:1993 keeps the function digit: 1804 is answered with 1814. */
	public boolean isResponseTo(Iso8583 request, Iso8583 msg) throws Exception
	{
		return msg.getMsgType() == (request.getMsgType() | 0x0010)
			&& String.valueOf(msg.getField(11)).equals(request.getField(11));
	}
}
