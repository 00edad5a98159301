/*
 * Describes an error event under the "MCM Server" interface, tagged Error, ConfigurationError and
 * LegacyEventLogEvent. All constructors reach AEventRecord through the three-argument overload,
 * which adds the fixed event id, support interface and support id. The caller's context,
 * parameters and data are passed along, and any argument a shorter overload does not take arrives
 * as null.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.Error;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

public class McmIncorrectUsage extends AEventRecord
{
	// Private static members
	private static final Object[]    PARAM_SOURCES      	= new Object[] {new Integer(0)};
	private static final int[]       CLOSES             	= null;
	private static final int[]       CLOSES_SUPPORT_IDS 	= null;
	private static final String      SUPPORT_INTERFACE  	= "MCM Server";

	// Public constants
	public  static final int         EVENT_ID           	= -1073741620;
	/**
	 * Set during class initialization by passing the constant EVENT_ID to AEventRecord.getLowWord.
	 */
	public  static final int         SUPPORT_ID         	= AEventRecord.getLowWord (EVENT_ID);

	// Constructors
	public McmIncorrectUsage ()
	{
		this (null, null, null);
	}
	public McmIncorrectUsage (AContext[] context, Object[] parameters, byte[] data)
	{
		// ConfigurationError sits second in the category array, between Error and
		// LegacyEventLogEvent.
		super (EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] {Error.getInstance(), ConfigurationError.getInstance(), LegacyEventLogEvent.getInstance()}, context, parameters, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
	}
	public McmIncorrectUsage (AContext[] context, Object[] parameters)
	{
		this (context, parameters, null);
	}
	public McmIncorrectUsage (AContext[] context)
	{
		this (context, null, null);
	}
	public McmIncorrectUsage (AContext[] context, byte[] data)
	{
		this (context, null, data);
	}
	public McmIncorrectUsage (Object[] parameters)
	{
		this (null, parameters, null);
	}
	public McmIncorrectUsage (Object[] parameters, byte[] data)
	{
		this (null, parameters, data);
	}
	public McmIncorrectUsage (byte[] data)
	{
		this (null, null, data);
	}
}
