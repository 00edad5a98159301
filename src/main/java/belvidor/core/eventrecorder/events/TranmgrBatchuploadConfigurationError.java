package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

/**
 * Error-level event whose only parameter source is the node context class. Every overload ends in
 * the same base call, so all instances share the same categories and sources.
 */
public class TranmgrBatchuploadConfigurationError extends AEventRecord {
	/** Type for pinpointing the context to send the event to. */
	private static final Object PARAM_SOURCES[] = new Object[] {
		TranmgrBatchuploadConfigurationError.nodeContextClass != null ? TranmgrBatchuploadConfigurationError.nodeContextClass : ( TranmgrBatchuploadConfigurationError.nodeContextClass = loadClass("belvidor.core.eventrecorder.contexts.NodeContext") )
	};

	/**
	 * This event declares no closes; both arrays are passed on as null.
	 */
	private static final int CLOSES[] = null;
	private static final int CLOSES_SUPPORT_IDS[] = null;

	private static final String SUPPORT_INTERFACE = "Transaction Manager";
	/** Event-ID for this event. */
	public static final int EVENT_ID = 0xC00013C2;
	/**
	 * EVENT_ID has its top bit set, so it is negative as an int. SUPPORT_ID is derived from it and
	 * changes whenever it does.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord( EVENT_ID );

	/**
	 * Caches the context class put into PARAM_SOURCES. It is set during static initialisation
	 * through the qualified name, which Java allows before this declaration. Static initializers
	 * run in text order, so giving this field an initializer, even null, would reset it after
	 * PARAM_SOURCES is built.
	 */
	private static Class nodeContextClass;

	/** Constructor. */
	public TranmgrBatchuploadConfigurationError () { this( null, null, null ); }

	/** Constructor.
	  *
	  * @param rgoContexts Additional contexts to attach to the event.
	  * @param rgParameters Parameters used for the formatted override.
	  * @param rgbData Optional binary data which is recorded with the event.
	  */
	public TranmgrBatchuploadConfigurationError ( AContext rgoContexts[], Object rgParameters[], byte rgbData[] )
	{
		// A fresh category array is built for every event. A null context, parameter or data
		// argument is passed on unchanged.
		super(	EVENT_ID,
			SUPPORT_INTERFACE,
			SUPPORT_ID,
			new ACategory[] {
					belvidor.core.eventrecorder.categories.Error.getInstance (),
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
	public TranmgrBatchuploadConfigurationError ( AContext rgoContexts[], Object rgParameters[] ) { this( rgoContexts, rgParameters, null ); }

	/** Constructor.
	  *
	  * @param rgParameters Parameters used for the formatted override.
	  */
	public TranmgrBatchuploadConfigurationError ( Object rgParameters[] ) { this( null, rgParameters, null ); }

	/** Constructor.
	  *
	  * @param rgParameters Parameters used for the formatted override.
	  * @param rgbData Optional binary data which is recorded with the event.
	  */
	public TranmgrBatchuploadConfigurationError ( Object rgParameters[], byte rgbData[] ) { this( null, rgParameters, rgbData ); }

	/** Constructor.
	  *
	  * @param rgoContexts Additional contexts to attach to the event.
	  */
	public TranmgrBatchuploadConfigurationError ( AContext rgoContexts[] ) { this( rgoContexts, null, null ); }

	/** Constructor.
	  *
	  * @param rgoContexts Additional contexts to attach to the event.
	  * @param rgbData Optional binary data which is recorded with the event.
	  */
	public TranmgrBatchuploadConfigurationError ( AContext rgoContexts[], byte rgbData[] ) { this( rgoContexts, null, rgbData ); }

	/** Constructor.
	  *
	  * @param rgbData Optional binary data which is recorded with the event.
	  */
	public TranmgrBatchuploadConfigurationError ( byte rgbData[] ) { this( null, null, rgbData ); }

	/**
	 * The one placeholder, %1, matches the single PARAM_SOURCES entry.
	 */
	public String getTitle () { return "Node '%1' needs notify cutover"; }

	/**
	 * Turns the checked ClassNotFoundException into an Error so this can be called from a static
	 * field initializer. If the class is missing, initialisation of this event class fails and
	 * later uses see NoClassDefFoundError.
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
