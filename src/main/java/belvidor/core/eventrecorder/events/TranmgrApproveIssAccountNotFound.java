package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * Event:<BR>
 * Issuer approval: <B>account</B> not found<BR>
 * <BR>
 * Categories:
 * <UL>
 * <LI> Warning </LI>
 * <LI> LegacyEventLogEvent </LI>
 * </UL>
 *
 */
public class TranmgrApproveIssAccountNotFound extends AEventRecord
{
	/**
	 * Parameter sources:
	 * <UL>
	 * <LI> Node </LI>
	 * <LI> Acquirer </LI>
	 * <LI> Card Acceptor </LI>
	 * <LI> Terminal </LI>
	 * <LI> Detail parameter 0 </LI>
	 * <LI> Detail parameter 1 </LI>
	 * <LI> Card </LI>
	 * </UL>
	 */
	private static final Object[] PARAM_SOURCES = 
	{
		(TranmgrApproveIssAccountNotFound.nodeContextClass != null ? TranmgrApproveIssAccountNotFound.nodeContextClass : (nodeContextClass = loadClass("belvidor.core.eventrecorder.contexts.NodeContext"))),
		(TranmgrApproveIssAccountNotFound.acquirerContextClass != null ? TranmgrApproveIssAccountNotFound.acquirerContextClass : (acquirerContextClass = loadClass("belvidor.core.eventrecorder.contexts.AcquirerContext"))),
		(TranmgrApproveIssAccountNotFound.cardAcceptorContextClass != null ? TranmgrApproveIssAccountNotFound.cardAcceptorContextClass : (cardAcceptorContextClass = loadClass("belvidor.core.eventrecorder.contexts.CardAcceptorContext"))),
		(TranmgrApproveIssAccountNotFound.terminalContextClass != null ? TranmgrApproveIssAccountNotFound.terminalContextClass : (terminalContextClass = loadClass("belvidor.core.eventrecorder.contexts.TerminalContext"))),
		new Integer(0),
		new Integer(1),
		(TranmgrApproveIssAccountNotFound.cardContextClass != null ? TranmgrApproveIssAccountNotFound.cardContextClass : (cardContextClass = loadClass("belvidor.core.eventrecorder.contexts.CardContext")))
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
	 * Event ID: 0x800013EE<BR>
	 * Support ID: dec 5102; hex 0x13EE
	 */ 
	public static final int EVENT_ID = 0x800013EE;
	
	/**
	 * Support ID: dec 5102; hex 0x13EE
 	 */
	public static final int SUPPORT_ID = getLowWord(EVENT_ID);

	/**
	 * Context classes used as parameter sources, loaded on first use.
	 */
	private static Class nodeContextClass,
		acquirerContextClass,
		cardAcceptorContextClass,
		terminalContextClass,
		cardContextClass;

	/**
	 * Creates a new instance of this object with no available monitoring contexts, parameters or additional data.
	 */
	public TranmgrApproveIssAccountNotFound()
	{
		this(null, null, null);
	}

	/**
	 * Creates a new instance of this object with the specified monitoring contexts, parameters and additional data.
	 *
	 * @param contexts The monitoring contexts, or <B>null</B> if none available.
	 * @param params The parameters, or <B>null</B> if none available.
	 * @param data The additional data, or <B>null</B> if not available.
	 */
	public TranmgrApproveIssAccountNotFound(AContext[] contexts, Object[] params, byte[] data)
	{
		// 0x800013EE gives support ID 0x13EE, which is 5102. Only two categories are attached
		// here. PARAM_SOURCES puts detail parameters 0 and 1 sixth and seventh, after four
		// contexts and before the Card context.
		super(EVENT_ID,
			SUPPORT_INTERFACE,
			SUPPORT_ID,
			new ACategory[]
			{
				Warning.getInstance(),
				LegacyEventLogEvent.getInstance()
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
	public TranmgrApproveIssAccountNotFound(AContext[] contexts, Object[] params)
	{
		// Two bare nulls are ambiguous among the three two-argument constructors and will not
		// compile. Cast them, or call the three-argument form.
		this(contexts, params, null);
	}

	/**
	 * Creates a new instance of this object with the specified parameters.
	 *
	 * @param params The parameters, or <B>null</B> if none available.
	 */
	public TranmgrApproveIssAccountNotFound(Object[] params)
	{
		this(null, params, null);
	}

	/**
	 * Creates a new instance of this object with the specified parameters and additional data.
	 *
	 * @param params The parameters, or <B>null</B> if none available.
	 * @param data The additional data, or <B>null</B> if not available.
	 */
	public TranmgrApproveIssAccountNotFound(Object[] params, byte[] data)
	{
		// Here params is the second argument and data the third, the same order as in the full
		// constructor.
		this(null, params, data);
	}

	/**
	 * Creates a new instance of this object with the specified monitoring contexts.
	 *
	 * @param contexts The monitoring contexts, or <B>null</B> if none available.
	 */
	public TranmgrApproveIssAccountNotFound(AContext[] contexts)
	{
		this(contexts, null, null);
	}

	/**
	 * Creates a new instance of this object with the specified monitoring contexts and additional data.
	 *
	 * @param contexts The monitoring contexts, or <B>null</B> if none available.
	 * @param data The additional data, or <B>null</B> if not available.
	 */
	public TranmgrApproveIssAccountNotFound(AContext[] contexts, byte[] data)
	{
		this(contexts, null, data);
	}

	/**
	 * Creates a new instance of this object with the specified additional data.
	 *
	 * @param data The additional data, or <B>null</B> if not available.
	 */
	public TranmgrApproveIssAccountNotFound(byte[] data)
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
		// Called only from the PARAM_SOURCES initializer. The five Class fields are still null
		// there, so every context class in the list is loaded once, in array order.
		try
		{
			return Class.forName(classname);
		}
		catch(ClassNotFoundException e)
		{
			// An Error, unlike a checked exception, may leave a static initializer. It propagates
			// without being wrapped and marks this event class as failed for the rest of the run.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
