/*
 * Exception that, when constructed, attaches a new NodeUnsupportedMsgFromTranmgr event record with
 * no contexts or details.
 */
package belvidor.core.node;

import belvidor.core.eventrecorder.events.NodeUnsupportedMsgFromTranmgr;
import belvidor.core.util.XBelvidor;

class XNodeUnsupportedMsgFromTranmgr
	extends XBelvidor
{
	public XNodeUnsupportedMsgFromTranmgr()
	{
		super.setEventRecord (new NodeUnsupportedMsgFromTranmgr());
	}
}
