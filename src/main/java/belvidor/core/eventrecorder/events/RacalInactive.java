/*
 * Builds one fixed kind of event record on AEventRecord, whose support interface comes from the
 * caller. All constructors take the interface first and forward to the four-argument one. That one
 * adds the constant event ID, a support ID derived from it, the Error, OperationalIssue and
 * LegacyEventLogEvent categories and a one-entry parameter-source array. The caller's contexts,
 * details and raw data go along, with null for any an overload omits.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class RacalInactive extends AEventRecord
{
	/**
	 * One static array with a single Integer 0, shared by all instances of the class.
	 */
	private static final Object[] PARAM_SOURCES = new Object[]
	{
		new Integer(0)
	};

	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;

	public static final int EVENT_ID = 0xC00003F3;
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	public RacalInactive
	(
		String p_supportInterface,
		AContext[] p_contexts,
		Object[] p_details,
		byte[] p_dataStream
	)
	{
		// Error is qualified in full so it does not resolve to java.lang.Error; a new category
		// array is made for each instance.
		super
		( 
			EVENT_ID, 
			p_supportInterface, 
			SUPPORT_ID, 
			new ACategory[]
			{ 
				belvidor.core.eventrecorder.categories.Error.getInstance(),
				OperationalIssue.getInstance(),
				LegacyEventLogEvent.getInstance()
			}, 
			p_contexts, 
			p_details, 
			PARAM_SOURCES, 
			CLOSES, 
			CLOSES_SUPPORT_IDS, 
			p_dataStream 
		);
	}

	public RacalInactive
	(
		String p_supportInterface,
		AContext[] p_contexts,
		Object[] p_details
	)
	{
		this(p_supportInterface, p_contexts, p_details, null);
	}

	public RacalInactive
	( 
		String p_supportInterface, 
		Object[] p_details 
	)
	{
		this(p_supportInterface, null, p_details, null);
	}

	public RacalInactive
	( 
		String p_supportInterface, 
		Object[] p_details, 
		byte[] p_dataStream 
	) 
	{
		this(p_supportInterface, null, p_details, p_dataStream);
	}

	public RacalInactive
	( 
		String p_supportInterface, 
		AContext[] p_contexts 
	) 
	{
		this(p_supportInterface, p_contexts, null, null);
	}

	public RacalInactive
	(
		String p_supportInterface,
		AContext[] p_contexts,
		byte[] p_dataStream
	)
	{
		this(p_supportInterface, p_contexts, null, p_dataStream);
	}

	public RacalInactive
	( 
		String p_supportInterface,
		byte[] p_dataStream 
	)
	{
		this(p_supportInterface, null, null, p_dataStream);
	}
}
