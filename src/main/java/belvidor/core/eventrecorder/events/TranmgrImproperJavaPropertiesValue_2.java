/*
 * Defines a second record for an improper Java properties value, with the same three categories
 * and the same constructor chain as the first. It differs only in its EVENT_ID and a five-entry
 * PARAM_SOURCES. No classes are loaded by name, so static initialization cannot fail on a missing
 * class.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;

public class TranmgrImproperJavaPropertiesValue_2 extends AEventRecord
{
	/**
	 * Five Integers, each equal to its own slot index, 0 through 4.
	 */
	private static final Object PARAM_SOURCES[] = {
		new Integer("0"),
		new Integer("1"),
		new Integer("2"),
		new Integer("3"),
		new Integer("4")
	};

	private static final int CLOSES[] = null;

	private static final int CLOSES_SUPPORT_IDS[] = null;

	private static final String SUPPORT_INTERFACE = "Transaction Manager";

	public static final int EVENT_ID = 0x800013E6;

	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	public TranmgrImproperJavaPropertiesValue_2()
	{
		this(null, null, null);
	}

	public TranmgrImproperJavaPropertiesValue_2(AContext[] context, Object[] detail, byte[] data)
	{
		// Builds a fresh array of Warning, ConfigurationError and LegacyEventLogEvent for each
		// instance, then forwards it with the constants and the caller's arguments.
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] {
			Warning.getInstance(),
			ConfigurationError.getInstance(),
			LegacyEventLogEvent.getInstance()
		}, context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
	}

	public TranmgrImproperJavaPropertiesValue_2(AContext[] context, Object[] detail)
	{
		this(context, detail, null);
	}

	/**
	 * Context and data reach AEventRecord as null.
	 */
	public TranmgrImproperJavaPropertiesValue_2(Object[] detail)
	{
		this(null, detail, null);
	}

	public TranmgrImproperJavaPropertiesValue_2(Object[] detail, byte[] data)
	{
		this(null, detail, data);
	}

	public TranmgrImproperJavaPropertiesValue_2(AContext[] context)
	{
		this(context, null, null);
	}

	public TranmgrImproperJavaPropertiesValue_2(AContext[] context, byte[] data)
	{
		this(context, null, data);
	}

	public TranmgrImproperJavaPropertiesValue_2(byte[] data)
	{
		this(null, null, data);
	}

}
