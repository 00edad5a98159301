/*
 * Exception that, when constructed, attaches a new NodeTermappUnknown event record with no
 * contexts or details.
 */
package belvidor.core.node;

import belvidor.core.eventrecorder.events.NodeTermappUnknown;
import belvidor.core.util.XBelvidor;

class XNodeTerminalApplicationUnknown extends XBelvidor
{
	public XNodeTerminalApplicationUnknown()
	{
		super.setEventRecord (new NodeTermappUnknown());
	}
}
