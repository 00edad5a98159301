/*
 * Event record type under the "MasterCardCredit" support interface with the Informational and
 * OperationalIssue categories. The convenience constructors fill their missing arguments with null
 * and call the three-argument constructor. That constructor hands AEventRecord the fixed id,
 * derived support id, categories and static tables. PARAM_SOURCES is null, so no parameter-source
 * mapping is supplied.
 */
package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 *************************************************************************************
 * Currency conversion rule not set
 *************************************************************************************
 */
public class CurrencyConversionNotSet extends AEventRecord 
{
	/**
	 * Kept null: this event passes no parameter-source table to the superclass.
	 */
	private static final Object[] PARAM_SOURCES = null;
	
    private static final int[] CLOSES = null;   
    private static final int[] CLOSES_SUPPORT_IDS = null;  
    private static final String SUPPORT_INTERFACE = "MasterCardCredit";  
    public static final int EVENT_ID = 0x4000277A;
    /**
     * Obtained from EVENT_ID through AEventRecord.getLowWord.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);  
    
    public CurrencyConversionNotSet() 
    { 
        this(null, null, null); 
    }
    
    /**
     * The single constructor that reaches AEventRecord; every overload feeds into it with null in
     * the unused positions.
     */
    public CurrencyConversionNotSet(AContext[] context, Object paramAboutObjects[], byte[] detail)
    {
		super( EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[]{Informational.getInstance(),OperationalIssue.getInstance()} ,
			context, paramAboutObjects, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, detail );
    }
    
    public CurrencyConversionNotSet(AContext[] context)
    { 
        this(context, null, null); 
    }            
    
    public CurrencyConversionNotSet(Object paramAboutObjects[])
    { 
        this(null, paramAboutObjects, null); 
    }   
    
    public CurrencyConversionNotSet(AContext[] context, byte[] detail)
    { 
        this(context, null, detail); 
    }            
    
    public CurrencyConversionNotSet(Object paramAboutObjects[], byte[] detail)
    { 
        this(null, paramAboutObjects, detail); 
    }   
    
    public CurrencyConversionNotSet(byte[] detail)
    {
        this(null, null, detail);		
    }   
	
    public CurrencyConversionNotSet(AContext[] context, Object paramAboutObjects[])
    { 
        this(context, paramAboutObjects, null); 
    }   
    
}
