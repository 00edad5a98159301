package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * Error-level event whose parameter sources name two context classes. Class initialization
 * therefore needs both to be loadable.
 */
public class IpcLu62PartnerTpWantsToChangeState extends AEventRecord {
    public static final int EVENT_ID = 0xC0000192;
    /**
     * Computed from EVENT_ID at class initialization, so it follows any edit to EVENT_ID.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

    private static final String SUPPORT_INTERFACE = "RealtimeSDK";
    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;

    /**
     * Creates this event from the given contexts, params and data.
     * @param eventContexts
     * @param eventParams
     * @param eventData
     */
    public IpcLu62PartnerTpWantsToChangeState(AContext[] eventContexts, Object[] eventParams, byte[] eventData) {
        // Only this constructor calls super. The shorter ones pass null for each part they omit.
        super(
                EVENT_ID,
                SUPPORT_INTERFACE,
                SUPPORT_ID,
                new ACategory[] {
                    belvidor.core.eventrecorder.categories.Error.getInstance(),
                    OperationalIssue.getInstance(),
                    LegacyEventLogEvent.getInstance()
                },
                eventContexts,
                eventParams,
                PARAM_SOURCES,
                CLOSES,
                CLOSES_SUPPORT_IDS,
                eventData);
    }

    /**
     * Constructor for well-tested user when no data attached to this event.
     * @param eventContexts 
     * @param eventParams 
     */
    public IpcLu62PartnerTpWantsToChangeState(AContext[] eventContexts, Object[] eventParams) {
        this(eventContexts, eventParams, null);
    }
    
    /**
     * Constructor for well-tested user when no contexts provided.
     * @param eventParams 
     */
    public IpcLu62PartnerTpWantsToChangeState(Object[] eventParams) {
        // Array covariance also makes an AContext[] argument applicable here, but the AContext[]
        // overload is more specific and wins. The argument's static type decides whether the array
        // is treated as contexts or params.
        this(null, eventParams, null);
    }
    
    /**
     * Constructor for well-tested user when no contexts provided.
     * @param eventParams 
     * @param eventData 
     */
    public IpcLu62PartnerTpWantsToChangeState(Object[] eventParams, byte []eventData) {
        this(null, eventParams, eventData);
    }

    /**
     * Constructor for well-tested user when no params provided.
     * @param eventContexts 
     */
    public IpcLu62PartnerTpWantsToChangeState(AContext[] eventContexts) {
        this(eventContexts, null, null);
    }
    
    /**
     * Constructor for well-tested user when no params provided.
     * @param eventContexts 
     * @param eventData 
     */
    public IpcLu62PartnerTpWantsToChangeState(AContext[] eventContexts, byte[] eventData) {
        this(eventContexts, null, eventData);
    }

    /**
     * Constructor for well-tested user when no data attached to this event.
     */
    public IpcLu62PartnerTpWantsToChangeState() {
        this(null, null, null);
    }
    
    /**
     * Constructor for well-tested user when no contexts or params provided.
     * @param eventData 
     */
    public IpcLu62PartnerTpWantsToChangeState(byte [] eventData) {
        this(null, null, eventData);
    }

    /** ParamName=SapName ParamType=java.lang.String EndpointName=ReceiveAllocate.partner_TP_name ParamNamePath=Endpoint:Position 1::::-1.ReceiveAllocate.partner_TP_name */
    private static final Object [] PARAM_SOURCES;

    static {
        // SapContext comes before EndpointContext, as in the doc comment above. Each read goes
        // through the class name to avoid an illegal forward reference to the fields declared
        // below.
        PARAM_SOURCES = 
                new Object [] {
                    IpcLu62PartnerTpWantsToChangeState.sapContextClass != null ? IpcLu62PartnerTpWantsToChangeState.sapContextClass : (sapContextClass =
                    loadClass("belvidor.core.eventrecorder.contexts.SapContext")),
                    IpcLu62PartnerTpWantsToChangeState.endpointContextClass != null ? IpcLu62PartnerTpWantsToChangeState.endpointContextClass : (endpointContextClass =
                    loadClass("belvidor.core.eventrecorder.contexts.EndpointContext"))
                };
    }
    private static Class sapContextClass;
    /**
     * Both fields must stay without initializers. Otherwise textual-order static initialization
     * would reset them to null after the block has filled them.
     */
    private static Class endpointContextClass;

    /**
     * A helpful function for getting a class reference.
     */

    private static Class loadClass(String className) {
        // A missing context class becomes a NoClassDefFoundError thrown out of class
        // initialization, which leaves this event class unusable.
        try  {
            Class clazz = null;
            clazz = Class.forName(className);
            return clazz;
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
