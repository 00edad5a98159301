/*
 * Defines an error-level event record whose parameter sources are built once in a static
 * initializer: the PanContext class is loaded by name and placed ahead of an Integer entry. Every
 * constructor overload delegates to the three-argument one. That constructor forwards the fixed
 * ID, categories and these sources, with the caller's context, detail and data, to AEventRecord.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

public class CardsBinNotFound extends AEventRecord {
    private static final Object[] PARAM_SOURCES;
    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;
    private static final String SUPPORT_INTERFACE = "RealtimeSDK";
    public static final int EVENT_ID = 0xC0000320;
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
    /**
     * Holds the loaded context class; it is still null when the static block runs, so the ternary
     * there always takes the loading branch.
     */
    private static Class panContextClass;

    static {
        // Runs once when the class is initialized, so PARAM_SOURCES is set before any constructor
        // can read it.
        PARAM_SOURCES = new Object[] {
            panContextClass != null ? panContextClass : (panContextClass = loadClass("belvidor.core.eventrecorder.contexts.PanContext")),
            new Integer(0)
        };
    }

    public CardsBinNotFound() {
        this(null, null, null);
    }

    public CardsBinNotFound(AContext[] context, Object[] detail, byte[] data) {
        super(
            0xC0000320,
            SUPPORT_INTERFACE,
            SUPPORT_ID,
            new ACategory[] {
                belvidor.core.eventrecorder.categories.Error.getInstance(),
                ConfigurationError.getInstance(),
                LegacyEventLogEvent.getInstance()
            },
            context,
            detail,
            PARAM_SOURCES,
            CLOSES,
            CLOSES_SUPPORT_IDS,
            data
        );
    }

    public CardsBinNotFound(AContext[] context, Object[] detail) {
        this(context, detail, null);
    }

    public CardsBinNotFound(Object[] detail) {
        this(null, detail, null);
    }

    public CardsBinNotFound(Object[] detail, byte[] data) {
        this(null, detail, data);
    }

    public CardsBinNotFound(AContext[] context) {
        this(context, null, null);
    }

    public CardsBinNotFound(AContext[] context, byte[] data) {
        this(context, null, data);
    }

    public CardsBinNotFound(byte[] data) {
        this(null, null, data);
    }

    /**
     * Turns a checked ClassNotFoundException into NoClassDefFoundError; because that is an Error,
     * it leaves the static initializer unwrapped and the class becomes unusable, with later uses
     * failing as well.
     */
    private static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
