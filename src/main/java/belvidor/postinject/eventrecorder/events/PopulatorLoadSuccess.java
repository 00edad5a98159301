package belvidor.postinject.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * Event record for a successful populator load.
 *
 * 
 * Contexts: externalID(0)
 * 
 */
public class PopulatorLoadSuccess extends AEventRecord {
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
	public static final int EVENT_ID = 0x40002713;
	/** Support ID. */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	/**
	 * Constructor that creates an event record object with an unknown context, 
	 * without any detail and without any additional data.
	 */
	public PopulatorLoadSuccess() {
		// All overloads delegate to the three-argument constructor, keeping the event id,
		// categories and parameter sources in one place.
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
	public PopulatorLoadSuccess(AContext[] context, Object[] detail) {
		// new PopulatorLoadSuccess(null, null) is ambiguous among the two-argument overloads and
		// fails to compile; a cast on one argument settles it.
		this(context, detail, null);
	}
	
	/** 
	 * Constructor that creates an event record object with an unknown context, 
	 * using the specified arguments and without any additional data.
	 * 
	 * @param detail    an array of objects to be used as arguments to the event's detail
	 *                  string.
	 */
	public PopulatorLoadSuccess(Object[] detail) {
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
	public PopulatorLoadSuccess(Object[] detail, byte[] data) {
		this(null, detail, data);
	}

	/** 
	 * Constructor that creates an event record object 
	 * using the specified context, without any detail and without any additional data. 
	 * 
	 * @param context   the initial context of the event record object.
	 *                  May be <code>null</code>.
	 */
	public PopulatorLoadSuccess(AContext[] context) {
		// An AContext[] is also an Object[], so a single AContext[] argument lands here and not in
		// the detail overload. A single bare null is ambiguous and needs a cast.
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
	public PopulatorLoadSuccess(AContext[] context, byte[] data) {
		this(context, null, data);
	}
	
	/** 
	 * Constructor that creates an event record object 
	 * using the additional data, with an unknown context and without any detail.
	 * 
	 * @param data      a byte array containing additional information relating to the specific 
	 *                  instance of this event.
	 */
	public PopulatorLoadSuccess(byte[] data) {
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
	public PopulatorLoadSuccess(AContext[] context, Object[] detail, byte[] data) {
		// The categories are Informational and OperationalIssue, unlike the failure events.
		// PARAM_SOURCES holds index 0 only, as in the class comment, and is one shared array. Null
		// CLOSES arrays mean this event closes nothing. SUPPORT_ID is computed from EVENT_ID.
		super(	EVENT_ID,
				SUPPORT_INTERFACE,
				SUPPORT_ID,
				new ACategory[] {
	    			Informational.getInstance(),
		 		    OperationalIssue.getInstance()
				},
				context,
				detail,
				PARAM_SOURCES, 
				CLOSES,
	    		CLOSES_SUPPORT_IDS,
				data);
	}

} // PopulatorLoadSuccess
