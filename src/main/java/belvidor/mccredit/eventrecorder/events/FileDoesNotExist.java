/*
 * Defines the event record type reported when a file is missing. Each shorter constructor supplies
 * null for whatever context, detail or data it lacks and chains to the three-argument constructor.
 * That constructor hands the fixed event id, support interface, support id, categories and
 * parameter sources to AEventRecord.
 */
package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * This event is thrown when a file does not exist.
 *
 */
public class FileDoesNotExist extends AEventRecord 
{
	/**
	 * Holds one boxed 0, shared by every instance and passed to the superclass next to the
	 * caller's detail array.
	 */
	private static final Object[]   PARAM_SOURCES        = new Object[] { new Integer(0) };
	
	/**
	 * No close arrays are supplied for this event, so both stay null.
	 */
	private static final int[]      CLOSES               = null;
	private static final int[]      CLOSES_SUPPORT_IDS   = null;

	private static final String     SUPPORT_INTERFACE = "IPM MPE Component";
	public  static final int        EVENT_ID          = -1073731758;
	/**
	 * Derived from EVENT_ID by AEventRecord.getLowWord during class initialization, so it always
	 * tracks EVENT_ID.
	 */
	public  static final int        SUPPORT_ID        = AEventRecord.getLowWord(EVENT_ID);

	public FileDoesNotExist()
	{ 
		// Casting the second null to Object[] selects the three-argument constructor, leaving
		// context, detail and data all null.
		this(null, (Object [])null, null);
	}
	
	public FileDoesNotExist(AContext context[], Object detail[], byte[] data)
	{
		// The category is written as belvidor.core.eventrecorder.categories.Error so it does not
		// bind to java.lang.Error. A new two-element category array is created per record.
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, 
			  new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(),OperationalIssue.getInstance() }, context, detail,
			  PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
	}
	
	public FileDoesNotExist(AContext context[], Object detail[])
    {
        this(context, detail, null);
    }

    public FileDoesNotExist(Object detail[])
    {
        this(null, detail, null);
    }

    public FileDoesNotExist(Object detail[], byte[] data)
    {
        this(null, detail, data);
    }

    public FileDoesNotExist(AContext context[])
    {
        this(context, null, null);
    }

    public FileDoesNotExist(AContext context[], byte[] data)
    {
        this(context, null, data);
    }

    public FileDoesNotExist(byte[] data)
    {
        this(null, null, data);
    }
}
