/*
 * Declares an event record with a fixed id, the "visabase12" support interface, the Warning and
 * OperationalIssue categories and a one-entry parameter-source list. Each other constructor
 * supplies null for the context, detail or data it omits and forwards to the three-argument
 * constructor, which alone calls super.
 */
package belvidor.visabase12.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

// reference: -2147473629
public class ReturnedMessage extends AEventRecord
{
    /**
     * A single Integer 0 with no context Class, so this class resolves no classes by name.
     */
    private static final Object[] PARAM_SOURCES =
    {
        new Integer(0)
    };

    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;

    private static final String SUPPORT_INTERFACE = "visabase12";
    public static final int EVENT_ID = -2147473629;
    /**
     * Follows EVENT_ID through the base class helper at class initialization.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

    /**
     * @summary Construct a new ReturnedMessage event.
     * @see ReturnedMessage
     */
    public ReturnedMessage()
    {
        this(null, null, null);
    }

    public ReturnedMessage(AContext[] context, Object[] detail, byte[] data)
    {
        // A new category array is created for every instance.
        super
        (
            EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
            new ACategory[] { Warning.getInstance(), OperationalIssue.getInstance() },
            context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data
        );
    }

    public ReturnedMessage(AContext[] context, Object[] detail)
    {
        this(context, detail, null);
    }

    public ReturnedMessage(Object[] detail)
    {
        this(null, detail, null);
    }

    public ReturnedMessage(Object[] detail, byte[] data)
    {
        this(null, detail, data);
    }

    public ReturnedMessage(AContext[] context)
    {
        this(context, null, null);
    }

    public ReturnedMessage(AContext[] context, byte[] data)
    {
        this(context, null, data);
    }

    public ReturnedMessage(byte[] data)
    {
        this(null, null, data);
    }
}
