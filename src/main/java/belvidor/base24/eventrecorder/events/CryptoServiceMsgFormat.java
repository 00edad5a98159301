/*
 * Defines a fixed event record on AEventRecord with its own event ID, the "base24" interface name,
 * the Error and OperationalIssue categories, and a parameter-source array of two Integer values.
 * Each constructor delegates to the three-argument form, which alone calls super, passing null for
 * whatever it leaves out.
 */
package belvidor.base24.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

public class CryptoServiceMsgFormat extends AEventRecord
{
    /**
     * Holds the Integers 0 then 1 rather than Class objects, so nothing is loaded at static
     * initialization. The order is kept when the array is passed to super.
     */
    private static final Object PARAM_SOURCES[] = new Object[]{
            new Integer(0),
            new Integer(1),
    };
    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;
    private static final String SUPPORT_INTERFACE = "base24";

    /** Unique identifier for this event */
    public static final int EVENT_ID = 0xC0002732;
    /** Support ID for this event ( bottom word of EVENT_ID) */
    public static final int SUPPORT_ID = AEventRecord.getLowWord( EVENT_ID );

    public CryptoServiceMsgFormat()
    {
        this( null, null, null );
    }
    /**
     * Other constructors reach super only through this one, with Error before OperationalIssue in
     * the categories.
     */
    public CryptoServiceMsgFormat( AContext[] contexts, Object[] params, byte data[] )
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
    public CryptoServiceMsgFormat( AContext[] contexts, Object[] params )
    {
        this( contexts, params, null );
    }
    public CryptoServiceMsgFormat( Object[] params )
    {
        this( null, params, null );
    }
    public CryptoServiceMsgFormat( Object[] params, byte data[] )
    {
        this( null, params, data );
    }
    public CryptoServiceMsgFormat( AContext[] contexts )
    {
        this( contexts, null, null );
    }
    public CryptoServiceMsgFormat( AContext[] contexts, byte data[] )
    {
        this( contexts, null, data );
    }
    public CryptoServiceMsgFormat( byte data[] )
    {
        this( null, null, data );
    }
}
