/*
 * Declares an event-record type that reports through the "Transaction Manager" support interface
 * under five categories. It shares one parameter-source table across instances. Its table
 * resembles its neighbours' except that the sixth entry is a PAN context class rather than a card
 * context. Every overloaded constructor funnels into the three-argument form, which hands the
 * fixed ID, interface, categories, table and null close lists to AEventRecord along with the
 * caller's inputs. The context classes are resolved by name during static initialization, so a
 * missing one stops the class from loading at all.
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

public class TranmgrDeclineTransactionSystemMalfunction extends AEventRecord {

    // parameter sources: context classes or indexes into the detail array
    private static final Object[] PARAM_SOURCES = new Object[] {
		TranmgrDeclineTransactionSystemMalfunction.nodeContextClass != null ? TranmgrDeclineTransactionSystemMalfunction.nodeContextClass : (nodeContextClass = loadClass("belvidor.core.eventrecorder.contexts.NodeContext")),
		TranmgrDeclineTransactionSystemMalfunction.acquirerContextClass != null ? TranmgrDeclineTransactionSystemMalfunction.acquirerContextClass : (acquirerContextClass = loadClass("belvidor.core.eventrecorder.contexts.AcquirerContext")),
		TranmgrDeclineTransactionSystemMalfunction.cardAcceptorContextClass != null ? TranmgrDeclineTransactionSystemMalfunction.cardAcceptorContextClass : (cardAcceptorContextClass = loadClass("belvidor.core.eventrecorder.contexts.CardAcceptorContext")),
		TranmgrDeclineTransactionSystemMalfunction.terminalContextClass != null ? TranmgrDeclineTransactionSystemMalfunction.terminalContextClass : (terminalContextClass = loadClass("belvidor.core.eventrecorder.contexts.TerminalContext")),
		new Integer(0),
		TranmgrDeclineTransactionSystemMalfunction.panContextClass != null ? TranmgrDeclineTransactionSystemMalfunction.panContextClass : (panContextClass = loadClass("belvidor.core.eventrecorder.contexts.PanContext")),
		new Integer(1)
	};
	
    /**
     * Both stay null, so the base constructor is given no close lists for this event.
     */
    private static final int CLOSES[] = null;
    private static final int CLOSES_SUPPORT_IDS[] = null;

	private static final String SUPPORT_INTERFACE =  "Transaction Manager";
	/**
	 * As an int this is negative because the top bit is set; the low 16 bits are 0x1407, which is
	 * 5127.
	 */
	public static final int EVENT_ID = 0x80001407;
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
	
    /**
     * PARAM_SOURCES is initialized before these fields in textual order, so its null checks always
     * find null and call loadClass. The assignments inside those expressions then leave the loaded
     * classes here, since these declarations carry no initializer that would overwrite them.
     */
    private static Class nodeContextClass;
    private static Class acquirerContextClass;
    private static Class cardAcceptorContextClass;
    private static Class terminalContextClass;
    private static Class panContextClass;
    
    public TranmgrDeclineTransactionSystemMalfunction() {
        this(null, null, null);
    }    
    
    /**
     * Only this constructor calls super; a fresh five-element category array is built per
     * instance, while the parameter table is shared.
     */
    public TranmgrDeclineTransactionSystemMalfunction(AContext[] contextCollectionIn, Object[] parametersIn, byte[] packedDataCollectionIn) {
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
        		new ACategory[] {Warning.getInstance(), LegacyEventLogEvent.getInstance(), Declined.getInstance(),
        		SoftwareError.getInstance(), OperationalIssue.getInstance()},
        		contextCollectionIn, parametersIn, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, packedDataCollectionIn);
    }
    
    /**
     * This and the overloads below pass each input they do not accept as null, so any combination
     * reaches the base constructor in the same three-slot form.
     */
    public TranmgrDeclineTransactionSystemMalfunction(AContext[] contextCollectionIn, Object[] parametersIn) {
    	this(contextCollectionIn, parametersIn, null);
    }    
    
    public TranmgrDeclineTransactionSystemMalfunction(Object[] parametersIn) {
    	this(null, parametersIn, null);
    }
    
    public TranmgrDeclineTransactionSystemMalfunction(Object[] parametersIn, byte[] packedDataCollectionIn) {
    	this(null, parametersIn, packedDataCollectionIn);
    }
    
    public TranmgrDeclineTransactionSystemMalfunction(AContext[] contextCollectionIn) {
    	this(contextCollectionIn, null, null);
    }
    
    public TranmgrDeclineTransactionSystemMalfunction(AContext[] contextCollectionIn, byte[] packedDataCollectionIn) {
    	this(contextCollectionIn, null, packedDataCollectionIn);
    }
    
    public TranmgrDeclineTransactionSystemMalfunction(byte[] packedDataCollectionIn) {
    	this(null, null, packedDataCollectionIn);
    }
    
    // private static methods
    private static Class loadClass(String externalName) {
	    try {
		    return Class.forName(externalName);
	    } catch (ClassNotFoundException e) {
	        // Class.forName throws a checked exception that a field initializer cannot declare,
	        // hence the conversion to NoClassDefFoundError, which propagates unwrapped and aborts
	        // this class's initialization.
	        throw new NoClassDefFoundError(e.getMessage());
	    }
    }
}
