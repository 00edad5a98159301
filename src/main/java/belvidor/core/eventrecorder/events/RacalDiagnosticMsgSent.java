/*
 * Builds one fixed kind of event record on AEventRecord, with the support interface named by the
 * caller. Every constructor takes the interface first and forwards to the four-argument one. That
 * one adds the constant event ID, a support ID derived from that ID, and the Informational,
 * OperationalIssue and LegacyEventLogEvent categories. It also adds a two-entry parameter-source
 * array, and the caller's contexts, details and raw data pass through with null for any an
 * overload omits.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class RacalDiagnosticMsgSent extends AEventRecord
{
	/**
	 * Two entries, both Integer 0, held in one static array that every instance passes to the
	 * superclass.
	 */
	private static final Object[] PARAM_SOURCES = new Object[]
	{
		new Integer(0),
		new Integer(0)
	};

	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;

	public static final int EVENT_ID = 0x400003F5;
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	public RacalDiagnosticMsgSent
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

	public RacalDiagnosticMsgSent
	(
		String p_supportInterface,
		AContext[] p_contexts,
		Object[] p_details
	)
	{
		this(p_supportInterface, p_contexts, p_details, null);
	}

	/**
	 * A null second argument fits this, the AContext[] and the byte[] overloads; the last two tie,
	 * so the call will not compile unless the null is cast.
	 */
	public RacalDiagnosticMsgSent
	( 
		String p_supportInterface, 
		Object[] p_details 
	)
	{
		this(p_supportInterface, null, p_details, null);
	}

	public RacalDiagnosticMsgSent
	( 
		String p_supportInterface, 
		Object[] p_details, 
		byte[] p_dataStream 
	) 
	{
		this(p_supportInterface, null, p_details, p_dataStream);
	}

	public RacalDiagnosticMsgSent
	( 
		String p_supportInterface, 
		AContext[] p_contexts 
	) 
	{
		this(p_supportInterface, p_contexts, null, null);
	}

	public RacalDiagnosticMsgSent
	(
		String p_supportInterface,
		AContext[] p_contexts,
		byte[] p_dataStream
	)
	{
		this(p_supportInterface, p_contexts, null, p_dataStream);
	}

	public RacalDiagnosticMsgSent
	( 
		String p_supportInterface,
		byte[] p_dataStream 
	)
	{
		this(p_supportInterface, null, null, p_dataStream);
	}
}
