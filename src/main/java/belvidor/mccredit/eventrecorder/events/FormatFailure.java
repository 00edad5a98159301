/*
 * Defines the event record type for a failed format operation. It is categorised as Warning and
 * OperationalIssue, not Error. Convenience constructors pass null for absent context, detail or
 * data into the three-argument constructor. Only that constructor forwards everything, with this
 * type's constants, to AEventRecord.
 */
package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

/**
 *	This event is thrown when a format has failed.
 */
public class FormatFailure extends AEventRecord 
{
	/**
	 * Holds three boxed numbers, 0, 1 and 2, shared by all instances and passed to the superclass
	 * with the caller's detail array.
	 */
	private static final Object []	PARAM_SOURCES  = new Object []{ new Integer(0), new Integer(1), new Integer(2)};
    
	/**
	 * Both close arrays are null and are forwarded as null.
	 */
	private static final int[]      CLOSES               = null;
	private static final int[]      CLOSES_SUPPORT_IDS   = null;

	/**
	 * This support interface string differs from the one used by the file and directory events in
	 * this package.
	 */
	private static final String     SUPPORT_INTERFACE = "MasterCardCredit";
	public  static final int        EVENT_ID          = -2147473626;
	/**
	 * Computed from EVENT_ID through AEventRecord.getLowWord at class initialization.
	 */
	public  static final int        SUPPORT_ID        = AEventRecord.getLowWord(EVENT_ID);

	public FormatFailure()
	{ 
		// The cast makes the middle null an Object[], so the call lands on the three-argument
		// constructor with every argument null.
		this(null, (Object [])null, null);
	}
	
	public FormatFailure(AContext context[], Object detail[], byte[] data)
	{
		// Warning needs no qualification, unlike Error, since its simple name does not clash with
		// a java.lang type.
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, 
			  new ACategory[] {Warning.getInstance(),OperationalIssue.getInstance()}, context, detail,
			  PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
	}
	
	public FormatFailure(AContext context[], Object detail[])
    {
        this(context, detail, null);
    }

    public FormatFailure(Object detail[])
    {
        this(null, detail, null);
    }

    public FormatFailure(Object detail[], byte[] data)
    {
        this(null, detail, data);
    }

    public FormatFailure(AContext context[])
    {
        this(context, null, null);
    }

    public FormatFailure(AContext context[], byte[] data)
    {
        this(context, null, data);
    }

    public FormatFailure(byte[] data)
    {
        this(null, null, data);
    }
	
}
