/*
 * Defines an event record with the Error and OperationalIssue categories and the "IPM Incoming
 * File" support label. Its layout matches the invalid-length variant apart from its id. The
 * convenience constructors substitute null for omitted arguments and chain to the three-argument
 * constructor. That is the only constructor that calls AEventRecord, passing the static id,
 * support id, categories and parameter sources.
 */
package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class IpmInvalidRecordWordDescriptor extends AEventRecord
{
	private static final int EID = -1073731734;
	/**
	 * Taken from EID by AEventRecord.getLowWord, so the two ids stay consistent if EID is edited.
	 */
	private static final int SID = AEventRecord.getLowWord (EID);
	/**
	 * Two entries, 0 and 1, handed to the base constructor unchanged.
	 */
	private static final Object[] PARAM_SOURCES =  { 0, 1 };
	/**
	 * Forwarded as null because neither array is set.
	 */
	private static final int[] CLOSES =  null;
	private static final int[] CLOSES_SUPPORT_IDS =  null;

	/**
	 * Public so other code can match the ids statically.
	 */
	public static final int EVENT_ID = EID;
	public static final int SUPPORT_ID = SID;
	private static final String SUPPORT_INTERFACE = "IPM Incoming File";

	public IpmInvalidRecordWordDescriptor ()
	{
		this ((AContext[]) null, (Object[]) null, (byte[]) null);
	}

	public IpmInvalidRecordWordDescriptor (Object[]p_parameters)
	{
		this ((AContext[]) null, p_parameters, (byte[]) null);
	}

	public IpmInvalidRecordWordDescriptor (AContext[]p_contexts, Object[]p_parameters, byte[]p_microtraceData)
	{
		// The fully qualified Error avoids resolving to java.lang.Error. A new category array is
		// allocated for each record built.
		super (EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(), OperationalIssue.getInstance() }, p_contexts, p_parameters, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, p_microtraceData);
	}

	public IpmInvalidRecordWordDescriptor (AContext[]p_contexts, Object[]p_parameters)
	{
		this (p_contexts, p_parameters, (byte[]) null);
	}

	public IpmInvalidRecordWordDescriptor (Object[]p_parameters, byte[]p_microtraceData)
	{
		this ((AContext[]) null, p_parameters, p_microtraceData);
	}

	public IpmInvalidRecordWordDescriptor (AContext[]p_contexts)
	{
		this (p_contexts, (Object[]) null, (byte[]) null);
	}

	public IpmInvalidRecordWordDescriptor (AContext[]p_contexts, byte[]p_microtraceData)
	{
		this (p_contexts, (Object[]) null, p_microtraceData);
	}

	public IpmInvalidRecordWordDescriptor (byte[]p_microtraceData)
	{
		this ((AContext[]) null, (Object[]) null, p_microtraceData);
	}

}
