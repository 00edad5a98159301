/*
 * Defines the event record type for file format errors. Its constructors differ only in which of
 * context, detail and data the caller gives. Each one funnels into the three-argument constructor,
 * passing null for the rest. That constructor alone calls AEventRecord with this type's constant
 * id, interface string, categories and parameter sources.
 */
package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * This event is used for errors related to file formats.
 *
 */
public class FileFormatIncorrect extends AEventRecord 
{
	/**
	 * Holds two boxed numbers, 0 and 1, unlike the single entry used by the directory and file
	 * events. They are passed unchanged to the superclass with every record.
	 */
	private static final Object[]   PARAM_SOURCES        = new Object[] { new Integer(0), new Integer(1) };
	
	/**
	 * Neither close array is used here; both go to the superclass as null.
	 */
	private static final int[]      CLOSES               = null;
	private static final int[]      CLOSES_SUPPORT_IDS   = null;

	private static final String     SUPPORT_INTERFACE = "IPM MPE Component";
	public  static final int        EVENT_ID          = -1073731763;
	/**
	 * Obtained from EVENT_ID via AEventRecord.getLowWord when the class loads, so it changes
	 * whenever EVENT_ID does.
	 */
	public  static final int        SUPPORT_ID        = AEventRecord.getLowWord(EVENT_ID);

	public FileFormatIncorrect()
	{ 
		// The Object[] cast on the middle null makes the call pick the three-argument constructor.
		// No context, detail or data is recorded.
		this(null, (Object [])null, null);
	}
	
	public FileFormatIncorrect(AContext context[], Object detail[], byte[] data)
	{
		// Error is qualified with its package because the simple name means java.lang.Error in
		// this file. The category array is rebuilt on each construction.
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, 
			  new ACategory[] {belvidor.core.eventrecorder.categories.Error.getInstance(),OperationalIssue.getInstance()}, context, detail,
			  PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
	}
	
	public FileFormatIncorrect(AContext context[], Object detail[])
    {
        this(context, detail, null);
    }

    public FileFormatIncorrect(Object detail[])
    {
        this(null, detail, null);
    }

    public FileFormatIncorrect(Object detail[], byte[] data)
    {
        this(null, detail, data);
    }

    public FileFormatIncorrect(AContext context[])
    {
        this(context, null, null);
    }

    public FileFormatIncorrect(AContext context[], byte[] data)
    {
        this(context, null, data);
    }

    public FileFormatIncorrect(byte[] data)
    {
        this(null, null, data);
    }
}
