package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.RemoteDisconnected;

/** 
 * Event 0xC00005E3.
 */
public class HsmlbUnknownHsmDisconnected extends AEventRecord
{
    // ====================================================================================
    //
    // Members
    //
    // ====================================================================================
    
    private static final Object [] PARAM_SOURCES =
    {
        (HsmlbUnknownHsmDisconnected.exceptionContextClass != null) ? HsmlbUnknownHsmDisconnected.exceptionContextClass : (exceptionContextClass = loadClass("belvidor.core.eventrecorder.contexts.ExceptionContext")),
    };
    
    /**
     * No earlier event is closed by this one, so null, not an empty array, goes to the superclass.
     */
    private static final int [] CLOSES = null;
    
    /**
     * Kept null with CLOSES; when filled, entry i here is the support ID for entry i there.
     */
    private static final int [] CLOSES_SUPPORT_IDS = null;

    /** Support interface */
    private static final String SUPPORT_INTERFACE = "HSM Load Balancer";
    
	/** Event ID */
	public static final int EVENT_ID = 0xC00005E3;
	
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
    public HsmlbUnknownHsmDisconnected()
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
    public HsmlbUnknownHsmDisconnected(AContext [] context, Object [] details, byte [] data)
    {
        // Error is written with its package, as the bare name resolves to java.lang.Error.
        // SUPPORT_ID comes from a method call and so is not a compile-time constant.
        super(
            EVENT_ID, 
            SUPPORT_INTERFACE,
            SUPPORT_ID, 
            new ACategory [] 
            { 
                belvidor.core.eventrecorder.categories.Error.getInstance(), 
                OperationalIssue.getInstance(), 
                RemoteDisconnected.getInstance(), 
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
    public HsmlbUnknownHsmDisconnected(AContext [] context, Object [] details)
    {
        this(context, details, null);
    }

    /**
     * Creates an instance of the event with additional detail, but no context and no user data. 
     * 
     * @param details
     *            The additional detail that should be recorded against the core detail.
     */
    public HsmlbUnknownHsmDisconnected(Object [] details)
    {
        // An argument whose static type is AContext[] picks the context constructor instead, since
        // that overload is more specific.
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
    public HsmlbUnknownHsmDisconnected(Object [] details, byte [] data)
    {
        this(null, details, data);
    }
    
    /**
     * Creates an instance of the event with the supplied context, but no additional detail and no user data. 
     * 
     * @param context
     *            The context.
     */
    public HsmlbUnknownHsmDisconnected(AContext [] context)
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
    public HsmlbUnknownHsmDisconnected(AContext [] context, byte [] data)
    {
        this(context, null, data);
    }

    /**
     * Creates an instance of the event with user data, but no context and no additional detail. 
     * 
     * @param data
     *            The user data, if any.
     */
    public HsmlbUnknownHsmDisconnected(byte [] data)
    {
        // A bare null is ambiguous between this and the AContext[] constructor; callers must cast
        // it.
        this(null, null, data);
    }
    
    /**
     * Runs while PARAM_SOURCES is built, when exceptionContextClass is still null, so the class is
     * always loaded here. The initialiser names the field through the class because a simple-name
     * read before the declaration does not compile. The field must keep no initialiser, or it
     * would be cleared afterwards.
     */
    private static Class loadClass(String name)
    {
        try
        {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e)
        {
            // A static initialiser cannot throw the checked exception. As an Error it escapes
            // class initialisation unwrapped, and later uses of this class fail.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
