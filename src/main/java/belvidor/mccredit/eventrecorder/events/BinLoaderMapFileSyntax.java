/*
 * Defines an event record under the "IPM MPE Component" support interface with the Error and
 * OperationalIssue categories and no parameter sources. Every constructor ends in the
 * three-argument form, which passes those fixed values to the superclass with whatever context,
 * detail and dump the caller gave.
 */
package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class BinLoaderMapFileSyntax

    extends AEventRecord  
{

    
    // ========================================================================
    //  --- STATIC DATA ---
    // ========================================================================
    
    public static final int EVENT_ID = 0xC0002754;
    
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
    

    private static final String SUPPORT_INTERFACE = "IPM MPE Component";
    

    /**
     * Null rather than an array, so unlike the other events here, this type hands the superclass
     * no parameter sources whether or not detail is supplied.
     */
    private static final Object[] PARAM_SOURCES =
        null;
    

    private static final int[] CLOSES = null;
    

    private static final int[] CLOSES_SUPPORT_IDS = null;
    

    
    // ========================================================================
    //  --- CONSTRUCTORS ---
    // ========================================================================
    
    public BinLoaderMapFileSyntax() 
    {
        this(null, null, null); 
    }

    public BinLoaderMapFileSyntax(AContext[] context, Object[] detail, byte[] paramDump)
    {
        // Error is fully qualified so it is not read as java.lang.Error.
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
        
    public BinLoaderMapFileSyntax(AContext[] context, Object[] detail)
    {
        this(context, detail, null);
    }
    
    /**
     * A bare null argument is ambiguous between this overload and the AContext[] and byte[] ones,
     * so it must be cast.
     */
    public BinLoaderMapFileSyntax(Object[] detail) 
    { 
        this(null, detail, null); 
    }

    public BinLoaderMapFileSyntax(Object[] detail, byte[] paramDump)
    {
        this(null, detail, paramDump); 
    }

    public BinLoaderMapFileSyntax(AContext[] context)
    { 
        this(context, null, null);
    }
    
    public BinLoaderMapFileSyntax(AContext[] context, byte[] paramDump)
    {
        this(context, null, paramDump);
    }
   
    
    
    public BinLoaderMapFileSyntax(byte[] paramDump) 
    { 
        this(null, null, paramDump); 
    }

}
