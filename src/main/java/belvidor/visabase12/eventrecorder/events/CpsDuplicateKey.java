package belvidor.visabase12.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * Error: CPS record has a same key of existing record that were previously
 * inserted to the DB.
 */

public class CpsDuplicateKey extends belvidor.core.eventrecorder.AEventRecord
{
    /* ------------------------------------------------------------ - Members
     * -------------------------------------------------------------
     */

    private static final Object[] PARAM_SOURCES = {
        new Integer(0), new Integer(1), new Integer(2)};
    /**
     * PARAM_SOURCES above holds Integer entries 0, 1 and 2 in that order. The same static array is
     * passed for every record, while no closes are given.
     */
    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;
    /**
     * Same interface name as most events here, unlike the binloader events.
     */
    private static final String SUPPORT_INTERFACE = "visabase12";
    
    /**
     * The 0xC top digit goes with the Error category below. This ID must not be reused by another
     * event class; neighbours here are 0xC0002729 and 0xC000272E.
     */
    public static final int EVENT_ID = 0xC000272A;

    /**
     * Derived from EVENT_ID so changing one updates the other.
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
    public CpsDuplicateKey()
    {
        // Every overload ends at the three-argument constructor with nulls for what it omits.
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
    public CpsDuplicateKey(AContext[] contexts, Object[] paramValues,
        byte[] data)
    {
        // Error is written fully qualified because the simple name resolves to java.lang.Error in
        // this file.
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
    public CpsDuplicateKey(AContext[] contexts, Object[] paramValues)
    {
        this(contexts, paramValues, null);
    }

    /**
     * Creates a new event record without contexts or data.
     * 
     * @param paramValues
     *            The parameterized context values
     */
    public CpsDuplicateKey(Object[] paramValues)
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
    public CpsDuplicateKey(Object[] paramValues, byte[] data)
    {
        this(null, paramValues, data);
    }

    /**
     * Creates a new event record without parameterized contexts.
     * 
     * @param contexts
     *            The contexts to associate with the event record
     */
    public CpsDuplicateKey(AContext[] contexts)
    {
        // An AContext[] is also an Object[], so a single context array lands here. A bare null is
        // ambiguous and needs a cast.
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
    public CpsDuplicateKey(AContext[] contexts, byte[] data)
    {
        this(contexts, null, data);
    }

    /**
     * Creates a new event record without contexts or parameterized contexts.
     * 
     * @param data
     *            The data to accompany the event record
     */
    public CpsDuplicateKey(byte[] data)
    {
        this(null, null, data);
    }

} // end of class
