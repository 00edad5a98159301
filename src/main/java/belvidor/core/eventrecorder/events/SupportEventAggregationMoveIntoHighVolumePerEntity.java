/*
 * Declares a warning-level event record type with the Warning and OperationalIssue categories, six
 * parameter sources and event number 906 with bit 31 set. Every constructor funnels into the
 * three-argument one, the only caller of AEventRecord, which receives null for any contexts,
 * ordered parameters or extra bytes not given.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

public class SupportEventAggregationMoveIntoHighVolumePerEntity extends AEventRecord
{
    /**
     * Six boxed indexes, 0 to 5; the same static array is handed to the base constructor for every
     * instance.
     */
    private static final Object[] PARAM_SOURCES          = new Object[]{ new Integer( 0 ), new Integer( 1 ),
                                                                         new Integer( 2 ), new Integer( 3 ),
                                                                         new Integer( 4 ), new Integer( 5 ) };
    private static final int[]    CLOSES                 = null;
    private static final int[]    CLOSES_SUPPORT_IDS     = null;
    private static final String   SUPPORT_INTERFACE      = "RealtimeSDK";    
    
    /**
     * 906 | (1 << 31) sets the sign bit, giving -2147482742.
     */
    public  static final int      EVENT_ID               = 906 | ( 1  << 31 );
    /**
     * Derived once from EVENT_ID when the class initializes, so the pair cannot drift apart.
     */
    public  static final int      SUPPORT_ID             = AEventRecord.getLowWord( EVENT_ID );
    
    public SupportEventAggregationMoveIntoHighVolumePerEntity()
    {
        this(null, null, null);
    }
    
    public SupportEventAggregationMoveIntoHighVolumePerEntity(AContext [] contexts, Object [] paramsOrdered, byte [] additionalData)
    {
        // Sole call into the base; contexts, parameters and extra bytes pass straight through,
        // while CLOSES and CLOSES_SUPPORT_IDS stay null.
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { Warning.getInstance(), OperationalIssue.getInstance() }, contexts, paramsOrdered, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, additionalData);
    }

    public SupportEventAggregationMoveIntoHighVolumePerEntity(AContext [] contexts, Object [] paramsOrdered)
    {
        this(contexts, paramsOrdered, null);
    }
    
    public SupportEventAggregationMoveIntoHighVolumePerEntity(Object [] paramsOrdered)
    {
        this(null, paramsOrdered, null);
    }

    public SupportEventAggregationMoveIntoHighVolumePerEntity(Object [] paramsOrdered, byte [] additionalData)
    {
        this(null, paramsOrdered, additionalData);
    }
    
    /**
     * An AContext[] argument binds here instead of the Object[] overload, because AContext[] is
     * the more specific array type.
     */
    public SupportEventAggregationMoveIntoHighVolumePerEntity(AContext [] contexts)
    {
        this(contexts, null, null);
    }

    public SupportEventAggregationMoveIntoHighVolumePerEntity(AContext [] contexts, byte [] additionalData)
    {
        this(contexts, null, additionalData);
    }

    public SupportEventAggregationMoveIntoHighVolumePerEntity(byte [] additionalData)
    {
        this(null, null, additionalData);
    }
}
