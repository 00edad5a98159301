/*
 * Defines a warning event, categorized as Warning and LegacyEventLogEvent, that reports to the
 * RealtimeSDK support interface. Each overload chains to the three-argument constructor and
 * substitutes null for the arguments it lacks. That constructor hands the fixed event id, the
 * derived support id, the category array and the caller's context, parameters and data to
 * AEventRecord.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;

public class LoaderTextFileNotProcessedWarning extends AEventRecord
{
	// Private static members
	private static final Object[]    PARAM_SOURCES      	= new Object[] {new Integer(0), new Integer(1)};
	private static final int[]       CLOSES             	= null;
	private static final int[]       CLOSES_SUPPORT_IDS 	= null;
	private static final String      SUPPORT_INTERFACE  	= "RealtimeSDK";

	// Public constants
	public  static final int         EVENT_ID           	= -2147478382;
	/**
	 * Obtained from EVENT_ID via AEventRecord.getLowWord during static initialization. EVENT_ID is
	 * a compile-time constant, so its value is inlined into other classes that read it, and those
	 * classes must be recompiled if it changes.
	 */
	public  static final int         SUPPORT_ID         	= AEventRecord.getLowWord (EVENT_ID);

	// Constructors
	public LoaderTextFileNotProcessedWarning ()
	{
		this (null, null, null);
	}
	public LoaderTextFileNotProcessedWarning (AContext[] context, Object[] parameters, byte[] data)
	{
		super (EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] {Warning.getInstance(), LegacyEventLogEvent.getInstance()}, context, parameters, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
	}
	public LoaderTextFileNotProcessedWarning (AContext[] context, Object[] parameters)
	{
		this (context, parameters, null);
	}
	public LoaderTextFileNotProcessedWarning (AContext[] context)
	{
		this (context, null, null);
	}
	public LoaderTextFileNotProcessedWarning (AContext[] context, byte[] data)
	{
		this (context, null, data);
	}
	public LoaderTextFileNotProcessedWarning (Object[] parameters)
	{
		this (null, parameters, null);
	}
	public LoaderTextFileNotProcessedWarning (Object[] parameters, byte[] data)
	{
		this (null, parameters, data);
	}
	public LoaderTextFileNotProcessedWarning (byte[] data)
	{
		this (null, null, data);
	}
}
