/*
 * Records a received command as an event. Every constructor ends in the three-argument one, which
 * gives AEventRecord the static IDs, the support interface, four categories led by Informational
 * and a two-entry PARAM_SOURCES, plus the caller's contexts, parameters and description. getTitle
 * supplies a fixed title template.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.CommandReceived;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class AppCommandReceived extends AEventRecord
{

    /**
     * Integer 0 followed by the EndpointContext Class, looked up by name once during class
     * initialization and kept in endpointContextClass; a missing class makes initialization fail
     * with NoClassDefFoundError.
     */
    private static final Object[] PARAM_SOURCES = new Object[] {
        new Integer(0),
        AppCommandReceived.endpointContextClass != null ? AppCommandReceived.endpointContextClass : (AppCommandReceived.endpointContextClass = classForName("belvidor.core.eventrecorder.contexts.EndpointContext"))
    };

    private static final int[] CLOSES = null;

    private static final int[] CLOSES_SUPPORT_IDS = null;

    private static final String SUPPORT_INTERFACE = "RealtimeSDK";

    public static final int EVENT_ID = 1073741850;

    public static final int SUPPORT_ID = getLowWord(EVENT_ID);

    private static Class endpointContextClass;

    public AppCommandReceived()
    {
        this(null, null, null);
    }

    public AppCommandReceived(AContext[] contexts, Object[] parameters, byte[] description)
    {
        super(EVENT_ID,
              SUPPORT_INTERFACE,
              SUPPORT_ID,
              new ACategory[] {
                  Informational.getInstance(),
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

    public AppCommandReceived(AContext[] contexts, Object[] parameters)
    {
        this(contexts, parameters, null);
    }

    public AppCommandReceived(Object[] parameters)
    {
        // A bare null argument does not compile, since this, the AContext[] and the byte[]
        // overloads all accept it; cast the null to choose one.
        this(null, parameters, null);
    }

    public AppCommandReceived(Object[] parameters, byte[] description)
    {
        this(null, parameters, description);
    }

    public AppCommandReceived(AContext[] contexts)
    {
        this(contexts, null, null);
    }

    public AppCommandReceived(AContext[] contexts, byte[] description)
    {
        this(contexts, null, description);
    }

    public AppCommandReceived(byte[] description)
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
        // Returns the same literal on every call; the %1 marker is left in place and not filled in
        // here.
        return "Received command '%1'";
    }

    /**
     * Wraps a lookup failure in an unchecked error so the call is allowed inside the PARAM_SOURCES
     * initializer.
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
