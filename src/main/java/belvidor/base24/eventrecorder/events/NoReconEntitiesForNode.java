/*
 * Builds a base24 event record tagged as an error and an operational issue, whose one parameter
 * source is Integer 0. The constructors differ only in which parts they default to null before
 * chaining to the three-argument constructor. Unlike the other events here, it loads no context
 * class, so no class-name lookup can break its initialisation.
 */
package belvidor.base24.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class NoReconEntitiesForNode extends AEventRecord {
    /**
     * Passes null for context, detail and data.
     */
    public NoReconEntitiesForNode() {
        this(null, null, null);
    }

    public NoReconEntitiesForNode(Object[] detail, byte[] data) {
        this(null, detail, data);
    }

    public NoReconEntitiesForNode(byte[] data) {
        this(null, null, data);
    }

    public NoReconEntitiesForNode(Object[] detail) {
        this(null, detail, null);
    }

    public NoReconEntitiesForNode(AContext[] context, byte[] data) {
        this(context, null, data);
    }

    public NoReconEntitiesForNode(AContext[] context) {
        this(context, null, null);
    }

    public NoReconEntitiesForNode(AContext[] context, Object[] detail) {
        this(context, detail, null);
    }

    public NoReconEntitiesForNode(AContext[] context, Object[] detail, byte[] data) {
        // Each call builds a fresh category array; Error is fully qualified because the simple
        // name means java.lang.Error.
        super(EVENT_ID,
                SUPPORT_INTERFACE,
                SUPPORT_ID,
                new ACategory[]{belvidor.core.eventrecorder.categories.Error.getInstance(), OperationalIssue.getInstance()},
                context,
                detail,
                PARAM_SOURCES,
                CLOSES,
                CLOSES_SUPPORT_IDS,
                data);
    }

    private static final String SUPPORT_INTERFACE = "base24";
    public static final int EVENT_ID = -1073731778;
    /**
     * Derived from EVENT_ID by AEventRecord.getLowWord at class initialisation.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
    /**
     * A single Integer 0 and no Class entry, so no lookup helper is needed.
     */
    private static final Object PARAM_SOURCES[] = {
        new Integer(0)
    };
    private static final int CLOSES[] = null;
    private static final int CLOSES_SUPPORT_IDS[] = null;
}
