package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.SoftwareError;

/**
 * <b>Categories:</b> Error, Software Error, Operational Issue, Legacy Event Log Event
 * <b>Parameters:</b> 
 * <ol>
 * <li>detail[0]</li>
 * <li>detail[1]</li>
 * </ol>
 */
public class CmsUnexpectedException extends AEventRecord
{

    private static final Object[] PARAM_SOURCES       = new Object[] { new Integer(0), new Integer(1) };

    private static final int[] CLOSES                 = null; 
    private static final int[] CLOSES_SUPPORT_IDS     = null; 
    
    private static final String SUPPORT_INTERFACE     = "Certificate Manager"; 
    public static final int     EVENT_ID              = 0xC000051F;
    public static final int     SUPPORT_ID            = AEventRecord.getLowWord( EVENT_ID );

    /** Constructor. */
    public CmsUnexpectedException()
    {
        this( null, null, null );
    } // CmsUnexpectedException()

    /**
     * Constructor.
     * @param context Context data at the time of the event or null.
     * @param detail Text detail about specific instance of the event. Will be used as parameters to the event record title.
     * @param userData Custom user data attached to the event.
     */
    public CmsUnexpectedException( AContext context[],
                                   Object detail[],
                                   byte[] userData )
    {
        super( EVENT_ID,
               SUPPORT_INTERFACE,
               SUPPORT_ID,
               new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(), SoftwareError.getInstance(), OperationalIssue.getInstance(), LegacyEventLogEvent.getInstance() },
               context,
               detail,
               PARAM_SOURCES,
               CLOSES,
               CLOSES_SUPPORT_IDS,
               userData ); 
    } // CmsUnexpectedException( AContext[], Object[], byte[] )

    /**
     * Constructor.
     * <b>Notes:</b> (a) <i>This class provides alternative variations of this constructor that have one or more of the parameters omitted.</i>
     * @param context Context data at the time of the event or null.
     * @param detail Text detail about specific instance of the event. Will be used as parameters to the event record title.
     */
    public CmsUnexpectedException( AContext context[],
                                   Object detail[] )
    {
        this( context, detail, null );
    } // CmsUnexpectedException( AContext[], Object[] )

    /**
     * Constructor.
     * <b>Notes:</b> (a) <i>This class provides alternative variations of this constructor that have one or more of the parameters omitted.</i>
     * @param detail Text detail about specific instance of the event. Will be used as parameters to the event record title.
     */
    public CmsUnexpectedException( Object detail[] )
    {
        this( null, detail, null );
    } // CmsUnexpectedException( Object[] )

    /**
     * Constructor.
     * <b>Notes:</b> (a) <i>This class provides alternative variations of this constructor that have one or more of the parameters omitted.</i>
     * @param detail Text detail about specific instance of the event. Will be used as parameters to the event record title.
     * @param userData Custom user data attached to the event.
     */
    public CmsUnexpectedException( Object detail[],
                                   byte[] userData )
    {
        this( null, detail, userData );
    } // CmsUnexpectedException( Object[], byte[] )

    /**
     * Constructor.
     * <b>Notes:</b> (a) <i>This class provides alternative variations of this constructor that have one or more of the parameters omitted.</i>
     * @param context Context data at the time of the event or null.
     */
    public CmsUnexpectedException( AContext context[] )
    {
        this( context, null, null );
    } // CmsUnexpectedException( AContext[] )

    /**
     * Constructor.
     * <b>Notes:</b> (a) <i>This class provides alternative variations of this constructor that have one or more of the parameters omitted.</i>
     * @param context Context data at the time of the event or null.
     * @param userData Custom user data attached to the event.
     */
    public CmsUnexpectedException( AContext context[],
                                   byte[] userData )
    {
        this( context, null, userData );
    } // CmsUnexpectedException( AContext[], byte[] )

    /**
     * Constructor.
     * <b>Notes:</b> (a) <i>This class provides alternative variations of this constructor that have one or more of the parameters omitted.</i>
     * @param userData Custom user data attached to the event.
     */
    public CmsUnexpectedException( byte[] userData )
    {
        this( null, null, userData );
    } // CmsUnexpectedException( byte[] )

    /** @return A brief title event instances can use to describe themselves */
    public String getTitle()
    {
        return ( "Unexpected Exception: %1" );
    } // getTitle()

} // class CmsUnexpectedException
