/*
 * Declares a warning-level event record type with the Warning and OperationalIssue categories,
 * five parameter sources and event number 908 with the top bit set. Every constructor but the
 * three-argument one only fills the missing contexts, parameters or extra bytes with null and
 * delegates to it, and that one makes the single call to AEventRecord.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

public class SupportEventAggregationHighVolumePerEntity extends AEventRecord
{
    /**
     * Boxed indexes 0 through 4, five entries, shared by all instances and given to the base
     * constructor as they are.
     */
    private static final Object[] PARAM_SOURCES          = new Object[]{ new Integer( 0 ), new Integer( 1 ), 
                                                                         new Integer( 2 ), new Integer( 3 ), 
                                                                         new Integer( 4 ) };
    private static final int[]    CLOSES                 = null;
    private static final int[]    CLOSES_SUPPORT_IDS     = null;
    private static final String   SUPPORT_INTERFACE      = "RealtimeSDK";    
    
    /**
     * Bit 31 is the int sign bit, so 908 | (1 << 31) evaluates to -2147482740.
     */
    public  static final int      EVENT_ID               = 908 | ( 1  << 31 );
    /**
     * Fixed at class initialization from EVENT_ID through the base class helper.
     */
    public  static final int      SUPPORT_ID             = AEventRecord.getLowWord( EVENT_ID );
    
    public SupportEventAggregationHighVolumePerEntity()
    {
        this(null, null, null);
    }
    
    public SupportEventAggregationHighVolumePerEntity(AContext [] contexts, Object [] paramsOrdered, byte [] additionalData)
    {
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { Warning.getInstance(), OperationalIssue.getInstance() }, contexts, paramsOrdered, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, additionalData);
    }

    public SupportEventAggregationHighVolumePerEntity(AContext [] contexts, Object [] paramsOrdered)
    {
        this(contexts, paramsOrdered, null);
    }
    
    public SupportEventAggregationHighVolumePerEntity(Object [] paramsOrdered)
    {
        this(null, paramsOrdered, null);
    }

    public SupportEventAggregationHighVolumePerEntity(Object [] paramsOrdered, byte [] additionalData)
    {
        this(null, paramsOrdered, additionalData);
    }
    
    /**
     * Since AContext[] is a subtype of Object[], an argument typed AContext[] selects this
     * overload rather than the Object[] one; a bare null argument is ambiguous with the byte[]
     * overload and will not compile without a cast.
     */
    public SupportEventAggregationHighVolumePerEntity(AContext [] contexts)
    {
        this(contexts, null, null);
    }

    public SupportEventAggregationHighVolumePerEntity(AContext [] contexts, byte [] additionalData)
    {
        this(contexts, null, additionalData);
    }

    public SupportEventAggregationHighVolumePerEntity(byte [] additionalData)
    {
        this(null, null, additionalData);
    }
}
