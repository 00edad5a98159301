/*
 * Declares one recorder event type with a fixed event ID, support interface, the Error and
 * OperationalIssue categories, and one parameter source: the InterchangeContext class, loaded by
 * name while this class initializes. Every constructor delegates to the three-argument one, the
 * only caller of super, which passes null for any argument left out.
 */
package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class SAFProcessingParamaterConfiguredIncorrectly extends AEventRecord
{
    /**
     * Cache for the loaded class. It has no initializer, so it is still null when PARAM_SOURCES is
     * built just below, and the ternary there always calls loadClass during initialization.
     */
    private static Class  interchangeContextClass;

    /**
     * The entry is the Class object itself, not an instance; it is handed to the base constructor
     * alongside params.
     */
    private static final Object[] PARAM_SOURCES                 =
        {
                /* belvidor.core.eventrecorder.contexts.InterchangeContext */ ((interchangeContextClass != null) ? interchangeContextClass : (interchangeContextClass = loadClass("belvidor.core.eventrecorder.contexts.InterchangeContext"))),
        };
    private static final int[]    CLOSES                        = null;
    private static final int[]    CLOSES_SUPPORT_IDS            = null;
    private static final String   SUPPORT_INTERFACE             = "MasterCardCredit";
    public static final int       EVENT_ID                      = 0xC0002770;
    public static final int       SUPPORT_ID                    = AEventRecord.getLowWord(EVENT_ID);

    public SAFProcessingParamaterConfiguredIncorrectly()
    {
        this((AContext[])null, null, null);
    }

    /**
     * Constructs a new event with the given contexts, parameters and unparsed data.
     */
    public SAFProcessingParamaterConfiguredIncorrectly(AContext[] contexts, Object[] params, byte[] unparsedData)
    {
        // Error is fully qualified because, with no import of it, the bare name would resolve to
        // java.lang.Error.
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(), OperationalIssue.getInstance() }, 
            contexts, params, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, unparsedData);
    }
    

    public SAFProcessingParamaterConfiguredIncorrectly(AContext[] contexts)
    {
        this(contexts, null, null);
    }
    
    public SAFProcessingParamaterConfiguredIncorrectly(AContext[] contexts, byte[] unparsedData)
    {
        this(contexts, null, unparsedData);
    }

    public SAFProcessingParamaterConfiguredIncorrectly(Object[] params)
    {
        this(null, params, null);
    }
    
    public SAFProcessingParamaterConfiguredIncorrectly(Object[] params, byte[] unparsedData)
    {
        this(null, params, unparsedData);
    }
    
    public SAFProcessingParamaterConfiguredIncorrectly(byte[] unparsedData)
    {
        this(null, null, unparsedData);
    }

    public SAFProcessingParamaterConfiguredIncorrectly(AContext[] contexts, Object[] params)
    {
        this(contexts, params, null);
    }


    /**
     * Class.forName throws the checked ClassNotFoundException, which cannot escape a static field
     * initializer, so it is rethrown as NoClassDefFoundError with the same message. That Error
     * aborts class initialization, so any later attempt to create this event also fails.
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
