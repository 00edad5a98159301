/*
 * Declares an event record whose constructors all reduce to the three-argument one. That
 * constructor passes AEventRecord fixed ids, the support interface label, warning,
 * operational-issue and legacy categories, and a parameter-source table of four Integers, along
 * with caller context, detail and data. No class is loaded by name, so initialization cannot fail
 * on a missing class.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

public class CryptoModuleFailure extends AEventRecord
{
	/**
	 * Four Integer entries, 0 through 3 in order, built once and shared by every instance.
	 */
	private static final Object[] PARAM_SOURCES = {
		new Integer(0),
		new Integer(1),
		new Integer(2),
		new Integer(3)
	};

	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
	private static final String SUPPORT_INTERFACE = "RealtimeSDK";
	public static final int EVENT_ID = -2147483534;
	/**
	 * Computed from EVENT_ID by AEventRecord.getLowWord during class initialization.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	/**
	 * Passes null for context, detail and data alike.
	 */
	public CryptoModuleFailure()
	{
		this(null, null, null);
	}

	public CryptoModuleFailure(AContext[] context, Object[] detail, byte[] data)
	{
		// Unlike the sibling records, this one uses Warning rather than Error as its first
		// category.
		super(
			EVENT_ID,
			SUPPORT_INTERFACE,
			SUPPORT_ID,
			new ACategory[] {
				Warning.getInstance(),
				OperationalIssue.getInstance(),
				LegacyEventLogEvent.getInstance()
			},
			context,
			detail,
			PARAM_SOURCES,
			CLOSES,
			CLOSES_SUPPORT_IDS,
			data);
	}
	
	public CryptoModuleFailure(AContext[] context, Object[] detail)
	{
		this(context, detail, null);
	}
	
	public CryptoModuleFailure(Object[] detail)
	{
		this(null, detail, null);
	}
	
	public CryptoModuleFailure(Object[] detail, byte[] data)
	{
		this(null, detail, data);
	}
	
	public CryptoModuleFailure(AContext[] context)
	{
		this(context, null, null);
	}
	
	public CryptoModuleFailure(AContext[] context, byte[] data)
	{
		this(context, null, data);
	}
	
	public CryptoModuleFailure(byte[] data)
	{
		this(null, null, data);
	}
}
