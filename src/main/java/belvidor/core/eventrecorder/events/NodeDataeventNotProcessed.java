/*
 * Records a data event that was not processed as an error, in four categories: Error,
 * OperationalIssue, ConfigurationError and LegacyEventLogEvent. Each constructor ends in the
 * three-argument one, which forwards the fixed identity, categories and parameter sources with the
 * caller's arguments to AEventRecord. The parameter sources are fixed once, when the class
 * initializes.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class NodeDataeventNotProcessed extends AEventRecord
{
	private static final Object[] PARAM_SOURCES = { (NodeDataeventNotProcessed.entityContextClass != null ? NodeDataeventNotProcessed.entityContextClass : (NodeDataeventNotProcessed.entityContextClass = loadClass("belvidor.core.eventrecorder.contexts.EntityContext"))), new Integer(0)};




	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;


	/**
	 * -1073741301 is 0xC000020B unsigned, with lower 16 bits 0x20B (523); SUPPORT_ID follows it
	 * through getLowWord.
	 */
	public static final int EVENT_ID = -1073741301;
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	private static final String SUPPORT_INTERFACE = "RealtimeSDK";

	private static Class entityContextClass;


	public NodeDataeventNotProcessed()
	{
		this(null, null, null);
	}


	public NodeDataeventNotProcessed(AContext[] context, Object[] detail, byte[] data)
	{
		// A new category array is created for each record built.
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] {
				belvidor.core.eventrecorder.categories.Error.getInstance(), OperationalIssue.getInstance(),
				ConfigurationError.getInstance(), LegacyEventLogEvent.getInstance() }, context, detail, PARAM_SOURCES,
				CLOSES, CLOSES_SUPPORT_IDS, data);
	}


	public NodeDataeventNotProcessed(AContext[] context, Object[] detail)
	{
		this(context, detail, null);
	}


	/**
	 * Three constructors take a single array each, so a bare null argument does not compile
	 * without a cast. Likewise, the two-array overloads clash on (null, null).
	 */
	public NodeDataeventNotProcessed(Object[] detail)
	{
		this(null, detail, null);
	}


	public NodeDataeventNotProcessed(Object[] detail, byte[] data)
	{
		this(null, detail, data);
	}


	public NodeDataeventNotProcessed(AContext[] context)
	{
		this(context, null, null);
	}


	public NodeDataeventNotProcessed(AContext[] context, byte[] data)
	{
		this(context, null, data);
	}


	public NodeDataeventNotProcessed(byte[] data)
	{
		this(null, null, data);
	}


	

	private static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
