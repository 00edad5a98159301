package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * Informational event with two numbered parameter sources, 0 and 1, and no context classes, so
 * class initialisation loads nothing.
 */
public class TranmgrBusinessCalendarAdvanced extends AEventRecord {
	/** Type for pinpointing the context to send the event to. */
	private static final Object PARAM_SOURCES[] = new Object[] { new Integer( 0 ), new Integer( 1 ) };

	/**
	 * This event declares no closes; both arrays are passed on as null.
	 */
	private static final int CLOSES[] = null;
	private static final int CLOSES_SUPPORT_IDS[] = null;

	private static final String SUPPORT_INTERFACE = "Transaction Manager";
	/** Event-ID for this event. */
	public static final int EVENT_ID = 0x40001406;
	/**
	 * EVENT_ID has its top bit clear and stays positive as an int. SUPPORT_ID is derived from it
	 * and changes whenever it does.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord( EVENT_ID );

	/** Constructor. */
	public TranmgrBusinessCalendarAdvanced () { this( null, null, null ); }

	/** Constructor.
	  *
	  * @param rgoContexts Additional contexts to attach to the event.
	  * @param rgParameters Parameters used for the formatted override.
	  * @param rgbData Optional binary data which is recorded with the event.
	  */
	public TranmgrBusinessCalendarAdvanced ( AContext rgoContexts[], Object rgParameters[], byte rgbData[] )
	{
		// Every overload funnels into this call, with null for any part it leaves out. A fresh
		// category array is built for each event.
		super(	EVENT_ID,
			SUPPORT_INTERFACE,
			SUPPORT_ID,
			new ACategory[] {
					Informational.getInstance (),
					OperationalIssue.getInstance ()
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
	public TranmgrBusinessCalendarAdvanced ( AContext rgoContexts[], Object rgParameters[] ) { this( rgoContexts, rgParameters, null ); }

	/** Constructor.
	  *
	  * @param rgParameters Parameters used for the formatted override.
	  */
	public TranmgrBusinessCalendarAdvanced ( Object rgParameters[] ) { this( null, rgParameters, null ); }

	/** Constructor.
	  *
	  * @param rgParameters Parameters used for the formatted override.
	  * @param rgbData Optional binary data which is recorded with the event.
	  */
	public TranmgrBusinessCalendarAdvanced ( Object rgParameters[], byte rgbData[] ) { this( null, rgParameters, rgbData ); }

	/** Constructor.
	  *
	  * @param rgoContexts Additional contexts to attach to the event.
	  */
	public TranmgrBusinessCalendarAdvanced ( AContext rgoContexts[] ) { this( rgoContexts, null, null ); }

	/** Constructor.
	  *
	  * @param rgoContexts Additional contexts to attach to the event.
	  * @param rgbData Optional binary data which is recorded with the event.
	  */
	public TranmgrBusinessCalendarAdvanced ( AContext rgoContexts[], byte rgbData[] ) { this( rgoContexts, null, rgbData ); }

	/** Constructor.
	  *
	  * @param rgbData Optional binary data which is recorded with the event.
	  */
	public TranmgrBusinessCalendarAdvanced ( byte rgbData[] ) { this( null, null, rgbData ); }

	/**
	 * Only %1 appears in the title, although PARAM_SOURCES lists two entries.
	 */
	public String getTitle () { return "Advanced business date of business calendar '%1'"; }
}
