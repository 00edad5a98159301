package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * Event:<BR>
 * Automatic batch cutover was done<BR>
 * <BR>
 * Title:<BR>
 * Automatic batch cutover was done for node '%1'<BR>
 * <BR>
 * Categories:
 * <UL>
 * <LI> Informational </LI>
 * <LI> Operational Issue </LI>
 * <LI> LegacyEventLogEvent </LI>
 * </UL>
 *
 */
public class TranmgrAutoSettled extends AEventRecord
{
	/**
	 * Parameter sources:
	 * <UL>
	 * <LI> Node </LI>
	 * </UL>
	 */
	private static final Object[] PARAM_SOURCES = 
	{
		(TranmgrAutoSettled.nodeContextClass != null ? TranmgrAutoSettled.nodeContextClass : (nodeContextClass = loadClass("belvidor.core.eventrecorder.contexts.NodeContext")))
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
	 * Event ID: 0x4000138D<BR>
	 * Support ID: dec 5005; hex 0x138D
	 */ 
	public static final int EVENT_ID = 0x4000138D;
	
	/**
	 * Support ID: dec 5005; hex 0x138D
 	 */
	public static final int SUPPORT_ID = getLowWord(EVENT_ID);

	/**
	 * Context class used as parameter source, loaded on first use.
	 */
	private static Class nodeContextClass;

	/**
	 * Creates a new instance of this object with no available monitoring contexts, parameters or additional data.
	 */
	public TranmgrAutoSettled()
	{
		// This constructor has no parameters, so for this event the only value behind the title is
		// the Node context in PARAM_SOURCES.
		this(null, null, null);
	}

	/**
	 * Creates a new instance of this object with the specified monitoring contexts, parameters and additional data.
	 *
	 * @param contexts The monitoring contexts, or <B>null</B> if none available.
	 * @param params The parameters, or <B>null</B> if none available.
	 * @param data The additional data, or <B>null</B> if not available.
	 */
	public TranmgrAutoSettled(AContext[] contexts, Object[] params, byte[] data)
	{
		// 0x4000138D gives support ID 0x138D, which is 5005. A new category array is built for
		// each instance, so records never share it.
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
	public TranmgrAutoSettled(AContext[] contexts, Object[] params)
	{
		this(contexts, params, null);
	}

	/**
	 * Creates a new instance of this object with the specified parameters.
	 *
	 * @param params The parameters, or <B>null</B> if none available.
	 */
	public TranmgrAutoSettled(Object[] params)
	{
		this(null, params, null);
	}

	/**
	 * Creates a new instance of this object with the specified parameters and additional data.
	 *
	 * @param params The parameters, or <B>null</B> if none available.
	 * @param data The additional data, or <B>null</B> if not available.
	 */
	public TranmgrAutoSettled(Object[] params, byte[] data)
	{
		this(null, params, data);
	}

	/**
	 * Creates a new instance of this object with the specified monitoring contexts.
	 *
	 * @param contexts The monitoring contexts, or <B>null</B> if none available.
	 */
	public TranmgrAutoSettled(AContext[] contexts)
	{
		this(contexts, null, null);
	}

	/**
	 * Creates a new instance of this object with the specified monitoring contexts and additional data.
	 *
	 * @param contexts The monitoring contexts, or <B>null</B> if none available.
	 * @param data The additional data, or <B>null</B> if not available.
	 */
	public TranmgrAutoSettled(AContext[] contexts, byte[] data)
	{
		this(contexts, null, data);
	}

	/**
	 * Creates a new instance of this object with the specified additional data.
	 *
	 * @param data The additional data, or <B>null</B> if not available.
	 */
	public TranmgrAutoSettled(byte[] data)
	{
		this(null, null, data);
	}

	/**
	 * Returns the title of this event.
	 */
	public String getTitle()
	{
		// '%1' matches the single PARAM_SOURCES entry, the Node context. Adding a source ahead of
		// it would change what the title shows.
		return "Automatic batch cutover was done for node '%1'";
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
			// This also initializes the context class, so a failure in that class's own static
			// setup surfaces here as well.
			return Class.forName(classname);
		}
		catch(ClassNotFoundException e)
		{
			// This turns a missing class into an Error that can leave the static initializer. Only
			// the message survives; the original exception is not chained.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
