/*
 * Defines an event record whose constructors all end in one superclass call. That call fixes the
 * event id, the "RealtimeSDK" interface name, a support id taken from the event id, and the
 * Informational and TimerExpired categories. Callers pass any mix of context array, parameter
 * array and extra bytes, and whatever they leave out is passed as null. The parameter sources are
 * built once, when the class initializes, by loading a context class by name through loadClass.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AEventRecord;

public class NodePosEntityUserEvent extends AEventRecord
{
    /**
     * Static fields initialize in textual order, so this runs before the cache field's declaration
     * is reached. The cache is named through the class because a simple-name use before its
     * declaration would not compile. The ternary stores the loaded class in the cache. The array
     * holds two entries: that class and the Integer 0.
     */
    private static final Object[] PARAM_SOURCES = { NodePosEntityUserEvent.posEntityIdContextClass != null ? NodePosEntityUserEvent.posEntityIdContextClass :
                                                                                    ( NodePosEntityUserEvent.posEntityIdContextClass = loadClass( "belvidor.core.eventrecorder.contexts.PosEntityIdContext" ) ),
                                                    new Integer( 0 ) };
    /**
     * Null means this event names no other events it closes. This array and the next are passed to
     * the superclass as they are.
     */
    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;
    final private static String SUPPORT_INTERFACE = "RealtimeSDK";
    final public static int EVENT_ID = 0x40000219;
    /**
     * Set by a method call, so this is not a compile-time constant and is assigned during class
     * initialization, after EVENT_ID.
     */
    final public static int SUPPORT_ID = AEventRecord.getLowWord( EVENT_ID );
    /**
     * Has no initializer, so the class stored here while PARAM_SOURCES was built is kept; adding
     * "= null" would clear it once initialization reaches this line.
     */
    private static Class posEntityIdContextClass;

    public NodePosEntityUserEvent()
    {
        this( null, null, null );
    }

    public NodePosEntityUserEvent( final belvidor.core.eventrecorder.AContext[] context, final Object[] parameters, final byte[] additionalData )
    {
        // A new category array is built for every instance, so records never share one.
        super( EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { belvidor.core.eventrecorder.categories.Informational.getInstance(),
                                                                          belvidor.core.eventrecorder.categories.TimerExpired.getInstance() }, context, parameters, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, additionalData );
    }

    public NodePosEntityUserEvent( final belvidor.core.eventrecorder.AContext[] context, final Object[] parameters )
    {
        this( context, parameters, null );
    }

    public NodePosEntityUserEvent( final Object[] parameters )
    {
        this( null, parameters, null );
    }

    public NodePosEntityUserEvent( final Object[] parameters, final byte[] additionalData )
    {
        this( null, parameters, additionalData );
    }

    public NodePosEntityUserEvent( final belvidor.core.eventrecorder.AContext[] context )
    {
        this( context, null, null );
    }

    public NodePosEntityUserEvent( final belvidor.core.eventrecorder.AContext[] context, final byte[] additionalData )
    {
        this( context, null, additionalData );
    }

    public NodePosEntityUserEvent( final byte[] additionalData )
    {
        this( null, null, additionalData );
    }

    /**
     * Returns the text as written; the %1 placeholder is not filled in by this method.
     */
    public String getTitle()
    {
        return "User specific event for entity %1";
    }

    private static Class loadClass( final String className )
    {
        try
        {
            return Class.forName( className );
        }
        catch ( ClassNotFoundException e )
        {
            // Turns the checked exception into an Error so it can leave a static initializer. An
            // Error thrown there propagates as is, not wrapped in ExceptionInInitializerError, and
            // later uses of the class fail. Only the message is carried over.
            throw new NoClassDefFoundError( e.getMessage() );
        }
    }
}
