/*
 * Defines an event record with the Error and OperationalIssue categories and four parameter
 * sources. Each constructor delegates to the three-argument one, which passes these fixed values
 * to the superclass with the caller's context, detail and parameter dump.
 */
package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class AuthRspNegAckFailed

    extends AEventRecord
{

	
    // ========================================================================
    //  --- STATIC DATA ---
    // ========================================================================
    
    public static final int EVENT_ID = 0xC0002737;
    
    /**
     * Fixed at class initialization from EVENT_ID through the superclass helper.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
    
	private static final String SUPPORT_INTERFACE = "MasterCardCredit";
	

    /**
     * Holds four Integers, 0 to 3, in ascending order. All instances share this one array, so
     * reordering or resizing it changes what the superclass receives for every record.
     */
    private static final Object[] PARAM_SOURCES =
        new Object[]
        {
                new Integer(0),
                new Integer(1),
                new Integer(2),
                new Integer(3),
        };

	
    private static final int[] CLOSES = null;
    
    private static final int[] CLOSES_SUPPORT_IDS = null;

    
    // ========================================================================
    //  --- CONSTRUCTORS ---
    // ========================================================================
    
    public AuthRspNegAckFailed() 
    {
        this(null, null, null); 
    }

    public AuthRspNegAckFailed(AContext[] context, Object[] detail, byte[] paramDump)
    {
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
        
    public AuthRspNegAckFailed(AContext[] context, Object[] detail)
    {
        this(context, detail, null);
    }
    
    /**
     * An argument whose static type is AContext[] selects the context overload instead, since
     * AContext[] is more specific than Object[]. A detail array must have some other array type to
     * land here.
     */
    public AuthRspNegAckFailed(Object[] detail) 
    { 
        this(null, detail, null); 
    }

    public AuthRspNegAckFailed(Object[] detail, byte[] paramDump)
    {
        this(null, detail, paramDump); 
    }

    public AuthRspNegAckFailed(AContext[] context)
    { 
        this(context, null, null);
    }
    
    public AuthRspNegAckFailed(AContext[] context, byte[] paramDump)
    {
        this(context, null, paramDump);
    }
   
    
    
    /**
     * A bare null here is ambiguous with the Object[] and AContext[] overloads, so it must be cast
     * to byte[].
     */
    public AuthRspNegAckFailed(byte[] paramDump) 
    { 
        this(null, null, paramDump); 
    }
    
}
