/*
 * Defines the event record for a trend's long rsp time threshold being cleared, filed under the
 * informational and operational-issue categories. Its closure lists name the matching tripped
 * event. Every constructor funnels into the three-argument one, which hands AEventRecord the fixed
 * event ID, support interface, support ID, categories, parameter sources and closure lists, plus
 * whatever contexts, parameters and associated data the caller gave. All static state is set once
 * at class initialization: the three context classes are resolved by name while PARAM_SOURCES is
 * built, and reading the tripped event's SUPPORT_ID initializes that class as well.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * A trend is a long rsp time threshold cleared event
 */
public class  TrendLongRspTimeThresholdCleared extends AEventRecord  
{   
    /**
     * Caches for the resolved context classes. They are still null when PARAM_SOURCES is built
     * below, so each conditional there always calls loadClass and stores the result.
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
    			new Integer (3), 
    			trendContextClass != null ? trendContextClass : (trendContextClass = loadClass("belvidor.core.eventrecorder.contexts.TrendContext")),
    };

    // Events closed by this event
    private final static int[] CLOSES = new int[] { TrendLongRspTimeThresholdTripped.EVENT_ID };
    /**
     * Parallel to CLOSES: entry i is the support ID of the event whose ID is CLOSES[i]. Unlike
     * EVENT_ID, SUPPORT_ID is not a compile-time constant, so reading it here forces the tripped
     * class to initialize before this one finishes.
     */
    private final static int[] CLOSES_SUPPORT_IDS = new int[] {  TrendLongRspTimeThresholdTripped.SUPPORT_ID  };
                   
    private final static String SUPPORT_INTERFACE = "RealtimeSDK";

	/**
	 * A compile-time constant, so any class that refers to it gets the value inlined and must be
	 * recompiled if it changes.
	 */
	public final static int EVENT_ID		= 0x40001B5D;
		
	public final static int SUPPORT_ID 		= getLowWord(EVENT_ID);  

	/**
	 * Builds an event with no contexts, parameters or associated data. Each shorter constructor
	 * passes null for the arguments it lacks and delegates to the full one.
	 */
	public TrendLongRspTimeThresholdCleared()
    { 
        this(null, null, null); 
    }
    
    public TrendLongRspTimeThresholdCleared(AContext[] contexts, byte[] associatedData)
    { 
        this(contexts, null, associatedData); 
    }
    
    public TrendLongRspTimeThresholdCleared(Object[] parameters)
    { 
        this(null, parameters, null);
    }
   
    public TrendLongRspTimeThresholdCleared(Object[] parameters, byte[] associatedData)
    { 
        this(null, parameters, associatedData); 
    }
    
    public TrendLongRspTimeThresholdCleared(AContext[] contexts) 
    { 
        this(contexts, null, null); 
    }
    
    public TrendLongRspTimeThresholdCleared(byte[] associatedData)
    { 
        this(null, null, associatedData); 
    }
    
    public TrendLongRspTimeThresholdCleared(AContext[] contexts, Object[] parameters) 
    {
        this(contexts, parameters, null);  
    }    
    
    public TrendLongRspTimeThresholdCleared(AContext[] contexts, Object[] parameters, byte[] associatedData)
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
        // Rethrows the checked ClassNotFoundException as an Error so the lookup can run inside a
        // static initializer. A missing context class then fails this class's initialization, and
        // later uses of the class fail as well.
        try {return Class.forName(className);} catch (ClassNotFoundException ex) { throw new NoClassDefFoundError(ex.getMessage());}
    }	
}
