package belvidor.core.apps.hsm;

import belvidor.core.env.SystemProperties;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.ipc.EndpointFilter;
import belvidor.core.util.Convert;
import belvidor.core.util.XSoftwareFailure;

public class EndpointFilterAtalla
	extends EndpointFilter
{
	private int state;
	private int buf_offset = 0;

	/** Buffer for the message being assembled; its size is configurable. */
	private byte[] buf = new byte[SystemProperties.getAsInt("belvidor.core.crypto.atalla.max_message_size", 4096)];

  private static final byte SOM = 0x3C; // '<'
	private static final byte EOM = 0x3E; // '>'

	private static class State
	{
		static final int WF_SOM = 0;
		static final int WF_EOM = 1;
	}

	/**
	 * This is called when data is received from the server
	 */
	public void dataEvent(byte[] data)
	{
		int remaining = data.length;
		int incoming_offset = 0;

		while (remaining > 0)
		{
			// buffer too large
			if (buf_offset == buf.length)
			{
				EventRecorder.recordEvent(new XSoftwareFailure("Buffer overflow"));
				disconnectedEvent();
				this.buf_offset = 0;
				this.state = State.WF_SOM;
				return;
			}

			// while waiting for end of message (EOM) ...
			if (this.state == State.WF_EOM)
			{
				byte byte_in = data[incoming_offset++];
				buf[buf_offset++]= byte_in;
				if (byte_in == EOM)
				{
					// we have an entire message to up
					byte[] new_msg = Convert.getData(buf, 0, buf_offset);
					receive_filter.dataEvent(new_msg);
					buf_offset = 0;
					this.state = State.WF_SOM;
				} // if
				else if (byte_in == SOM)
				{
					buf[0] = SOM;
					buf_offset = 1;
				}
			} // if
			else  // this.state == State.WF_SOM
			{
				byte byte_in = data[incoming_offset++];
				if (byte_in == SOM)
				{
					buf[0] = SOM;
					buf_offset = 1;
					this.state = State.WF_EOM;
				} // if
			} // else

			remaining--;
		} // while
	} // dataEvent()

	public void send(byte[] data)
	{
		try
		{
			super.send(data);
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
	}
}
