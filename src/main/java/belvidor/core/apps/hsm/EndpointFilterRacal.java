package belvidor.core.apps.hsm;

import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.events.RacalInvalidMessage;
import belvidor.core.ipc.EndpointFilter;
import belvidor.core.util.Convert;

/**
 * Racal HSM end-point filter. Adds a 2-byte length prefix to received data
 * and strips it again before sending.
 */
public class EndpointFilterRacal
	extends EndpointFilter
{
	/**
	 * This is called when data is received from the server
	 */
	public void dataEvent(byte[] data)
	{
		int msg_len = data.length;
		byte[] new_msg = new byte[2 + msg_len];

		new_msg[0] = (byte)(msg_len / 0x100);
		new_msg[1] = (byte)(msg_len % 0x100);
		System.arraycopy(data, 0, new_msg, 2, msg_len);

		super.dataEvent(new_msg);
	}

	public void send(byte[] data)
	{
		int data_len = data.length;
		int msg_len = -1;

		if (data_len > 2)
		{
			msg_len = ((data[0] & 0xFF) << 8) | (data[1] & 0xFF);
		}

		if ((msg_len + 2) == data_len)
		{
			byte[] new_data = Convert.getData(data, 2, msg_len);
			super.send(new_data);
		}
		else
		{
			EventRecorder.recordEvent(new RacalInvalidMessage("Racal Tcp Bridge", new Object[0], data));
		}
	}
}
