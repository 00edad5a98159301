/*
 * Defines an event record categorised as Error and OperationalIssue under the "IPM Incoming File"
 * support interface. Every constructor other than the three-argument one supplies null for its
 * missing contexts, parameters or microtrace bytes and delegates. So a single super call sends
 * AEventRecord this class's fixed id, support id, categories and two parameter sources.
 */
package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class IpmInvalidLengthRecordWordDescriptor extends AEventRecord
{
	private static final int EID = -1073731733;
	/**
	 * Derived from EID via AEventRecord.getLowWord, so changing EID changes SUPPORT_ID as well.
	 */
	private static final int SID = AEventRecord.getLowWord (EID);
	/**
	 * Holds two sources, 0 and 1, passed through unchanged next to p_parameters.
	 */
	private static final Object[] PARAM_SOURCES =  { 0, 1 };
	/**
	 * Null for both, so the base constructor is given nothing for these.
	 */
	private static final int[] CLOSES =  null;
	private static final int[] CLOSES_SUPPORT_IDS =  null;

	/**
	 * Public constants let callers check for this event's ids without creating it.
	 */
	public static final int EVENT_ID = EID;
	public static final int SUPPORT_ID = SID;
	private static final String SUPPORT_INTERFACE = "IPM Incoming File";

	public IpmInvalidLengthRecordWordDescriptor ()
	{
		this ((AContext[]) null, (Object[]) null, (byte[]) null);
	}

	public IpmInvalidLengthRecordWordDescriptor (Object[]p_parameters)
	{
		this ((AContext[]) null, p_parameters, (byte[]) null);
	}

	public IpmInvalidLengthRecordWordDescriptor (AContext[]p_contexts, Object[]p_parameters, byte[]p_microtraceData)
	{
		// Error is spelled out with its package because the bare name would bind to
		// java.lang.Error. The arguments are forwarded as received, nulls included.
		super (EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(), OperationalIssue.getInstance() }, p_contexts, p_parameters, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, p_microtraceData);
	}

	public IpmInvalidLengthRecordWordDescriptor (AContext[]p_contexts, Object[]p_parameters)
	{
		this (p_contexts, p_parameters, (byte[]) null);
	}

	public IpmInvalidLengthRecordWordDescriptor (Object[]p_parameters, byte[]p_microtraceData)
	{
		this ((AContext[]) null, p_parameters, p_microtraceData);
	}

	public IpmInvalidLengthRecordWordDescriptor (AContext[]p_contexts)
	{
		this (p_contexts, (Object[]) null, (byte[]) null);
	}

	public IpmInvalidLengthRecordWordDescriptor (AContext[]p_contexts, byte[]p_microtraceData)
	{
		this (p_contexts, (Object[]) null, p_microtraceData);
	}

	public IpmInvalidLengthRecordWordDescriptor (byte[]p_microtraceData)
	{
		this ((AContext[]) null, (Object[]) null, p_microtraceData);
	}

}
