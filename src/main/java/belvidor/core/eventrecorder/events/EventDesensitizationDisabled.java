package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * Records the fact that event desensitization has been disabled by the application.
 */
public class EventDesensitizationDisabled extends AEventRecord
{
	// -- Fields ------------------------------------------------------------ //
	
	/**
	 * The parameter types within this event {@value}
	 */
	private static final Object[] PARAM_SOURCES = new Object[] { ((EventDesensitizationDisabled.applicationContextClass != null) ? EventDesensitizationDisabled.applicationContextClass : (applicationContextClass = EventDesensitizationDisabled.loadClass( "belvidor.core.eventrecorder.contexts.ApplicationContext" ))), new Integer( 0 ) };
	   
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
	public static final int EVENT_ID = 0x80000021;
	
	/**
	 * The Support ID, taken from the low word of the event ID
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord( EVENT_ID );
	
	/**
	 * The application context class, loaded by name for PARAM_SOURCES
	 */
	private static Class applicationContextClass;
	
	// -- Operations -------------------------------------------------------- //
	
	/**
	 * Create an <code>EventDesensitizationDisabled</code> instance.
	 */
	public EventDesensitizationDisabled()
	{
		// Records the event with no contexts, detail or binary data; each is passed on as null.
		this( null, null, null );
	}
	
	/**
	 * Create an <code>EventDesensitizationDisabled</code> instance.
	 * 
	 * @param context
	 *            The contexts of this event.
	 * @param detail
	 *            The detail parameters of this event.
	 * @param data
	 *            The binary data to associate with this event
	 */
	public EventDesensitizationDisabled( AContext[] context, Object[] detail, byte[] data )
	{
		// Only constructor that reaches AEventRecord. Its PARAM_SOURCES puts the application
		// context class first and integer 0 second. DebugOutputFileError instead puts its class
		// entry last. The categories are Warning and OperationalIssue, with no
		// LegacyEventLogEvent.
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
	 * Create an <code>EventDesensitizationDisabled</code> instance.
	 * 
	 * @param context
	 *            The contexts of this event.
	 * @param detail
	 *            The detail parameters of this event.                
	 */
	public EventDesensitizationDisabled( AContext[] context, Object[] detail )
	{
		// Omitting the binary data passes null for it.
		this( context, detail, null );
	}
	
	/**
	 * Create an <code>EventDesensitizationDisabled</code> instance.
	 * 
	 * @param detail
	 *            The detail parameters of this event.
	 */
	public EventDesensitizationDisabled( Object[] detail )
	{
		// Detail only; context and data are passed as null.
		this( null, detail, null );
	}
	
	/**
	 * Create an <code>EventDesensitizationDisabled</code> instance.
	 * 
	 * @param detail
	 *            The detail parameters of this event.                
	 * @param data
	 *            The binary data to associate with this event
	 */
	public EventDesensitizationDisabled( Object[] detail, byte[] data )
	{
		this( null, detail, data );
	}
	
	/**
	 * Create an <code>EventDesensitizationDisabled</code> instance.
	 * 
	 * @param context
	 *            The contexts of this event.
	 */
	public EventDesensitizationDisabled( AContext[] context )
	{
		this( context, null, null );
	}
	
	/**
	 * Create an <code>EventDesensitizationDisabled</code> instance.
	 * 
	 * @param context
	 *            The contexts of this event.                
	 * @param data
	 *            The binary data to associate with this event
	 */
	public EventDesensitizationDisabled( AContext[] context, byte[] data )
	{
		// Context and data only; detail is passed as null.
		this( context, null, data );
	}
	
	/**
	 * Create an <code>EventDesensitizationDisabled</code> instance.
	 * 
	 * @param data
	 *            The binary data to associate with this event
	 */
	public EventDesensitizationDisabled( byte[] data )
	{
		this( null, null, data );
	}
	
	/**
     * Load the given class name. Throws a NoClassDefFoundError if the class isn't found.
     * 
     * @param className      The name of the class to load.
     * @return The loaded class.
     */
    private static Class loadClass( String className )
    {
        // Runs while PARAM_SOURCES is initialized, before the applicationContextClass declaration
        // is reached. That field has no initializer, so the stored class survives. The checked
        // exception becomes NoClassDefFoundError and fails class initialization. Only its message
        // is kept.
        try
        { return Class.forName( className ); }
        catch( ClassNotFoundException nfe )
        { throw new NoClassDefFoundError( nfe.getMessage() ); }
    }
}
