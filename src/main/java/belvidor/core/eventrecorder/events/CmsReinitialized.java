package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.Initialization;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

/**
 * <b>Categories:</b> Informational, Initialization, Legacy Event Log Event
 * <b>Parameters:</b> 
 * <ol>
 * <li>detail[0]</li>
 * <li>detail[1]</li>
 * <li>detail[2]</li>
 * </ol>
 */
public class CmsReinitialized extends AEventRecord
{

    private static final Object[] PARAM_SOURCES       = new Object[] { new Integer(0), new Integer(1), new Integer(2) };

    private static final int[] CLOSES                 = null; 
    private static final int[] CLOSES_SUPPORT_IDS     = null; 
    
    private static final String SUPPORT_INTERFACE     = "Certificate Manager"; 
    public static final int     EVENT_ID              = 0x40000516;
    public static final int     SUPPORT_ID            = AEventRecord.getLowWord( EVENT_ID );

    /** Constructor. */
    public CmsReinitialized()
    {
        this( null, null, null );
    } // CmsReinitialized()

    /**
     * Constructor.
     * @param context Context data at the time of the event or null.
     * @param detail Text detail about specific instance of the event. Will be used as parameters to the event record title.
     * @param userData Custom user data attached to the event.
     */
    public CmsReinitialized( AContext context[],
                             Object detail[],
                             byte[] userData )
    {
        super( EVENT_ID,
               SUPPORT_INTERFACE,
               SUPPORT_ID,
               new ACategory[] { Informational.getInstance(), Initialization.getInstance(), LegacyEventLogEvent.getInstance() },
               context,
               detail,
               PARAM_SOURCES,
               CLOSES,
               CLOSES_SUPPORT_IDS,
               userData ); 
    } // CmsReinitialized( AContext[], Object[], byte[] )

    /**
     * Constructor.
     * <b>Notes:</b> (a) <i>This class provides alternative variations of this constructor that have one or more of the parameters omitted.</i>
     * @param context Context data at the time of the event or null.
     * @param detail Text detail about specific instance of the event. Will be used as parameters to the event record title.
     */
    public CmsReinitialized( AContext context[],
                             Object detail[] )
    {
        this( context, detail, null );
    } // CmsReinitialized( AContext[], Object[] )

    /**
     * Constructor.
     * <b>Notes:</b> (a) <i>This class provides alternative variations of this constructor that have one or more of the parameters omitted.</i>
     * @param detail Text detail about specific instance of the event. Will be used as parameters to the event record title.
     */
    public CmsReinitialized( Object detail[] )
    {
        this( null, detail, null );
    } // CmsReinitialized( Object[] )

    /**
     * Constructor.
     * <b>Notes:</b> (a) <i>This class provides alternative variations of this constructor that have one or more of the parameters omitted.</i>
     * @param detail Text detail about specific instance of the event. Will be used as parameters to the event record title.
     * @param userData Custom user data attached to the event.
     */
    public CmsReinitialized( Object detail[],
                             byte[] userData )
    {
        this( null, detail, userData );
    } // CmsReinitialized( Object[], byte[] )

    /**
     * Constructor.
     * <b>Notes:</b> (a) <i>This class provides alternative variations of this constructor that have one or more of the parameters omitted.</i>
     * @param context Context data at the time of the event or null.
     */
    public CmsReinitialized( AContext context[] )
    {
        this( context, null, null );
    } // CmsReinitialized( AContext[] )

    /**
     * Constructor.
     * <b>Notes:</b> (a) <i>This class provides alternative variations of this constructor that have one or more of the parameters omitted.</i>
     * @param context Context data at the time of the event or null.
     * @param userData Custom user data attached to the event.
     */
    public CmsReinitialized( AContext context[],
                             byte[] userData )
    {
        this( context, null, userData );
    } // CmsReinitialized( AContext[], byte[] )

    /**
     * Constructor.
     * <b>Notes:</b> (a) <i>This class provides alternative variations of this constructor that have one or more of the parameters omitted.</i>
     * @param userData Custom user data attached to the event.
     */
    public CmsReinitialized( byte[] userData )
    {
        this( null, null, userData );
    } // CmsReinitialized( byte[] )

} // class CmsReinitialized
