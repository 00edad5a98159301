package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.SoftwareError;

/**
 * Event with no parameter sources. Its class initialization loads no context classes, so it cannot
 * fail on a missing one.
 */
public class IpcRssIso8583TemplateInitFailed extends AEventRecord {
    public static final int EVENT_ID = 0xC0000199;
    /**
     * Computed from EVENT_ID at class initialization.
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
    public IpcRssIso8583TemplateInitFailed(AContext[] eventContexts, Object[] eventParams, byte[] eventData) {
        // Every other overload reaches super through here. PARAM_SOURCES is set to null during
        // class initialization, which finishes before any constructor runs.
        super(
                EVENT_ID,
                SUPPORT_INTERFACE,
                SUPPORT_ID,
                new ACategory[] {
                    belvidor.core.eventrecorder.categories.Error.getInstance(),
                    SoftwareError.getInstance(),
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
    public IpcRssIso8583TemplateInitFailed(AContext[] eventContexts, Object[] eventParams) {
        this(eventContexts, eventParams, null);
    }
    
    /**
     * Constructor for well-tested user when no contexts provided.
     * @param eventParams 
     */
    public IpcRssIso8583TemplateInitFailed(Object[] eventParams) {
        this(null, eventParams, null);
    }
    
    /**
     * Constructor for well-tested user when no contexts provided.
     * @param eventParams 
     * @param eventData 
     */
    public IpcRssIso8583TemplateInitFailed(Object[] eventParams, byte []eventData) {
        // With an AContext[] first argument, the AContext[], byte[] overload is picked instead
        // because it is more specific.
        this(null, eventParams, eventData);
    }

    /**
     * Constructor for well-tested user when no params provided.
     * @param eventContexts 
     */
    public IpcRssIso8583TemplateInitFailed(AContext[] eventContexts) {
        // An untyped null argument is ambiguous across the one-argument overloads and needs a
        // cast.
        this(eventContexts, null, null);
    }
    
    /**
     * Constructor for well-tested user when no params provided.
     * @param eventContexts 
     * @param eventData 
     */
    public IpcRssIso8583TemplateInitFailed(AContext[] eventContexts, byte[] eventData) {
        this(eventContexts, null, eventData);
    }

    /**
     * Constructor for well-tested user when no data attached to this event.
     */
    public IpcRssIso8583TemplateInitFailed() {
        this(null, null, null);
    }
    
    /**
     * Constructor for well-tested user when no contexts or params provided.
     * @param eventData 
     */
    public IpcRssIso8583TemplateInitFailed(byte [] eventData) {
        this(null, null, eventData);
    }

    /** This event takes no params. */
    private static final Object [] PARAM_SOURCES = null;

}
