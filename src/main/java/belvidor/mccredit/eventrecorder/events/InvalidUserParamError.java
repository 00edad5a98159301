/*
 * Defines an error event record for the MasterCardCredit support interface, in the Error and
 * OperationalIssue categories. The parameter sources are the InterchangeContext class plus
 * positions 0 and 1. Each constructor overload supplies null for whatever the caller omits and
 * reaches the single super call. InterchangeContext is resolved by name during class
 * initialization, so this class cannot initialize if that load fails.
 */
package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * PARAM_SOURCES has three entries: the context class and two positional indices, so callers
 * provide two params. The cache field declared later keeps the class assigned during that
 * initializer, because it has no initializer of its own.
 */
public class InvalidUserParamError extends AEventRecord
{
    /** param sources */
    private static final Object[] PARAM_SOURCES = 
        {
            InvalidUserParamError.interchangeContextClass != null ? InvalidUserParamError.interchangeContextClass : (InvalidUserParamError.interchangeContextClass = loadClass("belvidor.core.eventrecorder.contexts.InterchangeContext")), new Integer(0), new Integer(1) // number1, number2
        };

    /** events closed by this event */
    private static final int[] CLOSES = null;

    /** support ids of events closed by this event */
    private static final int[] CLOSES_SUPPORT_IDS = null;

    /** support interface */
    private static final String SUPPORT_INTERFACE = "MasterCardCredit";

    /** event id */
    public static final int EVENT_ID = 0xc000277b;

    /** support id */
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

    /** cached InterchangeContext class */
    private static Class interchangeContextClass;

    /**
     * Constructor
     */
    public InvalidUserParamError()
    {
        // Every optional input is null.
        this((AContext[])null, (Object[])null, (byte[])null);
    }

    /**
     * Constructor
     */
    public InvalidUserParamError(AContext[] context, Object[] params, byte[] extendedData)
    {
        // A new category array is built per instance. Error is written in full so it is not taken
        // for java.lang.Error, and the closes arrays are the null constants above.
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[]
                { belvidor.core.eventrecorder.categories.Error.getInstance(), OperationalIssue.getInstance() }, context, params, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS,
                extendedData);
    }

    /**
     * Constructor
     */
    public InvalidUserParamError(AContext[] context, Object[] params)
    {
        this(context, params, (byte[])null);
    }

    /**
     * Constructor
     */
    public InvalidUserParamError(Object[] params)
    {
        // Params only; the context and extended data are null.
        this((AContext[])null, params, (byte[])null);
    }

    /**
     * Constructor
     */
    public InvalidUserParamError(Object[] params, byte[] extendedData)
    {
        this((AContext[])null, params, extendedData);
    }

    /**
     * Constructor
     */
    public InvalidUserParamError(AContext[] context)
    {
        this(context, (Object[])null, (byte[])null);
    }

    /**
     * Constructor
     */
    public InvalidUserParamError(AContext[] context, byte[] extendedData)
    {
        // Context plus extended data, with no params.
        this(context, (Object[])null, extendedData);
    }

    /**
     * Constructor
     */
    public InvalidUserParamError(byte[] extendedData)
    {
        this((AContext[])null, (Object[])null, extendedData);
    }

    /**
     * Helper method that loads a class, wrapping a possible <CODE>ClassNotFoundException</CODE> in a
     * <CODE>NoClassDefFoundError</CODE>.
     */
    private static Class loadClass(String className)
    {
        try
        {
            // Invoked from the PARAM_SOURCES initializer while the cache is still null, so the
            // class is looked up exactly once, during class initialization.
            return Class.forName(className);
        }
        catch (ClassNotFoundException cnfe)
        {
            // The checked exception is wrapped as an Error, keeping its message, because static
            // field initializers may not throw checked exceptions. A failure here aborts class
            // initialization.
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
}
