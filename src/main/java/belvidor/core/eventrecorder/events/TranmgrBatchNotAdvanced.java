package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * Event:<BR>
 * Batch not advanced<BR>
 * <BR>
 * Title:<BR>
 * Batch %1 of entity '%3' not advanced<BR>
 * <BR>
 * Categories:
 * <UL>
 * <LI> Warning </LI>
 * <LI> LegacyEventLogEvent </LI>
 * <LI> Operational Issue </LI>
 * </UL>
 *
 */
public class TranmgrBatchNotAdvanced extends AEventRecord
{
	/**
	 * Parameter sources:
	 * <UL>
	 * <LI> Batch number </LI>
	 * <LI> Node </LI>
	 * <LI> Recon Entity </LI>
	 * <LI> Detail parameter 2 </LI>
	 * </UL>
	 */
	private static final Object[] PARAM_SOURCES = 
	{
		new Integer(0),
		(TranmgrBatchNotAdvanced.nodeContextClass != null ? TranmgrBatchNotAdvanced.nodeContextClass : (nodeContextClass = loadClass("belvidor.core.eventrecorder.contexts.NodeContext"))),
		(TranmgrBatchNotAdvanced.reconEntityContextClass != null ? TranmgrBatchNotAdvanced.reconEntityContextClass : (reconEntityContextClass = loadClass("belvidor.core.eventrecorder.contexts.ReconEntityContext"))),
		new Integer(2)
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
	 * Event ID: 0x800013BC<BR>
	 * Support ID: dec 5052; hex 0x13BC
	 */ 
	public static final int EVENT_ID = 0x800013BC;
	
	/**
	 * Support ID: dec 5052; hex 0x13BC
 	 */
	public static final int SUPPORT_ID = getLowWord(EVENT_ID);

	/**
	 * Context classes used as parameter sources, loaded on first use.
	 */
	private static Class nodeContextClass,
		reconEntityContextClass;

	/**
	 * Creates a new instance of this object with no available monitoring contexts, parameters or additional data.
	 */
	public TranmgrBatchNotAdvanced()
	{
		// Contexts, params and data are all left null, so nothing fills the batch number or detail
		// parameter 2 used by the title.
		this(null, null, null);
	}

	/**
	 * Creates a new instance of this object with the specified monitoring contexts, parameters and additional data.
	 *
	 * @param contexts The monitoring contexts, or <B>null</B> if none available.
	 * @param params The parameters, or <B>null</B> if none available.
	 * @param data The additional data, or <B>null</B> if not available.
	 */
	public TranmgrBatchNotAdvanced(AContext[] contexts, Object[] params, byte[] data)
	{
		// 0x800013BC gives support ID 0x13BC, which is 5052. Detail parameter 0 comes first in
		// PARAM_SOURCES as the batch number. Detail parameter 1 is not listed, and detail
		// parameter 2 comes last.
		super(EVENT_ID,
			SUPPORT_INTERFACE,
			SUPPORT_ID,
			new ACategory[]
			{
				Warning.getInstance(),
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
	public TranmgrBatchNotAdvanced(AContext[] contexts, Object[] params)
	{
		this(contexts, params, null);
	}

	/**
	 * Creates a new instance of this object with the specified parameters.
	 *
	 * @param params The parameters, or <B>null</B> if none available.
	 */
	public TranmgrBatchNotAdvanced(Object[] params)
	{
		// A bare null here does not compile, because it matches the AContext[], Object[] and
		// byte[] single-argument constructors alike.
		this(null, params, null);
	}

	/**
	 * Creates a new instance of this object with the specified parameters and additional data.
	 *
	 * @param params The parameters, or <B>null</B> if none available.
	 * @param data The additional data, or <B>null</B> if not available.
	 */
	public TranmgrBatchNotAdvanced(Object[] params, byte[] data)
	{
		this(null, params, data);
	}

	/**
	 * Creates a new instance of this object with the specified monitoring contexts.
	 *
	 * @param contexts The monitoring contexts, or <B>null</B> if none available.
	 */
	public TranmgrBatchNotAdvanced(AContext[] contexts)
	{
		this(contexts, null, null);
	}

	/**
	 * Creates a new instance of this object with the specified monitoring contexts and additional data.
	 *
	 * @param contexts The monitoring contexts, or <B>null</B> if none available.
	 * @param data The additional data, or <B>null</B> if not available.
	 */
	public TranmgrBatchNotAdvanced(AContext[] contexts, byte[] data)
	{
		this(contexts, null, data);
	}

	/**
	 * Creates a new instance of this object with the specified additional data.
	 *
	 * @param data The additional data, or <B>null</B> if not available.
	 */
	public TranmgrBatchNotAdvanced(byte[] data)
	{
		this(null, null, data);
	}

	/**
	 * Returns the title of this event.
	 */
	public String getTitle()
	{
		// '%1' and '%3' match the first and third PARAM_SOURCES entries, the batch number and the
		// Recon Entity context. Reordering that array changes what the title shows.
		return "Batch %1 of entity '%3' not advanced";
	}

	/**
	 * Loads a class of a specific classname.
	 *
	 * @param classname The classname of the class to load.
	 * @return The class of the specified classname, otherwise <B>NoClassDefFoundError</B> is thrown if the class could not be found.
	 */
	private static Class loadClass(String classname)
	{
		// Called from the PARAM_SOURCES initializer, where both Class fields are still null; Node
		// is loaded before Recon Entity.
		try
		{
			return Class.forName(classname);
		}
		catch(ClassNotFoundException e)
		{
			// An Error may leave a static initializer unwrapped, so a missing context class makes
			// this whole event class fail to initialize.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
