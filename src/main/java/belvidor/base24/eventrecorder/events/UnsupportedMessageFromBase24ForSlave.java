package belvidor.base24.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

/**
* <b>Unsupported message from Base24 for Slave.</b>
* 
* <p><b><code>EventRecord</code> type:</b><br>
* Error, OperationalIssue</p>
**/
public class UnsupportedMessageFromBase24ForSlave extends AEventRecord
{
	/* ----------------------------------------------------------------------- *\
        Constants
	\* ----------------------------------------------------------------------- */

	/** Used to identify this <code>EventRecord</code> by ID. */
	public static final int EVENT_ID = -1073731779;

	/** Used to identify this <code>EventRecord</code> by Facility or Support ID. */
	public static final int SUPPORT_ID =
		AEventRecord.getLowWord(UnsupportedMessageFromBase24ForSlave.EVENT_ID);

	/** An array of <code>AContext</code> class objects defining the contexts. */
	private static final Object[] PARAM_SOURCES =
		 new Object[] { 
			(UnsupportedMessageFromBase24ForSlave.interchangeContextClass != null) ?
				UnsupportedMessageFromBase24ForSlave.interchangeContextClass : (UnsupportedMessageFromBase24ForSlave.interchangeContextClass =
					UnsupportedMessageFromBase24ForSlave.classForName("belvidor.core.eventrecorder.contexts.InterchangeContext")),
			(UnsupportedMessageFromBase24ForSlave.messageContextClass != null) ?
				UnsupportedMessageFromBase24ForSlave.messageContextClass : (UnsupportedMessageFromBase24ForSlave.messageContextClass =
					UnsupportedMessageFromBase24ForSlave.classForName("belvidor.core.eventrecorder.contexts.MessageContext"))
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
	 * Keep this field free of an initialiser. PARAM_SOURCES, declared above, assigns it first, and
	 * an explicit "= null" here would run afterwards and wipe the cached class.
	 */
	private static Class messageContextClass;

 	/* ----------------------------------------------------------------------- *\ 
	    Constructors
	\* ----------------------------------------------------------------------- */

 	public UnsupportedMessageFromBase24ForSlave()
	{
		// All three arguments default to null when none are given, and they reach the base
		// constructor that way.
		this(null, null, null);
	}

	/**
	 * Every overload delegates here. Only context, detail and TLV vary between instances; the ID,
	 * interface, support ID, categories and parameter sources are fixed.
	 */
	public UnsupportedMessageFromBase24ForSlave(
		AContext[] e_Context,
		Object[] e_Detail,
		byte[] e_TLV)
	{
		// A fresh array holds Error then OperationalIssue for each instance. PARAM_SOURCES lists
		// the interchange context before the message context and is passed in that order. No
		// events are closed, so both closing arrays are null.
		super(
			UnsupportedMessageFromBase24ForSlave.EVENT_ID,
			UnsupportedMessageFromBase24ForSlave.SUPPORT_INTERFACE,
			UnsupportedMessageFromBase24ForSlave.SUPPORT_ID,
			new ACategory[]
			{
				belvidor.core.eventrecorder.categories.Error.getInstance(),
				belvidor.core.eventrecorder.categories.OperationalIssue.getInstance()
			},
			e_Context,
			e_Detail,
			UnsupportedMessageFromBase24ForSlave.PARAM_SOURCES,
			UnsupportedMessageFromBase24ForSlave.CLOSES,
			UnsupportedMessageFromBase24ForSlave.CLOSES_SUPPORT_IDS,
			e_TLV);
	}
	
	public UnsupportedMessageFromBase24ForSlave(
		AContext[] e_Context,
		Object[] e_Detail)
	{
		this(e_Context, e_Detail, null);
	}

	/**
	 * The static type of the argument decides the overload. An AContext[] reaches the context
	 * form, but an Object[] reference lands here as detail. A bare null is ambiguous and does not
	 * compile.
	 */
	public UnsupportedMessageFromBase24ForSlave(
		Object[] e_Detail)
	{
		this(null, e_Detail, null);
	}

	public UnsupportedMessageFromBase24ForSlave(
		Object[] e_Detail,
		byte[] e_TLV)
	{
		this(null, e_Detail, e_TLV);
	}

 	public UnsupportedMessageFromBase24ForSlave(
		AContext[] e_Context)
	{
		this(e_Context, null, null);
	}

	public UnsupportedMessageFromBase24ForSlave(
		AContext[] e_Context,
		byte[] e_TLV)
	{
		this(e_Context, null, e_TLV);
	}

 	public UnsupportedMessageFromBase24ForSlave(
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
  			// Invoked only from the PARAM_SOURCES initialiser, once for each context class, while
  			// this class is being initialised.
  			return Class.forName(s_className);
 		}
		catch (ClassNotFoundException ex)
		{
			// A missing class throws this Error out of class initialisation, so later uses of the
			// event fail with NoClassDefFoundError. Only the message is copied, not the cause.
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
