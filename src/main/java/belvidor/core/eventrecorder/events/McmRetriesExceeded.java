/*
 * Represents an error event under the "MCM Server" interface that declares no parameter sources,
 * tagged Error, OperationalIssue and LegacyEventLogEvent. Seven of the eight constructors just
 * forward to the three-argument one with null in the places they do not accept. The three-argument
 * constructor sends the event's fixed identity, its categories and the caller's context,
 * parameters and data to AEventRecord.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Error;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class McmRetriesExceeded extends AEventRecord
{
	// Private static members
	private static final Object[]    PARAM_SOURCES      	= null;
	private static final int[]       CLOSES             	= null;
	private static final int[]       CLOSES_SUPPORT_IDS 	= null;
	private static final String      SUPPORT_INTERFACE  	= "MCM Server";

	// Public constants
	public  static final int         EVENT_ID           	= -1073741622;
	/**
	 * Computed when the class is initialized, by applying AEventRecord.getLowWord to EVENT_ID.
	 */
	public  static final int         SUPPORT_ID         	= AEventRecord.getLowWord (EVENT_ID);

	// Constructors
	public McmRetriesExceeded ()
	{
		this (null, null, null);
	}
	public McmRetriesExceeded (AContext[] context, Object[] parameters, byte[] data)
	{
		// A new category array is allocated per record, listing Error, OperationalIssue, then
		// LegacyEventLogEvent.
		super (EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] {Error.getInstance(), OperationalIssue.getInstance(), LegacyEventLogEvent.getInstance()}, context, parameters, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
	}
	public McmRetriesExceeded (AContext[] context, Object[] parameters)
	{
		this (context, parameters, null);
	}
	public McmRetriesExceeded (AContext[] context)
	{
		this (context, null, null);
	}
	public McmRetriesExceeded (AContext[] context, byte[] data)
	{
		this (context, null, data);
	}
	public McmRetriesExceeded (Object[] parameters)
	{
		this (null, parameters, null);
	}
	public McmRetriesExceeded (Object[] parameters, byte[] data)
	{
		this (null, parameters, data);
	}
	public McmRetriesExceeded (byte[] data)
	{
		this (null, null, data);
	}
}
