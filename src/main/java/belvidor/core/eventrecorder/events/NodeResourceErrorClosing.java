/*
 * Defines an event record in the Error, OperationalIssue and LegacyEventLogEvent categories under
 * the "RealtimeSDK" interface. It declares no parameter sources and closes no other event, so it
 * needs no class loading at initialization. Seven constructors cover the combinations of context
 * array, parameter array and extra bytes. Every one of them reaches the three-argument
 * constructor, with null in each slot the caller omits.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AEventRecord;

public class NodeResourceErrorClosing extends AEventRecord
{
    /**
     * Null: no parameter sources are declared for this event, unlike most events here.
     */
    private static final Object[] PARAM_SOURCES = null;
    /**
     * Null here and in the next array: this event closes nothing.
     */
    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;
    final private static String SUPPORT_INTERFACE = "RealtimeSDK";
    final public static int EVENT_ID = 0xC0000208;
    /**
     * Computed from EVENT_ID when the class initializes.
     */
    final public static int SUPPORT_ID = AEventRecord.getLowWord( EVENT_ID );

    public NodeResourceErrorClosing()
    {
        // Passes null for context, parameters and extra data alike.
        this( null, null, null );
    }

    public NodeResourceErrorClosing( final belvidor.core.eventrecorder.AContext[] context, final Object[] parameters, final byte[] additionalData )
    {
        // A three-category array is built per instance, so no record shares it.
        super( EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(),
                                                                          belvidor.core.eventrecorder.categories.OperationalIssue.getInstance(),
                                                                          belvidor.core.eventrecorder.categories.LegacyEventLogEvent.getInstance() }, context, parameters, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, additionalData );
    }

    public NodeResourceErrorClosing( final belvidor.core.eventrecorder.AContext[] context, final Object[] parameters )
    {
        this( context, parameters, null );
    }

    public NodeResourceErrorClosing( final Object[] parameters )
    {
        this( null, parameters, null );
    }

    public NodeResourceErrorClosing( final Object[] parameters, final byte[] additionalData )
    {
        this( null, parameters, additionalData );
    }

    public NodeResourceErrorClosing( final belvidor.core.eventrecorder.AContext[] context )
    {
        this( context, null, null );
    }

    public NodeResourceErrorClosing( final belvidor.core.eventrecorder.AContext[] context, final byte[] additionalData )
    {
        this( context, null, additionalData );
    }

    public NodeResourceErrorClosing( final byte[] additionalData )
    {
        this( null, null, additionalData );
    }
}
