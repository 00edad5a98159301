/*
 * Models a warning event with no parameter sources, tagged Warning and LegacyEventLogEvent. Every
 * constructor leads to the three-argument one. That constructor calls AEventRecord with this
 * class's constant event id, support interface and support id plus whatever context, parameters
 * and data the caller gave, null marking each absent argument.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;

public class LoaderUseBackup extends AEventRecord
{
	// Private static members
	private static final Object[]    PARAM_SOURCES      	= null;
	private static final int[]       CLOSES             	= null;
	private static final int[]       CLOSES_SUPPORT_IDS 	= null;
	private static final String      SUPPORT_INTERFACE  	= "RealtimeSDK";

	// Public constants
	public  static final int         EVENT_ID           	= -2147478392;
	/**
	 * Set at class initialization by applying AEventRecord.getLowWord to EVENT_ID.
	 */
	public  static final int         SUPPORT_ID         	= AEventRecord.getLowWord (EVENT_ID);

	// Constructors
	public LoaderUseBackup ()
	{
		// Produces a record without context, parameters or data, all three passed on as null.
		this (null, null, null);
	}
	public LoaderUseBackup (AContext[] context, Object[] parameters, byte[] data)
	{
		super (EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] {Warning.getInstance(), LegacyEventLogEvent.getInstance()}, context, parameters, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
	}
	public LoaderUseBackup (AContext[] context, Object[] parameters)
	{
		this (context, parameters, null);
	}
	public LoaderUseBackup (AContext[] context)
	{
		this (context, null, null);
	}
	public LoaderUseBackup (AContext[] context, byte[] data)
	{
		this (context, null, data);
	}
	public LoaderUseBackup (Object[] parameters)
	{
		this (null, parameters, null);
	}
	public LoaderUseBackup (Object[] parameters, byte[] data)
	{
		this (null, parameters, data);
	}
	public LoaderUseBackup (byte[] data)
	{
		this (null, null, data);
	}
}
