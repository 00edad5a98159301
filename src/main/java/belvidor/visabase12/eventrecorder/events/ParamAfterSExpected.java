/*
 * Declares an event record for the "visabase12binloader" support interface with a fixed id and the
 * Warning and OperationalIssue categories, and with null parameter-source and closes lists. Each
 * shorter constructor fills its missing context, detail or data with null and forwards to the
 * three-argument constructor.
 */
package belvidor.visabase12.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

// reference: -2147473607
public class ParamAfterSExpected extends AEventRecord
{
    /**
     * Null: no parameter sources are declared for this event.
     */
    private static final Object[] PARAM_SOURCES = null;

    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;

    private static final String SUPPORT_INTERFACE = "visabase12binloader";
    public static final int EVENT_ID = -2147473607;
    /**
     * Taken from EVENT_ID by the base class helper when the class initializes.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

    /**
     * @summary Construct a new ParamAfterSExpected event.
     * @see ParamAfterSExpected
     */
    public ParamAfterSExpected()
    {
        this(null, null, null);
    }

    public ParamAfterSExpected(AContext[] context, Object[] detail, byte[] data)
    {
        // Only this constructor calls super; each call builds its own category array.
        super
        (
            EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
            new ACategory[] { Warning.getInstance(), OperationalIssue.getInstance() },
            context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data
        );
    }

    public ParamAfterSExpected(AContext[] context, Object[] detail)
    {
        this(context, detail, null);
    }

    public ParamAfterSExpected(Object[] detail)
    {
        this(null, detail, null);
    }

    public ParamAfterSExpected(Object[] detail, byte[] data)
    {
        this(null, detail, data);
    }

    public ParamAfterSExpected(AContext[] context)
    {
        this(context, null, null);
    }

    public ParamAfterSExpected(AContext[] context, byte[] data)
    {
        this(context, null, data);
    }

    public ParamAfterSExpected(byte[] data)
    {
        this(null, null, data);
    }
}
