package belvidor.base24.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

/**
* <b>Unsupported message from TM for Slave.</b>
* 
* <p><b><code>EventRecord</code> type:</b><br>
* Error, OperationalIssue</p>
**/
public class UnsupportedMessageFromTmForSlave extends AEventRecord
{
	/* ----------------------------------------------------------------------- *\
        Constants
	\* ----------------------------------------------------------------------- */

	/** Used to identify this <code>EventRecord</code> by ID. */
	public static final int EVENT_ID = -1073731780;

	/** Used to identify this <code>EventRecord</code> by Facility or Support ID. */
	public static final int SUPPORT_ID =
		AEventRecord.getLowWord(UnsupportedMessageFromTmForSlave.EVENT_ID);

	/** An array of <code>AContext</code> class objects defining the contexts. */
	private static final Object[] PARAM_SOURCES =
		 new Object[] { 
			(UnsupportedMessageFromTmForSlave.interchangeContextClass != null) ?
				UnsupportedMessageFromTmForSlave.interchangeContextClass : (UnsupportedMessageFromTmForSlave.interchangeContextClass =
					UnsupportedMessageFromTmForSlave.classForName("belvidor.core.eventrecorder.contexts.InterchangeContext")),
			(UnsupportedMessageFromTmForSlave.messageContextClass != null) ?
				UnsupportedMessageFromTmForSlave.messageContextClass : (UnsupportedMessageFromTmForSlave.messageContextClass =
					UnsupportedMessageFromTmForSlave.classForName("belvidor.core.eventrecorder.contexts.MessageContext"))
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
	/**
	 * Declared without an initialiser so that the value set while PARAM_SOURCES is built survives.
	 * Adding "= null" would run after that assignment and clear the field.
	 */
	private static Class messageContextClass;

 	/* ----------------------------------------------------------------------- *\ 
	    Constructors
	\* ----------------------------------------------------------------------- */

 	public UnsupportedMessageFromTmForSlave()
	{
		// Without arguments the context, detail and TLV are all passed on as null.
		this(null, null, null);
	}

	/**
	 * This is the only constructor that calls the base, so it alone supplies the fixed ID,
	 * interface, support ID, categories, parameter sources and closing lists.
	 */
	public UnsupportedMessageFromTmForSlave(
		AContext[] e_Context,
		Object[] e_Detail,
		byte[] e_TLV)
	{
		// A new category array is created for each instance, with Error first and OperationalIssue
		// second. The parameter sources follow declared order: interchange context, then message
		// context. Both closing arrays are null because nothing is closed.
		super(
			UnsupportedMessageFromTmForSlave.EVENT_ID,
			UnsupportedMessageFromTmForSlave.SUPPORT_INTERFACE,
			UnsupportedMessageFromTmForSlave.SUPPORT_ID,
			new ACategory[]
			{
				belvidor.core.eventrecorder.categories.Error.getInstance(),
				belvidor.core.eventrecorder.categories.OperationalIssue.getInstance()
			},
			e_Context,
			e_Detail,
			UnsupportedMessageFromTmForSlave.PARAM_SOURCES,
			UnsupportedMessageFromTmForSlave.CLOSES,
			UnsupportedMessageFromTmForSlave.CLOSES_SUPPORT_IDS,
			e_TLV);
	}
	
	public UnsupportedMessageFromTmForSlave(
		AContext[] e_Context,
		Object[] e_Detail)
	{
		this(e_Context, e_Detail, null);
	}

	/**
	 * Overload choice follows the compile-time type. An AContext[] goes to the context
	 * constructor, while an Object[] reference arrives here as detail. A literal null argument is
	 * ambiguous and will not compile.
	 */
	public UnsupportedMessageFromTmForSlave(
		Object[] e_Detail)
	{
		this(null, e_Detail, null);
	}

	public UnsupportedMessageFromTmForSlave(
		Object[] e_Detail,
		byte[] e_TLV)
	{
		this(null, e_Detail, e_TLV);
	}

 	public UnsupportedMessageFromTmForSlave(
		AContext[] e_Context)
	{
		this(e_Context, null, null);
	}

	public UnsupportedMessageFromTmForSlave(
		AContext[] e_Context,
		byte[] e_TLV)
	{
		this(e_Context, null, e_TLV);
	}

 	public UnsupportedMessageFromTmForSlave(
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
  			// Called only while PARAM_SOURCES is initialised, once for each context class, when
  			// the cached fields are still null.
  			return Class.forName(s_className);
 		}
		catch (ClassNotFoundException ex)
		{
			// Rethrown as an Error, so a missing context class stops this class from initialising,
			// and any later use throws NoClassDefFoundError. The cause is lost; only the message
			// remains.
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
