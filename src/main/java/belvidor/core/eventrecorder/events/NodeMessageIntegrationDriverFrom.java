/*
 * Builds one recordable event by handing caller-supplied contexts, parameters and raw detail bytes
 * to the AEventRecord constructor, together with fixed metadata: this class's event ID, the
 * "RealtimeSDK" interface string, a support ID derived from that ID, and the Informational and
 * MessageProcessing categories. The eight constructors together cover every combination of the
 * three inputs. All of them funnel into the three-argument one, which receives null for whatever
 * was left out. PARAM_SOURCES is built once at class initialization and pairs the MessageContext
 * class with the integers 0, 1 and 2. getTitle returns the display template.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;

/**
* <code> NodeMessageIntegrationDriverFrom </code> - an event class for the
* following event:<br>
* <br>
* <br>
* Event ID: 1073742388<br>
* Event name: NodeMessageIntegrationDriverFrom<br>
*/

public class NodeMessageIntegrationDriverFrom extends belvidor.core.eventrecorder.AEventRecord
{

	// the context class is resolved lazily and cached in a static field
	private static final Object[] PARAM_SOURCES = { NodeMessageIntegrationDriverFrom.messageContextClass != null ? NodeMessageIntegrationDriverFrom.messageContextClass : (messageContextClass = classForName("belvidor.core.eventrecorder.contexts.MessageContext")), new Integer(0), new Integer(1), new Integer(2) };
	
	/**
	 * Passed to the base constructor as null, like CLOSES_SUPPORT_IDS; being final, neither ever
	 * holds another value.
	 */
	private static final int[] CLOSES = null;

	private static final int[] CLOSES_SUPPORT_IDS = null;

	private static final String SUPPORT_INTERFACE = "RealtimeSDK";

	public static final int EVENT_ID = 1073742388;

	/**
	 * Computed by AEventRecord.getLowWord during class initialization; EVENT_ID is a compile-time
	 * constant, so it already holds its value when this call runs.
	 */
	public static final int SUPPORT_ID = belvidor.core.eventrecorder.AEventRecord.getLowWord(EVENT_ID);

	public NodeMessageIntegrationDriverFrom()
	{
		this(null, null, null);
	}

	/**
	 * Every other constructor ends here. A new category array is created for each instance, while
	 * PARAM_SOURCES and the two null closes arrays are shared by all instances.
	 */
	public NodeMessageIntegrationDriverFrom(AContext[] ctx, Object[] params, byte[] details)
	{
		super(EVENT_ID, "RealtimeSDK", SUPPORT_ID, new ACategory[] { belvidor.core.eventrecorder.categories.Informational.getInstance(), belvidor.core.eventrecorder.categories.MessageProcessing.getInstance() }, ctx, params, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, details);
	}

	public NodeMessageIntegrationDriverFrom(belvidor.core.eventrecorder.AContext[] ctx, Object[] params)
	{
		this(ctx, params, null);
	}

	public NodeMessageIntegrationDriverFrom(Object[] params)
	{
		this(null, params, null);
	}

	public NodeMessageIntegrationDriverFrom(Object[] params, byte[] details)
	{
		this(null, params, details);
	}

	public NodeMessageIntegrationDriverFrom(belvidor.core.eventrecorder.AContext[] ctx)
	{
		this(ctx, null, null);
	}

	public NodeMessageIntegrationDriverFrom(belvidor.core.eventrecorder.AContext[] ctx, byte[] details)
	{
		this(ctx, null, details);
	}

	public NodeMessageIntegrationDriverFrom(byte[] details)
	{
		this(null, null, details);
	}

	public String getTitle()
	{
		// The &lt; and &gt; entities show the %1 marker in angle brackets when rendered as HTML;
		// %2 does not appear, and this class never substitutes the markers itself.
		return "&lt;%1&gt; Message from %3 to %4";
	}

	/**
	 * Still null when the PARAM_SOURCES initializer runs, so that initializer looks up
	 * MessageContext and stores it here; since this field has no initializer of its own, the
	 * stored value stays.
	 */
	private static java.lang.Class messageContextClass;

	/**
	 * Wraps Class.forName because a static field initializer may not throw the checked
	 * ClassNotFoundException. The NoClassDefFoundError is an Error, so it leaves class
	 * initialization unchanged and the class cannot be used afterwards.
	 */
	private static java.lang.Class classForName(String className)
	{
		try
		{
			return java.lang.Class.forName(className);
		}
		catch(java.lang.ClassNotFoundException e)
		{
			// Carries over only the message text of the lookup failure, not the original exception
			// as a cause.
			throw new java.lang.NoClassDefFoundError(e.getMessage());
		}
	}
}
