package belvidor.visabase12.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * Holds file response code missing for data element indicated.
 */

public class CardManagementHoldResponseCodeMissing extends belvidor.core.eventrecorder.AEventRecord
{
    /* ------------------------------------------------------------ - Members
     * -------------------------------------------------------------
     */

    private static final Object[] PARAM_SOURCES = null;
    /**
     * No parameterized contexts and nothing to close, so all three arrays are null. The same null
     * PARAM_SOURCES reaches super for every record.
     */
    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;
    /**
     * Shares this interface name with most events in this package. The binloader events use a
     * different one.
     */
    private static final String SUPPORT_INTERFACE = "visabase12";
    
    /**
     * Sits next to 0xC000273D and must not collide with any other event class. The 0xC top digit
     * matches the Error category used below, as Warning events here use 0x8 and the informational
     * one 0x4.
     */
    public static final int EVENT_ID = 0xC000273E;

    /**
     * Derived from EVENT_ID so the pair stays consistent if the ID changes.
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
    public CardManagementHoldResponseCodeMissing()
    {
        // All overloads funnel into the three-argument constructor, where the IDs and categories
        // are fixed.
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
    public CardManagementHoldResponseCodeMissing(AContext[] contexts,
        Object[] paramValues, byte[] data)
    {
        // Error is fully qualified because the bare name means java.lang.Error here. Category
        // order stays severity first, then OperationalIssue, as in the other events.
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
            new ACategory[]{belvidor.core.eventrecorder.categories.Error.getInstance(),
                OperationalIssue.getInstance()}, contexts,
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
    public CardManagementHoldResponseCodeMissing(AContext[] contexts,
        Object[] paramValues)
    {
        this(contexts, paramValues, null);
    }

    /**
     * Creates a new event record without contexts or data.
     * 
     * @param paramValues
     *            The parameterized context values
     */
    public CardManagementHoldResponseCodeMissing(Object[] paramValues)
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
    public CardManagementHoldResponseCodeMissing(Object[] paramValues,
        byte[] data)
    {
        this(null, paramValues, data);
    }

    /**
     * Creates a new event record without parameterized contexts.
     * 
     * @param contexts
     *            The contexts to associate with the event record
     */
    public CardManagementHoldResponseCodeMissing(AContext[] contexts)
    {
        // A lone AContext[] binds here because it is more specific than Object[]. Passing a
        // literal null instead is ambiguous between the array overloads and must be cast.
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
    public CardManagementHoldResponseCodeMissing(AContext[] contexts,
        byte[] data)
    {
        this(contexts, null, data);
    }

    /**
     * Creates a new event record without contexts or parameterized contexts.
     * 
     * @param data
     *            The data to accompany the event record
     */
    public CardManagementHoldResponseCodeMissing(byte[] data)
    {
        this(null, null, data);
    }

} // end of class
