/*
 * Builds warning records for invalid commands by funnelling every constructor into the
 * three-argument one. That constructor passes the static IDs, support interface, four categories
 * and PARAM_SOURCES to AEventRecord with the caller's contexts, parameters and description. Class
 * initialization resolves EndpointContext by name once and caches it in endpointContextClass.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.CommandReceived;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

public class AppCommandInvalid extends AEventRecord
{

    /**
     * Entries are Integer 0, the EndpointContext Class, then Integer 1. The cache field is read
     * through the class name because a simple-name read before its declaration is an illegal
     * forward reference; it is still null here, so the lookup runs.
     */
    private static final Object[] PARAM_SOURCES = new Object[] {
        new Integer(0),
        AppCommandInvalid.endpointContextClass != null ? AppCommandInvalid.endpointContextClass : (AppCommandInvalid.endpointContextClass = classForName("belvidor.core.eventrecorder.contexts.EndpointContext")),
        new Integer(1)
    };

    private static final int[] CLOSES = null;

    private static final int[] CLOSES_SUPPORT_IDS = null;

    private static final String SUPPORT_INTERFACE = "RealtimeSDK";

    public static final int EVENT_ID = -2147483620;

    public static final int SUPPORT_ID = getLowWord(EVENT_ID);

    /**
     * No initializer, so the value stored while PARAM_SOURCES is built stays; adding = null would
     * clear it right after.
     */
    private static Class endpointContextClass;

    public AppCommandInvalid()
    {
        this(null, null, null);
    }

    public AppCommandInvalid(AContext[] contexts, Object[] parameters, byte[] description)
    {
        super(EVENT_ID,
              SUPPORT_INTERFACE,
              SUPPORT_ID,
              new ACategory[] {
                  Warning.getInstance(),
                  CommandReceived.getInstance(),
                  OperationalIssue.getInstance(),
                  LegacyEventLogEvent.getInstance()
              },
              contexts,
              parameters,
              PARAM_SOURCES,
              CLOSES,
              CLOSES_SUPPORT_IDS,
              description);
    }

    public AppCommandInvalid(AContext[] contexts, Object[] parameters)
    {
        this(contexts, parameters, null);
    }

    public AppCommandInvalid(Object[] parameters)
    {
        this(null, parameters, null);
    }

    public AppCommandInvalid(Object[] parameters, byte[] description)
    {
        this(null, parameters, description);
    }

    public AppCommandInvalid(AContext[] contexts)
    {
        this(contexts, null, null);
    }

    public AppCommandInvalid(AContext[] contexts, byte[] description)
    {
        this(contexts, null, description);
    }

    public AppCommandInvalid(byte[] description)
    {
        this(null, null, description);
    }

    /**
     * Rethrows the checked ClassNotFoundException as NoClassDefFoundError so it can run in a
     * static initializer; being an Error it escapes class initialization unwrapped, and later uses
     * of the class fail too.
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
