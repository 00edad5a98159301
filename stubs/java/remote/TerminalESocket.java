package remote;

import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.StructuredData;

/**
 * Stand-in remote's wire format (remote.Terminal ESocket): an eSocket client of the eSocket server,
 * Iso8583Post. Besides field numbers it takes private fields (p<nr>=<value>) and structured data
 * (sd.<name>=<value>). It fills what its requests always carry: processing code 000000, entry mode
 * 021, condition code 00 and currency 840 (01xx, 02xx, 04xx), network management code 301 (08xx).
 */
public class TerminalESocket implements Terminal.Wire
{
	public Iso8583 newMessage()
	{
		return new Iso8583Post();
	}

	public boolean put(Iso8583 request, String name, String value) throws Exception
	{
		Iso8583Post msg = (Iso8583Post)request;
		if (name.startsWith("p"))
		{
			msg.putPrivField(Integer.parseInt(name.substring(1)), value);
			return true;
		}
		if (name.startsWith("sd."))
		{
			StructuredData sd = msg.getStructuredData();
			if (sd == null)
			{
				sd = new StructuredData();
			}
			sd.put(name.substring(3), value);
			msg.putStructuredData(sd);
			return true;
		}
		return false;
	}

	public void complete(Iso8583 request) throws Exception
	{
		int msg_class = request.getMsgType() >> 8;
		if (msg_class == 1 || msg_class == 2 || msg_class == 4)
		{
			Terminal.putDefault(request, 3, "000000");
			Terminal.putDefault(request, 22, "021");
			Terminal.putDefault(request, 25, "00");
			Terminal.putDefault(request, 49, "840");
		}
		else if (msg_class == 8)
		{
			Terminal.putDefault(request, 70, "301");
		}
	}
}
