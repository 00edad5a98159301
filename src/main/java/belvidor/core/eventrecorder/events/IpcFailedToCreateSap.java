/*
 * Creates records for one fixed event: a constant event id, the "RealtimeSDK" interface string, a
 * support id computed from the event id, and the Error, OperationalIssue and LegacyEventLogEvent
 * categories. The constructors differ only in which of contexts, params and additional bytes the
 * caller supplies, and the rest are null. All of them converge on the three-argument constructor,
 * which invokes the superclass.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class IpcFailedToCreateSap extends AEventRecord
{
    /**
     * The Integer value 0 comes before the SapContext Class, and this order is what the superclass
     * receives.
     */
    private static final Object[] PARAM_SOURCES = 
    {
        new Integer(0),
        ((IpcFailedToCreateSap.sapContextClass != null) ? IpcFailedToCreateSap.sapContextClass : (IpcFailedToCreateSap.sapContextClass = loadClass("belvidor.core.eventrecorder.contexts.SapContext"))),
    };

    private static final int[] CLOSES = null;

    private static final int[] CLOSES_SUPPORT_IDS = null;

    private static final String SUPPORT_INTERFACE = "RealtimeSDK";

    public static final int EVENT_ID = -1073741424;
    /**
     * Static initializers run top to bottom, so this is assigned after PARAM_SOURCES is built.
     * EVENT_ID is a constant variable and is already set, so getLowWord never sees it as zero.
     */
    public static final int SUPPORT_ID = getLowWord(EVENT_ID);

    private static Class sapContextClass;

    public IpcFailedToCreateSap()
    {
        this(null, null, null);
    }

    public IpcFailedToCreateSap(AContext[] contexts, Object[] params, byte[] additionalData)
    {
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
                new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(), OperationalIssue.getInstance(), LegacyEventLogEvent.getInstance() },
                contexts, params, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, additionalData);
    }

    public IpcFailedToCreateSap(AContext[] contexts, Object[] params)
    {
        this(contexts, params, null);
    }

    public IpcFailedToCreateSap(Object[] params)
    {
        this(null, params, null);
    }

    public IpcFailedToCreateSap(Object[] params, byte[] additionalData)
    {
        this(null, params, additionalData);
    }

    public IpcFailedToCreateSap(AContext[] contexts)
    {
        this(contexts, null, null);
    }

    public IpcFailedToCreateSap(AContext[] contexts, byte[] additionalData)
    {
        this(contexts, null, additionalData);
    }

    public IpcFailedToCreateSap(byte[] additionalData)
    {
        this(null, null, additionalData);
    }

    private static Class loadClass(String name)
    {
        try
        {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
