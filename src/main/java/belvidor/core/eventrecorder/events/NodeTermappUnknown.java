/*
 * Defines an event record in the Error, ConfigurationError and LegacyEventLogEvent categories
 * under the "RealtimeSDK" interface. It declares no parameter sources and no closed events, so
 * initializing the class loads no other class by name. Its seven constructors fill whichever of
 * context, parameters and extra bytes are absent with null before the single superclass call.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AEventRecord;

public class NodeTermappUnknown extends AEventRecord
{
    /**
     * Null: this event declares no parameter sources.
     */
    private static final Object[] PARAM_SOURCES = null;
    /**
     * Null here and in the next array: this event closes no other.
     */
    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;
    final private static String SUPPORT_INTERFACE = "RealtimeSDK";
    final public static int EVENT_ID = 0xC0000210;
    /**
     * Computed from EVENT_ID when the class initializes.
     */
    final public static int SUPPORT_ID = AEventRecord.getLowWord( EVENT_ID );

    public NodeTermappUnknown()
    {
        this( null, null, null );
    }

    public NodeTermappUnknown( final belvidor.core.eventrecorder.AContext[] context, final Object[] parameters, final byte[] additionalData )
    {
        // Builds a new three-entry category array for every instance.
        super( EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(),
                                                                          belvidor.core.eventrecorder.categories.ConfigurationError.getInstance(),
                                                                          belvidor.core.eventrecorder.categories.LegacyEventLogEvent.getInstance() }, context, parameters, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, additionalData );
    }

    public NodeTermappUnknown( final belvidor.core.eventrecorder.AContext[] context, final Object[] parameters )
    {
        this( context, parameters, null );
    }

    public NodeTermappUnknown( final Object[] parameters )
    {
        this( null, parameters, null );
    }

    public NodeTermappUnknown( final Object[] parameters, final byte[] additionalData )
    {
        this( null, parameters, additionalData );
    }

    public NodeTermappUnknown( final belvidor.core.eventrecorder.AContext[] context )
    {
        this( context, null, null );
    }

    public NodeTermappUnknown( final belvidor.core.eventrecorder.AContext[] context, final byte[] additionalData )
    {
        this( context, null, additionalData );
    }

    public NodeTermappUnknown( final byte[] additionalData )
    {
        this( null, null, additionalData );
    }
}
