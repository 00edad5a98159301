package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.AlertUserOfDecline;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.Declined;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * Warning event with a single numbered parameter source, 0, and no context classes. It is also
 * categorised as a decline, and this class defines no title of its own.
 */
public class TranmgrCmGenericConfigError extends AEventRecord {
	/** Type for pinpointing the context to send the event to. */
	private static final Object PARAM_SOURCES[] = new Object[] { new Integer( 0 ) };

	/**
	 * This event declares no closes; both arrays are passed on as null.
	 */
	private static final int CLOSES[] = null;
	private static final int CLOSES_SUPPORT_IDS[] = null;

	private static final String SUPPORT_INTERFACE = "Transaction Manager";
	/** Event-ID for this event. */
	public static final int EVENT_ID = 0x800013F7;
	/**
	 * EVENT_ID has its top bit set, so it is negative as an int. SUPPORT_ID is derived from it and
	 * changes whenever it does.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord( EVENT_ID );

	/** Constructor. */
	public TranmgrCmGenericConfigError () { this( null, null, null ); }

	/** Constructor.
	  *
	  * @param rgoContexts Additional contexts to attach to the event.
	  * @param rgParameters Parameters used for the formatted override.
	  * @param rgbData Optional binary data which is recorded with the event.
	  */
	public TranmgrCmGenericConfigError ( AContext rgoContexts[], Object rgParameters[], byte rgbData[] )
	{
		// Every overload funnels into this call, with null for any part it leaves out. A fresh
		// array of five categories is built for each event.
		super(	EVENT_ID,
			SUPPORT_INTERFACE,
			SUPPORT_ID,
			new ACategory[] {
					Warning.getInstance (),
					ConfigurationError.getInstance (),
					AlertUserOfDecline.getInstance (),
					Declined.getInstance (),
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
	public TranmgrCmGenericConfigError ( AContext rgoContexts[], Object rgParameters[] ) { this( rgoContexts, rgParameters, null ); }

	/** Constructor.
	  *
	  * @param rgParameters Parameters used for the formatted override.
	  */
	public TranmgrCmGenericConfigError ( Object rgParameters[] ) { this( null, rgParameters, null ); }

	/** Constructor.
	  *
	  * @param rgParameters Parameters used for the formatted override.
	  * @param rgbData Optional binary data which is recorded with the event.
	  */
	public TranmgrCmGenericConfigError ( Object rgParameters[], byte rgbData[] ) { this( null, rgParameters, rgbData ); }

	/** Constructor.
	  *
	  * @param rgoContexts Additional contexts to attach to the event.
	  */
	public TranmgrCmGenericConfigError ( AContext rgoContexts[] ) { this( rgoContexts, null, null ); }

	/** Constructor.
	  *
	  * @param rgoContexts Additional contexts to attach to the event.
	  * @param rgbData Optional binary data which is recorded with the event.
	  */
	public TranmgrCmGenericConfigError ( AContext rgoContexts[], byte rgbData[] ) { this( rgoContexts, null, rgbData ); }

	/** Constructor.
	  *
	  * @param rgbData Optional binary data which is recorded with the event.
	  */
	public TranmgrCmGenericConfigError ( byte rgbData[] ) { this( null, null, rgbData ); }

}
