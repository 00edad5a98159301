/*
 * Defines a base24 event record that carries the Error and OperationalIssue categories. Each
 * shorter constructor passes null for whichever of context, detail and data it lacks, and chains
 * to the three-argument constructor. Only that constructor calls AEventRecord, passing the class's
 * fixed identity, categories and parameter sources. Those static values are set once, when the
 * class initialises, before any instance exists.
 */
package belvidor.base24.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class KeyGenerationFailed extends AEventRecord {
    /**
     * With no arguments, all three parts reach the superclass as null.
     */
    public KeyGenerationFailed() {
        this(null, null, null);
    }

    public KeyGenerationFailed(Object[] detail, byte[] data) {
        this(null, detail, data);
    }

    public KeyGenerationFailed(byte[] data) {
        this(null, null, data);
    }

    public KeyGenerationFailed(Object[] detail) {
        this(null, detail, null);
    }

    public KeyGenerationFailed(AContext[] context, byte[] data) {
        this(context, null, data);
    }

    public KeyGenerationFailed(AContext[] context) {
        this(context, null, null);
    }

    public KeyGenerationFailed(AContext[] context, Object[] detail) {
        this(context, detail, null);
    }

    public KeyGenerationFailed(AContext[] context, Object[] detail, byte[] data) {
        // A new category array is built for every instance. Error is written in full because the
        // simple name in this file means java.lang.Error.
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

    /**
     * A static field initialiser cannot throw the checked ClassNotFoundException, so it is
     * rethrown as NoClassDefFoundError with the same message, and the class then fails to
     * initialise.
     */
    private static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    private static final String SUPPORT_INTERFACE = "base24";
    /**
     * A compile-time constant, so classes that read it get the value inlined and must be
     * recompiled if it changes.
     */
    public static final int EVENT_ID = -1073731785;
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
    private static final Class INTERCHANGE_CONTEXT_CLASS =
            classForName("belvidor.core.eventrecorder.contexts.InterchangeContext");
    /**
     * Lists the interchange context class, then Integer 0. The class field must be declared above,
     * since Java rejects this forward reference.
     */
    private static final Object PARAM_SOURCES[] = {
        INTERCHANGE_CONTEXT_CLASS, new Integer(0)
    };
    private static final int CLOSES[] = null;
    private static final int CLOSES_SUPPORT_IDS[] = null;
}
