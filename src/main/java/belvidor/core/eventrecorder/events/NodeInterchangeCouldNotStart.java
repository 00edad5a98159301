/*
 * Declares an event record type that carries the Error and OperationalIssue categories and keeps
 * the inherited title. Every shorter constructor forwards null for each argument it omits to the
 * three-argument constructor. That constructor hands the fixed ids, categories, parameter sources
 * and closes arrays to AEventRecord. Its one parameter source is a context class loaded
 * reflectively during static initialization.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class NodeInterchangeCouldNotStart extends AEventRecord {

	private static final String SUPPORT_INTERFACE = "RealtimeSDK";
	/**
	 * As a two's-complement int, -0x40000000 + 503 is 0xC00001F7, which is -1073741321.
	 */
	public static final int EVENT_ID = -0x40000000 + 503;
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	/**
	 * If the class is missing, the NoClassDefFoundError escapes static initialization, and every
	 * later use of this class then fails.
	 */
	private static final Object PARAM_SOURCES[] = { (NodeInterchangeCouldNotStart.interchangeContextClass != null ? NodeInterchangeCouldNotStart.interchangeContextClass : (interchangeContextClass = classForName("belvidor.core.eventrecorder.contexts.InterchangeContext"))) }; 

	private static final int CLOSES[] = null; 

	private static final int CLOSES_SUPPORT_IDS[] = null;

	public NodeInterchangeCouldNotStart() {
		this(null, null, null);
	}

	public NodeInterchangeCouldNotStart(AContext detailSources[], Object[] replacementDetails, byte[] rawData){
		// Error here is the category class. The bare name Error would resolve to java.lang.Error,
		// because the category is not imported.
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[]{ belvidor.core.eventrecorder.categories.Error.getInstance(), OperationalIssue.getInstance() }  , detailSources, replacementDetails, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, rawData);
	}

	public NodeInterchangeCouldNotStart(AContext detailSources[], Object[] replacementDetails) {
		this(detailSources, replacementDetails, null);
	}

	public NodeInterchangeCouldNotStart(Object[] replacementDetails) {
		this(null, replacementDetails, null);
	}

	public NodeInterchangeCouldNotStart(Object[] replacementDetails, byte[] rawData){
		this(null, replacementDetails, rawData);
	}

	public NodeInterchangeCouldNotStart(AContext detailSources[]) {
		this(detailSources, null, null);
	}

	public NodeInterchangeCouldNotStart(AContext detailSources[], byte[] rawData){
		this(detailSources, null, rawData);
	}

	/**
	 * A call such as new NodeInterchangeCouldNotStart(null) does not compile, because the byte[]
	 * and AContext[] overloads tie. The null has to be cast.
	 */
	public NodeInterchangeCouldNotStart(byte[] rawData){
		this(null, null, rawData);
	}
 
	private static Class interchangeContextClass; 

	private static Class classForName(String name){
		try {
			return Class.forName(name);
		}catch(ClassNotFoundException e){
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
