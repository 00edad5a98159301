/*
 * Defines a Transaction Manager event record categorised as Warning, OperationalIssue,
 * LegacyEventLogEvent and Declined. It has a fixed title and three parameter sources: the
 * MessageContext and NodeContext classes, then Integer 0. The overloads fill missing contexts,
 * parameters or binary data with null and delegate to the three-argument constructor, which hands
 * everything to AEventRecord. The two context classes are loaded by name once, during class
 * initialization.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Declined;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

public class TranmgrFieldNotPresent extends AEventRecord
{
	public TranmgrFieldNotPresent()
	{
		this (null, null, (byte[])null);
	}

	public TranmgrFieldNotPresent (Object[] parameters)
	{
		this (null, parameters, (byte[])null);
	}

	public TranmgrFieldNotPresent (Object[] parameters, byte[] binaryData)
	{
		this (null, parameters, binaryData);
	}

	public TranmgrFieldNotPresent (AContext contexts[])
	{
		this (contexts, null, (byte[])null);
	}

	public TranmgrFieldNotPresent (AContext contexts[], byte[] binaryData)
	{
		this (contexts, null, binaryData);
	}

	public TranmgrFieldNotPresent (AContext contexts[], Object[] parameters)
	{
		this (contexts, parameters, (byte[])null);
	}

	/**
	 * Returns the same literal for every record, regardless of contexts or parameters. The %3
	 * marker stays in the string unchanged because this method performs no substitution.
	 */
	public String getTitle()
	{
		return "Message format error (field %3 not present)";
	}

	/**
	 * Only this event's category list here includes Declined. The array is created fresh for each
	 * instance.
	 */
	public TranmgrFieldNotPresent (AContext contexts[], Object[] parameters, byte[] binaryData)
	{
		super (EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
			new ACategory[] { Warning.getInstance(), OperationalIssue.getInstance(), LegacyEventLogEvent.getInstance(), Declined.getInstance() },
			contexts, parameters, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, binaryData);
	}

	public TranmgrFieldNotPresent (byte[] binaryData)
	{
		this (null, null, binaryData);
	}

	private static Class m_messageContextClass;
	private static Class m_nodeContextClass;
	/**
	 * Both class fields are still null when this runs, so each loadClass call happens exactly
	 * once. The indexes run 0 = MessageContext, 1 = NodeContext, 2 = Integer 0.
	 */
	private static final Object[] PARAM_SOURCES =
		{
			m_messageContextClass != null ? m_messageContextClass : (m_messageContextClass = TranmgrFieldNotPresent.loadClass("belvidor.core.eventrecorder.contexts.MessageContext")),				// 0 = message
			m_nodeContextClass != null ? m_nodeContextClass : (m_nodeContextClass = TranmgrFieldNotPresent.loadClass("belvidor.core.eventrecorder.contexts.NodeContext")),						// 1 = node
			new Integer(0),
		};
			
	private static final int CLOSES[] = null;
	private static final int CLOSES_SUPPORT_IDS[] = null;

	private static final String SUPPORT_INTERFACE = "Transaction Manager";
	public static final int EVENT_ID = 0x8000138e;
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	/**
	 * Wraps the checked lookup failure in NoClassDefFoundError so that it can leave the static
	 * field initializer.
	 */
	private static Class loadClass(String name) {
	    try {
	        return Class.forName(name);
	    } catch (ClassNotFoundException e) {
	        throw new NoClassDefFoundError(e.getMessage());
	    }
	}
}
