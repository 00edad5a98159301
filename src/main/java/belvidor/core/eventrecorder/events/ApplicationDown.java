/*
 * Records an application-down event under the Error and OperationalState categories. Each
 * constructor ends in the three-argument one, which hands AEventRecord the static IDs, support
 * interface, categories and a one-entry PARAM_SOURCES along with the caller's contexts, parameters
 * and description.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalState;

public class ApplicationDown extends AEventRecord
{

    /**
     * Only the ApplicationContext Class, found by name once during class initialization and cached
     * in applicationContextClass.
     */
    private static final Object[] PARAM_SOURCES = new Object[] {
        ApplicationDown.applicationContextClass != null ? ApplicationDown.applicationContextClass : (ApplicationDown.applicationContextClass = classForName("belvidor.core.eventrecorder.contexts.ApplicationContext"))
    };

    private static final int[] CLOSES = null;

    private static final int[] CLOSES_SUPPORT_IDS = null;

    private static final String SUPPORT_INTERFACE = "RealtimeSDK";

    public static final int EVENT_ID = -1073741799;

    /**
     * Derived from EVENT_ID with getLowWord at initialization, so changing EVENT_ID also changes
     * this value.
     */
    public static final int SUPPORT_ID = getLowWord(EVENT_ID);

    /**
     * Left without an initializer so the Class assigned inside PARAM_SOURCES is kept.
     */
    private static Class applicationContextClass;

    public ApplicationDown()
    {
        // All other constructors reach the same super call; here contexts, parameters and
        // description are all null.
        this(null, null, null);
    }

    public ApplicationDown(AContext[] contexts, Object[] parameters, byte[] description)
    {
        super(EVENT_ID,
              SUPPORT_INTERFACE,
              SUPPORT_ID,
              new ACategory[] {
                  belvidor.core.eventrecorder.categories.Error.getInstance(),
                  OperationalState.getInstance()
              },
              contexts,
              parameters,
              PARAM_SOURCES,
              CLOSES,
              CLOSES_SUPPORT_IDS,
              description);
    }

    public ApplicationDown(AContext[] contexts, Object[] parameters)
    {
        this(contexts, parameters, null);
    }

    public ApplicationDown(Object[] parameters)
    {
        this(null, parameters, null);
    }

    public ApplicationDown(Object[] parameters, byte[] description)
    {
        this(null, parameters, description);
    }

    public ApplicationDown(AContext[] contexts)
    {
        this(contexts, null, null);
    }

    public ApplicationDown(AContext[] contexts, byte[] description)
    {
        this(contexts, null, description);
    }

    public ApplicationDown(byte[] description)
    {
        this(null, null, description);
    }

    /**
     * Rethrows as an unchecked error so the lookup is legal inside a static field initializer.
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
