/*
 * Defines a Transaction Manager event record in the Warning, LegacyEventLogEvent and
 * OperationalIssue categories, whose parameter sources are just the Integers 0 and 1. The
 * constructors default whatever is not supplied to null and delegate to the three-argument form.
 * That form passes the values with the fixed id and interface name to AEventRecord.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

public class TranmgrHighQueueThresholdCrossed extends AEventRecord
{
	public TranmgrHighQueueThresholdCrossed()
	{
		this (null, null, (byte[])null);
	}

	public TranmgrHighQueueThresholdCrossed (Object[] parameters)
	{
		this (null, parameters, (byte[])null);
	}

	public TranmgrHighQueueThresholdCrossed (Object[] parameters, byte[] binaryData)
	{
		this (null, parameters, binaryData);
	}

	public TranmgrHighQueueThresholdCrossed (AContext contexts[])
	{
		this (contexts, null, (byte[])null);
	}

	public TranmgrHighQueueThresholdCrossed (AContext contexts[], byte[] binaryData)
	{
		this (contexts, null, binaryData);
	}

	public TranmgrHighQueueThresholdCrossed (AContext contexts[], Object[] parameters)
	{
		this (contexts, parameters, (byte[])null);
	}

	public TranmgrHighQueueThresholdCrossed (AContext contexts[], Object[] parameters, byte[] binaryData)
	{
		// The category order here differs from TranmgrFieldInvalid's even though both use the same
		// three categories, and the array is passed in that order.
		super (EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
			new ACategory[] { Warning.getInstance(), LegacyEventLogEvent.getInstance(), OperationalIssue.getInstance() },
			contexts, parameters, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, binaryData);
	}

	public TranmgrHighQueueThresholdCrossed (byte[] binaryData)
	{
		this (null, null, binaryData);
	}

	/**
	 * No context classes are listed, so this class has no loadClass helper and its initialization
	 * cannot fail on a missing class.
	 */
	private static final Object[] PARAM_SOURCES =
		{
			new Integer(0),
			new Integer(1),
		};
			
	private static final int CLOSES[] = null;
	private static final int CLOSES_SUPPORT_IDS[] = null;

	private static final String SUPPORT_INTERFACE = "Transaction Manager";
	public static final int EVENT_ID = 0x800013f2;
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
}
