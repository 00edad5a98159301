/*
 * Defines a warning-level event for the visabase12 support interface that passes null for its
 * parameter sources as well as for its closing IDs, so no parameter descriptions reach
 * AEventRecord. Each shorter constructor passes null for the arguments it lacks and delegates to
 * the three-argument constructor, which adds the fixed ID, the interface name and the Warning and
 * OperationalIssue categories.
 */
package belvidor.visabase12.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Warning;

public class BaseIICTFIncomingFileFunctionalityDeprecated extends AEventRecord
{

	// Enter the parameter descriptions
	private static final Object[] PARAM_SOURCES = null;

	// Enter the IDs of the events that this event closes
	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;

	// This is the support interface to which this event belongs
	private static final String SUPPORT_INTERFACE = "visabase12";

	// This is the id that uniquely identifies this event
	public static final int EVENT_ID = 0x80002761;
	/**
	 * getLowWord runs at class initialization with EVENT_ID as input, so this field is not a
	 * compile-time constant.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	public BaseIICTFIncomingFileFunctionalityDeprecated()
	{
		this(null, null, null);
	}

	public BaseIICTFIncomingFileFunctionalityDeprecated(AContext[] context, Object[] detail, byte[] attachment)
	{
		// Detail arrays given to this constructor are still forwarded, even though this class
		// supplies no parameter sources to pair with them.
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { Warning.getInstance(), belvidor.core.eventrecorder.categories.OperationalIssue.getInstance() }, context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, attachment);
	}

	public BaseIICTFIncomingFileFunctionalityDeprecated(AContext[] context, Object[] detail)
	{
		this(context, detail, null);
	}

	/**
	 * Passing an uncast null is ambiguous between this overload and the AContext[] and byte[]
	 * one-argument overloads, so it will not compile.
	 */
	public BaseIICTFIncomingFileFunctionalityDeprecated(Object[] detail)
	{
		this(null, detail, null);
	}

	public BaseIICTFIncomingFileFunctionalityDeprecated(Object[] detail, byte[] attachment)
	{
		this(null, detail, attachment);
	}

	public BaseIICTFIncomingFileFunctionalityDeprecated(AContext[] context)
	{
		this(context, null, null);
	}

	public BaseIICTFIncomingFileFunctionalityDeprecated(AContext[] context, byte[] attachment)
	{
		this(context, null, attachment);
	}

	public BaseIICTFIncomingFileFunctionalityDeprecated(byte[] attachment)
	{
		this(null, null, attachment);
	}
}
