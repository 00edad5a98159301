/*
 * Event record type under the "MasterCardCredit" interface with the Error and OperationalIssue
 * categories. All constructors forward to the three-argument one, which supplies null for any
 * context, parameter objects or detail not given. Unlike types that declare parameter sources, it
 * passes a null PARAM_SOURCES table to AEventRecord.
 */
package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 *************************************************************************************
 * Failed to build country code mapping
 *************************************************************************************
 */
public class CountryCodeMappingBuildFailure extends AEventRecord 
{
	/**
	 * Null, so no parameter-source table is handed to the superclass for this event.
	 */
	private static final Object[] PARAM_SOURCES = null;
	
    private static final int[] CLOSES = null;   
    private static final int[] CLOSES_SUPPORT_IDS = null;  
    private static final String SUPPORT_INTERFACE = "MasterCardCredit";  
    public static final int EVENT_ID = 0xC0002734;
    /**
     * Follows EVENT_ID through AEventRecord.getLowWord.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);  
    
    public CountryCodeMappingBuildFailure() 
    { 
        this(null, null, null); 
    }
    
    public CountryCodeMappingBuildFailure(AContext[] context, Object paramAboutObjects[], byte[] detail)
    {
		// Error is fully qualified because the simple name would otherwise mean java.lang.Error;
		// each instance gets its own category array.
		super( EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[]{belvidor.core.eventrecorder.categories.Error.getInstance(),OperationalIssue.getInstance()} ,
			context, paramAboutObjects, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, detail );
    }
    
    public CountryCodeMappingBuildFailure(AContext[] context)
    { 
        this(context, null, null); 
    }            
    
    public CountryCodeMappingBuildFailure(Object paramAboutObjects[])
    { 
        this(null, paramAboutObjects, null); 
    }   
    
    public CountryCodeMappingBuildFailure(AContext[] context, byte[] detail)
    { 
        this(context, null, detail); 
    }            
    
    public CountryCodeMappingBuildFailure(Object paramAboutObjects[], byte[] detail)
    { 
        this(null, paramAboutObjects, detail); 
    }   
    
    public CountryCodeMappingBuildFailure(byte[] detail)
    {
        this(null, null, detail);		
    }   
	
    public CountryCodeMappingBuildFailure(AContext[] context, Object paramAboutObjects[])
    { 
        this(context, paramAboutObjects, null); 
    }   
    
}
