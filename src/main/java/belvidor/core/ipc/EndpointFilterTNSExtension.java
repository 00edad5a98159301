package belvidor.core.ipc;

/**
 * Frames carry two trailing bytes: outgoing data gets 0xff 0xff appended, and incoming data loses
 * its last two bytes.
 */
public class EndpointFilterTNSExtension extends EndpointFilter
{
	public void dataEvent(byte[] data)
	{
			int len = data.length;
			// Under two bytes nothing goes up. Exactly two bytes passes up an empty array.
			if (len < 2)
				return;

			byte buf[] = new byte[len-2];
			System.arraycopy(data, 0, buf, 0, len-2);

			// strip the two trailing marker bytes
			super.dataEvent(buf);
	}

	public void send(byte[] data)
	{
		// A lone ENQ is not passed on.
		if (data.length == 1 && (data[0] & 0x7f) == EndpointFilterDialupATMHost.Data_ENQ[0])
			return;

		int len = data.length;
		byte buf[] = new byte[len+2];
		System.arraycopy(data, 0, buf, 0, len);

		buf[len] = (byte)0xff;
		buf[len+1] = (byte)0xff;

		super.send(buf);
	}

}
