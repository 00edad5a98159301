/*
 * Wraps an event record, passing it to the superclass through setEventRecord.
 */
package belvidor.diners;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.util.XBelvidor;

public class XDiners extends XBelvidor
{

	public XDiners (AEventRecord event_rec)
	{
		setEventRecord (event_rec);
	}
	
}
