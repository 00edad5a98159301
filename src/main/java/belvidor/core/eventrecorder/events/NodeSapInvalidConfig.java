/*
 * Defines an event record in the Error, ConfigurationError and LegacyEventLogEvent categories
 * under the "RealtimeSDK" interface. All constructors funnel into one superclass call, filling any
 * omitted context, parameters or extra bytes with null. Its parameter sources are a context class
 * loaded by name while the class initializes, followed by three Integer values.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AEventRecord;

public class NodeSapInvalidConfig extends AEventRecord
{
    /**
     * Built in declaration order, before the cache field's declaration is reached. The
     * class-qualified reference permits that, and the ternary stores the loaded class. The entries
     * are the class and then the Integers 0, 1 and 2, four in total.
     */
    private static final Object[] PARAM_SOURCES = { NodeSapInvalidConfig.sapContextClass != null ? NodeSapInvalidConfig.sapContextClass : ( NodeSapInvalidConfig.sapContextClass = loadClass( "belvidor.core.eventrecorder.contexts.SapContext" ) ),
                                                    new Integer( 0 ), new Integer( 1 ), new Integer( 2 ) };
    /**
     * Null here and below: this event closes no other event.
     */
    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;
    final private static String SUPPORT_INTERFACE = "RealtimeSDK";
    final public static int EVENT_ID = 0xC0000138;
    /**
     * Set at class initialization by a call on EVENT_ID.
     */
    final public static int SUPPORT_ID = AEventRecord.getLowWord( EVENT_ID );
    /**
     * No initializer, so the class stored by the PARAM_SOURCES expression stays in place.
     */
    private static Class sapContextClass;

    public NodeSapInvalidConfig()
    {
        this( null, null, null );
    }

    public NodeSapInvalidConfig( final belvidor.core.eventrecorder.AContext[] context, final Object[] parameters, final byte[] additionalData )
    {
        // Every instance builds its own three-entry category array.
        super( EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(),
                                                                          belvidor.core.eventrecorder.categories.ConfigurationError.getInstance(),
                                                                          belvidor.core.eventrecorder.categories.LegacyEventLogEvent.getInstance() }, context, parameters, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, additionalData );
    }

    public NodeSapInvalidConfig( final belvidor.core.eventrecorder.AContext[] context, final Object[] parameters )
    {
        this( context, parameters, null );
    }

    public NodeSapInvalidConfig( final Object[] parameters )
    {
        this( null, parameters, null );
    }

    public NodeSapInvalidConfig( final Object[] parameters, final byte[] additionalData )
    {
        this( null, parameters, additionalData );
    }

    public NodeSapInvalidConfig( final belvidor.core.eventrecorder.AContext[] context )
    {
        this( context, null, null );
    }

    public NodeSapInvalidConfig( final belvidor.core.eventrecorder.AContext[] context, final byte[] additionalData )
    {
        this( context, null, additionalData );
    }

    public NodeSapInvalidConfig( final byte[] additionalData )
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
            // Rethrows the failed lookup as an Error so static initialization can fail, leaving
            // the class unusable. Only the message is kept.
            throw new NoClassDefFoundError( e.getMessage() );
        }
    }
}
