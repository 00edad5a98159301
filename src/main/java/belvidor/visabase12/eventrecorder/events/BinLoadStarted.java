/*
 * Defines an informational event for the visabase12binloader support interface that passes six
 * parameter sources, Integer 0 through 5, to the superclass and no closing IDs. Every convenience
 * constructor supplies null for the context, detail or attachment it lacks and delegates to the
 * three-argument constructor. That constructor passes the fixed ID, the interface name, the
 * Informational and OperationalIssue categories and the static tables to AEventRecord.
 */
package belvidor.visabase12.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;

public class BinLoadStarted extends AEventRecord
{

	// Enter the parameter descriptions
	private static final Object[] PARAM_SOURCES = new Object [] { new Integer(0), new Integer(1), new Integer(2), new Integer(3), new Integer(4), new Integer(5) };

	// Enter the IDs of the events that this event closes
	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;

	// This is the support interface to which this event belongs
	private static final String SUPPORT_INTERFACE = "visabase12binloader";

	// This is the id that uniquely identifies this event
	public static final int EVENT_ID = 0x40002735;
	/**
	 * Set at class initialization by AEventRecord.getLowWord from EVENT_ID, so it is not a
	 * compile-time constant.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	public BinLoadStarted()
	{
		this(null, null, null);
	}

	public BinLoadStarted(AContext[] context, Object[] detail, byte[] attachment)
	{
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { Informational.getInstance(), belvidor.core.eventrecorder.categories.OperationalIssue.getInstance() }, context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, attachment);
	}

	/**
	 * Two null literals will not compile here, since the (Object[], byte[]) and (AContext[],
	 * byte[]) overloads accept them equally.
	 */
	public BinLoadStarted(AContext[] context, Object[] detail)
	{
		this(context, detail, null);
	}

	public BinLoadStarted(Object[] detail)
	{
		this(null, detail, null);
	}

	public BinLoadStarted(Object[] detail, byte[] attachment)
	{
		this(null, detail, attachment);
	}

	public BinLoadStarted(AContext[] context)
	{
		this(context, null, null);
	}

	public BinLoadStarted(AContext[] context, byte[] attachment)
	{
		this(context, null, attachment);
	}

	public BinLoadStarted(byte[] attachment)
	{
		this(null, null, attachment);
	}
}
