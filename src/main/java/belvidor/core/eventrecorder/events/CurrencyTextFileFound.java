package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * File containing currency conversion rates found.
 */
public class CurrencyTextFileFound extends AEventRecord {
    /**
     * Certain parameters for an event's use cannot be foreseen and include
     * such things as network addresses, dynamically assigned Ids or data
     * that was present in messages and so on.  Such parameters would be 
     * specified at the point of creation.
     */
    private static final Object PARAM_SOURCES[] = 
        { 
            new Integer(0)
        };

    /**
     * Not applicable
     */
    private static final int CLOSES[] = null;
    /**
     * Null alongside CLOSES; both are handed to the base constructor as null.
     */
    private static final int CLOSES_SUPPORT_IDS[] = null;

    /**
     * The interface that this event is most applicable to.
     */
    private static final String SUPPORT_INTERFACE = "RealtimeSDK";

    /**
     * The event Id.
     */
    public static final int EVENT_ID = 0x4000149a;

    /**
     * The instance specific support Id.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
    
    /**
     * All is well. Instance specific support Id will be set at creation time.
     */
    public CurrencyTextFileFound()
    {
        // No contexts, parameters or data, so the parameter behind source index 0 gets no value
        // from this path.
        this(null, null, null);
    }

    /**
     * Constructor.
     *
     * @param contexts
     *        An array of optional context objects.
     * @param paramsDefault
     *        The event's parameters.
     * @param data
     *        Optional data for the event.
     */
    public CurrencyTextFileFound(AContext[] contexts, Object[] paramsDefault, 
                                byte[] data) {
        // This is the only super call, and the other constructors all delegate here, so the
        // Informational, LegacyEventLog and OperationalIssue categories and both Ids are set in
        // one place. PARAM_SOURCES carries the single index 0 for a parameter given at creation.
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
            new ACategory[] { 
             Informational.getInstance(), 
             LegacyEventLogEvent.getInstance(), 
             OperationalIssue.getInstance()
            },
            contexts, paramsDefault, PARAM_SOURCES, 
            CLOSES, CLOSES_SUPPORT_IDS, data);
    }
    
    /**
     * Constructor without data.
     */
    public CurrencyTextFileFound(AContext[] contexts, Object[] paramsDefault) {
        // (null, null) is ambiguous across the two-argument overloads too.
        this(contexts, paramsDefault, null);
    }
    
    /**
     * Constructor without contexts or data.
     */
    public CurrencyTextFileFound(Object[] paramsDefault) {
        // A bare null does not compile against the one-argument overloads: Object[], AContext[]
        // and byte[] all accept it. Callers must cast.
        this(null, paramsDefault, null);
    }
    
    /**
     * Constructor without contexts.
     */
    public CurrencyTextFileFound(Object[] paramsDefault, byte[] data) {
        this(null, paramsDefault, data);
    }

    /**
     * Constructor without parameters or data.
     */
    public CurrencyTextFileFound(AContext[] contexts) {
        this(contexts, null, null);
    }

    /**
     * Constructor without parameters.
     */
    public CurrencyTextFileFound(AContext[] contexts, byte[] data) {
        this(contexts, null, data);
    }

    /**
     * Constructor without contexts or parameters.
     */
    public CurrencyTextFileFound(byte[] data) {
        this(null, null, data);
    }
    
}
