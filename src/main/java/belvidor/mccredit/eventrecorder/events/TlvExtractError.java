/*
 * Declares one recorder event type with a fixed event ID, support interface and the Warning and
 * OperationalIssue categories. Every constructor delegates to the three-argument one, the only
 * caller of super, which passes null for any argument left out.
 */
package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

public class TlvExtractError extends AEventRecord
{
    /**
     * These three nulls go straight to the base constructor: no PARAM_SOURCES, CLOSES or
     * CLOSES_SUPPORT_IDS entries are declared.
     */
    private static final Object[] PARAM_SOURCES                 = null;
    private static final int[]    CLOSES                        = null;
    private static final int[]    CLOSES_SUPPORT_IDS            = null;
    private static final String   SUPPORT_INTERFACE             = "MasterCardCredit";
    public static final int       EVENT_ID                      = 0x8000272B;
    /**
     * Computed from EVENT_ID by AEventRecord.getLowWord during class initialization, so it follows
     * any edit to EVENT_ID.
     */
    public static final int       SUPPORT_ID                    = AEventRecord.getLowWord(EVENT_ID);

    public TlvExtractError()
    {
        this((AContext[])null, null, null);
    }

    /**
     * Constructs a new event with the given contexts, parameters and unparsed data.
     */
    public TlvExtractError(AContext[] contexts, Object[] params, byte[] unparsedData)
    {
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { Warning.getInstance(), OperationalIssue.getInstance() }, 
            contexts, params, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, unparsedData);
    }
    

    /**
     * A literal null here is ambiguous across the one-argument overloads and needs a cast; an
     * AContext[] argument picks this overload over the Object[] one.
     */
    public TlvExtractError(AContext[] contexts)
    {
        this(contexts, null, null);
    }
    
    public TlvExtractError(AContext[] contexts, byte[] unparsedData)
    {
        this(contexts, null, unparsedData);
    }

    public TlvExtractError(Object[] params)
    {
        this(null, params, null);
    }
    
    public TlvExtractError(Object[] params, byte[] unparsedData)
    {
        this(null, params, unparsedData);
    }
    
    public TlvExtractError(byte[] unparsedData)
    {
        this(null, null, unparsedData);
    }

    public TlvExtractError(AContext[] contexts, Object[] params)
    {
        this(contexts, params, null);
    }
}
