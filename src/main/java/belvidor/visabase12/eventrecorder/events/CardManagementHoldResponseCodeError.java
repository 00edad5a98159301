package belvidor.visabase12.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * Card management hold response code error.
 */

public class CardManagementHoldResponseCodeError extends belvidor.core.eventrecorder.AEventRecord
{
    /* ------------------------------------------------------------ - Members
     * -------------------------------------------------------------
     */

    private static final Object[] PARAM_SOURCES = null;
    /**
     * This event takes no parameterized contexts, so PARAM_SOURCES above and both close lists are
     * null. The base constructor receives those nulls unchanged for every instance.
     */
    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;
    /**
     * Most event classes in this package share this interface name, but a few use a longer one.
     * Check which group an event belongs to before copying these fields.
     */
    private static final String SUPPORT_INTERFACE = "visabase12";
    
    /**
     * Must differ from every other event class's ID; the next class uses 0xC000273E. In this set
     * the top hex digit follows the first category passed to super: 0xC with Error, 0x8 with
     * Warning, 0x4 with Informational. Change both together.
     */
    public static final int EVENT_ID = 0xC000273D;

    /**
     * Computed from EVENT_ID rather than written out, so the two cannot drift apart.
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
    public CardManagementHoldResponseCodeError()
    {
        // Every shorter constructor ends at the three-argument one and passes null for whatever it
        // leaves out.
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
    public CardManagementHoldResponseCodeError(AContext[] contexts,
        Object[] paramValues, byte[] data)
    {
        // Error is fully qualified because the simple name would resolve to java.lang.Error in
        // this file. A new category array is built for each record.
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
    public CardManagementHoldResponseCodeError(AContext[] contexts,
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
    public CardManagementHoldResponseCodeError(Object[] paramValues)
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
    public CardManagementHoldResponseCodeError(Object[] paramValues,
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
    public CardManagementHoldResponseCodeError(AContext[] contexts)
    {
        // An AContext[] is also an Object[], so a lone context array selects this overload, not
        // the paramValues one. A bare null argument is ambiguous and needs a cast.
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
    public CardManagementHoldResponseCodeError(AContext[] contexts, byte[] data)
    {
        this(contexts, null, data);
    }

    /**
     * Creates a new event record without contexts or parameterized contexts.
     * 
     * @param data
     *            The data to accompany the event record
     */
    public CardManagementHoldResponseCodeError(byte[] data)
    {
        this(null, null, data);
    }

} // end of class
