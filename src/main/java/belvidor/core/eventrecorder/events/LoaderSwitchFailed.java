/*
 * Defines one recordable event by fixing its identity and categories. Every constructor chains to
 * the three-argument form, which passes the event id, support interface, support id and the Error
 * and LegacyEventLogEvent categories to AEventRecord. The caller's context, parameters and raw
 * data go along with them, and null stands in for any piece left out.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Error;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

public class LoaderSwitchFailed extends AEventRecord
{
	// Private static members
	private static final Object[]    PARAM_SOURCES      	= null;
	private static final int[]       CLOSES             	= null;
	private static final int[]       CLOSES_SUPPORT_IDS 	= null;
	private static final String      SUPPORT_INTERFACE  	= "RealtimeSDK";

	// Public constants
	public  static final int         EVENT_ID           	= -1073736565;
	/**
	 * Computed once during class initialization by passing EVENT_ID to AEventRecord.getLowWord.
	 * EVENT_ID is a compile-time constant, so it already holds its value when this line runs.
	 */
	public  static final int         SUPPORT_ID         	= AEventRecord.getLowWord (EVENT_ID);

	// Constructors
	public LoaderSwitchFailed ()
	{
		this (null, null, null);
	}
	public LoaderSwitchFailed (AContext[] context, Object[] parameters, byte[] data)
	{
		super (EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] {Error.getInstance(), LegacyEventLogEvent.getInstance()}, context, parameters, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
	}
	public LoaderSwitchFailed (AContext[] context, Object[] parameters)
	{
		this (context, parameters, null);
	}
	public LoaderSwitchFailed (AContext[] context)
	{
		this (context, null, null);
	}
	public LoaderSwitchFailed (AContext[] context, byte[] data)
	{
		this (context, null, data);
	}
	public LoaderSwitchFailed (Object[] parameters)
	{
		this (null, parameters, null);
	}
	public LoaderSwitchFailed (Object[] parameters, byte[] data)
	{
		this (null, parameters, data);
	}
	public LoaderSwitchFailed (byte[] data)
	{
		this (null, null, data);
	}
}
