/*
 * Declares a Transaction Manager warning event about an invalid node configuration. Every
 * constructor reaches the three-argument constructor, which supplies AEventRecord with the fixed
 * ids, the interface name, three categories and parameter sources made of the NodeContext class
 * and two Integer markers.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;

public class TranmgrInvalidTmNodeConfiguration extends AEventRecord
{
    /**
     * Caches the NodeContext class; it is set once while PARAM_SOURCES is initialized.
     */
    private static Class nodeContextClass;

    /**
     * The NodeContext class, then Integer 0 and Integer 1. Since the field is null at this point,
     * loadClass runs and its result is kept in nodeContextClass.
     */
    private static final Object[] PARAM_SOURCES = new Object[] {
        nodeContextClass != null ?
            nodeContextClass :
            (nodeContextClass = loadClass("belvidor.core.eventrecorder.contexts.NodeContext")),
        new Integer(0),
        new Integer(1),
    };

    /**
     * Both are given to the base constructor as null.
     */
    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;

    private static final String SUPPORT_INTERFACE = "Transaction Manager";

    public static final int EVENT_ID = -2147478556;
    /**
     * Derived from EVENT_ID through the inherited getLowWord.
     */
    public static final int SUPPORT_ID = getLowWord(EVENT_ID);

    public TranmgrInvalidTmNodeConfiguration()
    {
        this(null, null, null);
    }

    /**
     * All overloads end here, passing null where an argument was not supplied. A new
     * three-category array, led by Warning, is created per instance.
     */
    public TranmgrInvalidTmNodeConfiguration(AContext[] context, Object[] detail, byte[] data)
    {
        super(
            TranmgrInvalidTmNodeConfiguration.EVENT_ID,
            TranmgrInvalidTmNodeConfiguration.SUPPORT_INTERFACE,
            TranmgrInvalidTmNodeConfiguration.SUPPORT_ID,
                        new ACategory[] 
                            {
                                Warning.getInstance(), 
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
     * These overloads only choose which of context, detail and data are null before delegating.
     */
    public TranmgrInvalidTmNodeConfiguration(AContext[] context, Object[] detail)
    {
        this(context, detail, null);
    }

    public TranmgrInvalidTmNodeConfiguration(Object[] detail)
    {
        this(null, detail, null);
    }

    public TranmgrInvalidTmNodeConfiguration(Object[] detail, byte[] data)
    {
        this(null, detail, data);
    }

    public TranmgrInvalidTmNodeConfiguration(AContext[] context)
    {
        this(context, null, null);
    }

    public TranmgrInvalidTmNodeConfiguration(AContext[] context, byte[] data)
    {
        this(context, null, data);
    }

    public TranmgrInvalidTmNodeConfiguration(byte[] data)
    {
        this(null, null, data);
    }
    
    /**
     * A missing context class becomes NoClassDefFoundError during static initialization, so this
     * class cannot be loaded without NodeContext.
     */
    private static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }    
    }
}
