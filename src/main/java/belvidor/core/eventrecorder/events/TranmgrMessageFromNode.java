package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.MessageUnpacked;

/**
* A record of a Node message unpacked
*/
public class TranmgrMessageFromNode extends AEventRecord
{
    // Private declarations.
    private static final Object[] PARAM_SOURCES=
        {
            loadClass ("belvidor.core.eventrecorder.contexts.MessageContext"),
            loadClass ("belvidor.core.eventrecorder.contexts.NodeContext"),
            loadClass ("belvidor.core.eventrecorder.contexts.EndpointContext"),
            new Integer (0),
        };

    /**
     * Both closes lists are passed as null rather than as empty arrays.
     */
    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;

    // Declaration of interface name
    private static final String SUPPORT_INTERFACE = "RealtimeSDK";
    // Public declarations.
    public static final int      EVENT_ID       = 1073746941;
    /**
     * Computed from EVENT_ID when the class is initialised, so changing EVENT_ID changes this too.
     */
    public static final int      SUPPORT_ID     = AEventRecord.getLowWord(EVENT_ID);

    /**
    * Constructor, using the values in this class's constants to
    * initialise the Event record's equivalent values.
    */
    public TranmgrMessageFromNode()
    {
        // Context, details and version-independent bytes all reach the superclass as null.
        this (null, null, null);
    }

    /**
    * Constructs a 'TranmgrMessageFromNode' object, intialising
    * it with all values required for all data members of
    * this class and its base classes.
    *
    * @param context      The context in which this class is being instantiated.
    * @param details      The supporting details of this Event Record.
    * @param versionIndep The version independent details.
    */
    public TranmgrMessageFromNode(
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
    public TranmgrMessageFromNode(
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
    public TranmgrMessageFromNode(
        Object[] details)
    {
        // An AContext[] is also an Object[], so a context array picks the AContext[] overload. A
        // bare null matches both the AContext[] and byte[] overloads and must be cast.
        this ( null, details, null );
    }

    /**
    * Constructor, using the values in this class's constants to
    * initialise the Event record's equivalent values.
    *
    * @param details      The supporting details of this Event Record.
    * @param versionIndep The version independent details.
    */
    public TranmgrMessageFromNode(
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
    public TranmgrMessageFromNode(
        AContext[] context)
    {
        this ( context, null, null );
    }

    /**
    * Constructor, using the values in this class's constants to
    * initialise the Event record's equivalent values.
    *
    * @param context      The context in which this class is being instantiated.
    * @param versionIndep The version independent details.
    */
    public TranmgrMessageFromNode(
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
    public TranmgrMessageFromNode(
        byte[] versionIndep)
    {
        this ( null, null, versionIndep );
    }
    
    /**
    * Return this Event's title string unformatted.
    */
    public String getTitle()
    {
        // Returned as stored: the %1, %2 and %3 placeholders are not filled in, and the angle
        // brackets stay as escaped entity text.
        return "&lt;%1&gt; Message from %2 [%3]";
    }
	
    // Utility method to load a class reference, and rethrow any
    // exceptions as unchecked ones.
    private static Class loadClass(
        String className)
    {
        try
        {
            // Three context classes are looked up by name while PARAM_SOURCES is built, in the
            // order listed. If any one is missing, this class cannot initialise.
            return Class.forName(className);
        }
        catch (ClassNotFoundException ex)
        {
            // Static initialisers cannot throw checked exceptions, so the failure becomes an Error
            // carrying only the message. After that, later uses of this class fail with
            // NoClassDefFoundError.
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

} // End of class 'TranmgrMessageFromNode'.
