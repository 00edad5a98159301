/*
 * XBelvidor subclass whose constructor takes no details and attaches a fresh
 * IpmUnexpectedEndOfFile event record; only this package can construct it.
 */
package belvidor.mccredit.ipm;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.util.XBelvidor;
import belvidor.mccredit.eventrecorder.events.IpmUnexpectedEndOfFile;

public class XIpmUnexpectedEndOfFile extends XBelvidor
{
	//
	// CONSTRUCTOR
	//
	XIpmUnexpectedEndOfFile()
	{
		AEventRecord event_record = new IpmUnexpectedEndOfFile();
		super.setEventRecord(event_record);
	}
}
