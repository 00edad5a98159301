/*
 * Declares the error event for a link to a POS entity emulator that the remote side closed. The
 * class follows the same pattern as the connected event: PARAM_SOURCES is filled during static
 * initialization by resolving three context classes through classForName. It also gets one Integer
 * entry, so it holds four items. The three-argument constructor passes the shared constants and a
 * new category list to AEventRecord, and every other overload delegates to it.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.RemoteDisconnected;

/**
 *  Disconnected from a POS entity emulator, initiated by the remote entity
 */
public class NodePosEntityEmulatorDisconnected extends AEventRecord
{
    // Context classes are referenced through the class name, as the fields are declared further down
    private static final Object[] PARAM_SOURCES =
        {
            NodePosEntityEmulatorDisconnected.interchangeContextClass != null ? NodePosEntityEmulatorDisconnected.interchangeContextClass : (NodePosEntityEmulatorDisconnected.interchangeContextClass = classForName("belvidor.core.eventrecorder.contexts.InterchangeContext")),
            NodePosEntityEmulatorDisconnected.endpointContextClass != null ? NodePosEntityEmulatorDisconnected.endpointContextClass : (NodePosEntityEmulatorDisconnected.endpointContextClass = classForName("belvidor.core.eventrecorder.contexts.EndpointContext")),
            NodePosEntityEmulatorDisconnected.sapContextClass != null ? NodePosEntityEmulatorDisconnected.sapContextClass : (NodePosEntityEmulatorDisconnected.sapContextClass = classForName("belvidor.core.eventrecorder.contexts.SapContext")), new Integer(0) };

    /**
     * Null, so this event closes no earlier event.
     */
    private static final int[] CLOSES = null;
    
    /**
     * Stays null together with CLOSES.
     */
    private static final int[] CLOSES_SUPPORT_IDS = null;

    /**
     * The same interface tag that the sibling events use.
     */
    private static final String SUPPORT_INTERFACE = "RealtimeSDK";

    /**
     * The identifier differs from the connected event's, and SUPPORT_ID on the next line is
     * derived from it.
     */
    public static final int EVENT_ID = -1073741292;
    /**
     * Derived through AEventRecord.getLowWord during class initialization.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

    public NodePosEntityEmulatorDisconnected()
    {
        this(null, null, null);
    }

    /**
     * Error is written fully qualified because java.lang.Error is visible in every file without an
     * import. The categories are Error, RemoteDisconnected and LegacyEventLogEvent, in that order,
     * and a new array is made for each instance.
     */
    public NodePosEntityEmulatorDisconnected(AContext[] context, Object[] parameters, byte[] comment)
    {
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
                new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(), RemoteDisconnected.getInstance(), LegacyEventLogEvent.getInstance() },
                context, parameters, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, comment);
    }

    /**
     * Convenience overloads that pass null for each argument they omit.
     */
    public NodePosEntityEmulatorDisconnected(AContext[] context, Object[] parameters)
    {
        this(context, parameters, null);
    }

    public NodePosEntityEmulatorDisconnected(Object[] parameters)
    {
        this(null, parameters, null);
    }

    public NodePosEntityEmulatorDisconnected(Object[] parameters, byte[] comment)
    {
        this(null, parameters, comment);
    }

    public NodePosEntityEmulatorDisconnected(AContext[] context)
    {
        this(context, null, null);
    }

    public NodePosEntityEmulatorDisconnected(AContext[] context, byte[] comment)
    {
        this(context, null, comment);
    }

    public NodePosEntityEmulatorDisconnected(byte[] comment)
    {
        this(null, null, comment);
    }

    /**
     * With no initializer here, the class stored while PARAM_SOURCES was built is kept instead of
     * being reset.
     */
    private static Class interchangeContextClass;
    
    /**
     * Filled the same way, from the second PARAM_SOURCES entry.
     */
    private static Class endpointContextClass;
    
    /**
     * Filled from the third entry.
     */
    private static Class sapContextClass;
    

    /**
     * The template uses %1 and %2, while PARAM_SOURCES has four entries, the last being Integer 0.
     */
    public String getTitle()
    {
        return "Disconnected from %1 [%2] (initiated by remote entity)";
    }

    /**
     * Turns a ClassNotFoundException into NoClassDefFoundError, an unchecked Error, because the
     * checked exception cannot escape a static initializer.
     */
    private static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
