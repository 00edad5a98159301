/*
 * Defines the warning event for a trend's safq size threshold being tripped, categorised as a
 * warning and an operational issue. TrendSafqSizeThresholdCleared names it in its closure list,
 * and this event's own closure lists are null. Every constructor funnels into the three-argument
 * one, which forwards the fixed metadata and the caller's inputs to AEventRecord. PARAM_SOURCES
 * matches the cleared event's entry for entry, and its context classes are loaded once at class
 * initialization.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * A trend is a safq size threshold tripped event
 */
public class TrendSafqSizeThresholdTripped extends AEventRecord 
{
    /**
     * Each is assigned exactly once, by the conditional that builds PARAM_SOURCES, since all three
     * start as null.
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
            new Integer (1), 
            new Integer (2), 
    			trendContextClass != null ? trendContextClass : (trendContextClass = loadClass("belvidor.core.eventrecorder.contexts.TrendContext")),
    };
    
    /**
     * Null closure lists, so recording this event closes no other event.
     */
    private final static int[] CLOSES = null;
    private final static int[] CLOSES_SUPPORT_IDS = null;
    
    private final static String SUPPORT_INTERFACE = "RealtimeSDK";      

	/**
	 * Referenced as a constant by the cleared event's CLOSES, so it is inlined there when that
	 * class is compiled.
	 */
	public final static int EVENT_ID		= 0x80001B5E;
		
	/**
	 * Derived by the inherited getLowWord when this class initializes. The cleared event reads it
	 * for its CLOSES_SUPPORT_IDS.
	 */
	public final static int SUPPORT_ID 		= getLowWord(EVENT_ID);  
 	
	public TrendSafqSizeThresholdTripped()
    { 
        this(null, null, null); 
    }
    
    public TrendSafqSizeThresholdTripped(AContext[] contexts, byte[] associatedData)
    { 
        this(contexts, null, associatedData); 
    }
    
    public TrendSafqSizeThresholdTripped(Object[] parameters)
    { 
        this(null, parameters, null);
    }
   
    public TrendSafqSizeThresholdTripped(Object[] parameters, byte[] associatedData)
    { 
        this(null, parameters, associatedData); 
    }
    
    public TrendSafqSizeThresholdTripped(AContext[] contexts) 
    { 
        this(contexts, null, null); 
    }
    
    public TrendSafqSizeThresholdTripped(byte[] associatedData)
    { 
        this(null, null, associatedData); 
    }
    
    public TrendSafqSizeThresholdTripped(AContext[] contexts, Object[] parameters) 
    {
        this(contexts, parameters, null);  
    }    
    
    /**
     * Any of the three arguments may be null. The two categories are put into a new array for each
     * instance.
     */
    public TrendSafqSizeThresholdTripped(AContext[] contexts, Object[] parameters, byte[] associatedData)
    {
        super(  EVENT_ID, 
                SUPPORT_INTERFACE, 
                SUPPORT_ID, 
                new ACategory[] 
                {
                    Warning.getInstance(),
                    OperationalIssue.getInstance()
                },contexts, parameters, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, associatedData);              
    }
        
    private static Class loadClass(String className)
    {
        // An absent context class surfaces as NoClassDefFoundError from this class's
        // initialization, not as a checked exception.
        try {return Class.forName(className);} catch (ClassNotFoundException ex) { throw new NoClassDefFoundError(ex.getMessage());}
    }
}
