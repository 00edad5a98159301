/*
 * Declares an event record with a fixed id, the "visabase12" support interface, the Error and
 * OperationalIssue categories and a three-entry parameter-source list. The list uses the
 * MessageContext class, not InterchangeContext, looked up by name through loadClass during static
 * initialization. Each other constructor forwards to the three-argument one, with null for each
 * part it omits.
 */
package belvidor.visabase12.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

//reference: -1073731819
public class RejectMessage extends AEventRecord
{
    /**
     * Built while messageContextClass, declared later without an initializer, is still null, so
     * loadClass runs and the assignment holds. An initializer on that field would erase it.
     * Entries are positional: the MessageContext Class, then Integer 0, then Integer 1.
     */
    private static final Object[] PARAM_SOURCES =
    {
        (RejectMessage.messageContextClass != null ? RejectMessage.messageContextClass : (messageContextClass = loadClass("belvidor.core.eventrecorder.contexts.MessageContext"))),
        new Integer(0),
        new Integer(1)
    };

    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;

    private static final String SUPPORT_INTERFACE = "visabase12";
    public static final int EVENT_ID = -1073731819;
    /**
     * Tied to EVENT_ID through the base class helper at class initialization.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

    // class objects that allow faster loading of contexts
    private static Class messageContextClass;

    /**
     * @summary Construct a new RejectMessage event.
     * @see RejectMessage
     */
    public RejectMessage()
    {
        this(null, null, null);
    }

    public RejectMessage(AContext[] context, Object[] detail, byte[] data)
    {
        // Error is qualified so it does not resolve to java.lang.Error.
        super
        (
            EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
            new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(), OperationalIssue.getInstance() },
            context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data
        );
    }

    public RejectMessage(AContext[] context, Object[] detail)
    {
        this(context, detail, null);
    }

    public RejectMessage(Object[] detail)
    {
        this(null, detail, null);
    }

    public RejectMessage(Object[] detail, byte[] data)
    {
        this(null, detail, data);
    }

    public RejectMessage(AContext[] context)
    {
        this(context, null, null);
    }

    public RejectMessage(AContext[] context, byte[] data)
    {
        this(context, null, data);
    }

    public RejectMessage(byte[] data)
    {
        this(null, null, data);
    }

    private static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException ex)
        {
            // The checked exception is rethrown as an Error because static initialization cannot
            // throw a checked one; this class then fails to initialize.
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
