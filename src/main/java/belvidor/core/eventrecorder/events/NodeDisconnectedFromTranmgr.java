/*
 * Describes losing the connection to the Transaction Manager as an error record, in the Error,
 * OperationalIssue and RemoteDisconnected categories. The overloads supply null for any missing
 * context, detail or data and forward to the three-argument constructor, which passes everything
 * to AEventRecord. The parameter source table is built once at class initialization from three
 * context classes loaded by name. getTitle returns a fixed message with no placeholders.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.RemoteDisconnected;

public class NodeDisconnectedFromTranmgr extends AEventRecord
{
	/**
	 * Only Class entries appear here, EntityContext, EndpointContext and SapContext in that order,
	 * with no Integer entries.
	 */
	private static final Object[] PARAM_SOURCES = { (NodeDisconnectedFromTranmgr.entityContextClass != null ? NodeDisconnectedFromTranmgr.entityContextClass : (NodeDisconnectedFromTranmgr.entityContextClass = loadClass("belvidor.core.eventrecorder.contexts.EntityContext"))), (NodeDisconnectedFromTranmgr.endpointContextClass != null ? NodeDisconnectedFromTranmgr.endpointContextClass : (NodeDisconnectedFromTranmgr.endpointContextClass = loadClass("belvidor.core.eventrecorder.contexts.EndpointContext"))), (NodeDisconnectedFromTranmgr.sapContextClass != null ? NodeDisconnectedFromTranmgr.sapContextClass : (NodeDisconnectedFromTranmgr.sapContextClass = loadClass("belvidor.core.eventrecorder.contexts.SapContext")))};




	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;


	/**
	 * -1073741281 is 0xC000021F unsigned, with lower 16 bits 0x21F (543). SUPPORT_ID is set to -2
	 * rather than taken from it.
	 */
	public static final int EVENT_ID = -1073741281;
	public static final int SUPPORT_ID = -2;

	private static final String SUPPORT_INTERFACE = "RealtimeSDK";

	private static Class entityContextClass;
	private static Class endpointContextClass;
	private static Class sapContextClass;


	public NodeDisconnectedFromTranmgr()
	{
		this(null, null, null);
	}


	public NodeDisconnectedFromTranmgr(AContext[] context, Object[] detail, byte[] data)
	{
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] {
				belvidor.core.eventrecorder.categories.Error.getInstance(), OperationalIssue.getInstance(),
				RemoteDisconnected.getInstance() }, context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
	}


	public NodeDisconnectedFromTranmgr(AContext[] context, Object[] detail)
	{
		this(context, detail, null);
	}


	public NodeDisconnectedFromTranmgr(Object[] detail)
	{
		this(null, detail, null);
	}


	public NodeDisconnectedFromTranmgr(Object[] detail, byte[] data)
	{
		this(null, detail, data);
	}


	public NodeDisconnectedFromTranmgr(AContext[] context)
	{
		this(context, null, null);
	}


	public NodeDisconnectedFromTranmgr(AContext[] context, byte[] data)
	{
		this(context, null, data);
	}


	public NodeDisconnectedFromTranmgr(byte[] data)
	{
		this(null, null, data);
	}


	

	

	public String getTitle()
	{
		return "Disconnected from Transaction Manager";
	}


	/**
	 * Each of the three cache fields is null when the table is built, so this runs three times
	 * during class initialization. A missing class aborts initialization with
	 * NoClassDefFoundError.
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
