/*
 * Defines an event record for the "IPM MPE Component" support interface, rather than the
 * incoming-file interface, tagged Error and OperationalIssue. Overloads that omit contexts,
 * parameters or microtrace data pass null and delegate to the three-argument constructor. That
 * constructor alone hands AEventRecord the fixed id, derived support id, categories and single
 * parameter source.
 */
package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class IpmLoaderDidNotComplete extends AEventRecord
{
	private static final int EID = -1073731749;
	/**
	 * Computed from EID through AEventRecord.getLowWord when the class initialises.
	 */
	private static final int SID = AEventRecord.getLowWord (EID);
	/**
	 * One entry, 0, passed unchanged to the base constructor.
	 */
	private static final Object[] PARAM_SOURCES =  { 0 };
	/**
	 * Null for both, so the base class receives no values for them.
	 */
	private static final int[] CLOSES =  null;
	private static final int[] CLOSES_SUPPORT_IDS =  null;

	/**
	 * Public ids usable by callers without an instance.
	 */
	public static final int EVENT_ID = EID;
	public static final int SUPPORT_ID = SID;
	private static final String SUPPORT_INTERFACE = "IPM MPE Component";

	public IpmLoaderDidNotComplete ()
	{
		this ((AContext[]) null, (Object[]) null, (byte[]) null);
	}

	public IpmLoaderDidNotComplete (Object[]p_parameters)
	{
		this ((AContext[]) null, p_parameters, (byte[]) null);
	}

	public IpmLoaderDidNotComplete (AContext[]p_contexts, Object[]p_parameters, byte[]p_microtraceData)
	{
		// A fully qualified Error keeps the reference away from java.lang.Error. Each record gets
		// its own category array.
		super (EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(), OperationalIssue.getInstance() }, p_contexts, p_parameters, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, p_microtraceData);
	}

	public IpmLoaderDidNotComplete (AContext[]p_contexts, Object[]p_parameters)
	{
		this (p_contexts, p_parameters, (byte[]) null);
	}

	public IpmLoaderDidNotComplete (Object[]p_parameters, byte[]p_microtraceData)
	{
		this ((AContext[]) null, p_parameters, p_microtraceData);
	}

	public IpmLoaderDidNotComplete (AContext[]p_contexts)
	{
		this (p_contexts, (Object[]) null, (byte[]) null);
	}

	public IpmLoaderDidNotComplete (AContext[]p_contexts, byte[]p_microtraceData)
	{
		this (p_contexts, (Object[]) null, p_microtraceData);
	}

	public IpmLoaderDidNotComplete (byte[]p_microtraceData)
	{
		this ((AContext[]) null, (Object[]) null, p_microtraceData);
	}

}
