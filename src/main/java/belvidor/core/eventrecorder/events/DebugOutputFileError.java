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
public class DebugOutputFileError extends AEventRecord
{
    // -- Fields ------------------------------------------------------------ //
    
    /**
     * The parameter types within this event {@value}
     */
    private static final Object[] PARAM_SOURCES = new Object[] { new Integer( 0 ), new Integer( 1 ), ((DebugOutputFileError.exceptionContextClass != null) ? DebugOutputFileError.exceptionContextClass : (exceptionContextClass = DebugOutputFileError.loadClass( "belvidor.core.eventrecorder.contexts.ExceptionContext" ))) };
   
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
    public static final int EVENT_ID = 0x80000029;
    
    /**
     * The Support ID, taken from the low word of the event ID
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord( EVENT_ID );
    
    /**
     * The exception context class, loaded by name for PARAM_SOURCES
     */
    private static Class exceptionContextClass;
    
    // -- Operations -------------------------------------------------------- //
    
    /**
     * Create an <code>DebugOutputFileError</code> instance.
     */
    public DebugOutputFileError()
    {
        // The no-argument form records the event with no contexts, no detail and no binary data.
        // Each missing part is passed on as null rather than as an empty array.
        this( null, null, null );
    }
    
    /**
     * Create an <code>DebugOutputFileError</code> instance.
     * 
     * @param context
     *            The contexts of this event.
     * @param detail
     *            The detail parameters of this event.
     * @param data
     *            The binary data to associate with this event
     */
    public DebugOutputFileError( AContext[] context, Object[] detail, byte[] data )
    {
        // Every other constructor ends up here, so this is the only place the event ID, support
        // interface, categories and the static PARAM_SOURCES reach AEventRecord. A new category
        // array is built for each instance, with Warning listed before OperationalIssue.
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
     * Create an <code>DebugOutputFileError</code> instance.
     * 
     * @param context
     *            The contexts of this event.
     * @param detail
     *            The detail parameters of this event.                        
     */
    public DebugOutputFileError( AContext[] context, Object[] detail )
    {
        this( context, detail, null );
    }
    
    /**
     * Create an <code>DebugOutputFileError</code> instance.
     * 
     * @param detail
     *            The detail parameters of this event.
     */
    public DebugOutputFileError( Object[] detail )
    {
        this( null, detail, null );
    }
    
    /**
     * Create an <code>DebugOutputFileError</code> instance.
     * 
     * @param detail
     *            The detail parameters of this event.                
     * @param data
     *            The binary data to associate with this event
     */
    public DebugOutputFileError( Object[] detail, byte[] data )
    {
        this( null, detail, data );
    }
    
    /**
     * Create an <code>DebugOutputFileError</code> instance.
     * 
     * @param context
     *            The contexts of this event.
     */
    public DebugOutputFileError( AContext[] context )
    {
        this( context, null, null );
    }
    
    /**
     * Create an <code>DebugOutputFileError</code> instance.
     * 
     * @param context
     *            The contexts of this event.                
     * @param data
     *            The binary data to associate with this event
     */
    public DebugOutputFileError( AContext[] context, byte[] data )
    {
        this( context, null, data );
    }
    
    /**
     * Create an <code>DebugOutputFileError</code> instance.
     * 
     * @param data
     *            The binary data to associate with this event
     */
    public DebugOutputFileError( byte[] data )
    {
        this( null, null, data );
    }
    
    /** @see AEventRecord#getTitle() */            
    public String getTitle()
    {
        // DebugOutputFileErrorNoCause returns the same title, so the two events can only be told
        // apart by EVENT_ID.
        return "Debug output file error";
    }
    
    /**
     * Load the given class name. Throws a NoClassDefFoundError if the class isn't found.
     * 
     * @param className      The name of the class to load.
     * @return The loaded class.
     */
    private static Class loadClass( String className )
    {
        // Called while PARAM_SOURCES is being initialized, which runs before the
        // exceptionContextClass declaration is reached. That field has no initializer, so the
        // class stored in it is kept. Giving it an "= null" initializer would clear it once
        // PARAM_SOURCES is built.
        try
        {
            // Resolves the name through the loader of this class and initializes the named class,
            // so its static setup runs during this class's initialization.
            return Class.forName( className );
        }
        catch( ClassNotFoundException nfe )
        {
            // The checked exception is turned into an Error so it can leave the static
            // initializer. It is thrown as is, class initialization fails, and only the message of
            // the original exception is kept, not the exception itself.
            throw new NoClassDefFoundError( nfe.getMessage() );
        }
    }
}
