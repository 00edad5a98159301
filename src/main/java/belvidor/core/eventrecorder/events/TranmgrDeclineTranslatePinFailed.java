/*
 * Defines an event-record type whose title names a PIN translation failure. The type reports
 * through the "Transaction Manager" interface with five categories and a static table of six
 * parameter sources. Five of those sources are context classes loaded by name at class
 * initialization, and the sixth is an index. Each public constructor supplies null for the inputs
 * it lacks and delegates to the three-argument constructor, the sole caller of the AEventRecord
 * constructor.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Declined;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.SoftwareError;
import belvidor.core.eventrecorder.categories.Warning;

public class TranmgrDeclineTranslatePinFailed extends AEventRecord {

    // parameter sources: context classes or indexes into the detail array
    private static final Object[] PARAM_SOURCES = new Object[] {
		TranmgrDeclineTranslatePinFailed.nodeContextClass != null ? TranmgrDeclineTranslatePinFailed.nodeContextClass : (nodeContextClass = loadClass("belvidor.core.eventrecorder.contexts.NodeContext")),
		TranmgrDeclineTranslatePinFailed.acquirerContextClass != null ? TranmgrDeclineTranslatePinFailed.acquirerContextClass : (acquirerContextClass = loadClass("belvidor.core.eventrecorder.contexts.AcquirerContext")),
		TranmgrDeclineTranslatePinFailed.cardAcceptorContextClass != null ? TranmgrDeclineTranslatePinFailed.cardAcceptorContextClass : (cardAcceptorContextClass = loadClass("belvidor.core.eventrecorder.contexts.CardAcceptorContext")),
		TranmgrDeclineTranslatePinFailed.terminalContextClass != null ? TranmgrDeclineTranslatePinFailed.terminalContextClass : (terminalContextClass = loadClass("belvidor.core.eventrecorder.contexts.TerminalContext")),
		TranmgrDeclineTranslatePinFailed.cardContextClass != null ? TranmgrDeclineTranslatePinFailed.cardContextClass : (cardContextClass = loadClass("belvidor.core.eventrecorder.contexts.CardContext")),
		new Integer(0)
	};
	
    /**
     * Null rather than empty, so the base constructor receives no close lists here.
     */
    private static final int CLOSES[] = null;
    private static final int CLOSES_SUPPORT_IDS[] = null;

	private static final String SUPPORT_INTERFACE =  "Transaction Manager";
	/**
	 * The top bit makes this int negative; its low 16 bits are 0x13AF, which is 5039.
	 */
	public static final int EVENT_ID = 0x800013AF;
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
	
    /**
     * The PARAM_SOURCES initializer runs before these fields in textual order and finds them null,
     * so loadClass supplies each class and the assignment stores it here. No initializer follows
     * to reset it; giving these fields "= null" would wipe them after the table is built.
     */
    private static Class nodeContextClass;
    private static Class acquirerContextClass;
    private static Class cardAcceptorContextClass;
    private static Class terminalContextClass;
    private static Class cardContextClass;
    
    public TranmgrDeclineTranslatePinFailed() {
        this(null, null, null);
    }    
    
    public TranmgrDeclineTranslatePinFailed(AContext[] contextCollectionIn, Object[] parametersIn, byte[] packedDataCollectionIn) {
        // Each instance gets its own category array, but the parameter table and close arrays are
        // the shared static ones.
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
        		new ACategory[] {Warning.getInstance(), Declined.getInstance(), SoftwareError.getInstance(),
        		OperationalIssue.getInstance(), LegacyEventLogEvent.getInstance()},
        		contextCollectionIn, parametersIn, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, packedDataCollectionIn);
    }
    
    /**
     * This and the following overloads differ only in which inputs they accept, and pass null for
     * the rest.
     */
    public TranmgrDeclineTranslatePinFailed(AContext[] contextCollectionIn, Object[] parametersIn) {
    	this(contextCollectionIn, parametersIn, null);
    }    
    
    public TranmgrDeclineTranslatePinFailed(Object[] parametersIn) {
    	this(null, parametersIn, null);
    }
    
    public TranmgrDeclineTranslatePinFailed(Object[] parametersIn, byte[] packedDataCollectionIn) {
    	this(null, parametersIn, packedDataCollectionIn);
    }
    
    public TranmgrDeclineTranslatePinFailed(AContext[] contextCollectionIn) {
    	this(contextCollectionIn, null, null);
    }
    
    public TranmgrDeclineTranslatePinFailed(AContext[] contextCollectionIn, byte[] packedDataCollectionIn) {
    	this(contextCollectionIn, null, packedDataCollectionIn);
    }
    
    public TranmgrDeclineTranslatePinFailed(byte[] packedDataCollectionIn) {
    	this(null, null, packedDataCollectionIn);
    }
    
    // public methods
    public String getTitle() {
		// A fixed string with no placeholder, unlike the title of the general decline event.
		return "Declined message with response code 96 (PIN translation failed)";
	}
    
    // private static methods
    private static Class loadClass(String externalName) {
	    try {
		    return Class.forName(externalName);
	    } catch (ClassNotFoundException e) {
	        // Wrapping the missing class in an Error lets it escape the static initializer
	        // unwrapped; this event class then fails to initialize and cannot be used.
	        throw new NoClassDefFoundError(e.getMessage());
	    }
    }
}
