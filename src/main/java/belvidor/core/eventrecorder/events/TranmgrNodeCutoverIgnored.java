package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
* The TranMgr has ignored the cutover schedule of the node.
*/
public class TranmgrNodeCutoverIgnored extends AEventRecord
{
    // Private declarations.
    private static final Object[] PARAM_SOURCES=
        {
            loadClass ("belvidor.core.eventrecorder.contexts.NodeContext"),
            new Integer (0),
        };

    /**
     * No closes lists are given; both reach the superclass as null.
     */
    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;

    // Declaration of interface name
    private static final String SUPPORT_INTERFACE = "Transaction Manager";
    // Public declarations.
    public static final int      EVENT_ID       = 1073746947;
    /**
     * Computed from EVENT_ID when the class is initialised, so changing EVENT_ID changes this
     * value too.
     */
    public static final int      SUPPORT_ID     = AEventRecord.getLowWord(EVENT_ID);

    /**
    * Constructor, using the values in this class's constants to
    * initialise the Event record's equivalent values.
    */
    public TranmgrNodeCutoverIgnored()
    {
        // Context, details and version-independent bytes all reach the superclass as null.
        this (null, null, null);
    }

    /**
    * Constructs a 'TranmgrNodeCutoverIgnored' object, intialising
    * it with all values required for all data members of
    * this class and its base classes.
    *
    * @param context      The context in which this class is being instantiated.
    * @param details      The supporting details of this Event Record.
    * @param versionIndep The version independent details.
    */
    public TranmgrNodeCutoverIgnored(
        AContext[] context,
        Object[] details,
        byte[] versionIndep)
    {
        // Call the constructor in the superclass.
        super ( EVENT_ID,
                SUPPORT_INTERFACE,
                SUPPORT_ID,
                new ACategory[] { Informational.getInstance(), OperationalIssue.getInstance() },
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
    public TranmgrNodeCutoverIgnored(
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
    public TranmgrNodeCutoverIgnored(
        Object[] details)
    {
        // An AContext[] is also an Object[], so a context array goes to the AContext[] overload. A
        // bare null is ambiguous with the byte[] overload and must be cast.
        this ( null, details, null );
    }

    /**
    * Constructor, using the values in this class's constants to
    * initialise the Event record's equivalent values.
    *
    * @param details      The supporting details of this Event Record.
    * @param versionIndep The version independent details.
    */
    public TranmgrNodeCutoverIgnored(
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
    public TranmgrNodeCutoverIgnored(
        AContext[] context)
    {
        // All overloads end in the three-argument constructor, so the categories are always
        // Informational and OperationalIssue.
        this ( context, null, null );
    }

    /**
    * Constructor, using the values in this class's constants to
    * initialise the Event record's equivalent values.
    *
    * @param context      The context in which this class is being instantiated.
    * @param versionIndep The version independent details.
    */
    public TranmgrNodeCutoverIgnored(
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
    public TranmgrNodeCutoverIgnored(
        byte[] versionIndep)
    {
        this ( null, null, versionIndep );
    }
    
    /**
    * Return this Event's title string unformatted.
    */
    public String getTitle()
    {
        // Returned unformatted, with %1 left for the caller to fill in. This title uses only that
        // one placeholder.
        return "Transaction Manager cutover ignored for Node (%1).";
    }
	
    // Utility method to load a class reference, and rethrow any
    // exceptions as unchecked ones.
    private static Class loadClass(
        String className)
    {
        try
        {
            // NodeContext is looked up while PARAM_SOURCES is built, before the Integer entry. If
            // it is missing, this class cannot initialise.
            return Class.forName(className);
        }
        catch (ClassNotFoundException ex)
        {
            // A checked exception cannot leave a static initialiser, so it is rethrown as an Error
            // with only its message. Later uses of this class then fail with NoClassDefFoundError.
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

} // End of class 'TranmgrNodeCutoverIgnored'.
