package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * <b>Categories:</b> Warning, Legacy Event Log Event
 * <b>Parameters:</b> 
 * <ol>
 * <li>detail[0]</li>
 * <li>detail[1]</li>
 * <li>detail[2]</li>
 * </ol>
 */
public class CryptoAtallaSanityCheckFailure extends AEventRecord
{

    private static final Object[] PARAM_SOURCES       = new Object[] { new Integer(0), new Integer(1), new Integer(2) };

    private static final int[] CLOSES                 = null; 
    private static final int[] CLOSES_SUPPORT_IDS     = null; 
    
    private static final String SUPPORT_INTERFACE     = "RealtimeSDK"; 
    public static final int     EVENT_ID              = 0x8000_0073;
    public static final int     SUPPORT_ID            = AEventRecord.getLowWord( EVENT_ID );

    /** Constructor. */
    public CryptoAtallaSanityCheckFailure()
    {
        this( null, null, null );
    } // CryptoAtallaSanityCheckFailure()

    /**
     * Constructor.
     * @param context Context data at the time of the event or null.
     * @param detail Text detail about specific instance of the event. Will be used as parameters to the event record title.
     * @param userData Custom user data attached to the event.
     */
    public CryptoAtallaSanityCheckFailure( AContext context[],
                                           Object detail[],
                                           byte[] userData )
    {
        super( EVENT_ID,
               SUPPORT_INTERFACE,
               SUPPORT_ID,
               new ACategory[] { Warning.getInstance(), LegacyEventLogEvent.getInstance() },
               context,
               detail,
               PARAM_SOURCES,
               CLOSES,
               CLOSES_SUPPORT_IDS,
               userData ); 
    } // CryptoAtallaSanityCheckFailure( AContext[], Object[], byte[] )

    /**
     * Constructor.
     * <b>Notes:</b> (a) <i>This class provides alternative variations of this constructor that have one or more of the parameters omitted.</i>
     * @param context Context data at the time of the event or null.
     * @param detail Text detail about specific instance of the event. Will be used as parameters to the event record title.
     */
    public CryptoAtallaSanityCheckFailure( AContext context[],
                                           Object detail[] )
    {
        this( context, detail, null );
    } // CryptoAtallaSanityCheckFailure( AContext[], Object[] )

    /**
     * Constructor.
     * <b>Notes:</b> (a) <i>This class provides alternative variations of this constructor that have one or more of the parameters omitted.</i>
     * @param detail Text detail about specific instance of the event. Will be used as parameters to the event record title.
     */
    public CryptoAtallaSanityCheckFailure( Object detail[] )
    {
        this( null, detail, null );
    } // CryptoAtallaSanityCheckFailure( Object[] )

    /**
     * Constructor.
     * <b>Notes:</b> (a) <i>This class provides alternative variations of this constructor that have one or more of the parameters omitted.</i>
     * @param detail Text detail about specific instance of the event. Will be used as parameters to the event record title.
     * @param userData Custom user data attached to the event.
     */
    public CryptoAtallaSanityCheckFailure( Object detail[],
                                           byte[] userData )
    {
        this( null, detail, userData );
    } // CryptoAtallaSanityCheckFailure( Object[], byte[] )

    /**
     * Constructor.
     * <b>Notes:</b> (a) <i>This class provides alternative variations of this constructor that have one or more of the parameters omitted.</i>
     * @param context Context data at the time of the event or null.
     */
    public CryptoAtallaSanityCheckFailure( AContext context[] )
    {
        this( context, null, null );
    } // CryptoAtallaSanityCheckFailure( AContext[] )

    /**
     * Constructor.
     * <b>Notes:</b> (a) <i>This class provides alternative variations of this constructor that have one or more of the parameters omitted.</i>
     * @param context Context data at the time of the event or null.
     * @param userData Custom user data attached to the event.
     */
    public CryptoAtallaSanityCheckFailure( AContext context[],
                                           byte[] userData )
    {
        this( context, null, userData );
    } // CryptoAtallaSanityCheckFailure( AContext[], byte[] )

    /**
     * Constructor.
     * <b>Notes:</b> (a) <i>This class provides alternative variations of this constructor that have one or more of the parameters omitted.</i>
     * @param userData Custom user data attached to the event.
     */
    public CryptoAtallaSanityCheckFailure( byte[] userData )
    {
        this( null, null, userData );
    } // CryptoAtallaSanityCheckFailure( byte[] )

} // class CryptoAtallaSanityCheckFailure
