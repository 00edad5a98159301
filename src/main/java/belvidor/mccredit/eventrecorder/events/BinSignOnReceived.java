/*
 * Declares one event record type for the event recorder: each instance hands AEventRecord a fixed
 * event id, the "MasterCardCredit" support interface, a derived support id and the Informational
 * and OperationalIssue categories. All constructors route through the three-argument one, which
 * uses null for any context, parameter objects or detail bytes the caller leaves out.
 */
package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 *************************************************************************************
 * The event was received sign on
 *************************************************************************************
 */
public class BinSignOnReceived extends AEventRecord 
{
	/**
	 * The cache field still holds its default null while this initializer runs, so the class is
	 * looked up by name here. The result is stored both in the field and as element 0, ahead of
	 * the parameter index.
	 */
	private static final Object[] PARAM_SOURCES = {
		BinSignOnReceived.interchangeContextClass != null ? BinSignOnReceived.interchangeContextClass : (interchangeContextClass = 
							classForName("belvidor.core.eventrecorder.contexts.InterchangeContext")) 
		,new Integer(0)							//from param 0 of the event record
		
	};
	
    private static final int[] CLOSES = null;   
    private static final int[] CLOSES_SUPPORT_IDS = null;  
    private static final String SUPPORT_INTERFACE = "MasterCardCredit";  
    public static final int EVENT_ID = 0x40002715;
    /**
     * Computed from EVENT_ID by AEventRecord.getLowWord, so it follows any change to EVENT_ID.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);  

    /**
     * Has no initializer, so the value assigned inside the PARAM_SOURCES initializer is kept when
     * class initialization reaches this line.
     */
    private static Class interchangeContextClass;
    
    public BinSignOnReceived() 
    { 
        this(null, null, null); 
    }
    
    /**
     * Every other constructor ends here. A new category array is built for each instance, while
     * the static tables are shared by all instances.
     */
    public BinSignOnReceived(AContext[] context, Object paramAboutObjects[], byte[] detail)
    {
		super( EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[]{Informational.getInstance(),OperationalIssue.getInstance()} ,
			context, paramAboutObjects, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, detail );
    }
    
    public BinSignOnReceived(AContext[] context)
    { 
        this(context, null, null); 
    }            
    
    public BinSignOnReceived(Object paramAboutObjects[])
    { 
        this(null, paramAboutObjects, null); 
    }   
    
    public BinSignOnReceived(AContext[] context, byte[] detail)
    { 
        this(context, null, detail); 
    }            
    
    public BinSignOnReceived(Object paramAboutObjects[], byte[] detail)
    { 
        this(null, paramAboutObjects, detail); 
    }   
    
    public BinSignOnReceived(byte[] detail)
    {
        this(null, null, detail);		
    }   
	
    public BinSignOnReceived(AContext[] context, Object paramAboutObjects[])
    { 
        this(context, paramAboutObjects, null); 
    }   
    
    /**
     * Rethrows the checked ClassNotFoundException as the unchecked NoClassDefFoundError, which a
     * static field initializer may throw. A missing class then aborts initialization of this event
     * class.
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
