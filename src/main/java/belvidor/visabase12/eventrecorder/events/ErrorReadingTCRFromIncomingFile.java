package belvidor.visabase12.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * Error creating Transaction Control Record from incoming SMS file with the
 * contents indicated.
 */

public class ErrorReadingTCRFromIncomingFile extends belvidor.core.eventrecorder.AEventRecord
{
    /* ------------------------------------------------------------ - Members
     * -------------------------------------------------------------
     */

    private static final Object[] PARAM_SOURCES = { new Integer(0),
            new Integer(1) };
    /**
     * PARAM_SOURCES above holds Integer entries 0 and 1, shared by every record. This event closes
     * nothing.
     */
    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;
    /**
     * Reported under the binloader interface, like the other file and database events, not under
     * plain visabase12.
     */
    private static final String SUPPORT_INTERFACE = "visabase12binloader";
    
    /**
     * The 0xC top digit pairs with the Error category below. It follows 0xC000273E and must not be
     * reused by another event class.
     */
    public static final int EVENT_ID = 0xC000273F;

    /**
     * Computed from EVENT_ID so the two stay consistent.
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
    public ErrorReadingTCRFromIncomingFile()
    {
        // All shorter constructors pass null for what they leave out and end at the three-argument
        // one.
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
    public ErrorReadingTCRFromIncomingFile(AContext[] contexts,
        Object[] paramValues, byte[] data)
    {
        // Error is fully qualified because the bare name would resolve to java.lang.Error here.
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
    public ErrorReadingTCRFromIncomingFile(AContext[] contexts,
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
    public ErrorReadingTCRFromIncomingFile(Object[] paramValues)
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
    public ErrorReadingTCRFromIncomingFile(Object[] paramValues, byte[] data)
    {
        this(null, paramValues, data);
    }

    /**
     * Creates a new event record without parameterized contexts.
     * 
     * @param contexts
     *            The contexts to associate with the event record
     */
    public ErrorReadingTCRFromIncomingFile(AContext[] contexts)
    {
        // Because an AContext[] is also an Object[], a single context array binds here. A bare
        // null argument is ambiguous and needs a cast.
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
    public ErrorReadingTCRFromIncomingFile(AContext[] contexts, byte[] data)
    {
        this(contexts, null, data);
    }

    /**
     * Creates a new event record without contexts or parameterized contexts.
     * 
     * @param data
     *            The data to accompany the event record
     */
    public ErrorReadingTCRFromIncomingFile(byte[] data)
    {
        this(null, null, data);
    }

} // end of class
