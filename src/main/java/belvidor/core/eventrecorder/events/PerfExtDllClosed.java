/*
 * Creates event records carrying only the Informational category, with no parameter sources,
 * closes or close support ids. Each constructor ends in the three-argument one. It hands the fixed
 * ids and the caller's context, additional info and detail bytes, with null where not given, to
 * AEventRecord.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;

public class PerfExtDllClosed extends AEventRecord
{   
    private static final Object[] PARAM_SOURCES = null;
    
    private static final int [] CLOSES = null;
    
    private static final int [] CLOSES_SUPPORT_IDS = null;
    
    private static final String SUPPORT_INTERFACE = "RealtimeSDK";
    
    
    
    public static final int EVENT_ID = 0x400019C9;
    
    /**
     * SUPPORT_ID is computed by the inherited getLowWord from the constant EVENT_ID when the class
     * initializes.
     */
    public static final int SUPPORT_ID = getLowWord(EVENT_ID);
    
    
    
    /**
     * Three nulls name the full constructor directly. One bare null would be ambiguous among the
     * single-argument overloads.
     */
    public PerfExtDllClosed()  
    {
        this(null, null, null);
    }
    
    public PerfExtDllClosed( AContext[] aContext, Object[] aAdditionalInfo, byte[] aDetails )
    {               
        super (        
               EVENT_ID,
               SUPPORT_INTERFACE,
               SUPPORT_ID,
               new ACategory[] { Informational.getInstance() },
               aContext, aAdditionalInfo, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, aDetails
              );                
    }
    
    public PerfExtDllClosed( AContext[] aContext, Object[] aAdditionalInfo )
    {
        this( aContext, aAdditionalInfo, null );
    }
    
    public PerfExtDllClosed( Object[] aAdditionalInfo )
    {
        this( null, aAdditionalInfo, null );
    }
    
    public PerfExtDllClosed( Object[] aAdditionalInfo, byte[] aDetails )
    {
        this( null, aAdditionalInfo, aDetails );
    }

    public PerfExtDllClosed( AContext[] aContext )
    {
        this( aContext, null, null );
    }
    
    public PerfExtDllClosed( AContext[] aContext, byte[] aDetails )
    {
        this( aContext, null, aDetails );
    }
    
    /**
     * Records detail bytes only. Context and additional info reach the base constructor as null.
     */
    public PerfExtDllClosed( byte[] aDetails )
    {
        this( null, null, aDetails );
    }
}
