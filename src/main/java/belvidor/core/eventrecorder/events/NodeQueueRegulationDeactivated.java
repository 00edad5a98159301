/*
 * Defines the event record that pairs with NodeQueueRegulationActivated. It has Informational and
 * OperationalState categories and the "RealtimeSDK" interface, and it names the activated event's
 * ids in its CLOSES arrays. All constructors collapse into one superclass call, with null standing
 * for any argument the caller leaves out. Static initialization resolves the context class used as
 * the first parameter source.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AEventRecord;

public class NodeQueueRegulationDeactivated extends AEventRecord
{
    /**
     * Runs in textual order before the cache field's own declaration. The qualified name makes
     * that legal, and the ternary caches the loaded class. The second entry is the Integer 0.
     */
    private static final Object[] PARAM_SOURCES = { NodeQueueRegulationDeactivated.applicationContextClass != null ? NodeQueueRegulationDeactivated.applicationContextClass :
                                                                                      ( NodeQueueRegulationDeactivated.applicationContextClass = loadClass( "belvidor.core.eventrecorder.contexts.ApplicationContext" ) ),
                                                    new Integer( 0 ) };
    /**
     * NodeQueueRegulationActivated.EVENT_ID is a compile-time constant and is copied in without
     * loading that class.
     */
    private static final int[] CLOSES = { NodeQueueRegulationActivated.EVENT_ID };
    /**
     * Unlike EVENT_ID, SUPPORT_ID is computed at run time, so reading it here initializes
     * NodeQueueRegulationActivated, which in turn loads its own context class. Both arrays hold
     * the same event at index 0.
     */
    private static final int[] CLOSES_SUPPORT_IDS = { NodeQueueRegulationActivated.SUPPORT_ID };
    final private static String SUPPORT_INTERFACE = "RealtimeSDK";
    final public static int EVENT_ID = 0x4000022D;
    final public static int SUPPORT_ID = AEventRecord.getLowWord( EVENT_ID );
    /**
     * Left without an initializer so the value cached while PARAM_SOURCES was built survives.
     */
    private static Class applicationContextClass;

    public NodeQueueRegulationDeactivated()
    {
        this( null, null, null );
    }

    public NodeQueueRegulationDeactivated( final belvidor.core.eventrecorder.AContext[] context, final Object[] parameters, final byte[] additionalData )
    {
        // Each record gets its own new category array.
        super( EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { belvidor.core.eventrecorder.categories.Informational.getInstance(),
                                                                          belvidor.core.eventrecorder.categories.OperationalState.getInstance() }, context, parameters, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, additionalData );
    }

    public NodeQueueRegulationDeactivated( final belvidor.core.eventrecorder.AContext[] context, final Object[] parameters )
    {
        this( context, parameters, null );
    }

    public NodeQueueRegulationDeactivated( final Object[] parameters )
    {
        this( null, parameters, null );
    }

    public NodeQueueRegulationDeactivated( final Object[] parameters, final byte[] additionalData )
    {
        this( null, parameters, additionalData );
    }

    public NodeQueueRegulationDeactivated( final belvidor.core.eventrecorder.AContext[] context )
    {
        this( context, null, null );
    }

    public NodeQueueRegulationDeactivated( final belvidor.core.eventrecorder.AContext[] context, final byte[] additionalData )
    {
        this( context, null, additionalData );
    }

    public NodeQueueRegulationDeactivated( final byte[] additionalData )
    {
        this( null, null, additionalData );
    }

    private static Class loadClass( final String className )
    {
        try
        {
            return Class.forName( className );
        }
        catch ( ClassNotFoundException e )
        {
            // Turns the checked lookup failure into an Error that can leave static initialization,
            // which leaves the class unusable. Only the message is passed on.
            throw new NoClassDefFoundError( e.getMessage() );
        }
    }
}
