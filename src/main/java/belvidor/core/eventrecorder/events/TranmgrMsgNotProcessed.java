package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

/**
* A message for a Node could not be processed.
*/
public class TranmgrMsgNotProcessed extends AEventRecord
{
    // Private declarations.
    private static final Object[] PARAM_SOURCES=
        {
            loadClass ("belvidor.core.eventrecorder.contexts.NodeContext"),
        };

    /**
     * Both closes lists are null rather than empty arrays when they reach the superclass.
     */
    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;

    // Declaration of interface name
    private static final String SUPPORT_INTERFACE = "Transaction Manager";
    // Public declarations.
    public static final int      EVENT_ID       = -2147478646;
    /**
     * Computed from EVENT_ID when the class is initialised, so changing EVENT_ID also changes this
     * value.
     */
    public static final int      SUPPORT_ID     = AEventRecord.getLowWord(EVENT_ID);

    /**
    * Constructor, using the values in this class's constants to
    * initialise the Event record's equivalent values.
    */
    public TranmgrMsgNotProcessed()
    {
        // Context, details and version-independent bytes each reach the superclass as null.
        this (null, null, null);
    }

    /**
    * Constructs a 'TranmgrMsgNotProcessed' object, intialising
    * it with all values required for all data members of
    * this class and its base classes.
    *
    * @param context      The context in which this class is being instantiated.
    * @param details      The supporting details of this Event Record.
    * @param versionIndep The version independent details.
    */
    public TranmgrMsgNotProcessed(
        AContext[] context,
        Object[] details,
        byte[] versionIndep)
    {
        // Call the constructor in the superclass.
        super ( EVENT_ID,
                SUPPORT_INTERFACE,
                SUPPORT_ID,
                new ACategory[] { Warning.getInstance(), OperationalIssue.getInstance(), LegacyEventLogEvent.getInstance() },
                context,
                details,
                PARAM_SOURCES,
                CLOSES,
                CLOSES_SUPPORT_IDS,
                versionIndep
                 );
    }

    /**
    * Constructor, using the values in this class's constants to
    * initialise the Event record's equivalent values.
    *
    * @param context      The context in which this class is being instantiated.
    * @param details      The supporting details of this Event Record.
    */
    public TranmgrMsgNotProcessed(
        AContext[] context,
        Object[] details)
    {
        this ( context, details, null );
    }

    /**
    * Constructor, using the values in this class's constants to
    * initialise the Event record's equivalent values.
    *
    * @param details      The supporting details of this Event Record.
    */
    public TranmgrMsgNotProcessed(
        Object[] details)
    {
        // An AContext[] is also an Object[], so a context array selects the AContext[] overload. A
        // bare null matches both that overload and the byte[] one and must be cast.
        this ( null, details, null );
    }

    /**
    * Constructor, using the values in this class's constants to
    * initialise the Event record's equivalent values.
    *
    * @param details      The supporting details of this Event Record.
    * @param versionIndep The version independent details.
    */
    public TranmgrMsgNotProcessed(
        Object[] details,
        byte[] versionIndep)
    {
        this ( null, details, versionIndep );
    }

    /**
    * Constructor, using the values in this class's constants to
    * initialise the Event record's equivalent values.
    *
    * @param context      The context in which this class is being instantiated.
    */
    public TranmgrMsgNotProcessed(
        AContext[] context)
    {
        // Every overload ends in the three-argument constructor, so the categories are always
        // Warning, OperationalIssue and LegacyEventLogEvent.
        this ( context, null, null );
    }

    /**
    * Constructor, using the values in this class's constants to
    * initialise the Event record's equivalent values.
    *
    * @param context      The context in which this class is being instantiated.
    * @param versionIndep The version independent details.
    */
    public TranmgrMsgNotProcessed(
        AContext[] context,
        byte[] versionIndep)
    {
        this ( context, null, versionIndep );
    }

    /**
    * Constructor, using the values in this class's constants to
    * initialise the Event record's equivalent values.
    *
    * @param versionIndep The version independent details.
    */
    public TranmgrMsgNotProcessed(
        byte[] versionIndep)
    {
        this ( null, null, versionIndep );
    }
    
    // Utility method to load a class reference, and rethrow any
    // exceptions as unchecked ones.
    private static Class loadClass(
        String className)
    {
        try
        {
            // NodeContext, the only parameter source here, is looked up while PARAM_SOURCES is
            // built. If it is missing, this class cannot initialise.
            return Class.forName(className);
        }
        catch (ClassNotFoundException ex)
        {
            // Static initialisers cannot throw checked exceptions, so the failure becomes an Error
            // carrying only the message. Later uses of this class then fail with
            // NoClassDefFoundError.
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

} // End of class 'TranmgrMsgNotProcessed'.
