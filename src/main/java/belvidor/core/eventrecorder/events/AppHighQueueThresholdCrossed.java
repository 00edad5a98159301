/*
 * Records a warning that an application's high queue threshold was crossed. Constructors funnel
 * into the three-argument one, which passes the static IDs, support interface, Warning and
 * OperationalState categories and PARAM_SOURCES to AEventRecord with the caller's contexts,
 * parameters and description. AppLowQueueThresholdCrossed reads this class's EVENT_ID and
 * SUPPORT_ID for its own CLOSES arrays.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalState;
import belvidor.core.eventrecorder.categories.Warning;

public class AppHighQueueThresholdCrossed extends AEventRecord
{

    /**
     * Here the ApplicationContext Class comes first, then Integers 0 and 1; the Class is resolved
     * by name and cached in applicationContextClass while the class initializes.
     */
    private static final Object[] PARAM_SOURCES = new Object[] {
        AppHighQueueThresholdCrossed.applicationContextClass != null ? AppHighQueueThresholdCrossed.applicationContextClass : (AppHighQueueThresholdCrossed.applicationContextClass = classForName("belvidor.core.eventrecorder.contexts.ApplicationContext")),
        new Integer(0),
        new Integer(1)
    };

    private static final int[] CLOSES = null;

    private static final int[] CLOSES_SUPPORT_IDS = null;

    private static final String SUPPORT_INTERFACE = "RealtimeSDK";

    /**
     * A compile-time constant, so classes that read it copy the value and do not trigger
     * initialization of this class.
     */
    public static final int EVENT_ID = -2147483617;

    /**
     * Not a constant, so reading it from another class, as AppLowQueueThresholdCrossed does,
     * forces this class to initialize, including its ApplicationContext lookup.
     */
    public static final int SUPPORT_ID = getLowWord(EVENT_ID);

    private static Class applicationContextClass;

    public AppHighQueueThresholdCrossed()
    {
        this(null, null, null);
    }

    public AppHighQueueThresholdCrossed(AContext[] contexts, Object[] parameters, byte[] description)
    {
        super(EVENT_ID,
              SUPPORT_INTERFACE,
              SUPPORT_ID,
              new ACategory[] {
                  Warning.getInstance(),
                  OperationalState.getInstance()
              },
              contexts,
              parameters,
              PARAM_SOURCES,
              CLOSES,
              CLOSES_SUPPORT_IDS,
              description);
    }

    public AppHighQueueThresholdCrossed(AContext[] contexts, Object[] parameters)
    {
        this(contexts, parameters, null);
    }

    public AppHighQueueThresholdCrossed(Object[] parameters)
    {
        this(null, parameters, null);
    }

    public AppHighQueueThresholdCrossed(Object[] parameters, byte[] description)
    {
        this(null, parameters, description);
    }

    public AppHighQueueThresholdCrossed(AContext[] contexts)
    {
        this(contexts, null, null);
    }

    public AppHighQueueThresholdCrossed(AContext[] contexts, byte[] description)
    {
        this(contexts, null, description);
    }

    public AppHighQueueThresholdCrossed(byte[] description)
    {
        this(null, null, description);
    }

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
