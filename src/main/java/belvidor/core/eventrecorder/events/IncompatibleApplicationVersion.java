package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

/** 
 * Event 0xC0000009. 
 */
public class IncompatibleApplicationVersion extends AEventRecord
{
    // ====================================================================================
    //
    // Members
    //
    // ====================================================================================
    
    private static final Object [] PARAM_SOURCES =
    {
        (IncompatibleApplicationVersion.applicationContextClass != null) ? IncompatibleApplicationVersion.applicationContextClass : (applicationContextClass = loadClass("belvidor.core.eventrecorder.contexts.ApplicationContext")),
		new Integer(0),
		new Integer(1),
    };
    
    /**
     * This event closes no earlier event, so null rather than an empty array is passed on.
     */
    private static final int [] CLOSES = null;
    
    /**
     * Stays null together with CLOSES, as the two arrays pair by index wherever they are filled.
     */
    private static final int [] CLOSES_SUPPORT_IDS = null;

    /** Support interface */
    private static final String SUPPORT_INTERFACE = "RealtimeSDK";
    
	/** Event ID */
	public static final int EVENT_ID = 0xC0000009;
	
	/** Support ID of event */
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
	
	/** Lazily loaded class of the application context parameter source. */
	private static Class applicationContextClass;
	
	// ====================================================================================
	//
	// Constructors
	//
	// ====================================================================================
	
    /**
     * Creates an instance of the event with no context, no additional detail and no user data. 
     */
    public IncompatibleApplicationVersion()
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
    public IncompatibleApplicationVersion(AContext [] context, Object [] details, byte [] data)
    {
        // Error needs its package because the bare name would mean java.lang.Error. A fresh
        // category array is made per instance. SUPPORT_ID is set by a method call, so it is not a
        // compile-time constant.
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
    public IncompatibleApplicationVersion(AContext [] context, Object [] details)
    {
        this(context, details, null);
    }

    /**
     * Creates an instance of the event with additional detail, but no context and no user data. 
     * 
     * @param details
     *            The additional detail that should be recorded against the core detail.
     */
    public IncompatibleApplicationVersion(Object [] details)
    {
        // An argument with static type AContext[] binds to the context constructor instead, that
        // overload being more specific.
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
    public IncompatibleApplicationVersion(Object [] details, byte [] data)
    {
        this(null, details, data);
    }
    
    /**
     * Creates an instance of the event with the supplied context, but no additional detail and no user data. 
     * 
     * @param context
     *            The context.
     */
    public IncompatibleApplicationVersion(AContext [] context)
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
    public IncompatibleApplicationVersion(AContext [] context, byte [] data)
    {
        this(context, null, data);
    }

    /**
     * Creates an instance of the event with user data, but no context and no additional detail. 
     * 
     * @param data
     *            The user data, if any.
     */
    public IncompatibleApplicationVersion(byte [] data)
    {
        // A bare null argument is ambiguous between this and the AContext[] constructor, so it
        // must be cast.
        this(null, null, data);
    }
    
    /**
     * Called for the first entry of PARAM_SOURCES, before the Integer entries, while
     * applicationContextClass is still null. The field is read through the class name because a
     * simple-name read ahead of its declaration will not compile. An initialiser on the field
     * would reset it afterwards.
     */
    private static Class loadClass(String name)
    {
        try
        {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e)
        {
            // The checked exception may not escape a static initialiser. This Error leaves class
            // initialisation unwrapped, and the class cannot be used afterwards.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
