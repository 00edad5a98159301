package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.MessageProcessing;

/**
 * <b>Categories:</b> Informational, Message Processing
 * <b>Parameters:</b> 
 * <ol>
 * <li>detail[0]</li>
 * <li>{@link belvidor.core.eventrecorder.contexts.EndpointContext}</li>
 * </ol>
 */
public class CmsProtocolResponseSent extends AEventRecord
{

    private static final Object[] PARAM_SOURCES       = new Object[] { new Integer(0), CmsProtocolResponseSent.endpointContextClass != null ? CmsProtocolResponseSent.endpointContextClass : (endpointContextClass = loadClass("belvidor.core.eventrecorder.contexts.EndpointContext")) };

    private static final int[] CLOSES                 = null; 
    private static final int[] CLOSES_SUPPORT_IDS     = null; 
    
    private static final String SUPPORT_INTERFACE     = "Certificate Manager"; 
    public static final int     EVENT_ID              = 0x40000533;
    public static final int     SUPPORT_ID            = AEventRecord.getLowWord( EVENT_ID );

    /** Constructor. */
    public CmsProtocolResponseSent()
    {
        this( null, null, null );
    } // CmsProtocolResponseSent()

    /**
     * Constructor.
     * @param context Context data at the time of the event or null.
     * @param detail Text detail about specific instance of the event. Will be used as parameters to the event record title.
     * @param userData Custom user data attached to the event.
     */
    public CmsProtocolResponseSent( AContext context[],
                                    Object detail[],
                                    byte[] userData )
    {
        super( EVENT_ID,
               SUPPORT_INTERFACE,
               SUPPORT_ID,
               new ACategory[] { Informational.getInstance(), MessageProcessing.getInstance() },
               context,
               detail,
               PARAM_SOURCES,
               CLOSES,
               CLOSES_SUPPORT_IDS,
               userData ); 
    } // CmsProtocolResponseSent( AContext[], Object[], byte[] )

    /**
     * Constructor.
     * <b>Notes:</b> (a) <i>This class provides alternative variations of this constructor that have one or more of the parameters omitted.</i>
     * @param context Context data at the time of the event or null.
     * @param detail Text detail about specific instance of the event. Will be used as parameters to the event record title.
     */
    public CmsProtocolResponseSent( AContext context[],
                                    Object detail[] )
    {
        this( context, detail, null );
    } // CmsProtocolResponseSent( AContext[], Object[] )

    /**
     * Constructor.
     * <b>Notes:</b> (a) <i>This class provides alternative variations of this constructor that have one or more of the parameters omitted.</i>
     * @param detail Text detail about specific instance of the event. Will be used as parameters to the event record title.
     */
    public CmsProtocolResponseSent( Object detail[] )
    {
        this( null, detail, null );
    } // CmsProtocolResponseSent( Object[] )

    /**
     * Constructor.
     * <b>Notes:</b> (a) <i>This class provides alternative variations of this constructor that have one or more of the parameters omitted.</i>
     * @param detail Text detail about specific instance of the event. Will be used as parameters to the event record title.
     * @param userData Custom user data attached to the event.
     */
    public CmsProtocolResponseSent( Object detail[],
                                    byte[] userData )
    {
        this( null, detail, userData );
    } // CmsProtocolResponseSent( Object[], byte[] )

    /**
     * Constructor.
     * <b>Notes:</b> (a) <i>This class provides alternative variations of this constructor that have one or more of the parameters omitted.</i>
     * @param context Context data at the time of the event or null.
     */
    public CmsProtocolResponseSent( AContext context[] )
    {
        this( context, null, null );
    } // CmsProtocolResponseSent( AContext[] )

    /**
     * Constructor.
     * <b>Notes:</b> (a) <i>This class provides alternative variations of this constructor that have one or more of the parameters omitted.</i>
     * @param context Context data at the time of the event or null.
     * @param userData Custom user data attached to the event.
     */
    public CmsProtocolResponseSent( AContext context[],
                                    byte[] userData )
    {
        this( context, null, userData );
    } // CmsProtocolResponseSent( AContext[], byte[] )

    /**
     * Constructor.
     * <b>Notes:</b> (a) <i>This class provides alternative variations of this constructor that have one or more of the parameters omitted.</i>
     * @param userData Custom user data attached to the event.
     */
    public CmsProtocolResponseSent( byte[] userData )
    {
        this( null, null, userData );
    } // CmsProtocolResponseSent( byte[] )

    /** @return A brief title event instances can use to describe themselves */
    public String getTitle()
    {
        return ( "Sent %1 to %2" );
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
} // class CmsProtocolResponseSent
