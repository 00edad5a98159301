/*
 * Declares the informational event for an expired POS entity timer. Its PARAM_SOURCES holds two
 * items, and unlike the other events here the Integer comes first. Integer 0 is followed by the
 * POS entity id context class, which is resolved by name during static initialization and cached
 * in a static field. The three-argument constructor passes the constants and the Informational and
 * TimerExpired categories to AEventRecord, and the other overloads delegate to it.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.TimerExpired;

/**
 *  Pos entity timer expired
 */
public class NodePosEntityTimerExpired extends AEventRecord
{
    // Context classes are referenced through the class name, as the fields are declared further down
    private static final Object[] PARAM_SOURCES =
        {
            new Integer(0),
            NodePosEntityTimerExpired.posEntityIdContextClass != null ? NodePosEntityTimerExpired.posEntityIdContextClass : (NodePosEntityTimerExpired.posEntityIdContextClass = classForName("belvidor.core.eventrecorder.contexts.PosEntityIdContext")) };

    /**
     * Null, so no other event is closed by this one.
     */
    private static final int[] CLOSES = null;
    
    /**
     * Null alongside CLOSES.
     */
    private static final int[] CLOSES_SUPPORT_IDS = null;

    private static final String SUPPORT_INTERFACE = "RealtimeSDK";

    /**
     * SUPPORT_ID is derived from this identifier when the class initializes.
     */
    public static final int EVENT_ID = 1073742360;
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

    public NodePosEntityTimerExpired()
    {
        this(null, null, null);
    }

    /**
     * The categories are Informational and TimerExpired, created fresh for each instance.
     */
    public NodePosEntityTimerExpired(AContext[] context, Object[] parameters, byte[] comment)
    {
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
                new ACategory[] { Informational.getInstance(), TimerExpired.getInstance() },
                context, parameters, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, comment);
    }

    /**
     * From here on, each overload passes null for any argument it omits.
     */
    public NodePosEntityTimerExpired(AContext[] context, Object[] parameters)
    {
        this(context, parameters, null);
    }

    public NodePosEntityTimerExpired(Object[] parameters)
    {
        this(null, parameters, null);
    }

    public NodePosEntityTimerExpired(Object[] parameters, byte[] comment)
    {
        this(null, parameters, comment);
    }

    public NodePosEntityTimerExpired(AContext[] context)
    {
        this(context, null, null);
    }

    public NodePosEntityTimerExpired(AContext[] context, byte[] comment)
    {
        this(context, null, comment);
    }

    public NodePosEntityTimerExpired(byte[] comment)
    {
        this(null, null, comment);
    }

    /**
     * Has no initializer, so the value stored during PARAM_SOURCES setup is not cleared.
     */
    private static Class posEntityIdContextClass;
    

    /**
     * The template puts %2 before %1, while PARAM_SOURCES lists Integer 0 first and the context
     * class second.
     */
    public String getTitle()
    {
        return "Timer expired: %2 %1";
    }

    /**
     * Turns a failed lookup into NoClassDefFoundError, an unchecked Error that may leave the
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
