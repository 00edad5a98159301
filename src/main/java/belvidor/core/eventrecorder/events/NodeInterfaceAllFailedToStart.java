/*
 * Declares an event record type with the Error, ConfigurationError and LegacyEventLogEvent
 * categories and the inherited title. All constructors reach the three-argument one, substituting
 * null for absent arguments. Unlike its siblings, it loads no class by name, because its only
 * parameter source is a plain Integer.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

public class NodeInterfaceAllFailedToStart extends AEventRecord {

	private static final String SUPPORT_INTERFACE = "RealtimeSDK";
	/**
	 * The value -0x40000000 + 508 equals 0xC00001FC, or -1073741316.
	 */
	public static final int EVENT_ID = -0x40000000 + 508;
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	/**
	 * A single Integer 0 stands in this list in place of a context class, so no reflective loading
	 * or classForName helper is needed here.
	 */
	private static final Object PARAM_SOURCES[] = { new Integer(0) }; 

	private static final int CLOSES[] = null; 

	private static final int CLOSES_SUPPORT_IDS[] = null;

	public NodeInterfaceAllFailedToStart() {
		this(null, null, null);
	}

	public NodeInterfaceAllFailedToStart(AContext detailSources[], Object[] replacementDetails, byte[] rawData){
		// Both closes arrays are null and are passed together in matching positions.
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[]{ belvidor.core.eventrecorder.categories.Error.getInstance(), ConfigurationError.getInstance(), LegacyEventLogEvent.getInstance() }  , detailSources, replacementDetails, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, rawData);
	}

	public NodeInterfaceAllFailedToStart(AContext detailSources[], Object[] replacementDetails) {
		this(detailSources, replacementDetails, null);
	}

	public NodeInterfaceAllFailedToStart(Object[] replacementDetails) {
		this(null, replacementDetails, null);
	}

	public NodeInterfaceAllFailedToStart(Object[] replacementDetails, byte[] rawData){
		this(null, replacementDetails, rawData);
	}

	public NodeInterfaceAllFailedToStart(AContext detailSources[]) {
		this(detailSources, null, null);
	}

	public NodeInterfaceAllFailedToStart(AContext detailSources[], byte[] rawData){
		this(detailSources, null, rawData);
	}

	public NodeInterfaceAllFailedToStart(byte[] rawData){
		// With raw data alone, the detail sources and replacement details reach AEventRecord as
		// null.
		this(null, null, rawData);
	}
 
}
