/*
 * Describes one informational event. Each constructor funnels into the three-argument one, which
 * supplies AEventRecord with this class's event id, the support interface, the support id and the
 * Informational and LegacyEventLogEvent categories. The caller's context, parameters and data are
 * passed along, with null filling any argument a shorter constructor omits.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

public class LoaderTextFileFound extends AEventRecord
{
	// Private static members
	private static final Object[]    PARAM_SOURCES      	= new Object[] {new Integer(0)};
	private static final int[]       CLOSES             	= null;
	private static final int[]       CLOSES_SUPPORT_IDS 	= null;
	private static final String      SUPPORT_INTERFACE  	= "RealtimeSDK";

	// Public constants
	public  static final int         EVENT_ID           	= 1073747079;
	public  static final int         SUPPORT_ID         	= AEventRecord.getLowWord (EVENT_ID);

	// Constructors
	public LoaderTextFileFound ()
	{
		this (null, null, null);
	}
	public LoaderTextFileFound (AContext[] context, Object[] parameters, byte[] data)
	{
		// A new category array is built on every construction, so no two records share one array.
		super (EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] {Informational.getInstance(), LegacyEventLogEvent.getInstance()}, context, parameters, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
	}
	public LoaderTextFileFound (AContext[] context, Object[] parameters)
	{
		this (context, parameters, null);
	}
	public LoaderTextFileFound (AContext[] context)
	{
		this (context, null, null);
	}
	public LoaderTextFileFound (AContext[] context, byte[] data)
	{
		this (context, null, data);
	}
	public LoaderTextFileFound (Object[] parameters)
	{
		this (null, parameters, null);
	}
	public LoaderTextFileFound (Object[] parameters, byte[] data)
	{
		this (null, parameters, data);
	}
	public LoaderTextFileFound (byte[] data)
	{
		this (null, null, data);
	}
}
