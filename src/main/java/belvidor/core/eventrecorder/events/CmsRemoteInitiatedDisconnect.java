package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.LocalDisconnected;

/**
 * <b>Categories:</b> Informational, Local Disconnected
 * <b>Parameters:</b> 
 * <ol>
 * <li>{@link belvidor.core.eventrecorder.contexts.EndpointContext}</li>
 * </ol>
 */
public class CmsRemoteInitiatedDisconnect extends AEventRecord
{

    private static final Object[] PARAM_SOURCES       = new Object[] { CmsRemoteInitiatedDisconnect.endpointContextClass != null ? CmsRemoteInitiatedDisconnect.endpointContextClass : (endpointContextClass = loadClass("belvidor.core.eventrecorder.contexts.EndpointContext")) };

    private static final int[] CLOSES                 = null; 
    private static final int[] CLOSES_SUPPORT_IDS     = null; 
    
    private static final String SUPPORT_INTERFACE     = "Certificate Manager"; 
    public static final int     EVENT_ID              = 0x40000534;
    public static final int     SUPPORT_ID            = AEventRecord.getLowWord( EVENT_ID );

    /** Constructor. */
    public CmsRemoteInitiatedDisconnect()
    {
        this( null, null, null );
    } // CmsRemoteInitiatedDisconnect()

    /**
     * Constructor.
     * @param context Context data at the time of the event or null.
     * @param detail Text detail about specific instance of the event. Will be used as parameters to the event record title.
     * @param userData Custom user data attached to the event.
     */
    public CmsRemoteInitiatedDisconnect( AContext context[],
                                         Object detail[],
                                         byte[] userData )
    {
        super( EVENT_ID,
               SUPPORT_INTERFACE,
               SUPPORT_ID,
               new ACategory[] { Informational.getInstance(), LocalDisconnected.getInstance() },
               context,
               detail,
               PARAM_SOURCES,
               CLOSES,
               CLOSES_SUPPORT_IDS,
               userData ); 
    } // CmsRemoteInitiatedDisconnect( AContext[], Object[], byte[] )

    /**
     * Constructor.
     * <b>Notes:</b> (a) <i>This class provides alternative variations of this constructor that have one or more of the parameters omitted.</i>
     * @param context Context data at the time of the event or null.
     * @param detail Text detail about specific instance of the event. Will be used as parameters to the event record title.
     */
    public CmsRemoteInitiatedDisconnect( AContext context[],
                                         Object detail[] )
    {
        this( context, detail, null );
    } // CmsRemoteInitiatedDisconnect( AContext[], Object[] )

    /**
     * Constructor.
     * <b>Notes:</b> (a) <i>This class provides alternative variations of this constructor that have one or more of the parameters omitted.</i>
     * @param detail Text detail about specific instance of the event. Will be used as parameters to the event record title.
     */
    public CmsRemoteInitiatedDisconnect( Object detail[] )
    {
        this( null, detail, null );
    } // CmsRemoteInitiatedDisconnect( Object[] )

    /**
     * Constructor.
     * <b>Notes:</b> (a) <i>This class provides alternative variations of this constructor that have one or more of the parameters omitted.</i>
     * @param detail Text detail about specific instance of the event. Will be used as parameters to the event record title.
     * @param userData Custom user data attached to the event.
     */
    public CmsRemoteInitiatedDisconnect( Object detail[],
                                         byte[] userData )
    {
        this( null, detail, userData );
    } // CmsRemoteInitiatedDisconnect( Object[], byte[] )

    /**
     * Constructor.
     * <b>Notes:</b> (a) <i>This class provides alternative variations of this constructor that have one or more of the parameters omitted.</i>
     * @param context Context data at the time of the event or null.
     */
    public CmsRemoteInitiatedDisconnect( AContext context[] )
    {
        this( context, null, null );
    } // CmsRemoteInitiatedDisconnect( AContext[] )

    /**
     * Constructor.
     * <b>Notes:</b> (a) <i>This class provides alternative variations of this constructor that have one or more of the parameters omitted.</i>
     * @param context Context data at the time of the event or null.
     * @param userData Custom user data attached to the event.
     */
    public CmsRemoteInitiatedDisconnect( AContext context[],
                                         byte[] userData )
    {
        this( context, null, userData );
    } // CmsRemoteInitiatedDisconnect( AContext[], byte[] )

    /**
     * Constructor.
     * <b>Notes:</b> (a) <i>This class provides alternative variations of this constructor that have one or more of the parameters omitted.</i>
     * @param userData Custom user data attached to the event.
     */
    public CmsRemoteInitiatedDisconnect( byte[] userData )
    {
        this( null, null, userData );
    } // CmsRemoteInitiatedDisconnect( byte[] )

    /** @return A brief title event instances can use to describe themselves */
    public String getTitle()
    {
        return ( "%1 initiated a disconnect" );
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

} // class CmsRemoteInitiatedDisconnect
