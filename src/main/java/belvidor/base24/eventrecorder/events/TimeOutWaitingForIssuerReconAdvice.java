package belvidor.base24.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

/**
* <b>Time out waiting for recon advice from issuer.</b>
* 
* <p><b><code>EventRecord</code> type:</b><br>
* Warning, OperationalIssue</p>
**/
public class TimeOutWaitingForIssuerReconAdvice extends AEventRecord
{
	/* ----------------------------------------------------------------------- *\
        Constants
	\* ----------------------------------------------------------------------- */

	/** Used to identify this <code>EventRecord</code> by ID. */
	public static final int EVENT_ID = -2147473629;

	/** Used to identify this <code>EventRecord</code> by Facility or Support ID. */
	public static final int SUPPORT_ID =
		AEventRecord.getLowWord(TimeOutWaitingForIssuerReconAdvice.EVENT_ID);

	/** An array of <code>AContext</code> class objects defining the contexts. */
	private static final Object[] PARAM_SOURCES =
		 new Object[] { 
			(TimeOutWaitingForIssuerReconAdvice.interchangeContextClass != null) ?
				TimeOutWaitingForIssuerReconAdvice.interchangeContextClass : (TimeOutWaitingForIssuerReconAdvice.interchangeContextClass =
					TimeOutWaitingForIssuerReconAdvice.classForName("belvidor.core.eventrecorder.contexts.InterchangeContext"))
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

 	public TimeOutWaitingForIssuerReconAdvice()
	{
		// With no arguments the event carries no context, detail or TLV, and all three reach the
		// base constructor as null.
		this(null, null, null);
	}

	/**
	 * Every other constructor delegates here. This is the only place where the fixed ID, interface
	 * name, support ID, categories, parameter sources and closing lists are supplied.
	 */
	public TimeOutWaitingForIssuerReconAdvice(
		AContext[] e_Context,
		Object[] e_Detail,
		byte[] e_TLV)
	{
		// A new category array is built for each instance, with Warning before OperationalIssue.
		// This type closes no other events, so both closing arrays are passed as null.
		super(
			TimeOutWaitingForIssuerReconAdvice.EVENT_ID,
			TimeOutWaitingForIssuerReconAdvice.SUPPORT_INTERFACE,
			TimeOutWaitingForIssuerReconAdvice.SUPPORT_ID,
			new ACategory[]
			{
				belvidor.core.eventrecorder.categories.Warning.getInstance(),
				belvidor.core.eventrecorder.categories.OperationalIssue.getInstance()
			},
			e_Context,
			e_Detail,
			TimeOutWaitingForIssuerReconAdvice.PARAM_SOURCES,
			TimeOutWaitingForIssuerReconAdvice.CLOSES,
			TimeOutWaitingForIssuerReconAdvice.CLOSES_SUPPORT_IDS,
			e_TLV);
	}
	
	public TimeOutWaitingForIssuerReconAdvice(
		AContext[] e_Context,
		Object[] e_Detail)
	{
		this(e_Context, e_Detail, null);
	}

	/**
	 * The compile-time type of the argument picks the overload. An AContext[] variable goes to the
	 * context constructor, but the same array held as Object[] lands here as detail. A bare null
	 * is ambiguous and does not compile.
	 */
	public TimeOutWaitingForIssuerReconAdvice(
		Object[] e_Detail)
	{
		this(null, e_Detail, null);
	}

	public TimeOutWaitingForIssuerReconAdvice(
		Object[] e_Detail,
		byte[] e_TLV)
	{
		this(null, e_Detail, e_TLV);
	}

 	public TimeOutWaitingForIssuerReconAdvice(
		AContext[] e_Context)
	{
		this(e_Context, null, null);
	}

	public TimeOutWaitingForIssuerReconAdvice(
		AContext[] e_Context,
		byte[] e_TLV)
	{
		this(e_Context, null, e_TLV);
	}

 	public TimeOutWaitingForIssuerReconAdvice(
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
  			// Called only from the PARAM_SOURCES initialiser, while the cached field still holds
  			// its default null. The lookup therefore always runs, once, during class
  			// initialisation.
  			return Class.forName(s_className);
 		}
		catch (ClassNotFoundException ex)
		{
			// Rethrown as an Error, so a missing context class fails initialisation of this class,
			// and later uses throw NoClassDefFoundError. Only the message is kept, not the cause.
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
