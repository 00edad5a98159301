package belvidor.amexcas;

import belvidor.amexcas.eventrecorder.events.UnsupportedTranType;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.util.XBelvidor;

/**
 * This exception is raised if the transaction type is not supported
 */

public class XUnsupportedTranType extends XBelvidor 
{
	/**
	 * Takes no arguments, so the recorded event has no context or detail that names the
	 * transaction type.
	 */
	XUnsupportedTranType ()
	{
		AEventRecord r = new UnsupportedTranType ();
		super.setEventRecord (r);
	}
}
