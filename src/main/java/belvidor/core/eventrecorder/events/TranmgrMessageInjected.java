package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.MessageUnpacked;

/**
* A record of a message injected at a Node
*/
public class TranmgrMessageInjected extends AEventRecord
{
    // Private declarations.
    private static final Object[] PARAM_SOURCES=
        {
            loadClass ("belvidor.core.eventrecorder.contexts.MessageContext"),
            loadClass ("belvidor.core.eventrecorder.contexts.NodeContext"),
            new Integer (0),
            new Integer (1),
        };

    /**
     * Both closes lists are null rather than empty arrays.
     */
    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;

    // Declaration of interface name
    private static final String SUPPORT_INTERFACE = "Transaction Manager";
    // Public declarations.
    public static final int      EVENT_ID       = 1073746959;
    /**
     * Computed from EVENT_ID after PARAM_SOURCES is built, so changing EVENT_ID changes this value
     * too.
     */
    public static final int      SUPPORT_ID     = AEventRecord.getLowWord(EVENT_ID);

    /**
    * Constructor, using the values in this class's constants to
    * initialise the Event record's equivalent values.
    */
    public TranmgrMessageInjected()
    {
        // Context, details and version-independent bytes each reach the superclass as null.
        this (null, null, null);
    }

    /**
    * Constructs a 'TranmgrMessageInjected' object, intialising
    * it with all values required for all data members of
    * this class and its base classes.
    *
    * @param context      The context in which this class is being instantiated.
    * @param details      The supporting details of this Event Record.
    * @param versionIndep The version independent details.
    */
    public TranmgrMessageInjected(
        AContext[] context,
        Object[] details,
        byte[] versionIndep)
    {
        // Call the constructor in the superclass.
        super ( EVENT_ID,
                SUPPORT_INTERFACE,
                SUPPORT_ID,
                new ACategory[] { Informational.getInstance(), MessageUnpacked.getInstance() },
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
    public TranmgrMessageInjected(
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
    public TranmgrMessageInjected(
        Object[] details)
    {
        // An AContext[] is also an Object[], so a context array selects the AContext[] overload. A
        // bare null matches that overload and the byte[] one and must be cast.
        this ( null, details, null );
    }

    /**
    * Constructor, using the values in this class's constants to
    * initialise the Event record's equivalent values.
    *
    * @param details      The supporting details of this Event Record.
    * @param versionIndep The version independent details.
    */
    public TranmgrMessageInjected(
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
    public TranmgrMessageInjected(
        AContext[] context)
    {
        // All overloads end in the three-argument constructor, so the categories never vary.
        this ( context, null, null );
    }

    /**
    * Constructor, using the values in this class's constants to
    * initialise the Event record's equivalent values.
    *
    * @param context      The context in which this class is being instantiated.
    * @param versionIndep The version independent details.
    */
    public TranmgrMessageInjected(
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
    public TranmgrMessageInjected(
        byte[] versionIndep)
    {
        this ( null, null, versionIndep );
    }
    
    /**
    * Return this Event's title string unformatted.
    */
    public String getTitle()
    {
        // Returned unformatted: %1, %2 and %3 are left for the caller to fill in, and the escaped
        // angle brackets stay as entity text.
        return "&lt;%1&gt; Message at %2 injected by [%3]";
    }
	
    // Utility method to load a class reference, and rethrow any
    // exceptions as unchecked ones.
    private static Class loadClass(
        String className)
    {
        try
        {
            // Both context classes are looked up while PARAM_SOURCES is built, in the order
            // listed. The two Integer entries that follow need no loading.
            return Class.forName(className);
        }
        catch (ClassNotFoundException ex)
        {
            // Static initialisers cannot throw checked exceptions, so the failure becomes an Error
            // keeping only the message. Later uses of this class then fail with
            // NoClassDefFoundError.
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

} // End of class 'TranmgrMessageInjected'.
