package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

/**
 * Records the fact that a dll could not be loaded, as an error.
 */
public class DllUnableToLoadFatal extends AEventRecord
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
	public static final int EVENT_ID = 0xC000000F;
	
	/**
	 * The Support ID, taken from the low word of the event ID
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord( EVENT_ID );
	
	// -- Operations -------------------------------------------------------- //
	
	/**
	 * Create an <code>DllUnableToLoadFatal</code> instance.
	 */
	public DllUnableToLoadFatal()
	{
		// Records the event with no contexts, detail or binary data; each is passed on as null.
		this( null, null, null );
	}
	
	/**
	 * Create an <code>DllUnableToLoadFatal</code> instance.
	 * 
	 * @param context
	 *            The contexts of this event.
	 * @param detail
	 *            The detail parameters of this event.                
	 * @param data
	 *            The binary data to associate with this event
	 */
	public DllUnableToLoadFatal( AContext[] context, Object[] detail, byte[] data )
	{
		// Only constructor that reaches AEventRecord. It lists Error first where DllUnableToLoad
		// lists Warning. Both use the same two-entry PARAM_SOURCES, so callers can send the same
		// detail to either. Error is qualified in full to keep it apart from java.lang.Error.
		super( EVENT_ID, 
			 SUPPORT_INTERFACE, 
			 SUPPORT_ID, 
			 new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(), ConfigurationError.getInstance(), LegacyEventLogEvent.getInstance() }, 
			 context, 
			 detail, 
			 PARAM_SOURCES,
			 CLOSES,
			 CLOSES_SUPPORT_IDS, data );
	}

	/**
	 * Create an <code>DllUnableToLoadFatal</code> instance.
	 * 
	 * @param context
	 *            The contexts of this event.
	 * @param detail
	 *            The detail parameters of this event.                
	 */
	public DllUnableToLoadFatal( AContext[] context, Object[] detail )
	{
		// Omitting the binary data passes null for it.
		this( context, detail, null );
	}
	
	/**
	 * Create an <code>DllUnableToLoadFatal</code> instance.
	 * 
	 * @param detail
	 *            The detail parameters of this event.
	 */
	public DllUnableToLoadFatal( Object[] detail )
	{
		// Detail only; context and data are passed as null.
		this( null, detail, null );
	}
	
	/**
	 * Create an <code>DllUnableToLoadFatal</code> instance.
	 * 
	 * @param detail
	 *            The detail parameters of this event.                
	 * @param data
	 *            The binary data to associate with this event
	 */
	public DllUnableToLoadFatal( Object[] detail, byte[] data )
	{
		this( null, detail, data );
	}
	
	/**
	 * Create an <code>DllUnableToLoadFatal</code> instance.
	 * 
	 * @param context
	 *            The contexts of this event.
	 */
	public DllUnableToLoadFatal( AContext[] context )
	{
		this( context, null, null );
	}
	
	/**
	 * Create an <code>DllUnableToLoadFatal</code> instance.
	 * 
	 * @param context
	 *            The contexts of this event.                
	 * @param data
	 *            The binary data to associate with this event
	 */
	public DllUnableToLoadFatal( AContext[] context, byte[] data )
	{
		// Context and data only; detail is passed as null.
		this( context, null, data );
	}
	
	/**
	 * Create an <code>DllUnableToLoadFatal</code> instance.
	 * 
	 * @param data
	 *            The binary data to associate with this event
	 */
	public DllUnableToLoadFatal( byte[] data )
	{
		// Binary data only; context and detail are passed as null.
		this( null, null, data );
	}
}
