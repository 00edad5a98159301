package belvidor.base24.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

/**
* <b>Unable to parse crypto service message.</b>
* 
* <p><b><code>EventRecord</code> type:</b><br>
* Error, OperationalIssue</p>
**/
public class UnableToParseCryptoServiceMessage extends AEventRecord
{
	/* ----------------------------------------------------------------------- *\
        Constants
	\* ----------------------------------------------------------------------- */

	/** Used to identify this <code>EventRecord</code> by ID. */
	public static final int EVENT_ID = -1073731770;

	/** Used to identify this <code>EventRecord</code> by Facility or Support ID. */
	public static final int SUPPORT_ID =
		AEventRecord.getLowWord(UnableToParseCryptoServiceMessage.EVENT_ID);

	/** An array of <code>AContext</code> class objects defining the contexts. */
	private static final Object[] PARAM_SOURCES =
		 new Object[] { 
			(UnableToParseCryptoServiceMessage.interchangeContextClass != null) ?
				UnableToParseCryptoServiceMessage.interchangeContextClass : (UnableToParseCryptoServiceMessage.interchangeContextClass =
					UnableToParseCryptoServiceMessage.classForName("belvidor.core.eventrecorder.contexts.InterchangeContext")),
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
	private static Class interchangeContextClass;

 	/* ----------------------------------------------------------------------- *\ 
	    Constructors
	\* ----------------------------------------------------------------------- */

 	public UnableToParseCryptoServiceMessage()
	{
		// With no arguments there is no context, detail or TLV, and each is passed to the base
		// constructor as null.
		this(null, null, null);
	}

	/**
	 * All other constructors funnel into this one. Callers only choose context, detail and TLV;
	 * the ID, interface, support ID, categories and parameter sources stay fixed.
	 */
	public UnableToParseCryptoServiceMessage(
		AContext[] e_Context,
		Object[] e_Detail,
		byte[] e_TLV)
	{
		// The category array is rebuilt per instance in the order Error, OperationalIssue. The
		// parameter sources are the shared static array, passed in declared order. Both closing
		// arrays are null because nothing is closed.
		super(
			UnableToParseCryptoServiceMessage.EVENT_ID,
			UnableToParseCryptoServiceMessage.SUPPORT_INTERFACE,
			UnableToParseCryptoServiceMessage.SUPPORT_ID,
			new ACategory[]
			{
				belvidor.core.eventrecorder.categories.Error.getInstance(),
				belvidor.core.eventrecorder.categories.OperationalIssue.getInstance()
			},
			e_Context,
			e_Detail,
			UnableToParseCryptoServiceMessage.PARAM_SOURCES,
			UnableToParseCryptoServiceMessage.CLOSES,
			UnableToParseCryptoServiceMessage.CLOSES_SUPPORT_IDS,
			e_TLV);
	}
	
	public UnableToParseCryptoServiceMessage(
		AContext[] e_Context,
		Object[] e_Detail)
	{
		this(e_Context, e_Detail, null);
	}

	/**
	 * Overloads are chosen by static type. An AContext[] argument goes to the context constructor,
	 * while an Object[] reference, whatever it holds, goes here as detail. A plain null argument
	 * is ambiguous and will not compile.
	 */
	public UnableToParseCryptoServiceMessage(
		Object[] e_Detail)
	{
		this(null, e_Detail, null);
	}

	public UnableToParseCryptoServiceMessage(
		Object[] e_Detail,
		byte[] e_TLV)
	{
		this(null, e_Detail, e_TLV);
	}

 	public UnableToParseCryptoServiceMessage(
		AContext[] e_Context)
	{
		this(e_Context, null, null);
	}

	public UnableToParseCryptoServiceMessage(
		AContext[] e_Context,
		byte[] e_TLV)
	{
		this(e_Context, null, e_TLV);
	}

 	public UnableToParseCryptoServiceMessage(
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
  			// Reached only through the PARAM_SOURCES initialiser, when the cached field is still
  			// null, so this lookup always happens during class initialisation.
  			return Class.forName(s_className);
 		}
		catch (ClassNotFoundException ex)
		{
			// Throwing an Error here makes class initialisation fail outright when the context
			// class is absent. The original exception is dropped, and only its message survives.
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
