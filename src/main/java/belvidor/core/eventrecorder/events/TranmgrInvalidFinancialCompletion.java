/*
 * Defines one Transaction Manager event record type and adds no methods of its own. Every
 * constructor funnels into the three-argument one. That constructor gives AEventRecord the fixed
 * event id, interface name, support id, five categories and parameter sources, along with the
 * caller's contexts, details and raw data. The parameter sources are built once, when the class
 * initializes, by loading six context classes by name. If any of those classes cannot be found,
 * the class fails to initialize and cannot be constructed.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Declined;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.SuppressCouldNotProcessMsg;
import belvidor.core.eventrecorder.categories.Warning;

public class TranmgrInvalidFinancialCompletion extends AEventRecord
{
    /**
     * Each of these caches one context class for PARAM_SOURCES. Each is assigned once by the
     * ternaries below during static initialization and is not read anywhere else in this class.
     */
    private static Class nodeContextClass;
    private static Class acquirerContextClass;
    private static Class cardAcceptorContextClass;
    private static Class terminalContextClass;
    private static Class messageContextClass;
    private static Class panContextClass;

    /**
     * Order matters, because the array goes to the base constructor as is: six context classes
     * come first, then Integer 0 and Integer 1. The fields above have no initializer, so each is
     * still null when read here. Every entry therefore calls loadClass and stores the result in
     * its field.
     */
    private static final Object[] PARAM_SOURCES = new Object[] {
        nodeContextClass != null ?
            nodeContextClass :
            (nodeContextClass = loadClass("belvidor.core.eventrecorder.contexts.NodeContext")),
        acquirerContextClass != null ?
            acquirerContextClass :
            (acquirerContextClass = loadClass("belvidor.core.eventrecorder.contexts.AcquirerContext")),
        cardAcceptorContextClass != null ?
            cardAcceptorContextClass :
            (cardAcceptorContextClass = loadClass("belvidor.core.eventrecorder.contexts.CardAcceptorContext")),
        terminalContextClass != null ?
            terminalContextClass :
            (terminalContextClass = loadClass("belvidor.core.eventrecorder.contexts.TerminalContext")),
        messageContextClass != null ?
            messageContextClass :
            (messageContextClass = loadClass("belvidor.core.eventrecorder.contexts.MessageContext")),
        panContextClass != null ?
            panContextClass :
            (panContextClass = loadClass("belvidor.core.eventrecorder.contexts.PanContext")),
        new Integer(0),
        new Integer(1),
    };

    /**
     * Both are handed to the base constructor as null; nothing in this class gives them values.
     */
    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;

    private static final String SUPPORT_INTERFACE = "Transaction Manager";

    public static final int EVENT_ID = -2147478540;
    /**
     * Computed from EVENT_ID by the inherited getLowWord when the class initializes, so editing
     * EVENT_ID also changes this value.
     */
    public static final int SUPPORT_ID = getLowWord(EVENT_ID);

    public TranmgrInvalidFinancialCompletion()
    {
        this(null, null, null);
    }

    /**
     * All the other constructors delegate here, passing null for any argument they do not take. A
     * new category array is built for every instance, with Warning listed first.
     */
    public TranmgrInvalidFinancialCompletion(AContext[] context, Object[] detail, byte[] data)
    {
        super(
            TranmgrInvalidFinancialCompletion.EVENT_ID,
            TranmgrInvalidFinancialCompletion.SUPPORT_INTERFACE,
            TranmgrInvalidFinancialCompletion.SUPPORT_ID,
            new ACategory[] { Warning.getInstance(), Declined.getInstance(), SuppressCouldNotProcessMsg.getInstance(), LegacyEventLogEvent.getInstance(), OperationalIssue.getInstance()},
            context,
            detail,
            PARAM_SOURCES,
            CLOSES,
            CLOSES_SUPPORT_IDS,
            data);
    }

    public TranmgrInvalidFinancialCompletion(AContext[] context, Object[] detail)
    {
        this(context, detail, null);
    }

    public TranmgrInvalidFinancialCompletion(Object[] detail)
    {
        this(null, detail, null);
    }

    public TranmgrInvalidFinancialCompletion(Object[] detail, byte[] data)
    {
        this(null, detail, data);
    }

    public TranmgrInvalidFinancialCompletion(AContext[] context)
    {
        this(context, null, null);
    }

    public TranmgrInvalidFinancialCompletion(AContext[] context, byte[] data)
    {
        this(context, null, data);
    }

    public TranmgrInvalidFinancialCompletion(byte[] data)
    {
        this(null, null, data);
    }
    
    /**
     * Class.forName also initializes the named class. The checked ClassNotFoundException is
     * rethrown as NoClassDefFoundError because a static initializer cannot throw a checked
     * exception. Being an Error, it leaves the initializer unwrapped and makes this class
     * unusable.
     */
    private static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }    
    }
}
