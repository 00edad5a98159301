/*
 * Represents an error event reported under the "MCM Server" support interface with the Error,
 * OperationalIssue and LegacyEventLogEvent categories. The overloads are conveniences that fill
 * absent context, parameters or data with null and forward to the three-argument constructor. That
 * constructor alone hands everything, including the fixed ids, to AEventRecord.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Error;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class McmDeviceError extends AEventRecord
{
	// Private static members
	private static final Object[]    PARAM_SOURCES      	= new Object[] {new Integer(0)};
	private static final int[]       CLOSES             	= null;
	private static final int[]       CLOSES_SUPPORT_IDS 	= null;
	private static final String      SUPPORT_INTERFACE  	= "MCM Server";

	// Public constants
	public  static final int         EVENT_ID           	= -1073741623;
	/**
	 * Taken from EVENT_ID by AEventRecord.getLowWord at class initialization, so it always tracks
	 * EVENT_ID.
	 */
	public  static final int         SUPPORT_ID         	= AEventRecord.getLowWord (EVENT_ID);

	// Constructors
	public McmDeviceError ()
	{
		this (null, null, null);
	}
	public McmDeviceError (AContext[] context, Object[] parameters, byte[] data)
	{
		// The categories are built into a fresh array on every construction.
		super (EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] {Error.getInstance(), OperationalIssue.getInstance(), LegacyEventLogEvent.getInstance()}, context, parameters, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
	}
	public McmDeviceError (AContext[] context, Object[] parameters)
	{
		this (context, parameters, null);
	}
	public McmDeviceError (AContext[] context)
	{
		this (context, null, null);
	}
	public McmDeviceError (AContext[] context, byte[] data)
	{
		this (context, null, data);
	}
	public McmDeviceError (Object[] parameters)
	{
		this (null, parameters, null);
	}
	public McmDeviceError (Object[] parameters, byte[] data)
	{
		this (null, parameters, data);
	}
	public McmDeviceError (byte[] data)
	{
		this (null, null, data);
	}
}
