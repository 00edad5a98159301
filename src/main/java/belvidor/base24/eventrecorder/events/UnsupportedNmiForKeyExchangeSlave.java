package belvidor.base24.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

/**
* <b>Unsupported NMI for key exchange slave.</b>
* 
* <p><b><code>EventRecord</code> type:</b><br>
* Warning, OperationalIssue</p>
**/
public class UnsupportedNmiForKeyExchangeSlave extends AEventRecord
{
	/* ----------------------------------------------------------------------- *\
        Constants
	\* ----------------------------------------------------------------------- */

	/** Used to identify this <code>EventRecord</code> by ID. */
	public static final int EVENT_ID = -2147473597;

	/** Used to identify this <code>EventRecord</code> by Facility or Support ID. */
	public static final int SUPPORT_ID =
		AEventRecord.getLowWord(UnsupportedNmiForKeyExchangeSlave.EVENT_ID);

	/** An array of <code>AContext</code> class objects defining the contexts. */
	private static final Object[] PARAM_SOURCES =
		 new Object[] { 
			(UnsupportedNmiForKeyExchangeSlave.messageContextClass != null) ?
				UnsupportedNmiForKeyExchangeSlave.messageContextClass : (UnsupportedNmiForKeyExchangeSlave.messageContextClass =
					UnsupportedNmiForKeyExchangeSlave.classForName("belvidor.core.eventrecorder.contexts.MessageContext")),
			(UnsupportedNmiForKeyExchangeSlave.interchangeContextClass != null) ?
				UnsupportedNmiForKeyExchangeSlave.interchangeContextClass : (UnsupportedNmiForKeyExchangeSlave.interchangeContextClass =
					UnsupportedNmiForKeyExchangeSlave.classForName("belvidor.core.eventrecorder.contexts.InterchangeContext")),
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
	 * Keep this declaration free of an initialiser. PARAM_SOURCES above assigns it first, and an
	 * explicit "= null" would run afterwards and reset the cached class.
	 */
	private static Class interchangeContextClass;

 	/* ----------------------------------------------------------------------- *\ 
	    Constructors
	\* ----------------------------------------------------------------------- */

 	public UnsupportedNmiForKeyExchangeSlave()
	{
		// Passing no arguments leaves context, detail and TLV null when they reach the base
		// constructor.
		this(null, null, null);
	}

	/**
	 * Every other constructor delegates here, so the ID, interface, support ID, categories,
	 * parameter sources and closing lists are supplied in this call only.
	 */
	public UnsupportedNmiForKeyExchangeSlave(
		AContext[] e_Context,
		Object[] e_Detail,
		byte[] e_TLV)
	{
		// A new category array is built for each instance, Warning then OperationalIssue.
		// Parameter sources go in declared order, message context first. This type closes no
		// events, so both closing arrays are null.
		super(
			UnsupportedNmiForKeyExchangeSlave.EVENT_ID,
			UnsupportedNmiForKeyExchangeSlave.SUPPORT_INTERFACE,
			UnsupportedNmiForKeyExchangeSlave.SUPPORT_ID,
			new ACategory[]
			{
				belvidor.core.eventrecorder.categories.Warning.getInstance(),
				belvidor.core.eventrecorder.categories.OperationalIssue.getInstance()
			},
			e_Context,
			e_Detail,
			UnsupportedNmiForKeyExchangeSlave.PARAM_SOURCES,
			UnsupportedNmiForKeyExchangeSlave.CLOSES,
			UnsupportedNmiForKeyExchangeSlave.CLOSES_SUPPORT_IDS,
			e_TLV);
	}
	
	public UnsupportedNmiForKeyExchangeSlave(
		AContext[] e_Context,
		Object[] e_Detail)
	{
		this(e_Context, e_Detail, null);
	}

	/**
	 * The compile-time type picks the overload. An AContext[] goes to the context constructor, but
	 * an Object[] reference is taken here as detail. A plain null argument is ambiguous and does
	 * not compile.
	 */
	public UnsupportedNmiForKeyExchangeSlave(
		Object[] e_Detail)
	{
		this(null, e_Detail, null);
	}

	public UnsupportedNmiForKeyExchangeSlave(
		Object[] e_Detail,
		byte[] e_TLV)
	{
		this(null, e_Detail, e_TLV);
	}

 	public UnsupportedNmiForKeyExchangeSlave(
		AContext[] e_Context)
	{
		this(e_Context, null, null);
	}

	public UnsupportedNmiForKeyExchangeSlave(
		AContext[] e_Context,
		byte[] e_TLV)
	{
		this(e_Context, null, e_TLV);
	}

 	public UnsupportedNmiForKeyExchangeSlave(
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
  			// Only the PARAM_SOURCES initialiser calls this, once for each context class, during
  			// class initialisation.
  			return Class.forName(s_className);
 		}
		catch (ClassNotFoundException ex)
		{
			// Rethrowing as an Error makes this class fail to initialise if a context class is
			// missing, and later uses throw NoClassDefFoundError. Only the message is preserved,
			// not the cause.
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
