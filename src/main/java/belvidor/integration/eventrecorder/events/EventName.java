/*
 * Defines one event record type with a fixed event id, the "Integration" support interface and the
 * Informational and SystemicAlert categories. Each convenience constructor forwards to the
 * three-argument one, passing null for any context, detail or data it does not take.
 */
package belvidor.integration.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.SystemicAlert;

public class EventName extends AEventRecord
{
	private static final Object[] PARAM_SOURCES   = { new Integer(0) };
	/**
	 * Both closing arrays are null and are handed unchanged to the base constructor.
	 */
	private static final int[]    CLOSES          = null;
	private static final int[]    CLOSES_SUPPORT_IDS = null;
	private static final String   SUPPORT_INTERFACE  = "Integration";
	public  static final int      EVENT_ID           = 1073751824;

	/**
	 * Derived from EVENT_ID through getLowWord, so the support id follows the event id if that
	 * constant changes.
	 */
	public  static final int      SUPPORT_ID         = AEventRecord.getLowWord(EVENT_ID);

	//-------------------------------------------------------------------------
	public EventName()
	{
		this(null, null, null);
	}

	//-------------------------------------------------------------------------
	public EventName(AContext[] context, Object[] detail, byte[] data)
	{
		// A new category array is built for each instance, always listing Informational before
		// SystemicAlert.
		super ( EVENT_ID, 
				 SUPPORT_INTERFACE,
				 SUPPORT_ID, 
				 new ACategory[] { Informational.getInstance(), SystemicAlert.getInstance() },
				 context,
				 detail, 
				 PARAM_SOURCES,
				 CLOSES,
				 CLOSES_SUPPORT_IDS,				  
				 data );
	}

	//-------------------------------------------------------------------------
	public EventName(AContext[] context, Object[] detail)
	{
		this(context, detail, null);
	}

	//-------------------------------------------------------------------------
	public EventName(Object[] detail)
	{
		this(null, detail, null);
	}

	//-------------------------------------------------------------------------
	public EventName(Object[] detail, byte[] data)
	{
		this(null, detail, data);
	}
	
	//-------------------------------------------------------------------------
	public EventName(AContext[] context)
	{
		this(context, null, null);
	}

	//-------------------------------------------------------------------------
	public EventName(AContext[] context, byte[] data)
	{
		this(context, null, data);
	}
 
	//-------------------------------------------------------------------------
	public EventName(byte[] data)
	{
		this(null, null, data);
	}

}
