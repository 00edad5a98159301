/*
 * Defines an event record reported under the "IPM MPE Component" support interface, unlike the
 * MasterCardCredit events beside it. It uses the Informational and OperationalIssue categories and
 * five parameter sources. All constructors delegate to the three-argument one, which forwards
 * these fixed values with the caller's context, detail and parameter dump.
 */
package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class BinLoaderCompleted

	extends AEventRecord  
{

	
    // ========================================================================
    //  --- STATIC DATA ---
    // ========================================================================
    
    public static final int EVENT_ID = 0x40002743;
    
    /**
     * Not a compile-time constant, because it comes from a method call, so readers always see the
     * value computed when this class initializes.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
    
	private static final String SUPPORT_INTERFACE = "IPM MPE Component";
	

    /**
     * Holds five Integers, 0 through 4. The superclass gets this same array for every record.
     */
    private static final Object[] PARAM_SOURCES =
        new Object[]
        {
                new Integer(0),
                new Integer(1),
                new Integer(2),
                new Integer(3),
                new Integer(4),
        };

	
    private static final int[] CLOSES = null;
    
    private static final int[] CLOSES_SUPPORT_IDS = null;

    
    // ========================================================================
    //  --- CONSTRUCTORS ---
    // ========================================================================
    
    public BinLoaderCompleted() 
    {
        this(null, null, null); 
    }

    public BinLoaderCompleted(AContext[] context, Object[] detail, byte[] paramDump)
    {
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
        
    /**
     * Leaves the dump null; use the three-argument form to attach one.
     */
    public BinLoaderCompleted(AContext[] context, Object[] detail)
    {
        this(context, detail, null);
    }
    
    public BinLoaderCompleted(Object[] detail) 
    { 
        this(null, detail, null); 
    }

    public BinLoaderCompleted(Object[] detail, byte[] paramDump)
    {
        this(null, detail, paramDump); 
    }

    public BinLoaderCompleted(AContext[] context)
    { 
        this(context, null, null);
    }
    
    public BinLoaderCompleted(AContext[] context, byte[] paramDump)
    {
        this(context, null, paramDump);
    }
   
    
    
    public BinLoaderCompleted(byte[] paramDump) 
    { 
        this(null, null, paramDump); 
    }
    
}
