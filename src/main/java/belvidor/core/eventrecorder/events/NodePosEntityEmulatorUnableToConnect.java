/*
 * Declares the event logged when a connection to a POS entity emulator cannot be made. During
 * static initialization it resolves the interchange, endpoint and SAP context classes by name,
 * caches each one, and builds a four-item PARAM_SOURCES ending in Integer 0. The three-argument
 * constructor, which every other overload reaches, passes these shared constants and a four-entry
 * category list to AEventRecord. The class defines no getTitle of its own and uses the one it
 * inherits.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.RemoteDisconnected;

/**
 *  Unable to connect to a POS entity emulator
 */
public class NodePosEntityEmulatorUnableToConnect extends AEventRecord
{
    // Context classes are referenced through the class name, as the fields are declared further down
    private static final Object[] PARAM_SOURCES =
        {
            NodePosEntityEmulatorUnableToConnect.interchangeContextClass != null ? NodePosEntityEmulatorUnableToConnect.interchangeContextClass : (NodePosEntityEmulatorUnableToConnect.interchangeContextClass = classForName("belvidor.core.eventrecorder.contexts.InterchangeContext")),
            NodePosEntityEmulatorUnableToConnect.endpointContextClass != null ? NodePosEntityEmulatorUnableToConnect.endpointContextClass : (NodePosEntityEmulatorUnableToConnect.endpointContextClass = classForName("belvidor.core.eventrecorder.contexts.EndpointContext")),
            NodePosEntityEmulatorUnableToConnect.sapContextClass != null ? NodePosEntityEmulatorUnableToConnect.sapContextClass : (NodePosEntityEmulatorUnableToConnect.sapContextClass = classForName("belvidor.core.eventrecorder.contexts.SapContext")), new Integer(0) };

    /**
     * Null, so this event closes no other event.
     */
    private static final int[] CLOSES = null;
    
    /**
     * Null, matching CLOSES.
     */
    private static final int[] CLOSES_SUPPORT_IDS = null;

    /**
     * The same interface tag as the other events here.
     */
    private static final String SUPPORT_INTERFACE = "RealtimeSDK";

    /**
     * SUPPORT_ID on the next line is derived from this identifier.
     */
    public static final int EVENT_ID = -1073741263;
    /**
     * Computed once through AEventRecord.getLowWord when the class initializes.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

    public NodePosEntityEmulatorUnableToConnect()
    {
        this(null, null, null);
    }

    /**
     * Error is fully qualified to avoid java.lang.Error. This event carries four categories, the
     * most of any event here: Error, OperationalIssue, RemoteDisconnected and LegacyEventLogEvent.
     * A new array is created for each record.
     */
    public NodePosEntityEmulatorUnableToConnect(AContext[] context, Object[] parameters, byte[] comment)
    {
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
                new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(), OperationalIssue.getInstance(), RemoteDisconnected.getInstance(), LegacyEventLogEvent.getInstance() },
                context, parameters, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, comment);
    }

    /**
     * Any argument an overload omits is passed on as null.
     */
    public NodePosEntityEmulatorUnableToConnect(AContext[] context, Object[] parameters)
    {
        this(context, parameters, null);
    }

    public NodePosEntityEmulatorUnableToConnect(Object[] parameters)
    {
        this(null, parameters, null);
    }

    public NodePosEntityEmulatorUnableToConnect(Object[] parameters, byte[] comment)
    {
        this(null, parameters, comment);
    }

    public NodePosEntityEmulatorUnableToConnect(AContext[] context)
    {
        this(context, null, null);
    }

    public NodePosEntityEmulatorUnableToConnect(AContext[] context, byte[] comment)
    {
        this(context, null, comment);
    }

    public NodePosEntityEmulatorUnableToConnect(byte[] comment)
    {
        this(null, null, comment);
    }

    /**
     * Has no initializer, so the class stored while PARAM_SOURCES was built stays in place.
     */
    private static Class interchangeContextClass;
    
    /**
     * Set from the second PARAM_SOURCES entry.
     */
    private static Class endpointContextClass;
    
    /**
     * Set from the third entry and kept for the same reason.
     */
    private static Class sapContextClass;
    

    /**
     * Wraps ClassNotFoundException in NoClassDefFoundError. That is an Error, so it may leave the
     * static initializer, and it makes the class unusable from then on.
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
