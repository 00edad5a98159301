/*
 * Defines a Transaction Manager event record in the Warning, OperationalIssue and
 * LegacyEventLogEvent categories. Its parameter sources begin with the MessageContext and
 * NodeContext classes, followed by two Integer entries. The constructors default omitted arguments
 * to null and funnel into the three-argument constructor, which passes them with the static id,
 * interface name and sources to AEventRecord. Class initialization loads both context classes by
 * name, in that order, before any instance can exist.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

public class TranmgrFieldInvalid extends AEventRecord
{
	public TranmgrFieldInvalid()
	{
		this (null, null, (byte[])null);
	}

	public TranmgrFieldInvalid (Object[] parameters)
	{
		this (null, parameters, (byte[])null);
	}

	public TranmgrFieldInvalid (Object[] parameters, byte[] binaryData)
	{
		this (null, parameters, binaryData);
	}

	public TranmgrFieldInvalid (AContext contexts[])
	{
		this (contexts, null, (byte[])null);
	}

	public TranmgrFieldInvalid (AContext contexts[], byte[] binaryData)
	{
		this (contexts, null, binaryData);
	}

	public TranmgrFieldInvalid (AContext contexts[], Object[] parameters)
	{
		this (contexts, parameters, (byte[])null);
	}

	public TranmgrFieldInvalid (AContext contexts[], Object[] parameters, byte[] binaryData)
	{
		super (EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
			new ACategory[] { Warning.getInstance(), OperationalIssue.getInstance(), LegacyEventLogEvent.getInstance() },
			contexts, parameters, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, binaryData);
	}

	public TranmgrFieldInvalid (byte[] binaryData)
	{
		this (null, null, binaryData);
	}

	private static Class m_messageContextClass;
	private static Class m_nodeContextClass;
	/**
	 * Positions matter: entries 0 and 1 are the loaded classes and 2 and 3 the Integers 0 and 1.
	 * Reordering them changes which source sits at each index that AEventRecord receives.
	 */
	private static final Object[] PARAM_SOURCES =
		{
			m_messageContextClass != null ? m_messageContextClass : (m_messageContextClass = TranmgrFieldInvalid.loadClass("belvidor.core.eventrecorder.contexts.MessageContext")),				// 0 = message
			m_nodeContextClass != null ? m_nodeContextClass : (m_nodeContextClass = TranmgrFieldInvalid.loadClass("belvidor.core.eventrecorder.contexts.NodeContext")),						// 1 = node
			new Integer(0),
			new Integer(1),
		};
			
	private static final int CLOSES[] = null;
	private static final int CLOSES_SUPPORT_IDS[] = null;

	private static final String SUPPORT_INTERFACE = "Transaction Manager";
	public static final int EVENT_ID = 0x800013f5;
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	/**
	 * If either context class cannot be found, the ClassNotFoundException resurfaces as
	 * NoClassDefFoundError and class initialization fails.
	 */
	private static Class loadClass(String name) {
	    try {
	        return Class.forName(name);
	    } catch (ClassNotFoundException e) {
	        throw new NoClassDefFoundError(e.getMessage());
	    }
	}
}
