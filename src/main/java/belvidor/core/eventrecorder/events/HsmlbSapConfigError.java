package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

/** 
 * Event 0xC00005E0. 
 */
public class HsmlbSapConfigError extends AEventRecord
{
    // ====================================================================================
    //
    // Members
    //
    // ====================================================================================
    
    private static final Object [] PARAM_SOURCES =
    {
        (HsmlbSapConfigError.sapContextClass != null) ? HsmlbSapConfigError.sapContextClass : (sapContextClass = loadClass("belvidor.core.eventrecorder.contexts.SapContext")),
    };
    
    /**
     * This event closes no earlier event, so null rather than an empty array is passed on.
     */
    private static final int [] CLOSES = null;
    
    /**
     * Stays null together with CLOSES, because the two arrays are paired by index wherever they
     * are filled.
     */
    private static final int [] CLOSES_SUPPORT_IDS = null;

    /** Support interface */
    private static final String SUPPORT_INTERFACE = "HSM Load Balancer";
    
	/** Event ID */
	public static final int EVENT_ID = 0xC00005E0;
	
	/** Support ID of event */
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
	
	/** Lazily loaded class of the SAP context parameter source. */
	private static Class sapContextClass;
	
	// ====================================================================================
	//
	// Constructors
	//
	// ====================================================================================
	
    /**
     * Creates an instance of the event with no context, no additional detail and no user data. 
     */
    public HsmlbSapConfigError()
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
    public HsmlbSapConfigError(AContext [] context, Object [] details, byte [] data)
    {
        // The Error category is written with its package, as the bare name resolves to
        // java.lang.Error. SUPPORT_ID is set by a method call and is therefore not a compile-time
        // constant.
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
    public HsmlbSapConfigError(AContext [] context, Object [] details)
    {
        this(context, details, null);
    }

    /**
     * Creates an instance of the event with additional detail, but no context and no user data. 
     * 
     * @param details
     *            The additional detail that should be recorded against the core detail.
     */
    public HsmlbSapConfigError(Object [] details)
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
    public HsmlbSapConfigError(Object [] details, byte [] data)
    {
        this(null, details, data);
    }
    
    /**
     * Creates an instance of the event with the supplied context, but no additional detail and no user data. 
     * 
     * @param context
     *            The context.
     */
    public HsmlbSapConfigError(AContext [] context)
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
    public HsmlbSapConfigError(AContext [] context, byte [] data)
    {
        this(context, null, data);
    }

    /**
     * Creates an instance of the event with user data, but no context and no additional detail. 
     * 
     * @param data
     *            The user data, if any.
     */
    public HsmlbSapConfigError(byte [] data)
    {
        // Passing a bare null is ambiguous between this and the AContext[] constructor; a cast is
        // needed.
        this(null, null, data);
    }
    
    /**
     * Called while PARAM_SOURCES is initialised, when sapContextClass is still null, so the class
     * is always loaded here. The field is read via the class name because reading it by simple
     * name ahead of its declaration will not compile. Giving the field an initialiser would reset
     * it after this call.
     */
    private static Class loadClass(String name)
    {
        try
        {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e)
        {
            // The checked exception may not escape a static field initialiser. As an Error it ends
            // class initialisation unwrapped, and later uses of this class then fail.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
