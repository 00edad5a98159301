package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

/**
 * <b>Categories:</b> Error, Configuration Error, Legacy Event Log Event
 * <b>Parameters:</b> 
 * <ol>
 * <li>detail[0]</li>
 * <li>detail[1]</li>
 * </ol>
 */
public class CryptoAtallaCmd100Failed extends AEventRecord
{

    private static final Object[] PARAM_SOURCES       = new Object[] { new Integer(0), new Integer(1) };

    private static final int[] CLOSES                 = null; 
    private static final int[] CLOSES_SUPPORT_IDS     = null; 
    
    public static final int     EVENT_ID              = 0xC000_00CD;
    public static final int     SUPPORT_ID            = AEventRecord.getLowWord( EVENT_ID );

    /**
     * Constructor.
     * @param supportInterface The source interface to which the event belongs.
     * @param context Context data at the time of the event or null.
     * @param detail Text detail about specific instance of the event. Will be used as parameters to the event record title.
     * @param userData Custom user data attached to the event.
     */
    public CryptoAtallaCmd100Failed( String supportInterface,
                                     AContext context[],
                                     Object detail[],
                                     byte[] userData )
    {
        super( EVENT_ID,
               supportInterface,
               SUPPORT_ID,
               new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(), ConfigurationError.getInstance(), LegacyEventLogEvent.getInstance() },
               context,
               detail,
               PARAM_SOURCES,
               CLOSES,
               CLOSES_SUPPORT_IDS,
               userData ); 
    } // CryptoAtallaCmd100Failed( String, AContext[], Object[], byte[] )

    /**
     * Constructor.
     * <b>Notes:</b> (a) <i>This class provides alternative variations of this constructor that have one or more of the parameters omitted.</i>
     * @param supportInterface The source interface to which the event belongs.
     * @param context Context data at the time of the event or null.
     * @param detail Text detail about specific instance of the event. Will be used as parameters to the event record title.
     */
    public CryptoAtallaCmd100Failed( String supportInterface,
                                     AContext context[],
                                     Object detail[] )
    {
        this( supportInterface, context, detail, null );
    } // CryptoAtallaCmd100Failed( String, AContext[], Object[] )

    /**
     * Constructor.
     * <b>Notes:</b> (a) <i>This class provides alternative variations of this constructor that have one or more of the parameters omitted.</i>
     * @param supportInterface The source interface to which the event belongs.
     * @param detail Text detail about specific instance of the event. Will be used as parameters to the event record title.
     */
    public CryptoAtallaCmd100Failed( String supportInterface,
                                     Object detail[] )
    {
        this( supportInterface, null, detail, null );
    } // CryptoAtallaCmd100Failed( String, Object[] )

    /**
     * Constructor.
     * <b>Notes:</b> (a) <i>This class provides alternative variations of this constructor that have one or more of the parameters omitted.</i>
     * @param supportInterface The source interface to which the event belongs.
     * @param detail Text detail about specific instance of the event. Will be used as parameters to the event record title.
     * @param userData Custom user data attached to the event.
     */
    public CryptoAtallaCmd100Failed( String supportInterface,
                                     Object detail[],
                                     byte[] userData )
    {
        this( supportInterface, null, detail, userData );
    } // CryptoAtallaCmd100Failed( String, Object[], byte[] )

    /**
     * Constructor.
     * <b>Notes:</b> (a) <i>This class provides alternative variations of this constructor that have one or more of the parameters omitted.</i>
     * @param supportInterface The source interface to which the event belongs.
     * @param context Context data at the time of the event or null.
     */
    public CryptoAtallaCmd100Failed( String supportInterface,
                                     AContext context[] )
    {
        this( supportInterface, context, null, null );
    } // CryptoAtallaCmd100Failed( String, AContext[] )

    /**
     * Constructor.
     * <b>Notes:</b> (a) <i>This class provides alternative variations of this constructor that have one or more of the parameters omitted.</i>
     * @param supportInterface The source interface to which the event belongs.
     * @param context Context data at the time of the event or null.
     * @param userData Custom user data attached to the event.
     */
    public CryptoAtallaCmd100Failed( String supportInterface,
                                     AContext context[],
                                     byte[] userData )
    {
        this( supportInterface, context, null, userData );
    } // CryptoAtallaCmd100Failed( String, AContext[], byte[] )

    /**
     * Constructor.
     * <b>Notes:</b> (a) <i>This class provides alternative variations of this constructor that have one or more of the parameters omitted.</i>
     * @param supportInterface The source interface to which the event belongs.
     * @param userData Custom user data attached to the event.
     */
    public CryptoAtallaCmd100Failed( String supportInterface,
                                     byte[] userData )
    {
        this( supportInterface, null, null, userData );
    } // CryptoAtallaCmd100Failed( String, byte[] )

} // class CryptoAtallaCmd100Failed
