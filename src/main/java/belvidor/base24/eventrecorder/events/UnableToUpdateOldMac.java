package belvidor.base24.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

/**
* <b>Unable to update old mac.</b>
* 
* <p><b><code>EventRecord</code> type:</b><br>
* Warning, OperationalIssue</p>
**/
public class UnableToUpdateOldMac extends AEventRecord
{
	/* ----------------------------------------------------------------------- *\
        Constants
	\* ----------------------------------------------------------------------- */

	/** Used to identify this <code>EventRecord</code> by ID. */
	public static final int EVENT_ID = -2147473605;

	/** Used to identify this <code>EventRecord</code> by Facility or Support ID. */
	public static final int SUPPORT_ID =
		AEventRecord.getLowWord(UnableToUpdateOldMac.EVENT_ID);

	/** An array of <code>AContext</code> class objects defining the contexts. */
	private static final Object[] PARAM_SOURCES =
		 new Object[] { 
			(UnableToUpdateOldMac.interchangeContextClass != null) ?
				UnableToUpdateOldMac.interchangeContextClass : (UnableToUpdateOldMac.interchangeContextClass =
					UnableToUpdateOldMac.classForName("belvidor.core.eventrecorder.contexts.InterchangeContext"))
		};
 
	/** An array of IDs containing the Event IDs of <code>EventRecord</code> objects that this <code>EventRecord</code> type closes. */
	private static final int[] CLOSES = null;

	/** An array of IDs containing the support identifiers of <code>EventRecord</code> objects that this <code>EventRecord</code> type closes. */
	private static final int[] CLOSES_SUPPORT_IDS = null;

	/** The event's interface name. */
	private static final String SUPPORT_INTERFACE = "base24";

	/* ----------------------------------------------------------------------- *\
        Private Static Fields
	\* ----------------------------------------------------------------------- */
 
	/* Context classes, resolved by name when this class is initialised. */
	private static Class interchangeContextClass;

 	/* ----------------------------------------------------------------------- *\ 
	    Constructors
	\* ----------------------------------------------------------------------- */

 	public UnableToUpdateOldMac()
	{
		// No context, detail or TLV is given, so all three are null when they reach the base
		// constructor.
		this(null, null, null);
	}

	/**
	 * The single constructor that calls the base. Every overload ends here, so the event's fixed
	 * ID, interface, support ID and categories are set in one place.
	 */
	public UnableToUpdateOldMac(
		AContext[] e_Context,
		Object[] e_Detail,
		byte[] e_TLV)
	{
		// Warning and OperationalIssue are put in a new array for each instance, in that order.
		// This event closes nothing, so the closing ID arrays go through as null.
		super(
			UnableToUpdateOldMac.EVENT_ID,
			UnableToUpdateOldMac.SUPPORT_INTERFACE,
			UnableToUpdateOldMac.SUPPORT_ID,
			new ACategory[]
			{
				belvidor.core.eventrecorder.categories.Warning.getInstance(),
				belvidor.core.eventrecorder.categories.OperationalIssue.getInstance()
			},
			e_Context,
			e_Detail,
			UnableToUpdateOldMac.PARAM_SOURCES,
			UnableToUpdateOldMac.CLOSES,
			UnableToUpdateOldMac.CLOSES_SUPPORT_IDS,
			e_TLV);
	}
	
	public UnableToUpdateOldMac(
		AContext[] e_Context,
		Object[] e_Detail)
	{
		this(e_Context, e_Detail, null);
	}

	/**
	 * Which one-argument overload runs depends on the declared type. An AContext[] goes to the
	 * context form, while an Object[] reference comes here as detail. A literal null cannot be
	 * resolved and fails to compile.
	 */
	public UnableToUpdateOldMac(
		Object[] e_Detail)
	{
		this(null, e_Detail, null);
	}

	public UnableToUpdateOldMac(
		Object[] e_Detail,
		byte[] e_TLV)
	{
		this(null, e_Detail, e_TLV);
	}

 	public UnableToUpdateOldMac(
		AContext[] e_Context)
	{
		this(e_Context, null, null);
	}

	public UnableToUpdateOldMac(
		AContext[] e_Context,
		byte[] e_TLV)
	{
		this(e_Context, null, e_TLV);
	}

 	public UnableToUpdateOldMac(
		byte[] e_TLV)
	{
		this(null, null, e_TLV);
	}


	/* ----------------------------------------------------------------------- *\ 
        Private Static Methods
	\* ----------------------------------------------------------------------- */
	 
	/**
	 * Returns the <code>Class</code> object for the className.
	 * 
	 * @param s_className the name of the required class.
	 * 
	 * @return the <code>Class</code> object for the className.
	 * 
	 * @exception NoClassDefFoundError if the required class is not found. 
	 */
	private static Class classForName(String s_className)
	{
		try
		{
  			// Only the PARAM_SOURCES initialiser calls this, at which point the cached field is
  			// still null, so the lookup runs once at class initialisation.
  			return Class.forName(s_className);
 		}
		catch (ClassNotFoundException ex)
		{
			// As an Error, this aborts initialisation of this class when the context class cannot
			// be found. The cause is not attached; only its message remains.
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
