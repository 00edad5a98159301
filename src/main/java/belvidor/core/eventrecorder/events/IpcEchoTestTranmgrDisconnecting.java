/*
 * Builds event records whose id, interface string, support id and categories are fixed, so only
 * the contexts, parameters and additional bytes vary per instance. Each public constructor fills
 * its missing arguments with null and delegates to the three-argument constructor. That
 * constructor is the sole place that calls the superclass, so any change to what is passed upward
 * belongs there alone.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

public class IpcEchoTestTranmgrDisconnecting extends AEventRecord
{
    private static final Object[] PARAM_SOURCES = 
    {
        ((IpcEchoTestTranmgrDisconnecting.sapContextClass != null) ? IpcEchoTestTranmgrDisconnecting.sapContextClass : (IpcEchoTestTranmgrDisconnecting.sapContextClass = loadClass("belvidor.core.eventrecorder.contexts.SapContext")))
    };

    private static final int[] CLOSES = null;

    private static final int[] CLOSES_SUPPORT_IDS = null;

    private static final String SUPPORT_INTERFACE = "RealtimeSDK";

    public static final int EVENT_ID = -2147483232;
    /**
     * Computed during static initialization by the inherited getLowWord. EVENT_ID is a
     * compile-time constant, so its value is already in place when this runs.
     */
    public static final int SUPPORT_ID = getLowWord(EVENT_ID);

    private static Class sapContextClass;

    public IpcEchoTestTranmgrDisconnecting()
    {
        this(null, null, null);
    }

    public IpcEchoTestTranmgrDisconnecting(AContext[] contexts, Object[] params, byte[] additionalData)
    {
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
                new ACategory[] { Warning.getInstance(), OperationalIssue.getInstance(), LegacyEventLogEvent.getInstance() },
                contexts, params, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, additionalData);
    }

    public IpcEchoTestTranmgrDisconnecting(AContext[] contexts, Object[] params)
    {
        this(contexts, params, null);
    }

    /**
     * A bare null argument does not compile: the Object[], AContext[] and byte[] overloads all
     * accept it, and AContext[] and byte[] are unrelated types. A call like new
     * IpcEchoTestTranmgrDisconnecting(null) therefore needs a cast to pick one overload.
     */
    public IpcEchoTestTranmgrDisconnecting(Object[] params)
    {
        this(null, params, null);
    }

    public IpcEchoTestTranmgrDisconnecting(Object[] params, byte[] additionalData)
    {
        this(null, params, additionalData);
    }

    public IpcEchoTestTranmgrDisconnecting(AContext[] contexts)
    {
        this(contexts, null, null);
    }

    public IpcEchoTestTranmgrDisconnecting(AContext[] contexts, byte[] additionalData)
    {
        this(contexts, null, additionalData);
    }

    public IpcEchoTestTranmgrDisconnecting(byte[] additionalData)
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
