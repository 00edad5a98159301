/*
 * Builds an error event record in the ConfigurationError and LegacyEventLogEvent categories from
 * optional contexts, parameters and detail bytes. The record also carries this class's event ID,
 * the "RealtimeSDK" string and a support ID derived from that ID. PARAM_SOURCES holds only the
 * InterchangeContext class, loaded by name once when the class initializes. Each convenience
 * constructor forwards to the three-argument form with null standing in for omitted inputs, and
 * that form alone calls AEventRecord. The title text is the same as in
 * NodeNoPosEntitySapsConfigured.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;

/**
 * <code> NodeNoSapsConfigured </code> - an event class for the following
 * event:<br>
 * <br>
 * <br>
 * Event ID: -1073741311<br>
 * Event name: NodeNoSapsConfigured<br>
 */

public class NodeNoSapsConfigured extends belvidor.core.eventrecorder.AEventRecord {

    // the context class is resolved lazily and cached in a static field
    private static final Object[] PARAM_SOURCES = {NodeNoSapsConfigured.interchangeContextClass != null ? NodeNoSapsConfigured.interchangeContextClass : (interchangeContextClass = classForName("belvidor.core.eventrecorder.contexts.InterchangeContext"))};

    /**
     * Remains null and reaches the base constructor together with CLOSES_SUPPORT_IDS.
     */
    private static final int[] CLOSES = null;

    private static final int[] CLOSES_SUPPORT_IDS = null;

    private static final String SUPPORT_INTERFACE = "RealtimeSDK";

    public static final int EVENT_ID = -1073741311;

    /**
     * Computed from EVENT_ID by AEventRecord.getLowWord while the class initializes; EVENT_ID is a
     * compile-time constant, so it is set first.
     */
    public static final int SUPPORT_ID = belvidor.core.eventrecorder.AEventRecord.getLowWord(EVENT_ID);

    public NodeNoSapsConfigured() {
        this(null, null, null);
    }

    public NodeNoSapsConfigured(AContext[] ctx, Object[] params, byte[] details) {
        // Single entry to the base constructor; the three categories, Error, ConfigurationError
        // and LegacyEventLogEvent, go into a new array on each call.
        super(EVENT_ID, "RealtimeSDK", SUPPORT_ID, new ACategory[]{belvidor.core.eventrecorder.categories.Error.getInstance(),
            belvidor.core.eventrecorder.categories.ConfigurationError.getInstance(),
            belvidor.core.eventrecorder.categories.LegacyEventLogEvent.getInstance()}, ctx, params, PARAM_SOURCES,
                CLOSES, CLOSES_SUPPORT_IDS, details);
    }

    public NodeNoSapsConfigured(belvidor.core.eventrecorder.AContext[] ctx, Object[] params) {
        this(ctx, params, null);
    }

    public NodeNoSapsConfigured(Object[] params) {
        this(null, params, null);
    }

    public NodeNoSapsConfigured(Object[] params, byte[] details) {
        this(null, params, details);
    }

    public NodeNoSapsConfigured(belvidor.core.eventrecorder.AContext[] ctx) {
        this(ctx, null, null);
    }

    public NodeNoSapsConfigured(belvidor.core.eventrecorder.AContext[] ctx, byte[] details) {
        this(ctx, null, details);
    }

    public NodeNoSapsConfigured(byte[] details) {
        this(null, null, details);
    }

    @Override
    public String getTitle() {
        // Overrides the base title with text that has one marker, %1, and no HTML entities.
        return "No SAPs configured for %1";
    }

    /**
     * Still null when PARAM_SOURCES is initialized, so that initializer loads InterchangeContext
     * by name and stores it here.
     */
    private static java.lang.Class interchangeContextClass;

    /**
     * Lets the static initializer call Class.forName despite the checked ClassNotFoundException,
     * rethrowing it as NoClassDefFoundError. A failed lookup aborts class initialization and
     * leaves the event unusable.
     */
    private static java.lang.Class classForName(String className) {
        try {
            return java.lang.Class.forName(className);
        } catch (java.lang.ClassNotFoundException e) {
            // Transfers only the message text; the original exception is not kept as a cause.
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }
}
