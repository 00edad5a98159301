package belvidor.base24.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

/**
* <b>Unsupported NMI for key exchange master.</b>
* 
* <p><b><code>EventRecord</code> type:</b><br>
* Warning, OperationalIssue</p>
**/
public class UnsupportedNmiForKeyExchangeMaster extends AEventRecord
{
	/* ----------------------------------------------------------------------- *\
        Constants
	\* ----------------------------------------------------------------------- */

	/** Used to identify this <code>EventRecord</code> by ID. */
	public static final int EVENT_ID = -2147473596;

	/** Used to identify this <code>EventRecord</code> by Facility or Support ID. */
	public static final int SUPPORT_ID =
		AEventRecord.getLowWord(UnsupportedNmiForKeyExchangeMaster.EVENT_ID);

	/** An array of <code>AContext</code> class objects defining the contexts. */
	private static final Object[] PARAM_SOURCES =
		 new Object[] { 
			(UnsupportedNmiForKeyExchangeMaster.messageContextClass != null) ?
				UnsupportedNmiForKeyExchangeMaster.messageContextClass : (UnsupportedNmiForKeyExchangeMaster.messageContextClass =
					UnsupportedNmiForKeyExchangeMaster.classForName("belvidor.core.eventrecorder.contexts.MessageContext")),
			(UnsupportedNmiForKeyExchangeMaster.interchangeContextClass != null) ?
				UnsupportedNmiForKeyExchangeMaster.interchangeContextClass : (UnsupportedNmiForKeyExchangeMaster.interchangeContextClass =
					UnsupportedNmiForKeyExchangeMaster.classForName("belvidor.core.eventrecorder.contexts.InterchangeContext")),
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
	 * No initialiser may be added here. PARAM_SOURCES, declared earlier, sets this field during
	 * class initialisation, and a later "= null" would clear it again.
	 */
	private static Class interchangeContextClass;

 	/* ----------------------------------------------------------------------- *\ 
	    Constructors
	\* ----------------------------------------------------------------------- */

 	public UnsupportedNmiForKeyExchangeMaster()
	{
		// With no arguments, context, detail and TLV all go to the base constructor as null.
		this(null, null, null);
	}

	/**
	 * All overloads end in this constructor. It alone passes the fixed ID, interface name, support
	 * ID, categories, parameter sources and closing lists to the base.
	 */
	public UnsupportedNmiForKeyExchangeMaster(
		AContext[] e_Context,
		Object[] e_Detail,
		byte[] e_TLV)
	{
		// Warning and OperationalIssue are placed in a new array for each instance, in that order.
		// Parameter sources are passed as declared, message context before interchange context.
		// Nothing is closed, so both closing arrays are null.
		super(
			UnsupportedNmiForKeyExchangeMaster.EVENT_ID,
			UnsupportedNmiForKeyExchangeMaster.SUPPORT_INTERFACE,
			UnsupportedNmiForKeyExchangeMaster.SUPPORT_ID,
			new ACategory[]
			{
				belvidor.core.eventrecorder.categories.Warning.getInstance(),
				belvidor.core.eventrecorder.categories.OperationalIssue.getInstance()
			},
			e_Context,
			e_Detail,
			UnsupportedNmiForKeyExchangeMaster.PARAM_SOURCES,
			UnsupportedNmiForKeyExchangeMaster.CLOSES,
			UnsupportedNmiForKeyExchangeMaster.CLOSES_SUPPORT_IDS,
			e_TLV);
	}
	
	public UnsupportedNmiForKeyExchangeMaster(
		AContext[] e_Context,
		Object[] e_Detail)
	{
		this(e_Context, e_Detail, null);
	}

	/**
	 * Overloads resolve by static type. An AContext[] argument selects the context constructor,
	 * while an Object[] reference selects this one and is treated as detail. A literal null is
	 * ambiguous and will not compile.
	 */
	public UnsupportedNmiForKeyExchangeMaster(
		Object[] e_Detail)
	{
		this(null, e_Detail, null);
	}

	public UnsupportedNmiForKeyExchangeMaster(
		Object[] e_Detail,
		byte[] e_TLV)
	{
		this(null, e_Detail, e_TLV);
	}

 	public UnsupportedNmiForKeyExchangeMaster(
		AContext[] e_Context)
	{
		this(e_Context, null, null);
	}

	public UnsupportedNmiForKeyExchangeMaster(
		AContext[] e_Context,
		byte[] e_TLV)
	{
		this(e_Context, null, e_TLV);
	}

 	public UnsupportedNmiForKeyExchangeMaster(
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
  			// Reached only from the PARAM_SOURCES initialiser, so each context class is looked up
  			// once, while this class initialises.
  			return Class.forName(s_className);
 		}
		catch (ClassNotFoundException ex)
		{
			// As an Error, this escapes the static initialiser and leaves this class unusable, and
			// later references throw NoClassDefFoundError. The cause is discarded and only its
			// message is kept.
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
