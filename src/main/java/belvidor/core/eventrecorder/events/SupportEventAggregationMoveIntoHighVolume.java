/*
 * Declares a warning-level event record type with the Warning and OperationalIssue categories,
 * five parameter sources and event number 905 with the top bit set. The three-argument constructor
 * is the only one that reaches AEventRecord; the seven others supply null for each part the caller
 * leaves out and delegate to it.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

public class SupportEventAggregationMoveIntoHighVolume extends AEventRecord
{
    /**
     * Five boxed indexes, 0 to 4, held in one static array whose reference is passed to the base
     * on every construction.
     */
    private static final Object[] PARAM_SOURCES          = new Object[]{ new Integer( 0 ), new Integer( 1 ),
                                                                         new Integer( 2 ), new Integer( 3 ),
                                                                         new Integer( 4 ) };
    private static final int[]    CLOSES                 = null;
    private static final int[]    CLOSES_SUPPORT_IDS     = null;
    private static final String   SUPPORT_INTERFACE      = "RealtimeSDK";    
    
    /**
     * With the sign bit set the id is negative: 905 | (1 << 31) is -2147482743.
     */
    public  static final int      EVENT_ID               = 905 | ( 1  << 31 );
    public  static final int      SUPPORT_ID             = AEventRecord.getLowWord( EVENT_ID );
    
    public SupportEventAggregationMoveIntoHighVolume()
    {
        this(null, null, null);
    }
    
    public SupportEventAggregationMoveIntoHighVolume(AContext [] contexts, Object [] paramsOrdered, byte [] additionalData)
    {
        // Categories are listed Warning first, then OperationalIssue, in a new array for each
        // instance; both closing arrays go through as null.
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { Warning.getInstance(), OperationalIssue.getInstance() }, contexts, paramsOrdered, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, additionalData);
    }

    public SupportEventAggregationMoveIntoHighVolume(AContext [] contexts, Object [] paramsOrdered)
    {
        this(contexts, paramsOrdered, null);
    }
    
    public SupportEventAggregationMoveIntoHighVolume(Object [] paramsOrdered)
    {
        this(null, paramsOrdered, null);
    }

    public SupportEventAggregationMoveIntoHighVolume(Object [] paramsOrdered, byte [] additionalData)
    {
        this(null, paramsOrdered, additionalData);
    }
    
    public SupportEventAggregationMoveIntoHighVolume(AContext [] contexts)
    {
        // Passing new X(null, null) from a caller is ambiguous among the two-argument overloads,
        // so a typed null or cast is needed.
        this(contexts, null, null);
    }

    public SupportEventAggregationMoveIntoHighVolume(AContext [] contexts, byte [] additionalData)
    {
        this(contexts, null, additionalData);
    }

    public SupportEventAggregationMoveIntoHighVolume(byte [] additionalData)
    {
        this(null, null, additionalData);
    }
}
