/*
 * Declares a warning-level event record type with the Warning and OperationalIssue categories, two
 * parameter sources and event number 904 with the top bit set. The three-argument constructor
 * alone calls AEventRecord; the rest pass null for any missing contexts, ordered parameters or
 * extra bytes and delegate to it.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

public class SupportOperationTimeLimitExceeded extends AEventRecord
{
    /**
     * Two boxed indexes, 0 and 2, with no entry for 1; the static array is handed to the base for
     * every instance.
     */
    private static final Object[] PARAM_SOURCES          = new Object[]{ new Integer( 0 ), new Integer( 2 ) };
    private static final int[]    CLOSES                 = null;
    private static final int[]    CLOSES_SUPPORT_IDS     = null;
    private static final String   SUPPORT_INTERFACE      = "RealtimeSDK";    
    
    /**
     * 904 | (1 << 31) sets the sign bit and evaluates to -2147482744.
     */
    public  static final int      EVENT_ID               = 904 | ( 1  << 31 );
    /**
     * Computed once from EVENT_ID at class initialization.
     */
    public  static final int      SUPPORT_ID             = AEventRecord.getLowWord( EVENT_ID );
    
    public SupportOperationTimeLimitExceeded()
    {
        this(null, null, null);
    }
    
    public SupportOperationTimeLimitExceeded(AContext [] contexts, Object [] paramsOrdered, byte [] additionalData)
    {
        // Categories go in the order Warning, OperationalIssue; CLOSES and CLOSES_SUPPORT_IDS are
        // both null.
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { Warning.getInstance(), OperationalIssue.getInstance() }, contexts, paramsOrdered, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, additionalData);
    }

    public SupportOperationTimeLimitExceeded(AContext [] contexts, Object [] paramsOrdered)
    {
        this(contexts, paramsOrdered, null);
    }
    
    public SupportOperationTimeLimitExceeded(Object [] paramsOrdered)
    {
        this(null, paramsOrdered, null);
    }

    public SupportOperationTimeLimitExceeded(Object [] paramsOrdered, byte [] additionalData)
    {
        this(null, paramsOrdered, additionalData);
    }
    
    /**
     * An AContext[] argument selects this overload over the Object[] one, while a bare null is
     * ambiguous with the byte[] overload.
     */
    public SupportOperationTimeLimitExceeded(AContext [] contexts)
    {
        this(contexts, null, null);
    }

    public SupportOperationTimeLimitExceeded(AContext [] contexts, byte [] additionalData)
    {
        this(contexts, null, additionalData);
    }

    public SupportOperationTimeLimitExceeded(byte [] additionalData)
    {
        this(null, null, additionalData);
    }
}
