/*
 * Defines an event record with the Error and OperationalIssue categories and the "IPM Incoming
 * File" support label. Seven convenience constructors substitute null for the arguments they omit
 * and chain to the three-argument constructor. That constructor hands AEventRecord the fixed event
 * id, support id, categories and single-entry parameter sources.
 */
package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class IpmFileIdMissing extends AEventRecord
{
	private static final int EID = -1073731743;
	/**
	 * Derived from EID by AEventRecord.getLowWord rather than written out, so the two ids cannot
	 * drift apart.
	 */
	private static final int SID = AEventRecord.getLowWord (EID);
	/**
	 * A single source entry, 0, passed straight through to the base constructor.
	 */
	private static final Object[] PARAM_SOURCES =  { 0 };
	/**
	 * Null for both, so nothing is supplied to the base class here.
	 */
	private static final int[] CLOSES =  null;
	private static final int[] CLOSES_SUPPORT_IDS =  null;

	public static final int EVENT_ID = EID;
	public static final int SUPPORT_ID = SID;
	private static final String SUPPORT_INTERFACE = "IPM Incoming File";

	/**
	 * Produces a record with every optional argument null.
	 */
	public IpmFileIdMissing ()
	{
		this ((AContext[]) null, (Object[]) null, (byte[]) null);
	}

	public IpmFileIdMissing (Object[]p_parameters)
	{
		this ((AContext[]) null, p_parameters, (byte[]) null);
	}

	public IpmFileIdMissing (AContext[]p_contexts, Object[]p_parameters, byte[]p_microtraceData)
	{
		// The Error category is written fully qualified; unqualified, the name would bind to
		// java.lang.Error, which has no getInstance.
		super (EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(), OperationalIssue.getInstance() }, p_contexts, p_parameters, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, p_microtraceData);
	}

	public IpmFileIdMissing (AContext[]p_contexts, Object[]p_parameters)
	{
		this (p_contexts, p_parameters, (byte[]) null);
	}

	public IpmFileIdMissing (Object[]p_parameters, byte[]p_microtraceData)
	{
		this ((AContext[]) null, p_parameters, p_microtraceData);
	}

	public IpmFileIdMissing (AContext[]p_contexts)
	{
		this (p_contexts, (Object[]) null, (byte[]) null);
	}

	public IpmFileIdMissing (AContext[]p_contexts, byte[]p_microtraceData)
	{
		this (p_contexts, (Object[]) null, p_microtraceData);
	}

	public IpmFileIdMissing (byte[]p_microtraceData)
	{
		this ((AContext[]) null, (Object[]) null, p_microtraceData);
	}

}
