/*
 * Defines an error event record for the MasterCardCredit support interface, in the Error and
 * OperationalIssue categories. PARAM_SOURCES combines the InterchangeContext class with positional
 * param 0. That class is loaded by name during class initialization and cached in a static field.
 * All seven constructor overloads feed one three-argument constructor, the only place that calls
 * AEventRecord.
 */
package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * Invalid Track1 converter error event class.
 *
 */
public class InvalidTrack1converter extends AEventRecord
{
    /** param sources */
    private static final Object[] PARAM_SOURCES = 
        {
            InvalidTrack1converter.interchangeContextClass != null ? InvalidTrack1converter.interchangeContextClass : (InvalidTrack1converter.interchangeContextClass = loadClass("belvidor.core.eventrecorder.contexts.InterchangeContext")), new Integer(0) // number
        };
    
    /** events closed by this event */
    private static final int[] CLOSES = null;

    /** support ids of events closed by this event */
    private static final int[] CLOSES_SUPPORT_IDS = null;

    /** support interface */
    private static final String SUPPORT_INTERFACE = "MasterCardCredit";

    /** event id */
    public static final int EVENT_ID = 0xc0002730;

    /** support id */
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);        

    /** cached InterchangeContext class */
    private static Class interchangeContextClass;

    /**
     * Constructor
     */
    public InvalidTrack1converter()
    {
        // The no-argument form passes null context, params and extended data.
        this((AContext[])null, (Object[])null, (byte[])null);
    }

    /**
     * Constructor
     */
    public InvalidTrack1converter(AContext[] context, Object[] params, byte[] extendedData)
    {
        // Error is spelled with its full package because, unqualified, it would resolve to
        // java.lang.Error. The categories array is new per call, while the other arrays are static
        // and shared.
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(), OperationalIssue.getInstance()}, context, params, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, extendedData);
    }

    /**
     * Constructor
     */
    public InvalidTrack1converter(AContext[] context, Object[] params)
    {
        // Context and params supplied; extended data becomes null.
        this(context, params, (byte[])null);
    }

    /**
     * Constructor
     */
    public InvalidTrack1converter(Object[] params)
    {
        this((AContext[])null, params, (byte[])null);
    }

    /**
     * Constructor
     */
    public InvalidTrack1converter(Object[] params, byte[] extendedData)
    {
        // Params and extended data supplied, without context.
        this((AContext[])null, params, extendedData);
    }

    /**
     * Constructor
     */
    public InvalidTrack1converter(AContext[] context)
    {
        this(context, (Object[])null, (byte[])null);
    }

    /**
     * Constructor
     */
    public InvalidTrack1converter(AContext[] context, byte[] extendedData)
    {
        // Context and extended data supplied, without params.
        this(context, (Object[])null, extendedData);
    }

    /**
     * Constructor
     */
    public InvalidTrack1converter(byte[] extendedData)
    {
        this((AContext[])null, (Object[])null, extendedData);
    }

    /**
     * Helper method that loads a class, wrapping a possible <CODE>ClassNotFoundException</CODE>
     * in a <CODE>NoClassDefFoundError</CODE>.
     */
    private static Class loadClass(String className)
    {
        try
        {
            // interchangeContextClass holds its default null while PARAM_SOURCES is built, so this
            // lookup always runs, once, during class initialization. Its result is also stored
            // back into the cache field.
            return Class.forName(className);
        }
        catch (ClassNotFoundException cnfe)
        {
            // Field initializers cannot throw checked exceptions, hence the conversion to an Error
            // with the same message. It propagates out of class initialization, and later
            // references to the class also get NoClassDefFoundError.
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
}
