package belvidor.visabase12.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * Timed db hashtable is used to ensure that items are removed from the list
 * after the specified time. In this case the Warning CouldNotSynchronizeTimedDbHashtable
 * is specified so that the item could not be removed from the timed db hashtable for synchronization purposes.
 */

public class CouldNotSynchronizeTimedDbHashtable extends belvidor.core.eventrecorder.AEventRecord
{
    /* ------------------------------------------------------------ - Members
     * -------------------------------------------------------------
     */

    private static final Object[] PARAM_SOURCES = {
             CouldNotSynchronizeTimedDbHashtable.interchangeContextClass != null? CouldNotSynchronizeTimedDbHashtable.interchangeContextClass : (CouldNotSynchronizeTimedDbHashtable.interchangeContextClass = classForName("belvidor.core.eventrecorder.contexts.InterchangeContext")),
        CouldNotSynchronizeTimedDbHashtable.exceptionContextClass != null? CouldNotSynchronizeTimedDbHashtable.exceptionContextClass : (CouldNotSynchronizeTimedDbHashtable.exceptionContextClass = classForName("belvidor.core.eventrecorder.contexts.ExceptionContext"))
        };
    /**
     * This event closes nothing, so CLOSES and CLOSES_SUPPORT_IDS are null.
     */
    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;
    /**
     * Same interface name as the other visabase12 events, distinct from the binloader group.
     */
    private static final String SUPPORT_INTERFACE = "visabase12";
    
    /**
     * The top digit 0x8 pairs with the Warning category below in this set, unlike the 0xC Error
     * events. Keep it unique across event classes.
     */
    public static final int EVENT_ID = 0x80002726;

    /**
     * Taken from EVENT_ID so the two stay in step.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

    /**
     * Declared after PARAM_SOURCES yet read by its initializer. This compiles only because the
     * access is qualified by class name. The field is still null at that point, so classForName
     * always runs once per field. Giving this declaration an initializer would reset it
     * afterwards, though the array keeps its own reference.
     */
    private static Class interchangeContextClass;
    private static Class exceptionContextClass;

    /* ------------------------------------------------------------ -
     * Constructors
     * -------------------------------------------------------------
     */

    /**
     * Creates a new event record if there are no parameterized contexts, data
     * etc.
     */
    public CouldNotSynchronizeTimedDbHashtable()
    {
        // All shorter constructors pass null for the parts they omit.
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
    public CouldNotSynchronizeTimedDbHashtable(AContext[] contexts,
        Object[] paramValues, byte[] data)
    {
        // Warning precedes OperationalIssue, matching the 0x8 ID above.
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
    public CouldNotSynchronizeTimedDbHashtable(AContext[] contexts,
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
    public CouldNotSynchronizeTimedDbHashtable(Object[] paramValues)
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
    public CouldNotSynchronizeTimedDbHashtable(Object[] paramValues,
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
    public CouldNotSynchronizeTimedDbHashtable(AContext[] contexts)
    {
        // An AContext[] alone selects this overload over the Object[] one. A bare null argument
        // must be cast to pick an overload.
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
    public CouldNotSynchronizeTimedDbHashtable(AContext[] contexts, byte[] data)
    {
        this(contexts, null, data);
    }

    /**
     * Creates a new event record without contexts or parameterized contexts.
     * 
     * @param data
     *            The data to accompany the event record
     */
    public CouldNotSynchronizeTimedDbHashtable(byte[] data)
    {
        this(null, null, data);
    }

    /**
     * Turns the checked ClassNotFoundException into an Error so it can leave the static
     * initializer of PARAM_SOURCES. Class initialization then fails and later uses of this class
     * fail too. Only the message is kept, not the cause.
     */
    private static Class classForName(String name)
    {
        try
        {
            // Loads and initializes the named class through this class's own loader.
            return Class.forName(name);
        }
        catch(ClassNotFoundException e)
        {
            // this should never happen
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
} // end of class
