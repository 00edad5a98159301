/*
 * Wraps the given details in an IpmInvalidRecordWordDescriptor event record stored through
 * setEventRecord; with a package-private constructor, only this package can create it.
 */
package belvidor.mccredit.ipm;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.util.XBelvidor;
import belvidor.mccredit.eventrecorder.events.IpmInvalidRecordWordDescriptor;

public class XIpmInvalidRecordWordDescriptor extends XBelvidor
{
	//
	// CONSTRUCTOR
	//
	XIpmInvalidRecordWordDescriptor(String[] details)
	{
		AEventRecord event_record = new IpmInvalidRecordWordDescriptor(details);
		super.setEventRecord(event_record);
	}
}
