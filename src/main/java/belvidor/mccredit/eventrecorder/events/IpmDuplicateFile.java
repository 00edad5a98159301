/*
 * Defines a warning event record under the IPM Incoming File support interface instead of
 * MasterCardCredit, filed in the Warning and OperationalIssue categories. Its parameter sources
 * are positions 0 and 1 only, with no context class, so nothing is loaded by name. Every overload
 * hands its null-filled arguments to the three-argument constructor, which forwards the static
 * descriptor to AEventRecord.
 */
package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * IPM duplicate file warning event class.
 *
 */
public class IpmDuplicateFile extends AEventRecord
{
    /** param sources */
    private static final Object[] PARAM_SOURCES = 
        {
            new Integer(0), // filename
            new Integer(1) // previous file sequence number
        };
    
    /** events closed by this event */
    private static final int[] CLOSES = null;

    /** support ids of events closed by this event */
    private static final int[] CLOSES_SUPPORT_IDS = null;

    /** support interface */
    private static final String SUPPORT_INTERFACE = "IPM Incoming File";

    /** event id */
    public static final int EVENT_ID = 0x8000276c;

    /** support id */
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);        

    /**
     * Constructor
     */
    public IpmDuplicateFile()
    {
        // The no-argument form passes null for context, params and extended data.
        this((AContext[])null, (Object[])null, (byte[])null);
    }

    /**
     * Constructor
     */
    public IpmDuplicateFile(AContext[] context, Object[] params, byte[] extendedData)
    {
        // Warning is the first category, and the array is created anew on every construction. The
        // closes arrays pass through as null.
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { Warning.getInstance(), OperationalIssue.getInstance()}, context, params, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, extendedData);
    }

    /**
     * Constructor
     */
    public IpmDuplicateFile(AContext[] context, Object[] params)
    {
        // Context and params given; extended data becomes null.
        this(context, params, (byte[])null);
    }

    /**
     * Constructor
     */
    public IpmDuplicateFile(Object[] params)
    {
        // Params only, expected at positions 0 and 1; the context and extended data are null.
        this((AContext[])null, params, (byte[])null);
    }

    /**
     * Constructor
     */
    public IpmDuplicateFile(Object[] params, byte[] extendedData)
    {
        this((AContext[])null, params, extendedData);
    }

    /**
     * Constructor
     */
    public IpmDuplicateFile(AContext[] context)
    {
        // Context only; the params and extended data are null.
        this(context, (Object[])null, (byte[])null);
    }

    /**
     * Constructor
     */
    public IpmDuplicateFile(AContext[] context, byte[] extendedData)
    {
        this(context, (Object[])null, extendedData);
    }

    /**
     * Constructor
     */
    public IpmDuplicateFile(byte[] extendedData)
    {
        // Extended data only; the context and params are null.
        this((AContext[])null, (Object[])null, extendedData);
    }
}
