package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/** 
 * Event 0xC00005E2. 
 */
public class HsmlbPollCmdFailure extends AEventRecord
{
    // ====================================================================================
    //
    // Members
    //
    // ====================================================================================
    
    private static final Object [] PARAM_SOURCES =
    {
        (HsmlbPollCmdFailure.exceptionContextClass != null) ? HsmlbPollCmdFailure.exceptionContextClass : (exceptionContextClass = loadClass("belvidor.core.eventrecorder.contexts.ExceptionContext")),
    };
    
    /**
     * No earlier event is closed by this one, so null, not an empty array, goes to the superclass.
     */
    private static final int [] CLOSES = null;
    
    /**
     * Kept null alongside CLOSES; where both are filled, entry i here is the support ID for entry
     * i of CLOSES.
     */
    private static final int [] CLOSES_SUPPORT_IDS = null;

    /** Support interface */
    private static final String SUPPORT_INTERFACE = "HSM Load Balancer";
    
	/** Event ID */
	public static final int EVENT_ID = 0xC00005E2;
	
	/** Support ID of event */
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
	
	/** Lazily loaded class of the exception context parameter source. */
	private static Class exceptionContextClass;
	
	// ====================================================================================
	//
	// Constructors
	//
	// ====================================================================================
	
    /**
     * Creates an instance of the event with no context, no additional detail and no user data. 
     */
    public HsmlbPollCmdFailure()
    {
        this(null, null, null);
    }

    /**
     * Creates an instance of the event with the associated context, additional detail and user data.
     * 
     * @param context
     *            The context.
     * @param details
     *            The additional detail that should be recorded against the core detail.
     * @param data
     *            The user data, if any.
     */
    public HsmlbPollCmdFailure(AContext [] context, Object [] details, byte [] data)
    {
        // Error carries its package because the bare name would mean java.lang.Error. SUPPORT_ID
        // comes from a method call, so it is not a compile-time constant and cannot be a case
        // label.
        super(
            EVENT_ID, 
            SUPPORT_INTERFACE,
            SUPPORT_ID, 
            new ACategory [] 
            { 
                belvidor.core.eventrecorder.categories.Error.getInstance(), 
                OperationalIssue.getInstance(), 
                LegacyEventLogEvent.getInstance(), 
            }, 
            context, 
            details,
            PARAM_SOURCES, 
            CLOSES, 
            CLOSES_SUPPORT_IDS, 
            data);
    }

    /**
     * Creates an instance of the event with the associated context and additional detail, but no user data. 
     * 
     * @param context
     *            The context.
     * @param details
     *            The additional detail that should be recorded against the core detail.
     */
    public HsmlbPollCmdFailure(AContext [] context, Object [] details)
    {
        this(context, details, null);
    }

    /**
     * Creates an instance of the event with additional detail, but no context and no user data. 
     * 
     * @param details
     *            The additional detail that should be recorded against the core detail.
     */
    public HsmlbPollCmdFailure(Object [] details)
    {
        this(null, details, null);
    }

    /**
     * Creates an instance of the event with additional detail, and user data but no context. 
     * 
     * @param details
     *            The additional detail that should be recorded against the core detail.
     * @param data
     *            The user data, if any.
     */
    public HsmlbPollCmdFailure(Object [] details, byte [] data)
    {
        this(null, details, data);
    }
    
    /**
     * Creates an instance of the event with the supplied context, but no additional detail and no user data. 
     * 
     * @param context
     *            The context.
     */
    public HsmlbPollCmdFailure(AContext [] context)
    {
        this(context, null, null);
    }
    
    /**
     * Creates an instance of the event with the supplied context and user data, but no additional detail. 
     * 
     * @param context
     *            The context.
     * @param data
     *            The user data, if any.
     */
    public HsmlbPollCmdFailure(AContext [] context, byte [] data)
    {
        this(context, null, data);
    }

    /**
     * Creates an instance of the event with user data, but no context and no additional detail. 
     * 
     * @param data
     *            The user data, if any.
     */
    public HsmlbPollCmdFailure(byte [] data)
    {
        // A bare null argument is ambiguous between this and the AContext[] constructor, so
        // callers must cast it.
        this(null, null, data);
    }
    
    /**
     * Runs while PARAM_SOURCES is built, when exceptionContextClass is still null, so the class is
     * loaded here once. The initialiser reads the field through the class name because a
     * simple-name read before its declaration does not compile. The field must keep no
     * initialiser, since one would run afterwards and clear it.
     */
    private static Class loadClass(String name)
    {
        try
        {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e)
        {
            // A static initialiser cannot throw the checked exception. This Error leaves class
            // initialisation unwrapped, and every later use of the class then fails.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
