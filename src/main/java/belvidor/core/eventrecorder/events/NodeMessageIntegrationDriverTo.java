/*
 * Builds the same kind of record as NodeMessageIntegrationDriverFrom, with its own event ID. It
 * uses the same categories (Informational, MessageProcessing), the same "RealtimeSDK" string and
 * the same parameter layout: the MessageContext class followed by the integers 0, 1 and 2. Every
 * convenience constructor forwards to the three-argument constructor and fills the inputs it lacks
 * with null. The base constructor then receives the full set of fixed metadata and caller data.
 * The title names %3 and %4 in the opposite order to its counterpart.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;

/**
* <code> NodeMessageIntegrationDriverTo </code> - an event class for the
* following event:<br>
* <br>
* <br>
* Event ID: 1073742389<br>
* Event name: NodeMessageIntegrationDriverTo<br>
*/

public class NodeMessageIntegrationDriverTo extends belvidor.core.eventrecorder.AEventRecord
{
	
	// the context class is resolved lazily and cached in a static field
	private static final Object[] PARAM_SOURCES = { NodeMessageIntegrationDriverTo.messageContextClass != null ? NodeMessageIntegrationDriverTo.messageContextClass : (messageContextClass = classForName("belvidor.core.eventrecorder.contexts.MessageContext")), new Integer(0), new Integer(1), new Integer(2) };
	
	/**
	 * Null for every instance, and handed to the base constructor alongside the equally null
	 * CLOSES_SUPPORT_IDS.
	 */
	private static final int[] CLOSES = null;

	private static final int[] CLOSES_SUPPORT_IDS = null;

	private static final String SUPPORT_INTERFACE = "RealtimeSDK";

	public static final int EVENT_ID = 1073742389;

	/**
	 * Derived from EVENT_ID by AEventRecord.getLowWord when the class initializes; it is not a
	 * compile-time constant, so callers read it at run time.
	 */
	public static final int SUPPORT_ID = belvidor.core.eventrecorder.AEventRecord.getLowWord(EVENT_ID);

	public NodeMessageIntegrationDriverTo()
	{
		this(null, null, null);
	}

	/**
	 * The single place that calls super; the category list is rebuilt on each call, while the
	 * parameter sources and closes arrays are static.
	 */
	public NodeMessageIntegrationDriverTo(AContext[] ctx, Object[] params, byte[] details)
	{
		super(EVENT_ID, "RealtimeSDK", SUPPORT_ID, new ACategory[] { belvidor.core.eventrecorder.categories.Informational.getInstance(), belvidor.core.eventrecorder.categories.MessageProcessing.getInstance() }, ctx, params, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, details);
	}

	public NodeMessageIntegrationDriverTo(belvidor.core.eventrecorder.AContext[] ctx, Object[] params)
	{
		this(ctx, params, null);
	}

	public NodeMessageIntegrationDriverTo(Object[] params)
	{
		this(null, params, null);
	}

	public NodeMessageIntegrationDriverTo(Object[] params, byte[] details)
	{
		this(null, params, details);
	}

	public NodeMessageIntegrationDriverTo(belvidor.core.eventrecorder.AContext[] ctx)
	{
		this(ctx, null, null);
	}

	public NodeMessageIntegrationDriverTo(belvidor.core.eventrecorder.AContext[] ctx, byte[] details)
	{
		this(ctx, null, details);
	}

	public NodeMessageIntegrationDriverTo(byte[] details)
	{
		this(null, null, details);
	}

	public String getTitle()
	{
		// The HTML entities put the %1 marker in angle brackets once the title is displayed as
		// HTML; no substitution of the markers happens in this class.
		return "&lt;%1&gt; Message to %3 from %4";
	}

	/**
	 * Filled by the PARAM_SOURCES initializer, which finds it still null during class
	 * initialization and loads MessageContext by name.
	 */
	private static java.lang.Class messageContextClass;

	/**
	 * Lets a static initializer use Class.forName, since class variable initializers cannot throw
	 * checked exceptions. A missing class surfaces as NoClassDefFoundError and makes this event
	 * class unusable.
	 */
	private static java.lang.Class classForName(String className)
	{
		try
		{
			return java.lang.Class.forName(className);
		}
		catch(java.lang.ClassNotFoundException e)
		{
			// Only the message of the ClassNotFoundException survives; the exception itself is not
			// attached as a cause.
			throw new java.lang.NoClassDefFoundError(e.getMessage());
		}
	}
}
