/*
 * Defines an event record whose parameter sources are only the Integer values 0, 1 and 2, so it
 * has no context classes to load and no loadClass helper. Every constructor delegates to the
 * three-argument one. That constructor passes the constant event id, the "RealtimeSDK" string, the
 * derived support id and the Error, OperationalIssue and LegacyEventLogEvent categories to the
 * superclass.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class IpcLibraryCallFailed extends AEventRecord
{
    /**
     * Being static final, this single array is shared by all instances. The final modifier fixes
     * the reference, not the three elements.
     */
    private static final Object[] PARAM_SOURCES = 
    {
        new Integer(0),
        new Integer(1),
        new Integer(2)
    };

    private static final int[] CLOSES = null;

    private static final int[] CLOSES_SUPPORT_IDS = null;

    private static final String SUPPORT_INTERFACE = "RealtimeSDK";

    public static final int EVENT_ID = -1073741423;
    public static final int SUPPORT_ID = getLowWord(EVENT_ID);

    public IpcLibraryCallFailed()
    {
        this(null, null, null);
    }

    public IpcLibraryCallFailed(AContext[] contexts, Object[] params, byte[] additionalData)
    {
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
                new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(), OperationalIssue.getInstance(), LegacyEventLogEvent.getInstance() },
                contexts, params, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, additionalData);
    }

    public IpcLibraryCallFailed(AContext[] contexts, Object[] params)
    {
        this(contexts, params, null);
    }

    public IpcLibraryCallFailed(Object[] params)
    {
        this(null, params, null);
    }

    public IpcLibraryCallFailed(Object[] params, byte[] additionalData)
    {
        this(null, params, additionalData);
    }

    public IpcLibraryCallFailed(AContext[] contexts)
    {
        this(contexts, null, null);
    }

    public IpcLibraryCallFailed(AContext[] contexts, byte[] additionalData)
    {
        this(contexts, null, additionalData);
    }

    /**
     * A single null argument needs a cast such as (byte[]) null to reach this overload, since the
     * AContext[] and Object[] overloads also accept null.
     */
    public IpcLibraryCallFailed(byte[] additionalData)
    {
        this(null, null, additionalData);
    }
}
