/*
 * Builds an Informational, MessagePacked event record from any combination of contexts, parameters
 * and detail bytes. The record also carries this class's event ID, the "RealtimeSDK" string and a
 * support ID computed from that ID. PARAM_SOURCES holds the MessageContext class, the
 * EndpointContext class and the integer 0. The two classes are looked up by name in that order
 * during class initialization and cached in static fields. Every convenience constructor forwards
 * to the three-argument constructor, filling the gaps with null.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;

/**
* <code> NodeMessageToTranmgr </code> - an event class for the following
* event:<br>
* <br>
* <br>
* Event ID: 1073742365<br>
* Event name: NodeMessageToTranmgr<br>
*/

public class NodeMessageToTranmgr extends belvidor.core.eventrecorder.AEventRecord
{

	// the context classes are resolved lazily and cached in static fields
	private static final Object[] PARAM_SOURCES = { NodeMessageToTranmgr.messageContextClass != null ? NodeMessageToTranmgr.messageContextClass : (messageContextClass = classForName("belvidor.core.eventrecorder.contexts.MessageContext")), NodeMessageToTranmgr.endpointContextClass != null ? NodeMessageToTranmgr.endpointContextClass : (endpointContextClass = classForName("belvidor.core.eventrecorder.contexts.EndpointContext")), new Integer(0) };

	/**
	 * Stays null; the base constructor receives it together with CLOSES_SUPPORT_IDS.
	 */
	private static final int[] CLOSES = null;

	private static final int[] CLOSES_SUPPORT_IDS = null;

	private static final String SUPPORT_INTERFACE = "RealtimeSDK";

	public static final int EVENT_ID = 1073742365;

	/**
	 * Obtained from EVENT_ID by AEventRecord.getLowWord when the class initializes.
	 */
	public static final int SUPPORT_ID = belvidor.core.eventrecorder.AEventRecord.getLowWord(EVENT_ID);

	public NodeMessageToTranmgr()
	{
		this(null, null, null);
	}

	/**
	 * Where every constructor ends up; it creates a fresh category array for each instance and
	 * passes the shared static arrays unchanged.
	 */
	public NodeMessageToTranmgr(AContext[] ctx, Object[] params, byte[] details)
	{
		super(EVENT_ID, "RealtimeSDK", SUPPORT_ID, new ACategory[] { belvidor.core.eventrecorder.categories.Informational.getInstance(), belvidor.core.eventrecorder.categories.MessagePacked.getInstance() }, ctx, params, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, details);
	}

	public NodeMessageToTranmgr(belvidor.core.eventrecorder.AContext[] ctx, Object[] params)
	{
		this(ctx, params, null);
	}

	public NodeMessageToTranmgr(Object[] params)
	{
		this(null, params, null);
	}

	public NodeMessageToTranmgr(Object[] params, byte[] details)
	{
		this(null, params, details);
	}

	public NodeMessageToTranmgr(belvidor.core.eventrecorder.AContext[] ctx)
	{
		this(ctx, null, null);
	}

	public NodeMessageToTranmgr(belvidor.core.eventrecorder.AContext[] ctx, byte[] details)
	{
		this(ctx, null, details);
	}

	public NodeMessageToTranmgr(byte[] details)
	{
		this(null, null, details);
	}

	public String getTitle()
	{
		// Only %1 and %2 appear; %1 is shown in angle brackets once the entities are rendered as
		// HTML.
		return "&lt;%1&gt; Message to Transaction Manager [%2]";
	}

	/**
	 * Loaded and stored by the first entry of PARAM_SOURCES, since it is still null at that point
	 * of class initialization.
	 */
	private static java.lang.Class messageContextClass;

	/**
	 * Assigned after messageContextClass, because the second array entry is evaluated after the
	 * first.
	 */
	private static java.lang.Class endpointContextClass;

	/**
	 * Exists so that the static initializer can call Class.forName without declaring a checked
	 * exception. A failed lookup becomes NoClassDefFoundError, and initialization of this class
	 * fails.
	 */
	private static java.lang.Class classForName(String className)
	{
		try
		{
			return java.lang.Class.forName(className);
		}
		catch(java.lang.ClassNotFoundException e)
		{
			// Passes on the original message text only, without attaching the
			// ClassNotFoundException as a cause.
			throw new java.lang.NoClassDefFoundError(e.getMessage());
		}
	}
}
