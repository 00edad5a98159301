/*
 * Builds one fixed kind of event record on AEventRecord, whose support interface is given by the
 * caller. Every constructor takes the interface first and forwards to the four-argument one. That
 * one adds the constant event ID, a support ID derived from that ID, the Warning,
 * ConfigurationError and LegacyEventLogEvent categories and a one-entry parameter-source array.
 * The caller's contexts, details and raw data pass through, and null fills any slot an overload
 * leaves out.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;

public class RacalIncorrectUdpMessage extends AEventRecord
{
	private static final Object[] PARAM_SOURCES = new Object[]
	{
		new Integer(0)
	};

	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;

	public static final int EVENT_ID = 0x800003F1;
	/**
	 * Derived by AEventRecord.getLowWord during class initialisation; EVENT_ID is a compile-time
	 * constant, so it is set before this line runs.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	public RacalIncorrectUdpMessage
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

	public RacalIncorrectUdpMessage
	(
		String p_supportInterface,
		AContext[] p_contexts,
		Object[] p_details
	)
	{
		this(p_supportInterface, p_contexts, p_details, null);
	}

	public RacalIncorrectUdpMessage
	( 
		String p_supportInterface, 
		Object[] p_details 
	)
	{
		this(p_supportInterface, null, p_details, null);
	}

	public RacalIncorrectUdpMessage
	( 
		String p_supportInterface, 
		Object[] p_details, 
		byte[] p_dataStream 
	) 
	{
		this(p_supportInterface, null, p_details, p_dataStream);
	}

	public RacalIncorrectUdpMessage
	( 
		String p_supportInterface, 
		AContext[] p_contexts 
	) 
	{
		this(p_supportInterface, p_contexts, null, null);
	}

	/**
	 * A null first array argument with a byte array still resolves here over the details overload,
	 * since AContext[] is more specific than Object[]; both forward null details.
	 */
	public RacalIncorrectUdpMessage
	(
		String p_supportInterface,
		AContext[] p_contexts,
		byte[] p_dataStream
	)
	{
		this(p_supportInterface, p_contexts, null, p_dataStream);
	}

	public RacalIncorrectUdpMessage
	( 
		String p_supportInterface,
		byte[] p_dataStream 
	)
	{
		this(p_supportInterface, null, null, p_dataStream);
	}
}
