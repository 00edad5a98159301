/*
 * Defines an event record in the Error, ConfigurationError and LegacyEventLogEvent categories
 * under the "RealtimeSDK" interface. Its one parameter source is a context class, loaded by name
 * when the class initializes. Every constructor resolves to the three-argument form, with null for
 * each part the caller does not supply.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AEventRecord;

public class NodeSapNotConfigured extends AEventRecord
{
    /**
     * Runs before the cache field's declaration is reached, which the class-qualified name allows.
     * It holds one entry, the loaded context class, with no Integer entries after it.
     */
    private static final Object[] PARAM_SOURCES = { NodeSapNotConfigured.sapContextClass != null ? NodeSapNotConfigured.sapContextClass : ( NodeSapNotConfigured.sapContextClass = loadClass( "belvidor.core.eventrecorder.contexts.SapContext" ) ) };
    /**
     * Null in both arrays: nothing is closed by this event.
     */
    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;
    final private static String SUPPORT_INTERFACE = "RealtimeSDK";
    final public static int EVENT_ID = 0xC0000202;
    /**
     * Derived from EVENT_ID during class initialization.
     */
    final public static int SUPPORT_ID = AEventRecord.getLowWord( EVENT_ID );
    /**
     * Must keep no initializer, or the class cached above would be overwritten with null.
     */
    private static Class sapContextClass;

    public NodeSapNotConfigured()
    {
        this( null, null, null );
    }

    public NodeSapNotConfigured( final belvidor.core.eventrecorder.AContext[] context, final Object[] parameters, final byte[] additionalData )
    {
        // A new category array is made for each record.
        super( EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(),
                                                                          belvidor.core.eventrecorder.categories.ConfigurationError.getInstance(),
                                                                          belvidor.core.eventrecorder.categories.LegacyEventLogEvent.getInstance() }, context, parameters, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, additionalData );
    }

    public NodeSapNotConfigured( final belvidor.core.eventrecorder.AContext[] context, final Object[] parameters )
    {
        this( context, parameters, null );
    }

    public NodeSapNotConfigured( final Object[] parameters )
    {
        this( null, parameters, null );
    }

    public NodeSapNotConfigured( final Object[] parameters, final byte[] additionalData )
    {
        this( null, parameters, additionalData );
    }

    public NodeSapNotConfigured( final belvidor.core.eventrecorder.AContext[] context )
    {
        this( context, null, null );
    }

    public NodeSapNotConfigured( final belvidor.core.eventrecorder.AContext[] context, final byte[] additionalData )
    {
        this( context, null, additionalData );
    }

    public NodeSapNotConfigured( final byte[] additionalData )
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
            // Wraps the checked lookup failure in an Error so it can leave the field initializer,
            // which aborts class initialization. The original exception is not attached; only its
            // message is.
            throw new NoClassDefFoundError( e.getMessage() );
        }
    }
}
