/*
 * Defines an error event record under the MasterCardCredit support interface, in the Error and
 * OperationalIssue categories. It carries the InterchangeContext class and one positional param as
 * its parameter sources. Every constructor funnels into a single super call with fixed ids,
 * categories and null closes arrays. Building PARAM_SOURCES depends on InterchangeContext being
 * loadable by name, because the load happens during class initialization.
 */
package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * SUPPORT_ID is computed from EVENT_ID by AEventRecord.getLowWord when the class initializes.
 * EVENT_ID itself is a compile-time constant.
 */
public class InvalidMcGroupId extends AEventRecord 
{
    /** param sources */
    private static final Object[] PARAM_SOURCES = 
        {
            InvalidMcGroupId.interchangeContextClass != null ? InvalidMcGroupId.interchangeContextClass : (InvalidMcGroupId.interchangeContextClass = loadClass("belvidor.core.eventrecorder.contexts.InterchangeContext")), new Integer(0) // number
        };
    
    /** events closed by this event */
    private static final int[] CLOSES = null;

    /** support ids of events closed by this event */
    private static final int[] CLOSES_SUPPORT_IDS = null;

    /** support interface */
    private static final String SUPPORT_INTERFACE = "MasterCardCredit";

    /** event id */
    public static final int EVENT_ID = 0xc0002731;

    /** support id */
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);        

    /** cached InterchangeContext class */
    private static Class interchangeContextClass;

    /**
     * Constructor
     */
    public InvalidMcGroupId()
    {
        // Every optional input is null, so only the class-level descriptor defines the record.
        this((AContext[])null, (Object[])null, (byte[])null);
    }

    /**
     * Constructor
     */
    public InvalidMcGroupId(AContext[] context, Object[] params, byte[] extendedData)
    {
        // A new two-entry category array is built per instance. The fully qualified Error avoids
        // the implicitly imported java.lang.Error.
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(), OperationalIssue.getInstance()}, context, params, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, extendedData);
    }

    /**
     * Constructor
     */
    public InvalidMcGroupId(AContext[] context, Object[] params)
    {
        this(context, params, (byte[])null);
    }

    /**
     * Constructor
     */
    public InvalidMcGroupId(Object[] params)
    {
        // Params alone; the context and extended data are null.
        this((AContext[])null, params, (byte[])null);
    }

    /**
     * Constructor
     */
    public InvalidMcGroupId(Object[] params, byte[] extendedData)
    {
        this((AContext[])null, params, extendedData);
    }

    /**
     * Constructor
     */
    public InvalidMcGroupId(AContext[] context)
    {
        // Context alone; the params and extended data are null.
        this(context, (Object[])null, (byte[])null);
    }

    /**
     * Constructor
     */
    public InvalidMcGroupId(AContext[] context, byte[] extendedData)
    {
        this(context, (Object[])null, extendedData);
    }

    /**
     * Constructor
     */
    public InvalidMcGroupId(byte[] extendedData)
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
            // interchangeContextClass is still null when PARAM_SOURCES is built, so this lookup
            // always runs, once, at class initialization.
            return Class.forName(className);
        }
        catch (ClassNotFoundException cnfe)
        {
            // The checked ClassNotFoundException is rethrown as NoClassDefFoundError, keeping its
            // message, because a static field initializer cannot throw checked exceptions.
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
}
