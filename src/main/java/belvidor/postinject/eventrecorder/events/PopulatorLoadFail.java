package belvidor.postinject.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * Event record for a failed populator load.
 *
 * 
 * Contexts: externalID(0)
 * 
 */
public class PopulatorLoadFail extends AEventRecord {
	/** List of event parameter sources. */
	private static final Object[] PARAM_SOURCES = new Object[] {
		    		new Integer(0)
				};
	/** List of event Ids with support Ids that are closed by this event. */
	private static final int[] CLOSES = null;

	/** List of support Ids that are closed by this event. */
	private static final int[] CLOSES_SUPPORT_IDS = null;

	/** Name of the support interface. */
	private static final String SUPPORT_INTERFACE = "PostInject";
	/** Event ID. */
	public static final int EVENT_ID = 0xC000271B;
	/** Support ID. */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	/**
	 * Constructor that creates an event record object with an unknown context, 
	 * without any detail and without any additional data.
	 */
	public PopulatorLoadFail() {
		// All overloads funnel into the three-argument constructor, so the event id, categories
		// and parameter sources are fixed in one place.
		this(null, null, null);
	}
	
	/**
	 * Constructor that creates an event record object using the specified context and
	 * arguments without any additinal data.
	 * 
	 * @param context   the initial context of this object.  May be <code>null</code>.
	 * @param detail    an array of objects to be used as arguments to the event's detail
	 *                  string.
	 */
	public PopulatorLoadFail(AContext[] context, Object[] detail) {
		// new PopulatorLoadFail(null, null) matches several two-argument overloads and does not
		// compile; cast one argument to pick an overload.
		this(context, detail, null);
	}
	
	/** 
	 * Constructor that creates an event record object with an unknown context, 
	 * using the specified arguments and without any additional data.
	 * 
	 * @param detail    an array of objects to be used as arguments to the event's detail
	 *                  string.
	 */
	public PopulatorLoadFail(Object[] detail) {
		this(null, detail, null);
	}
	
	/** 
	 * Constructor that creates an event record object with an unknown context, 
	 * using the detail and additional data. 
	 * 
	 * @param detail    an array of objects to be used as arguments to the event's detail
	 *                  string.
	 * @param data      a byte array containing additional information relating to the specific 
	 *                  instance of this event.
	 */
	public PopulatorLoadFail(Object[] detail, byte[] data) {
		this(null, detail, data);
	}

	/** 
	 * Constructor that creates an event record object 
	 * using the specified context, without any detail and without any additional data. 
	 * 
	 * @param context   the initial context of the event record object.
	 *                  May be <code>null</code>.
	 */
	public PopulatorLoadFail(AContext[] context) {
		// AContext[] is also an Object[], so a single AContext[] argument binds here, not to the
		// detail overload. A bare null argument is ambiguous and needs a cast.
		this(context, null, null);
	}
	
	/** 
	 * Constructor that creates an event record object 
	 * using the specified context and the additional data, without any detail.
	 * 
	 * @param context   the initial context of the event record object.
	 *                  May be <code>null</code>.
	 * @param data      a byte array containing additional information relating to the specific 
	 *                  instance of this event.
	 */
	public PopulatorLoadFail(AContext[] context, byte[] data) {
		this(context, null, data);
	}
	
	/** 
	 * Constructor that creates an event record object 
	 * using the additional data, with an unknown context and without any detail.
	 * 
	 * @param data      a byte array containing additional information relating to the specific 
	 *                  instance of this event.
	 */
	public PopulatorLoadFail(byte[] data) {
		this(null, null, data);
	}
	
	/** 
	 *  Constructor that creates an event record object 
	 *  using the specified context, detail, and additional data. 
	 * 
	 * @param context   the initial context of the event record object.
	 *                  May be <code>null</code>.
	 * @param detail    an array of objects to be used as arguments to the event's detail
	 *                  string.
	 * @param data      a byte array containing additional information relating to the specific 
	 *                  instance of this event.
	 */
	public PopulatorLoadFail(AContext[] context, Object[] detail, byte[] data) {
		// PARAM_SOURCES holds only index 0, matching the single externalID(0) line in the class
		// comment, and the same array is shared by all instances. Both CLOSES arrays are null, so
		// nothing is closed by this event. SUPPORT_ID is derived from EVENT_ID, so editing
		// EVENT_ID changes both.
		super(	EVENT_ID,
				SUPPORT_INTERFACE,
				SUPPORT_ID,
				new ACategory[] {
	    			belvidor.core.eventrecorder.categories.Error.getInstance(),
	    		    OperationalIssue.getInstance()
				},
				context,
				detail,
				PARAM_SOURCES, 
				CLOSES,
	    		CLOSES_SUPPORT_IDS,
				data);
	}

} // PopulatorLoadFail
