/*
 * Builds an error event record in the ConfigurationError category from any mix of contexts,
 * parameters and detail bytes. The record also carries a fixed event ID, the "RealtimeSDK" string
 * and a support ID computed from that ID. Its one parameter source is the ApplicationContext
 * class, looked up by name once during class initialization. All convenience constructors pass
 * null for absent inputs to the three-argument constructor, which forwards everything to
 * AEventRecord. Its title text matches NodeNoSapsConfigured. The two differ in event ID, context
 * class and the LegacyEventLogEvent category, which is absent here.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;

/**
 * <code> NodeNoPosEntitySapsConfigured </code> - an event class for the
 * following event:<br>
 * <br>
 * <br>
 * Event ID: -1073741270<br>
 * Event name: NodeNoPosEntitySapsConfigured<br>
 */

public class NodeNoPosEntitySapsConfigured extends belvidor.core.eventrecorder.AEventRecord {

    // the context class is resolved lazily and cached in a static field
    private static final Object[] PARAM_SOURCES = {NodeNoPosEntitySapsConfigured.applicationContextClass != null ? NodeNoPosEntitySapsConfigured.applicationContextClass : (applicationContextClass = classForName("belvidor.core.eventrecorder.contexts.ApplicationContext"))};

    /**
     * Always null, and handed with CLOSES_SUPPORT_IDS to the base constructor.
     */
    private static final int[] CLOSES = null;

    private static final int[] CLOSES_SUPPORT_IDS = null;

    private static final String SUPPORT_INTERFACE = "RealtimeSDK";

    public static final int EVENT_ID = -1073741270;

    /**
     * Derived from EVENT_ID through AEventRecord.getLowWord during class initialization.
     */
    public static final int SUPPORT_ID = belvidor.core.eventrecorder.AEventRecord.getLowWord(EVENT_ID);

    public NodeNoPosEntitySapsConfigured() {
        this(null, null, null);
    }

    public NodeNoPosEntitySapsConfigured(AContext[] ctx, Object[] params, byte[] details) {
        // Every constructor arrives here. A two-entry category array, Error then
        // ConfigurationError, is created per instance; the other arrays are static.
        super(EVENT_ID, "RealtimeSDK", SUPPORT_ID, new ACategory[]{belvidor.core.eventrecorder.categories.Error.getInstance(), belvidor.core.eventrecorder.categories.ConfigurationError.getInstance()}, ctx, params, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, details);
    }

    public NodeNoPosEntitySapsConfigured(belvidor.core.eventrecorder.AContext[] ctx, Object[] params) {
        this(ctx, params, null);
    }

    public NodeNoPosEntitySapsConfigured(Object[] params) {
        this(null, params, null);
    }

    public NodeNoPosEntitySapsConfigured(Object[] params, byte[] details) {
        this(null, params, details);
    }

    public NodeNoPosEntitySapsConfigured(belvidor.core.eventrecorder.AContext[] ctx) {
        this(ctx, null, null);
    }

    public NodeNoPosEntitySapsConfigured(belvidor.core.eventrecorder.AContext[] ctx, byte[] details) {
        this(ctx, null, details);
    }

    public NodeNoPosEntitySapsConfigured(byte[] details) {
        this(null, null, details);
    }

    @Override
    public String getTitle() {
        // Replaces the base class's title, as @Override confirms. It contains only the %1 marker
        // and, unlike the message events, no HTML entities.
        return "No SAPs configured for %1";
    }

    /**
     * Written by the PARAM_SOURCES initializer, which sees it still null at class initialization
     * and loads ApplicationContext.
     */
    private static java.lang.Class applicationContextClass;

    /**
     * Needed because a static field initializer cannot throw a checked exception; a missing class
     * becomes NoClassDefFoundError and class initialization fails.
     */
    private static java.lang.Class classForName(String className) {
        try {
            return java.lang.Class.forName(className);
        } catch (java.lang.ClassNotFoundException e) {
            // Keeps the message text but drops the ClassNotFoundException itself as a cause.
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }
}
