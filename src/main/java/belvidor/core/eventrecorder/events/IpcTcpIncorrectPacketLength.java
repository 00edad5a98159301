package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * Warning-level event whose only parameter source is an index, so no context class is loaded
 * during its initialization.
 */
public class IpcTcpIncorrectPacketLength extends AEventRecord {
    public static final int EVENT_ID = 0x80000195;
    /**
     * Follows EVENT_ID at class initialization.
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
    public IpcTcpIncorrectPacketLength(AContext[] eventContexts, Object[] eventParams, byte[] eventData) {
        // Every other constructor delegates here with null for the parts it omits.
        super(
                EVENT_ID,
                SUPPORT_INTERFACE,
                SUPPORT_ID,
                new ACategory[] {
                    Warning.getInstance(),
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
    public IpcTcpIncorrectPacketLength(AContext[] eventContexts, Object[] eventParams) {
        this(eventContexts, eventParams, null);
    }
    
    /**
     * Constructor for well-tested user when no contexts provided.
     * @param eventParams 
     */
    public IpcTcpIncorrectPacketLength(Object[] eventParams) {
        this(null, eventParams, null);
    }
    
    /**
     * Constructor for well-tested user when no contexts provided.
     * @param eventParams 
     * @param eventData 
     */
    public IpcTcpIncorrectPacketLength(Object[] eventParams, byte []eventData) {
        // Given AContext[] and byte[] arguments, resolution picks the AContext[], byte[] overload
        // over this one.
        this(null, eventParams, eventData);
    }

    /**
     * Constructor for well-tested user when no params provided.
     * @param eventContexts 
     */
    public IpcTcpIncorrectPacketLength(AContext[] eventContexts) {
        // A bare null passed to the one-argument constructors is ambiguous between AContext[] and
        // byte[] and must be cast.
        this(eventContexts, null, null);
    }
    
    /**
     * Constructor for well-tested user when no params provided.
     * @param eventContexts 
     * @param eventData 
     */
    public IpcTcpIncorrectPacketLength(AContext[] eventContexts, byte[] eventData) {
        this(eventContexts, null, eventData);
    }

    /**
     * Constructor for well-tested user when no data attached to this event.
     */
    public IpcTcpIncorrectPacketLength() {
        this(null, null, null);
    }
    
    /**
     * Constructor for well-tested user when no contexts or params provided.
     * @param eventData 
     */
    public IpcTcpIncorrectPacketLength(byte [] eventData) {
        this(null, null, eventData);
    }

    /** ParamName=SapName ParamType=java.lang.String */
    private static final Object [] PARAM_SOURCES;

    static {
        // The trailing comma adds no element, so the array holds one entry: index 0 for the SAP
        // name.
        PARAM_SOURCES = 
                new Object [] {
                    new Integer(0), // Index into sapName IEventParam array
                };
    }

}
