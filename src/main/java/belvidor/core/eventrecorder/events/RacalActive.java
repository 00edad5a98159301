/*
 * Builds one fixed kind of event record on AEventRecord, where the caller chooses the support
 * interface. Each constructor takes that interface first and forwards to the four-argument one.
 * That one adds the constant event ID, a support ID derived from it, the Informational,
 * OperationalIssue and LegacyEventLogEvent categories and a one-entry parameter-source array. The
 * caller's contexts, details and raw data go along, with null for any an overload omits, and no
 * constructor works without an interface argument.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class RacalActive extends AEventRecord
{
	/**
	 * One static array, shared by every instance and handed to each super call; its single entry
	 * is Integer 0.
	 */
	private static final Object[] PARAM_SOURCES = new Object[]
	{
		new Integer(0)
	};

	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;

	public static final int EVENT_ID = 0x400003F2;
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	public RacalActive
	(
		String p_supportInterface,
		AContext[] p_contexts,
		Object[] p_details,
		byte[] p_dataStream
	)
	{
		super
		( 
			EVENT_ID, 
			p_supportInterface, 
			SUPPORT_ID, 
			new ACategory[]
			{ 
				Informational.getInstance(),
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

	public RacalActive
	(
		String p_supportInterface,
		AContext[] p_contexts,
		Object[] p_details
	)
	{
		this(p_supportInterface, p_contexts, p_details, null);
	}

	public RacalActive
	( 
		String p_supportInterface, 
		Object[] p_details 
	)
	{
		this(p_supportInterface, null, p_details, null);
	}

	public RacalActive
	( 
		String p_supportInterface, 
		Object[] p_details, 
		byte[] p_dataStream 
	) 
	{
		this(p_supportInterface, null, p_details, p_dataStream);
	}

	public RacalActive
	( 
		String p_supportInterface, 
		AContext[] p_contexts 
	) 
	{
		this(p_supportInterface, p_contexts, null, null);
	}

	public RacalActive
	(
		String p_supportInterface,
		AContext[] p_contexts,
		byte[] p_dataStream
	)
	{
		this(p_supportInterface, p_contexts, null, p_dataStream);
	}

	public RacalActive
	( 
		String p_supportInterface,
		byte[] p_dataStream 
	)
	{
		// With neither contexts nor details, only the raw data and the interface come from the
		// caller.
		this(p_supportInterface, null, null, p_dataStream);
	}
}
