package belvidor.visabase12.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * One of the other components differences directory is missing.
 */

public class DirectoryDoesNotExist extends belvidor.core.eventrecorder.AEventRecord
{
    /* ------------------------------------------------------------ - Members
     * -------------------------------------------------------------
     */

    private static final Object[] PARAM_SOURCES = { new Integer(0) };
    /**
     * PARAM_SOURCES above has one Integer entry, 0. Nothing is closed, so both close lists are
     * null.
     */
    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;
    /**
     * Belongs to the binloader interface, not the plain visabase12 one used by most events here.
     */
    private static final String SUPPORT_INTERFACE = "visabase12binloader";
    
    /**
     * The 0xC top digit goes with the Error category below. It sits between 0xC000272A and
     * 0xC000272E and must not be reused.
     */
    public static final int EVENT_ID = 0xC000272C;

    /**
     * Computed from EVENT_ID so the pair cannot drift apart.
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
    public DirectoryDoesNotExist()
    {
        // All shorter constructors pass null for what they omit and end at the three-argument one.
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
    public DirectoryDoesNotExist(AContext[] contexts, Object[] paramValues,
        byte[] data)
    {
        // Error is fully qualified because the bare name would be java.lang.Error here.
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
    public DirectoryDoesNotExist(AContext[] contexts, Object[] paramValues)
    {
        this(contexts, paramValues, null);
    }

    /**
     * Creates a new event record without contexts or data.
     * 
     * @param paramValues
     *            The parameterized context values
     */
    public DirectoryDoesNotExist(Object[] paramValues)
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
    public DirectoryDoesNotExist(Object[] paramValues, byte[] data)
    {
        this(null, paramValues, data);
    }

    /**
     * Creates a new event record without parameterized contexts.
     * 
     * @param contexts
     *            The contexts to associate with the event record
     */
    public DirectoryDoesNotExist(AContext[] contexts)
    {
        // An AContext[] is also an Object[], so a lone context array binds here. A bare null
        // argument is ambiguous between the array overloads and needs a cast.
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
    public DirectoryDoesNotExist(AContext[] contexts, byte[] data)
    {
        this(contexts, null, data);
    }

    /**
     * Creates a new event record without contexts or parameterized contexts.
     * 
     * @param data
     *            The data to accompany the event record
     */
    public DirectoryDoesNotExist(byte[] data)
    {
        this(null, null, data);
    }

} // end of class
