package belvidor.postinject.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * Event record for a PostInject parameter error.
 *
 * 
 * Contexts: interchangeContext()
 * Contexts: externalID(0)
 * 
 */
public class ParamError extends AEventRecord {
	/** List of event parameter sources. */
	private static final Object[] PARAM_SOURCES = new Object[] {
		    		ParamError.interchangeContextClass != null ? 
							ParamError.interchangeContextClass :
							(ParamError.interchangeContextClass = loadClass(
								"belvidor.core.eventrecorder.contexts.InterchangeContext")),
		    		new Integer(0)
				};
	/** List of event Ids with support Ids that are closed by this event. */
	private static final int[] CLOSES = null;

	/** List of support Ids that are closed by this event. */
	private static final int[] CLOSES_SUPPORT_IDS = null;

	/** Name of the support interface. */
	private static final String SUPPORT_INTERFACE = "PostInject";
	/** Event ID. */
	public static final int EVENT_ID = 0xC0002718;
	/** Support ID. */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
	/** Cached copy of interchange context class. */
	private static Class interchangeContextClass;

	/**
	 * Constructor that creates an event record object with an unknown context, 
	 * without any detail and without any additional data.
	 */
	public ParamError() {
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
	public ParamError(AContext[] context, Object[] detail) {
		// A call such as new ParamError(null, null) matches several two-argument overloads and
		// will not compile; cast one argument to choose an overload.
		this(context, detail, null);
	}
	
	/** 
	 * Constructor that creates an event record object with an unknown context, 
	 * using the specified arguments and without any additional data.
	 * 
	 * @param detail    an array of objects to be used as arguments to the event's detail
	 *                  string.
	 */
	public ParamError(Object[] detail) {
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
	public ParamError(Object[] detail, byte[] data) {
		this(null, detail, data);
	}

	/** 
	 * Constructor that creates an event record object 
	 * using the specified context, without any detail and without any additional data. 
	 * 
	 * @param context   the initial context of the event record object.
	 *                  May be <code>null</code>.
	 */
	public ParamError(AContext[] context) {
		// AContext[] is also an Object[], so a single AContext[] argument binds here rather than
		// to the detail overload. A bare null argument is ambiguous and needs a cast.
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
	public ParamError(AContext[] context, byte[] data) {
		this(context, null, data);
	}
	
	/** 
	 * Constructor that creates an event record object 
	 * using the additional data, with an unknown context and without any detail.
	 * 
	 * @param data      a byte array containing additional information relating to the specific 
	 *                  instance of this event.
	 */
	public ParamError(byte[] data) {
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
	public ParamError(AContext[] context, Object[] detail, byte[] data) {
		// PARAM_SOURCES lists the interchange context class and then index 0, in the order of the
		// Contexts lines in the class comment. One array is shared by every instance. CLOSES and
		// CLOSES_SUPPORT_IDS are null, so this event names nothing to close, and SUPPORT_ID is
		// derived from EVENT_ID, so the two change together.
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
			// Rethrowing as an Error lets it leave the static initialiser unwrapped. The class
			// then fails to initialise, and later uses of it also throw NoClassDefFoundError.
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}

} // ParamError
