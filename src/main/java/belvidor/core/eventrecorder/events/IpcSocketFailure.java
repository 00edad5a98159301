package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * Error-level event whose first parameter source is the phase index, followed by the SapContext
 * class.
 */
public class IpcSocketFailure extends AEventRecord {
    public static final int EVENT_ID = 0xC000019D;
    /**
     * Derived from EVENT_ID when the class initializes.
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
    public IpcSocketFailure(AContext[] eventContexts, Object[] eventParams, byte[] eventData) {
        // Shorter overloads forward null here for each part they omit.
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
    public IpcSocketFailure(AContext[] eventContexts, Object[] eventParams) {
        this(eventContexts, eventParams, null);
    }
    
    /**
     * Constructor for well-tested user when no contexts provided.
     * @param eventParams 
     */
    public IpcSocketFailure(Object[] eventParams) {
        // An AContext[] argument binds to the AContext[] overload, not this one. Cast to Object[]
        // if the array is meant as params.
        this(null, eventParams, null);
    }
    
    /**
     * Constructor for well-tested user when no contexts provided.
     * @param eventParams 
     * @param eventData 
     */
    public IpcSocketFailure(Object[] eventParams, byte []eventData) {
        this(null, eventParams, eventData);
    }

    /**
     * Constructor for well-tested user when no params provided.
     * @param eventContexts 
     */
    public IpcSocketFailure(AContext[] eventContexts) {
        this(eventContexts, null, null);
    }
    
    /**
     * Constructor for well-tested user when no params provided.
     * @param eventContexts 
     * @param eventData 
     */
    public IpcSocketFailure(AContext[] eventContexts, byte[] eventData) {
        this(eventContexts, null, eventData);
    }

    /**
     * Constructor for well-tested user when no data attached to this event.
     */
    public IpcSocketFailure() {
        this(null, null, null);
    }
    
    /**
     * Constructor for well-tested user when no contexts or params provided.
     * @param eventData 
     */
    public IpcSocketFailure(byte [] eventData) {
        this(null, null, eventData);
    }

    /** ParamName=Phase ParamType=java.lang.Integer ParamName=SapContext ParamType=belvidor.core.eventrecorder.contexts.SapContext */
    private static final Object [] PARAM_SOURCES;

    static {
        // Index 0 occupies position 0 and the SapContext class position 1, matching the doc
        // comment. The field is read through the class name to avoid an illegal forward reference.
        PARAM_SOURCES = 
                new Object [] {
                    new Integer(0), // Index into phase IEventParam array
                    IpcSocketFailure.sapContextClass != null ? IpcSocketFailure.sapContextClass : (sapContextClass =
                    loadClass("belvidor.core.eventrecorder.contexts.SapContext"))
                };
    }
    /**
     * Must not get an initializer, or it would run after the block above and reset this to null.
     */
    private static Class sapContextClass;

    /**
     * A helpful function for getting a class reference.
     */

    private static Class loadClass(String className) {
        // A ClassNotFoundException becomes an unwrapped NoClassDefFoundError that aborts this
        // class's initialization.
        try  {
            Class clazz = null;
            clazz = Class.forName(className);
            return clazz;
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
