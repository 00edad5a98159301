/*
 * Defines an event record under the "IPM MPE Component" support interface, categorised as
 * Informational and OperationalIssue. The convenience constructors pass null for omitted arguments
 * and chain to the three-argument constructor. That constructor is the only one calling
 * AEventRecord, with the fixed id, derived support id, categories and a single parameter source.
 */
package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class IpmLoaderStartedWithParams extends AEventRecord
{
	private static final int EID = 1073751874;
	/**
	 * Derived from EID by AEventRecord.getLowWord, so it tracks any change to EID.
	 */
	private static final int SID = AEventRecord.getLowWord (EID);
	/**
	 * One entry, 0, handed unchanged to the base constructor.
	 */
	private static final Object[] PARAM_SOURCES =  { 0 };
	/**
	 * Null for both, forwarded as null.
	 */
	private static final int[] CLOSES =  null;
	private static final int[] CLOSES_SUPPORT_IDS =  null;

	/**
	 * Public constants for recognising this event's ids without creating it.
	 */
	public static final int EVENT_ID = EID;
	public static final int SUPPORT_ID = SID;
	private static final String SUPPORT_INTERFACE = "IPM MPE Component";

	public IpmLoaderStartedWithParams ()
	{
		this ((AContext[]) null, (Object[]) null, (byte[]) null);
	}

	public IpmLoaderStartedWithParams (Object[]p_parameters)
	{
		this ((AContext[]) null, p_parameters, (byte[]) null);
	}

	public IpmLoaderStartedWithParams (AContext[]p_contexts, Object[]p_parameters, byte[]p_microtraceData)
	{
		// Informational is imported, so it needs no qualification. Arguments arrive as the
		// delegating overload passed them, and each instance gets a fresh category array.
		super (EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { Informational.getInstance(), OperationalIssue.getInstance() }, p_contexts, p_parameters, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, p_microtraceData);
	}

	public IpmLoaderStartedWithParams (AContext[]p_contexts, Object[]p_parameters)
	{
		this (p_contexts, p_parameters, (byte[]) null);
	}

	public IpmLoaderStartedWithParams (Object[]p_parameters, byte[]p_microtraceData)
	{
		this ((AContext[]) null, p_parameters, p_microtraceData);
	}

	public IpmLoaderStartedWithParams (AContext[]p_contexts)
	{
		this (p_contexts, (Object[]) null, (byte[]) null);
	}

	public IpmLoaderStartedWithParams (AContext[]p_contexts, byte[]p_microtraceData)
	{
		this (p_contexts, (Object[]) null, p_microtraceData);
	}

	public IpmLoaderStartedWithParams (byte[]p_microtraceData)
	{
		// Used when only microtrace bytes are available; contexts and parameters are passed as
		// null.
		this ((AContext[]) null, (Object[]) null, p_microtraceData);
	}

}
