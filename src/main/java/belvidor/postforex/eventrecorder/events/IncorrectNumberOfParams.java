/*
 * Builds an error event record carrying four categories, including ConfigurationError, with an
 * interchange context Class followed by two numeric indices as parameter sources. The Class is
 * looked up by name during static initialization and cached in a private field. Every constructor
 * delegates to the full one, substituting null for omitted context, detail or data.
 */
package belvidor.postforex.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.SystemicAlert;

public class IncorrectNumberOfParams extends AEventRecord {
    /**
     * When this runs, interchangeContextClass still has its default null, so the lookup runs and
     * assigns the field. The array becomes the Class, then the Integer 0, then the Integer 1.
     */
    private static final Object[] PARAM_SOURCES = { (IncorrectNumberOfParams.interchangeContextClass != null) ? ((Object) IncorrectNumberOfParams.interchangeContextClass)
            : (interchangeContextClass = classForName("belvidor.core.eventrecorder.contexts.InterchangeContext")), new Integer(0), new Integer(1) };

    private static final int[] CLOSES = null;

    private static final int[] CLOSES_SUPPORT_IDS = null;

    private static final String SUPPORT_INTERFACE = "PostForex";

    public static final int EVENT_ID = 0xc0002710;

    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

    /**
     * It is assigned only inside the PARAM_SOURCES initializer and has no initializer of its own,
     * so it keeps that value.
     */
    private static Class interchangeContextClass;

    public IncorrectNumberOfParams() {
        this(null, null, null);
    }

    public IncorrectNumberOfParams(AContext[] context, Object[] detail, byte[] data) {
        // This is the only category list here with four entries: Error, written in full to avoid
        // java.lang.Error, then ConfigurationError, SystemicAlert and OperationalIssue.
        super(EVENT_ID, "PostForex", SUPPORT_ID, new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(), ConfigurationError.getInstance(), SystemicAlert.getInstance(), OperationalIssue.getInstance() }, context,
                detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
    }

    public IncorrectNumberOfParams(AContext[] context, Object[] detail) {
        this(context, detail, null);
    }

    public IncorrectNumberOfParams(Object[] detail) {
        this(null, detail, null);
    }

    public IncorrectNumberOfParams(Object[] detail, byte[] data) {
        this(null, detail, data);
    }

    public IncorrectNumberOfParams(AContext[] context) {
        this(context, null, null);
    }

    public IncorrectNumberOfParams(AContext[] context, byte[] data) {
        this(context, null, data);
    }

    public IncorrectNumberOfParams(byte[] data) {
        this(null, null, data);
    }

    /**
     * Converts the checked lookup failure into NoClassDefFoundError, which escapes static
     * initialization unchanged and leaves the class unusable.
     */
    private static Class classForName(String cls) {
        try {
            return Class.forName(cls);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
