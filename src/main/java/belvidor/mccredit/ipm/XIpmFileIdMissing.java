/*
 * XBelvidor subclass carrying an IpmFileIdMissing event record made from the given details; its
 * package-private constructor keeps construction inside this package.
 */
package belvidor.mccredit.ipm;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.util.XBelvidor;
import belvidor.mccredit.eventrecorder.events.IpmFileIdMissing;

public class XIpmFileIdMissing extends XBelvidor
{
	//
	// CONSTRUCTOR
	//
	XIpmFileIdMissing(String[] details)
	{
		AEventRecord event_record = new IpmFileIdMissing(details);
		super.setEventRecord(event_record);
	}
}
