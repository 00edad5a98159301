package belvidor.visabase12.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * Database error.
 */

public class DatabaseError extends belvidor.core.eventrecorder.AEventRecord
{
    /* ------------------------------------------------------------ - Members
     * -------------------------------------------------------------
     */

    private static final Object[] PARAM_SOURCES = {
        DatabaseError.exceptionContextClass != null? DatabaseError.exceptionContextClass : (DatabaseError.exceptionContextClass = classForName("belvidor.core.eventrecorder.contexts.ExceptionContext")), new Integer(0)};
    /**
     * PARAM_SOURCES above mixes a Class entry for ExceptionContext with Integer 0. This event
     * closes nothing.
     */
    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;
    /**
     * Uses the binloader interface name, unlike the visabase12 events in this package. Copying
     * fields from one group into the other changes where the event is reported.
     */
    private static final String SUPPORT_INTERFACE = "visabase12binloader";
    
    /**
     * The 0xC top digit pairs with the Error category below. It must stay unique; nearby IDs here
     * are 0xC000272C and 0xC000273D.
     */
    public static final int EVENT_ID = 0xC000272E;

    /**
     * Derived from EVENT_ID to keep them in step.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

    /**
     * Read by the PARAM_SOURCES initializer above before this declaration is reached, which
     * compiles because the access is qualified by class name. It is still null then, so
     * classForName always runs. Adding an initializer here would reset the field afterwards,
     * though the array keeps its reference.
     */
    private static Class exceptionContextClass;

    /* ------------------------------------------------------------ -
     * Constructors
     * -------------------------------------------------------------
     */

    /**
     * Creates a new event record if there are no parameterized contexts, data
     * etc.
     */
    public DatabaseError()
    {
        // Every overload funnels into the three-argument constructor.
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
    public DatabaseError(AContext[] contexts, Object[] paramValues, byte[] data)
    {
        // Error is fully qualified because the simple name resolves to java.lang.Error in this
        // file.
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
    public DatabaseError(AContext[] contexts, Object[] paramValues)
    {
        this(contexts, paramValues, null);
    }

    /**
     * Creates a new event record without contexts or data.
     * 
     * @param paramValues
     *            The parameterized context values
     */
    public DatabaseError(Object[] paramValues)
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
    public DatabaseError(Object[] paramValues, byte[] data)
    {
        this(null, paramValues, data);
    }

    /**
     * Creates a new event record without parameterized contexts.
     * 
     * @param contexts
     *            The contexts to associate with the event record
     */
    public DatabaseError(AContext[] contexts)
    {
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
    public DatabaseError(AContext[] contexts, byte[] data)
    {
        this(contexts, null, data);
    }

    /**
     * Creates a new event record without contexts or parameterized contexts.
     * 
     * @param data
     *            The data to accompany the event record
     */
    public DatabaseError(byte[] data)
    {
        this(null, null, data);
    }

    /**
     * Rethrows ClassNotFoundException as an Error so it can escape the static initializer. The
     * class then fails to initialize. Only the message survives, not the cause.
     */
    private static Class classForName(String name)
    {
        try
        {
            // Loads and initializes the class through this class's loader.
            return Class.forName(name);
        }
        catch(ClassNotFoundException e)
        {
            // this should never happen
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
} // end of class
