package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * Error-level event with no close lists. Its identity comes from the static constants below and
 * the three categories passed in the full constructor.
 */
public class IpcLu62MustBeMappedConversation extends AEventRecord {
    public static final int EVENT_ID = 0xC0000194;
    /**
     * Derived from EVENT_ID when the class initializes, so changing EVENT_ID also changes this
     * value.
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
    public IpcLu62MustBeMappedConversation(AContext[] eventContexts, Object[] eventParams, byte[] eventData) {
        // This is the only caller of super. Every other overload lands here with null for whatever
        // it omits.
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
    public IpcLu62MustBeMappedConversation(AContext[] eventContexts, Object[] eventParams) {
        this(eventContexts, eventParams, null);
    }
    
    /**
     * Constructor for well-tested user when no contexts provided.
     * @param eventParams 
     */
    public IpcLu62MustBeMappedConversation(Object[] eventParams) {
        this(null, eventParams, null);
    }
    
    /**
     * Constructor for well-tested user when no contexts provided.
     * @param eventParams 
     * @param eventData 
     */
    public IpcLu62MustBeMappedConversation(Object[] eventParams, byte []eventData) {
        this(null, eventParams, eventData);
    }

    /**
     * Constructor for well-tested user when no params provided.
     * @param eventContexts 
     */
    public IpcLu62MustBeMappedConversation(AContext[] eventContexts) {
        // A bare null argument does not compile against the one-argument overloads. The AContext[]
        // and byte[] versions both apply and neither is more specific, so callers must cast.
        this(eventContexts, null, null);
    }
    
    /**
     * Constructor for well-tested user when no params provided.
     * @param eventContexts 
     * @param eventData 
     */
    public IpcLu62MustBeMappedConversation(AContext[] eventContexts, byte[] eventData) {
        this(eventContexts, null, eventData);
    }

    /**
     * Constructor for well-tested user when no data attached to this event.
     */
    public IpcLu62MustBeMappedConversation() {
        this(null, null, null);
    }
    
    /**
     * Constructor for well-tested user when no contexts or params provided.
     * @param eventData 
     */
    public IpcLu62MustBeMappedConversation(byte [] eventData) {
        this(null, null, eventData);
    }

    /** ParamName=SapName ParamType=java.lang.String */
    private static final Object [] PARAM_SOURCES;

    static {
        // Read through the class name because a simple-name read of a field declared further down
        // is an illegal forward reference. Assigning by simple name is allowed.
        PARAM_SOURCES = 
                new Object [] {
                    IpcLu62MustBeMappedConversation.sapContextClass != null ? IpcLu62MustBeMappedConversation.sapContextClass : (sapContextClass =
                    loadClass("belvidor.core.eventrecorder.contexts.SapContext")),

                };
    }
    /**
     * Keep this without an initializer. Static initializers run in textual order, so adding "=
     * null" would clear the Class the block above just stored.
     */
    private static Class sapContextClass;

    /**
     * A helpful function for getting a class reference.
     */

    private static Class loadClass(String className) {
        // Called only from static initialization. The NoClassDefFoundError escapes unwrapped and
        // initialization fails. Later uses of this class then also throw NoClassDefFoundError.
        try  {
            Class clazz = null;
            clazz = Class.forName(className);
            return clazz;
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
