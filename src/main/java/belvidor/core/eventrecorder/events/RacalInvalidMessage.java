/*
 * Builds one fixed kind of event record on AEventRecord, with the support interface supplied by
 * the caller. Each constructor takes the interface first and forwards to the four-argument one.
 * That one adds the constant event ID, a support ID derived from it and the Warning,
 * ConfigurationError and LegacyEventLogEvent categories, with null parameter sources and close
 * lists. The caller's contexts, details and raw data go through, and null fills in for any an
 * overload omits.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;

public class RacalInvalidMessage extends AEventRecord
{
	/**
	 * Null, so no parameter sources reach the superclass for this event, in the same way as both
	 * close lists below.
	 */
	private static final Object[] PARAM_SOURCES = null;

	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;

	public static final int EVENT_ID = 0x800003EB;
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	public RacalInvalidMessage
	(
		String p_supportInterface,
		AContext[] p_contexts,
		Object[] p_details,
		byte[] p_dataStream
	)
	{
		// The only superclass call; changes to categories or fixed arguments made here apply to
		// every overload, since all of them end here.
		super
		( 
			EVENT_ID, 
			p_supportInterface, 
			SUPPORT_ID, 
			new ACategory[]
			{ 
				Warning.getInstance(),
				ConfigurationError.getInstance(),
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

	public RacalInvalidMessage
	(
		String p_supportInterface,
		AContext[] p_contexts,
		Object[] p_details
	)
	{
		this(p_supportInterface, p_contexts, p_details, null);
	}

	public RacalInvalidMessage
	( 
		String p_supportInterface, 
		Object[] p_details 
	)
	{
		this(p_supportInterface, null, p_details, null);
	}

	public RacalInvalidMessage
	( 
		String p_supportInterface, 
		Object[] p_details, 
		byte[] p_dataStream 
	) 
	{
		this(p_supportInterface, null, p_details, p_dataStream);
	}

	public RacalInvalidMessage
	( 
		String p_supportInterface, 
		AContext[] p_contexts 
	) 
	{
		this(p_supportInterface, p_contexts, null, null);
	}

	public RacalInvalidMessage
	(
		String p_supportInterface,
		AContext[] p_contexts,
		byte[] p_dataStream
	)
	{
		this(p_supportInterface, p_contexts, null, p_dataStream);
	}

	public RacalInvalidMessage
	( 
		String p_supportInterface,
		byte[] p_dataStream 
	)
	{
		this(p_supportInterface, null, null, p_dataStream);
	}
}
