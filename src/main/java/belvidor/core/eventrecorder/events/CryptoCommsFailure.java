package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * <b>Categories:</b> Warning, Operational Issue, Legacy Event Log Event
 * <b>Parameters:</b> 
 * <ol>
 * <li>detail[0]</li>
 * </ol>
 */
public class CryptoCommsFailure extends AEventRecord
{

    private static final Object[] PARAM_SOURCES       = new Object[] { new Integer(0) };

    private static final int[] CLOSES                 = null; 
    private static final int[] CLOSES_SUPPORT_IDS     = null; 
    
    private static final String SUPPORT_INTERFACE     = "RealtimeSDK"; 
    public static final int     EVENT_ID              = 0x8000_0071;
    public static final int     SUPPORT_ID            = AEventRecord.getLowWord( EVENT_ID );

    /** Constructor. */
    public CryptoCommsFailure()
    {
        this( null, null, null );
    } // CryptoCommsFailure()

    /**
     * Constructor.
     * @param context Context data at the time of the event or null.
     * @param detail Text detail about specific instance of the event. Will be used as parameters to the event record title.
     * @param userData Custom user data attached to the event.
     */
    public CryptoCommsFailure( AContext context[],
                               Object detail[],
                               byte[] userData )
    {
        super( EVENT_ID,
               SUPPORT_INTERFACE,
               SUPPORT_ID,
               new ACategory[] { Warning.getInstance(), OperationalIssue.getInstance(), LegacyEventLogEvent.getInstance() },
               context,
               detail,
               PARAM_SOURCES,
               CLOSES,
               CLOSES_SUPPORT_IDS,
               userData ); 
    } // CryptoCommsFailure( AContext[], Object[], byte[] )

    /**
     * Constructor.
     * <b>Notes:</b> (a) <i>This class provides alternative variations of this constructor that have one or more of the parameters omitted.</i>
     * @param context Context data at the time of the event or null.
     * @param detail Text detail about specific instance of the event. Will be used as parameters to the event record title.
     */
    public CryptoCommsFailure( AContext context[],
                               Object detail[] )
    {
        this( context, detail, null );
    } // CryptoCommsFailure( AContext[], Object[] )

    /**
     * Constructor.
     * <b>Notes:</b> (a) <i>This class provides alternative variations of this constructor that have one or more of the parameters omitted.</i>
     * @param detail Text detail about specific instance of the event. Will be used as parameters to the event record title.
     */
    public CryptoCommsFailure( Object detail[] )
    {
        this( null, detail, null );
    } // CryptoCommsFailure( Object[] )

    /**
     * Constructor.
     * <b>Notes:</b> (a) <i>This class provides alternative variations of this constructor that have one or more of the parameters omitted.</i>
     * @param detail Text detail about specific instance of the event. Will be used as parameters to the event record title.
     * @param userData Custom user data attached to the event.
     */
    public CryptoCommsFailure( Object detail[],
                               byte[] userData )
    {
        this( null, detail, userData );
    } // CryptoCommsFailure( Object[], byte[] )

    /**
     * Constructor.
     * <b>Notes:</b> (a) <i>This class provides alternative variations of this constructor that have one or more of the parameters omitted.</i>
     * @param context Context data at the time of the event or null.
     */
    public CryptoCommsFailure( AContext context[] )
    {
        this( context, null, null );
    } // CryptoCommsFailure( AContext[] )

    /**
     * Constructor.
     * <b>Notes:</b> (a) <i>This class provides alternative variations of this constructor that have one or more of the parameters omitted.</i>
     * @param context Context data at the time of the event or null.
     * @param userData Custom user data attached to the event.
     */
    public CryptoCommsFailure( AContext context[],
                               byte[] userData )
    {
        this( context, null, userData );
    } // CryptoCommsFailure( AContext[], byte[] )

    /**
     * Constructor.
     * <b>Notes:</b> (a) <i>This class provides alternative variations of this constructor that have one or more of the parameters omitted.</i>
     * @param userData Custom user data attached to the event.
     */
    public CryptoCommsFailure( byte[] userData )
    {
        this( null, null, userData );
    } // CryptoCommsFailure( byte[] )

} // class CryptoCommsFailure
