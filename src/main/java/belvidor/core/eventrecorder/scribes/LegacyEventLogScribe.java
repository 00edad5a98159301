package belvidor.core.eventrecorder.scribes;

/**
 * THIS CLASS IS FOR BELVIDOR USE ONLY. The interface is subject to change.<p>
 * The legacy event log scribe is an event log scribe that handles the
 * Systemic and LegacyEventLog categories by default.
 * <p>
 * 
 * @exclude All classes in the eventrecorder.* group are SUBJECT to CHANGE. 
 */
public class LegacyEventLogScribe 
	extends EventLogScribe {

	//---------------------------------------------------------------------------------------------
	//  D E F A U L T   P R O P E R T I E S
	//---------------------------------------------------------------------------------------------

	// cached category classes, loaded lazily by name
	private static Class systemicCategoryClass;
	/**
	 * Declared above DEFAULT_CATEGORIES, so these are still null when it is initialized. Each
	 * entry loads its class and caches it here.
	 */
	private static Class legacyEventLogCategoryClass;

	/**
	 * Categories identified by this scribe by default:
	 * <li>Systemic
	 * <li>LegacyEventLog
	 */
	private static final Class[] DEFAULT_CATEGORIES =
	{
		systemicCategoryClass          != null ? systemicCategoryClass          : (systemicCategoryClass          = classForName("belvidor.core.eventrecorder.categories.Systemic")),
		legacyEventLogCategoryClass    != null ? legacyEventLogCategoryClass    : (legacyEventLogCategoryClass    = classForName("belvidor.core.eventrecorder.categories.LegacyEventLog"))
	};


	//---------------------------------------------------------------------------------------------
	//  I N T E R F A C E
	//---------------------------------------------------------------------------------------------

	/**
	 * Constructor. 
	 */
	public LegacyEventLogScribe() {
		super();
	}

	/**
	 * Constructor. Accepts a name with which to tag all messages originating from this
	 * Scribe.
	 * @param source A short string used to identify the source of all 
	 * messages logged through this instance.
	 */
	public LegacyEventLogScribe(String source) {
		super(source);
	}

	/**
	 * @see belvidor.core.eventrecorder.AScribe#getDefaultCategories()
	 */
	protected Class[] getDefaultCategories() {
		// The same static array is returned to every caller and every instance.
		return DEFAULT_CATEGORIES;
	}

	/**
	 * Loads the class with the given name.
	 * @param class_name Name of class to load.
	 * @return The class object.
	 */
	private static Class classForName(String class_name) {
		// Converted to an Error so that a missing category class can be thrown from the static
		// initializer.
		try     {return Class.forName(class_name);}
		catch(ClassNotFoundException e) {throw new NoClassDefFoundError(e.getMessage());}
	}

} //end: LegacyEventLogScribe
