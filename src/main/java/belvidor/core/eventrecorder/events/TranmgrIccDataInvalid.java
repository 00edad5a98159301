/*
 * Defines a Transaction Manager event record in the Warning, OperationalIssue and
 * LegacyEventLogEvent categories, with a fixed title. Its parameter sources are the MessageContext
 * and NodeContext classes followed by Integer 0. Every overload supplies null for omitted
 * arguments and delegates to the three-argument constructor, which hands them with the static
 * metadata to AEventRecord. Both context classes are resolved by name during class initialization,
 * before any constructor runs.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

public class TranmgrIccDataInvalid extends AEventRecord
{
	public TranmgrIccDataInvalid()
	{
		this (null, null, (byte[])null);
	}

	public TranmgrIccDataInvalid (Object[] parameters)
	{
		this (null, parameters, (byte[])null);
	}

	public TranmgrIccDataInvalid (Object[] parameters, byte[] binaryData)
	{
		this (null, parameters, binaryData);
	}

	public TranmgrIccDataInvalid (AContext contexts[])
	{
		this (contexts, null, (byte[])null);
	}

	public TranmgrIccDataInvalid (AContext contexts[], byte[] binaryData)
	{
		this (contexts, null, binaryData);
	}

	public TranmgrIccDataInvalid (AContext contexts[], Object[] parameters)
	{
		this (contexts, parameters, (byte[])null);
	}

	/**
	 * Returns a constant string, independent of any contexts, parameters or binary data the record
	 * holds.
	 */
	public String getTitle()
	{
		return "ICC Data format error (fields could not be extracted)";
	}

	public TranmgrIccDataInvalid (AContext contexts[], Object[] parameters, byte[] binaryData)
	{
		super (EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
			new ACategory[] { Warning.getInstance(), OperationalIssue.getInstance(), LegacyEventLogEvent.getInstance() },
			contexts, parameters, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, binaryData);
	}

	public TranmgrIccDataInvalid (byte[] binaryData)
	{
		this (null, null, binaryData);
	}

	private static Class m_messageContextClass;
	private static Class m_nodeContextClass;
	/**
	 * The class fields are null at this point, so both lookups always run once. The resulting
	 * order is 0 = MessageContext, 1 = NodeContext, 2 = Integer 0.
	 */
	private static final Object[] PARAM_SOURCES =
		{
			m_messageContextClass != null ? m_messageContextClass : (m_messageContextClass = TranmgrIccDataInvalid.loadClass("belvidor.core.eventrecorder.contexts.MessageContext")),				// 0 = message
			m_nodeContextClass != null ? m_nodeContextClass : (m_nodeContextClass = TranmgrIccDataInvalid.loadClass("belvidor.core.eventrecorder.contexts.NodeContext")),						// 1 = node
			new Integer(0),
		};
			
	private static final int CLOSES[] = null;
	private static final int CLOSES_SUPPORT_IDS[] = null;

	private static final String SUPPORT_INTERFACE = "Transaction Manager";
	public static final int EVENT_ID = 0x800013c7;
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	/**
	 * A missing context class raises NoClassDefFoundError from here, which aborts this class's
	 * initialization.
	 */
	private static Class loadClass(String name) {
	    try {
	        return Class.forName(name);
	    } catch (ClassNotFoundException e) {
	        throw new NoClassDefFoundError(e.getMessage());
	    }
	}
}
