package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.MessagePacked;

/**
* A record of a message sent to a Node
*/
public class TranmgrMessageToNode extends AEventRecord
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
     * No closes lists are given; both are passed on as null.
     */
    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;

    // Declaration of interface name
    private static final String SUPPORT_INTERFACE = "RealtimeSDK";
    // Public declarations.
    public static final int      EVENT_ID       = 1073746940;
    /**
     * Computed from EVENT_ID when the class is initialised, so changing EVENT_ID changes this
     * value too.
     */
    public static final int      SUPPORT_ID     = AEventRecord.getLowWord(EVENT_ID);

    /**
    * Constructor, using the values in this class's constants to
    * initialise the Event record's equivalent values.
    */
    public TranmgrMessageToNode()
    {
        // Context, details and version-independent bytes all reach the superclass as null.
        this (null, null, null);
    }

    /**
    * Constructs a 'TranmgrMessageToNode' object, intialising
    * it with all values required for all data members of
    * this class and its base classes.
    *
    * @param context      The context in which this class is being instantiated.
    * @param details      The supporting details of this Event Record.
    * @param versionIndep The version independent details.
    */
    public TranmgrMessageToNode(
        AContext[] context,
        Object[] details,
        byte[] versionIndep)
    {
        // Call the constructor in the superclass.
        super ( EVENT_ID,
                SUPPORT_INTERFACE,
                SUPPORT_ID,
                new ACategory[] { Informational.getInstance(), MessagePacked.getInstance() },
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
    public TranmgrMessageToNode(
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
    public TranmgrMessageToNode(
        Object[] details)
    {
        // An AContext[] is also an Object[], so a context array picks the AContext[] overload
        // instead. A bare null is ambiguous with the byte[] overload and needs a cast.
        this ( null, details, null );
    }

    /**
    * Constructor, using the values in this class's constants to
    * initialise the Event record's equivalent values.
    *
    * @param details      The supporting details of this Event Record.
    * @param versionIndep The version independent details.
    */
    public TranmgrMessageToNode(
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
    public TranmgrMessageToNode(
        AContext[] context)
    {
        // Every overload ends in the three-argument constructor, so the categories stay
        // Informational and MessagePacked.
        this ( context, null, null );
    }

    /**
    * Constructor, using the values in this class's constants to
    * initialise the Event record's equivalent values.
    *
    * @param context      The context in which this class is being instantiated.
    * @param versionIndep The version independent details.
    */
    public TranmgrMessageToNode(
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
    public TranmgrMessageToNode(
        byte[] versionIndep)
    {
        this ( null, null, versionIndep );
    }
    
    /**
    * Return this Event's title string unformatted.
    */
    public String getTitle()
    {
        // Returned unformatted: %1, %2 and %3 are not substituted here, and the escaped angle
        // brackets stay as entity text.
        return "&lt;%1&gt; Message to %2 [%3]";
    }
	
    // Utility method to load a class reference, and rethrow any
    // exceptions as unchecked ones.
    private static Class loadClass(
        String className)
    {
        try
        {
            // Three context classes are looked up while PARAM_SOURCES is built, in the order
            // listed. Any missing one stops this class from initialising.
            return Class.forName(className);
        }
        catch (ClassNotFoundException ex)
        {
            // A checked exception cannot escape a static initialiser, so it is rethrown as an
            // Error that keeps only its message. Later uses of this class then fail with
            // NoClassDefFoundError.
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

} // End of class 'TranmgrMessageToNode'.
