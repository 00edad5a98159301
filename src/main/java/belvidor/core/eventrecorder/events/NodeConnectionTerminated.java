/*
 * Defines an informational event record, filed under the Informational and RemoteDisconnected
 * categories, for an interchange connection that was closed. Every constructor funnels into the
 * three-argument one. That constructor hands AEventRecord the fixed event identity, the category
 * list and the parameter source table, together with whatever context, detail and raw data the
 * caller gave. The parameter source table is built once during class initialization, which loads
 * two context classes by name through loadClass.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.RemoteDisconnected;

public class NodeConnectionTerminated extends AEventRecord
{
	/**
	 * The two Class entries come first, then Integer 0 and 1. While the class initializes, both
	 * cache fields are still at their default null, so each context class is loaded once here and
	 * kept in its field.
	 */
	private static final Object[] PARAM_SOURCES = { (NodeConnectionTerminated.interchangeContextClass != null ? NodeConnectionTerminated.interchangeContextClass : (NodeConnectionTerminated.interchangeContextClass = loadClass("belvidor.core.eventrecorder.contexts.InterchangeContext"))), (NodeConnectionTerminated.endpointContextClass != null ? NodeConnectionTerminated.endpointContextClass : (NodeConnectionTerminated.endpointContextClass = loadClass("belvidor.core.eventrecorder.contexts.EndpointContext"))), new Integer(0), new Integer(1)};




	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;


	/**
	 * 1073742377 is 0x40000229, so its lower 16 bits are 0x229 (553). SUPPORT_ID is computed from
	 * this value rather than written out, so changing EVENT_ID changes both.
	 */
	public static final int EVENT_ID = 1073742377;
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	private static final String SUPPORT_INTERFACE = "RealtimeSDK";

	private static Class interchangeContextClass;
	private static Class endpointContextClass;


	public NodeConnectionTerminated()
	{
		this(null, null, null);
	}


	public NodeConnectionTerminated(AContext[] context, Object[] detail, byte[] data)
	{
		super(EVENT_ID, SUPPORT_INTERFACE,
				SUPPORT_ID, new ACategory[] { Informational.getInstance(), RemoteDisconnected.getInstance() }, context,
				detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
	}


	public NodeConnectionTerminated(AContext[] context, Object[] detail)
	{
		this(context, detail, null);
	}


	public NodeConnectionTerminated(Object[] detail)
	{
		this(null, detail, null);
	}


	public NodeConnectionTerminated(Object[] detail, byte[] data)
	{
		this(null, detail, data);
	}


	public NodeConnectionTerminated(AContext[] context)
	{
		this(context, null, null);
	}


	public NodeConnectionTerminated(AContext[] context, byte[] data)
	{
		this(context, null, data);
	}


	public NodeConnectionTerminated(byte[] data)
	{
		this(null, null, data);
	}


	

	public String getTitle()
	{
		// Placeholders %1, %2 and %3 are returned as they are; this method does no substitution.
		return "Interchange '%1' disconnected: [%2] (%3 remaining connection(s))";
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
