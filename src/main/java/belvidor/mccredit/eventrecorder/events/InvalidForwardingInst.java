/*
 * Defines an error event record for the MasterCardCredit support interface, in the Error and
 * OperationalIssue categories. Seven public constructors cover the combinations of context, params
 * and extended data. Each one delegates to the three-argument constructor, the only one that calls
 * AEventRecord. Static setup loads InterchangeContext by name and stores it as the first parameter
 * source.
 */
package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * interchangeContextClass is declared after PARAM_SOURCES but has no initializer of its own. It
 * therefore keeps the value that the array's initializer assigned to it during the same class
 * initialization.
 */
public class InvalidForwardingInst extends AEventRecord 
{
    /** param sources */
    private static final Object[] PARAM_SOURCES = 
        {
            InvalidForwardingInst.interchangeContextClass != null ? InvalidForwardingInst.interchangeContextClass : (InvalidForwardingInst.interchangeContextClass = loadClass("belvidor.core.eventrecorder.contexts.InterchangeContext")), new Integer(0) // number
        };
    
    /** events closed by this event */
    private static final int[] CLOSES = null;

    /** support ids of events closed by this event */
    private static final int[] CLOSES_SUPPORT_IDS = null;

    /** support interface */
    private static final String SUPPORT_INTERFACE = "MasterCardCredit";

    /** event id */
    public static final int EVENT_ID = 0xc0002732;

    /** support id */
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);        

    /** cached InterchangeContext class */
    private static Class interchangeContextClass;

    /**
     * Constructor
     */
    public InvalidForwardingInst()
    {
        // The no-argument form delegates with every optional part null.
        this((AContext[])null, (Object[])null, (byte[])null);
    }

    /**
     * Constructor
     */
    public InvalidForwardingInst(AContext[] context, Object[] params, byte[] extendedData)
    {
        // Both closes arrays are null constants passed through unchanged. Error carries its full
        // package name so it cannot be read as java.lang.Error.
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(), OperationalIssue.getInstance()}, context, params, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, extendedData);
    }

    /**
     * Constructor
     */
    public InvalidForwardingInst(AContext[] context, Object[] params)
    {
        // Context plus params; extended data becomes null.
        this(context, params, (byte[])null);
    }

    /**
     * Constructor
     */
    public InvalidForwardingInst(Object[] params)
    {
        this((AContext[])null, params, (byte[])null);
    }

    /**
     * Constructor
     */
    public InvalidForwardingInst(Object[] params, byte[] extendedData)
    {
        // Params plus extended data, with no context.
        this((AContext[])null, params, extendedData);
    }

    /**
     * Constructor
     */
    public InvalidForwardingInst(AContext[] context)
    {
        this(context, (Object[])null, (byte[])null);
    }

    /**
     * Constructor
     */
    public InvalidForwardingInst(AContext[] context, byte[] extendedData)
    {
        this(context, (Object[])null, extendedData);
    }

    /**
     * Constructor
     */
    public InvalidForwardingInst(byte[] extendedData)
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
            // At class initialization the cache field is null, so this lookup always runs once and
            // its result is cached for the array.
            return Class.forName(className);
        }
        catch (ClassNotFoundException cnfe)
        {
            // A checked exception cannot escape a static initializer, so a missing class becomes
            // NoClassDefFoundError with the same message. Once that happens, the class stays
            // uninitialized.
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
}
