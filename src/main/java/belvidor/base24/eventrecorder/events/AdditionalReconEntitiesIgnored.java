/*
 * Defines a fixed event record on AEventRecord with its own event ID, the "base24" interface name,
 * the Error and OperationalIssue categories, and a parameter-source array holding an Integer
 * instead of a context class. Each constructor delegates to the three-argument form, the only one
 * calling super, and passes null for anything it omits.
 */
package belvidor.base24.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

public class AdditionalReconEntitiesIgnored extends AEventRecord
{
    /**
     * Holds the single Integer 0 rather than a Class, so no class lookup happens during static
     * initialization. Its length and order reach the superclass unchanged.
     */
    private static final Object PARAM_SOURCES[] = new Object[]{
            new Integer(0),
    };
    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;
    private static final String SUPPORT_INTERFACE = "base24";

    /** Unique identifier for this event */
    public static final int EVENT_ID = 0xC000272D;
    /** Support ID for this event ( bottom word of EVENT_ID) */
    public static final int SUPPORT_ID = AEventRecord.getLowWord( EVENT_ID );

    public AdditionalReconEntitiesIgnored()
    {
        this( null, null, null );
    }
    /**
     * Passes the constants in the order the superclass constructor takes them, with Error listed
     * before OperationalIssue.
     */
    public AdditionalReconEntitiesIgnored( AContext[] contexts, Object[] params, byte data[] )
    {
        super( EVENT_ID,
               SUPPORT_INTERFACE,
               SUPPORT_ID,
               new ACategory[]{
                       belvidor.core.eventrecorder.categories.Error.getInstance(),
                       belvidor.core.eventrecorder.categories.OperationalIssue.getInstance(),
               },
               contexts,
               params,
               PARAM_SOURCES,
               CLOSES,
               CLOSES_SUPPORT_IDS,
               data );
    }
    public AdditionalReconEntitiesIgnored( AContext[] contexts, Object[] params )
    {
        this( contexts, params, null );
    }
    public AdditionalReconEntitiesIgnored( Object[] params )
    {
        this( null, params, null );
    }
    public AdditionalReconEntitiesIgnored( Object[] params, byte data[] )
    {
        this( null, params, data );
    }
    public AdditionalReconEntitiesIgnored( AContext[] contexts )
    {
        this( contexts, null, null );
    }
    public AdditionalReconEntitiesIgnored( AContext[] contexts, byte data[] )
    {
        this( contexts, null, data );
    }
    public AdditionalReconEntitiesIgnored( byte data[] )
    {
        this( null, null, data );
    }
}
