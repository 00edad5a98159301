/*
 * Defines a warning-level event for the visabase12 support interface that passes four parameter
 * sources to the superclass and no closing IDs. Every constructor funnels into the three-argument
 * one, which hands the fixed ID, the interface name, the Warning and OperationalIssue categories
 * and these static tables to AEventRecord, using null for any context, detail or attachment the
 * caller omits.
 */
package belvidor.visabase12.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Warning;

public class Base2DuplicateFile extends AEventRecord
{

	// Enter the parameter descriptions
	private static final Object[] PARAM_SOURCES = new Object [] { new Integer(0), new Integer(1), new Integer(2), new Integer(3) };

	// Enter the IDs of the events that this event closes
	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;

	// This is the support interface to which this event belongs
	private static final String SUPPORT_INTERFACE = "visabase12";

	// This is the id that uniquely identifies this event
	public static final int EVENT_ID = 0x80002753;
	/**
	 * Computed by AEventRecord.getLowWord when the class initializes, so unlike EVENT_ID it is not
	 * a compile-time constant; editing EVENT_ID changes it as well.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	public Base2DuplicateFile()
	{
		this(null, null, null);
	}

	public Base2DuplicateFile(AContext[] context, Object[] detail, byte[] attachment)
	{
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { Warning.getInstance(), belvidor.core.eventrecorder.categories.OperationalIssue.getInstance() }, context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, attachment);
	}

	public Base2DuplicateFile(AContext[] context, Object[] detail)
	{
		this(context, detail, null);
	}

	/**
	 * A bare null argument will not compile, because the Object[], AContext[] and byte[]
	 * one-argument constructors all match it; callers must cast.
	 */
	public Base2DuplicateFile(Object[] detail)
	{
		this(null, detail, null);
	}

	public Base2DuplicateFile(Object[] detail, byte[] attachment)
	{
		this(null, detail, attachment);
	}

	public Base2DuplicateFile(AContext[] context)
	{
		this(context, null, null);
	}

	public Base2DuplicateFile(AContext[] context, byte[] attachment)
	{
		this(context, null, attachment);
	}

	public Base2DuplicateFile(byte[] attachment)
	{
		this(null, null, attachment);
	}
}
