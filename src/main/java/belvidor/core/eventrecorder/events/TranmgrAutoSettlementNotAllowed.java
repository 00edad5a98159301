package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * Event:<BR>
 * Auto cutover failed<BR>
 * <BR>
 * Title:<BR>
 * Auto cutover failed for node '%1' (first load card/account data)<BR>
 * <BR>
 * Categories:
 * <UL>
 * <LI> Error </LI>
 * <LI> Operational Issue </LI>
 * <LI> LegacyEventLogEvent </LI>
 * </UL>
 *
 */
public class TranmgrAutoSettlementNotAllowed extends AEventRecord
{
	/**
	 * Parameter sources:
	 * <UL>
	 * <LI> Node </LI>
	 * </UL>
	 */
	private static final Object[] PARAM_SOURCES = 
	{
		(TranmgrAutoSettlementNotAllowed.nodeContextClass != null ? TranmgrAutoSettlementNotAllowed.nodeContextClass : (nodeContextClass = loadClass("belvidor.core.eventrecorder.contexts.NodeContext")))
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
	 * Event ID: 0xC00013BD<BR>
	 * Support ID: dec 5053; hex 0x13BD
	 */ 
	public static final int EVENT_ID = 0xC00013BD;
	
	/**
	 * Support ID: dec 5053; hex 0x13BD
 	 */
	public static final int SUPPORT_ID = getLowWord(EVENT_ID);

	/**
	 * Context class used as parameter source, loaded on first use.
	 */
	private static Class nodeContextClass;

	/**
	 * Creates a new instance of this object with no available monitoring contexts, parameters or additional data.
	 */
	public TranmgrAutoSettlementNotAllowed()
	{
		// An event built with nothing still carries its ID, support interface and categories;
		// contexts, params and data stay null.
		this(null, null, null);
	}

	/**
	 * Creates a new instance of this object with the specified monitoring contexts, parameters and additional data.
	 *
	 * @param contexts The monitoring contexts, or <B>null</B> if none available.
	 * @param params The parameters, or <B>null</B> if none available.
	 * @param data The additional data, or <B>null</B> if not available.
	 */
	public TranmgrAutoSettlementNotAllowed(AContext[] contexts, Object[] params, byte[] data)
	{
		// This category is written with its full name so that the simple name Error in this file
		// still means java.lang.Error. 0xC00013BD gives support ID 0x13BD, which is 5053.
		super(EVENT_ID,
			SUPPORT_INTERFACE,
			SUPPORT_ID,
			new ACategory[]
			{
				belvidor.core.eventrecorder.categories.Error.getInstance(),
				OperationalIssue.getInstance(),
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
	public TranmgrAutoSettlementNotAllowed(AContext[] contexts, Object[] params)
	{
		this(contexts, params, null);
	}

	/**
	 * Creates a new instance of this object with the specified parameters.
	 *
	 * @param params The parameters, or <B>null</B> if none available.
	 */
	public TranmgrAutoSettlementNotAllowed(Object[] params)
	{
		this(null, params, null);
	}

	/**
	 * Creates a new instance of this object with the specified parameters and additional data.
	 *
	 * @param params The parameters, or <B>null</B> if none available.
	 * @param data The additional data, or <B>null</B> if not available.
	 */
	public TranmgrAutoSettlementNotAllowed(Object[] params, byte[] data)
	{
		this(null, params, data);
	}

	/**
	 * Creates a new instance of this object with the specified monitoring contexts.
	 *
	 * @param contexts The monitoring contexts, or <B>null</B> if none available.
	 */
	public TranmgrAutoSettlementNotAllowed(AContext[] contexts)
	{
		this(contexts, null, null);
	}

	/**
	 * Creates a new instance of this object with the specified monitoring contexts and additional data.
	 *
	 * @param contexts The monitoring contexts, or <B>null</B> if none available.
	 * @param data The additional data, or <B>null</B> if not available.
	 */
	public TranmgrAutoSettlementNotAllowed(AContext[] contexts, byte[] data)
	{
		this(contexts, null, data);
	}

	/**
	 * Creates a new instance of this object with the specified additional data.
	 *
	 * @param data The additional data, or <B>null</B> if not available.
	 */
	public TranmgrAutoSettlementNotAllowed(byte[] data)
	{
		this(null, null, data);
	}

	/**
	 * Returns the title of this event.
	 */
	public String getTitle()
	{
		// '%1' refers to the only PARAM_SOURCES entry, the Node context.
		return "Auto cutover failed for node '%1' (first load card/account data)";
	}

	/**
	 * Loads a class of a specific classname.
	 *
	 * @param classname The classname of the class to load.
	 * @return The class of the specified classname, otherwise <B>NoClassDefFoundError</B> is thrown if the class could not be found.
	 */
	private static Class loadClass(String classname)
	{
		try
		{
			// The one-argument forName initializes the named class, using the loader that defined
			// this class.
			return Class.forName(classname);
		}
		catch(ClassNotFoundException e)
		{
			// NoClassDefFoundError is itself a java.lang.Error, which is why the category import
			// is spelled out in full above. Only the message is passed on, with no cause.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
