/*
 * Defines the informational event record type raised when a loader finishes. It is categorised
 * Informational and OperationalIssue. Every convenience constructor supplies null for missing
 * context, detail or data and delegates to the three-argument constructor. That constructor alone
 * passes this type's fixed id, interface string and parameter sources to AEventRecord.
 */
package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 *
 * Informational event raised when the ICA loader has completed.
 *
 */
public class IcaLoaderCompleted extends AEventRecord 
{
	/**
	 * Holds one boxed 0, shared across instances and given to the superclass together with the
	 * caller's detail array.
	 */
	private static final Object[]   PARAM_SOURCES        = new Object[] { new Integer(0) };
	
	/**
	 * This event supplies no close arrays, so both are null.
	 */
	private static final int[]      CLOSES               = null;
	private static final int[]      CLOSES_SUPPORT_IDS   = null;

	private static final String     SUPPORT_INTERFACE = "IPM MPE Component";
	public  static final int        EVENT_ID          = 1073751876;
	/**
	 * Derived from EVENT_ID by AEventRecord.getLowWord during class initialization, so changing
	 * EVENT_ID changes it too.
	 */
	public  static final int        SUPPORT_ID        = AEventRecord.getLowWord(EVENT_ID);

	public IcaLoaderCompleted()
	{ 
		// The Object[] cast picks the three-argument constructor, leaving the record without
		// context, detail or data.
		this(null, (Object [])null, null);
	}
	
	public IcaLoaderCompleted(AContext context[], Object detail[], byte[] data)
	{
		// Unlike the error events in this package, no Error category appears here. A new category
		// array is created for each record.
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, 
			  new ACategory[] {Informational.getInstance(),OperationalIssue.getInstance()}, context, detail,
			  PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
	}
	
	public IcaLoaderCompleted(AContext context[], Object detail[])
    {
        this(context, detail, null);
    }

    public IcaLoaderCompleted(Object detail[])
    {
        this(null, detail, null);
    }

    public IcaLoaderCompleted(Object detail[], byte[] data)
    {
        this(null, detail, data);
    }

    public IcaLoaderCompleted(AContext context[])
    {
        this(context, null, null);
    }

    public IcaLoaderCompleted(AContext context[], byte[] data)
    {
        this(context, null, data);
    }

    public IcaLoaderCompleted(byte[] data)
    {
        this(null, null, data);
    }
}
