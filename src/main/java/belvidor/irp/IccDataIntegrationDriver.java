/*
 * Removes private field 25 from each 0220 that comes from the remote. All remote messages, changed
 * or not, are returned in the first slot of the Action.
 */
package belvidor.irp;

import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.node.AIntegrationDriver;
import belvidor.core.node.AIntegrationDriverEnvironment;
import belvidor.core.node.Action;

/**
 *	Clears private field 25 from 0220 messages received from the remote.
 */
public class IccDataIntegrationDriver extends AIntegrationDriver
{
	public Action processMsgFromRemote (AIntegrationDriverEnvironment node_application, Iso8583Post msg)
		throws Exception
	{
		if (msg.getMsgType() == 0x0220)
		{
			msg.clearPrivField (25);
		}

		return new Action (msg, null, null, null);
	}
} // class
