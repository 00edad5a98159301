package belvidor.amexcas;

import belvidor.amexcas.eventrecorder.events.UnsupportedMsgFromRemote;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.util.XBelvidor;

/**
 * This exception is raised if we receive a message from a remote center that
 * we do not know how to handle
 */

public class XUnsupportedMsgFromRemote extends XBelvidor 
{
	/**
	 * Package-private. The context is built from intchg_nm, and msg_nm becomes the only detail
	 * string of the recorded event.
	 */
	XUnsupportedMsgFromRemote (String intchg_nm, String msg_nm)
	{
		AEventRecord r = 
			new UnsupportedMsgFromRemote (
                     new AContext[] {new InterchangeContext (intchg_nm)}
                     ,new String[] {msg_nm});
		super.setEventRecord (r);
	}
}
