/*
 * Records a support configuration error for an application. Constructors funnel into the
 * three-argument one, which gives AEventRecord the static IDs, support interface, three error
 * categories and PARAM_SOURCES along with the caller's contexts, parameters and description.
 * PARAM_SOURCES resolves the ApplicationContext class by name during class initialization.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.SupportFrameworkError;

public class AppSupportConfigError extends AEventRecord
{

    /**
     * The order is the ApplicationContext Class, then Integers 0 and 1, the same shape
     * AppHighQueueThresholdCrossed uses.
     */
    private static final Object[] PARAM_SOURCES = new Object[] {
        AppSupportConfigError.applicationContextClass != null ? AppSupportConfigError.applicationContextClass : (AppSupportConfigError.applicationContextClass = classForName("belvidor.core.eventrecorder.contexts.ApplicationContext")),
        new Integer(0),
        new Integer(1)
    };

    /**
     * Both closing arrays are null, so this record names no events it closes.
     */
    private static final int[] CLOSES = null;

    private static final int[] CLOSES_SUPPORT_IDS = null;

    private static final String SUPPORT_INTERFACE = "RealtimeSDK";

    public static final int EVENT_ID = -1073740915;

    public static final int SUPPORT_ID = getLowWord(EVENT_ID);

    private static Class applicationContextClass;

    public AppSupportConfigError()
    {
        this(null, null, null);
    }

    public AppSupportConfigError(AContext[] contexts, Object[] parameters, byte[] description)
    {
        // Error is fully qualified because the simple name would mean java.lang.Error, not the
        // category.
        super(EVENT_ID,
              SUPPORT_INTERFACE,
              SUPPORT_ID,
              new ACategory[] {
                  belvidor.core.eventrecorder.categories.Error.getInstance(),
                  ConfigurationError.getInstance(),
                  SupportFrameworkError.getInstance()
              },
              contexts,
              parameters,
              PARAM_SOURCES,
              CLOSES,
              CLOSES_SUPPORT_IDS,
              description);
    }

    public AppSupportConfigError(AContext[] contexts, Object[] parameters)
    {
        this(contexts, parameters, null);
    }

    public AppSupportConfigError(Object[] parameters)
    {
        // The single-array overloads clash on a bare null; pass a typed null such as (Object[])
        // null instead.
        this(null, parameters, null);
    }

    public AppSupportConfigError(Object[] parameters, byte[] description)
    {
        this(null, parameters, description);
    }

    public AppSupportConfigError(AContext[] contexts)
    {
        this(contexts, null, null);
    }

    public AppSupportConfigError(AContext[] contexts, byte[] description)
    {
        this(contexts, null, description);
    }

    public AppSupportConfigError(byte[] description)
    {
        this(null, null, description);
    }

    /**
     * A failure surfaces as NoClassDefFoundError during class initialization, and later attempts
     * to use this event class fail again.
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
