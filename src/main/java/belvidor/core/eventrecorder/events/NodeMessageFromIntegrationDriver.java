/*
 * Declares an informational event record type whose title has one placeholder, with the
 * MessageProcessing category. Each overload supplies null for its absent arguments and ends in the
 * three-argument constructor, which passes the constants and the caller's data to AEventRecord.
 * The parameter source list holds a message context class, loaded by name during static
 * initialization and cached, followed by an Integer 0.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.MessageProcessing;

public class NodeMessageFromIntegrationDriver extends AEventRecord {

	private static final String SUPPORT_INTERFACE = "RealtimeSDK";
	// "&lt;%1&gt; Message from Integration Driver"
	public static final int EVENT_ID = 0x40000000 + 562;
	/**
	 * 0x40000000 + 562 = 0x40000232 (1073742386). SUPPORT_ID is derived from it through getLowWord
	 * when the class initializes.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	/**
	 * The context class comes first, then the Integer 0. Because the cache field is declared later
	 * without an initializer, the lookup runs once and its result stays. A missing class aborts
	 * initialization with NoClassDefFoundError.
	 */
	private static final Object PARAM_SOURCES[] = { (NodeMessageFromIntegrationDriver.messageContextClass != null ? NodeMessageFromIntegrationDriver.messageContextClass : (messageContextClass = classForName("belvidor.core.eventrecorder.contexts.MessageContext"))), new Integer(0) }; 

	private static final int CLOSES[] = null; 

	private static final int CLOSES_SUPPORT_IDS[] = null;

	public NodeMessageFromIntegrationDriver() {
		this(null, null, null);
	}

	public NodeMessageFromIntegrationDriver(AContext detailSources[], Object[] replacementDetails, byte[] rawData){
		// A fresh two-element category array is built for each instance.
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[]{ Informational.getInstance(), MessageProcessing.getInstance() }  , detailSources, replacementDetails, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, rawData);
	}

	public NodeMessageFromIntegrationDriver(AContext detailSources[], Object[] replacementDetails) {
		this(detailSources, replacementDetails, null);
	}

	public NodeMessageFromIntegrationDriver(Object[] replacementDetails) {
		this(null, replacementDetails, null);
	}

	/**
	 * Despite the similar shape, an AContext[] first argument selects the (AContext[], byte[])
	 * overload, not this one.
	 */
	public NodeMessageFromIntegrationDriver(Object[] replacementDetails, byte[] rawData){
		this(null, replacementDetails, rawData);
	}

	public NodeMessageFromIntegrationDriver(AContext detailSources[]) {
		this(detailSources, null, null);
	}

	public NodeMessageFromIntegrationDriver(AContext detailSources[], byte[] rawData){
		this(detailSources, null, rawData);
	}

	public NodeMessageFromIntegrationDriver(byte[] rawData){
		this(null, null, rawData);
	}

	/**
	 * The angle brackets are stored as the entities &lt; and &gt;, so keep this text identical to
	 * the comment above EVENT_ID.
	 */
	public String getTitle(){
		return "&lt;%1&gt; Message from Integration Driver";
	}
 
	private static Class messageContextClass; 

	/**
	 * The checked exception has to become an Error here, because it is raised from inside a static
	 * field initializer.
	 */
	private static Class classForName(String name){
		try {
			return Class.forName(name);
		}catch(ClassNotFoundException e){
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
