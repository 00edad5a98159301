/*
 * Describes an error record, in the Error, OperationalIssue and LegacyEventLogEvent categories,
 * for a data event that was not processed. The convenience constructors fill any absent context,
 * detail or data with null and forward to the three-argument constructor. That constructor passes
 * everything to AEventRecord, along with a parameter source table built once at class
 * initialization.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class NodeDataeventFromTranmgrNotProcessed extends AEventRecord
{
	/**
	 * Holds the EntityContext class, loaded by name, followed by Integer 0. The cache field is
	 * still null when this initializer runs, so loadClass runs here exactly once.
	 */
	private static final Object[] PARAM_SOURCES = { (NodeDataeventFromTranmgrNotProcessed.entityContextClass != null ? NodeDataeventFromTranmgrNotProcessed.entityContextClass : (NodeDataeventFromTranmgrNotProcessed.entityContextClass = loadClass("belvidor.core.eventrecorder.contexts.EntityContext"))), new Integer(0)};




	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;


	/**
	 * -1073741298 is 0xC000020E unsigned, so its lower 16 bits are 0x20E (526).
	 */
	public static final int EVENT_ID = -1073741298;
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	private static final String SUPPORT_INTERFACE = "RealtimeSDK";

	private static Class entityContextClass;


	public NodeDataeventFromTranmgrNotProcessed()
	{
		this(null, null, null);
	}


	public NodeDataeventFromTranmgrNotProcessed(AContext[] context, Object[] detail, byte[] data)
	{
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] {
				belvidor.core.eventrecorder.categories.Error.getInstance(), OperationalIssue.getInstance(),
				LegacyEventLogEvent.getInstance() }, context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
	}


	public NodeDataeventFromTranmgrNotProcessed(AContext[] context, Object[] detail)
	{
		this(context, detail, null);
	}


	public NodeDataeventFromTranmgrNotProcessed(Object[] detail)
	{
		this(null, detail, null);
	}


	public NodeDataeventFromTranmgrNotProcessed(Object[] detail, byte[] data)
	{
		this(null, detail, data);
	}


	public NodeDataeventFromTranmgrNotProcessed(AContext[] context)
	{
		this(context, null, null);
	}


	public NodeDataeventFromTranmgrNotProcessed(AContext[] context, byte[] data)
	{
		this(context, null, data);
	}


	public NodeDataeventFromTranmgrNotProcessed(byte[] data)
	{
		this(null, null, data);
	}


	

	/**
	 * Converts ClassNotFoundException to NoClassDefFoundError carrying the same message. Since
	 * that is an Error, it leaves the static initializer without being wrapped in
	 * ExceptionInInitializerError.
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
