package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * Event:<BR>
 * Batch not found<BR>
 * <BR>
 * Categories:
 * <UL>
 * <LI> Error </LI>
 * <LI> LegacyEventLogEvent </LI>
 * <LI> Operational Issue </LI>
 * </UL>
 *
 */
public class TranmgrBatchNotFound extends AEventRecord
{
	/**
	 * Parameter sources:
	 * <UL>
	 * <LI> Recon Entity </LI>
	 * <LI> Detail parameter 0 </LI>
	 * <LI> Detail parameter 1 </LI>
	 * </UL>
	 */
	private static final Object[] PARAM_SOURCES = 
	{
		(TranmgrBatchNotFound.reconEntityContextClass != null ? TranmgrBatchNotFound.reconEntityContextClass : (reconEntityContextClass = loadClass("belvidor.core.eventrecorder.contexts.ReconEntityContext"))),
		new Integer(0),
		new Integer(1)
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
	 * Event ID: 0xC00013EB<BR>
	 * Support ID: dec 5099; hex 0x13EB
	 */ 
	public static final int EVENT_ID = 0xC00013EB;
	
	/**
	 * Support ID: dec 5099; hex 0x13EB
 	 */
	public static final int SUPPORT_ID = getLowWord(EVENT_ID);

	/**
	 * Context class used as parameter source, loaded on first use.
	 */
	private static Class reconEntityContextClass;

	/**
	 * Creates a new instance of this object with no available monitoring contexts, parameters or additional data.
	 */
	public TranmgrBatchNotFound()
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
	public TranmgrBatchNotFound(AContext[] contexts, Object[] params, byte[] data)
	{
		// 0xC00013EB gives support ID 0x13EB, which is 5099. Error is spelled out in full so that
		// the simple name still means java.lang.Error here. Both close lists are null, so nothing
		// is closed.
		super(EVENT_ID,
			SUPPORT_INTERFACE,
			SUPPORT_ID,
			new ACategory[]
			{
				belvidor.core.eventrecorder.categories.Error.getInstance(),
				LegacyEventLogEvent.getInstance(),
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
	public TranmgrBatchNotFound(AContext[] contexts, Object[] params)
	{
		this(contexts, params, null);
	}

	/**
	 * Creates a new instance of this object with the specified parameters.
	 *
	 * @param params The parameters, or <B>null</B> if none available.
	 */
	public TranmgrBatchNotFound(Object[] params)
	{
		// Detail parameters 0 and 1 follow the Recon Entity context in PARAM_SOURCES.
		this(null, params, null);
	}

	/**
	 * Creates a new instance of this object with the specified parameters and additional data.
	 *
	 * @param params The parameters, or <B>null</B> if none available.
	 * @param data The additional data, or <B>null</B> if not available.
	 */
	public TranmgrBatchNotFound(Object[] params, byte[] data)
	{
		this(null, params, data);
	}

	/**
	 * Creates a new instance of this object with the specified monitoring contexts.
	 *
	 * @param contexts The monitoring contexts, or <B>null</B> if none available.
	 */
	public TranmgrBatchNotFound(AContext[] contexts)
	{
		// A lone AContext[] resolves to this overload even though it would also fit the Object[]
		// one, because this one is more specific.
		this(contexts, null, null);
	}

	/**
	 * Creates a new instance of this object with the specified monitoring contexts and additional data.
	 *
	 * @param contexts The monitoring contexts, or <B>null</B> if none available.
	 * @param data The additional data, or <B>null</B> if not available.
	 */
	public TranmgrBatchNotFound(AContext[] contexts, byte[] data)
	{
		this(contexts, null, data);
	}

	/**
	 * Creates a new instance of this object with the specified additional data.
	 *
	 * @param data The additional data, or <B>null</B> if not available.
	 */
	public TranmgrBatchNotFound(byte[] data)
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
		// The Class field is declared after PARAM_SOURCES and is still null when this runs, so the
		// Recon Entity class is loaded once, at class initialization.
		try
		{
			return Class.forName(classname);
		}
		catch(ClassNotFoundException e)
		{
			// A checked exception cannot escape a static initializer, but this Error does,
			// unwrapped, and later uses of the class also fail.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
