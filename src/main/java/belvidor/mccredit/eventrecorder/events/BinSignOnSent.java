/*
 * Event record type raised through the event recorder; its id, support interface, support id and
 * the Informational and OperationalIssue categories are fixed here and passed to AEventRecord. The
 * shorter constructors all delegate to the three-argument one, with null in the slots they leave
 * out. PARAM_SOURCES pairs the InterchangeContext class, resolved by name during class
 * initialization, with parameter index 0.
 */
package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 *************************************************************************************
 * The component sent requested sign on
 *************************************************************************************
 */
public class BinSignOnSent extends AEventRecord 
{
	/**
	 * At this point the cache field is still null, so classForName always runs. If
	 * InterchangeContext cannot be loaded, this class fails to initialize.
	 */
	private static final Object[] PARAM_SOURCES = {
		BinSignOnSent.interchangeContextClass != null ? BinSignOnSent.interchangeContextClass : (interchangeContextClass = 
							classForName("belvidor.core.eventrecorder.contexts.InterchangeContext")) 
		,new Integer(0)							//from param 0 of the event record
		
	};
	
    private static final int[] CLOSES = null;   
    private static final int[] CLOSES_SUPPORT_IDS = null;  
    private static final String SUPPORT_INTERFACE = "MasterCardCredit";  
    public static final int EVENT_ID = 0x40002711;
    /**
     * Depends only on EVENT_ID, through AEventRecord.getLowWord.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);  

    /**
     * Declared without an initializer, so the class stored during the PARAM_SOURCES initializer is
     * not reset.
     */
    private static Class interchangeContextClass;
    
    public BinSignOnSent() 
    { 
        this(null, null, null); 
    }
    
    /**
     * Target of every other constructor. The two-entry category array is created per instance,
     * while PARAM_SOURCES and the null CLOSES tables are shared.
     */
    public BinSignOnSent(AContext[] context, Object paramAboutObjects[], byte[] detail)
    {
		super( EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[]{Informational.getInstance(),OperationalIssue.getInstance()} ,
			context, paramAboutObjects, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, detail );
    }
    
    public BinSignOnSent(AContext[] context)
    { 
        this(context, null, null); 
    }            
    
    public BinSignOnSent(Object paramAboutObjects[])
    { 
        this(null, paramAboutObjects, null); 
    }   
    
    public BinSignOnSent(AContext[] context, byte[] detail)
    { 
        this(context, null, detail); 
    }            
    
    public BinSignOnSent(Object paramAboutObjects[], byte[] detail)
    { 
        this(null, paramAboutObjects, detail); 
    }   
    
    public BinSignOnSent(byte[] detail)
    {
        this(null, null, detail);		
    }   
	
    public BinSignOnSent(AContext[] context, Object paramAboutObjects[])
    { 
        this(context, paramAboutObjects, null); 
    }   
    
    /**
     * Wraps ClassNotFoundException in NoClassDefFoundError because a static initializer cannot
     * throw a checked exception.
     */
    private static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
