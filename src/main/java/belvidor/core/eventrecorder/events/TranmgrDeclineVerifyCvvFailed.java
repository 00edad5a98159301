/*
 * Defines an event-record type titled for a CVV verification failure. The type reports through the
 * "Transaction Manager" interface under five categories. Its parameter-source table holds only
 * five context classes, with no index entries. The classes are loaded by name while the class
 * initializes, and the finished table is shared by every instance. All constructors route into the
 * three-argument one, which passes the fixed ID, categories, table and null close lists to
 * AEventRecord together with the caller's inputs.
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

public class TranmgrDeclineVerifyCvvFailed extends AEventRecord {

    // parameter sources: context classes that supply the event's parameters
    private static final Object[] PARAM_SOURCES = new Object[] {
		TranmgrDeclineVerifyCvvFailed.nodeContextClass != null ? TranmgrDeclineVerifyCvvFailed.nodeContextClass : (nodeContextClass = loadClass("belvidor.core.eventrecorder.contexts.NodeContext")),
		TranmgrDeclineVerifyCvvFailed.acquirerContextClass != null ? TranmgrDeclineVerifyCvvFailed.acquirerContextClass : (acquirerContextClass = loadClass("belvidor.core.eventrecorder.contexts.AcquirerContext")),
		TranmgrDeclineVerifyCvvFailed.cardAcceptorContextClass != null ? TranmgrDeclineVerifyCvvFailed.cardAcceptorContextClass : (cardAcceptorContextClass = loadClass("belvidor.core.eventrecorder.contexts.CardAcceptorContext")),
		TranmgrDeclineVerifyCvvFailed.terminalContextClass != null ? TranmgrDeclineVerifyCvvFailed.terminalContextClass : (terminalContextClass = loadClass("belvidor.core.eventrecorder.contexts.TerminalContext")),
		TranmgrDeclineVerifyCvvFailed.cardContextClass != null ? TranmgrDeclineVerifyCvvFailed.cardContextClass : (cardContextClass = loadClass("belvidor.core.eventrecorder.contexts.CardContext"))
	};
	
    /**
     * Left null, so no close lists are given to the base constructor for this event.
     */
    private static final int CLOSES[] = null;
    private static final int CLOSES_SUPPORT_IDS[] = null;

	private static final String SUPPORT_INTERFACE =  "Transaction Manager";
	/**
	 * Negative as an int since the high bit is set; the low 16 bits are 0x13B2, which is 5042.
	 */
	public static final int EVENT_ID = 0x800013B2;
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
	
    /**
     * These fields come after PARAM_SOURCES, so when its initializer runs they are still null and
     * every entry is produced by loadClass, with the result stored here as a side effect. The
     * declarations have no initializer, so the stored classes survive.
     */
    private static Class nodeContextClass;
    private static Class acquirerContextClass;
    private static Class cardAcceptorContextClass;
    private static Class terminalContextClass;
    private static Class cardContextClass;
    
    public TranmgrDeclineVerifyCvvFailed() {
        this(null, null, null);
    }    
    
    public TranmgrDeclineVerifyCvvFailed(AContext[] contextCollectionIn, Object[] parametersIn, byte[] packedDataCollectionIn) {
        // The single call to super; the category array is created per instance, while
        // PARAM_SOURCES is shared.
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
        		new ACategory[] {Warning.getInstance(), Declined.getInstance(), SoftwareError.getInstance(),
        		OperationalIssue.getInstance(), LegacyEventLogEvent.getInstance()},
        		contextCollectionIn, parametersIn, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, packedDataCollectionIn);
    }
    
    public TranmgrDeclineVerifyCvvFailed(AContext[] contextCollectionIn, Object[] parametersIn) {
    	this(contextCollectionIn, parametersIn, null);
    }    
    
    /**
     * This and the neighbouring overloads pass null for any input they do not take.
     */
    public TranmgrDeclineVerifyCvvFailed(Object[] parametersIn) {
    	this(null, parametersIn, null);
    }
    
    public TranmgrDeclineVerifyCvvFailed(Object[] parametersIn, byte[] packedDataCollectionIn) {
    	this(null, parametersIn, packedDataCollectionIn);
    }
    
    public TranmgrDeclineVerifyCvvFailed(AContext[] contextCollectionIn) {
    	this(contextCollectionIn, null, null);
    }
    
    public TranmgrDeclineVerifyCvvFailed(AContext[] contextCollectionIn, byte[] packedDataCollectionIn) {
    	this(contextCollectionIn, null, packedDataCollectionIn);
    }
    
    public TranmgrDeclineVerifyCvvFailed(byte[] packedDataCollectionIn) {
    	this(null, null, packedDataCollectionIn);
    }
    
    // public methods
    public String getTitle() {
		// A constant title with no placeholder to fill.
		return "Declined message with response code 96 (CVV verification failed)";
	}
    
    // private static methods
    private static Class loadClass(String externalName) {
	    try {
		    return Class.forName(externalName);
	    } catch (ClassNotFoundException e) {
	        // Class.forName's checked exception cannot leave a field initializer, so it becomes
	        // NoClassDefFoundError, which propagates unwrapped and stops this class from
	        // initializing.
	        throw new NoClassDefFoundError(e.getMessage());
	    }
    }
}
