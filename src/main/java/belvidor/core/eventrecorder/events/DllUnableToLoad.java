package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * Records the fact that a dll could not be loaded.
 */
public class DllUnableToLoad extends AEventRecord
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
	public static final int EVENT_ID = 0x8000000A;
	
	/**
	 * The Support ID, taken from the low word of the event ID
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord( EVENT_ID );
	
	// -- Operations -------------------------------------------------------- //
	
	/**
	 * Create an <code>DllUnableToLoad</code> instance.
	 */
	public DllUnableToLoad()
	{
		// Records the event with no contexts, detail or binary data; each is passed on as null.
		this( null, null, null );
	}
	
	/**
	 * Create an <code>DllUnableToLoad</code> instance.
	 * 
	 * @param context
	 *            The contexts of this event.
	 * @param detail
	 *            The detail parameters of this event.                
	 * @param data
	 *            The binary data to associate with this event
	 */
	public DllUnableToLoad( AContext[] context, Object[] detail, byte[] data )
	{
		// Only constructor that reaches AEventRecord. The detail layout is the same as in
		// DllUnableToLoadFatal. The two differ in event ID and in listing Warning here where the
		// fatal form lists Error. Both carry LegacyEventLogEvent.
		super( EVENT_ID, 
			 SUPPORT_INTERFACE, 
			 SUPPORT_ID, 
			 new ACategory[] { Warning.getInstance(), ConfigurationError.getInstance(), LegacyEventLogEvent.getInstance() }, 
			 context, 
			 detail, 
			 PARAM_SOURCES,
			 CLOSES,
			 CLOSES_SUPPORT_IDS, data );
	}

	/**
	 * Create an <code>DllUnableToLoad</code> instance.
	 * 
	 * @param context
	 *            The contexts of this event.
	 * @param detail
	 *            The detail parameters of this event.                
	 */
	public DllUnableToLoad( AContext[] context, Object[] detail )
	{
		// Omitting the binary data passes null for it.
		this( context, detail, null );
	}
	
	/**
	 * Create an <code>DllUnableToLoad</code> instance.
	 * 
	 * @param detail
	 *            The detail parameters of this event.
	 */
	public DllUnableToLoad( Object[] detail )
	{
		// Detail only; context and data are passed as null.
		this( null, detail, null );
	}
	
	/**
	 * Create an <code>DllUnableToLoad</code> instance.
	 * 
	 * @param detail
	 *            The detail parameters of this event.                
	 * @param data
	 *            The binary data to associate with this event
	 */
	public DllUnableToLoad( Object[] detail, byte[] data )
	{
		this( null, detail, data );
	}
	
	/**
	 * Create an <code>DllUnableToLoad</code> instance.
	 * 
	 * @param context
	 *            The contexts of this event.
	 */
	public DllUnableToLoad( AContext[] context )
	{
		this( context, null, null );
	}
	
	/**
	 * Create an <code>DllUnableToLoad</code> instance.
	 * 
	 * @param context
	 *            The contexts of this event.                
	 * @param data
	 *            The binary data to associate with this event
	 */
	public DllUnableToLoad( AContext[] context, byte[] data )
	{
		// Context and data only; detail is passed as null.
		this( context, null, data );
	}
	
	/**
	 * Create an <code>DllUnableToLoad</code> instance.
	 * 
	 * @param data
	 *            The binary data to associate with this event
	 */
	public DllUnableToLoad( byte[] data )
	{
		// Binary data only; context and detail are passed as null.
		this( null, null, data );
	}
}
