package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/** 
 * Event 0x4000023A:  Integration driver '%1' received a Transaction Manager connect event. 
 */
public class IntegrationDriverConnectedToTranmgrSink extends AEventRecord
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
     * The one event ID this event closes. As a literal it does not follow changes to another
     * class's constants, unlike the support ID beside it.
     */
    private static final int [] CLOSES =
    {
        0xC000023B,
    };
    
    /**
     * Index-matched with CLOSES, so both arrays must keep the same length and order. Reading the
     * other class's SUPPORT_ID initialises that class first unless the field is a compile-time
     * constant.
     */
    private static final int [] CLOSES_SUPPORT_IDS =
    {
        IntegrationDriverDisconnectedFromTranmgrSink.SUPPORT_ID,
    };

    /** Support interface */
    private static final String SUPPORT_INTERFACE = "RealtimeSDK";
    
	/** Event ID */
	public static final int EVENT_ID = 0x4000023A;
	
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
    public IntegrationDriverConnectedToTranmgrSink()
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
    public IntegrationDriverConnectedToTranmgrSink(AContext [] context, Object [] details, byte [] data)
    {
        // A new category array is built for each instance. SUPPORT_ID comes from a method call and
        // is not a compile-time constant.
        super(
            EVENT_ID, 
            SUPPORT_INTERFACE,
            SUPPORT_ID, 
            new ACategory [] 
            { 
                Informational.getInstance(), 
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
    public IntegrationDriverConnectedToTranmgrSink(AContext [] context, Object [] details)
    {
        this(context, details, null);
    }

    /**
     * Creates an instance of the event with additional detail, but no context and no user data. 
     * 
     * @param details
     *            The additional detail that should be recorded against the core detail.
     */
    public IntegrationDriverConnectedToTranmgrSink(Object [] details)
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
    public IntegrationDriverConnectedToTranmgrSink(Object [] details, byte [] data)
    {
        this(null, details, data);
    }
    
    /**
     * Creates an instance of the event with the supplied context, but no additional detail and no user data. 
     * 
     * @param context
     *            The context.
     */
    public IntegrationDriverConnectedToTranmgrSink(AContext [] context)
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
    public IntegrationDriverConnectedToTranmgrSink(AContext [] context, byte [] data)
    {
        this(context, null, data);
    }

    /**
     * Creates an instance of the event with user data, but no context and no additional detail. 
     * 
     * @param data
     *            The user data, if any.
     */
    public IntegrationDriverConnectedToTranmgrSink(byte [] data)
    {
        // A bare null argument is ambiguous between this and the AContext[] constructor, so it
        // must be cast.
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
        // Returned unformatted, with '%1' still in place. It repeats the class comment, and the
        // two should be changed together.
        return "Integration driver '%1' received a Transaction Manager connect event.";
    }

}
