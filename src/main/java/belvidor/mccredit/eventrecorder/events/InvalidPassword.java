/*
 * Defines an error event record for the MasterCardCredit support interface, in the Error and
 * OperationalIssue categories. Unlike the records that list positional params, its PARAM_SOURCES
 * holds only the InterchangeContext class. All overloads pass their missing parts as null into the
 * three-argument constructor, which alone calls AEventRecord. The static setup loads
 * InterchangeContext by name before the first instance is built.
 */
package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * PARAM_SOURCES has a single entry and no positional index, so no param positions are declared for
 * this event. The cached class field is assigned while that array is being initialized.
 */
public class InvalidPassword extends AEventRecord 
{
    /** param sources */
    private static final Object[] PARAM_SOURCES = 
        {
            InvalidPassword.interchangeContextClass != null ? InvalidPassword.interchangeContextClass : (InvalidPassword.interchangeContextClass = loadClass("belvidor.core.eventrecorder.contexts.InterchangeContext")) 
        };
    
    /** events closed by this event */
    private static final int[] CLOSES = null;

    /** support ids of events closed by this event */
    private static final int[] CLOSES_SUPPORT_IDS = null;

    /** support interface */
    private static final String SUPPORT_INTERFACE = "MasterCardCredit";

    /** event id */
    public static final int EVENT_ID = 0xc0002733;

    /** support id */
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);        

    /** cached InterchangeContext class */
    private static Class interchangeContextClass;

    /**
     * Constructor
     */
    public InvalidPassword()
    {
        // Context, params and extended data all go to the superclass as null.
        this((AContext[])null, (Object[])null, (byte[])null);
    }

    /**
     * Constructor
     */
    public InvalidPassword(AContext[] context, Object[] params, byte[] extendedData)
    {
        // The category array is rebuilt on every construction. Error is qualified in full so it
        // does not resolve to java.lang.Error.
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(), OperationalIssue.getInstance()}, context, params, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, extendedData);
    }

    /**
     * Constructor
     */
    public InvalidPassword(AContext[] context, Object[] params)
    {
        this(context, params, (byte[])null);
    }

    /**
     * Constructor
     */
    public InvalidPassword(Object[] params)
    {
        // Params only, even though PARAM_SOURCES declares no positional entry; the other two
        // inputs are null.
        this((AContext[])null, params, (byte[])null);
    }

    /**
     * Constructor
     */
    public InvalidPassword(Object[] params, byte[] extendedData)
    {
        this((AContext[])null, params, extendedData);
    }

    /**
     * Constructor
     */
    public InvalidPassword(AContext[] context)
    {
        // Context only; the params and extended data are null.
        this(context, (Object[])null, (byte[])null);
    }

    /**
     * Constructor
     */
    public InvalidPassword(AContext[] context, byte[] extendedData)
    {
        this(context, (Object[])null, extendedData);
    }

    /**
     * Constructor
     */
    public InvalidPassword(byte[] extendedData)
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
            // Reached while PARAM_SOURCES is initialized, when interchangeContextClass is still
            // null, so the class is looked up by name once per class initialization.
            return Class.forName(className);
        }
        catch (ClassNotFoundException cnfe)
        {
            // A static field initializer may not throw a checked exception, so the failure becomes
            // an Error with the original message. Class initialization then fails, and later uses
            // of the class throw NoClassDefFoundError.
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
}
