/*
 * Declares one recorder event type with a fixed event ID, support interface, the Informational and
 * OperationalIssue categories, and one parameter source: the InterchangeContext class, loaded by
 * name while this class initializes. Every constructor delegates to the three-argument one, the
 * only caller of super, which passes null for any argument left out.
 */
package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class SafSessionReqSent extends AEventRecord
{
    /**
     * Cache for the loaded class. It has no initializer, so it is still null when PARAM_SOURCES is
     * built just below, and the ternary always calls loadClass during initialization.
     */
    private static Class  interchangeContextClass;

    /**
     * The entry is the Class object itself, not an instance; it goes to the base constructor
     * alongside params.
     */
    private static final Object[] PARAM_SOURCES                 =
        {
                /* belvidor.core.eventrecorder.contexts.InterchangeContext */ ((interchangeContextClass != null) ? interchangeContextClass : (interchangeContextClass = loadClass("belvidor.core.eventrecorder.contexts.InterchangeContext"))),
        };
    private static final int[]    CLOSES                        = null;
    private static final int[]    CLOSES_SUPPORT_IDS            = null;
    private static final String   SUPPORT_INTERFACE             = "MasterCardCredit";
    public static final int       EVENT_ID                      = 0x40002719;
    public static final int       SUPPORT_ID                    = AEventRecord.getLowWord(EVENT_ID);

    public SafSessionReqSent()
    {
        this((AContext[])null, null, null);
    }

    /**
     * Constructs a new event with the given contexts, parameters and unparsed data.
     */
    public SafSessionReqSent(AContext[] contexts, Object[] params, byte[] unparsedData)
    {
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { Informational.getInstance(), OperationalIssue.getInstance() }, 
            contexts, params, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, unparsedData);
    }
    

    public SafSessionReqSent(AContext[] contexts)
    {
        this(contexts, null, null);
    }
    
    public SafSessionReqSent(AContext[] contexts, byte[] unparsedData)
    {
        this(contexts, null, unparsedData);
    }

    public SafSessionReqSent(Object[] params)
    {
        this(null, params, null);
    }
    
    public SafSessionReqSent(Object[] params, byte[] unparsedData)
    {
        this(null, params, unparsedData);
    }
    
    public SafSessionReqSent(byte[] unparsedData)
    {
        this(null, null, unparsedData);
    }

    public SafSessionReqSent(AContext[] contexts, Object[] params)
    {
        this(contexts, params, null);
    }


    /**
     * Class.forName throws the checked ClassNotFoundException, which cannot escape a static field
     * initializer, so it is rethrown as NoClassDefFoundError with the same message. That Error
     * aborts class initialization, so every later use of this class fails.
     */
    private static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException cNFE)
        {
            throw new java.lang.NoClassDefFoundError(cNFE.getMessage());
        }
    }
}
