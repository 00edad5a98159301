/*
 * Builds an event record for an unhandled exception, tagged Error, SoftwareError and
 * LegacyEventLogEvent under the RealtimeSDK support interface. Unlike the records that pass
 * Integer parameter sources, its single parameter source is the Class object for ExceptionContext,
 * which is loaded by name while the class initializes. If that lookup fails, initialization fails
 * and the record cannot be created. Every shorter constructor passes null for its missing
 * arguments and delegates to the three-argument one.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.SoftwareError;

/**
 * Unhandled exception raised
 */
public class UnhandledExceptionRaised extends AEventRecord {
    /**
     * Starts as null and is assigned while PARAM_SOURCES is initialized. It must stay declared
     * above PARAM_SOURCES, because static fields initialize in text order.
     */
    private static Class exceptionContextClass;
    /**
     * When this runs, the field above is still null, so the ternary always calls classForName. The
     * array therefore holds a Class object, not an Integer.
     */
    private static final Object[] PARAM_SOURCES = {exceptionContextClass!=null? exceptionContextClass : (exceptionContextClass=classForName("belvidor.core.eventrecorder.contexts.ExceptionContext"))};
    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;

    private static final String SUPPORT_INTERFACE = "RealtimeSDK";

    public static final int EVENT_ID = 0xC000001E;
    public static final int SUPPORT_ID = getLowWord(EVENT_ID);

    /**
     * Create an <em>event&nbsp;record</em> with no context, detail or data.
     */
    public UnhandledExceptionRaised() {
        this(null, null, null);
    }

    /**
     * Create an <em>event&nbsp;record</em>.
     */
    public UnhandledExceptionRaised(AContext[]context, Object[]detail, byte[]data) {
        super(EVENT_ID,
              SUPPORT_INTERFACE,
              SUPPORT_ID,
              new ACategory[] {belvidor.core.eventrecorder.categories.Error.getInstance(), SoftwareError.getInstance(), LegacyEventLogEvent.getInstance()},
              context,
              detail,
              PARAM_SOURCES,
              CLOSES,
              CLOSES_SUPPORT_IDS,
              data);
    }

    /**
     * Create an <em>event&nbsp;record</em>.
     */
    public UnhandledExceptionRaised(AContext[]context, Object[]detail) {
        this(context, detail, null);
    }

    /**
     * Create an <em>event&nbsp;record</em>.
     */
    public UnhandledExceptionRaised(Object[]detail) {
        this(null, detail, null);
    }

    /**
     * Create an <em>event&nbsp;record</em>.
     */
    public UnhandledExceptionRaised(Object[]detail, byte[]data) {
        this(null, detail, data);
    }

    /**
     * Create an <em>event&nbsp;record</em>.
     */
    public UnhandledExceptionRaised(AContext[]context) {
        this(context, null, null);
    }

    /**
     * Create an <em>event&nbsp;record</em>.
     */
    public UnhandledExceptionRaised(AContext[]context, byte[]data) {
        this(context, null, data);
    }

    /**
     * Create an <em>event&nbsp;record</em>.
     */
    public UnhandledExceptionRaised(byte[]data) {
        this(null, null, data);
    }

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, an unchecked Error that
     * a static initializer may throw. Because it is an Error, it leaves class initialization
     * without being wrapped, and the original exception is not attached as its cause.
     */
    private static Class classForName(String className) {
        try {
            return(Class.forName(className));
        } catch (ClassNotFoundException e) {

            throw(new NoClassDefFoundError(e.getMessage()));
        }
    }

}
