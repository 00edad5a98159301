/*
 * Defines a warning event record under the MasterCardCredit support interface, in the Warning and
 * OperationalIssue categories. Its parameter sources are only positions 0 and 1, with no context
 * class, so no reflective class loading takes place here. Every overload delegates to the
 * three-argument constructor, which passes the static descriptor and the caller's data to
 * AEventRecord.
 */
package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * With no Class entry in PARAM_SOURCES, class initialization only builds the array and computes
 * SUPPORT_ID, so no load by name can fail here.
 */
public class InvalidSystemPropertyValue extends AEventRecord
{
    /** param sources */
    private static final Object[] PARAM_SOURCES = 
        {
            new Integer(0), // system property name
            new Integer(1) // system property value
        };
    
    /** events closed by this event */
    private static final int[] CLOSES = null;

    /** support ids of events closed by this event */
    private static final int[] CLOSES_SUPPORT_IDS = null;

    /** support interface */
    private static final String SUPPORT_INTERFACE = "MasterCardCredit";

    /** event id */
    public static final int EVENT_ID = 0x80002772;

    /** support id */
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);        

    /**
     * Constructor
     */
    public InvalidSystemPropertyValue()
    {
        // All optional parts are null.
        this((AContext[])null, (Object[])null, (byte[])null);
    }

    /**
     * Constructor
     */
    public InvalidSystemPropertyValue(AContext[] context, Object[] params, byte[] extendedData)
    {
        // Warning leads the category array, which is rebuilt for each instance. The null closes
        // arrays are passed through unchanged.
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { Warning.getInstance(), OperationalIssue.getInstance()}, context, params, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, extendedData);
    }

    /**
     * Constructor
     */
    public InvalidSystemPropertyValue(AContext[] context, Object[] params)
    {
        this(context, params, (byte[])null);
    }

    /**
     * Constructor
     */
    public InvalidSystemPropertyValue(Object[] params)
    {
        // Params alone, expected at positions 0 and 1; the context and extended data are null.
        this((AContext[])null, params, (byte[])null);
    }

    /**
     * Constructor
     */
    public InvalidSystemPropertyValue(Object[] params, byte[] extendedData)
    {
        this((AContext[])null, params, extendedData);
    }

    /**
     * Constructor
     */
    public InvalidSystemPropertyValue(AContext[] context)
    {
        // Context alone; the params and extended data are null.
        this(context, (Object[])null, (byte[])null);
    }

    /**
     * Constructor
     */
    public InvalidSystemPropertyValue(AContext[] context, byte[] extendedData)
    {
        this(context, (Object[])null, extendedData);
    }

    /**
     * Constructor
     */
    public InvalidSystemPropertyValue(byte[] extendedData)
    {
        // Extended data alone; the context and params are null.
        this((AContext[])null, (Object[])null, extendedData);
    }
}
