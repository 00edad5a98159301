/*
 * XBelvidor subclass whose constructor builds an IpmDuplicateFile event record from details and
 * attaches it; only this package can construct it.
 */
package belvidor.mccredit.ipm;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.util.XBelvidor;
import belvidor.mccredit.eventrecorder.events.IpmDuplicateFile;

public class XIpmDuplicateFile extends XBelvidor
{
	//
	// CONSTRUCTOR
	//
	XIpmDuplicateFile(String[] details)
	{
		AEventRecord event_record = new IpmDuplicateFile(details);
		super.setEventRecord(event_record);
	}
}
