/*
 * Event record type under the "MasterCardCredit" support interface, carrying the Error and
 * OperationalIssue categories. Every constructor funnels into the three-argument one, which fills
 * unspecified context, parameter objects or detail with null before calling AEventRecord.
 * PARAM_SOURCES lists the InterchangeContext class, found by name while this class initializes,
 * followed by parameter index 0.
 */
package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 *************************************************************************************
 * The compliance parameter is invalid
 *************************************************************************************
 */
public class CompliancyLevelParamError extends AEventRecord 
{
	/**
	 * The static cache is null when this runs, so the name lookup happens once, during class
	 * initialization. Its Class result fills element 0, and the index 0 follows it.
	 */
	private static final Object[] PARAM_SOURCES = {
		CompliancyLevelParamError.interchangeContextClass != null ? CompliancyLevelParamError.interchangeContextClass : (interchangeContextClass = 
							classForName("belvidor.core.eventrecorder.contexts.InterchangeContext")) 
		,new Integer(0)							//from param 0 of the event record
		
	};
	
    private static final int[] CLOSES = null;   
    private static final int[] CLOSES_SUPPORT_IDS = null;  
    private static final String SUPPORT_INTERFACE = "MasterCardCredit";  
    public static final int EVENT_ID = 0xC0002776;
    /**
     * Obtained from EVENT_ID through AEventRecord.getLowWord.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);  

    /**
     * Left without an initializer so the value set earlier by the PARAM_SOURCES initializer
     * survives.
     */
    private static Class interchangeContextClass;
    
    public CompliancyLevelParamError() 
    { 
        this(null, null, null); 
    }
    
    public CompliancyLevelParamError(AContext[] context, Object paramAboutObjects[], byte[] detail)
    {
		// Error is fully qualified because the plain name would resolve to java.lang.Error; a new
		// category array is built on each construction.
		super( EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[]{belvidor.core.eventrecorder.categories.Error.getInstance(),OperationalIssue.getInstance()} ,
			context, paramAboutObjects, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, detail );
    }
    
    public CompliancyLevelParamError(AContext[] context)
    { 
        this(context, null, null); 
    }            
    
    public CompliancyLevelParamError(Object paramAboutObjects[])
    { 
        this(null, paramAboutObjects, null); 
    }   
    
    public CompliancyLevelParamError(AContext[] context, byte[] detail)
    { 
        this(context, null, detail); 
    }            
    
    public CompliancyLevelParamError(Object paramAboutObjects[], byte[] detail)
    { 
        this(null, paramAboutObjects, detail); 
    }   
    
    public CompliancyLevelParamError(byte[] detail)
    {
        this(null, null, detail);		
    }   
	
    public CompliancyLevelParamError(AContext[] context, Object paramAboutObjects[])
    { 
        this(context, paramAboutObjects, null); 
    }   
    
    /**
     * Converts the checked ClassNotFoundException into an unchecked NoClassDefFoundError so the
     * call can appear in a static field initializer.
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
