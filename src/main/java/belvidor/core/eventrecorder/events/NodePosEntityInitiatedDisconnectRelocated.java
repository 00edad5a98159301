/*
 * Declares the informational event for a local disconnect from a POS entity that was relocated. It
 * extends the plain entity-disconnect pattern: PARAM_SOURCES resolves and caches the POS entity id
 * and endpoint context classes, then adds Integer 0, 1 and 2, for five entries. The three-argument
 * constructor passes these shared constants and the Informational and LocalDisconnected categories
 * to AEventRecord. Every other overload delegates to it with null in place of whatever it omits.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.LocalDisconnected;

/**
 *  Disconnected from a POS entity that was relocated
 */
public class NodePosEntityInitiatedDisconnectRelocated extends AEventRecord
{
    // Context classes are referenced through the class name, as the fields are declared further down
    private static final Object[] PARAM_SOURCES =
        {
            NodePosEntityInitiatedDisconnectRelocated.posEntityIdContextClass != null ? NodePosEntityInitiatedDisconnectRelocated.posEntityIdContextClass : (NodePosEntityInitiatedDisconnectRelocated.posEntityIdContextClass = classForName("belvidor.core.eventrecorder.contexts.PosEntityIdContext")),
            NodePosEntityInitiatedDisconnectRelocated.endpointContextClass != null ? NodePosEntityInitiatedDisconnectRelocated.endpointContextClass : (NodePosEntityInitiatedDisconnectRelocated.endpointContextClass = classForName("belvidor.core.eventrecorder.contexts.EndpointContext")),
            new Integer(0), new Integer(1), new Integer(2) };

    /**
     * Null, so this event closes no earlier one.
     */
    private static final int[] CLOSES = null;
    
    /**
     * Null as well, paired with CLOSES.
     */
    private static final int[] CLOSES_SUPPORT_IDS = null;

    private static final String SUPPORT_INTERFACE = "RealtimeSDK";

    /**
     * This identifier directly follows the plain disconnect event's, and SUPPORT_ID is computed
     * from it.
     */
    public static final int EVENT_ID = 1073742375;
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

    public NodePosEntityInitiatedDisconnectRelocated()
    {
        this(null, null, null);
    }

    /**
     * Uses the same two categories as the plain disconnect event, in a new array for each record.
     */
    public NodePosEntityInitiatedDisconnectRelocated(AContext[] context, Object[] parameters, byte[] comment)
    {
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
                new ACategory[] { Informational.getInstance(), LocalDisconnected.getInstance() },
                context, parameters, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, comment);
    }

    /**
     * Each overload passes null for the arguments it does not take.
     */
    public NodePosEntityInitiatedDisconnectRelocated(AContext[] context, Object[] parameters)
    {
        this(context, parameters, null);
    }

    public NodePosEntityInitiatedDisconnectRelocated(Object[] parameters)
    {
        this(null, parameters, null);
    }

    public NodePosEntityInitiatedDisconnectRelocated(Object[] parameters, byte[] comment)
    {
        this(null, parameters, comment);
    }

    public NodePosEntityInitiatedDisconnectRelocated(AContext[] context)
    {
        this(context, null, null);
    }

    public NodePosEntityInitiatedDisconnectRelocated(AContext[] context, byte[] comment)
    {
        this(context, null, comment);
    }

    public NodePosEntityInitiatedDisconnectRelocated(byte[] comment)
    {
        this(null, null, comment);
    }

    /**
     * No initializer, so the class stored while building PARAM_SOURCES is kept.
     */
    private static Class posEntityIdContextClass;
    
    /**
     * Filled from the second PARAM_SOURCES entry.
     */
    private static Class endpointContextClass;
    

    /**
     * The template uses %1, %2, %3 and %5 but not %4, and PARAM_SOURCES has five entries, the last
     * three being Integers 0, 1 and 2.
     */
    public String getTitle()
    {
        return "Disconnected from entity '%1' [%2] (%3) relocated to [%5]";
    }

    /**
     * Converts a ClassNotFoundException into NoClassDefFoundError so the lookup can run inside a
     * static initializer.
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
