/*
 * Declares an event record with a fixed id, the "visabase12" support interface and the Error and
 * OperationalIssue categories, with null parameter sources and closes lists. Each shorter
 * constructor forwards to the three-argument one, substituting null for each context, detail or
 * data argument it lacks.
 */
package belvidor.visabase12.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

//reference: -1073731808
public class NoFileTrailer extends AEventRecord
{
    /**
     * This event has no parameter sources, so null is passed to the base class.
     */
    private static final Object[] PARAM_SOURCES = null;

    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;

    private static final String SUPPORT_INTERFACE = "visabase12";
    public static final int EVENT_ID = -1073731808;
    /**
     * Follows EVENT_ID: the base class helper derives it during class initialization.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

    /**
     * @summary Construct a new NoFileTrailer event.
     * @see NoFileTrailer
     */
    public NoFileTrailer()
    {
        this(null, null, null);
    }

    public NoFileTrailer(AContext[] context, Object[] detail, byte[] data)
    {
        // The package prefix on Error keeps it from resolving to java.lang.Error.
        super
        (
            EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
            new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(), OperationalIssue.getInstance() },
            context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data
        );
    }

    public NoFileTrailer(AContext[] context, Object[] detail)
    {
        this(context, detail, null);
    }

    public NoFileTrailer(Object[] detail)
    {
        this(null, detail, null);
    }

    public NoFileTrailer(Object[] detail, byte[] data)
    {
        this(null, detail, data);
    }

    public NoFileTrailer(AContext[] context)
    {
        this(context, null, null);
    }

    public NoFileTrailer(AContext[] context, byte[] data)
    {
        this(context, null, data);
    }

    public NoFileTrailer(byte[] data)
    {
        this(null, null, data);
    }
}
