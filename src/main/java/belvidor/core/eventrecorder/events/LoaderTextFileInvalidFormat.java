/*
 * Represents an error event in the Error and LegacyEventLogEvent categories. All seven convenience
 * constructors delegate to the three-argument constructor, supplying null for whatever they do not
 * take. That constructor sends the fixed event id, support interface and derived support id to
 * AEventRecord with the caller's context, parameters and data.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Error;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

public class LoaderTextFileInvalidFormat extends AEventRecord
{
	// Private static members
	private static final Object[]    PARAM_SOURCES      	= new Object[] {new Integer(0), new Integer(1)};
	private static final int[]       CLOSES             	= null;
	private static final int[]       CLOSES_SUPPORT_IDS 	= null;
	private static final String      SUPPORT_INTERFACE  	= "RealtimeSDK";

	// Public constants
	public  static final int         EVENT_ID           	= -1073736570;
	/**
	 * Derived from EVENT_ID by AEventRecord.getLowWord when the class is initialized, so changing
	 * EVENT_ID changes this value too.
	 */
	public  static final int         SUPPORT_ID         	= AEventRecord.getLowWord (EVENT_ID);

	// Constructors
	public LoaderTextFileInvalidFormat ()
	{
		// Context, parameters and data all reach the superclass as null on this path.
		this (null, null, null);
	}
	public LoaderTextFileInvalidFormat (AContext[] context, Object[] parameters, byte[] data)
	{
		super (EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] {Error.getInstance(), LegacyEventLogEvent.getInstance()}, context, parameters, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
	}
	public LoaderTextFileInvalidFormat (AContext[] context, Object[] parameters)
	{
		this (context, parameters, null);
	}
	public LoaderTextFileInvalidFormat (AContext[] context)
	{
		this (context, null, null);
	}
	public LoaderTextFileInvalidFormat (AContext[] context, byte[] data)
	{
		this (context, null, data);
	}
	public LoaderTextFileInvalidFormat (Object[] parameters)
	{
		this (null, parameters, null);
	}
	public LoaderTextFileInvalidFormat (Object[] parameters, byte[] data)
	{
		this (null, parameters, data);
	}
	public LoaderTextFileInvalidFormat (byte[] data)
	{
		this (null, null, data);
	}
}
