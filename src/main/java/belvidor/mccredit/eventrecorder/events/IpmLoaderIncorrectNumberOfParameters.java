/*
 * Defines an event record under the "IPM MPE Component" support interface, classed as Error and
 * OperationalIssue. It is the only one of these event classes whose parameter sources are null.
 * Constructors missing an argument substitute null and chain to the three-argument form, which
 * alone calls AEventRecord with the fixed descriptors.
 */
package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class IpmLoaderIncorrectNumberOfParameters extends AEventRecord
{
	private static final int EID = -1073731754;
	/**
	 * Derived from EID by AEventRecord.getLowWord, so it moves with EID.
	 */
	private static final int SID = AEventRecord.getLowWord (EID);
	/**
	 * Null, unlike the one- or two-entry arrays in the sibling events, so the base constructor
	 * gets no parameter sources. Any caller parameters are still forwarded as p_parameters.
	 */
	private static final Object[] PARAM_SOURCES =  null;
	/**
	 * Left null and passed on as null.
	 */
	private static final int[] CLOSES =  null;
	private static final int[] CLOSES_SUPPORT_IDS =  null;

	/**
	 * Exposed for matching this event by id without constructing it.
	 */
	public static final int EVENT_ID = EID;
	public static final int SUPPORT_ID = SID;
	private static final String SUPPORT_INTERFACE = "IPM MPE Component";

	public IpmLoaderIncorrectNumberOfParameters ()
	{
		this ((AContext[]) null, (Object[]) null, (byte[]) null);
	}

	public IpmLoaderIncorrectNumberOfParameters (Object[]p_parameters)
	{
		this ((AContext[]) null, p_parameters, (byte[]) null);
	}

	public IpmLoaderIncorrectNumberOfParameters (AContext[]p_contexts, Object[]p_parameters, byte[]p_microtraceData)
	{
		// Error is qualified to avoid java.lang.Error. Here PARAM_SOURCES, CLOSES and
		// CLOSES_SUPPORT_IDS all reach the base class as null.
		super (EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(), OperationalIssue.getInstance() }, p_contexts, p_parameters, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, p_microtraceData);
	}

	public IpmLoaderIncorrectNumberOfParameters (AContext[]p_contexts, Object[]p_parameters)
	{
		this (p_contexts, p_parameters, (byte[]) null);
	}

	public IpmLoaderIncorrectNumberOfParameters (Object[]p_parameters, byte[]p_microtraceData)
	{
		this ((AContext[]) null, p_parameters, p_microtraceData);
	}

	public IpmLoaderIncorrectNumberOfParameters (AContext[]p_contexts)
	{
		this (p_contexts, (Object[]) null, (byte[]) null);
	}

	public IpmLoaderIncorrectNumberOfParameters (AContext[]p_contexts, byte[]p_microtraceData)
	{
		this (p_contexts, (Object[]) null, p_microtraceData);
	}

	public IpmLoaderIncorrectNumberOfParameters (byte[]p_microtraceData)
	{
		this ((AContext[]) null, (Object[]) null, p_microtraceData);
	}

}
