package belvidor.visabase12.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * CPS file is empty.
 */

public class CpsFileEmpty extends belvidor.core.eventrecorder.AEventRecord
{
    /* ------------------------------------------------------------ - Members
     * -------------------------------------------------------------
     */

    private static final Object[] PARAM_SOURCES = {new Integer(0),
            new Integer(1)};
    /**
     * PARAM_SOURCES above has two Integer entries, 0 and 1, shared by every record. Nothing is
     * closed, so both close lists are null.
     */
    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;
    /**
     * Most events here use this interface name; the binloader events use another.
     */
    private static final String SUPPORT_INTERFACE = "visabase12";
    
    /**
     * A Warning event, hence the 0x8 top digit rather than the 0xC used by Error events in this
     * set. It must stay unique among event classes.
     */
    public static final int EVENT_ID = 0x80002728;

    /**
     * Computed from EVENT_ID to keep the two consistent.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

    /* ------------------------------------------------------------ -
     * Constructors
     * -------------------------------------------------------------
     */

    /**
     * Creates a new event record if there are no parameterized contexts, data
     * etc.
     */
    public CpsFileEmpty()
    {
        // All shorter constructors delegate with nulls for the omitted parts.
        this(null, null, null);
    }

    /**
     * Creates a new event record.
     * 
     * @param contexts
     *            The contexts to associate with the event record
     * @param paramValues
     *            The parameterized context values
     * @param data
     *            The data to accompany the event record
     */
    public CpsFileEmpty(AContext[] contexts, Object[] paramValues, byte[] data)
    {
        // Warning comes first, then OperationalIssue, in step with the 0x8 ID.
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
            new ACategory[]{Warning.getInstance(), OperationalIssue.getInstance()}, contexts,
            paramValues, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
    }

    /**
     * Creates a new event record without data.
     * 
     * @param contexts
     *            The contexts to associate with the event record
     * @param paramValues
     *            The parameterized context values
     */
    public CpsFileEmpty(AContext[] contexts, Object[] paramValues)
    {
        this(contexts, paramValues, null);
    }

    /**
     * Creates a new event record without contexts or data.
     * 
     * @param paramValues
     *            The parameterized context values
     */
    public CpsFileEmpty(Object[] paramValues)
    {
        this(null, paramValues, null);
    }

    /**
     * Creates a new event record without contexts.
     * 
     * @param paramValues
     *            The parameterized context values
     * @param data
     *            The data to accompany the event record
     */
    public CpsFileEmpty(Object[] paramValues, byte[] data)
    {
        this(null, paramValues, data);
    }

    /**
     * Creates a new event record without parameterized contexts.
     * 
     * @param contexts
     *            The contexts to associate with the event record
     */
    public CpsFileEmpty(AContext[] contexts)
    {
        // A lone AContext[] selects this overload because it is more specific than Object[]. A
        // literal null argument must be cast to choose one.
        this(contexts, null, null);
    }

    /**
     * Creates a new event record without parameterized contexts.
     * 
     * @param contexts
     *            The contexts to associate with the event record
     * @param data
     *            The data to accompany the event record
     */
    public CpsFileEmpty(AContext[] contexts, byte[] data)
    {
        this(contexts, null, data);
    }

    /**
     * Creates a new event record without contexts or parameterized contexts.
     * 
     * @param data
     *            The data to accompany the event record
     */
    public CpsFileEmpty(byte[] data)
    {
        this(null, null, data);
    }

} // end of class
