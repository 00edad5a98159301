package belvidor.postinject.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.SystemicAlert;

/**
 * Event record reporting a start with the given parameters.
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
public class StartedWithParams extends AEventRecord {
	/** List of event parameter sources. */
	private static final Object[] PARAM_SOURCES = new Object[] {
		    		StartedWithParams.interchangeContextClass != null ? 
							StartedWithParams.interchangeContextClass :
							(StartedWithParams.interchangeContextClass = loadClass(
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
	public static final int EVENT_ID = 0x40002710;
	/** Support ID. */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
	/** Cached copy of interchange context class. */
	private static Class interchangeContextClass;

	/**
	 * Constructor that creates an event record object with an unknown context, 
	 * without any detail and without any additional data.
	 */
	public StartedWithParams() {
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
	public StartedWithParams(AContext[] context, Object[] detail) {
		// new StartedWithParams(null, null) is ambiguous among the two-argument overloads and will
		// not compile; cast one argument to choose.
		this(context, detail, null);
	}
	
	/** 
	 * Constructor that creates an event record object with an unknown context, 
	 * using the specified arguments and without any additional data.
	 * 
	 * @param detail    an array of objects to be used as arguments to the event's detail
	 *                  string.
	 */
	public StartedWithParams(Object[] detail) {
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
	public StartedWithParams(Object[] detail, byte[] data) {
		this(null, detail, data);
	}

	/** 
	 * Constructor that creates an event record object 
	 * using the specified context, without any detail and without any additional data. 
	 * 
	 * @param context   the initial context of the event record object.
	 *                  May be <code>null</code>.
	 */
	public StartedWithParams(AContext[] context) {
		// Because AContext[] is an Object[], a lone AContext[] argument binds here instead of to
		// the detail overload. A lone null argument is ambiguous and needs a cast.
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
	public StartedWithParams(AContext[] context, byte[] data) {
		this(context, null, data);
	}
	
	/** 
	 * Constructor that creates an event record object 
	 * using the additional data, with an unknown context and without any detail.
	 * 
	 * @param data      a byte array containing additional information relating to the specific 
	 *                  instance of this event.
	 */
	public StartedWithParams(byte[] data) {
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
	public StartedWithParams(AContext[] context, Object[] detail, byte[] data) {
		// PARAM_SOURCES holds eight entries: the interchange context class first, then indexes 0
		// to 6, following the Contexts lines in the class comment. It is one array shared by all
		// instances. Three categories are set, and both CLOSES arrays are null, so nothing is
		// closed. SUPPORT_ID is computed from EVENT_ID.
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
		// Static fields initialise in textual order, so interchangeContextClass is still null when
		// PARAM_SOURCES is built. This call therefore runs once, during class initialisation.
		try {
			return Class.forName(name);
		}
		catch (ClassNotFoundException cnfe) {
			// Rethrown as an Error, this escapes the static initialiser without wrapping. The
			// class then fails to initialise, and later uses throw NoClassDefFoundError too.
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}

} // StartedWithParams
