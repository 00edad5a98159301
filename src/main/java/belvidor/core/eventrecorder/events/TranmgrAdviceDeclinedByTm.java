package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Declined;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * Event:<BR>
 * Advice message declined by Transaction Manager<BR>
 * <BR>
 * Categories:
 * <UL>
 * <LI> Warning </LI>
 * <LI> LegacyEventLogEvent </LI>
 * <LI> Declined </LI>
 * <LI> Operational Issue </LI>
 * </UL>
 */
public class TranmgrAdviceDeclinedByTm extends AEventRecord
{
	/**
	 * Parameter sources:
	 * <UL>
	 * <LI> Transaction </LI>
	 * <LI> Node </LI>
	 * <LI> Detail parameter 0 </LI>
	 * </UL>
	 */
	private static final Object[] PARAM_SOURCES = 
	{
		(TranmgrAdviceDeclinedByTm.transactionContextClass != null ? TranmgrAdviceDeclinedByTm.transactionContextClass : (transactionContextClass = loadClass("belvidor.core.eventrecorder.contexts.TransactionContext"))),
		(TranmgrAdviceDeclinedByTm.nodeContextClass != null ? TranmgrAdviceDeclinedByTm.nodeContextClass : (nodeContextClass = loadClass("belvidor.core.eventrecorder.contexts.NodeContext"))),
		new Integer(0)
	};

	/**
	 * Events closed by this event:
	 * <UL>
	 * <LI> None </LI>
	 * </UL>
	 */
	private static final int[] CLOSES = null;

	/**
	 * Support identifiers of events closed by this event:
	 * <UL>
	 * <LI> None </LI>
	 * </UL>
	 */
	private static final int[] CLOSES_SUPPORT_IDS = null;

	/**
	 * Event support interface:<BR>
	 * Transaction Manager
	 */
	private static final String SUPPORT_INTERFACE = "Transaction Manager";

	/**
	 * Event ID: 0x800013E0<BR>
	 * Support ID: dec 5088; hex 0x13E0
	 */ 
	public static final int EVENT_ID = 0x800013E0;
	
	/**
	 * Support ID: dec 5088; hex 0x13E0
 	 */
	public static final int SUPPORT_ID = getLowWord(EVENT_ID);

	/**
	 * Context classes used as parameter sources, loaded on first use.
	 */
	private static Class transactionContextClass,
		nodeContextClass;

	/**
	 * Creates a new instance of this object with no available monitoring contexts, parameters or additional data.
	 */
	public TranmgrAdviceDeclinedByTm()
	{
		// Every shorter constructor ends in the three-argument one, with null for each missing
		// piece, so even an empty event carries its ID, support interface and categories.
		this(null, null, null);
	}

	/**
	 * Creates a new instance of this object with the specified monitoring contexts, parameters and additional data.
	 *
	 * @param contexts The monitoring contexts, or <B>null</B> if none available.
	 * @param params The parameters, or <B>null</B> if none available.
	 * @param data The additional data, or <B>null</B> if not available.
	 */
	public TranmgrAdviceDeclinedByTm(AContext[] contexts, Object[] params, byte[] data)
	{
		// SUPPORT_ID is the low word of EVENT_ID: 0x800013E0 gives 0x13E0, which is 5088. Both
		// close lists are null, so this event closes nothing.
		super(EVENT_ID,
			SUPPORT_INTERFACE,
			SUPPORT_ID,
			new ACategory[]
			{
				Warning.getInstance(),
				LegacyEventLogEvent.getInstance(),
				Declined.getInstance(),
				OperationalIssue.getInstance()
			},
			contexts,
			params,
			PARAM_SOURCES,
			CLOSES,
			CLOSES_SUPPORT_IDS,
			data);
	}
	
	/**
	 * Creates a new instance of this object with the specified monitoring contexts and parameters.
	 *
	 * @param contexts The monitoring contexts, or <B>null</B> if none available.
	 * @param params The parameters, or <B>null</B> if none available.
	 */
	public TranmgrAdviceDeclinedByTm(AContext[] contexts, Object[] params)
	{
		this(contexts, params, null);
	}

	/**
	 * Creates a new instance of this object with the specified parameters.
	 *
	 * @param params The parameters, or <B>null</B> if none available.
	 */
	public TranmgrAdviceDeclinedByTm(Object[] params)
	{
		// AContext[] is a subtype of Object[], so an AContext[] argument binds to the contexts
		// overload, not this one. A bare null matches three single-argument constructors and will
		// not compile.
		this(null, params, null);
	}

	/**
	 * Creates a new instance of this object with the specified parameters and additional data.
	 *
	 * @param params The parameters, or <B>null</B> if none available.
	 * @param data The additional data, or <B>null</B> if not available.
	 */
	public TranmgrAdviceDeclinedByTm(Object[] params, byte[] data)
	{
		this(null, params, data);
	}

	/**
	 * Creates a new instance of this object with the specified monitoring contexts.
	 *
	 * @param contexts The monitoring contexts, or <B>null</B> if none available.
	 */
	public TranmgrAdviceDeclinedByTm(AContext[] contexts)
	{
		this(contexts, null, null);
	}

	/**
	 * Creates a new instance of this object with the specified monitoring contexts and additional data.
	 *
	 * @param contexts The monitoring contexts, or <B>null</B> if none available.
	 * @param data The additional data, or <B>null</B> if not available.
	 */
	public TranmgrAdviceDeclinedByTm(AContext[] contexts, byte[] data)
	{
		this(contexts, null, data);
	}

	/**
	 * Creates a new instance of this object with the specified additional data.
	 *
	 * @param data The additional data, or <B>null</B> if not available.
	 */
	public TranmgrAdviceDeclinedByTm(byte[] data)
	{
		this(null, null, data);
	}

	/**
	 * Loads a class of a specific classname.
	 *
	 * @param classname The classname of the class to load.
	 * @return The class of the specified classname, otherwise <B>NoClassDefFoundError</B> is thrown if the class could not be found.
	 */
	private static Class loadClass(String classname)
	{
		// Runs while PARAM_SOURCES is initialized. The Class fields are declared after it and are
		// still null at that point, so each context class is looked up once, during class
		// initialization.
		try
		{
			// The one-argument forName also initializes the named class, through the loader that
			// defined this class.
			return Class.forName(classname);
		}
		catch(ClassNotFoundException e)
		{
			// A static initializer may not throw a checked exception, so the failure becomes an
			// Error. That Error escapes class initialization unwrapped and leaves this class
			// unusable afterwards. Only the message is kept; the original exception is not set as
			// cause.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
