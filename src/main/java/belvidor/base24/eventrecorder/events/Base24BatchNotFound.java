/*
 * Defines a fixed event record on AEventRecord with its own event ID, the "base24" interface name,
 * the Error and OperationalIssue categories, and a two-element parameter-source array of Integer
 * values. All constructors pass through the three-argument form, the only one calling super, with
 * null for omitted arguments.
 */
package belvidor.base24.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

public class Base24BatchNotFound extends AEventRecord
{
    /**
     * Holds the Integers 0 and 1 in that order instead of context classes, so this class needs no
     * loadClass helper. The superclass receives the array as is.
     */
    private static final Object PARAM_SOURCES[] = new Object[]{
            new Integer(0),
            new Integer(1),
    };
    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;
    private static final String SUPPORT_INTERFACE = "base24";

    /** Unique identifier for this event */
    public static final int EVENT_ID = 0xC000273F;
    /** Support ID for this event ( bottom word of EVENT_ID) */
    public static final int SUPPORT_ID = AEventRecord.getLowWord( EVENT_ID );

    public Base24BatchNotFound()
    {
        this( null, null, null );
    }
    /**
     * Error comes before OperationalIssue in the category array given to super.
     */
    public Base24BatchNotFound( AContext[] contexts, Object[] params, byte data[] )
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
    public Base24BatchNotFound( AContext[] contexts, Object[] params )
    {
        this( contexts, params, null );
    }
    public Base24BatchNotFound( Object[] params )
    {
        this( null, params, null );
    }
    public Base24BatchNotFound( Object[] params, byte data[] )
    {
        this( null, params, data );
    }
    public Base24BatchNotFound( AContext[] contexts )
    {
        this( contexts, null, null );
    }
    public Base24BatchNotFound( AContext[] contexts, byte data[] )
    {
        this( contexts, null, data );
    }
    public Base24BatchNotFound( byte data[] )
    {
        this( null, null, data );
    }
}
