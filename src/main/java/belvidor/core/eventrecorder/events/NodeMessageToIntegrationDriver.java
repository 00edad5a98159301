/*
 * Builds an informational message-processing event record from optional contexts, parameters and
 * detail bytes, plus a fixed event ID, the "RealtimeSDK" string and a support ID derived from that
 * ID. Its parameter layout is shorter than in the two integration-driver events above: just the
 * MessageContext class and the integer 0. Each convenience constructor delegates to the
 * three-argument form, substituting null for the missing pieces. Only that form passes everything
 * on to AEventRecord.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;

/**
* <code> NodeMessageToIntegrationDriver </code> - an event class for the
* following event:<br>
* <br>
* <br>
* Event ID: 1073742387<br>
* Event name: NodeMessageToIntegrationDriver<br>
*/

public class NodeMessageToIntegrationDriver extends belvidor.core.eventrecorder.AEventRecord
{

	
	// the context class is resolved lazily and cached in a static field
	private static final Object[] PARAM_SOURCES = { NodeMessageToIntegrationDriver.messageContextClass != null ? NodeMessageToIntegrationDriver.messageContextClass : (messageContextClass = classForName("belvidor.core.eventrecorder.contexts.MessageContext")), new Integer(0) };
	
	/**
	 * Null, and passed through to the base constructor together with CLOSES_SUPPORT_IDS.
	 */
	private static final int[] CLOSES = null;

	private static final int[] CLOSES_SUPPORT_IDS = null;

	private static final String SUPPORT_INTERFACE = "RealtimeSDK";

	public static final int EVENT_ID = 1073742387;

	/**
	 * AEventRecord.getLowWord derives this from EVENT_ID while the class initializes.
	 */
	public static final int SUPPORT_ID = belvidor.core.eventrecorder.AEventRecord.getLowWord(EVENT_ID);

	public NodeMessageToIntegrationDriver()
	{
		this(null, null, null);
	}

	/**
	 * Funnel point for all constructors; the two-entry category array is new per instance, while
	 * the other arrays are shared statics.
	 */
	public NodeMessageToIntegrationDriver(AContext[] ctx, Object[] params, byte[] details)
	{
		super(EVENT_ID, "RealtimeSDK", SUPPORT_ID, new ACategory[] { belvidor.core.eventrecorder.categories.Informational.getInstance(), belvidor.core.eventrecorder.categories.MessageProcessing.getInstance() }, ctx, params, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, details);
	}

	public NodeMessageToIntegrationDriver(belvidor.core.eventrecorder.AContext[] ctx, Object[] params)
	{
		this(ctx, params, null);
	}

	public NodeMessageToIntegrationDriver(Object[] params)
	{
		this(null, params, null);
	}

	public NodeMessageToIntegrationDriver(Object[] params, byte[] details)
	{
		this(null, params, details);
	}

	public NodeMessageToIntegrationDriver(belvidor.core.eventrecorder.AContext[] ctx)
	{
		this(ctx, null, null);
	}

	public NodeMessageToIntegrationDriver(belvidor.core.eventrecorder.AContext[] ctx, byte[] details)
	{
		this(ctx, null, details);
	}

	public NodeMessageToIntegrationDriver(byte[] details)
	{
		this(null, null, details);
	}

	public String getTitle()
	{
		// Uses only the %1 marker, shown in angle brackets when the entities are rendered as HTML;
		// the rest of the text is fixed.
		return "&lt;%1&gt; Message to Integration Driver";
	}

	/**
	 * Assigned inside the PARAM_SOURCES initializer, where it is still null at class
	 * initialization and so triggers the lookup of MessageContext.
	 */
	private static java.lang.Class messageContextClass;

	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError, which is allowed to
	 * escape a static field initializer. When the lookup fails, class initialization fails and the
	 * event cannot be created.
	 */
	private static java.lang.Class classForName(String className)
	{
		try
		{
			return java.lang.Class.forName(className);
		}
		catch(java.lang.ClassNotFoundException e)
		{
			// Keeps the lookup failure's message text but not the exception as a cause.
			throw new java.lang.NoClassDefFoundError(e.getMessage());
		}
	}
}
