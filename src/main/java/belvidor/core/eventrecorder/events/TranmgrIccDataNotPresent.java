/*
 * Defines a Transaction Manager event record in the Warning, LegacyEventLogEvent and
 * OperationalIssue categories, with a fixed title and no parameter sources. The constructors fill
 * unsupplied arguments with null and delegate to the three-argument form, which passes them with
 * the fixed id and interface name to AEventRecord.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

public class TranmgrIccDataNotPresent extends AEventRecord
{
	public TranmgrIccDataNotPresent()
	{
		this (null, null, (byte[])null);
	}

	public TranmgrIccDataNotPresent (Object[] parameters)
	{
		this (null, parameters, (byte[])null);
	}

	public TranmgrIccDataNotPresent (Object[] parameters, byte[] binaryData)
	{
		this (null, parameters, binaryData);
	}

	public TranmgrIccDataNotPresent (AContext contexts[])
	{
		this (contexts, null, (byte[])null);
	}

	public TranmgrIccDataNotPresent (AContext contexts[], byte[] binaryData)
	{
		this (contexts, null, binaryData);
	}

	public TranmgrIccDataNotPresent (AContext contexts[], Object[] parameters)
	{
		this (contexts, parameters, (byte[])null);
	}

	/**
	 * Gives the same literal for every instance and contains no placeholder markers.
	 */
	public String getTitle()
	{
		return "ICC Request Data not present";
	}

	public TranmgrIccDataNotPresent (AContext contexts[], Object[] parameters, byte[] binaryData)
	{
		super (EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
			new ACategory[] { Warning.getInstance(), LegacyEventLogEvent.getInstance(), OperationalIssue.getInstance() },
			contexts, parameters, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, binaryData);
	}

	public TranmgrIccDataNotPresent (byte[] binaryData)
	{
		this (null, null, binaryData);
	}

	/**
	 * Null rather than an empty array, so AEventRecord receives null for the sources, just as it
	 * does for CLOSES and CLOSES_SUPPORT_IDS.
	 */
	private static final Object[] PARAM_SOURCES = null;
			
	private static final int CLOSES[] = null;
	private static final int CLOSES_SUPPORT_IDS[] = null;

	private static final String SUPPORT_INTERFACE = "Transaction Manager";
	public static final int EVENT_ID = 0x800013d2;
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
}
