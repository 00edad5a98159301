/*
 * Declares a warning event for a database deadlock or query timeout, reported under the
 * RealtimeSDK interface rather than Transaction Manager. The constructors all reach the
 * three-argument form, which passes fixed ids, a single Warning category and three Integer
 * parameter sources to AEventRecord. getTitle returns a template naming an attempt count.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Warning;

public class TranmgrJdbcQueryTimeout extends AEventRecord
{
    /**
     * Integer 0, 1 and 2 in order, with no context classes, so nothing is loaded by name when the
     * class initializes.
     */
    private static final Object[] PARAM_SOURCES = new Object[] 
    {
        new Integer(0),
        new Integer(1),
        new Integer(2)
    };

    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;

    /**
     * Differs from the other Tranmgr events shown, which all use "Transaction Manager".
     */
    private static final String SUPPORT_INTERFACE = "RealtimeSDK";

    public static final int EVENT_ID = -2147478529;
    /**
     * Derived from EVENT_ID through the inherited getLowWord.
     */
    public static final int SUPPORT_ID = getLowWord(EVENT_ID);

    public TranmgrJdbcQueryTimeout()
    {
        this(null, null, null);
    }

    /**
     * The target of every overload, which passes null for anything it omits. The category array
     * holds only Warning and is rebuilt per instance.
     */
    public TranmgrJdbcQueryTimeout(AContext[] context, Object[] detail, byte[] data)
    {
        super(
            TranmgrJdbcQueryTimeout.EVENT_ID,
            TranmgrJdbcQueryTimeout.SUPPORT_INTERFACE,
            TranmgrJdbcQueryTimeout.SUPPORT_ID,
            new ACategory[] { Warning.getInstance() },
            context,
            detail,
            PARAM_SOURCES,
            CLOSES,
            CLOSES_SUPPORT_IDS,
            data);
    }

    public TranmgrJdbcQueryTimeout(AContext[] context, Object[] detail)
    {
        this(context, detail, null);
    }

    public TranmgrJdbcQueryTimeout(Object[] detail)
    {
        this(null, detail, null);
    }

    public TranmgrJdbcQueryTimeout(Object[] detail, byte[] data)
    {
        this(null, detail, data);
    }

    public TranmgrJdbcQueryTimeout(AContext[] context)
    {
        this(context, null, null);
    }

    public TranmgrJdbcQueryTimeout(AContext[] context, byte[] data)
    {
        this(context, null, data);
    }

    public TranmgrJdbcQueryTimeout(byte[] data)
    {
        this(null, null, data);
    }
    
    /**
     * Returns a fixed template with %1 and %2 markers. This method fills in neither marker.
     */
    @Override
    public String getTitle()
    {
        return "Database deadlock/query timeout detected - attempt %1 of %2";
    }
}
