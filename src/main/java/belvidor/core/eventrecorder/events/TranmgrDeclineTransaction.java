/*
 * Defines one event-record type: each instance passes AEventRecord a fixed event ID, the
 * "Transaction Manager" support interface and three categories. It also passes a shared
 * parameter-source table, plus whichever contexts, parameters and packed data the caller supplied.
 * Every public constructor forwards to the three-argument one and passes null for each input it
 * does not take. The table is built once during static initialization, which loads five context
 * classes by name before any instance can exist.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Declined;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;

public class TranmgrDeclineTransaction extends AEventRecord {

    // parameter sources: context classes or indexes into the detail array
    private static final Object[] PARAM_SOURCES = new Object[] {
		TranmgrDeclineTransaction.nodeContextClass != null ? TranmgrDeclineTransaction.nodeContextClass : (nodeContextClass = loadClass("belvidor.core.eventrecorder.contexts.NodeContext")),
		TranmgrDeclineTransaction.acquirerContextClass != null ? TranmgrDeclineTransaction.acquirerContextClass : (acquirerContextClass = loadClass("belvidor.core.eventrecorder.contexts.AcquirerContext")),
		TranmgrDeclineTransaction.cardAcceptorContextClass != null ? TranmgrDeclineTransaction.cardAcceptorContextClass : (cardAcceptorContextClass = loadClass("belvidor.core.eventrecorder.contexts.CardAcceptorContext")),
		TranmgrDeclineTransaction.terminalContextClass != null ? TranmgrDeclineTransaction.terminalContextClass : (terminalContextClass = loadClass("belvidor.core.eventrecorder.contexts.TerminalContext")),
		new Integer(0),
		TranmgrDeclineTransaction.cardContextClass != null ? TranmgrDeclineTransaction.cardContextClass : (cardContextClass = loadClass("belvidor.core.eventrecorder.contexts.CardContext")),
		new Integer(1)
	};
	
    private static final int CLOSES[] = null;
    private static final int CLOSES_SUPPORT_IDS[] = null;

	private static final String SUPPORT_INTERFACE =  "Transaction Manager";
	/**
	 * The high bit is set, so as a Java int this is negative; its low 16 bits are 0x13D3, which is
	 * 5075.
	 */
	public static final int EVENT_ID = 0x800013D3;
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
	
    /**
     * These fields are declared after PARAM_SOURCES but read by its initializer. Static
     * initializers run in textual order, so they still hold null at that point, and each table
     * entry comes from loadClass, which also stores the result here. They have no initializer of
     * their own, so the stored value stays; adding "= null" would clear them after the table was
     * built.
     */
    private static Class nodeContextClass;
    private static Class acquirerContextClass;
    private static Class cardAcceptorContextClass;
    private static Class terminalContextClass;
    private static Class cardContextClass;
    
    public TranmgrDeclineTransaction() {
        this(null, null, null);
    }    
    
    /**
     * All other constructors end here. The category array is new for each instance, while
     * PARAM_SOURCES and the two close arrays are shared statics.
     */
    public TranmgrDeclineTransaction(AContext[] contextCollectionIn, Object[] parametersIn, byte[] packedDataCollectionIn) {
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
        		new ACategory[] {Warning.getInstance(), LegacyEventLogEvent.getInstance(), Declined.getInstance()},
        		contextCollectionIn, parametersIn, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, packedDataCollectionIn);
    }
    
    public TranmgrDeclineTransaction(AContext[] contextCollectionIn, Object[] parametersIn) {
    	this(contextCollectionIn, parametersIn, null);
    }    
    
    public TranmgrDeclineTransaction(Object[] parametersIn) {
    	this(null, parametersIn, null);
    }
    
    public TranmgrDeclineTransaction(Object[] parametersIn, byte[] packedDataCollectionIn) {
    	this(null, parametersIn, packedDataCollectionIn);
    }
    
    public TranmgrDeclineTransaction(AContext[] contextCollectionIn) {
    	this(contextCollectionIn, null, null);
    }
    
    public TranmgrDeclineTransaction(AContext[] contextCollectionIn, byte[] packedDataCollectionIn) {
    	this(contextCollectionIn, null, packedDataCollectionIn);
    }
    
    public TranmgrDeclineTransaction(byte[] packedDataCollectionIn) {
    	this(null, null, packedDataCollectionIn);
    }
    
    // public methods
    public String getTitle() {
		// The %5 is returned as literal text; this method substitutes nothing.
		return "Declined message with response code %5";
	}
    
    // private static methods
    private static Class loadClass(String externalName) {
	    try {
		    return Class.forName(externalName);
	    } catch (ClassNotFoundException e) {
	        // This turns a missing class into an Error so it can escape a static field
	        // initializer. Being an Error it propagates unwrapped, and this event class then fails
	        // to initialize.
	        throw new NoClassDefFoundError(e.getMessage());
	    }
    }
}
