/*
 * Declares an event record type tagged with the Error, ConfigurationError and LegacyEventLogEvent
 * categories and no title of its own. The constructor overloads all narrow to the three-argument
 * form, which supplies null for anything omitted and passes the caller's data with fixed constants
 * to AEventRecord. The parameter source list holds one application context class, looked up by
 * name during static initialization and cached in a static field.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

public class NodeInterchangeNoneConfigured extends AEventRecord {

	private static final String SUPPORT_INTERFACE = "RealtimeSDK";
	/**
	 * -0x40000000 + 522 gives 0xC000020A, which is -1073741302.
	 */
	public static final int EVENT_ID = -0x40000000 + 522;
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	/**
	 * The qualified read of the cache field sees null here, since the field is declared later and
	 * has no initializer. The assignment therefore always performs the lookup once, and the result
	 * stays stored.
	 */
	private static final Object PARAM_SOURCES[] = { (NodeInterchangeNoneConfigured.applicationContextClass != null ? NodeInterchangeNoneConfigured.applicationContextClass : (applicationContextClass = classForName("belvidor.core.eventrecorder.contexts.ApplicationContext"))) }; 

	private static final int CLOSES[] = null; 

	private static final int CLOSES_SUPPORT_IDS[] = null;

	public NodeInterchangeNoneConfigured() {
		this(null, null, null);
	}

	public NodeInterchangeNoneConfigured(AContext detailSources[], Object[] replacementDetails, byte[] rawData){
		// The categories are fetched through getInstance each time a record is built.
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[]{ belvidor.core.eventrecorder.categories.Error.getInstance(), ConfigurationError.getInstance(), LegacyEventLogEvent.getInstance() }  , detailSources, replacementDetails, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, rawData);
	}

	public NodeInterchangeNoneConfigured(AContext detailSources[], Object[] replacementDetails) {
		this(detailSources, replacementDetails, null);
	}

	public NodeInterchangeNoneConfigured(Object[] replacementDetails) {
		this(null, replacementDetails, null);
	}

	public NodeInterchangeNoneConfigured(Object[] replacementDetails, byte[] rawData){
		this(null, replacementDetails, rawData);
	}

	public NodeInterchangeNoneConfigured(AContext detailSources[]) {
		this(detailSources, null, null);
	}

	public NodeInterchangeNoneConfigured(AContext detailSources[], byte[] rawData){
		this(detailSources, null, rawData);
	}

	public NodeInterchangeNoneConfigured(byte[] rawData){
		this(null, null, rawData);
	}
 
	private static Class applicationContextClass; 

	/**
	 * This helper is shared only by the field initializer above. It converts the checked
	 * ClassNotFoundException into NoClassDefFoundError, keeping the original message.
	 */
	private static Class classForName(String name){
		try {
			return Class.forName(name);
		}catch(ClassNotFoundException e){
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
