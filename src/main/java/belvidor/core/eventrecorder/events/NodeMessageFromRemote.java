/*
 * Declares an informational event record type with the MessageUnpacked category and a
 * three-placeholder title. All constructors reach the three-argument one, passing null for omitted
 * arguments and adding fixed ids, categories, parameter sources and closes arrays. Static
 * initialization loads three context classes by name, caching each in its own field. The parameter
 * sources list then ends with an Integer 0.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.MessageUnpacked;

public class NodeMessageFromRemote extends AEventRecord {

	private static final String SUPPORT_INTERFACE = "RealtimeSDK";
	// "&lt;%1&gt; Message from %2 [%3]"
	public static final int EVENT_ID = 0x40000000 + 538;
	/**
	 * EVENT_ID = 0x40000000 + 538 = 0x4000021A (1073742362). SUPPORT_ID follows from it through
	 * getLowWord.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	/**
	 * The three classes load left to right, in the same order as %1, %2 and %3 appear in the
	 * title. If EntityContext is missing, MessageContext is already cached, but
	 * NoClassDefFoundError still aborts initialization. Each cache field must stay free of an
	 * initializer, or it would be reset after this line.
	 */
	private static final Object PARAM_SOURCES[] = { (NodeMessageFromRemote.messageContextClass != null ? NodeMessageFromRemote.messageContextClass : (messageContextClass = classForName("belvidor.core.eventrecorder.contexts.MessageContext"))), (NodeMessageFromRemote.entityContextClass != null ? NodeMessageFromRemote.entityContextClass : (entityContextClass = classForName("belvidor.core.eventrecorder.contexts.EntityContext"))), (NodeMessageFromRemote.endpointContextClass != null ? NodeMessageFromRemote.endpointContextClass : (endpointContextClass = classForName("belvidor.core.eventrecorder.contexts.EndpointContext"))), new Integer(0) }; 

	private static final int CLOSES[] = null; 

	private static final int CLOSES_SUPPORT_IDS[] = null;

	public NodeMessageFromRemote() {
		this(null, null, null);
	}

	public NodeMessageFromRemote(AContext detailSources[], Object[] replacementDetails, byte[] rawData){
		// The category array is built fresh for every instance and holds two entries.
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[]{ Informational.getInstance(), MessageUnpacked.getInstance() }  , detailSources, replacementDetails, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, rawData);
	}

	public NodeMessageFromRemote(AContext detailSources[], Object[] replacementDetails) {
		this(detailSources, replacementDetails, null);
	}

	public NodeMessageFromRemote(Object[] replacementDetails) {
		this(null, replacementDetails, null);
	}

	public NodeMessageFromRemote(Object[] replacementDetails, byte[] rawData){
		this(null, replacementDetails, rawData);
	}

	public NodeMessageFromRemote(AContext detailSources[]) {
		this(detailSources, null, null);
	}

	public NodeMessageFromRemote(AContext detailSources[], byte[] rawData){
		this(detailSources, null, rawData);
	}

	public NodeMessageFromRemote(byte[] rawData){
		this(null, null, rawData);
	}

	/**
	 * The &lt; and &gt; entities are part of the stored text, and three placeholders follow them.
	 */
	public String getTitle(){
		return "&lt;%1&gt; Message from %2 [%3]";
	}
 
	private static Class messageContextClass; 

	private static Class entityContextClass; 

	private static Class endpointContextClass; 

	/**
	 * This helper serves all three lookups. Each failure carries the ClassNotFoundException
	 * message inside a NoClassDefFoundError.
	 */
	private static Class classForName(String name){
		try {
			return Class.forName(name);
		}catch(ClassNotFoundException e){
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
