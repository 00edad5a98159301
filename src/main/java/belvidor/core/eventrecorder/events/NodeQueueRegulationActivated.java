/*
 * Defines an event record in the Warning and OperationalState categories under the "RealtimeSDK"
 * interface. Every constructor delegates to the three-argument one, filling missing context,
 * parameters or extra bytes with null. When the class initializes, it resolves a context class by
 * name for its parameter sources. NodeQueueRegulationDeactivated lists this class's EVENT_ID and
 * SUPPORT_ID in its CLOSES arrays, so changing either value changes what that event refers to.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AEventRecord;

public class NodeQueueRegulationActivated extends AEventRecord
{
    /**
     * Evaluated in declaration order, before the cache field below is reached. The class-qualified
     * name allows the forward reference, and the ternary fills the cache. The entries are the
     * resolved context class followed by the Integer 0.
     */
    private static final Object[] PARAM_SOURCES = { NodeQueueRegulationActivated.applicationContextClass != null ? NodeQueueRegulationActivated.applicationContextClass :
                                                                                      ( NodeQueueRegulationActivated.applicationContextClass = loadClass( "belvidor.core.eventrecorder.contexts.ApplicationContext" ) ),
                                                    new Integer( 0 ) };
    /**
     * Null here: this event closes no other event.
     */
    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;
    final private static String SUPPORT_INTERFACE = "RealtimeSDK";
    final public static int EVENT_ID = 0x8000022C;
    /**
     * Derived at class initialization from EVENT_ID, so reading it from another class forces this
     * class to initialize.
     */
    final public static int SUPPORT_ID = AEventRecord.getLowWord( EVENT_ID );
    /**
     * Must stay without an initializer, or the class stored by the PARAM_SOURCES expression would
     * be reset to null.
     */
    private static Class applicationContextClass;

    public NodeQueueRegulationActivated()
    {
        this( null, null, null );
    }

    public NodeQueueRegulationActivated( final belvidor.core.eventrecorder.AContext[] context, final Object[] parameters, final byte[] additionalData )
    {
        // The category array is created afresh for each record.
        super( EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { belvidor.core.eventrecorder.categories.Warning.getInstance(),
                                                                          belvidor.core.eventrecorder.categories.OperationalState.getInstance() }, context, parameters, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, additionalData );
    }

    public NodeQueueRegulationActivated( final belvidor.core.eventrecorder.AContext[] context, final Object[] parameters )
    {
        this( context, parameters, null );
    }

    public NodeQueueRegulationActivated( final Object[] parameters )
    {
        this( null, parameters, null );
    }

    public NodeQueueRegulationActivated( final Object[] parameters, final byte[] additionalData )
    {
        this( null, parameters, additionalData );
    }

    public NodeQueueRegulationActivated( final belvidor.core.eventrecorder.AContext[] context )
    {
        this( context, null, null );
    }

    public NodeQueueRegulationActivated( final belvidor.core.eventrecorder.AContext[] context, final byte[] additionalData )
    {
        this( context, null, additionalData );
    }

    public NodeQueueRegulationActivated( final byte[] additionalData )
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
            // ClassNotFoundException is checked and cannot leave a field initializer, so it is
            // rethrown as an Error that stops class initialization. Only its message is kept.
            throw new NoClassDefFoundError( e.getMessage() );
        }
    }
}
