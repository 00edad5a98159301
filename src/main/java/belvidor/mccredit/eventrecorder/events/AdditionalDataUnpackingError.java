/*
 * Defines an event record whose constructors all end in the three-argument one. That constructor
 * hands the superclass fixed identity values, the Error and OperationalIssue categories and one
 * parameter source, plus the caller's context, detail and parameter dump. The shorter overloads
 * fill the parts they omit with null.
 */
package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class AdditionalDataUnpackingError

	extends AEventRecord  
{

	
    // ========================================================================
    //  --- STATIC DATA ---
    // ========================================================================

    public static final int EVENT_ID = 0xC000273E;
    
    /**
     * Derived from EVENT_ID when the class initializes, so the two always stay in step.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
    
	private static final String SUPPORT_INTERFACE = "MasterCardCredit";
	

    /**
     * Holds the single Integer 0. As a static final array, the same reference goes to the
     * superclass for every instance.
     */
    private static final Object[] PARAM_SOURCES =
        new Object[]
        {
                new Integer(0),
        };

	
    private static final int[] CLOSES = null;
    
    private static final int[] CLOSES_SUPPORT_IDS = null;

    
    // ========================================================================
    //  --- CONSTRUCTORS ---
    // ========================================================================
    
    public AdditionalDataUnpackingError() 
    {
        this(null, null, null); 
    }

    public AdditionalDataUnpackingError(AContext[] context, Object[] detail, byte[] paramDump)
    {
        // The fully qualified Error avoids java.lang.Error, which the simple name would otherwise
        // denote.
        super(EVENT_ID, 
                SUPPORT_INTERFACE,
                SUPPORT_ID, 
                new ACategory[] 
                              {
                                  belvidor.core.eventrecorder.categories.Error.getInstance(),
                                  OperationalIssue.getInstance(),
                              },
                context,
                detail,
                PARAM_SOURCES,
                CLOSES,
                CLOSES_SUPPORT_IDS,
                paramDump);
    }
        
    /**
     * Calling this with two bare nulls does not compile. This overload, the (Object[], byte[]) one
     * and the (AContext[], byte[]) one all apply, and none is most specific.
     */
    public AdditionalDataUnpackingError(AContext[] context, Object[] detail)
    {
        this(context, detail, null);
    }
    
    public AdditionalDataUnpackingError(Object[] detail) 
    { 
        this(null, detail, null); 
    }

    public AdditionalDataUnpackingError(Object[] detail, byte[] paramDump)
    {
        this(null, detail, paramDump); 
    }

    public AdditionalDataUnpackingError(AContext[] context)
    { 
        this(context, null, null);
    }
    
    public AdditionalDataUnpackingError(AContext[] context, byte[] paramDump)
    {
        this(context, null, paramDump);
    }
   
    
    
    public AdditionalDataUnpackingError(byte[] paramDump) 
    { 
        this(null, null, paramDump); 
    }
    
}
