/*
 * Declares an event record with a fixed id, the "visabase12" support interface, three categories
 * (Error, ConfigurationError and SystemicAlert) and a two-entry parameter-source list. The list
 * resolves the InterchangeContext class by name during static initialization through loadClass.
 * Each shorter constructor passes null for the parts it omits and forwards to the three-argument
 * constructor.
 */
package belvidor.visabase12.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.SystemicAlert;

// reference: -1073731820
public class ParamError extends AEventRecord
{
    /**
     * Built before the later interchangeContextClass declaration is reached; that field has no
     * initializer, so it is null here, loadClass runs and the stored Class survives. An
     * initializer on that field would clear it again. Order is positional: the context Class, then
     * Integer 0.
     */
    private static final Object[] PARAM_SOURCES =
    {
        (ParamError.interchangeContextClass != null ? ParamError.interchangeContextClass : (interchangeContextClass = loadClass("belvidor.core.eventrecorder.contexts.InterchangeContext"))),
        new Integer(0)
    };

    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;

    private static final String SUPPORT_INTERFACE = "visabase12";
    public static final int EVENT_ID = -1073731820;
    /**
     * Follows EVENT_ID through the base class helper.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

    // class objects that allow faster loading of contexts
    private static Class interchangeContextClass;

    /**
     * @summary Construct a new ParamError event.
     * @see ParamError
     */
    public ParamError()
    {
        this(null, null, null);
    }

    public ParamError(AContext[] context, Object[] detail, byte[] data)
    {
        // Error is qualified because a bare Error would resolve to java.lang.Error.
        super
        (
            EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
            new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(), ConfigurationError.getInstance(), SystemicAlert.getInstance() },
            context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data
        );
    }

    public ParamError(AContext[] context, Object[] detail)
    {
        this(context, detail, null);
    }

    public ParamError(Object[] detail)
    {
        this(null, detail, null);
    }

    public ParamError(Object[] detail, byte[] data)
    {
        this(null, detail, data);
    }

    public ParamError(AContext[] context)
    {
        this(context, null, null);
    }

    public ParamError(AContext[] context, byte[] data)
    {
        this(context, null, data);
    }

    public ParamError(byte[] data)
    {
        this(null, null, data);
    }

    private static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException ex)
        {
            // Static initializers cannot throw checked exceptions, so a missing context class
            // becomes an Error that fails this class's initialization.
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
