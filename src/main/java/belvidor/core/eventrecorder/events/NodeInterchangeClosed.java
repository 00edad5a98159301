/*
 * Declares one event record type, whose title reads "Closing interchange %1.", by handing fixed
 * constants to AEventRecord. Each convenience constructor fills its missing arguments with null
 * and delegates to the three-argument constructor. That constructor passes the ids, three category
 * instances and the caller's arguments up, along with the parameter sources and both closes
 * arrays. The single parameter source is a context class that is loaded by name while the class
 * initializes.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.CommandReceived;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class NodeInterchangeClosed extends AEventRecord {

	private static final String SUPPORT_INTERFACE = "RealtimeSDK";
	// "Closing interchange %1."
	public static final int EVENT_ID = 0x40000000 + 542;
	/**
	 * EVENT_ID is 0x40000000 + 542 = 0x4000021E (1073742366). SUPPORT_ID is whatever getLowWord
	 * derives from that value, computed once during static initialization.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	/**
	 * The cache field further down has no initializer, so the Class stored here keeps its value.
	 * Writing "= null" on that field would clear it again after this line runs, because static
	 * initializers run in text order.
	 */
	private static final Object PARAM_SOURCES[] = { (NodeInterchangeClosed.interchangeContextClass != null ? NodeInterchangeClosed.interchangeContextClass : (interchangeContextClass = classForName("belvidor.core.eventrecorder.contexts.InterchangeContext"))) }; 

	private static final int CLOSES[] = null; 

	private static final int CLOSES_SUPPORT_IDS[] = null;

	public NodeInterchangeClosed() {
		this(null, null, null);
	}

	public NodeInterchangeClosed(AContext detailSources[], Object[] replacementDetails, byte[] rawData){
		// The category array is created anew for each instance, so no two records share the same
		// array object.
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[]{ Informational.getInstance(), CommandReceived.getInstance(), OperationalIssue.getInstance() }  , detailSources, replacementDetails, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, rawData);
	}

	public NodeInterchangeClosed(AContext detailSources[], Object[] replacementDetails) {
		this(detailSources, replacementDetails, null);
	}

	/**
	 * An AContext[] argument selects the detailSources overload instead of this one, because it is
	 * the more specific match.
	 */
	public NodeInterchangeClosed(Object[] replacementDetails) {
		this(null, replacementDetails, null);
	}

	public NodeInterchangeClosed(Object[] replacementDetails, byte[] rawData){
		this(null, replacementDetails, rawData);
	}

	public NodeInterchangeClosed(AContext detailSources[]) {
		this(detailSources, null, null);
	}

	public NodeInterchangeClosed(AContext detailSources[], byte[] rawData){
		this(detailSources, null, rawData);
	}

	public NodeInterchangeClosed(byte[] rawData){
		this(null, null, rawData);
	}

	public String getTitle(){
		return "Closing interchange %1.";
	}
 
	private static Class interchangeContextClass; 

	private static Class classForName(String name){
		try {
			return Class.forName(name);
		}catch(ClassNotFoundException e){
			// Static field initializers cannot throw checked exceptions, so the
			// ClassNotFoundException is rethrown as an Error. That Error stops class
			// initialization.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
