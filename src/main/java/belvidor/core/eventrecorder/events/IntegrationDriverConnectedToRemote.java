package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Connected;
import belvidor.core.eventrecorder.categories.Informational;

/** 
 * Event 0x40000236:  Integration driver '%1' received a remote entity connect event. 
 */
public class IntegrationDriverConnectedToRemote extends AEventRecord
{
    // ====================================================================================
    //
    // Members
    //
    // ====================================================================================
    
    private static final Object [] PARAM_SOURCES =
    {
		new Integer(0),
		new Integer(1),
    };
    
    /**
     * This event closes no earlier event, so null rather than an empty array is handed on.
     */
    private static final int [] CLOSES = null;
    
    /**
     * Stays null together with CLOSES, because the arrays are paired by index wherever they are
     * filled.
     */
    private static final int [] CLOSES_SUPPORT_IDS = null;

    /** Support interface */
    private static final String SUPPORT_INTERFACE = "RealtimeSDK";
    
	/** Event ID */
	public static final int EVENT_ID = 0x40000236;
	
	/** Support ID of event */
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
	
	// ====================================================================================
	//
	// Constructors
	//
	// ====================================================================================
	
    /**
     * Creates an instance of the event with no context, no additional detail and no user data. 
     */
    public IntegrationDriverConnectedToRemote()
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
    public IntegrationDriverConnectedToRemote(AContext [] context, Object [] details, byte [] data)
    {
        // Only two categories are given here, and a new array is built per instance. SUPPORT_ID is
        // computed by a method call, so it is not a compile-time constant.
        super(
            EVENT_ID, 
            SUPPORT_INTERFACE,
            SUPPORT_ID, 
            new ACategory [] 
            { 
                Informational.getInstance(), 
                Connected.getInstance(), 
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
    public IntegrationDriverConnectedToRemote(AContext [] context, Object [] details)
    {
        this(context, details, null);
    }

    /**
     * Creates an instance of the event with additional detail, but no context and no user data. 
     * 
     * @param details
     *            The additional detail that should be recorded against the core detail.
     */
    public IntegrationDriverConnectedToRemote(Object [] details)
    {
        // An argument with static type AContext[] picks the context constructor instead, that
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
    public IntegrationDriverConnectedToRemote(Object [] details, byte [] data)
    {
        this(null, details, data);
    }
    
    /**
     * Creates an instance of the event with the supplied context, but no additional detail and no user data. 
     * 
     * @param context
     *            The context.
     */
    public IntegrationDriverConnectedToRemote(AContext [] context)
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
    public IntegrationDriverConnectedToRemote(AContext [] context, byte [] data)
    {
        this(context, null, data);
    }

    /**
     * Creates an instance of the event with user data, but no context and no additional detail. 
     * 
     * @param data
     *            The user data, if any.
     */
    public IntegrationDriverConnectedToRemote(byte [] data)
    {
        // A bare null is ambiguous between this and the AContext[] constructor; callers must cast
        // it.
        this(null, null, data);
    }
    
    /**
     * Return the title, the optionally parameterised dscription of the 
     * event.
     * 
     * @return  The title, 
     */
    public String getTitle()
    {
        // Returned as is, with '%1' left unreplaced. The text matches the class comment, and the
        // two should be kept in step.
        return "Integration driver '%1' received a remote entity connect event.";
    }

}
