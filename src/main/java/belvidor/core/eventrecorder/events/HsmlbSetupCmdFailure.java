package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

/** 
 * Event 0xC00005E1. 
 */
public class HsmlbSetupCmdFailure extends AEventRecord
{
    // ====================================================================================
    //
    // Members
    //
    // ====================================================================================
    
    private static final Object [] PARAM_SOURCES =
    {
        (HsmlbSetupCmdFailure.exceptionContextClass != null) ? HsmlbSetupCmdFailure.exceptionContextClass : (exceptionContextClass = loadClass("belvidor.core.eventrecorder.contexts.ExceptionContext")),
    };
    
    /**
     * No earlier event is closed by this one; null, not an empty array, reaches the superclass.
     */
    private static final int [] CLOSES = null;
    
    /**
     * Kept null with CLOSES; when filled, entry i here is the support ID matching entry i there.
     */
    private static final int [] CLOSES_SUPPORT_IDS = null;

    /** Support interface */
    private static final String SUPPORT_INTERFACE = "HSM Load Balancer";
    
	/** Event ID */
	public static final int EVENT_ID = 0xC00005E1;
	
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
    public HsmlbSetupCmdFailure()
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
    public HsmlbSetupCmdFailure(AContext [] context, Object [] details, byte [] data)
    {
        // Error is fully qualified because the bare name would mean java.lang.Error. SUPPORT_ID
        // comes from a method call, so it is not a compile-time constant.
        super(
            EVENT_ID, 
            SUPPORT_INTERFACE,
            SUPPORT_ID, 
            new ACategory [] 
            { 
                belvidor.core.eventrecorder.categories.Error.getInstance(), 
                ConfigurationError.getInstance(), 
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
    public HsmlbSetupCmdFailure(AContext [] context, Object [] details)
    {
        this(context, details, null);
    }

    /**
     * Creates an instance of the event with additional detail, but no context and no user data. 
     * 
     * @param details
     *            The additional detail that should be recorded against the core detail.
     */
    public HsmlbSetupCmdFailure(Object [] details)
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
    public HsmlbSetupCmdFailure(Object [] details, byte [] data)
    {
        this(null, details, data);
    }
    
    /**
     * Creates an instance of the event with the supplied context, but no additional detail and no user data. 
     * 
     * @param context
     *            The context.
     */
    public HsmlbSetupCmdFailure(AContext [] context)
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
    public HsmlbSetupCmdFailure(AContext [] context, byte [] data)
    {
        this(context, null, data);
    }

    /**
     * Creates an instance of the event with user data, but no context and no additional detail. 
     * 
     * @param data
     *            The user data, if any.
     */
    public HsmlbSetupCmdFailure(byte [] data)
    {
        // A bare null is ambiguous between this and the AContext[] constructor, so callers must
        // cast it.
        this(null, null, data);
    }
    
    /**
     * Runs during the building of PARAM_SOURCES, when exceptionContextClass is still null, so the
     * class is loaded here once. The initialiser uses the class-qualified field name, since a
     * simple-name read before the declaration does not compile. The field must keep no
     * initialiser, which would otherwise clear it afterwards.
     */
    private static Class loadClass(String name)
    {
        try
        {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e)
        {
            // A static initialiser cannot throw the checked exception. This Error passes out of
            // class initialisation unwrapped, and the class is unusable from then on.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
