package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Connected;
import belvidor.core.eventrecorder.categories.Informational;

/**
 * <b>Categories:</b> Informational, Connected
 * <b>Parameters:</b> 
 * <ol>
 * <li>{@link belvidor.core.eventrecorder.contexts.EndpointContext}</li>
 * </ol>
 */
public class CmsSecureClientConnection extends AEventRecord
{

    private static final Object[] PARAM_SOURCES       = new Object[] { CmsSecureClientConnection.endpointContextClass != null ? CmsSecureClientConnection.endpointContextClass : (endpointContextClass = loadClass("belvidor.core.eventrecorder.contexts.EndpointContext")) };

    private static final int[] CLOSES                 = null; 
    private static final int[] CLOSES_SUPPORT_IDS     = null; 
    
    private static final String SUPPORT_INTERFACE     = "Certificate Manager"; 
    public static final int     EVENT_ID              = 0x40000530;
    public static final int     SUPPORT_ID            = AEventRecord.getLowWord( EVENT_ID );

    /** Constructor. */
    public CmsSecureClientConnection()
    {
        this( null, null, null );
    } // CmsSecureClientConnection()

    /**
     * Constructor.
     * @param context Context data at the time of the event or null.
     * @param detail Text detail about specific instance of the event. Will be used as parameters to the event record title.
     * @param userData Custom user data attached to the event.
     */
    public CmsSecureClientConnection( AContext context[],
                                      Object detail[],
                                      byte[] userData )
    {
        super( EVENT_ID,
               SUPPORT_INTERFACE,
               SUPPORT_ID,
               new ACategory[] { Informational.getInstance(), Connected.getInstance() },
               context,
               detail,
               PARAM_SOURCES,
               CLOSES,
               CLOSES_SUPPORT_IDS,
               userData ); 
    } // CmsSecureClientConnection( AContext[], Object[], byte[] )

    /**
     * Constructor.
     * <b>Notes:</b> (a) <i>This class provides alternative variations of this constructor that have one or more of the parameters omitted.</i>
     * @param context Context data at the time of the event or null.
     * @param detail Text detail about specific instance of the event. Will be used as parameters to the event record title.
     */
    public CmsSecureClientConnection( AContext context[],
                                      Object detail[] )
    {
        this( context, detail, null );
    } // CmsSecureClientConnection( AContext[], Object[] )

    /**
     * Constructor.
     * <b>Notes:</b> (a) <i>This class provides alternative variations of this constructor that have one or more of the parameters omitted.</i>
     * @param detail Text detail about specific instance of the event. Will be used as parameters to the event record title.
     */
    public CmsSecureClientConnection( Object detail[] )
    {
        this( null, detail, null );
    } // CmsSecureClientConnection( Object[] )

    /**
     * Constructor.
     * <b>Notes:</b> (a) <i>This class provides alternative variations of this constructor that have one or more of the parameters omitted.</i>
     * @param detail Text detail about specific instance of the event. Will be used as parameters to the event record title.
     * @param userData Custom user data attached to the event.
     */
    public CmsSecureClientConnection( Object detail[],
                                      byte[] userData )
    {
        this( null, detail, userData );
    } // CmsSecureClientConnection( Object[], byte[] )

    /**
     * Constructor.
     * <b>Notes:</b> (a) <i>This class provides alternative variations of this constructor that have one or more of the parameters omitted.</i>
     * @param context Context data at the time of the event or null.
     */
    public CmsSecureClientConnection( AContext context[] )
    {
        this( context, null, null );
    } // CmsSecureClientConnection( AContext[] )

    /**
     * Constructor.
     * <b>Notes:</b> (a) <i>This class provides alternative variations of this constructor that have one or more of the parameters omitted.</i>
     * @param context Context data at the time of the event or null.
     * @param userData Custom user data attached to the event.
     */
    public CmsSecureClientConnection( AContext context[],
                                      byte[] userData )
    {
        this( context, null, userData );
    } // CmsSecureClientConnection( AContext[], byte[] )

    /**
     * Constructor.
     * <b>Notes:</b> (a) <i>This class provides alternative variations of this constructor that have one or more of the parameters omitted.</i>
     * @param userData Custom user data attached to the event.
     */
    public CmsSecureClientConnection( byte[] userData )
    {
        this( null, null, userData );
    } // CmsSecureClientConnection( byte[] )

    /** @return A brief title event instances can use to describe themselves */
    public String getTitle()
    {
        return ( "Secure connection to %1 established" );
    } // getTitle()        
    
    private static Class loadClass( String className )
    {
        try
        {
            return Class.forName( className );
        } // try
        catch ( ClassNotFoundException e )
        {
            throw new NoClassDefFoundError( e.getMessage() );
        } // catch
    } // loadClass( String )        
    
	private static Class endpointContextClass;
} // class CmsSecureClientConnection
