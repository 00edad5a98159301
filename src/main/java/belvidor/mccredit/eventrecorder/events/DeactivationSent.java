/*
 * Event record type under the "MasterCardCredit" interface with the Informational and
 * OperationalIssue categories. All constructors delegate to the three-argument one, which uses
 * null for anything left out and calls AEventRecord with the fixed id, support id and static
 * tables. PARAM_SOURCES holds only the InterchangeContext class, resolved by name when this class
 * initializes; unlike similar tables, it has no parameter index after it.
 */
package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 *************************************************************************************
 * Deactivation message sent
 *************************************************************************************
 */
public class DeactivationSent extends AEventRecord 
{
	/**
	 * The cache field is still null during this initializer, so the lookup always runs here. Its
	 * result is stored in the field and as the table's only element.
	 */
	private static final Object[] PARAM_SOURCES = {
		DeactivationSent.interchangeContextClass != null ? DeactivationSent.interchangeContextClass : (interchangeContextClass = 
							classForName("belvidor.core.eventrecorder.contexts.InterchangeContext")) 		
	};

    private static final int[] CLOSES = null;   
    private static final int[] CLOSES_SUPPORT_IDS = null;  
    private static final String SUPPORT_INTERFACE = "MasterCardCredit";  
    public static final int EVENT_ID = 0x40002774;
    /**
     * Computed from EVENT_ID with AEventRecord.getLowWord.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);  
    
    /**
     * Declared without an initializer, so the class stored by the PARAM_SOURCES initializer is not
     * cleared.
     */
    private static Class interchangeContextClass;
    
    public DeactivationSent() 
    { 
        this(null, null, null); 
    }
    
    public DeactivationSent(AContext[] context, Object paramAboutObjects[], byte[] detail)
    {
		// Every overload ends here; each instance receives its own two-entry category array.
		super( EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[]{Informational.getInstance(),OperationalIssue.getInstance()} ,
			context, paramAboutObjects, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, detail );
    }
    
    public DeactivationSent(AContext[] context)
    { 
        this(context, null, null); 
    }            
    
    public DeactivationSent(Object paramAboutObjects[])
    { 
        this(null, paramAboutObjects, null); 
    }   
    
    public DeactivationSent(AContext[] context, byte[] detail)
    { 
        this(context, null, detail); 
    }            
    
    public DeactivationSent(Object paramAboutObjects[], byte[] detail)
    { 
        this(null, paramAboutObjects, detail); 
    }   
    
    public DeactivationSent(byte[] detail)
    {
        this(null, null, detail);		
    }   
	
    public DeactivationSent(AContext[] context, Object paramAboutObjects[])
    { 
        this(context, paramAboutObjects, null); 
    }   
    
    /**
     * Turns ClassNotFoundException into the unchecked NoClassDefFoundError so it can be thrown
     * from a static field initializer, which then fails this class's initialization.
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
