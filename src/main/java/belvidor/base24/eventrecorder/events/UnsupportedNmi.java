package belvidor.base24.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

/**
* <b>Unsupported NMI.</b>
* 
* <p><b><code>EventRecord</code> type:</b><br>
* Warning, OperationalIssue</p>
**/
public class UnsupportedNmi extends AEventRecord
{
	/* ----------------------------------------------------------------------- *\
        Constants
	\* ----------------------------------------------------------------------- */

	/** Used to identify this <code>EventRecord</code> by ID. */
	public static final int EVENT_ID = -2147473636;

	/** Used to identify this <code>EventRecord</code> by Facility or Support ID. */
	public static final int SUPPORT_ID =
		AEventRecord.getLowWord(UnsupportedNmi.EVENT_ID);

	/** An array of <code>AContext</code> class objects defining the contexts. */
	private static final Object[] PARAM_SOURCES =
		 new Object[] { 
			(UnsupportedNmi.messageContextClass != null) ?
				UnsupportedNmi.messageContextClass : (UnsupportedNmi.messageContextClass =
					UnsupportedNmi.classForName("belvidor.core.eventrecorder.contexts.MessageContext")),
			(UnsupportedNmi.interchangeContextClass != null) ?
				UnsupportedNmi.interchangeContextClass : (UnsupportedNmi.interchangeContextClass =
					UnsupportedNmi.classForName("belvidor.core.eventrecorder.contexts.InterchangeContext")),
			new Integer(0)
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
	private static Class messageContextClass;
	/**
	 * Must stay without an initialiser. PARAM_SOURCES, declared above, has already assigned it,
	 * and a "= null" here would run later and reset it.
	 */
	private static Class interchangeContextClass;

 	/* ----------------------------------------------------------------------- *\ 
	    Constructors
	\* ----------------------------------------------------------------------- */

 	public UnsupportedNmi()
	{
		// The no-argument form passes null for context, detail and TLV.
		this(null, null, null);
	}

	/**
	 * Every overload delegates here, so the event's ID, interface, support ID, categories and
	 * parameter sources are fixed in this one call.
	 */
	public UnsupportedNmi(
		AContext[] e_Context,
		Object[] e_Detail,
		byte[] e_TLV)
	{
		// A fresh array holds Warning then OperationalIssue for each instance. The parameter
		// sources put the message context before the interchange context and are passed in that
		// order. This type closes nothing, so both closing arrays are null.
		super(
			UnsupportedNmi.EVENT_ID,
			UnsupportedNmi.SUPPORT_INTERFACE,
			UnsupportedNmi.SUPPORT_ID,
			new ACategory[]
			{
				belvidor.core.eventrecorder.categories.Warning.getInstance(),
				belvidor.core.eventrecorder.categories.OperationalIssue.getInstance()
			},
			e_Context,
			e_Detail,
			UnsupportedNmi.PARAM_SOURCES,
			UnsupportedNmi.CLOSES,
			UnsupportedNmi.CLOSES_SUPPORT_IDS,
			e_TLV);
	}
	
	public UnsupportedNmi(
		AContext[] e_Context,
		Object[] e_Detail)
	{
		this(e_Context, e_Detail, null);
	}

	/**
	 * The declared argument type selects the overload. An AContext[] reaches the context
	 * constructor, but an Object[] reference comes here as detail. A bare null is ambiguous and
	 * does not compile.
	 */
	public UnsupportedNmi(
		Object[] e_Detail)
	{
		this(null, e_Detail, null);
	}

	public UnsupportedNmi(
		Object[] e_Detail,
		byte[] e_TLV)
	{
		this(null, e_Detail, e_TLV);
	}

 	public UnsupportedNmi(
		AContext[] e_Context)
	{
		this(e_Context, null, null);
	}

	public UnsupportedNmi(
		AContext[] e_Context,
		byte[] e_TLV)
	{
		this(e_Context, null, e_TLV);
	}

 	public UnsupportedNmi(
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
  			// Used only by the PARAM_SOURCES initialiser during class initialisation, once for
  			// each context class.
  			return Class.forName(s_className);
 		}
		catch (ClassNotFoundException ex)
		{
			// Throwing an Error makes initialisation of this class fail when a context class is
			// absent. Only the message is carried over, without the original cause.
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
