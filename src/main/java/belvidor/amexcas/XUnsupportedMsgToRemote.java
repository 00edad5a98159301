package belvidor.amexcas;

import belvidor.amexcas.eventrecorder.events.UnsupportedMsgFromRemote;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.util.XBelvidor;

/**
 * This exception is raised if a message to be sent to the remote center
 * is not supported
 */

public class XUnsupportedMsgToRemote extends XBelvidor 
{
	/**
	 * Takes the same arguments as XUnsupportedMsgFromRemote and fills the record the same way: a
	 * context from intchg_nm and msg_nm as the only detail.
	 */
	XUnsupportedMsgToRemote (String intchg_nm, String msg_nm)
	{
		AEventRecord r = 
			new UnsupportedMsgFromRemote (
                     new AContext[] {new InterchangeContext (intchg_nm)}
                     ,new String[] {msg_nm});
		super.setEventRecord (r);
	}
}
