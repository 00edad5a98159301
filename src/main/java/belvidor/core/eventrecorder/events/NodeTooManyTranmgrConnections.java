/*
 * Defines an event record in the Informational, SystemicAlert and LegacyEventLogEvent categories
 * under the "RealtimeSDK" interface. Initializing the class loads one context class by name as its
 * only parameter source. All constructors converge on the three-argument one, passing null for
 * whatever the caller omits.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AEventRecord;

public class NodeTooManyTranmgrConnections extends AEventRecord
{
    /**
     * Evaluated before the cache field's declaration is reached; the class-qualified name allows
     * the early reference, and the ternary fills the cache. Its one entry is the loaded context
     * class.
     */
    private static final Object[] PARAM_SOURCES = { NodeTooManyTranmgrConnections.applicationContextClass != null ? NodeTooManyTranmgrConnections.applicationContextClass :
                                                                                      ( NodeTooManyTranmgrConnections.applicationContextClass = loadClass( "belvidor.core.eventrecorder.contexts.ApplicationContext" ) ) };
    /**
     * Null for both arrays: this event closes no other event.
     */
    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;
    final private static String SUPPORT_INTERFACE = "RealtimeSDK";
    final public static int EVENT_ID = 0x40000211;
    /**
     * Assigned at class initialization from EVENT_ID, not fixed at compile time.
     */
    final public static int SUPPORT_ID = AEventRecord.getLowWord( EVENT_ID );
    /**
     * Kept without an initializer so the class stored while PARAM_SOURCES was built is not reset.
     */
    private static Class applicationContextClass;

    public NodeTooManyTranmgrConnections()
    {
        this( null, null, null );
    }

    public NodeTooManyTranmgrConnections( final belvidor.core.eventrecorder.AContext[] context, final Object[] parameters, final byte[] additionalData )
    {
        // Each record receives a freshly built category array.
        super( EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { belvidor.core.eventrecorder.categories.Informational.getInstance(),
                                                                          belvidor.core.eventrecorder.categories.SystemicAlert.getInstance(),
                                                                          belvidor.core.eventrecorder.categories.LegacyEventLogEvent.getInstance() }, context, parameters, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, additionalData );
    }

    public NodeTooManyTranmgrConnections( final belvidor.core.eventrecorder.AContext[] context, final Object[] parameters )
    {
        this( context, parameters, null );
    }

    public NodeTooManyTranmgrConnections( final Object[] parameters )
    {
        this( null, parameters, null );
    }

    public NodeTooManyTranmgrConnections( final Object[] parameters, final byte[] additionalData )
    {
        this( null, parameters, additionalData );
    }

    public NodeTooManyTranmgrConnections( final belvidor.core.eventrecorder.AContext[] context )
    {
        this( context, null, null );
    }

    public NodeTooManyTranmgrConnections( final belvidor.core.eventrecorder.AContext[] context, final byte[] additionalData )
    {
        this( context, null, additionalData );
    }

    public NodeTooManyTranmgrConnections( final byte[] additionalData )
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
            // The checked exception cannot escape a static field initializer, so it is rethrown as
            // an Error. That error ends class initialization and later uses of the class fail.
            // Only the message carries over.
            throw new NoClassDefFoundError( e.getMessage() );
        }
    }
}
