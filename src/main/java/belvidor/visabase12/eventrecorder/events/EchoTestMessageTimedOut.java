package belvidor.visabase12.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * An echo test message was sent to the Switch and the Switch timed out waiting
 * for the reply.
 */

public class EchoTestMessageTimedOut extends belvidor.core.eventrecorder.AEventRecord
{
    /* ------------------------------------------------------------ - Members
     * -------------------------------------------------------------
     */

    private static final Object[] PARAM_SOURCES = {
             EchoTestMessageTimedOut.interchangeContextClass != null? EchoTestMessageTimedOut.interchangeContextClass : (EchoTestMessageTimedOut.interchangeContextClass = classForName("belvidor.core.eventrecorder.contexts.InterchangeContext")),
        new Integer(0) };
    /**
     * PARAM_SOURCES above pairs a Class entry for InterchangeContext with Integer 0. Nothing is
     * closed.
     */
    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;
    /**
     * Same interface name as the other non-binloader events.
     */
    private static final String SUPPORT_INTERFACE = "visabase12";
    
    /**
     * The 0xC top digit matches the Error category below. It must differ from every other event
     * class ID.
     */
    public static final int EVENT_ID = 0xC000275C;

    /**
     * Derived from EVENT_ID instead of written out.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

    /**
     * Read by the PARAM_SOURCES initializer before this declaration runs. That compiles only
     * through the class-qualified access. Being null at that moment, it always triggers
     * classForName. An initializer added here would reset it afterwards, while the array keeps its
     * own reference.
     */
    private static Class interchangeContextClass;

    /* ------------------------------------------------------------ -
     * Constructors
     * -------------------------------------------------------------
     */

    /**
     * Creates a new event record if there are no parameterized contexts, data
     * etc.
     */
    public EchoTestMessageTimedOut()
    {
        // Every overload delegates to the three-argument constructor with nulls for the parts it
        // omits.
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
    public EchoTestMessageTimedOut(AContext[] contexts, Object[] paramValues,
        byte[] data)
    {
        // Error is written fully qualified because the simple name means java.lang.Error in this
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
    public EchoTestMessageTimedOut(AContext[] contexts, Object[] paramValues)
    {
        this(contexts, paramValues, null);
    }

    /**
     * Creates a new event record without contexts or data.
     * 
     * @param paramValues
     *            The parameterized context values
     */
    public EchoTestMessageTimedOut(Object[] paramValues)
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
    public EchoTestMessageTimedOut(Object[] paramValues, byte[] data)
    {
        this(null, paramValues, data);
    }

    /**
     * Creates a new event record without parameterized contexts.
     * 
     * @param contexts
     *            The contexts to associate with the event record
     */
    public EchoTestMessageTimedOut(AContext[] contexts)
    {
        // A lone AContext[] selects this overload, being more specific than Object[]. A literal
        // null must be cast.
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
    public EchoTestMessageTimedOut(AContext[] contexts, byte[] data)
    {
        this(contexts, null, data);
    }

    /**
     * Creates a new event record without contexts or parameterized contexts.
     * 
     * @param data
     *            The data to accompany the event record
     */
    public EchoTestMessageTimedOut(byte[] data)
    {
        this(null, null, data);
    }

    /**
     * Wraps the checked ClassNotFoundException in an Error so it can leave the static initializer.
     * The class then fails to initialize. The cause is dropped and only its message kept.
     */
    private static Class classForName(String name)
    {
        try
        {
            // Loads and initializes the class through this class's own loader.
            return Class.forName(name);
        }
        catch(ClassNotFoundException e)
        {
            // this should never happen
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
} // end of class
