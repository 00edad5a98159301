package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * Error-level event. The host arrives as parameter index 0, and the SapContext class follows it.
 */
public class IpcUnknownHost extends AEventRecord {
    public static final int EVENT_ID = 0xC000019B;
    /**
     * Derived from EVENT_ID during class initialization.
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
    public IpcUnknownHost(AContext[] eventContexts, Object[] eventParams, byte[] eventData) {
        // Single path to super. All other overloads pass null for whatever they leave out.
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
    public IpcUnknownHost(AContext[] eventContexts, Object[] eventParams) {
        this(eventContexts, eventParams, null);
    }
    
    /**
     * Constructor for well-tested user when no contexts provided.
     * @param eventParams 
     */
    public IpcUnknownHost(Object[] eventParams) {
        // With an AContext[] argument, the more specific AContext[] overload is chosen instead of
        // this one.
        this(null, eventParams, null);
    }
    
    /**
     * Constructor for well-tested user when no contexts provided.
     * @param eventParams 
     * @param eventData 
     */
    public IpcUnknownHost(Object[] eventParams, byte []eventData) {
        this(null, eventParams, eventData);
    }

    /**
     * Constructor for well-tested user when no params provided.
     * @param eventContexts 
     */
    public IpcUnknownHost(AContext[] eventContexts) {
        this(eventContexts, null, null);
    }
    
    /**
     * Constructor for well-tested user when no params provided.
     * @param eventContexts 
     * @param eventData 
     */
    public IpcUnknownHost(AContext[] eventContexts, byte[] eventData) {
        this(eventContexts, null, eventData);
    }

    /**
     * Constructor for well-tested user when no data attached to this event.
     */
    public IpcUnknownHost() {
        this(null, null, null);
    }
    
    /**
     * Constructor for well-tested user when no contexts or params provided.
     * @param eventData 
     */
    public IpcUnknownHost(byte [] eventData) {
        this(null, null, eventData);
    }

    /** ParamName=Host ParamType=java.lang.Integer ParamName=SapContext ParamType=belvidor.core.eventrecorder.contexts.SapContext */
    private static final Object [] PARAM_SOURCES;

    static {
        // Order is fixed: index 0 for the host, then the SapContext class. The field is read
        // through the class name because a simple-name read before its declaration is an illegal
        // forward reference.
        PARAM_SOURCES = 
                new Object [] {
                    new Integer(0), // Index into host IEventParam array
                    IpcUnknownHost.sapContextClass != null ? IpcUnknownHost.sapContextClass : (sapContextClass =
                    loadClass("belvidor.core.eventrecorder.contexts.SapContext"))
                };
    }
    /**
     * Must remain without an initializer. Otherwise textual-order static initialization would
     * overwrite the loaded Class with null.
     */
    private static Class sapContextClass;

    /**
     * A helpful function for getting a class reference.
     */

    private static Class loadClass(String className) {
        // A missing SapContext class ends class initialization with NoClassDefFoundError, and the
        // event cannot be constructed afterwards.
        try  {
            Class clazz = null;
            clazz = Class.forName(className);
            return clazz;
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
