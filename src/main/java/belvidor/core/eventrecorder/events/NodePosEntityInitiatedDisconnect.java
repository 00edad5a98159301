/*
 * Declares the informational event for a locally started disconnect from a POS entity. During
 * static initialization PARAM_SOURCES resolves the POS entity id and endpoint context classes by
 * name and caches each one in a field declared below. It then appends Integer 0 and Integer 1,
 * giving four entries. The three-argument constructor passes these shared constants, with
 * Informational and LocalDisconnected, to AEventRecord, and the other overloads supply null for
 * whatever they omit.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.LocalDisconnected;

/**
 *  Disconnected from a POS entity
 */
public class NodePosEntityInitiatedDisconnect extends AEventRecord
{
    // Context classes are referenced through the class name, as the fields are declared further down
    private static final Object[] PARAM_SOURCES =
        {
            NodePosEntityInitiatedDisconnect.posEntityIdContextClass != null ? NodePosEntityInitiatedDisconnect.posEntityIdContextClass : (NodePosEntityInitiatedDisconnect.posEntityIdContextClass = classForName("belvidor.core.eventrecorder.contexts.PosEntityIdContext")),
            NodePosEntityInitiatedDisconnect.endpointContextClass != null ? NodePosEntityInitiatedDisconnect.endpointContextClass : (NodePosEntityInitiatedDisconnect.endpointContextClass = classForName("belvidor.core.eventrecorder.contexts.EndpointContext")),
            new Integer(0), new Integer(1) };

    /**
     * Null, so this event closes no other.
     */
    private static final int[] CLOSES = null;
    
    /**
     * Null together with CLOSES.
     */
    private static final int[] CLOSES_SUPPORT_IDS = null;

    private static final String SUPPORT_INTERFACE = "RealtimeSDK";

    /**
     * SUPPORT_ID is derived from this identifier during class initialization.
     */
    public static final int EVENT_ID = 1073742374;
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

    public NodePosEntityInitiatedDisconnect()
    {
        this(null, null, null);
    }

    /**
     * The category order is Informational, then LocalDisconnected, with a new array for each
     * instance.
     */
    public NodePosEntityInitiatedDisconnect(AContext[] context, Object[] parameters, byte[] comment)
    {
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
                new ACategory[] { Informational.getInstance(), LocalDisconnected.getInstance() },
                context, parameters, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, comment);
    }

    /**
     * Overloads from here down fill the arguments they omit with null.
     */
    public NodePosEntityInitiatedDisconnect(AContext[] context, Object[] parameters)
    {
        this(context, parameters, null);
    }

    public NodePosEntityInitiatedDisconnect(Object[] parameters)
    {
        this(null, parameters, null);
    }

    public NodePosEntityInitiatedDisconnect(Object[] parameters, byte[] comment)
    {
        this(null, parameters, comment);
    }

    public NodePosEntityInitiatedDisconnect(AContext[] context)
    {
        this(context, null, null);
    }

    public NodePosEntityInitiatedDisconnect(AContext[] context, byte[] comment)
    {
        this(context, null, comment);
    }

    public NodePosEntityInitiatedDisconnect(byte[] comment)
    {
        this(null, null, comment);
    }

    /**
     * Holds the class resolved while PARAM_SOURCES was built. With no initializer here, nothing
     * resets it afterwards.
     */
    private static Class posEntityIdContextClass;
    
    /**
     * Filled from the second PARAM_SOURCES entry in the same way.
     */
    private static Class endpointContextClass;
    

    /**
     * The template uses %1, %2 and %3, and PARAM_SOURCES has four entries: two context classes,
     * then Integer 0 and Integer 1.
     */
    public String getTitle()
    {
        return "Disconnected from entity '%1' [%2] (%3)";
    }

    /**
     * Rethrows a ClassNotFoundException as NoClassDefFoundError, because a checked exception
     * cannot leave the static initializer that calls this method.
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
