/*
 * Defines an event record under the "IPM Incoming File" support interface, tagged Informational
 * and OperationalIssue. It shares its structure with the completion event, differing in its id.
 * Overloads missing an argument pass null in its place and delegate to the three-argument
 * constructor. That constructor feeds AEventRecord the fixed id, support id, categories and
 * parameter sources.
 */
package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class IpmFileProcessingStarted extends AEventRecord
{
	private static final int EID = 1073751902;
	/**
	 * Computed from EID by AEventRecord.getLowWord during class initialisation, rather than
	 * hard-coded.
	 */
	private static final int SID = AEventRecord.getLowWord (EID);
	/**
	 * The sources 0 and 1 pass unchanged to the base constructor.
	 */
	private static final Object[] PARAM_SOURCES =  { 0, 1 };
	/**
	 * Both stay null and reach the base class as null.
	 */
	private static final int[] CLOSES =  null;
	private static final int[] CLOSES_SUPPORT_IDS =  null;

	/**
	 * Exposed so other code can identify this event by id without an instance.
	 */
	public static final int EVENT_ID = EID;
	public static final int SUPPORT_ID = SID;
	private static final String SUPPORT_INTERFACE = "IPM Incoming File";

	public IpmFileProcessingStarted ()
	{
		this ((AContext[]) null, (Object[]) null, (byte[]) null);
	}

	public IpmFileProcessingStarted (Object[]p_parameters)
	{
		this ((AContext[]) null, p_parameters, (byte[]) null);
	}

	public IpmFileProcessingStarted (AContext[]p_contexts, Object[]p_parameters, byte[]p_microtraceData)
	{
		// Each call builds its own category array, Informational first and OperationalIssue
		// second. Nulls from the shorter overloads are passed on as they are.
		super (EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { Informational.getInstance(), OperationalIssue.getInstance() }, p_contexts, p_parameters, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, p_microtraceData);
	}

	public IpmFileProcessingStarted (AContext[]p_contexts, Object[]p_parameters)
	{
		this (p_contexts, p_parameters, (byte[]) null);
	}

	public IpmFileProcessingStarted (Object[]p_parameters, byte[]p_microtraceData)
	{
		this ((AContext[]) null, p_parameters, p_microtraceData);
	}

	public IpmFileProcessingStarted (AContext[]p_contexts)
	{
		this (p_contexts, (Object[]) null, (byte[]) null);
	}

	public IpmFileProcessingStarted (AContext[]p_contexts, byte[]p_microtraceData)
	{
		this (p_contexts, (Object[]) null, p_microtraceData);
	}

	public IpmFileProcessingStarted (byte[]p_microtraceData)
	{
		this ((AContext[]) null, (Object[]) null, p_microtraceData);
	}

}
