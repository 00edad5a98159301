package belvidor.postinject.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.SystemicAlert;

/**
 * Event record reporting a resync with the given parameters.
 *
 * 
 * Contexts: interchangeContext()
 * Contexts: externalID(0)
 * Contexts: externalID(1)
 * Contexts: externalID(2)
 * Contexts: externalID(3)
 * Contexts: externalID(4)
 * Contexts: externalID(5)
 * Contexts: externalID(6)
 * 
 */
public class ResyncedWithParams extends AEventRecord {
	/** List of event parameter sources. */
	private static final Object[] PARAM_SOURCES = new Object[] {
		    		ResyncedWithParams.interchangeContextClass != null ? 
							ResyncedWithParams.interchangeContextClass :
							(ResyncedWithParams.interchangeContextClass = loadClass(
								"belvidor.core.eventrecorder.contexts.InterchangeContext")),
		    		new Integer(0),
		    		new Integer(1),
		    		new Integer(2),
		    		new Integer(3),
		    		new Integer(4),
		    		new Integer(5),
		    		new Integer(6)
				};
	/** List of event Ids with support Ids that are closed by this event. */
	private static final int[] CLOSES = null;

	/** List of support Ids that are closed by this event. */
	private static final int[] CLOSES_SUPPORT_IDS = null;

	/** Name of the support interface. */
	private static final String SUPPORT_INTERFACE = "PostInject";
	/** Event ID. */
	public static final int EVENT_ID = 0x40002711;
	/** Support ID. */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
	/** Cached copy of interchange context class. */
	private static Class interchangeContextClass;

	/**
	 * Constructor that creates an event record object with an unknown context, 
	 * without any detail and without any additional data.
	 */
	public ResyncedWithParams() {
		// All overloads end in the three-argument constructor, so the event id, categories and
		// parameter sources are set in one place only.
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
	public ResyncedWithParams(AContext[] context, Object[] detail) {
		// new ResyncedWithParams(null, null) matches more than one two-argument overload and does
		// not compile; cast one argument.
		this(context, detail, null);
	}
	
	/** 
	 * Constructor that creates an event record object with an unknown context, 
	 * using the specified arguments and without any additional data.
	 * 
	 * @param detail    an array of objects to be used as arguments to the event's detail
	 *                  string.
	 */
	public ResyncedWithParams(Object[] detail) {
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
	public ResyncedWithParams(Object[] detail, byte[] data) {
		this(null, detail, data);
	}

	/** 
	 * Constructor that creates an event record object 
	 * using the specified context, without any detail and without any additional data. 
	 * 
	 * @param context   the initial context of the event record object.
	 *                  May be <code>null</code>.
	 */
	public ResyncedWithParams(AContext[] context) {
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
	public ResyncedWithParams(AContext[] context, byte[] data) {
		this(context, null, data);
	}
	
	/** 
	 * Constructor that creates an event record object 
	 * using the additional data, with an unknown context and without any detail.
	 * 
	 * @param data      a byte array containing additional information relating to the specific 
	 *                  instance of this event.
	 */
	public ResyncedWithParams(byte[] data) {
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
	public ResyncedWithParams(AContext[] context, Object[] detail, byte[] data) {
		// PARAM_SOURCES has eight entries: the interchange context class, then indexes 0 to 6, in
		// the order of the Contexts lines in the class comment. The array is shared by every
		// instance. Three categories are given, and both CLOSES arrays are null, so nothing is
		// closed. SUPPORT_ID is derived from EVENT_ID.
		super(	EVENT_ID,
				SUPPORT_INTERFACE,
				SUPPORT_ID,
				new ACategory[] {
	    			Informational.getInstance(),
	    		    OperationalIssue.getInstance(),
		    		SystemicAlert.getInstance()
				},
				context,
				detail,
				PARAM_SOURCES, 
				CLOSES,
	    		CLOSES_SUPPORT_IDS,
				data);
	}

	/**
	 * Method that loads a named class.
	 * 
	 * @param name The class name.
	 * 
	 * @return Returns the loaded class.
	 */
	private static Class loadClass(String name) {
		// Static fields initialise in textual order, so interchangeContextClass is still null
		// while PARAM_SOURCES is being built. This load therefore happens once, during class
		// initialisation.
		try {
			return Class.forName(name);
		}
		catch (ClassNotFoundException cnfe) {
			// As an Error this leaves the static initialiser unwrapped. The class is then left
			// uninitialised, and any later use also throws NoClassDefFoundError.
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}

} // ResyncedWithParams
