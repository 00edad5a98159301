package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

/** 
 * Event 0x80000012. 
 */
public class InconsistentTransactionLinkage extends AEventRecord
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
     * No earlier event is closed by this one, so null, not an empty array, reaches the superclass.
     */
    private static final int [] CLOSES = null;
    
    /**
     * Kept null alongside CLOSES; where both are filled, entry i here is the support ID for entry
     * i there.
     */
    private static final int [] CLOSES_SUPPORT_IDS = null;

    /** Support interface */
    private static final String SUPPORT_INTERFACE = "RealtimeSDK";
    
	/** Event ID */
	public static final int EVENT_ID = 0x80000012;
	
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
    public InconsistentTransactionLinkage()
    {
        // Null means "none" in each slot; every constructor ends in the three-argument one.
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
    public InconsistentTransactionLinkage(AContext [] context, Object [] details, byte [] data)
    {
        // PARAM_SOURCES holds only Integer entries, so no class is loaded and static
        // initialisation cannot fail on a missing context class. SUPPORT_ID comes from a method
        // call and is no compile-time constant.
        super(
            EVENT_ID, 
            SUPPORT_INTERFACE,
            SUPPORT_ID, 
            new ACategory [] 
            { 
                Warning.getInstance(), 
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
    public InconsistentTransactionLinkage(AContext [] context, Object [] details)
    {
        this(context, details, null);
    }

    /**
     * Creates an instance of the event with additional detail, but no context and no user data. 
     * 
     * @param details
     *            The additional detail that should be recorded against the core detail.
     */
    public InconsistentTransactionLinkage(Object [] details)
    {
        // An argument whose static type is AContext[] binds to the context constructor instead,
        // since that overload is more specific.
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
    public InconsistentTransactionLinkage(Object [] details, byte [] data)
    {
        this(null, details, data);
    }
    
    /**
     * Creates an instance of the event with the supplied context, but no additional detail and no user data. 
     * 
     * @param context
     *            The context.
     */
    public InconsistentTransactionLinkage(AContext [] context)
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
    public InconsistentTransactionLinkage(AContext [] context, byte [] data)
    {
        this(context, null, data);
    }

    /**
     * Creates an instance of the event with user data, but no context and no additional detail. 
     * 
     * @param data
     *            The user data, if any.
     */
    public InconsistentTransactionLinkage(byte [] data)
    {
        // A bare null argument is ambiguous between this and the AContext[] constructor, so
        // callers must cast it.
        this(null, null, data);
    }
    
}
