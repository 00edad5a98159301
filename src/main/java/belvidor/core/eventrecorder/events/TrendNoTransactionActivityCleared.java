/*
 * Defines the event record for a trend's no transaction activity condition being cleared,
 * categorised as informational and an operational issue. It lists
 * TrendNoTransactionActivityTripped as the event it closes. Its parameter sources hold fewer
 * entries than the long rsp time events: three context classes and a single detail index. All
 * constructors route through the three-argument form into AEventRecord, and the context classes
 * are looked up by name once, when the class initializes.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * A trend is a no transaction activity cleared event
 */
public class TrendNoTransactionActivityCleared extends AEventRecord 
{  
    /**
     * Start out null, so building PARAM_SOURCES loads and stores each class. Nothing else in the
     * class assigns them.
     */
    private static Class applicationContextClass;
    private static Class entityContextClass;
    private static Class trendContextClass;

    // Context classes and detail indexes that supply the event parameters, in order
    private final static Object[] PARAM_SOURCES = 
    {
    			applicationContextClass != null ? applicationContextClass : (applicationContextClass = loadClass("belvidor.core.eventrecorder.contexts.ApplicationContext")),
    			new Integer (0), 
    			entityContextClass != null ? entityContextClass : (entityContextClass = loadClass("belvidor.core.eventrecorder.contexts.EntityContext")),
    			trendContextClass != null ? trendContextClass : (trendContextClass = loadClass("belvidor.core.eventrecorder.contexts.TrendContext")),
    };

    // Events closed by this event
    private final static int[] CLOSES = new int[] { TrendNoTransactionActivityTripped.EVENT_ID };
    /**
     * Must stay the same length as CLOSES, with one support ID per closed event ID. Reading
     * another class's non-constant SUPPORT_ID initializes that class first.
     */
    private final static int[] CLOSES_SUPPORT_IDS = new int[] {  TrendNoTransactionActivityTripped.SUPPORT_ID  };

    private final static String SUPPORT_INTERFACE = "RealtimeSDK";
    
	/**
	 * Inlined wherever it is referenced because it is a constant expression.
	 */
	public final static int EVENT_ID		= 0x40001B5B;
		
	/**
	 * Not a constant expression, so it is set during class initialization, after the arrays above
	 * it in textual order.
	 */
	public final static int SUPPORT_ID 		= getLowWord(EVENT_ID);  
 	
	public TrendNoTransactionActivityCleared()
    { 
        this(null, null, null); 
    }
    
    /**
     * Contexts plus associated data, with the parameters left null.
     */
    public TrendNoTransactionActivityCleared(AContext[] contexts, byte[] associatedData)
    { 
        this(contexts, null, associatedData); 
    }
    
    public TrendNoTransactionActivityCleared(Object[] parameters)
    { 
        this(null, parameters, null);
    }
   
    public TrendNoTransactionActivityCleared(Object[] parameters, byte[] associatedData)
    { 
        this(null, parameters, associatedData); 
    }
    
    public TrendNoTransactionActivityCleared(AContext[] contexts) 
    { 
        this(contexts, null, null); 
    }
    
    public TrendNoTransactionActivityCleared(byte[] associatedData)
    { 
        this(null, null, associatedData); 
    }
    
    public TrendNoTransactionActivityCleared(AContext[] contexts, Object[] parameters) 
    {
        this(contexts, parameters, null);  
    }    
    
    /**
     * Every overload ends here. The categories, PARAM_SOURCES and the closure arrays are the same
     * for every instance, and only the three arguments vary.
     */
    public TrendNoTransactionActivityCleared(AContext[] contexts, Object[] parameters, byte[] associatedData)
    {
        super(  EVENT_ID, 
                SUPPORT_INTERFACE, 
                SUPPORT_ID, 
                new ACategory[] 
                {
                    Informational.getInstance(),
                    OperationalIssue.getInstance()
                },contexts, parameters, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, associatedData);              
    }
        
    private static Class loadClass(String className)
    {
        // Turns a failed lookup into an Error, which a static initializer may throw, so a missing
        // context class stops this class from initializing.
        try {return Class.forName(className);} catch (ClassNotFoundException ex) { throw new NoClassDefFoundError(ex.getMessage());}
    }	
}
