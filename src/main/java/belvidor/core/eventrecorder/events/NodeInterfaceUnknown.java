/*
 * Declares an event record type with the Error, ConfigurationError and LegacyEventLogEvent
 * categories and the inherited title. The shorter constructors delegate to the three-argument
 * constructor, using null for every argument not given. Parameter sources and both closes arrays
 * are null, so static initialization only computes the two ids.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

public class NodeInterfaceUnknown extends AEventRecord {

	private static final String SUPPORT_INTERFACE = "RealtimeSDK";
	/**
	 * -0x40000000 + 509 = 0xC00001FD, that is -1073741315.
	 */
	public static final int EVENT_ID = -0x40000000 + 509;
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	private static final Object PARAM_SOURCES[] = null; 

	private static final int CLOSES[] = null; 

	private static final int CLOSES_SUPPORT_IDS[] = null;

	public NodeInterfaceUnknown() {
		this(null, null, null);
	}

	public NodeInterfaceUnknown(AContext detailSources[], Object[] replacementDetails, byte[] rawData){
		// The three caller arguments go through unchanged, between the fixed constants, in the
		// order AEventRecord's constructor expects.
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[]{ belvidor.core.eventrecorder.categories.Error.getInstance(), ConfigurationError.getInstance(), LegacyEventLogEvent.getInstance() }  , detailSources, replacementDetails, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, rawData);
	}

	public NodeInterfaceUnknown(AContext detailSources[], Object[] replacementDetails) {
		this(detailSources, replacementDetails, null);
	}

	public NodeInterfaceUnknown(Object[] replacementDetails) {
		this(null, replacementDetails, null);
	}

	public NodeInterfaceUnknown(Object[] replacementDetails, byte[] rawData){
		this(null, replacementDetails, rawData);
	}

	public NodeInterfaceUnknown(AContext detailSources[]) {
		this(detailSources, null, null);
	}

	public NodeInterfaceUnknown(AContext detailSources[], byte[] rawData){
		this(detailSources, null, rawData);
	}

	public NodeInterfaceUnknown(byte[] rawData){
		this(null, null, rawData);
	}
 
}
