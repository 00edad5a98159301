package belvidor.visabase12.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * CPS region code successfully refreshed.
 */

public class CpsSuccessfulRefresh extends belvidor.core.eventrecorder.AEventRecord
{
    /* ------------------------------------------------------------ - Members
     * -------------------------------------------------------------
     */

    private static final Object[] PARAM_SOURCES = {
        new Integer(0), new Integer(1), new Integer(2)};
    /**
     * PARAM_SOURCES above holds Integer entries 0 to 2 and is the same array for every record.
     * Nothing is closed.
     */
    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;
    /**
     * Shares the interface name used by most events in this package.
     */
    private static final String SUPPORT_INTERFACE = "visabase12";
    
    /**
     * The only Informational event in this set, hence the 0x4 top digit instead of 0x8 (Warning)
     * or 0xC (Error). Change it together with the category below, and keep it unique.
     */
    public static final int EVENT_ID = 0x40002727;

    /**
     * Computed from EVENT_ID so the two never disagree.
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
    public CpsSuccessfulRefresh()
    {
        // All shorter constructors route here with nulls for the omitted parts.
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
    public CpsSuccessfulRefresh(AContext[] contexts, Object[] paramValues,
        byte[] data)
    {
        // Informational precedes OperationalIssue, matching the 0x4 ID.
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
            new ACategory[]{Informational.getInstance(), OperationalIssue.getInstance()}, contexts,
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
    public CpsSuccessfulRefresh(AContext[] contexts, Object[] paramValues)
    {
        this(contexts, paramValues, null);
    }

    /**
     * Creates a new event record without contexts or data.
     * 
     * @param paramValues
     *            The parameterized context values
     */
    public CpsSuccessfulRefresh(Object[] paramValues)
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
    public CpsSuccessfulRefresh(Object[] paramValues, byte[] data)
    {
        this(null, paramValues, data);
    }

    /**
     * Creates a new event record without parameterized contexts.
     * 
     * @param contexts
     *            The contexts to associate with the event record
     */
    public CpsSuccessfulRefresh(AContext[] contexts)
    {
        // A lone AContext[] selects this overload over the Object[] one. A literal null argument
        // must be cast.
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
    public CpsSuccessfulRefresh(AContext[] contexts, byte[] data)
    {
        this(contexts, null, data);
    }

    /**
     * Creates a new event record without contexts or parameterized contexts.
     * 
     * @param data
     *            The data to accompany the event record
     */
    public CpsSuccessfulRefresh(byte[] data)
    {
        this(null, null, data);
    }

} // end of class
