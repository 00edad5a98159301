/*
 * Declares an event record with a fixed id, the "visabase12" support interface, the Informational
 * and OperationalIssue categories and a parameter-source list of one context class, resolved by
 * name through loadClass during static initialization. Each other constructor forwards to the
 * three-argument one, filling whatever context, detail or data it does not take with null.
 */
package belvidor.visabase12.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.OperationalIssue;

// reference: 1073751826
public class RecoveryOn extends AEventRecord
{
    /**
     * Runs before the later interchangeContextClass declaration; because that declaration has no
     * initializer, the field is null here, loadClass is called and the stored Class is kept.
     * Giving the field an initializer would reset it. The list holds only the context Class.
     */
    private static final Object[] PARAM_SOURCES =
    {
        (RecoveryOn.interchangeContextClass != null ? RecoveryOn.interchangeContextClass : (interchangeContextClass = loadClass("belvidor.core.eventrecorder.contexts.InterchangeContext")))
    };

    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;

    private static final String SUPPORT_INTERFACE = "visabase12";
    public static final int EVENT_ID = 1073751826;
    /**
     * Derived from EVENT_ID by the base class helper.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

    // class objects that allow faster loading of contexts
    private static Class interchangeContextClass;

    /**
     * @summary Construct a new RecoveryOn event.
     * @see RecoveryOn
     */
    public RecoveryOn()
    {
        this(null, null, null);
    }

    public RecoveryOn(AContext[] context, Object[] detail, byte[] data)
    {
        // The only constructor that calls super; a category array is built per instance.
        super
        (
            EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
            new ACategory[] { Informational.getInstance(), OperationalIssue.getInstance() },
            context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data
        );
    }

    public RecoveryOn(AContext[] context, Object[] detail)
    {
        this(context, detail, null);
    }

    public RecoveryOn(Object[] detail)
    {
        this(null, detail, null);
    }

    public RecoveryOn(Object[] detail, byte[] data)
    {
        this(null, detail, data);
    }

    public RecoveryOn(AContext[] context)
    {
        this(context, null, null);
    }

    public RecoveryOn(AContext[] context, byte[] data)
    {
        this(context, null, data);
    }

    public RecoveryOn(byte[] data)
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
            // A checked exception cannot leave static initialization, so it becomes an Error and
            // this class fails to initialize.
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
