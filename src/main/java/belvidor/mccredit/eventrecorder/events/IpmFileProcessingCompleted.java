/*
 * Defines an informational event record for the "IPM Incoming File" support interface, categorised
 * as Informational and OperationalIssue. Each overload lacking contexts, parameters or microtrace
 * data substitutes null and chains to the three-argument constructor. That constructor passes
 * AEventRecord a fixed set of descriptors: the id, the derived support id, the categories and two
 * parameter sources.
 */
package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class IpmFileProcessingCompleted extends AEventRecord
{
	private static final int EID = 1073751903;
	/**
	 * Obtained from EID through AEventRecord.getLowWord, so it tracks any change to EID.
	 */
	private static final int SID = AEventRecord.getLowWord (EID);
	/**
	 * Two entries, 0 and 1, forwarded unchanged with the caller's parameters.
	 */
	private static final Object[] PARAM_SOURCES =  { 0, 1 };
	/**
	 * Null here, so the base constructor is given no values for them.
	 */
	private static final int[] CLOSES =  null;
	private static final int[] CLOSES_SUPPORT_IDS =  null;

	/**
	 * Public copies of the ids, usable without building a record.
	 */
	public static final int EVENT_ID = EID;
	public static final int SUPPORT_ID = SID;
	private static final String SUPPORT_INTERFACE = "IPM Incoming File";

	public IpmFileProcessingCompleted ()
	{
		this ((AContext[]) null, (Object[]) null, (byte[]) null);
	}

	public IpmFileProcessingCompleted (Object[]p_parameters)
	{
		this ((AContext[]) null, p_parameters, (byte[]) null);
	}

	public IpmFileProcessingCompleted (AContext[]p_contexts, Object[]p_parameters, byte[]p_microtraceData)
	{
		// Only this constructor calls super; the other seven reach it through this(...). The
		// category array is created fresh for each record.
		super (EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { Informational.getInstance(), OperationalIssue.getInstance() }, p_contexts, p_parameters, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, p_microtraceData);
	}

	public IpmFileProcessingCompleted (AContext[]p_contexts, Object[]p_parameters)
	{
		this (p_contexts, p_parameters, (byte[]) null);
	}

	public IpmFileProcessingCompleted (Object[]p_parameters, byte[]p_microtraceData)
	{
		this ((AContext[]) null, p_parameters, p_microtraceData);
	}

	public IpmFileProcessingCompleted (AContext[]p_contexts)
	{
		this (p_contexts, (Object[]) null, (byte[]) null);
	}

	public IpmFileProcessingCompleted (AContext[]p_contexts, byte[]p_microtraceData)
	{
		this (p_contexts, (Object[]) null, p_microtraceData);
	}

	public IpmFileProcessingCompleted (byte[]p_microtraceData)
	{
		this ((AContext[]) null, (Object[]) null, p_microtraceData);
	}

}
