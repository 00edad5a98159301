/*
 * Defines an event record for an improper Java properties value, tagged Warning,
 * ConfigurationError and LegacyEventLogEvent. Its PARAM_SOURCES has no context classes, so class
 * initialization loads nothing by name. Every constructor ends in the three-argument one, which
 * forwards the fixed constants with the caller's context, detail and data to AEventRecord.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;

public class TranmgrImproperJavaPropertiesValue_1 extends AEventRecord
{
	/**
	 * Three Integers, each equal to its own slot index: 0, 1 and 2.
	 */
	private static final Object PARAM_SOURCES[] = {
		new Integer("0"),
		new Integer("1"),
		new Integer("2")
	};

	private static final int CLOSES[] = null;

	private static final int CLOSES_SUPPORT_IDS[] = null;

	private static final String SUPPORT_INTERFACE = "Transaction Manager";

	public static final int EVENT_ID = 0x800013E5;

	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	public TranmgrImproperJavaPropertiesValue_1()
	{
		this(null, null, null);
	}

	/**
	 * The other constructors delegate here, passing null for the context, detail or data they
	 * omit.
	 */
	public TranmgrImproperJavaPropertiesValue_1(AContext[] context, Object[] detail, byte[] data)
	{
		super(EVENT_ID, // event id
			SUPPORT_INTERFACE, // support interface
			SUPPORT_ID, // support id event
			new ACategory[] { Warning.getInstance(), // Warning
			ConfigurationError.getInstance(), // Configuration Error
			LegacyEventLogEvent.getInstance() }, // Legacy Event Log Event
			context, // context
			detail, // detail
			PARAM_SOURCES, // param sources
			CLOSES, // closes
			CLOSES_SUPPORT_IDS, // closes support ids
			data // data
		);
	}

	public TranmgrImproperJavaPropertiesValue_1(AContext[] context, Object[] detail)
	{
		this(context, detail, null);
	}

	/**
	 * Needs a cast if called with a bare null, because of the competing AContext[] and byte[]
	 * overloads.
	 */
	public TranmgrImproperJavaPropertiesValue_1(Object[] detail)
	{
		this(null, detail, null);
	}

	public TranmgrImproperJavaPropertiesValue_1(Object[] detail, byte[] data)
	{
		this(null, detail, data);
	}

	public TranmgrImproperJavaPropertiesValue_1(AContext[] context)
	{
		this(context, null, null);
	}

	public TranmgrImproperJavaPropertiesValue_1(AContext[] context, byte[] data)
	{
		this(context, null, data);
	}

	public TranmgrImproperJavaPropertiesValue_1(byte[] data)
	{
		this(null, null, data);
	}

}
