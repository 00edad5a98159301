/*
 * Represents a node losing its remote connection as an error record, in the Error,
 * OperationalIssue, RemoteDisconnected and LegacyEventLogEvent categories. All constructors route
 * through the three-argument one, which forwards the fixed identity, categories and parameter
 * sources with the caller's context, detail and data to AEventRecord. Class initialization loads
 * three context classes by name to build the parameter source table. getTitle supplies a message
 * template.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.RemoteDisconnected;

public class NodeDisconnected extends AEventRecord
{
	/**
	 * InterchangeContext, EndpointContext and SapContext come first, each loaded once while the
	 * class initializes, followed by Integer 0, 1 and 2, for six entries in all.
	 */
	private static final Object[] PARAM_SOURCES = { (NodeDisconnected.interchangeContextClass != null ? NodeDisconnected.interchangeContextClass : (NodeDisconnected.interchangeContextClass = loadClass("belvidor.core.eventrecorder.contexts.InterchangeContext"))), (NodeDisconnected.endpointContextClass != null ? NodeDisconnected.endpointContextClass : (NodeDisconnected.endpointContextClass = loadClass("belvidor.core.eventrecorder.contexts.EndpointContext"))), (NodeDisconnected.sapContextClass != null ? NodeDisconnected.sapContextClass : (NodeDisconnected.sapContextClass = loadClass("belvidor.core.eventrecorder.contexts.SapContext"))), new Integer(0), new Integer(1), new Integer(2)};




	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;


	/**
	 * -1073741323 is 0xC00001F5 unsigned, so its lower 16 bits are 0x1F5 (501). SUPPORT_ID below
	 * is set to -4 directly rather than derived from it.
	 */
	public static final int EVENT_ID = -1073741323;
	public static final int SUPPORT_ID = -4;

	private static final String SUPPORT_INTERFACE = "RealtimeSDK";

	private static Class interchangeContextClass;
	private static Class endpointContextClass;
	private static Class sapContextClass;


	public NodeDisconnected()
	{
		this(null, null, null);
	}


	public NodeDisconnected(AContext[] context, Object[] detail, byte[] data)
	{
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] {
				belvidor.core.eventrecorder.categories.Error.getInstance(), OperationalIssue.getInstance(),
				RemoteDisconnected.getInstance(), LegacyEventLogEvent.getInstance() }, context, detail, PARAM_SOURCES,
				CLOSES, CLOSES_SUPPORT_IDS, data);
	}


	public NodeDisconnected(AContext[] context, Object[] detail)
	{
		this(context, detail, null);
	}


	public NodeDisconnected(Object[] detail)
	{
		this(null, detail, null);
	}


	public NodeDisconnected(Object[] detail, byte[] data)
	{
		this(null, detail, data);
	}


	public NodeDisconnected(AContext[] context)
	{
		this(context, null, null);
	}


	public NodeDisconnected(AContext[] context, byte[] data)
	{
		this(context, null, data);
	}


	public NodeDisconnected(byte[] data)
	{
		this(null, null, data);
	}


	

	public String getTitle()
	{
		// The template refers to placeholders %1 and %5 only and returns them unfilled; this
		// method does no substitution.
		return "Node '%1' disconnected from remote entity (%5 active connection(s))";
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
