/*
 * Declares an informational event record type with the MessageUnpacked category and a
 * two-placeholder title. Constructor overloads default their missing arguments to null and
 * delegate to the three-argument constructor, which hands everything to AEventRecord with the
 * fixed constants. While the class initializes, a message context and an endpoint context class
 * are loaded by name and cached. These two classes, followed by an Integer 0, make up the
 * parameter sources.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.MessageUnpacked;

public class NodeMessageFromTranmgr extends AEventRecord {

	private static final String SUPPORT_INTERFACE = "RealtimeSDK";
	// "&lt;%1&gt; Message from Transaction Manager [%2]"
	public static final int EVENT_ID = 0x40000000 + 540;
	/**
	 * EVENT_ID = 0x40000000 + 540 = 0x4000021C (1073742364). SUPPORT_ID is computed from it once,
	 * via getLowWord.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	/**
	 * MessageContext loads before EndpointContext, matching the order of %1 and %2 in the title.
	 * Either lookup failing aborts class initialization. Neither cache field has an initializer,
	 * so the stored classes are not overwritten later.
	 */
	private static final Object PARAM_SOURCES[] = { (NodeMessageFromTranmgr.messageContextClass != null ? NodeMessageFromTranmgr.messageContextClass : (messageContextClass = classForName("belvidor.core.eventrecorder.contexts.MessageContext"))), (NodeMessageFromTranmgr.endpointContextClass != null ? NodeMessageFromTranmgr.endpointContextClass : (endpointContextClass = classForName("belvidor.core.eventrecorder.contexts.EndpointContext"))), new Integer(0) }; 

	private static final int CLOSES[] = null; 

	private static final int CLOSES_SUPPORT_IDS[] = null;

	public NodeMessageFromTranmgr() {
		this(null, null, null);
	}

	public NodeMessageFromTranmgr(AContext detailSources[], Object[] replacementDetails, byte[] rawData){
		// Both categories are fetched through getInstance on every construction.
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[]{ Informational.getInstance(), MessageUnpacked.getInstance() }  , detailSources, replacementDetails, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, rawData);
	}

	public NodeMessageFromTranmgr(AContext detailSources[], Object[] replacementDetails) {
		this(detailSources, replacementDetails, null);
	}

	public NodeMessageFromTranmgr(Object[] replacementDetails) {
		this(null, replacementDetails, null);
	}

	public NodeMessageFromTranmgr(Object[] replacementDetails, byte[] rawData){
		this(null, replacementDetails, rawData);
	}

	public NodeMessageFromTranmgr(AContext detailSources[]) {
		this(detailSources, null, null);
	}

	public NodeMessageFromTranmgr(AContext detailSources[], byte[] rawData){
		this(detailSources, null, rawData);
	}

	/**
	 * Raw data alone leaves detail sources and replacement details null. A null literal passed
	 * here needs a (byte[]) cast to avoid an ambiguous call.
	 */
	public NodeMessageFromTranmgr(byte[] rawData){
		this(null, null, rawData);
	}

	public String getTitle(){
		// The title text must stay identical to the comment above EVENT_ID, entities included.
		return "&lt;%1&gt; Message from Transaction Manager [%2]";
	}
 
	private static Class messageContextClass; 

	private static Class endpointContextClass; 

	private static Class classForName(String name){
		try {
			return Class.forName(name);
		}catch(ClassNotFoundException e){
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
