/*
 * Wraps the given details in an IpmInvalidLengthRecordWordDescriptor event record and stores it
 * through setEventRecord; the constructor has package access, so only classes here can raise it.
 */
package belvidor.mccredit.ipm;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.util.XBelvidor;
import belvidor.mccredit.eventrecorder.events.IpmInvalidLengthRecordWordDescriptor;

public class XIpmInvalidLengthRecordWordDescriptor extends XBelvidor
{
	//
	// CONSTRUCTOR
	//
	XIpmInvalidLengthRecordWordDescriptor(String[] details)
	{
		AEventRecord event_record = new IpmInvalidLengthRecordWordDescriptor(details);
		super.setEventRecord(event_record);
	}
}
