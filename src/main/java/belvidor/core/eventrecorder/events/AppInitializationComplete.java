/*
 * Records that an application finished initializing. Each constructor ends in the three-argument
 * one, which hands AEventRecord the static IDs, support interface, Informational and
 * Initialization categories and a one-entry PARAM_SOURCES, together with the caller's contexts,
 * parameters and description. getTitle returns a fixed title template.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.Initialization;

public class AppInitializationComplete extends AEventRecord
{

    /**
     * Its single entry is the ApplicationContext Class, with no Integer entries; the lookup runs
     * once during class initialization and fails it with NoClassDefFoundError if the class cannot
     * be found.
     */
    private static final Object[] PARAM_SOURCES = new Object[] {
        AppInitializationComplete.applicationContextClass != null ? AppInitializationComplete.applicationContextClass : (AppInitializationComplete.applicationContextClass = classForName("belvidor.core.eventrecorder.contexts.ApplicationContext"))
    };

    private static final int[] CLOSES = null;

    private static final int[] CLOSES_SUPPORT_IDS = null;

    private static final String SUPPORT_INTERFACE = "RealtimeSDK";

    public static final int EVENT_ID = 1073741851;

    public static final int SUPPORT_ID = getLowWord(EVENT_ID);

    /**
     * Stays without an initializer so the Class cached during PARAM_SOURCES construction is not
     * overwritten by a later field initialization step.
     */
    private static Class applicationContextClass;

    public AppInitializationComplete()
    {
        this(null, null, null);
    }

    public AppInitializationComplete(AContext[] contexts, Object[] parameters, byte[] description)
    {
        super(EVENT_ID,
              SUPPORT_INTERFACE,
              SUPPORT_ID,
              new ACategory[] {
                  Informational.getInstance(),
                  Initialization.getInstance()
              },
              contexts,
              parameters,
              PARAM_SOURCES,
              CLOSES,
              CLOSES_SUPPORT_IDS,
              description);
    }

    public AppInitializationComplete(AContext[] contexts, Object[] parameters)
    {
        this(contexts, parameters, null);
    }

    public AppInitializationComplete(Object[] parameters)
    {
        this(null, parameters, null);
    }

    public AppInitializationComplete(Object[] parameters, byte[] description)
    {
        this(null, parameters, description);
    }

    public AppInitializationComplete(AContext[] contexts)
    {
        this(contexts, null, null);
    }

    public AppInitializationComplete(AContext[] contexts, byte[] description)
    {
        this(contexts, null, description);
    }

    public AppInitializationComplete(byte[] description)
    {
        this(null, null, description);
    }

    /**
     * Gets the title of this event
     *
     * @return The title of this event
     */
    @Override()
    public String getTitle()
    {
        // The literal keeps its %1 marker; nothing in this class substitutes a value for it.
        return "Application '%1' initialization completed";
    }

    /**
     * Converts the checked exception so the lookup may be called from a static field initializer.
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
