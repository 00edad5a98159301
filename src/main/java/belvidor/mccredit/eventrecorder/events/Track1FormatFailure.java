/*
 * Declares one recorder event type with a fixed event ID, support interface, the Warning and
 * OperationalIssue categories, and a single Integer parameter source. Every constructor delegates
 * to the three-argument one, the only caller of super, which passes null for any argument left
 * out.
 */
package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

public class Track1FormatFailure extends AEventRecord
{
    /**
     * One entry, an Integer instance rather than a Class object; it goes to the base constructor
     * alongside params.
     */
    private static final Object[] PARAM_SOURCES                 =
        {
                /* java.lang.Integer */ new Integer(0),
        };
    private static final int[]    CLOSES                        = null;
    private static final int[]    CLOSES_SUPPORT_IDS            = null;
    private static final String   SUPPORT_INTERFACE             = "MasterCardCredit";
    public static final int       EVENT_ID                      = 0x80002727;
    /**
     * Computed from EVENT_ID by AEventRecord.getLowWord during class initialization, so it follows
     * any edit to EVENT_ID.
     */
    public static final int       SUPPORT_ID                    = AEventRecord.getLowWord(EVENT_ID);

    public Track1FormatFailure()
    {
        this((AContext[])null, null, null);
    }

    /**
     * Constructs a new event with the given contexts, parameters and unparsed data.
     */
    public Track1FormatFailure(AContext[] contexts, Object[] params, byte[] unparsedData)
    {
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { Warning.getInstance(), OperationalIssue.getInstance() }, 
            contexts, params, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, unparsedData);
    }
    

    public Track1FormatFailure(AContext[] contexts)
    {
        this(contexts, null, null);
    }
    
    /**
     * A literal null as the second argument is ambiguous between this overload and the
     * (AContext[], Object[]) one, so it must be cast to byte[] or Object[].
     */
    public Track1FormatFailure(AContext[] contexts, byte[] unparsedData)
    {
        this(contexts, null, unparsedData);
    }

    public Track1FormatFailure(Object[] params)
    {
        this(null, params, null);
    }
    
    public Track1FormatFailure(Object[] params, byte[] unparsedData)
    {
        this(null, params, unparsedData);
    }
    
    public Track1FormatFailure(byte[] unparsedData)
    {
        this(null, null, unparsedData);
    }

    public Track1FormatFailure(AContext[] contexts, Object[] params)
    {
        this(contexts, params, null);
    }
}
