/*
 * Event record type for the "MasterCardCredit" interface, classed as Informational and
 * OperationalIssue. Each constructor ends in the three-argument one, which turns any omitted
 * context, parameter objects or detail into null and passes them to AEventRecord together with
 * this class's fixed id, support id and static tables. No parameter sources are declared.
 */
package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 *************************************************************************************
 * Country/Region table is currently unavailable
 *************************************************************************************
 */
public class CountryRegionTableUnavailable extends AEventRecord 
{
	/**
	 * Null, so AEventRecord receives no parameter-source table alongside the null CLOSES tables.
	 */
	private static final Object[] PARAM_SOURCES = null;
	
    private static final int[] CLOSES = null;   
    private static final int[] CLOSES_SUPPORT_IDS = null;  
    private static final String SUPPORT_INTERFACE = "MasterCardCredit";  
    public static final int EVENT_ID = 0x40002779;
    /**
     * Computed from EVENT_ID with AEventRecord.getLowWord, so the two must change together.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);  
    
    public CountryRegionTableUnavailable() 
    { 
        this(null, null, null); 
    }
    
    /**
     * All other constructors delegate here; the two-entry category array is rebuilt for each
     * instance.
     */
    public CountryRegionTableUnavailable(AContext[] context, Object paramAboutObjects[], byte[] detail)
    {
		super( EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[]{Informational.getInstance(),OperationalIssue.getInstance()} ,
			context, paramAboutObjects, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, detail );
    }
    
    public CountryRegionTableUnavailable(AContext[] context)
    { 
        this(context, null, null); 
    }            
    
    public CountryRegionTableUnavailable(Object paramAboutObjects[])
    { 
        this(null, paramAboutObjects, null); 
    }   
    
    public CountryRegionTableUnavailable(AContext[] context, byte[] detail)
    { 
        this(context, null, detail); 
    }            
    
    public CountryRegionTableUnavailable(Object paramAboutObjects[], byte[] detail)
    { 
        this(null, paramAboutObjects, detail); 
    }   
    
    public CountryRegionTableUnavailable(byte[] detail)
    {
        this(null, null, detail);		
    }   
	
    public CountryRegionTableUnavailable(AContext[] context, Object paramAboutObjects[])
    { 
        this(context, paramAboutObjects, null); 
    }   
    
}
