/*
 * Defines an event record filed under "IPM Incoming File". Unlike the neighbouring error events,
 * it is classed as Warning plus OperationalIssue. Every overload except the three-argument
 * constructor passes null for what it omits and delegates. The three-argument constructor alone
 * calls AEventRecord with the static id, support id, categories and parameter sources.
 */
package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

public class IpmFileMessageCountsMissing extends AEventRecord
{
	private static final int EID = -2147473566;
	/**
	 * SUPPORT_ID comes from EID through AEventRecord.getLowWord. It is evaluated once when the
	 * class initialises.
	 */
	private static final int SID = AEventRecord.getLowWord (EID);
	/**
	 * One entry, 0, handed unchanged to the base constructor.
	 */
	private static final Object[] PARAM_SOURCES =  { 0 };
	/**
	 * Left null, so the base constructor gets null for both.
	 */
	private static final int[] CLOSES =  null;
	private static final int[] CLOSES_SUPPORT_IDS =  null;

	/**
	 * Public constants let other code test for this event's ids directly.
	 */
	public static final int EVENT_ID = EID;
	public static final int SUPPORT_ID = SID;
	private static final String SUPPORT_INTERFACE = "IPM Incoming File";

	public IpmFileMessageCountsMissing ()
	{
		this ((AContext[]) null, (Object[]) null, (byte[]) null);
	}

	public IpmFileMessageCountsMissing (Object[]p_parameters)
	{
		this ((AContext[]) null, p_parameters, (byte[]) null);
	}

	public IpmFileMessageCountsMissing (AContext[]p_contexts, Object[]p_parameters, byte[]p_microtraceData)
	{
		// Warning is imported, so it needs no qualification here, unlike Error in the sibling
		// classes. A new two-element category array is created per instance.
		super (EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { Warning.getInstance(), OperationalIssue.getInstance() }, p_contexts, p_parameters, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, p_microtraceData);
	}

	public IpmFileMessageCountsMissing (AContext[]p_contexts, Object[]p_parameters)
	{
		this (p_contexts, p_parameters, (byte[]) null);
	}

	public IpmFileMessageCountsMissing (Object[]p_parameters, byte[]p_microtraceData)
	{
		this ((AContext[]) null, p_parameters, p_microtraceData);
	}

	public IpmFileMessageCountsMissing (AContext[]p_contexts)
	{
		this (p_contexts, (Object[]) null, (byte[]) null);
	}

	public IpmFileMessageCountsMissing (AContext[]p_contexts, byte[]p_microtraceData)
	{
		this (p_contexts, (Object[]) null, p_microtraceData);
	}

	public IpmFileMessageCountsMissing (byte[]p_microtraceData)
	{
		this ((AContext[]) null, (Object[]) null, p_microtraceData);
	}

}
