package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Connected;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

/** 
 * Event 0x800005DE.
 */
public class HsmlbUnknownHsmConnected extends AEventRecord
{
    // ====================================================================================
    //
    // Members
    //
    // ====================================================================================
    
    private static final Object [] PARAM_SOURCES =
    {
        new Integer(0),
        (HsmlbUnknownHsmConnected.endpointContextClass != null) ? HsmlbUnknownHsmConnected.endpointContextClass : (endpointContextClass = loadClass("belvidor.core.eventrecorder.contexts.EndpointContext")),
    };
    
    /**
     * This event closes no earlier event, so null rather than an empty array is handed on.
     */
    private static final int [] CLOSES = null;
    
    /**
     * Stays null along with CLOSES; where both are filled they pair up by index.
     */
    private static final int [] CLOSES_SUPPORT_IDS = null;

    /** Support interface */
    private static final String SUPPORT_INTERFACE = "HSM Load Balancer";
    
	/** Event ID */
	public static final int EVENT_ID = 0x800005DE;
	
	/** Support ID of event */
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
	
	/** Lazily loaded class of the endpoint context parameter source. */
	private static Class endpointContextClass;
	
	// ====================================================================================
	//
	// Constructors
	//
	// ====================================================================================
	
    /**
     * Creates an instance of the event with no context, no additional detail and no user data. 
     */
    public HsmlbUnknownHsmConnected()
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
    public HsmlbUnknownHsmConnected(AContext [] context, Object [] details, byte [] data)
    {
        // A new category array is built for each instance. SUPPORT_ID is computed by a method
        // call, so it is no compile-time constant, and EVENT_ID, 0x800005DE, is negative as a Java
        // int.
        super(
            EVENT_ID, 
            SUPPORT_INTERFACE,
            SUPPORT_ID, 
            new ACategory [] 
            { 
                Warning.getInstance(), 
                OperationalIssue.getInstance(), 
                Connected.getInstance(), 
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
    public HsmlbUnknownHsmConnected(AContext [] context, Object [] details)
    {
        this(context, details, null);
    }

    /**
     * Creates an instance of the event with additional detail, but no context and no user data. 
     * 
     * @param details
     *            The additional detail that should be recorded against the core detail.
     */
    public HsmlbUnknownHsmConnected(Object [] details)
    {
        // An argument with static type AContext[] binds to the context constructor instead, as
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
    public HsmlbUnknownHsmConnected(Object [] details, byte [] data)
    {
        this(null, details, data);
    }
    
    /**
     * Creates an instance of the event with the supplied context, but no additional detail and no user data. 
     * 
     * @param context
     *            The context.
     */
    public HsmlbUnknownHsmConnected(AContext [] context)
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
    public HsmlbUnknownHsmConnected(AContext [] context, byte [] data)
    {
        this(context, null, data);
    }

    /**
     * Creates an instance of the event with user data, but no context and no additional detail. 
     * 
     * @param data
     *            The user data, if any.
     */
    public HsmlbUnknownHsmConnected(byte [] data)
    {
        // A bare null argument is ambiguous between this and the AContext[] constructor, so
        // callers must cast it.
        this(null, null, data);
    }
    
    /**
     * Called while PARAM_SOURCES is built, after Integer(0) is created and while
     * endpointContextClass is still null, so the class is loaded here. The field is read through
     * the class name because a simple-name read ahead of its declaration will not compile. An
     * initialiser on the field would clear it afterwards.
     */
    private static Class loadClass(String name)
    {
        try
        {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e)
        {
            // The checked exception cannot leave a static initialiser. This Error ends class
            // initialisation unwrapped, and every later use of the class then fails.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
