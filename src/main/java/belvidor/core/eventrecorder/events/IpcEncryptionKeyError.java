/*
 * Describes one event record type whose categories are the Error, SystemicAlert and
 * OperationalIssue singletons, placed in a new array on each construction. All constructors end in
 * the three-argument one, which passes the constant ids, the "RealtimeSDK" string and the static
 * parameter-source array to the superclass. The caller's contexts, params and additional bytes go
 * along with them.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.SystemicAlert;

public class IpcEncryptionKeyError extends AEventRecord
{
    /**
     * A boxed Integer and a Class share this array, so its element type is Object. The one array
     * instance is shared by every record of this class.
     */
    private static final Object[] PARAM_SOURCES = 
    {
        new Integer(0),
        ((IpcEncryptionKeyError.exceptionContextClass != null) ? IpcEncryptionKeyError.exceptionContextClass : (IpcEncryptionKeyError.exceptionContextClass = loadClass("belvidor.core.eventrecorder.contexts.ExceptionContext")))
    };

    private static final int[] CLOSES = null;

    private static final int[] CLOSES_SUPPORT_IDS = null;

    private static final String SUPPORT_INTERFACE = "RealtimeSDK";

    public static final int EVENT_ID = -1073741404;
    public static final int SUPPORT_ID = getLowWord(EVENT_ID);

    /**
     * Set as a side effect of building PARAM_SOURCES. It has no initializer of its own, so that
     * value is kept.
     */
    private static Class exceptionContextClass;

    public IpcEncryptionKeyError()
    {
        this(null, null, null);
    }

    public IpcEncryptionKeyError(AContext[] contexts, Object[] params, byte[] additionalData)
    {
        // Error is written fully qualified because, without an import, the simple name would
        // resolve to java.lang.Error.
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
                new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(), SystemicAlert.getInstance(), OperationalIssue.getInstance() },
                contexts, params, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, additionalData);
    }

    public IpcEncryptionKeyError(AContext[] contexts, Object[] params)
    {
        this(contexts, params, null);
    }

    public IpcEncryptionKeyError(Object[] params)
    {
        this(null, params, null);
    }

    public IpcEncryptionKeyError(Object[] params, byte[] additionalData)
    {
        this(null, params, additionalData);
    }

    public IpcEncryptionKeyError(AContext[] contexts)
    {
        this(contexts, null, null);
    }

    public IpcEncryptionKeyError(AContext[] contexts, byte[] additionalData)
    {
        this(contexts, null, additionalData);
    }

    public IpcEncryptionKeyError(byte[] additionalData)
    {
        this(null, null, additionalData);
    }

    private static Class loadClass(String name)
    {
        try
        {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
