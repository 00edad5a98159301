/*
 * Declares an event record for the "visabase12binloader" support interface, with a fixed id, the
 * Error and OperationalIssue categories and a one-entry parameter-source list. Each shorter
 * constructor substitutes null for the context, detail or data it omits and forwards to the
 * three-argument one, which alone calls super.
 */
package belvidor.visabase12.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

// reference: -1073731795
public class NoSuchCardProduct extends AEventRecord
{
    /**
     * Holds only the Integer 0 and no context Class, so this class needs no loadClass helper.
     */
    private static final Object[] PARAM_SOURCES =
    {
        new Integer(0)
    };

    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;

    private static final String SUPPORT_INTERFACE = "visabase12binloader";
    public static final int EVENT_ID = -1073731795;
    /**
     * Derived from EVENT_ID during class initialization, so the two stay in step.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

    /**
     * @summary Construct a new NoSuchCardProduct event.
     * @see NoSuchCardProduct
     */
    public NoSuchCardProduct()
    {
        this(null, null, null);
    }

    public NoSuchCardProduct(AContext[] context, Object[] detail, byte[] data)
    {
        // Error is qualified to avoid java.lang.Error; a new category array is made per instance.
        super
        (
            EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
            new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(), OperationalIssue.getInstance() },
            context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data
        );
    }

    public NoSuchCardProduct(AContext[] context, Object[] detail)
    {
        this(context, detail, null);
    }

    public NoSuchCardProduct(Object[] detail)
    {
        this(null, detail, null);
    }

    public NoSuchCardProduct(Object[] detail, byte[] data)
    {
        this(null, detail, data);
    }

    public NoSuchCardProduct(AContext[] context)
    {
        this(context, null, null);
    }

    public NoSuchCardProduct(AContext[] context, byte[] data)
    {
        this(context, null, data);
    }

    public NoSuchCardProduct(byte[] data)
    {
        this(null, null, data);
    }
}
