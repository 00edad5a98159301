/*
 * Declares an event record whose instances all carry the same id, the "visabase12" support
 * interface, the Informational and OperationalIssue categories and one fixed parameter-source
 * list, all passed to AEventRecord. Each other constructor passes null for the context, detail or
 * data it omits and forwards to the three-argument constructor, the only one that calls super.
 */
package belvidor.visabase12.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.OperationalIssue;

// reference: 1073751895
public class NetworkManagementRspIndicatesUnsuccessful extends AEventRecord
{
    /**
     * Runs first in static initialization, while interchangeContextClass, declared further down
     * with no initializer, still holds null, so the ternary calls loadClass and stores the result.
     * Adding an initializer to that field would reset it after this array is built. Entries are
     * positional: the context Class, then Integer 0, then Integer 1.
     */
    private static final Object[] PARAM_SOURCES =
    {
        (NetworkManagementRspIndicatesUnsuccessful.interchangeContextClass != null ? NetworkManagementRspIndicatesUnsuccessful.interchangeContextClass : (interchangeContextClass = loadClass("belvidor.core.eventrecorder.contexts.InterchangeContext"))),
        new Integer(0),
        new Integer(1)
    };
    
    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;
    
    private static final String SUPPORT_INTERFACE = "visabase12";
    public static final int EVENT_ID = 1073751895;
    /**
     * Computed from EVENT_ID when the class initializes, so changing EVENT_ID changes this value
     * as well.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
    
    // class objects that allow faster loading of contexts
    private static Class interchangeContextClass;
    
    /**
     * @summary Construct a new NetworkManagementRspIndicatesUnsuccessful event.
     * @see NetworkManagementRspIndicatesUnsuccessful
     */
    public NetworkManagementRspIndicatesUnsuccessful()
    {
        this(null, null, null);
    }
    
    public NetworkManagementRspIndicatesUnsuccessful(AContext[] context, Object[] detail, byte[] data)
    {
        // A fresh category array is built for each instance.
        super
        (
            EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
            new ACategory[] { Informational.getInstance(), OperationalIssue.getInstance() },
            context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data
        );
    }
    
    public NetworkManagementRspIndicatesUnsuccessful(AContext[] context, Object[] detail)
    {
        this(context, detail, null);
    }
    
    public NetworkManagementRspIndicatesUnsuccessful(Object[] detail)
    {
        this(null, detail, null);
    }
    
    public NetworkManagementRspIndicatesUnsuccessful(Object[] detail, byte[] data)
    {
        this(null, detail, data);
    }
    
    public NetworkManagementRspIndicatesUnsuccessful(AContext[] context)
    {
        this(context, null, null);
    }
    
    public NetworkManagementRspIndicatesUnsuccessful(AContext[] context, byte[] data)
    {
        this(context, null, data);
    }
    
    public NetworkManagementRspIndicatesUnsuccessful(byte[] data)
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
            // ClassNotFoundException is checked and cannot leave a static initializer, so it is
            // rethrown as an Error, and initialization of this class fails.
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
