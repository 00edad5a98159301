package belvidor.core.ipc;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.EndpointContext;
import belvidor.core.eventrecorder.contexts.SapContext;
import belvidor.core.eventrecorder.events.IpcEchoTestTranmgrDisconnecting;
import belvidor.core.eventrecorder.events.IpcLegacyEchoTestRequestReceived;
import belvidor.core.eventrecorder.events.SoftwareFailure;

class EndpointFilterEchoServer extends EndpointFilterEcho
{
	private boolean polling_active = false;		// poll timer is only activated on receiving the first echo test request
	private boolean logged_legacy_warning = false;


// <-------------------------------- PUBLIC METHODS -------------------------------->


	public void dataEvent (byte [] data)
	{
		int message_type = getMessageType(data);

		// 1 = echo test request, 2 = echo test response,
		// 3 = legacy echo test request, 4 = legacy echo test response
		if (message_type == 1)
		{
			sendEchoResponseMessage ();

			if (!polling_active)
			{ 
				polling_active = true;

				activatePollTimer ();
			}
		}
		else if (message_type == 2)
		{
			super.setState (2);
		}
		else if (message_type == 3)
		{
			// The legacy echo test request is only reported once
			if (!logged_legacy_warning)
			{
				EventRecorder.recordEvent (new IpcLegacyEchoTestRequestReceived (
					new AContext[] { new SapContext (sap), new EndpointContext (endpoint) }, data));
				logged_legacy_warning = true;
			}

			// The legacy message is bounced back
			sendLegacyEchoResponseMessage (data);
		}
		else if (message_type == 4)
		{
			EventRecorder.recordEvent (new SoftwareFailure (
				new AContext[] { new SapContext (sap), new EndpointContext (endpoint) },
				new String[] { "EndpointFilterEchoServer received legacy echo test response" }, data));
		}
		else
		{
			super.dataEvent (data); 
		}
	}


// <-------------------------------- PROTECTED AND PRIVATE METHODS -------------------------------->


	protected void reportDisconnection ()
	{
		EventRecorder.recordEvent (new IpcEchoTestTranmgrDisconnecting (
			new AContext[] { new SapContext (sap), new EndpointContext (endpoint) }));
	}
}
