/*
 * Builds an error event carrying three categories, Error, OperationalIssue and
 * LegacyEventLogEvent, in that order. Its eight constructors differ only in which of context,
 * parameters and data they accept. Each routes through the three-argument constructor, which alone
 * calls AEventRecord, passing null for the pieces not supplied alongside the fixed event id,
 * support interface and support id.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Error;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class Lu62InitFailed extends AEventRecord
{
	// Private static members
	private static final Object[]    PARAM_SOURCES      	= new Object[] {new Integer(0)};
	private static final int[]       CLOSES             	= null;
	private static final int[]       CLOSES_SUPPORT_IDS 	= null;
	private static final String      SUPPORT_INTERFACE  	= "RealtimeSDK";

	// Public constants
	public  static final int         EVENT_ID           	= -1073741417;
	/**
	 * Derived once, when the class initializes, from EVENT_ID through AEventRecord.getLowWord.
	 */
	public  static final int         SUPPORT_ID         	= AEventRecord.getLowWord (EVENT_ID);

	// Constructors
	public Lu62InitFailed ()
	{
		this (null, null, null);
	}
	public Lu62InitFailed (AContext[] context, Object[] parameters, byte[] data)
	{
		// A new three-element category array is created for each record.
		super (EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] {Error.getInstance(), OperationalIssue.getInstance(), LegacyEventLogEvent.getInstance()}, context, parameters, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
	}
	public Lu62InitFailed (AContext[] context, Object[] parameters)
	{
		this (context, parameters, null);
	}
	public Lu62InitFailed (AContext[] context)
	{
		this (context, null, null);
	}
	public Lu62InitFailed (AContext[] context, byte[] data)
	{
		this (context, null, data);
	}
	public Lu62InitFailed (Object[] parameters)
	{
		this (null, parameters, null);
	}
	public Lu62InitFailed (Object[] parameters, byte[] data)
	{
		this (null, parameters, data);
	}
	public Lu62InitFailed (byte[] data)
	{
		this (null, null, data);
	}
}
