package belvidor.visabase12.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * Error: Format Error in CPS record.
 */

public class CpsFormatError extends belvidor.core.eventrecorder.AEventRecord
{
    /* ------------------------------------------------------------ - Members
     * -------------------------------------------------------------
     */

    private static final Object[] PARAM_SOURCES = {
        new Integer(0), new Integer(1), new Integer(2)};
    /**
     * PARAM_SOURCES above lists Integer entries 0, 1 and 2 in order. Both close lists are null
     * because this event closes nothing.
     */
    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;
    /**
     * Same interface name as the other non-binloader events.
     */
    private static final String SUPPORT_INTERFACE = "visabase12";
    
    /**
     * The 0xC top digit matches the Error category passed below. The value sits between 0x80002728
     * and 0xC000272A and must not be reused.
     */
    public static final int EVENT_ID = 0xC0002729;

    /**
     * Derived from EVENT_ID rather than duplicated.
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
    public CpsFormatError()
    {
        // Every overload ends at the three-argument constructor, passing null for what it leaves
        // out.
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
    public CpsFormatError(AContext[] contexts, Object[] paramValues, byte[] data)
    {
        // Error is fully qualified because the bare name would mean java.lang.Error here.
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
    public CpsFormatError(AContext[] contexts, Object[] paramValues)
    {
        this(contexts, paramValues, null);
    }

    /**
     * Creates a new event record without contexts or data.
     * 
     * @param paramValues
     *            The parameterized context values
     */
    public CpsFormatError(Object[] paramValues)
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
    public CpsFormatError(Object[] paramValues, byte[] data)
    {
        this(null, paramValues, data);
    }

    /**
     * Creates a new event record without parameterized contexts.
     * 
     * @param contexts
     *            The contexts to associate with the event record
     */
    public CpsFormatError(AContext[] contexts)
    {
        // Because AContext[] is an Object[], a single context array binds here, not to the
        // paramValues overload. A bare null needs a cast.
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
    public CpsFormatError(AContext[] contexts, byte[] data)
    {
        this(contexts, null, data);
    }

    /**
     * Creates a new event record without contexts or parameterized contexts.
     * 
     * @param data
     *            The data to accompany the event record
     */
    public CpsFormatError(byte[] data)
    {
        this(null, null, data);
    }

} // end of class
