package remote;

import belvidor.core.crypto.CryptoManager;
import belvidor.core.crypto.DesKwa;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.util.Convert;
import belvidor.lpostterm.Iso8583LPostTemplate;
import belvidor.lpostterm.Iso8583LPostTerm;

/**
 * Stand-in remote's wire format (remote.Terminal LPostTerm:<packing>): the POS terminal of the
 * LPostTerm terminal driver, Iso8583LPostTerm in packing 0 (BCD, the default) or 1 (hex), built with
 * the template LPostTerm builds for its user parameter 1. It fills what its requests always carry:
 * processing code 000000, entry mode 021, currency 840, private-use field 60 (tag 01, dial attempt
 * 1), network management code 301 (echo), and a MAC of zeros (field 64, 128 in a 0420). With
 * pin=<PIN> bdk=<clear BDK, hex> ksn=<KSN, 20 hex digits> it is a DUKPT PIN pad: field 52 is the ISO
 * format 0 PIN block under the transaction's PIN key (ANSI X9.24, derived from the BDK and KSN as the
 * HSM stand-in derives it), field 53 the KSN.
 */
public class TerminalLPostTerm implements Terminal.Wire
{
	private final Iso8583LPostTemplate template;
	private String mac_key_name;
	private String pin;
	private String bdk;
	private String ksn;

	public TerminalLPostTerm() throws Exception
	{
		this("0");
	}

	public TerminalLPostTerm(String packing) throws Exception
	{
		template = packing.equals("1") ? new Iso8583LPostTemplate(0, 0, 0, 2, 0, 0, 0, 0, 2, true, packing)
			: new Iso8583LPostTemplate(4, 0, 4, 0, 0, 0, 0, 4, 0, true, packing);
	}

	public Iso8583 newMessage() throws Exception
	{
		return new Iso8583LPostTerm(template);
	}

	public boolean put(Iso8583 request, String name, String value)
	{
		switch (name)
		{
			case "mac": mac_key_name = value; return true;
			case "pin": pin = value; return true;
			case "bdk": bdk = value; return true;
			case "ksn": ksn = value; return true;
			default: return false;
		}
	}

	public void complete(Iso8583 request) throws Exception
	{
		int msg_type = request.getMsgType() & ~1;
		if (msg_type == 0x0800)
		{
			Terminal.putDefault(request, 70, "301");
			return;
		}
		if (msg_type == 0x0100 || msg_type == 0x0200 || msg_type == 0x0220 || msg_type == 0x0420)
		{
			Terminal.putDefault(request, 3, "000000");
			Terminal.putDefault(request, 22, "021");
			Terminal.putDefault(request, 49, "840");
			Terminal.putDefault(request, 60, "0003011");
			if (pin != null)
			{
				String pan = request.isFieldSet(2) ? request.getField(2) : request.getTrack2Data().getPan();
				byte[] pin_key = Hsm.dukptPinKey(Hsm.hex(bdk), Hsm.hex(ksn));
				request.putField(52, Hsm.hex(Hsm.ecb(true, pin_key, Hsm.pinBlock(pin, "01", pan.substring(pan.length() - 13, pan.length() - 1)))));
				request.putField(53, ksn);
			}
		}
		if (msg_type == 0x0100 || msg_type == 0x0200)
		{
			Terminal.putDefault(request, 64, mac(request));
		}
		else if (msg_type == 0x0420)
		{
			Terminal.putDefault(request, 128, mac(request));
		}
	}

	private String mac(Iso8583 request) throws Exception
	{
		if (mac_key_name == null)
		{
			return "00000000";
		}
		String pan = request.isFieldSet(2) ? request.getField(2) : request.getTrack2Data().getPan();
		String data = Convert.resize(pan, 19, '0', false) + request.getProcessingCode() + Convert.resize(request.getField(4), 12, '0', false)
			+ request.getField(11) + request.getField(12) + request.getField(13) + request.getField(41) + request.getField(49);
		DesKwa key = CryptoManager.getStaticConfiguration().getKwa(mac_key_name);
		try
		{
			return key.authenticate(Convert.getData(data));
		}
		finally
		{
			key.close();
		}
	}
}
