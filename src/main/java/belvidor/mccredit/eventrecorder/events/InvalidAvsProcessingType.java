/*
 * Defines a warning-level event record for the MasterCardCredit support interface, filed under the
 * Warning and OperationalIssue categories. PARAM_SOURCES pairs the InterchangeContext class with a
 * single positional param 0. Each constructor overload fills its missing pieces with null before
 * reaching the one super call. InterchangeContext is loaded by name while the class initializes,
 * ahead of any construction, and the loaded class is kept in a static field.
 */
package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * Invalid AVS processing type warning event class.
 *
 */
public class InvalidAvsProcessingType extends AEventRecord
{
    /** param sources */
    private static final Object[] PARAM_SOURCES = 
        {
            InvalidAvsProcessingType.interchangeContextClass != null ? InvalidAvsProcessingType.interchangeContextClass : (InvalidAvsProcessingType.interchangeContextClass = loadClass("belvidor.core.eventrecorder.contexts.InterchangeContext")), new Integer(0) // Processing type
        };
    
    /** events closed by this event */
    private static final int[] CLOSES = null;

    /** support ids of events closed by this event */
    private static final int[] CLOSES_SUPPORT_IDS = null;

    /** support interface */
    private static final String SUPPORT_INTERFACE = "MasterCardCredit";

    /** event id */
    public static final int EVENT_ID = 0x80002722;

    /** support id */
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);        

    /** cached InterchangeContext class */
    private static Class interchangeContextClass;

    /**
     * Constructor
     */
    public InvalidAvsProcessingType()
    {
        // All three inputs are null here, so AEventRecord gets only the static descriptor for this
        // event.
        this((AContext[])null, (Object[])null, (byte[])null);
    }

    /**
     * Constructor
     */
    public InvalidAvsProcessingType(AContext[] context, Object[] params, byte[] extendedData)
    {
        // Warning, not Error, heads the category list, which sets this record apart from the error
        // records beside it. The static descriptor arrays are shared by every instance, while the
        // category array is new on each call.
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { Warning.getInstance(), OperationalIssue.getInstance()}, context, params, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, extendedData);
    }

    /**
     * Constructor
     */
    public InvalidAvsProcessingType(AContext[] context, Object[] params)
    {
        this(context, params, (byte[])null);
    }

    /**
     * Constructor
     */
    public InvalidAvsProcessingType(Object[] params)
    {
        // Params only; the context and extended data are passed as null.
        this((AContext[])null, params, (byte[])null);
    }

    /**
     * Constructor
     */
    public InvalidAvsProcessingType(Object[] params, byte[] extendedData)
    {
        this((AContext[])null, params, extendedData);
    }

    /**
     * Constructor
     */
    public InvalidAvsProcessingType(AContext[] context)
    {
        // Context only; the params and extended data are passed as null.
        this(context, (Object[])null, (byte[])null);
    }

    /**
     * Constructor
     */
    public InvalidAvsProcessingType(AContext[] context, byte[] extendedData)
    {
        this(context, (Object[])null, extendedData);
    }

    /**
     * Constructor
     */
    public InvalidAvsProcessingType(byte[] extendedData)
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
            // When the PARAM_SOURCES initializer calls this, interchangeContextClass is still
            // null, so the class is always looked up by name once, during class initialization.
            return Class.forName(className);
        }
        catch (ClassNotFoundException cnfe)
        {
            // Field initializers cannot throw checked exceptions, so ClassNotFoundException is
            // turned into an Error with the same message. It aborts class initialization, after
            // which every further use of the class throws NoClassDefFoundError.
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
}
