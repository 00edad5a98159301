/*
 * Defines the event record type reported when a directory is missing. Every convenience
 * constructor fills the arguments it lacks (context, detail or data) with null and delegates to
 * the three-argument constructor. Only that constructor calls the AEventRecord constructor,
 * passing this type's fixed identifiers, categories and parameter sources.
 */
package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * This event is thrown when a directory does not exist.
 *
 */
public class DirectoryDoesNotExist extends AEventRecord 
{
	/**
	 * Holds a single boxed 0, handed unchanged to the superclass with each record alongside the
	 * caller's detail array.
	 */
	private static final Object[]   PARAM_SOURCES        = new Object[] { new Integer(0) };
	
	/**
	 * Both close arrays are null for this event and reach the superclass as null.
	 */
	private static final int[]      CLOSES               = null;
	private static final int[]      CLOSES_SUPPORT_IDS   = null;

	private static final String     SUPPORT_INTERFACE = "IPM MPE Component";
	public  static final int        EVENT_ID          = -1073731759;
	/**
	 * Computed once at class load from EVENT_ID through AEventRecord.getLowWord, so editing
	 * EVENT_ID also changes this value.
	 */
	public  static final int        SUPPORT_ID        = AEventRecord.getLowWord(EVENT_ID);

	public DirectoryDoesNotExist()
	{ 
		// The cast types the middle null as Object[], so the call resolves to the three-argument
		// constructor with no context, detail or data.
		this(null, (Object [])null, null);
	}
	
	public DirectoryDoesNotExist(AContext context[], Object detail[], byte[] data)
	{
		// Error is fully qualified because the bare name would resolve to java.lang.Error. A fresh
		// category array is built for every record.
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, 
			  new ACategory[] {belvidor.core.eventrecorder.categories.Error.getInstance(),OperationalIssue.getInstance()}, context, detail,
			  PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
	}
	
	public DirectoryDoesNotExist(AContext context[], Object detail[])
    {
        this(context, detail, null);
    }

    public DirectoryDoesNotExist(Object detail[])
    {
        this(null, detail, null);
    }

    public DirectoryDoesNotExist(Object detail[], byte[] data)
    {
        this(null, detail, data);
    }

    public DirectoryDoesNotExist(AContext context[])
    {
        this(context, null, null);
    }

    public DirectoryDoesNotExist(AContext context[], byte[] data)
    {
        this(context, null, data);
    }

    public DirectoryDoesNotExist(byte[] data)
    {
        this(null, null, data);
    }
}
