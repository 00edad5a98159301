/*
 * Defines an event record with four parameter-source entries, two context classes alternating with
 * the Integer values 0 and 1, and the Error, OperationalIssue and LegacyEventLogEvent categories.
 * Every constructor reaches the three-argument constructor, which alone calls the superclass with
 * the fixed ids and the "RealtimeSDK" string. Static initialization must finish building
 * PARAM_SOURCES, which loads both context classes, before any instance exists.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class IpcFailedToConnect extends AEventRecord
{
    /**
     * The trailing comma is legal Java and adds no element, so the array has exactly four entries.
     * Each conditional loads its class once, because the field it tests is still null at this
     * point.
     */
    private static final Object[] PARAM_SOURCES = 
    {
        ((IpcFailedToConnect.sapContextClass != null) ? IpcFailedToConnect.sapContextClass : (IpcFailedToConnect.sapContextClass = loadClass("belvidor.core.eventrecorder.contexts.SapContext"))),
        new Integer(0),
        ((IpcFailedToConnect.endpointContextClass != null) ? IpcFailedToConnect.endpointContextClass : (IpcFailedToConnect.endpointContextClass = loadClass("belvidor.core.eventrecorder.contexts.EndpointContext"))),
        new Integer(1),
    };

    private static final int[] CLOSES = null;

    private static final int[] CLOSES_SUPPORT_IDS = null;

    private static final String SUPPORT_INTERFACE = "RealtimeSDK";

    public static final int EVENT_ID = -1073741418;
    public static final int SUPPORT_ID = getLowWord(EVENT_ID);

    private static Class sapContextClass;
    /**
     * Neither Class field has an initializer, so the values stored while PARAM_SOURCES was built
     * remain in place.
     */
    private static Class endpointContextClass;

    public IpcFailedToConnect()
    {
        this(null, null, null);
    }

    public IpcFailedToConnect(AContext[] contexts, Object[] params, byte[] additionalData)
    {
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
                new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(), OperationalIssue.getInstance(), LegacyEventLogEvent.getInstance() },
                contexts, params, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, additionalData);
    }

    public IpcFailedToConnect(AContext[] contexts, Object[] params)
    {
        this(contexts, params, null);
    }

    public IpcFailedToConnect(Object[] params)
    {
        this(null, params, null);
    }

    public IpcFailedToConnect(Object[] params, byte[] additionalData)
    {
        this(null, params, additionalData);
    }

    public IpcFailedToConnect(AContext[] contexts)
    {
        this(contexts, null, null);
    }

    public IpcFailedToConnect(AContext[] contexts, byte[] additionalData)
    {
        this(contexts, null, additionalData);
    }

    public IpcFailedToConnect(byte[] additionalData)
    {
        this(null, null, additionalData);
    }

    /**
     * If either class is missing, the NoClassDefFoundError escapes static initialization and this
     * event class cannot be initialized.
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
