package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * Records the fact that there was an error that prevented the library from printing messages to
 * a debug output file.
 */
public class DebugOutputFileErrorNoCause extends AEventRecord
{
    // -- Fields ------------------------------------------------------------ //
    
    /**
     * The parameter types within this event {@value}
     */
    private static final Object[] PARAM_SOURCES = new Object[] { new Integer( 0 ), new Integer( 1 ) };
   
    /**
     * The event IDs closed by this event
     */
    private static final int[] CLOSES = null;
    
    /**
     * The Support IDs closed by this event
     */
    private static final int[] CLOSES_SUPPORT_IDS = null;
    
    /**
     * The Support Interface for this event
     */
    private static final String SUPPORT_INTERFACE = "RealtimeSDK";
    
    /**
     * This event ID {@value}
     */
    public static final int EVENT_ID = 0x8000002A;
    
    /**
     * The Support ID, taken from the low word of the event ID
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord( EVENT_ID );
    
    // -- Operations -------------------------------------------------------- //
    
    /**
     * Create an <code>DebugOutputFileErrorNoCause</code> instance.
     */
    public DebugOutputFileErrorNoCause()
    {
        // Records the event with no contexts, detail or binary data; each is passed on as null.
        this( null, null, null );
    }
    
    /**
     * Create an <code>DebugOutputFileErrorNoCause</code> instance.
     * 
     * @param context
     *            The contexts of this event.
     * @param detail
     *            The detail parameters of this event.
     * @param data
     *            The binary data to associate with this event
     */
    public DebugOutputFileErrorNoCause( AContext[] context, Object[] detail, byte[] data )
    {
        // Only constructor that calls AEventRecord. PARAM_SOURCES here holds just two integer
        // entries and no exception context class. Apart from the event ID, that is all that
        // separates this event from DebugOutputFileError, whose categories and support interface
        // are the same.
        super( EVENT_ID, 
               SUPPORT_INTERFACE, 
               SUPPORT_ID, 
               new ACategory[] { Warning.getInstance(), OperationalIssue.getInstance() }, 
               context, 
               detail, 
               PARAM_SOURCES, 
               CLOSES,
               CLOSES_SUPPORT_IDS, data );
    }

    /**
     * Create an <code>DebugOutputFileErrorNoCause</code> instance.
     * 
     * @param context
     *            The contexts of this event.
     * @param detail
     *            The detail parameters of this event.                        
     */
    public DebugOutputFileErrorNoCause( AContext[] context, Object[] detail )
    {
        // Omitting the binary data passes null for it.
        this( context, detail, null );
    }
    
    /**
     * Create an <code>DebugOutputFileErrorNoCause</code> instance.
     * 
     * @param detail
     *            The detail parameters of this event.
     */
    public DebugOutputFileErrorNoCause( Object[] detail )
    {
        // Detail only; context and data are passed as null.
        this( null, detail, null );
    }
    
    /**
     * Create an <code>DebugOutputFileErrorNoCause</code> instance.
     * 
     * @param detail
     *            The detail parameters of this event.                
     * @param data
     *            The binary data to associate with this event
     */
    public DebugOutputFileErrorNoCause( Object[] detail, byte[] data )
    {
        this( null, detail, data );
    }
    
    /**
     * Create an <code>DebugOutputFileErrorNoCause</code> instance.
     * 
     * @param context
     *            The contexts of this event.
     */
    public DebugOutputFileErrorNoCause( AContext[] context )
    {
        this( context, null, null );
    }
    
    /**
     * Create an <code>DebugOutputFileErrorNoCause</code> instance.
     * 
     * @param context
     *            The contexts of this event.                
     * @param data
     *            The binary data to associate with this event
     */
    public DebugOutputFileErrorNoCause( AContext[] context, byte[] data )
    {
        // Context and data only; detail is passed as null.
        this( context, null, data );
    }
    
    /**
     * Create an <code>DebugOutputFileErrorNoCause</code> instance.
     * 
     * @param data
     *            The binary data to associate with this event
     */
    public DebugOutputFileErrorNoCause( byte[] data )
    {
        this( null, null, data );
    }
    
    /** @see AEventRecord#getTitle() */            
    public String getTitle()
    {
        // Identical to the DebugOutputFileError title, so reports show the same text for both
        // events.
        return "Debug output file error";
    }
}
