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

public class UnsupportedNwrkMngInfoCode extends AEventRecord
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
    public static final int       EVENT_ID                      = 0x8000271D;
    /**
     * Computed from EVENT_ID by AEventRecord.getLowWord during class initialization, so it follows
     * any edit to EVENT_ID.
     */
    public static final int       SUPPORT_ID                    = AEventRecord.getLowWord(EVENT_ID);

    public UnsupportedNwrkMngInfoCode()
    {
        this((AContext[])null, null, null);
    }

    /**
     * Constructs a new event with the given contexts, parameters and unparsed data.
     */
    public UnsupportedNwrkMngInfoCode(AContext[] contexts, Object[] params, byte[] unparsedData)
    {
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { Warning.getInstance(), OperationalIssue.getInstance() }, 
            contexts, params, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, unparsedData);
    }
    

    /**
     * A literal null here is ambiguous across the one-argument overloads and needs a cast; an
     * AContext[] argument picks this overload rather than the Object[] one.
     */
    public UnsupportedNwrkMngInfoCode(AContext[] contexts)
    {
        this(contexts, null, null);
    }
    
    public UnsupportedNwrkMngInfoCode(AContext[] contexts, byte[] unparsedData)
    {
        this(contexts, null, unparsedData);
    }

    public UnsupportedNwrkMngInfoCode(Object[] params)
    {
        this(null, params, null);
    }
    
    public UnsupportedNwrkMngInfoCode(Object[] params, byte[] unparsedData)
    {
        this(null, params, unparsedData);
    }
    
    public UnsupportedNwrkMngInfoCode(byte[] unparsedData)
    {
        this(null, null, unparsedData);
    }

    public UnsupportedNwrkMngInfoCode(AContext[] contexts, Object[] params)
    {
        this(contexts, params, null);
    }
}
