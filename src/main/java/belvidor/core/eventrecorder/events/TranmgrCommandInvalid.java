package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.CommandReceived;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * PARAM_SOURCES holds Integer 0 at position 0, the endpoint context class at position 1 and
 * Integer 1 at position 2. The numbers skip the class entry, so a number is not its array
 * position.
 */
public class TranmgrCommandInvalid extends AEventRecord {
	/** Type for pinpointing the context to send the event to. */
	private static final Object PARAM_SOURCES[] = new Object[] {
		new Integer( 0 ),
		TranmgrCommandInvalid.endpointContextClass != null ? TranmgrCommandInvalid.endpointContextClass : ( TranmgrCommandInvalid.endpointContextClass = loadClass("belvidor.core.eventrecorder.contexts.EndpointContext") ),
		new Integer( 1 )
	};

	/**
	 * This event declares no closes; both arrays are passed on as null.
	 */
	private static final int CLOSES[] = null;
	private static final int CLOSES_SUPPORT_IDS[] = null;

	private static final String SUPPORT_INTERFACE = "Transaction Manager";
	/** Event-ID for this event. */
	public static final int EVENT_ID = 0x80001395;
	/**
	 * EVENT_ID has its top bit set, so it is negative as an int. SUPPORT_ID is derived from it and
	 * changes whenever it does.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord( EVENT_ID );

	/**
	 * Caches the endpoint context class and is set through its qualified name while PARAM_SOURCES
	 * is built. Static initializers run in text order, so giving this field an initializer would
	 * reset it afterwards.
	 */
	private static Class endpointContextClass;

	/** Constructor. */
	public TranmgrCommandInvalid () { this( null, null, null ); }

	/** Constructor.
	  *
	  * @param rgoContexts Additional contexts to attach to the event.
	  * @param rgParameters Parameters used for the formatted override.
	  * @param rgbData Optional binary data which is recorded with the event.
	  */
	public TranmgrCommandInvalid ( AContext rgoContexts[], Object rgParameters[], byte rgbData[] )
	{
		// Every overload funnels into this call, with null for any part it leaves out. A fresh
		// category array is built for each event.
		super(	EVENT_ID,
			SUPPORT_INTERFACE,
			SUPPORT_ID,
			new ACategory[] {
					Warning.getInstance (),
					CommandReceived.getInstance (),
					OperationalIssue.getInstance (),
					LegacyEventLogEvent.getInstance ()
				},
			rgoContexts,
			rgParameters,
			PARAM_SOURCES,
			CLOSES,
			CLOSES_SUPPORT_IDS,
			rgbData
		);
	}

	/** Constructor.
	  *
	  * @param rgoContexts Additional contexts to attach to the event.
	  * @param rgParameters Parameters used for the formatted override.
	  */
	public TranmgrCommandInvalid ( AContext rgoContexts[], Object rgParameters[] ) { this( rgoContexts, rgParameters, null ); }

	/** Constructor.
	  *
	  * @param rgParameters Parameters used for the formatted override.
	  */
	public TranmgrCommandInvalid ( Object rgParameters[] ) { this( null, rgParameters, null ); }

	/** Constructor.
	  *
	  * @param rgParameters Parameters used for the formatted override.
	  * @param rgbData Optional binary data which is recorded with the event.
	  */
	public TranmgrCommandInvalid ( Object rgParameters[], byte rgbData[] ) { this( null, rgParameters, rgbData ); }

	/** Constructor.
	  *
	  * @param rgoContexts Additional contexts to attach to the event.
	  */
	public TranmgrCommandInvalid ( AContext rgoContexts[] ) { this( rgoContexts, null, null ); }

	/** Constructor.
	  *
	  * @param rgoContexts Additional contexts to attach to the event.
	  * @param rgbData Optional binary data which is recorded with the event.
	  */
	public TranmgrCommandInvalid ( AContext rgoContexts[], byte rgbData[] ) { this( rgoContexts, null, rgbData ); }

	/** Constructor.
	  *
	  * @param rgbData Optional binary data which is recorded with the event.
	  */
	public TranmgrCommandInvalid ( byte rgbData[] ) { this( null, null, rgbData ); }

	/**
	 * Only %1 appears in the title, although PARAM_SOURCES lists three entries.
	 */
	public String getTitle () { return "Could not process command '%1'"; }

	/**
	 * Wraps ClassNotFoundException in an Error so it can run inside the static initializer. A
	 * missing context class then fails initialisation of this event class.
	 */
	private static Class loadClass ( String strClassName )
	{
		Class oClass;
		try {
			oClass = Class.forName( strClassName );
		} catch ( ClassNotFoundException e ) {
			throw new NoClassDefFoundError( e.getMessage() );
		}
		return oClass;
	}
}
