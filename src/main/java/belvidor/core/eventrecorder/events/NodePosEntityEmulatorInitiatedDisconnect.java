/*
 * Declares the informational event for a disconnect from a POS emulator that was started locally.
 * Its PARAM_SOURCES holds just two items: the interchange context class, resolved by name and
 * cached in a static field during class initialization, and Integer 0. The three-argument
 * constructor hands these, plus Informational and LocalDisconnected, to AEventRecord, and the
 * remaining overloads fill any gaps with null.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.LocalDisconnected;

/**
 *  Disconnected from POS emulator
 */
public class NodePosEntityEmulatorInitiatedDisconnect extends AEventRecord
{
    // Context classes are referenced through the class name, as the fields are declared further down
    private static final Object[] PARAM_SOURCES =
        {
            NodePosEntityEmulatorInitiatedDisconnect.interchangeContextClass != null ? NodePosEntityEmulatorInitiatedDisconnect.interchangeContextClass : (NodePosEntityEmulatorInitiatedDisconnect.interchangeContextClass = classForName("belvidor.core.eventrecorder.contexts.InterchangeContext")),
            new Integer(0) };

    /**
     * Null, so no other event is listed as closed by this one.
     */
    private static final int[] CLOSES = null;
    
    /**
     * Null alongside CLOSES.
     */
    private static final int[] CLOSES_SUPPORT_IDS = null;

    private static final String SUPPORT_INTERFACE = "RealtimeSDK";

    /**
     * SUPPORT_ID is computed from this identifier when the class initializes.
     */
    public static final int EVENT_ID = 1073742349;
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

    public NodePosEntityEmulatorInitiatedDisconnect()
    {
        this(null, null, null);
    }

    /**
     * Unlike the remote-disconnect event, this category list has only Informational and
     * LocalDisconnected, with no LegacyEventLogEvent.
     */
    public NodePosEntityEmulatorInitiatedDisconnect(AContext[] context, Object[] parameters, byte[] comment)
    {
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
                new ACategory[] { Informational.getInstance(), LocalDisconnected.getInstance() },
                context, parameters, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, comment);
    }

    /**
     * Each overload from here down passes null for the arguments it leaves out.
     */
    public NodePosEntityEmulatorInitiatedDisconnect(AContext[] context, Object[] parameters)
    {
        this(context, parameters, null);
    }

    public NodePosEntityEmulatorInitiatedDisconnect(Object[] parameters)
    {
        this(null, parameters, null);
    }

    public NodePosEntityEmulatorInitiatedDisconnect(Object[] parameters, byte[] comment)
    {
        this(null, parameters, comment);
    }

    public NodePosEntityEmulatorInitiatedDisconnect(AContext[] context)
    {
        this(context, null, null);
    }

    public NodePosEntityEmulatorInitiatedDisconnect(AContext[] context, byte[] comment)
    {
        this(context, null, comment);
    }

    public NodePosEntityEmulatorInitiatedDisconnect(byte[] comment)
    {
        this(null, null, comment);
    }

    /**
     * This class caches only the interchange context; PARAM_SOURCES resolves no other class. The
     * missing initializer keeps the value stored during PARAM_SOURCES setup.
     */
    private static Class interchangeContextClass;
    

    /**
     * Only %2 appears in this template, and PARAM_SOURCES has two entries.
     */
    public String getTitle()
    {
        return "Disconnected from remote entity (%2)";
    }

    /**
     * Rethrows a lookup failure as NoClassDefFoundError so that the static initializer that calls
     * this method needs no checked exception.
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
