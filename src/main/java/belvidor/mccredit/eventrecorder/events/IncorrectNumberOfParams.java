/*
 * Defines one fixed event record raised under the MasterCardCredit support interface and filed
 * under both the Error and OperationalIssue categories. Every convenience constructor passes null
 * for the parts it omits and lands in the three-argument constructor. That constructor hands the
 * static descriptor fields, along with the caller's context, params and extended data, to
 * AEventRecord. InterchangeContext is loaded by name during class initialization, so that load
 * must succeed before any instance can exist.
 */
package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * PARAM_SOURCES lists the InterchangeContext class followed by positions 0 and 1, so callers
 * supply two params next to the context entry. How each entry is resolved is decided by
 * AEventRecord.
 */
public class IncorrectNumberOfParams extends AEventRecord
{
    /** param sources */
    private static final Object[] PARAM_SOURCES = 
        {
            IncorrectNumberOfParams.interchangeContextClass != null ? IncorrectNumberOfParams.interchangeContextClass : (IncorrectNumberOfParams.interchangeContextClass = loadClass("belvidor.core.eventrecorder.contexts.InterchangeContext")), new Integer(0), new Integer(1) // number
        };
    
    /** events closed by this event */
    private static final int[] CLOSES = null;

    /** support ids of events closed by this event */
    private static final int[] CLOSES_SUPPORT_IDS = null;

    /** support interface */
    private static final String SUPPORT_INTERFACE = "MasterCardCredit";

    /** event id */
    public static final int EVENT_ID = 0xc000272f;

    /** support id */
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);        

    /** cached InterchangeContext class */
    private static Class interchangeContextClass;

    /**
     * Constructor
     */
    public IncorrectNumberOfParams()
    {
        // With no arguments, the context, params and extended data all reach the superclass as
        // null.
        this((AContext[])null, (Object[])null, (byte[])null);
    }

    /**
     * Constructor
     */
    public IncorrectNumberOfParams(AContext[] context, Object[] params, byte[] extendedData)
    {
        // A fresh category array is built on each construction. Error is written with its full
        // package because the simple name would otherwise mean java.lang.Error, which every Java
        // source imports implicitly.
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(), OperationalIssue.getInstance()}, context, params, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, extendedData);
    }

    /**
     * Constructor
     */
    public IncorrectNumberOfParams(AContext[] context, Object[] params)
    {
        this(context, params, (byte[])null);
    }

    /**
     * Constructor
     */
    public IncorrectNumberOfParams(Object[] params)
    {
        // Params-only form: the context and extended data go up as null.
        this((AContext[])null, params, (byte[])null);
    }

    /**
     * Constructor
     */
    public IncorrectNumberOfParams(Object[] params, byte[] extendedData)
    {
        this((AContext[])null, params, extendedData);
    }

    /**
     * Constructor
     */
    public IncorrectNumberOfParams(AContext[] context)
    {
        this(context, (Object[])null, (byte[])null);
    }

    /**
     * Constructor
     */
    public IncorrectNumberOfParams(AContext[] context, byte[] extendedData)
    {
        this(context, (Object[])null, extendedData);
    }

    /**
     * Constructor
     */
    public IncorrectNumberOfParams(byte[] extendedData)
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
            // This runs while PARAM_SOURCES is being built, when interchangeContextClass still
            // holds its default null. The lookup therefore happens at class initialization, and
            // the result lands in both the cache field and the array.
            return Class.forName(className);
        }
        catch (ClassNotFoundException cnfe)
        {
            // A static field initializer may not throw a checked exception, so a missing class is
            // rethrown as an Error carrying the original message. It escapes class initialization,
            // and later uses of the class fail with NoClassDefFoundError too.
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
}
