/*
 * Builds an event record in the Informational and MessagePacked categories from optional contexts,
 * parameters and detail bytes. The record also carries a fixed event ID, the "RealtimeSDK" string
 * and a support ID taken from that ID. PARAM_SOURCES lists three context classes, MessageContext,
 * EntityContext and EndpointContext, followed by the integers 0 and 1. Each class is loaded by
 * name once during class initialization and cached in its own static field. All constructors reach
 * the three-argument constructor, which passes everything to AEventRecord. getTitle returns a
 * template that references four numbered markers.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;

/**
* <code> NodeMessageToRemote </code> - an event class for the following
* event:<br>
* <br>
* <br>
* Event ID: 1073742363<br>
* Event name: NodeMessageToRemote<br>
*/

public class NodeMessageToRemote extends belvidor.core.eventrecorder.AEventRecord
{

	// the context classes are resolved lazily and cached in static fields
	private static final Object[] PARAM_SOURCES = { NodeMessageToRemote.messageContextClass != null ? NodeMessageToRemote.messageContextClass : (messageContextClass = classForName("belvidor.core.eventrecorder.contexts.MessageContext")), NodeMessageToRemote.entityContextClass != null ? NodeMessageToRemote.entityContextClass : (entityContextClass = classForName("belvidor.core.eventrecorder.contexts.EntityContext")), NodeMessageToRemote.endpointContextClass != null ? NodeMessageToRemote.endpointContextClass : (endpointContextClass = classForName("belvidor.core.eventrecorder.contexts.EndpointContext")), new Integer(0), new Integer(1) };
	
	/**
	 * Null for every instance; given to the base constructor with the equally null
	 * CLOSES_SUPPORT_IDS.
	 */
	private static final int[] CLOSES = null;

	private static final int[] CLOSES_SUPPORT_IDS = null;

	private static final String SUPPORT_INTERFACE = "RealtimeSDK";

	public static final int EVENT_ID = 1073742363;

	/**
	 * Computed from EVENT_ID through AEventRecord.getLowWord at class initialization.
	 */
	public static final int SUPPORT_ID = belvidor.core.eventrecorder.AEventRecord.getLowWord(EVENT_ID);

	public NodeMessageToRemote()
	{
		this(null, null, null);
	}

	/**
	 * Only constructor calling super; every other one supplies nulls for what it lacks. Unlike the
	 * integration-driver events, the second category here is MessagePacked.
	 */
	public NodeMessageToRemote(AContext[] ctx, Object[] params, byte[] details)
	{
		super(EVENT_ID, "RealtimeSDK", SUPPORT_ID, new ACategory[] { belvidor.core.eventrecorder.categories.Informational.getInstance(), belvidor.core.eventrecorder.categories.MessagePacked.getInstance() }, ctx, params, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, details);
	}

	public NodeMessageToRemote(belvidor.core.eventrecorder.AContext[] ctx, Object[] params)
	{
		this(ctx, params, null);
	}

	public NodeMessageToRemote(Object[] params)
	{
		this(null, params, null);
	}

	public NodeMessageToRemote(Object[] params, byte[] details)
	{
		this(null, params, details);
	}

	public NodeMessageToRemote(belvidor.core.eventrecorder.AContext[] ctx)
	{
		this(ctx, null, null);
	}

	public NodeMessageToRemote(belvidor.core.eventrecorder.AContext[] ctx, byte[] details)
	{
		this(ctx, null, details);
	}

	public NodeMessageToRemote(byte[] details)
	{
		this(null, null, details);
	}

	public String getTitle()
	{
		// References %1, %2, %3 and %5 but not %4. The HTML entities wrap %1 in angle brackets
		// when the title is rendered as HTML. This class does not substitute the markers.
		return "&lt;%1&gt; Message to %2 [%3] (%5)";
	}

	/**
	 * Null until the first entry of PARAM_SOURCES loads MessageContext and stores it here.
	 */
	private static java.lang.Class messageContextClass;
	
	/**
	 * Set while the second entry of PARAM_SOURCES is evaluated; array initializers run left to
	 * right, so this happens after messageContextClass.
	 */
	private static java.lang.Class entityContextClass;

	/**
	 * Set last of the three, when the third entry of PARAM_SOURCES loads EndpointContext.
	 */
	private static java.lang.Class endpointContextClass;

	/**
	 * Needed because static field initializers cannot throw checked exceptions. If any of the
	 * three lookups fails, class initialization aborts with NoClassDefFoundError and the event
	 * cannot be used.
	 */
	private static java.lang.Class classForName(String className)
	{
		try
		{
			return java.lang.Class.forName(className);
		}
		catch(java.lang.ClassNotFoundException e)
		{
			// Only the message text of the ClassNotFoundException is kept, not the exception
			// itself.
			throw new java.lang.NoClassDefFoundError(e.getMessage());
		}
	}
}
