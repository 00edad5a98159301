/*
 * Builds an error record for a database element that is not present, in the Error,
 * ConfigurationError and LegacyEventLogEvent categories. Constructors with fewer arguments pass
 * null for what they omit. They all end in the three-argument one, which hands everything to
 * AEventRecord.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

public class NodeDbElementNotPresent extends AEventRecord
{
	/**
	 * EntityContext comes first, loaded by name during class initialization, then Integer 0 and 1,
	 * giving three entries.
	 */
	private static final Object[] PARAM_SOURCES = { (NodeDbElementNotPresent.entityContextClass != null ? NodeDbElementNotPresent.entityContextClass : (NodeDbElementNotPresent.entityContextClass = loadClass("belvidor.core.eventrecorder.contexts.EntityContext"))), new Integer(0), new Integer(1)};




	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;


	/**
	 * -1073741318 is 0xC00001FA unsigned; its lower 16 bits are 0x1FA (506).
	 */
	public static final int EVENT_ID = -1073741318;
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	private static final String SUPPORT_INTERFACE = "RealtimeSDK";

	private static Class entityContextClass;


	public NodeDbElementNotPresent()
	{
		this(null, null, null);
	}


	public NodeDbElementNotPresent(AContext[] context, Object[] detail, byte[] data)
	{
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] {
				belvidor.core.eventrecorder.categories.Error.getInstance(), ConfigurationError.getInstance(),
				LegacyEventLogEvent.getInstance() }, context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
	}


	public NodeDbElementNotPresent(AContext[] context, Object[] detail)
	{
		this(context, detail, null);
	}


	public NodeDbElementNotPresent(Object[] detail)
	{
		this(null, detail, null);
	}


	public NodeDbElementNotPresent(Object[] detail, byte[] data)
	{
		this(null, detail, data);
	}


	public NodeDbElementNotPresent(AContext[] context)
	{
		this(context, null, null);
	}


	public NodeDbElementNotPresent(AContext[] context, byte[] data)
	{
		this(context, null, data);
	}


	public NodeDbElementNotPresent(byte[] data)
	{
		this(null, null, data);
	}


	

	/**
	 * If the named class cannot be found, NoClassDefFoundError is thrown during class
	 * initialization, so the very first use of this event class fails rather than some later call.
	 */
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
