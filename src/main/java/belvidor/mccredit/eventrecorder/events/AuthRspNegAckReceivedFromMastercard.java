/*
 * Defines an event record filed under Warning and OperationalIssue with two parameter sources.
 * Every constructor reaches the three-argument form, which passes the fixed id values, categories
 * and sources to the superclass. The caller's context, detail and parameter dump go with them,
 * with null for any part the chosen overload omits.
 */
package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

public class AuthRspNegAckReceivedFromMastercard

    extends AEventRecord
{

	
    // ========================================================================
    //  --- STATIC DATA ---
    // ========================================================================
    
    public static final int EVENT_ID = 0x8000271F;
    
    /**
     * Derived from EVENT_ID by the superclass helper during class initialization.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
    
	private static final String SUPPORT_INTERFACE = "MasterCardCredit";
	

    /**
     * Holds two Integers, 0 and 1. The superclass receives this same array reference for every
     * record.
     */
    private static final Object[] PARAM_SOURCES =
        new Object[]
        {
                new Integer(0),
                new Integer(1),
        };

	
    private static final int[] CLOSES = null;
    
    private static final int[] CLOSES_SUPPORT_IDS = null;

    
    // ========================================================================
    //  --- CONSTRUCTORS ---
    // ========================================================================
    
    public AuthRspNegAckReceivedFromMastercard() 
    {
        this(null, null, null); 
    }

    public AuthRspNegAckReceivedFromMastercard(AContext[] context, Object[] detail, byte[] paramDump)
    {
        super(EVENT_ID, 
                SUPPORT_INTERFACE,
                SUPPORT_ID, 
                new ACategory[] 
                              {
                                  Warning.getInstance(),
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
     * With two bare nulls, this overload clashes with the (Object[], byte[]) and (AContext[],
     * byte[]) ones and the call fails to compile. Typed arguments or casts are needed.
     */
    public AuthRspNegAckReceivedFromMastercard(AContext[] context, Object[] detail)
    {
        this(context, detail, null);
    }
    
    public AuthRspNegAckReceivedFromMastercard(Object[] detail) 
    { 
        this(null, detail, null); 
    }

    public AuthRspNegAckReceivedFromMastercard(Object[] detail, byte[] paramDump)
    {
        this(null, detail, paramDump); 
    }

    public AuthRspNegAckReceivedFromMastercard(AContext[] context)
    { 
        this(context, null, null);
    }
    
    public AuthRspNegAckReceivedFromMastercard(AContext[] context, byte[] paramDump)
    {
        this(context, null, paramDump);
    }
   
    
    
    /**
     * The only overload that sets just the dump; context and detail go up as null.
     */
    public AuthRspNegAckReceivedFromMastercard(byte[] paramDump) 
    { 
        this(null, null, paramDump); 
    }
    
}
