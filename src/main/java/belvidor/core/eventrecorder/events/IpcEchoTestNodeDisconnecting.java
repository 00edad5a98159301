/*
 * Creates event records with a fixed identity: every constructor funnels into the three-argument
 * one, which hands the superclass a constant event id, the "RealtimeSDK" interface string, a
 * support id derived from that id, the Warning, OperationalIssue and LegacyEventLogEvent
 * singletons, and the static parameter-source and close arrays. Callers vary only the contexts,
 * parameters and extra bytes, and any they omit arrive as null.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

public class IpcEchoTestNodeDisconnecting extends AEventRecord
{
    /**
     * This array is built early in static initialization, so the qualified read still sees null
     * and calls loadClass. The qualified name is required because a simple-name read of the field
     * declared further down would be an illegal forward reference in an initializer.
     */
    private static final Object[] PARAM_SOURCES = 
    {
        ((IpcEchoTestNodeDisconnecting.sapContextClass != null) ? IpcEchoTestNodeDisconnecting.sapContextClass : (IpcEchoTestNodeDisconnecting.sapContextClass = loadClass("belvidor.core.eventrecorder.contexts.SapContext")))
    };

    private static final int[] CLOSES = null;

    private static final int[] CLOSES_SUPPORT_IDS = null;

    private static final String SUPPORT_INTERFACE = "RealtimeSDK";

    public static final int EVENT_ID = -2147483233;
    public static final int SUPPORT_ID = getLowWord(EVENT_ID);

    /**
     * The field has no initializer, so the Class stored while PARAM_SOURCES was built survives
     * when initialization reaches this declaration.
     */
    private static Class sapContextClass;

    public IpcEchoTestNodeDisconnecting()
    {
        this(null, null, null);
    }

    public IpcEchoTestNodeDisconnecting(AContext[] contexts, Object[] params, byte[] additionalData)
    {
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
                new ACategory[] { Warning.getInstance(), OperationalIssue.getInstance(), LegacyEventLogEvent.getInstance() },
                contexts, params, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, additionalData);
    }

    public IpcEchoTestNodeDisconnecting(AContext[] contexts, Object[] params)
    {
        this(contexts, params, null);
    }

    public IpcEchoTestNodeDisconnecting(Object[] params)
    {
        this(null, params, null);
    }

    public IpcEchoTestNodeDisconnecting(Object[] params, byte[] additionalData)
    {
        this(null, params, additionalData);
    }

    public IpcEchoTestNodeDisconnecting(AContext[] contexts)
    {
        this(contexts, null, null);
    }

    public IpcEchoTestNodeDisconnecting(AContext[] contexts, byte[] additionalData)
    {
        this(contexts, null, additionalData);
    }

    public IpcEchoTestNodeDisconnecting(byte[] additionalData)
    {
        this(null, null, additionalData);
    }

    /**
     * The checked ClassNotFoundException is wrapped in an Error because a static field initializer
     * may not throw checked exceptions. Being an Error, it propagates out of class initialization
     * unchanged.
     */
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
