/*
 * Declares one event record type with a fixed event number, the "RealtimeSDK" interface name, the
 * Warning and OperationalIssue categories and four parameter sources. All eight constructors lead
 * to the three-argument one, which alone calls AEventRecord, and any part the caller omits is
 * passed as null.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

public class SupportEventAggregationHighVolume extends AEventRecord
{
    /**
     * Four boxed indexes, 0 through 3, passed unchanged to the base constructor; the array is
     * static, so every instance hands over the same reference.
     */
    private static final Object[] PARAM_SOURCES          = new Object[]{ new Integer( 0 ), new Integer( 1 ), 
                                                                         new Integer( 2 ), new Integer( 3 ) };
    private static final int[]    CLOSES                 = null;
    private static final int[]    CLOSES_SUPPORT_IDS     = null;
    private static final String   SUPPORT_INTERFACE      = "RealtimeSDK";    
    
    /**
     * 1 << 31 is Integer.MIN_VALUE, so OR-ing it in makes the id negative: 907 | (1 << 31) is
     * -2147482741.
     */
    public  static final int      EVENT_ID               = 907 | ( 1  << 31 );
    /**
     * Computed once at class initialization from EVENT_ID, so editing EVENT_ID keeps the two in
     * step.
     */
    public  static final int      SUPPORT_ID             = AEventRecord.getLowWord( EVENT_ID );
    
    public SupportEventAggregationHighVolume()
    {
        this(null, null, null);
    }
    
    public SupportEventAggregationHighVolume(AContext [] contexts, Object [] paramsOrdered, byte [] additionalData)
    {
        // A new category array is built for each instance; CLOSES and CLOSES_SUPPORT_IDS are both
        // null here.
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { Warning.getInstance(), OperationalIssue.getInstance() }, contexts, paramsOrdered, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, additionalData);
    }

    public SupportEventAggregationHighVolume(AContext [] contexts, Object [] paramsOrdered)
    {
        this(contexts, paramsOrdered, null);
    }
    
    public SupportEventAggregationHighVolume(Object [] paramsOrdered)
    {
        this(null, paramsOrdered, null);
    }

    public SupportEventAggregationHighVolume(Object [] paramsOrdered, byte [] additionalData)
    {
        this(null, paramsOrdered, additionalData);
    }
    
    public SupportEventAggregationHighVolume(AContext [] contexts)
    {
        this(contexts, null, null);
    }

    public SupportEventAggregationHighVolume(AContext [] contexts, byte [] additionalData)
    {
        this(contexts, null, additionalData);
    }

    public SupportEventAggregationHighVolume(byte [] additionalData)
    {
        this(null, null, additionalData);
    }
}
