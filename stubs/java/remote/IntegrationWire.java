/*
 * Part of the stand-in remote remote.Host: the integration wire, the XML client on the other side of
 * the integration.IntegrationDriver driver.
 */
package remote;

import java.text.SimpleDateFormat;
import java.util.Date;

import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;
import belvidor.integration.IntegrationMsg;

/**
 * Stand-in remotes: the integration wire of remote.Host (the client of the integration.IntegrationDriver
 * driver, whose SAP listens: run it with connect). Messages are IntegrationMsg (the UTF-8 "isomsg" XML);
 * frames are the node SAP's protocol 0 (AWire), a 2-byte length as the driver reads it. The client sends
 * no sign-on and answers nothing: send 9000 <terminal id> 0 sends a 0600 of extended tran type 9000
 * (private field 33) for that terminal (field 41), 9001 likewise; each sd.<name>=<value> option of the
 * command line goes into the structured data of every request (sd.bdk_name, sd.mac_name for a 9000).
 * Fields 7 and 11 are the time and a trace number of its own.
 */
public class IntegrationWire extends AWire
{
	private static int stan = (int)(System.currentTimeMillis() / 100 % 1000000);

	/** An IntegrationMsg (which is no Iso8583) as remote.Host handles messages. */
	public static class XmlMessage extends Iso8583
	{
		private IntegrationMsg msg;

		public XmlMessage(IntegrationMsg msg) throws Exception
		{
			super(new Iso8583.Template(0, 0, 0, 0));
			this.msg = msg;
		}

		public int getMsgType()
		{
			return Convert.fromMsgTypeToInt(msg.getType());
		}

		public String getField(int field_nr) throws XBelvidor
		{
			return msg.getField(String.valueOf(field_nr));
		}

		public boolean isFieldSet(int field_nr)
		{
			return msg.getField(String.valueOf(field_nr)) != null;
		}

		public byte[] toMsg() throws XBelvidor
		{
			return msg.toMsg();
		}

		public String toString()
		{
			return "\n" + msg;
		}
	}

	protected Iso8583 decode(byte[] data) throws Exception
	{
		IntegrationMsg msg = new IntegrationMsg();
		msg.fromMsg(data);
		return new XmlMessage(msg);
	}

	public Iso8583 newSignOn() throws Exception
	{
		return null;
	}

	/** An administrative request (0600) of the extended tran type given as message type, for the terminal given as PAN. */
	public Iso8583 newRequest(int msg_type, String pan, long amount, Iso8583 previous_request,
		Iso8583 previous_response) throws Exception
	{
		IntegrationMsg msg = new IntegrationMsg("0600");
		msg.setField("7", new SimpleDateFormat("MMddHHmmss").format(new Date()));
		msg.setField("11", String.format("%06d", stan++ % 1000000));
		msg.setField("41", pan);
		msg.setFieldPrivate("33", String.format("%04x", msg_type));
		for (String name : options.stringPropertyNames())
		{
			if (name.startsWith("sd."))
			{
				msg.setFieldSd(name.substring(3), options.getProperty(name));
			}
		}
		return new XmlMessage(msg);
	}

	public Iso8583 newResponse(Iso8583 request, int outcome) throws Exception
	{
		throw new Exception("The integration client answers no requests: the driver sends none");
	}
}
