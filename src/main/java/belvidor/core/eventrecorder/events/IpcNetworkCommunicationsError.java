package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * Warning-level event whose parameter sources mix one context class with two positional indices.
 */
public class IpcNetworkCommunicationsError extends AEventRecord {
    public static final int EVENT_ID = 0x800001A2;
    /**
     * Taken from EVENT_ID during class initialization, so the two always change together.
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
    public IpcNetworkCommunicationsError(AContext[] eventContexts, Object[] eventParams, byte[] eventData) {
        // Every shorter constructor delegates here, supplying null for what it leaves out.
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
    public IpcNetworkCommunicationsError(AContext[] eventContexts, Object[] eventParams) {
        this(eventContexts, eventParams, null);
    }
    
    /**
     * Constructor for well-tested user when no contexts provided.
     * @param eventParams 
     */
    public IpcNetworkCommunicationsError(Object[] eventParams) {
        this(null, eventParams, null);
    }
    
    /**
     * Constructor for well-tested user when no contexts provided.
     * @param eventParams 
     * @param eventData 
     */
    public IpcNetworkCommunicationsError(Object[] eventParams, byte []eventData) {
        // A call passing an AContext[] and a byte[] matches this overload too, via array
        // covariance. It resolves to the AContext[], byte[] overload, which is more specific.
        this(null, eventParams, eventData);
    }

    /**
     * Constructor for well-tested user when no params provided.
     * @param eventContexts 
     */
    public IpcNetworkCommunicationsError(AContext[] eventContexts) {
        this(eventContexts, null, null);
    }
    
    /**
     * Constructor for well-tested user when no params provided.
     * @param eventContexts 
     * @param eventData 
     */
    public IpcNetworkCommunicationsError(AContext[] eventContexts, byte[] eventData) {
        this(eventContexts, null, eventData);
    }

    /**
     * Constructor for well-tested user when no data attached to this event.
     */
    public IpcNetworkCommunicationsError() {
        this(null, null, null);
    }
    
    /**
     * Constructor for well-tested user when no contexts or params provided.
     * @param eventData 
     */
    public IpcNetworkCommunicationsError(byte [] eventData) {
        this(null, null, eventData);
    }

    /** ParamName=SapName ParamType=java.lang.String */
    private static final Object [] PARAM_SOURCES;

    static {
        // Class entries and Integer entries share one array. The Integers count parameters from 0
        // on their own, so 0 and 1 sit at positions 1 and 2. The trailing comma adds no element,
        // so the array has three entries.
        PARAM_SOURCES = 
                new Object [] {
                    IpcNetworkCommunicationsError.sapContextClass != null ? IpcNetworkCommunicationsError.sapContextClass : (sapContextClass =
                    loadClass("belvidor.core.eventrecorder.contexts.SapContext")),
                    new Integer(0), // Index into exception class name IEventParam array
                    new Integer(1), // Index into exception message IEventParam array,

                };
    }
    /**
     * No initializer is allowed here. One would run after the static block and overwrite the
     * loaded Class with null.
     */
    private static Class sapContextClass;

    /**
     * A helpful function for getting a class reference.
     */

    private static Class loadClass(String className) {
        // A failure surfaces as an unwrapped NoClassDefFoundError from class initialization.
        try  {
            Class clazz = null;
            clazz = Class.forName(className);
            return clazz;
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
