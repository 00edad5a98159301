package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * Error-level event carrying two context classes and three exception-detail indices in its
 * parameter sources.
 */
public class IpcNetworkReadError extends AEventRecord {
    public static final int EVENT_ID = 0xC00001A1;
    /**
     * Derived from EVENT_ID as the class initializes.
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
    public IpcNetworkReadError(AContext[] eventContexts, Object[] eventParams, byte[] eventData) {
        // Each shorter constructor passes null here for the contexts, params or data it omits.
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
    public IpcNetworkReadError(AContext[] eventContexts, Object[] eventParams) {
        this(eventContexts, eventParams, null);
    }
    
    /**
     * Constructor for well-tested user when no contexts provided.
     * @param eventParams 
     */
    public IpcNetworkReadError(Object[] eventParams) {
        this(null, eventParams, null);
    }
    
    /**
     * Constructor for well-tested user when no contexts provided.
     * @param eventParams 
     * @param eventData 
     */
    public IpcNetworkReadError(Object[] eventParams, byte []eventData) {
        this(null, eventParams, eventData);
    }

    /**
     * Constructor for well-tested user when no params provided.
     * @param eventContexts 
     */
    public IpcNetworkReadError(AContext[] eventContexts) {
        // An untyped null passed to the one-argument constructors is ambiguous between the
        // AContext[] and byte[] forms and does not compile.
        this(eventContexts, null, null);
    }
    
    /**
     * Constructor for well-tested user when no params provided.
     * @param eventContexts 
     * @param eventData 
     */
    public IpcNetworkReadError(AContext[] eventContexts, byte[] eventData) {
        this(eventContexts, null, eventData);
    }

    /**
     * Constructor for well-tested user when no data attached to this event.
     */
    public IpcNetworkReadError() {
        this(null, null, null);
    }
    
    /**
     * Constructor for well-tested user when no contexts or params provided.
     * @param eventData 
     */
    public IpcNetworkReadError(byte [] eventData) {
        this(null, null, eventData);
    }

    /** ParamName=SapName ParamType=java.lang.String ParamName=EndpointContext ParamType=belvidor.core.eventrecorder.contexts.EndpointContext ParamName=ExceptionClassName ParamType=java.lang.Integer ParamName=ExceptionMessage ParamType=java.lang.Integer ParamName=ExceptionStack ParamType=java.lang.Integer */
    private static final Object [] PARAM_SOURCES;

    static {
        // Position order matches the doc comment above. Index values restart at 0 after the Class
        // entries, so positions 2, 3 and 4 hold indices 0, 1 and 2. The trailing comma leaves the
        // array at five entries.
        PARAM_SOURCES = 
                new Object [] {
                    IpcNetworkReadError.sapContextClass != null ? IpcNetworkReadError.sapContextClass : (sapContextClass =
                    loadClass("belvidor.core.eventrecorder.contexts.SapContext")),
                    IpcNetworkReadError.endpointContextClass != null ? IpcNetworkReadError.endpointContextClass : (endpointContextClass =
                    loadClass("belvidor.core.eventrecorder.contexts.EndpointContext")),
                    new Integer(0), // Index into exceptionClassName IEventParam array
                    new Integer(1), // Index into exceptionMessage IEventParam array
                    new Integer(2), // Index into exceptionStack IEventParam array,

                };
    }
    private static Class sapContextClass;
    /**
     * Neither field may gain an initializer. Static initializers run top to bottom, so one here
     * would reset the cached Class to null.
     */
    private static Class endpointContextClass;

    /**
     * A helpful function for getting a class reference.
     */

    private static Class loadClass(String className) {
        // Called only during static initialization. If either context class is absent, the
        // NoClassDefFoundError ends initialization of this class, and later uses fail too.
        try  {
            Class clazz = null;
            clazz = Class.forName(className);
            return clazz;
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
