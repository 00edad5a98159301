/*
 * Defines an event record filed under Informational and OperationalIssue with three parameter
 * sources. The convenience constructors substitute null for whatever they omit and delegate to the
 * three-argument constructor. That constructor sends the fixed values and the caller's context,
 * detail and dump to the superclass.
 */
package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class AuthRspNegAckIgnored

    extends AEventRecord
{

	
    // ========================================================================
    //  --- STATIC DATA ---
    // ========================================================================
    
    public static final int EVENT_ID = 0x40002778;
    
    /**
     * Computed from EVENT_ID at class initialization rather than written separately, so editing
     * EVENT_ID is enough to change both.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
    
	private static final String SUPPORT_INTERFACE = "MasterCardCredit";
	

    /**
     * Holds Integers 0, 1 and 2 in one array that every instance shares.
     */
    private static final Object[] PARAM_SOURCES =
        new Object[]
        {
                new Integer(0),
                new Integer(1),
                new Integer(2),
        };

	
    private static final int[] CLOSES = null;
    
    private static final int[] CLOSES_SUPPORT_IDS = null;

    
    // ========================================================================
    //  --- CONSTRUCTORS ---
    // ========================================================================
    
    public AuthRspNegAckIgnored() 
    {
        this(null, null, null); 
    }

    public AuthRspNegAckIgnored(AContext[] context, Object[] detail, byte[] paramDump)
    {
        // Unlike the Error-category events beside it, this one passes Informational as its first
        // category. The array is rebuilt for each record, so no two instances share it.
        super(EVENT_ID, 
                SUPPORT_INTERFACE,
                SUPPORT_ID, 
                new ACategory[] 
                              {
                                  Informational.getInstance(),
                                  OperationalIssue.getInstance(),
                              },
                context,
                detail,
                PARAM_SOURCES,
                CLOSES,
                CLOSES_SUPPORT_IDS,
                paramDump);
    }
        
    public AuthRspNegAckIgnored(AContext[] context, Object[] detail)
    {
        this(context, detail, null);
    }
    
    public AuthRspNegAckIgnored(Object[] detail) 
    { 
        this(null, detail, null); 
    }

    /**
     * For callers with no context; context reaches the superclass as null.
     */
    public AuthRspNegAckIgnored(Object[] detail, byte[] paramDump)
    {
        this(null, detail, paramDump); 
    }

    public AuthRspNegAckIgnored(AContext[] context)
    { 
        this(context, null, null);
    }
    
    public AuthRspNegAckIgnored(AContext[] context, byte[] paramDump)
    {
        this(context, null, paramDump);
    }
   
    
    
    public AuthRspNegAckIgnored(byte[] paramDump) 
    { 
        this(null, null, paramDump); 
    }
    
}
