/*
 * Encodes one "RealtimeSDK" event type classed as Error, SoftwareError and LegacyEventLogEvent.
 * Its constructors form a chain: each fills the arguments it lacks with null and calls the
 * three-argument constructor. Only that constructor invokes AEventRecord, with the fixed ids,
 * categories, two parameter sources and the null CLOSES arrays.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

public class StructDataFormatError extends AEventRecord
{
	private static final Object[] PARAM_SOURCES			= {new Integer(0), new Integer(1)};
	private static final int[]    CLOSES				= null;
	private static final int[]    CLOSES_SUPPORT_IDS	= null;
	
	private static final String SUPPORT_INTERFACE = "RealtimeSDK";
	
	public  static final int    EVENT_ID = 0xC0000137;
	/**
	 * Computed from EVENT_ID by the inherited getLowWord rather than written out, so editing
	 * EVENT_ID also changes this id.
	 */
	public  static final int    SUPPORT_ID = getLowWord (EVENT_ID);
	
	public StructDataFormatError ()
	{
		this ((AContext[]) null, (Object[]) null, null);
	}

	/**
	 * A new category array is allocated per record, and its instances come from each category's
	 * getInstance.
	 */
	public StructDataFormatError (AContext[] context, Object[] detail, byte[] data)
	{
		super (EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] {belvidor.core.eventrecorder.categories.Error.getInstance(), belvidor.core.eventrecorder.categories.SoftwareError.getInstance(), belvidor.core.eventrecorder.categories.LegacyEventLogEvent.getInstance()}, context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
	}

	public StructDataFormatError (AContext[] context, Object[] detail)
	{
		this (context, detail, null);
	}

	public StructDataFormatError (Object[] detail)
	{
		this ((AContext[]) null, detail, null);
	}

	public StructDataFormatError (Object[] detail, byte[] data)
	{
		this ((AContext[]) null, detail, data);
	}

	public StructDataFormatError (AContext[] context)
	{
		this (context, (Object[]) null, null);
	}

	public StructDataFormatError (AContext[] context, byte[] data)
	{
		this (context, (Object[]) null, data);
	}

	public StructDataFormatError (byte[] data)
	{
		this ((AContext[]) null, (Object[]) null, data);
	}

}
