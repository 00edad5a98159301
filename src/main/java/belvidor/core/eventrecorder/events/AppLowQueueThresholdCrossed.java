/*
 * Records a low queue threshold crossing and names AppHighQueueThresholdCrossed in its CLOSES and
 * CLOSES_SUPPORT_IDS arrays. Constructors funnel into the three-argument one, which passes these
 * arrays to AEventRecord together with the static IDs, support interface, Informational and
 * OperationalState categories, PARAM_SOURCES and the caller's contexts, parameters and
 * description.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.OperationalState;

public class AppLowQueueThresholdCrossed extends AEventRecord
{

    /**
     * ApplicationContext Class then Integer 0; the trailing comma is allowed by Java and adds no
     * element.
     */
    private static final Object[] PARAM_SOURCES = new Object[] {
        AppLowQueueThresholdCrossed.applicationContextClass != null ? AppLowQueueThresholdCrossed.applicationContextClass : (AppLowQueueThresholdCrossed.applicationContextClass = classForName("belvidor.core.eventrecorder.contexts.ApplicationContext")),
        new Integer(0),
    };

    /**
     * Parallel to CLOSES_SUPPORT_IDS: index 0 of each refers to AppHighQueueThresholdCrossed, so
     * entries must be added or removed in both at the same position.
     */
    private static final int[] CLOSES = new int[] {
        AppHighQueueThresholdCrossed.EVENT_ID
    };

    /**
     * Reading this non-constant field makes AppHighQueueThresholdCrossed initialize first, which
     * runs its own ApplicationContext lookup.
     */
    private static final int[] CLOSES_SUPPORT_IDS = new int[] {
        AppHighQueueThresholdCrossed.SUPPORT_ID
    };

    private static final String SUPPORT_INTERFACE = "RealtimeSDK";

    public static final int EVENT_ID = 1073741856;

    public static final int SUPPORT_ID = getLowWord(EVENT_ID);

    private static Class applicationContextClass;

    public AppLowQueueThresholdCrossed()
    {
        this(null, null, null);
    }

    public AppLowQueueThresholdCrossed(AContext[] contexts, Object[] parameters, byte[] description)
    {
        super(EVENT_ID,
              SUPPORT_INTERFACE,
              SUPPORT_ID,
              new ACategory[] {
                  Informational.getInstance(),
                  OperationalState.getInstance()
              },
              contexts,
              parameters,
              PARAM_SOURCES,
              CLOSES,
              CLOSES_SUPPORT_IDS,
              description);
    }

    public AppLowQueueThresholdCrossed(AContext[] contexts, Object[] parameters)
    {
        this(contexts, parameters, null);
    }

    public AppLowQueueThresholdCrossed(Object[] parameters)
    {
        this(null, parameters, null);
    }

    public AppLowQueueThresholdCrossed(Object[] parameters, byte[] description)
    {
        this(null, parameters, description);
    }

    public AppLowQueueThresholdCrossed(AContext[] contexts)
    {
        this(contexts, null, null);
    }

    public AppLowQueueThresholdCrossed(AContext[] contexts, byte[] description)
    {
        this(contexts, null, description);
    }

    public AppLowQueueThresholdCrossed(byte[] description)
    {
        this(null, null, description);
    }

    /**
     * The unchecked rethrow lets the lookup sit in a static initializer.
     */
    private static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException exception)
        {
            throw new NoClassDefFoundError(exception.getMessage());
        }
    }

}
