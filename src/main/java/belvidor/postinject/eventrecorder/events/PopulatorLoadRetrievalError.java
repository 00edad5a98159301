package belvidor.postinject.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * Event record for a retrieval error during a populator load.
 *
 * 
 * Contexts: externalID(0)
 * 
 */
public class PopulatorLoadRetrievalError extends AEventRecord {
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
	public static final int EVENT_ID = 0xC000271C;
	/** Support ID. */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	/**
	 * Constructor that creates an event record object with an unknown context, 
	 * without any detail and without any additional data.
	 */
	public PopulatorLoadRetrievalError() {
		// Every overload reaches the three-argument constructor, which alone sets the event id,
		// categories and parameter sources.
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
	public PopulatorLoadRetrievalError(AContext[] context, Object[] detail) {
		// new PopulatorLoadRetrievalError(null, null) fits more than one two-argument overload and
		// will not compile; cast an argument to choose.
		this(context, detail, null);
	}
	
	/** 
	 * Constructor that creates an event record object with an unknown context, 
	 * using the specified arguments and without any additional data.
	 * 
	 * @param detail    an array of objects to be used as arguments to the event's detail
	 *                  string.
	 */
	public PopulatorLoadRetrievalError(Object[] detail) {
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
	public PopulatorLoadRetrievalError(Object[] detail, byte[] data) {
		this(null, detail, data);
	}

	/** 
	 * Constructor that creates an event record object 
	 * using the specified context, without any detail and without any additional data. 
	 * 
	 * @param context   the initial context of the event record object.
	 *                  May be <code>null</code>.
	 */
	public PopulatorLoadRetrievalError(AContext[] context) {
		// Since AContext[] is an Object[], a lone AContext[] argument selects this constructor
		// instead of the detail one. A lone null argument is ambiguous and must be cast.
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
	public PopulatorLoadRetrievalError(AContext[] context, byte[] data) {
		this(context, null, data);
	}
	
	/** 
	 * Constructor that creates an event record object 
	 * using the additional data, with an unknown context and without any detail.
	 * 
	 * @param data      a byte array containing additional information relating to the specific 
	 *                  instance of this event.
	 */
	public PopulatorLoadRetrievalError(byte[] data) {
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
	public PopulatorLoadRetrievalError(AContext[] context, Object[] detail, byte[] data) {
		// PARAM_SOURCES has the single entry index 0, in line with the one Contexts line in the
		// class comment, and is shared by every instance. CLOSES and CLOSES_SUPPORT_IDS are null,
		// so no other event is closed. SUPPORT_ID follows from EVENT_ID, so they cannot be changed
		// separately.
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

} // PopulatorLoadRetrievalError
