/*
 * Defines an informational event for the visabase12binloader support interface that passes five
 * parameter sources, Integer 0 through 4, to the superclass and no closing IDs. The convenience
 * constructors fill in null for any missing context, detail or attachment and delegate to the
 * three-argument constructor. That constructor hands the fixed ID, the interface name, the
 * Informational and OperationalIssue categories and the static tables to AEventRecord.
 */
package belvidor.visabase12.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;

public class BinLoadCompleted extends AEventRecord
{

	// Enter the parameter descriptions
	private static final Object[] PARAM_SOURCES = new Object [] { new Integer(0), new Integer(1), new Integer(2), new Integer(3), new Integer(4) };

	// Enter the IDs of the events that this event closes
	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;

	// This is the support interface to which this event belongs
	private static final String SUPPORT_INTERFACE = "visabase12binloader";

	// This is the id that uniquely identifies this event
	public static final int EVENT_ID = 0x40002733;
	/**
	 * Computed from EVENT_ID by getLowWord when the class initializes, so changing EVENT_ID
	 * changes this field too.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	public BinLoadCompleted()
	{
		this(null, null, null);
	}

	public BinLoadCompleted(AContext[] context, Object[] detail, byte[] attachment)
	{
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { Informational.getInstance(), belvidor.core.eventrecorder.categories.OperationalIssue.getInstance() }, context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, attachment);
	}

	public BinLoadCompleted(AContext[] context, Object[] detail)
	{
		this(context, detail, null);
	}

	/**
	 * An uncast null argument does not compile, because the Object[], AContext[] and byte[]
	 * one-argument overloads all match it.
	 */
	public BinLoadCompleted(Object[] detail)
	{
		this(null, detail, null);
	}

	public BinLoadCompleted(Object[] detail, byte[] attachment)
	{
		this(null, detail, attachment);
	}

	public BinLoadCompleted(AContext[] context)
	{
		this(context, null, null);
	}

	public BinLoadCompleted(AContext[] context, byte[] attachment)
	{
		this(context, null, attachment);
	}

	public BinLoadCompleted(byte[] attachment)
	{
		this(null, null, attachment);
	}
}
