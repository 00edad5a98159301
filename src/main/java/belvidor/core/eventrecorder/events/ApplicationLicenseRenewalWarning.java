/*
 * Records a license renewal warning for an application under four categories led by Warning.
 * Constructors funnel into the three-argument one, which passes the static IDs, support interface,
 * categories and PARAM_SOURCES to AEventRecord with the caller's contexts, parameters and
 * description. getTitle supplies a title template with two markers.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.SystemicAlert;
import belvidor.core.eventrecorder.categories.Warning;

public class ApplicationLicenseRenewalWarning extends AEventRecord
{

    /**
     * The ApplicationContext Class comes first, then Integers 0 and 1; the Class lookup runs once
     * while this class initializes and is cached in applicationContextClass.
     */
    private static final Object[] PARAM_SOURCES = new Object[] {
        ApplicationLicenseRenewalWarning.applicationContextClass != null ? ApplicationLicenseRenewalWarning.applicationContextClass : (ApplicationLicenseRenewalWarning.applicationContextClass = classForName("belvidor.core.eventrecorder.contexts.ApplicationContext")),
        new Integer(0),
        new Integer(1)
    };

    /**
     * Null, like CLOSES_SUPPORT_IDS, so no closed events are passed on.
     */
    private static final int[] CLOSES = null;

    private static final int[] CLOSES_SUPPORT_IDS = null;

    private static final String SUPPORT_INTERFACE = "RealtimeSDK";

    public static final int EVENT_ID = -2147483033;

    /**
     * Set by getLowWord during class initialization rather than being a compile-time constant, so
     * reading it from another class initializes this one.
     */
    public static final int SUPPORT_ID = getLowWord(EVENT_ID);

    private static Class applicationContextClass;

    public ApplicationLicenseRenewalWarning()
    {
        this(null, null, null);
    }

    public ApplicationLicenseRenewalWarning(AContext[] contexts, Object[] parameters, byte[] description)
    {
        super(EVENT_ID,
              SUPPORT_INTERFACE,
              SUPPORT_ID,
              new ACategory[] {
                  Warning.getInstance(),
                  SystemicAlert.getInstance(),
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

    public ApplicationLicenseRenewalWarning(AContext[] contexts, Object[] parameters)
    {
        this(contexts, parameters, null);
    }

    public ApplicationLicenseRenewalWarning(Object[] parameters)
    {
        this(null, parameters, null);
    }

    public ApplicationLicenseRenewalWarning(Object[] parameters, byte[] description)
    {
        this(null, parameters, description);
    }

    public ApplicationLicenseRenewalWarning(AContext[] contexts)
    {
        this(contexts, null, null);
    }

    public ApplicationLicenseRenewalWarning(AContext[] contexts, byte[] description)
    {
        this(contexts, null, description);
    }

    public ApplicationLicenseRenewalWarning(byte[] description)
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
        // A constant template: %1 and %2 stay in the returned string, and no value is substituted
        // in this class.
        return "The license for application '%1' requires renewal within %2 days";
    }

    /**
     * Converts ClassNotFoundException to NoClassDefFoundError, which escapes class initialization
     * unwrapped, so a missing context class stops this event class from loading.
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
