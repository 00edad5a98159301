/*
 * Declares one recorder event type with a fixed event ID, support interface and the Error and
 * OperationalIssue categories. Every constructor delegates to the three-argument one, the only
 * caller of super, which pairs these constants with the caller's contexts, parameters and raw
 * bytes and passes null for any argument left out.
 */
package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class ResyncFailure extends AEventRecord
{
    /**
     * These three nulls go straight to the base constructor: no PARAM_SOURCES, CLOSES or
     * CLOSES_SUPPORT_IDS entries are declared.
     */
    private static final Object[] PARAM_SOURCES                 = null;
    private static final int[]    CLOSES                        = null;
    private static final int[]    CLOSES_SUPPORT_IDS            = null;
    private static final String   SUPPORT_INTERFACE             = "MasterCardCredit";
    public static final int       EVENT_ID                      = 0xC0002740;
    /**
     * Computed from EVENT_ID by AEventRecord.getLowWord during class initialization, so it follows
     * any edit to EVENT_ID.
     */
    public static final int       SUPPORT_ID                    = AEventRecord.getLowWord(EVENT_ID);

    public ResyncFailure()
    {
        this((AContext[])null, null, null);
    }

    /**
     * Constructs a new event with the given contexts, parameters and unparsed data.
     */
    public ResyncFailure(AContext[] contexts, Object[] params, byte[] unparsedData)
    {
        // Error is fully qualified because, with no import of it, the bare name would resolve to
        // java.lang.Error.
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(), OperationalIssue.getInstance() }, 
            contexts, params, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, unparsedData);
    }
    

    public ResyncFailure(AContext[] contexts)
    {
        this(contexts, null, null);
    }
    
    /**
     * A literal null as the second argument is ambiguous between this overload and the
     * (AContext[], Object[]) one, so it must be cast to byte[] or Object[].
     */
    public ResyncFailure(AContext[] contexts, byte[] unparsedData)
    {
        this(contexts, null, unparsedData);
    }

    public ResyncFailure(Object[] params)
    {
        this(null, params, null);
    }
    
    public ResyncFailure(Object[] params, byte[] unparsedData)
    {
        this(null, params, unparsedData);
    }
    
    public ResyncFailure(byte[] unparsedData)
    {
        this(null, null, unparsedData);
    }

    public ResyncFailure(AContext[] contexts, Object[] params)
    {
        this(contexts, params, null);
    }
}
