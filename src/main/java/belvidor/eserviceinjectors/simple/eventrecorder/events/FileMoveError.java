package belvidor.eserviceinjectors.simple.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.eserviceinjectors.simple.EventId;

/**
 * Event record for a file that could not be moved.
 */
public class FileMoveError extends AEventRecord
{
    /**
     * Class variable containing the intended event parameter details of this event record.
     */
    private static final Object[] PARAM_SOURCES =
        {InterchangeContext.class, new Integer(0), new Integer(1)};

    /**
     * Class variable containing the closes event IDs of this event record.
     * <p>This parameter is an array of event IDs which will be closed if this event occurs.
     */
    private static final int[] CLOSES = null;

    /**
     * Class variable containing the closes support IDs of this event record.
     * <p>This parameter is an array of support IDs.
     */
    private static final int[] CLOSES_SUPPORT_IDS = null;

    /**
     * Class variable containing the support interface of this event record.
     */
    private static final String SUPPORT_INTERFACE = "LukasPlcIsoInjector";

    /**
     * Class variable containing the event ID of this event record.
     */
    public static final int EVENT_ID = EventId.FILE_MOVE_ERROR;

    /**
     * Class variable containing the support ID of this event record.
     * <p>The low word of the event ID.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

    /**
     * Constructor which creates the event.
     * @param contexts event record contexts.
     * @param params parameters that will replace the placeholders in the event record text.
     * @param data associated event data. Not required - set to <tt>null</tt> if not needed.
     */
    public FileMoveError(AContext[] contexts, Object[] params, byte[] data)
    {
        // Raised as both an Error and an OperationalIssue. PARAM_SOURCES ties the event parameters
        // to the interchange context and params indexes 0 and 1. SUPPORT_ID is the low word of
        // EVENT_ID, so it follows the constant in EventId.
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
            new ACategory[]{ belvidor.core.eventrecorder.categories.Error.getInstance(), OperationalIssue.getInstance()},
            contexts, params, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
    }

    /**
     * Constructor which creates the event.
     * @param contexts event record contexts.
     * @param params parameters that will replace the placeholders in the event record text.
     */
    public FileMoveError(AContext[] contexts, Object[] params)
    {
        // Same event with no associated data.
        this(contexts, params, null);
    }

    /**
     * Constructor which creates the event.
     * @param params parameters that will replace the placeholders in the event record text.
     */
    public FileMoveError(Object[] params)
    {
        // The bare null is unambiguous here, as only one constructor takes three arguments.
        this(null, params, null);
    }

    /**
     * Constructor which creates the event.
     * @param params parameters that will replace the placeholders in the event record text.
     * @param data associated event data. Not required - set to <tt>null</tt> if not needed.
     */
    public FileMoveError(Object[] params, byte[] data)
    {
        // The casts only make the target plain; this three-argument call resolves without them.
        this((AContext[])null, params, data);
    }

    /**
     * Constructor which creates the event.
     * @param contexts event record contexts.
     */
    public FileMoveError(AContext[] contexts)
    {
        // A literal null passed to a one-argument constructor must be cast, since the AContext[]
        // and byte[] overloads would otherwise clash.
        this(contexts, (Object[])null, null);
    }

    /**
     * Constructor which creates the event.
     * @param contexts event record contexts.
     * @param data associated event data. Not required - set to <tt>null</tt> if not needed.
     */
    public FileMoveError(AContext[] contexts, byte[] data)
    {
        this(contexts, (Object[])null, data);
    }

    /**
     * Constructor which creates the event.
     * @param data associated event data. Not required - set to <tt>null</tt> if not needed.
     */
    public FileMoveError(byte[] data)
    {
        // Only data is given; contexts and params stay null.
        this((AContext[])null, (Object[])null, data);
    }

    /**
     * Default Constructor which creates the event.
     */
    public FileMoveError()
    {
        // Everything except the fixed event details is left null.
        this((AContext[])null, (Object[])null, null);
    }
}
