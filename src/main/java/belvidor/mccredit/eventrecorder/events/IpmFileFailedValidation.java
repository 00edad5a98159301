/*
 * Defines an event record tagged with the Error and OperationalIssue categories under the "IPM
 * Incoming File" support interface. Each constructor except the three-argument one replaces
 * whatever it lacks (contexts, parameters or microtrace bytes) with null and forwards, so every
 * instance reaches AEventRecord through a single super call with the same fixed descriptors.
 */
package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class IpmFileFailedValidation extends AEventRecord
{
	/**
	 * SUPPORT_ID is derived from this value through AEventRecord.getLowWord, so editing it changes
	 * both public ids.
	 */
	private static final int EID = -1073731730;
	private static final int SID = AEventRecord.getLowWord (EID);
	/**
	 * Holds 0 and 1, passed unchanged to the base constructor beside the caller's parameters.
	 */
	private static final Object[] PARAM_SOURCES =  { 0, 1 };
	/**
	 * Both stay null, so the base constructor receives no values for them.
	 */
	private static final int[] CLOSES =  null;
	private static final int[] CLOSES_SUPPORT_IDS =  null;

	/**
	 * Exposed publicly so callers can refer to the ids without creating an instance.
	 */
	public static final int EVENT_ID = EID;
	public static final int SUPPORT_ID = SID;
	private static final String SUPPORT_INTERFACE = "IPM Incoming File";

	public IpmFileFailedValidation ()
	{
		this ((AContext[]) null, (Object[]) null, (byte[]) null);
	}

	public IpmFileFailedValidation (Object[]p_parameters)
	{
		this ((AContext[]) null, p_parameters, (byte[]) null);
	}

	public IpmFileFailedValidation (AContext[]p_contexts, Object[]p_parameters, byte[]p_microtraceData)
	{
		// Error is fully qualified because a bare Error would resolve to java.lang.Error. A fresh
		// category array is built for each instance.
		super (EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(), OperationalIssue.getInstance() }, p_contexts, p_parameters, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, p_microtraceData);
	}

	public IpmFileFailedValidation (AContext[]p_contexts, Object[]p_parameters)
	{
		this (p_contexts, p_parameters, (byte[]) null);
	}

	public IpmFileFailedValidation (Object[]p_parameters, byte[]p_microtraceData)
	{
		this ((AContext[]) null, p_parameters, p_microtraceData);
	}

	public IpmFileFailedValidation (AContext[]p_contexts)
	{
		this (p_contexts, (Object[]) null, (byte[]) null);
	}

	public IpmFileFailedValidation (AContext[]p_contexts, byte[]p_microtraceData)
	{
		this (p_contexts, (Object[]) null, p_microtraceData);
	}

	public IpmFileFailedValidation (byte[]p_microtraceData)
	{
		this ((AContext[]) null, (Object[]) null, p_microtraceData);
	}

}
