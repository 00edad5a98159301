/*
 * Builds an event record typed as Error and OperationalIssue, filed under the "IPM Incoming File"
 * support interface. The shorter constructor overloads fill each omitted argument with null and
 * delegate to the three-argument form. That form alone calls AEventRecord, supplying the fixed id,
 * label, categories and parameter sources.
 */
package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class IpmFileHeaderMissing extends AEventRecord
{
	private static final int EID = -1073731744;
	/**
	 * This is computed once, at class initialisation, from EID via AEventRecord.getLowWord. It
	 * follows EID if EID changes.
	 */
	private static final int SID = AEventRecord.getLowWord (EID);
	/**
	 * Has a single entry, 0, unlike the two-entry arrays of the neighbouring validation events.
	 */
	private static final Object[] PARAM_SOURCES =  { 0 };
	/**
	 * These are left null and forwarded as null.
	 */
	private static final int[] CLOSES =  null;
	private static final int[] CLOSES_SUPPORT_IDS =  null;

	public static final int EVENT_ID = EID;
	public static final int SUPPORT_ID = SID;
	private static final String SUPPORT_INTERFACE = "IPM Incoming File";

	public IpmFileHeaderMissing ()
	{
		this ((AContext[]) null, (Object[]) null, (byte[]) null);
	}

	public IpmFileHeaderMissing (Object[]p_parameters)
	{
		this ((AContext[]) null, p_parameters, (byte[]) null);
	}

	public IpmFileHeaderMissing (AContext[]p_contexts, Object[]p_parameters, byte[]p_microtraceData)
	{
		// Qualifying Error fully keeps it from meaning java.lang.Error. Contexts, parameters and
		// microtrace data arrive here exactly as the delegating overload passed them, nulls
		// included.
		super (EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(), OperationalIssue.getInstance() }, p_contexts, p_parameters, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, p_microtraceData);
	}

	public IpmFileHeaderMissing (AContext[]p_contexts, Object[]p_parameters)
	{
		this (p_contexts, p_parameters, (byte[]) null);
	}

	public IpmFileHeaderMissing (Object[]p_parameters, byte[]p_microtraceData)
	{
		this ((AContext[]) null, p_parameters, p_microtraceData);
	}

	public IpmFileHeaderMissing (AContext[]p_contexts)
	{
		this (p_contexts, (Object[]) null, (byte[]) null);
	}

	public IpmFileHeaderMissing (AContext[]p_contexts, byte[]p_microtraceData)
	{
		this (p_contexts, (Object[]) null, p_microtraceData);
	}

	public IpmFileHeaderMissing (byte[]p_microtraceData)
	{
		this ((AContext[]) null, (Object[]) null, p_microtraceData);
	}

}
