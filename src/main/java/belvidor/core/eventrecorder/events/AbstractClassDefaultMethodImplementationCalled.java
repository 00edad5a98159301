/*
 * Defines one fixed event kind for AEventRecord. Every constructor funnels into the three-argument
 * one, which passes the static event ID, support interface, support ID, three categories and
 * parameter sources together with whatever contexts, parameters and description bytes the caller
 * supplies. A shorter overload passes null for any argument it omits.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.SoftwareError;

public class AbstractClassDefaultMethodImplementationCalled extends AEventRecord
{

    /**
     * Only Integer entries 0, 1 and 2 and no context Class, so no class lookup runs while this
     * class initializes.
     */
    private static final Object[] PARAM_SOURCES = new Object[] {
        new Integer(0),
        new Integer(1),
        new Integer(2)
    };

    /**
     * Null here and in CLOSES_SUPPORT_IDS, so no closed events are passed to the base constructor.
     */
    private static final int[] CLOSES = null;

    private static final int[] CLOSES_SUPPORT_IDS = null;

    private static final String SUPPORT_INTERFACE = "RealtimeSDK";

    public static final int EVENT_ID = -1073741807;

    /**
     * Computed by getLowWord from EVENT_ID during class initialization, so unlike EVENT_ID it is
     * not a compile-time constant.
     */
    public static final int SUPPORT_ID = getLowWord(EVENT_ID);

    public AbstractClassDefaultMethodImplementationCalled()
    {
        this(null, null, null);
    }

    public AbstractClassDefaultMethodImplementationCalled(AContext[] contexts, Object[] parameters, byte[] description)
    {
        // The categories array is rebuilt on every construction; Error is written in full so it
        // cannot resolve to java.lang.Error.
        super(EVENT_ID,
              SUPPORT_INTERFACE,
              SUPPORT_ID,
              new ACategory[] {
                  belvidor.core.eventrecorder.categories.Error.getInstance(),
                  SoftwareError.getInstance(),
                  LegacyEventLogEvent.getInstance()
              },
              contexts,
              parameters,
              PARAM_SOURCES,
              CLOSES,
              CLOSES_SUPPORT_IDS,
              description);
    }

    public AbstractClassDefaultMethodImplementationCalled(AContext[] contexts, Object[] parameters)
    {
        this(contexts, parameters, null);
    }

    public AbstractClassDefaultMethodImplementationCalled(Object[] parameters)
    {
        this(null, parameters, null);
    }

    public AbstractClassDefaultMethodImplementationCalled(Object[] parameters, byte[] description)
    {
        this(null, parameters, description);
    }

    public AbstractClassDefaultMethodImplementationCalled(AContext[] contexts)
    {
        this(contexts, null, null);
    }

    public AbstractClassDefaultMethodImplementationCalled(AContext[] contexts, byte[] description)
    {
        this(contexts, null, description);
    }

    public AbstractClassDefaultMethodImplementationCalled(byte[] description)
    {
        this(null, null, description);
    }

}
