/*
 * Defines an event record for the "IPM MPE Component" support interface with the Error and
 * OperationalIssue categories. Each shorter overload fills its omitted contexts, parameters or
 * microtrace bytes with null and delegates to the three-argument constructor. That constructor
 * makes the single super call, passing the static id, support id, categories and two parameter
 * sources.
 */
package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class IpmLoaderInvalidParameter extends AEventRecord
{
	private static final int EID = -1073731755;
	/**
	 * Obtained from EID via AEventRecord.getLowWord, evaluated once per class load.
	 */
	private static final int SID = AEventRecord.getLowWord (EID);
	/**
	 * Holds two sources, 0 and 1, forwarded unchanged beside the caller's parameters.
	 */
	private static final Object[] PARAM_SOURCES =  { 0, 1 };
	/**
	 * Both are null, so nothing is supplied for them.
	 */
	private static final int[] CLOSES =  null;
	private static final int[] CLOSES_SUPPORT_IDS =  null;

	/**
	 * Public ids let callers identify the event without an instance.
	 */
	public static final int EVENT_ID = EID;
	public static final int SUPPORT_ID = SID;
	private static final String SUPPORT_INTERFACE = "IPM MPE Component";

	public IpmLoaderInvalidParameter ()
	{
		this ((AContext[]) null, (Object[]) null, (byte[]) null);
	}

	public IpmLoaderInvalidParameter (Object[]p_parameters)
	{
		this ((AContext[]) null, p_parameters, (byte[]) null);
	}

	public IpmLoaderInvalidParameter (AContext[]p_contexts, Object[]p_parameters, byte[]p_microtraceData)
	{
		// Error is written with its package so it does not bind to java.lang.Error. A new category
		// array is built for every record.
		super (EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(), OperationalIssue.getInstance() }, p_contexts, p_parameters, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, p_microtraceData);
	}

	public IpmLoaderInvalidParameter (AContext[]p_contexts, Object[]p_parameters)
	{
		this (p_contexts, p_parameters, (byte[]) null);
	}

	public IpmLoaderInvalidParameter (Object[]p_parameters, byte[]p_microtraceData)
	{
		this ((AContext[]) null, p_parameters, p_microtraceData);
	}

	public IpmLoaderInvalidParameter (AContext[]p_contexts)
	{
		this (p_contexts, (Object[]) null, (byte[]) null);
	}

	public IpmLoaderInvalidParameter (AContext[]p_contexts, byte[]p_microtraceData)
	{
		this (p_contexts, (Object[]) null, p_microtraceData);
	}

	public IpmLoaderInvalidParameter (byte[]p_microtraceData)
	{
		this ((AContext[]) null, (Object[]) null, p_microtraceData);
	}

}
