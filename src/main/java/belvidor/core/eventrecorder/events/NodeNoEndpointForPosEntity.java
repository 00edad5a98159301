/*
 * Builds a warning-level event record in the OperationalIssue and LegacyEventLogEvent categories
 * from optional contexts, parameters and detail bytes. The record also carries a fixed event ID,
 * the "RealtimeSDK" string and a support ID derived from that ID. PARAM_SOURCES holds a single
 * entry, the TerminalContext class, loaded by name once during class initialization. Every
 * convenience constructor hands its inputs, padded with null, to the three-argument constructor.
 * That constructor alone calls AEventRecord. Unlike the message events, this class does not
 * override getTitle.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;

/**
* <code> NodeNoEndpointForPosEntity </code> - an event class for the
* following event:<br>
* <br>
* <br>
* Event ID: -2147483138<br>
* Event name: NodeNoEndpointForPosEntity<br>
*/

public class NodeNoEndpointForPosEntity extends belvidor.core.eventrecorder.AEventRecord
{

	// the context class is resolved lazily and cached in a static field
	private static final Object[] PARAM_SOURCES = { NodeNoEndpointForPosEntity.terminalContextClass != null ? NodeNoEndpointForPosEntity.terminalContextClass : (terminalContextClass = classForName("belvidor.core.eventrecorder.contexts.TerminalContext")) };

	/**
	 * Null for every instance and passed, like CLOSES_SUPPORT_IDS, straight to the base
	 * constructor.
	 */
	private static final int[] CLOSES = null;

	private static final int[] CLOSES_SUPPORT_IDS = null;

	private static final String SUPPORT_INTERFACE = "RealtimeSDK";

	public static final int EVENT_ID = -2147483138;

	/**
	 * AEventRecord.getLowWord derives this from EVENT_ID at class initialization; EVENT_ID, being
	 * a constant, is already set at that point.
	 */
	public static final int SUPPORT_ID = belvidor.core.eventrecorder.AEventRecord.getLowWord(EVENT_ID);

	public NodeNoEndpointForPosEntity()
	{
		this(null, null, null);
	}

	/**
	 * The three categories are wrapped in a new array on every call; PARAM_SOURCES and the null
	 * closes arrays are shared across all instances.
	 */
	public NodeNoEndpointForPosEntity(AContext[] ctx, Object[] params, byte[] details)
	{
		super(EVENT_ID, "RealtimeSDK", SUPPORT_ID, new ACategory[] { belvidor.core.eventrecorder.categories.Warning.getInstance(), belvidor.core.eventrecorder.categories.OperationalIssue.getInstance(), belvidor.core.eventrecorder.categories.LegacyEventLogEvent.getInstance() }, ctx, params, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, details);
	}

	public NodeNoEndpointForPosEntity(belvidor.core.eventrecorder.AContext[] ctx, Object[] params)
	{
		this(ctx, params, null);
	}

	public NodeNoEndpointForPosEntity(Object[] params)
	{
		this(null, params, null);
	}

	public NodeNoEndpointForPosEntity(Object[] params, byte[] details)
	{
		this(null, params, details);
	}

	public NodeNoEndpointForPosEntity(belvidor.core.eventrecorder.AContext[] ctx)
	{
		this(ctx, null, null);
	}

	public NodeNoEndpointForPosEntity(belvidor.core.eventrecorder.AContext[] ctx, byte[] details)
	{
		this(ctx, null, details);
	}

	public NodeNoEndpointForPosEntity(byte[] details)
	{
		this(null, null, details);
	}

	/**
	 * Null when PARAM_SOURCES is initialized, so that initializer loads TerminalContext and keeps
	 * it here.
	 */
	private static java.lang.Class terminalContextClass;

	/**
	 * Bridges Class.forName into a static field initializer, which may not throw the checked
	 * ClassNotFoundException. On failure it throws NoClassDefFoundError, an Error that ends class
	 * initialization and leaves the event unusable.
	 */
	private static java.lang.Class classForName(String className)
	{
		try
		{
			return java.lang.Class.forName(className);
		}
		catch(java.lang.ClassNotFoundException e)
		{
			// Only the message of the lookup failure is carried over; the original exception is
			// not chained as a cause.
			throw new java.lang.NoClassDefFoundError(e.getMessage());
		}
	}
}
