/*
 * Produces records for one "RealtimeSDK" error event, classed Error, ConfigurationError and
 * LegacyEventLogEvent. The three-argument constructor is the sole route to AEventRecord. The other
 * constructors supply null for whichever of context, detail and raw data they leave out, so
 * records from different overloads differ only in those three values.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

public class SupportEmailAddressError extends AEventRecord
{
	/**
	 * Two sources, Integer 0 and Integer 1, given to the superclass unchanged.
	 */
	private static final Object[] PARAM_SOURCES			= {new Integer(0), new Integer(1)};
	private static final int[]    CLOSES				= null;
	private static final int[]    CLOSES_SUPPORT_IDS	= null;
	
	private static final String SUPPORT_INTERFACE = "RealtimeSDK";
	
	public  static final int    EVENT_ID = 0xC0000385;
	/**
	 * Derived from EVENT_ID by the inherited getLowWord at class initialization instead of being a
	 * literal.
	 */
	public  static final int    SUPPORT_ID = getLowWord (EVENT_ID);
	
	public SupportEmailAddressError ()
	{
		this ((AContext[]) null, (Object[]) null, null);
	}

	public SupportEmailAddressError (AContext[] context, Object[] detail, byte[] data)
	{
		super (EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] {belvidor.core.eventrecorder.categories.Error.getInstance(),
																		 belvidor.core.eventrecorder.categories.ConfigurationError.getInstance(), 
																		 belvidor.core.eventrecorder.categories.LegacyEventLogEvent.getInstance()}, context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
	}

	public SupportEmailAddressError (AContext[] context, Object[] detail)
	{
		this (context, detail, null);
	}

	public SupportEmailAddressError (Object[] detail)
	{
		this ((AContext[]) null, detail, null);
	}

	public SupportEmailAddressError (Object[] detail, byte[] data)
	{
		this ((AContext[]) null, detail, data);
	}

	/**
	 * An AContext[] argument lands here, not in the Object[] overload, because AContext[] is the
	 * more specific type.
	 */
	public SupportEmailAddressError (AContext[] context)
	{
		this (context, (Object[]) null, null);
	}

	public SupportEmailAddressError (AContext[] context, byte[] data)
	{
		this (context, (Object[]) null, data);
	}

	public SupportEmailAddressError (byte[] data)
	{
		this ((AContext[]) null, (Object[]) null, data);
	}

}
