/*
 * Declares the Transaction Manager event record for an invalid sink-node route. All constructors
 * reach the three-argument form, which passes fixed ids, the interface name, three categories and
 * the parameter sources to AEventRecord together with the caller's data. getTitle supplies the
 * message template.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

public class TranmgrInvalidRoute extends AEventRecord
{
    private static Class nodeContextClass;

    /**
     * The NodeContext class comes first, then Integer 0 through 3 in order. The class is loaded
     * and cached in nodeContextClass during static initialization, while that field is still null.
     */
    private static final Object[] PARAM_SOURCES = new Object[] 
    {
        nodeContextClass != null ?
            nodeContextClass :
            (nodeContextClass = loadClass("belvidor.core.eventrecorder.contexts.NodeContext")),
        new Integer(0),
        new Integer(1),
        new Integer(2),
        new Integer(3),
    };

    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;

    private static final String SUPPORT_INTERFACE = "Transaction Manager";

    public static final int EVENT_ID = -1073736773;
    public static final int SUPPORT_ID = getLowWord(EVENT_ID);

    public TranmgrInvalidRoute()
    {
        this(null, null, null);
    }

    /**
     * Error is written with its full package because a bare Error would resolve to
     * java.lang.Error, which has no getInstance.
     */
    public TranmgrInvalidRoute(AContext[] context, Object[] detail, byte[] data)
    {
        super(
            TranmgrInvalidRoute.EVENT_ID,
            TranmgrInvalidRoute.SUPPORT_INTERFACE,
            TranmgrInvalidRoute.SUPPORT_ID,
            new ACategory[] 
                { 
                    belvidor.core.eventrecorder.categories.Error.getInstance(), 
                    ConfigurationError.getInstance(), 
                    LegacyEventLogEvent.getInstance() 
                },
            context,
            detail,
            PARAM_SOURCES,
            CLOSES,
            CLOSES_SUPPORT_IDS,
            data);
    }

    /**
     * This and the remaining constructors only fill the missing arguments with null and delegate
     * to the three-argument constructor.
     */
    public TranmgrInvalidRoute(AContext[] context, Object[] detail)
    {
        this(context, detail, null);
    }

    public TranmgrInvalidRoute(Object[] detail)
    {
        this(null, detail, null);
    }

    public TranmgrInvalidRoute(Object[] detail, byte[] data)
    {
        this(null, detail, data);
    }

    public TranmgrInvalidRoute(AContext[] context)
    {
        this(context, null, null);
    }

    public TranmgrInvalidRoute(AContext[] context, byte[] data)
    {
        this(context, null, data);
    }

    public TranmgrInvalidRoute(byte[] data)
    {
        this(null, null, data);
    }

    /**
     * Returns the same template for every instance. The %1 marker stays in the text, since this
     * method substitutes nothing.
     */
    @Override
    public String getTitle()
    {
        return "Invalid route for sink node '%1'";
    }    
    
    /**
     * Turns a missing class into NoClassDefFoundError, so building PARAM_SOURCES during static
     * initialization fails at once and needs no checked exception.
     */
    private static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }    
    }
}
