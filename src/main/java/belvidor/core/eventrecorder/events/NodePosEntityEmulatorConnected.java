/*
 * Declares the event recorded when a connection to a POS entity emulator is made. Static
 * initialization first builds PARAM_SOURCES, which resolves three context classes by name through
 * classForName and caches each one in a static field declared lower down. EVENT_ID and SUPPORT_ID
 * are set after that. Every constructor overload ends in the three-argument one, so only the
 * context, parameters and comment differ between instances.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Connected;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

/**
 *  Connected to a POS entity emulator
 */
public class NodePosEntityEmulatorConnected extends AEventRecord
{
    // Context classes are referenced through the class name, as the fields are declared further down
    private static final Object[] PARAM_SOURCES =
        {
            NodePosEntityEmulatorConnected.interchangeContextClass != null ? NodePosEntityEmulatorConnected.interchangeContextClass : (NodePosEntityEmulatorConnected.interchangeContextClass = classForName("belvidor.core.eventrecorder.contexts.InterchangeContext")),
            NodePosEntityEmulatorConnected.endpointContextClass != null ? NodePosEntityEmulatorConnected.endpointContextClass : (NodePosEntityEmulatorConnected.endpointContextClass = classForName("belvidor.core.eventrecorder.contexts.EndpointContext")),
            NodePosEntityEmulatorConnected.sapContextClass != null ? NodePosEntityEmulatorConnected.sapContextClass : (NodePosEntityEmulatorConnected.sapContextClass = classForName("belvidor.core.eventrecorder.contexts.SapContext")) };

    /**
     * Passed to the base constructor as null, so this event names no other events to close.
     */
    private static final int[] CLOSES = null;
    
    /**
     * Also null, and it goes to the base constructor beside CLOSES as a pair.
     */
    private static final int[] CLOSES_SUPPORT_IDS = null;

    /**
     * Every POS entity event in this package passes this same tag as the second argument to
     * AEventRecord.
     */
    private static final String SUPPORT_INTERFACE = "RealtimeSDK";

    /**
     * SUPPORT_ID is derived from this value, so changing it changes both.
     */
    public static final int EVENT_ID = 1073742355;
    /**
     * Computed once during class initialization, after PARAM_SOURCES, by passing EVENT_ID to
     * AEventRecord.getLowWord.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

    /**
     * Builds a record with no context, parameters or comment, each passed on as null.
     */
    public NodePosEntityEmulatorConnected()
    {
        this(null, null, null);
    }

    /**
     * All the other constructors end here. A new category array holding Informational, Connected
     * and LegacyEventLogEvent, in that order, is built for each instance. The static
     * PARAM_SOURCES, CLOSES and CLOSES_SUPPORT_IDS arrays are shared by every instance.
     */
    public NodePosEntityEmulatorConnected(AContext[] context, Object[] parameters, byte[] comment)
    {
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
                new ACategory[] { Informational.getInstance(), Connected.getInstance(), LegacyEventLogEvent.getInstance() },
                context, parameters, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, comment);
    }

    /**
     * The overloads from here on fill each argument they leave out with null.
     */
    public NodePosEntityEmulatorConnected(AContext[] context, Object[] parameters)
    {
        this(context, parameters, null);
    }

    public NodePosEntityEmulatorConnected(Object[] parameters)
    {
        this(null, parameters, null);
    }

    public NodePosEntityEmulatorConnected(Object[] parameters, byte[] comment)
    {
        this(null, parameters, comment);
    }

    public NodePosEntityEmulatorConnected(AContext[] context)
    {
        this(context, null, null);
    }

    public NodePosEntityEmulatorConnected(AContext[] context, byte[] comment)
    {
        this(context, null, comment);
    }

    public NodePosEntityEmulatorConnected(byte[] comment)
    {
        this(null, null, comment);
    }

    /**
     * This field has no initializer, and that matters. The PARAM_SOURCES initializer has already
     * stored the resolved class here, and writing "= null" would clear it when static
     * initialization reaches this declaration.
     */
    private static Class interchangeContextClass;
    
    private static Class endpointContextClass;
    
    private static Class sapContextClass;
    

    /**
     * The template uses %1 and %2, and PARAM_SOURCES holds three entries, all of them context
     * classes.
     */
    public String getTitle()
    {
        return "Connected to %1 [%2]";
    }

    /**
     * A static initializer may not throw a checked exception, so a ClassNotFoundException is
     * rethrown as NoClassDefFoundError. Raised during class initialization, that error leaves the
     * class unusable for the rest of the run.
     */
    private static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            // Only the message is carried over; the caught exception is not attached as a cause.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
