/*
 * Declares an event record type with the Error, ConfigurationError and LegacyEventLogEvent
 * categories and no title override. Every overload routes to the three-argument constructor,
 * passing null for what it lacks. Its parameter sources are null, so this class does no reflective
 * loading.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

public class NodeInterfaceNotConfigured extends AEventRecord {

	private static final String SUPPORT_INTERFACE = "RealtimeSDK";
	/**
	 * Adding 507 to -0x40000000 yields 0xC00001FB, which is -1073741317.
	 */
	public static final int EVENT_ID = -0x40000000 + 507;
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	/**
	 * Null, rather than an empty array, is what AEventRecord receives for this record's parameter
	 * sources.
	 */
	private static final Object PARAM_SOURCES[] = null; 

	private static final int CLOSES[] = null; 

	private static final int CLOSES_SUPPORT_IDS[] = null;

	public NodeInterfaceNotConfigured() {
		this(null, null, null);
	}

	public NodeInterfaceNotConfigured(AContext detailSources[], Object[] replacementDetails, byte[] rawData){
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[]{ belvidor.core.eventrecorder.categories.Error.getInstance(), ConfigurationError.getInstance(), LegacyEventLogEvent.getInstance() }  , detailSources, replacementDetails, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, rawData);
	}

	public NodeInterfaceNotConfigured(AContext detailSources[], Object[] replacementDetails) {
		this(detailSources, replacementDetails, null);
	}

	/**
	 * With a bare null, this call ties with the byte[] and AContext[] overloads and fails to
	 * compile; a cast picks the intended one.
	 */
	public NodeInterfaceNotConfigured(Object[] replacementDetails) {
		this(null, replacementDetails, null);
	}

	public NodeInterfaceNotConfigured(Object[] replacementDetails, byte[] rawData){
		this(null, replacementDetails, rawData);
	}

	public NodeInterfaceNotConfigured(AContext detailSources[]) {
		this(detailSources, null, null);
	}

	public NodeInterfaceNotConfigured(AContext detailSources[], byte[] rawData){
		this(detailSources, null, rawData);
	}

	public NodeInterfaceNotConfigured(byte[] rawData){
		this(null, null, rawData);
	}
 
}
