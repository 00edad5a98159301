package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * Event:<BR>
 * No transactions for automatic settlement<BR>
 * <BR>
 * Categories:
 * <UL>
 * <LI> Informational </LI>
 * <LI> Operational Issue </LI>
 * <LI> LegacyEventLogEvent </LI>
 * </UL>
 *
 */
public class TranmgrAutoSettlementNoTrans extends AEventRecord
{
	/**
	 * Parameter sources:
	 * <UL>
	 * <LI> Node </LI>
	 * </UL>
	 */
	private static final Object[] PARAM_SOURCES = 
	{
		(TranmgrAutoSettlementNoTrans.nodeContextClass != null ? TranmgrAutoSettlementNoTrans.nodeContextClass : (nodeContextClass = loadClass("belvidor.core.eventrecorder.contexts.NodeContext")))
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
	 * Event ID: 0x400013DD<BR>
	 * Support ID: dec 5085; hex 0x13DD
	 */ 
	public static final int EVENT_ID = 0x400013DD;
	
	/**
	 * Support ID: dec 5085; hex 0x13DD
 	 */
	public static final int SUPPORT_ID = getLowWord(EVENT_ID);

	/**
	 * Context class used as parameter source, loaded on first use.
	 */
	private static Class nodeContextClass;

	/**
	 * Creates a new instance of this object with no available monitoring contexts, parameters or additional data.
	 */
	public TranmgrAutoSettlementNoTrans()
	{
		// All overloads end in the three-argument constructor; missing pieces go through as null.
		this(null, null, null);
	}

	/**
	 * Creates a new instance of this object with the specified monitoring contexts, parameters and additional data.
	 *
	 * @param contexts The monitoring contexts, or <B>null</B> if none available.
	 * @param params The parameters, or <B>null</B> if none available.
	 * @param data The additional data, or <B>null</B> if not available.
	 */
	public TranmgrAutoSettlementNoTrans(AContext[] contexts, Object[] params, byte[] data)
	{
		// 0x400013DD gives support ID 0x13DD, which is 5085. The categories and the Node-only
		// PARAM_SOURCES match TranmgrAutoSettled; the two classes differ in ID and in having a
		// title.
		super(EVENT_ID,
			SUPPORT_INTERFACE,
			SUPPORT_ID,
			new ACategory[]
			{
				Informational.getInstance(),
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
	public TranmgrAutoSettlementNoTrans(AContext[] contexts, Object[] params)
	{
		this(contexts, params, null);
	}

	/**
	 * Creates a new instance of this object with the specified parameters.
	 *
	 * @param params The parameters, or <B>null</B> if none available.
	 */
	public TranmgrAutoSettlementNoTrans(Object[] params)
	{
		// An AContext[] passed here selects the contexts overload instead, because AContext[] is
		// the more specific array type.
		this(null, params, null);
	}

	/**
	 * Creates a new instance of this object with the specified parameters and additional data.
	 *
	 * @param params The parameters, or <B>null</B> if none available.
	 * @param data The additional data, or <B>null</B> if not available.
	 */
	public TranmgrAutoSettlementNoTrans(Object[] params, byte[] data)
	{
		this(null, params, data);
	}

	/**
	 * Creates a new instance of this object with the specified monitoring contexts.
	 *
	 * @param contexts The monitoring contexts, or <B>null</B> if none available.
	 */
	public TranmgrAutoSettlementNoTrans(AContext[] contexts)
	{
		this(contexts, null, null);
	}

	/**
	 * Creates a new instance of this object with the specified monitoring contexts and additional data.
	 *
	 * @param contexts The monitoring contexts, or <B>null</B> if none available.
	 * @param data The additional data, or <B>null</B> if not available.
	 */
	public TranmgrAutoSettlementNoTrans(AContext[] contexts, byte[] data)
	{
		this(contexts, null, data);
	}

	/**
	 * Creates a new instance of this object with the specified additional data.
	 *
	 * @param data The additional data, or <B>null</B> if not available.
	 */
	public TranmgrAutoSettlementNoTrans(byte[] data)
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
		// Reached from the PARAM_SOURCES initializer while nodeContextClass is still null, so the
		// lookup runs once per class initialization.
		try
		{
			return Class.forName(classname);
		}
		catch(ClassNotFoundException e)
		{
			// ClassNotFoundException is checked and cannot leave a static initializer, so it is
			// rethrown as an Error. That Error propagates unwrapped, and later uses of this class
			// also fail.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
