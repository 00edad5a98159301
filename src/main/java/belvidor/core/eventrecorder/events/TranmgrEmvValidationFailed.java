/*
 * Defines a RealtimeSDK event record in the Warning and LegacyEventLogEvent categories, built from
 * optional contexts, parameters and binary data. The overloaded constructors default whatever is
 * absent to null and delegate to the three-argument one. That one passes everything with the fixed
 * id, interface name, categories and parameter sources to AEventRecord.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;

public class TranmgrEmvValidationFailed extends AEventRecord
{
	public TranmgrEmvValidationFailed()
	{
		this (null, null, (byte[])null);
	}

	public TranmgrEmvValidationFailed (Object[] parameters)
	{
		this (null, parameters, (byte[])null);
	}

	public TranmgrEmvValidationFailed (Object[] parameters, byte[] binaryData)
	{
		this (null, parameters, binaryData);
	}

	public TranmgrEmvValidationFailed (AContext contexts[])
	{
		this (contexts, null, (byte[])null);
	}

	public TranmgrEmvValidationFailed (AContext contexts[], byte[] binaryData)
	{
		this (contexts, null, binaryData);
	}

	public TranmgrEmvValidationFailed (AContext contexts[], Object[] parameters)
	{
		this (contexts, parameters, (byte[])null);
	}

	public TranmgrEmvValidationFailed (AContext contexts[], Object[] parameters, byte[] binaryData)
	{
		super (EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
			new ACategory[] { Warning.getInstance(), LegacyEventLogEvent.getInstance() },
			contexts, parameters, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, binaryData);
	}

	public TranmgrEmvValidationFailed (byte[] binaryData)
	{
		this (null, null, binaryData);
	}

	/**
	 * Holds only the Integer entries 0 and 1 and no context class. Initializing this class
	 * therefore does no by-name class loading and cannot fail that way.
	 */
	private static final Object[] PARAM_SOURCES =
		{
			new Integer(0),
			new Integer(1),
		};
			
	private static final int CLOSES[] = null;
	private static final int CLOSES_SUPPORT_IDS[] = null;

	private static final String SUPPORT_INTERFACE = "RealtimeSDK";
	public static final int EVENT_ID = 0x80000583;
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

}
