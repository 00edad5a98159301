/*
 * Defines the warning event raised when a user interface function fails to format, categorised as
 * a warning and an operational issue. Unlike the trend events, its parameter sources are just two
 * detail indexes with no context classes, so it needs no class loading. It closes no other event.
 * All constructors delegate to the three-argument one, which passes the fixed metadata and the
 * caller's inputs to AEventRecord.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * Warning event for a user interface function format failure.
 */
public class UIFunctionFormatFailure 
	extends AEventRecord
{  
    /**
     * Only indexes 0 and 1, with no context class entries, so no static Class fields or loadClass
     * are needed here.
     */
    private final static Object[] PARAM_SOURCES = new Object[] {new Integer (0), new Integer (1)};
    /**
     * Null closure lists: this event closes nothing.
     */
    private final static int[] CLOSES = null;
    private final static int[] CLOSES_SUPPORT_IDS = null;
    
    /**
     * Differs from the trend events, which use "RealtimeSDK".
     */
    private final static String SUPPORT_INTERFACE = "Transaction Manager";      

    /**
     * A compile-time constant, inlined wherever another class refers to it.
     */
    public final static int EVENT_ID		= 0x80001409; 
    
	public final static int SUPPORT_ID 		= getLowWord(EVENT_ID);  

    /**
     * Passes null for contexts, parameters and associated data.
     */
    public UIFunctionFormatFailure()
    {
        this(null, null, null);
    }
    
    public UIFunctionFormatFailure(AContext[] contexts, byte[] associatedData)
    { 
        this(contexts, null, associatedData); 
    }
    
    public UIFunctionFormatFailure(Object[] parameters)
    { 
        this(null, parameters, null);
    }
    
    public UIFunctionFormatFailure(Object[] parameters, byte[] associatedData)
    { 
        this(null, parameters, associatedData); 
    }
    
    public UIFunctionFormatFailure(AContext[] contexts) 
    { 
        this(contexts, null, null); 
    }
    
    public UIFunctionFormatFailure(byte[] associatedData)
    { 
        this(null, null, associatedData); 
    }
    
    public UIFunctionFormatFailure(AContext[] contexts, Object[] parameters) 
    {
        this(contexts, parameters, null);   
    }
    
    /**
     * Every overload ends here. A new two-entry category array is built per instance, and the
     * static PARAM_SOURCES and null closure lists are shared.
     */
    public UIFunctionFormatFailure(AContext[] contexts, Object[] parameters, byte[] associatedData)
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
}
