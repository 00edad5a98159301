package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * Warning-level event without the legacy category. Three queue-size indices come before the
 * exception context class in its parameter sources.
 */
public class IpcNetworkCommunicationsTimeout extends AEventRecord {
    public static final int EVENT_ID = 0x800001A5;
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
    public IpcNetworkCommunicationsTimeout(AContext[] eventContexts, Object[] eventParams, byte[] eventData) {
        // This is the only path to super. The trailing comma after OperationalIssue adds no
        // element, so exactly two categories are passed.
        super(
                EVENT_ID,
                SUPPORT_INTERFACE,
                SUPPORT_ID,
                new ACategory[] {
                    Warning.getInstance(),
                    OperationalIssue.getInstance(),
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
    public IpcNetworkCommunicationsTimeout(AContext[] eventContexts, Object[] eventParams) {
        this(eventContexts, eventParams, null);
    }
    
    /**
     * Constructor for well-tested user when no contexts provided.
     * @param eventParams 
     */
    public IpcNetworkCommunicationsTimeout(Object[] eventParams) {
        // An AContext[] argument selects the AContext[] overload over this one. Cast to Object[]
        // if the array is meant as params.
        this(null, eventParams, null);
    }
    
    /**
     * Constructor for well-tested user when no contexts provided.
     * @param eventParams 
     * @param eventData 
     */
    public IpcNetworkCommunicationsTimeout(Object[] eventParams, byte []eventData) {
        this(null, eventParams, eventData);
    }

    /**
     * Constructor for well-tested user when no params provided.
     * @param eventContexts 
     */
    public IpcNetworkCommunicationsTimeout(AContext[] eventContexts) {
        this(eventContexts, null, null);
    }
    
    /**
     * Constructor for well-tested user when no params provided.
     * @param eventContexts 
     * @param eventData 
     */
    public IpcNetworkCommunicationsTimeout(AContext[] eventContexts, byte[] eventData) {
        this(eventContexts, null, eventData);
    }

    /**
     * Constructor for well-tested user when no data attached to this event.
     */
    public IpcNetworkCommunicationsTimeout() {
        this(null, null, null);
    }
    
    /**
     * Constructor for well-tested user when no contexts or params provided.
     * @param eventData 
     */
    public IpcNetworkCommunicationsTimeout(byte [] eventData) {
        this(null, null, eventData);
    }

    /** ParamName=ListenerQueueSize ParamType=java.lang.Integer ParamName=DispatchQueueSize ParamType=java.lang.Integer ParamName=TransientQueueSize ParamType=java.lang.Integer ParamName=ExceptionContext ParamType=belvidor.core.eventrecorder.contexts.ExceptionContext */
    private static final Object [] PARAM_SOURCES;

    static {
        // Order matters. Positions 0 to 2 hold indices 0 to 2 for the listener, dispatch and
        // transient queue sizes, and position 3 holds the ExceptionContext class. The field is
        // read through the class name to avoid an illegal forward reference.
        PARAM_SOURCES = 
                new Object [] {
                    new Integer(0), // Index into listenerQueueSize IEventParam array
                    new Integer(1), // Index into dispatchQueueSize IEventParam array
                    new Integer(2), // Index into transientQueueSize IEventParam array
                    IpcNetworkCommunicationsTimeout.exceptionContextClass != null ? IpcNetworkCommunicationsTimeout.exceptionContextClass : (exceptionContextClass =
                    loadClass("belvidor.core.eventrecorder.contexts.ExceptionContext"))
                };
    }
    /**
     * Leave this uninitialized. An initializer would run after the block above and set the Class
     * back to null.
     */
    private static Class exceptionContextClass;

    /**
     * A helpful function for getting a class reference.
     */

    private static Class loadClass(String className) {
        // Class.forName loads and initializes the named class with this class's loader. A missing
        // class fails this class's own initialization with NoClassDefFoundError.
        try  {
            Class clazz = null;
            clazz = Class.forName(className);
            return clazz;
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
