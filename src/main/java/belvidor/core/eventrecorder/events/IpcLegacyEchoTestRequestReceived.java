/*
 * Represents one event record type tagged with the Warning, SystemicAlert and LegacyEventLogEvent
 * categories. The three-argument constructor is the only one that calls the superclass, and the
 * other six supply null for whatever the caller leaves out. A record built with no arguments thus
 * carries null contexts, params and additional data alongside the fixed ids and the single
 * SapContext parameter source.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.SystemicAlert;
import belvidor.core.eventrecorder.categories.Warning;

public class IpcLegacyEchoTestRequestReceived extends AEventRecord
{
    /**
     * The class is looked up by name through loadClass, so SapContext is resolved only when this
     * class's own static initialization runs. A missing class surfaces there as
     * NoClassDefFoundError.
     */
    private static final Object[] PARAM_SOURCES = 
    {
        ((IpcLegacyEchoTestRequestReceived.sapContextClass != null) ? IpcLegacyEchoTestRequestReceived.sapContextClass : (IpcLegacyEchoTestRequestReceived.sapContextClass = loadClass("belvidor.core.eventrecorder.contexts.SapContext")))
    };

    private static final int[] CLOSES = null;

    private static final int[] CLOSES_SUPPORT_IDS = null;

    private static final String SUPPORT_INTERFACE = "RealtimeSDK";

    public static final int EVENT_ID = -2147483234;
    public static final int SUPPORT_ID = getLowWord(EVENT_ID);

    private static Class sapContextClass;

    public IpcLegacyEchoTestRequestReceived()
    {
        this(null, null, null);
    }

    /**
     * A new category array is allocated on each call, so instances do not share it, unlike
     * PARAM_SOURCES, CLOSES and CLOSES_SUPPORT_IDS, which are static.
     */
    public IpcLegacyEchoTestRequestReceived(AContext[] contexts, Object[] params, byte[] additionalData)
    {
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
                new ACategory[] { Warning.getInstance(), SystemicAlert.getInstance(), LegacyEventLogEvent.getInstance() },
                contexts, params, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, additionalData);
    }

    public IpcLegacyEchoTestRequestReceived(AContext[] contexts, Object[] params)
    {
        this(contexts, params, null);
    }

    public IpcLegacyEchoTestRequestReceived(Object[] params)
    {
        this(null, params, null);
    }

    public IpcLegacyEchoTestRequestReceived(Object[] params, byte[] additionalData)
    {
        this(null, params, additionalData);
    }

    public IpcLegacyEchoTestRequestReceived(AContext[] contexts)
    {
        this(contexts, null, null);
    }

    public IpcLegacyEchoTestRequestReceived(AContext[] contexts, byte[] additionalData)
    {
        this(contexts, null, additionalData);
    }

    public IpcLegacyEchoTestRequestReceived(byte[] additionalData)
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
