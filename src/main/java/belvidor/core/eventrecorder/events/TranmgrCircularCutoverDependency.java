package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * Warning event whose two parameter sources are both context classes: the trustee node first, the
 * dependent node second. This class defines no title of its own.
 */
public class TranmgrCircularCutoverDependency extends AEventRecord {
	/** Type for pinpointing the context to send the event to. */
	private static final Object PARAM_SOURCES[] = new Object[] {
		TranmgrCircularCutoverDependency.trusteeNodeContextClass != null ? TranmgrCircularCutoverDependency.trusteeNodeContextClass : ( TranmgrCircularCutoverDependency.trusteeNodeContextClass = loadClass("belvidor.core.eventrecorder.contexts.TrusteeNodeContext") ),
		TranmgrCircularCutoverDependency.dependentNodeContextClass != null ? TranmgrCircularCutoverDependency.dependentNodeContextClass : ( TranmgrCircularCutoverDependency.dependentNodeContextClass = loadClass("belvidor.core.eventrecorder.contexts.DependentNodeContext") )
	};

	/**
	 * This event declares no closes; both arrays are passed on as null.
	 */
	private static final int CLOSES[] = null;
	private static final int CLOSES_SUPPORT_IDS[] = null;

	private static final String SUPPORT_INTERFACE = "Transaction Manager";
	/** Event-ID for this event. */
	public static final int EVENT_ID = 0x800013E7;
	/**
	 * EVENT_ID has its top bit set, so it is negative as an int. SUPPORT_ID is derived from it and
	 * changes whenever it does.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord( EVENT_ID );

	/**
	 * Caches the trustee class and is set through its qualified name while PARAM_SOURCES is built.
	 * Static initializers run in text order, so giving this field an initializer would reset it
	 * afterwards.
	 */
	private static Class trusteeNodeContextClass;
	/**
	 * Follows the same rule as the trustee cache above: it takes no initializer.
	 */
	private static Class dependentNodeContextClass;

	/** Constructor. */
	public TranmgrCircularCutoverDependency () { this( null, null, null ); }

	/** Constructor.
	  *
	  * @param rgoContexts Additional contexts to attach to the event.
	  * @param rgParameters Parameters used for the formatted override.
	  * @param rgbData Optional binary data which is recorded with the event.
	  */
	public TranmgrCircularCutoverDependency ( AContext rgoContexts[], Object rgParameters[], byte rgbData[] )
	{
		// Every overload funnels into this call, with null for any part it leaves out. A fresh
		// category array is built for each event.
		super(	EVENT_ID,
			SUPPORT_INTERFACE,
			SUPPORT_ID,
			new ACategory[] {
					Warning.getInstance (),
					ConfigurationError.getInstance (),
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
	public TranmgrCircularCutoverDependency ( AContext rgoContexts[], Object rgParameters[] ) { this( rgoContexts, rgParameters, null ); }

	/** Constructor.
	  *
	  * @param rgParameters Parameters used for the formatted override.
	  */
	public TranmgrCircularCutoverDependency ( Object rgParameters[] ) { this( null, rgParameters, null ); }

	/** Constructor.
	  *
	  * @param rgParameters Parameters used for the formatted override.
	  * @param rgbData Optional binary data which is recorded with the event.
	  */
	public TranmgrCircularCutoverDependency ( Object rgParameters[], byte rgbData[] ) { this( null, rgParameters, rgbData ); }

	/** Constructor.
	  *
	  * @param rgoContexts Additional contexts to attach to the event.
	  */
	public TranmgrCircularCutoverDependency ( AContext rgoContexts[] ) { this( rgoContexts, null, null ); }

	/** Constructor.
	  *
	  * @param rgoContexts Additional contexts to attach to the event.
	  * @param rgbData Optional binary data which is recorded with the event.
	  */
	public TranmgrCircularCutoverDependency ( AContext rgoContexts[], byte rgbData[] ) { this( rgoContexts, null, rgbData ); }

	/** Constructor.
	  *
	  * @param rgbData Optional binary data which is recorded with the event.
	  */
	public TranmgrCircularCutoverDependency ( byte rgbData[] ) { this( null, null, rgbData ); }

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
