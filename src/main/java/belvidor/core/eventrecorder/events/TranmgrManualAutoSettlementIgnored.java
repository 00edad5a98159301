package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

/**
* This event is generated when the Transaction Manager ignores the manual and automatic settlement scheduling.
*/
public class TranmgrManualAutoSettlementIgnored extends AEventRecord
{
    // Private declarations.
    private static final Object[] PARAM_SOURCES=
        {
            loadClass ("belvidor.core.eventrecorder.contexts.NodeContext"),
            new Integer (0),
        };

    /**
     * Both closes lists are null rather than empty arrays, and the superclass receives them as
     * null.
     */
    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;

    // Declaration of interface name
    private static final String SUPPORT_INTERFACE = "Transaction Manager";
    // Public declarations.
    public static final int      EVENT_ID       = -2147478567;
    /**
     * Computed from EVENT_ID after PARAM_SOURCES has been built, so changing EVENT_ID also changes
     * this value.
     */
    public static final int      SUPPORT_ID     = AEventRecord.getLowWord(EVENT_ID);

    /**
    * Constructor, using the values in this class's constants to
    * initialise the Event record's equivalent values.
    */
    public TranmgrManualAutoSettlementIgnored()
    {
        // No context, details or version-independent bytes; each reaches the superclass as null.
        this (null, null, null);
    }

    /**
    * Constructs a 'TranmgrManualAutoSettlementIgnored' object, intialising
    * it with all values required for all data members of
    * this class and its base classes.
    *
    * @param context      The context in which this class is being instantiated.
    * @param details      The supporting details of this Event Record.
    * @param versionIndep The version independent details.
    */
    public TranmgrManualAutoSettlementIgnored(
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
    public TranmgrManualAutoSettlementIgnored(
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
    public TranmgrManualAutoSettlementIgnored(
        Object[] details)
    {
        // An AContext[] is also an Object[], so a context array picks the AContext[] overload
        // instead. A bare null is ambiguous between the AContext[] and byte[] overloads and needs
        // a cast.
        this ( null, details, null );
    }

    /**
    * Constructor, using the values in this class's constants to
    * initialise the Event record's equivalent values.
    *
    * @param details      The supporting details of this Event Record.
    * @param versionIndep The version independent details.
    */
    public TranmgrManualAutoSettlementIgnored(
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
    public TranmgrManualAutoSettlementIgnored(
        AContext[] context)
    {
        // All overloads end in the three-argument constructor, so the categories are always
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
    public TranmgrManualAutoSettlementIgnored(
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
    public TranmgrManualAutoSettlementIgnored(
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
            // Runs during static initialisation, so NodeContext must be loadable before this event
            // class is first used.
            return Class.forName(className);
        }
        catch (ClassNotFoundException ex)
        {
            // Static initialisers cannot throw checked exceptions, so a missing class becomes an
            // Error that keeps only the message. It is raised while PARAM_SOURCES is built, which
            // leaves this class unusable, and later uses fail with NoClassDefFoundError.
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
    
} // End of class 'TranmgrManualAutoSettlementIgnored'.
