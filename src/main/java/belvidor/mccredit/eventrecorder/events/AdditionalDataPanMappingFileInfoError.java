/*
 * Defines one kind of event record. Every constructor ends in the three-argument form, which
 * passes the superclass this type's fixed event id, support interface, derived support id, Error
 * and OperationalIssue categories and parameter sources. The caller's context, detail and
 * parameter dump go along with them. No instance state is kept here.
 */
package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class AdditionalDataPanMappingFileInfoError

    extends AEventRecord
{

    
    // ========================================================================
    //  --- STATIC DATA ---
    // ========================================================================
    
    public static final int EVENT_ID = 0xC000277D;
    
    /**
     * Computed once at class initialization from EVENT_ID by the superclass helper, so changing
     * EVENT_ID changes it too.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
    

    private static final String SUPPORT_INTERFACE = "MasterCardCredit";
    

    /**
     * Holds one Integer, 0. The same array reference is handed to the superclass by every
     * instance.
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
    
    public AdditionalDataPanMappingFileInfoError() 
    {
        this(null, null, null); 
    }
    
    public AdditionalDataPanMappingFileInfoError(AContext[] context, Object[] detail, byte[] paramDump)
    {
        // Error is fully qualified because the bare name would resolve to java.lang.Error, which
        // Java imports implicitly. A new category array is built for each record.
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
    
    public AdditionalDataPanMappingFileInfoError(AContext[] context, Object[] detail)
    {
        this(context, detail, null);
    }
    
    /**
     * A bare null argument matches this overload, the AContext[] one and the byte[] one, so the
     * call fails to compile as ambiguous; callers must cast null to choose one.
     */
    public AdditionalDataPanMappingFileInfoError(Object[] detail) 
    { 
        this(null, detail, null); 
    }
    
    public AdditionalDataPanMappingFileInfoError(Object[] detail, byte[] paramDump)
    {
    	this(null, detail, paramDump);
    }
    
    public AdditionalDataPanMappingFileInfoError(AContext[] context)
    { 
        this(context, null, null); 
    }
    
    public AdditionalDataPanMappingFileInfoError(AContext[] context, byte[] paramDump)
    {
        this(context, null, paramDump);
    }
    
    public AdditionalDataPanMappingFileInfoError(byte[] paramDump) 
    { 
        this(null, null, paramDump); 
    }

}
