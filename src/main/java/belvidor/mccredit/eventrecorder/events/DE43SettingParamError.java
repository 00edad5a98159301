/*
 * Event record type for the "MasterCardCredit" interface, tagged Error and OperationalIssue. All
 * constructors converge on the three-argument one, which passes null for anything omitted, along
 * with the fixed id, support id and static tables, to AEventRecord. PARAM_SOURCES names the
 * InterchangeContext class, loaded by name during class initialization, and then parameter index
 * 0.
 */
package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 *************************************************************************************
 * The merchant name and location parameter is invalid
 *************************************************************************************
 */
public class DE43SettingParamError extends AEventRecord 
{
	/**
	 * When this initializer runs, the cache field is still at its default null, so the class is
	 * always resolved here. The resolved class is saved in the field and becomes element 0.
	 */
	private static final Object[] PARAM_SOURCES = {
		DE43SettingParamError.interchangeContextClass != null ? DE43SettingParamError.interchangeContextClass : (interchangeContextClass = 
							classForName("belvidor.core.eventrecorder.contexts.InterchangeContext")) 
		,new Integer(0)							//from param 0 of the event record
		
	};
	
    private static final int[] CLOSES = null;   
    private static final int[] CLOSES_SUPPORT_IDS = null;  
    private static final String SUPPORT_INTERFACE = "MasterCardCredit";  
    public static final int EVENT_ID = 0xC0002777;
    /**
     * Derived from EVENT_ID by AEventRecord.getLowWord.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);  

    /**
     * Has no initializer, so it keeps the class assigned during the PARAM_SOURCES initializer.
     */
    private static Class interchangeContextClass;
    
    public DE43SettingParamError() 
    { 
        this(null, null, null); 
    }
    
    public DE43SettingParamError(AContext[] context, Object paramAboutObjects[], byte[] detail)
    {
		// The fully qualified Error avoids java.lang.Error, which the simple name would resolve
		// to. Every other constructor reaches the superclass through here.
		super( EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[]{belvidor.core.eventrecorder.categories.Error.getInstance(),OperationalIssue.getInstance()} ,
			context, paramAboutObjects, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, detail );
    }
    
    public DE43SettingParamError(AContext[] context)
    { 
        this(context, null, null); 
    }            
    
    public DE43SettingParamError(Object paramAboutObjects[])
    { 
        this(null, paramAboutObjects, null); 
    }   
    
    public DE43SettingParamError(AContext[] context, byte[] detail)
    { 
        this(context, null, detail); 
    }            
    
    public DE43SettingParamError(Object paramAboutObjects[], byte[] detail)
    { 
        this(null, paramAboutObjects, detail); 
    }   
    
    public DE43SettingParamError(byte[] detail)
    {
        this(null, null, detail);		
    }   
	
    public DE43SettingParamError(AContext[] context, Object paramAboutObjects[])
    { 
        this(context, paramAboutObjects, null); 
    }   
    
    /**
     * Rethrows a missing class as NoClassDefFoundError, an unchecked Error that a static
     * initializer may raise; it then aborts initialization of this class.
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
