/*
 * Creates records for one warning-level "RealtimeSDK" event, categorized Warning, OperationalIssue
 * and LegacyEventLogEvent. All overloads reduce to the three-argument constructor and substitute
 * null for any missing context, detail or data. Only that constructor calls AEventRecord, with the
 * static ids, one parameter source and the null CLOSES arrays.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

public class StructFormatError extends AEventRecord
{
	/**
	 * A single source, Integer 0, passed as-is to the superclass.
	 */
	private static final Object[] PARAM_SOURCES			= {new Integer(0)};
	private static final int[]    CLOSES				= null;
	private static final int[]    CLOSES_SUPPORT_IDS	= null;
	
	private static final String SUPPORT_INTERFACE = "RealtimeSDK";
	
	public  static final int    EVENT_ID = 0x80000135;
	public  static final int    SUPPORT_ID = getLowWord (EVENT_ID);
	
	public StructFormatError ()
	{
		this ((AContext[]) null, (Object[]) null, null);
	}

	public StructFormatError (AContext[] context, Object[] detail, byte[] data)
	{
		super (EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] {belvidor.core.eventrecorder.categories.Warning.getInstance (), belvidor.core.eventrecorder.categories.OperationalIssue.getInstance(), belvidor.core.eventrecorder.categories.LegacyEventLogEvent.getInstance()}, context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
	}

	public StructFormatError (AContext[] context, Object[] detail)
	{
		this (context, detail, null);
	}

	/**
	 * new StructFormatError(null) does not compile. The null fits the Object[], AContext[] and
	 * byte[] one-argument overloads, and AContext[] and byte[] are unrelated, so callers must
	 * cast.
	 */
	public StructFormatError (Object[] detail)
	{
		this ((AContext[]) null, detail, null);
	}

	public StructFormatError (Object[] detail, byte[] data)
	{
		this ((AContext[]) null, detail, data);
	}

	public StructFormatError (AContext[] context)
	{
		this (context, (Object[]) null, null);
	}

	public StructFormatError (AContext[] context, byte[] data)
	{
		this (context, (Object[]) null, data);
	}

	public StructFormatError (byte[] data)
	{
		this ((AContext[]) null, (Object[]) null, data);
	}

}
