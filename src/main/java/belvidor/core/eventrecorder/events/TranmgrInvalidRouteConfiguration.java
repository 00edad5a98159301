/*
 * Declares the Transaction Manager event record for a message declined because of its route. It
 * carries error, configuration, decline and legacy-log categories. Construction always ends in the
 * three-argument constructor, which forwards the fixed values plus the caller's contexts, details
 * and data to AEventRecord. The parameter source list mixes source-side context classes, Integer
 * markers and a SinkNodeContext class, all loaded by name when the class initializes. getTitle
 * returns a fixed title.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.AlertUserOfDecline;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.Declined;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

public class TranmgrInvalidRouteConfiguration extends AEventRecord
{
    /**
     * There are five caches, one per context class in PARAM_SOURCES. Each is filled once during
     * static initialization and not read again in this class.
     */
    private static Class sourceNodeContextClass;
    private static Class acquirerContextClass;
    private static Class cardAcceptorContextClass;
    private static Class terminalContextClass;
    private static Class sinkNodeContextClass;

    /**
     * The entries are interleaved: four source-side context classes, then Integer 0 and 1, then
     * the SinkNodeContext class, then Integer 2 and 3. Reordering them changes which value sits at
     * each position passed to the base constructor. Every class field is still null here, so
     * loadClass runs for each one.
     */
    private static final Object[] PARAM_SOURCES = new Object[] {
        sourceNodeContextClass != null ?
            sourceNodeContextClass :
            (sourceNodeContextClass = loadClass("belvidor.core.eventrecorder.contexts.SourceNodeContext")),
        acquirerContextClass != null ?
            acquirerContextClass :
            (acquirerContextClass = loadClass("belvidor.core.eventrecorder.contexts.AcquirerContext")),
        cardAcceptorContextClass != null ?
            cardAcceptorContextClass :
            (cardAcceptorContextClass = loadClass("belvidor.core.eventrecorder.contexts.CardAcceptorContext")),
        terminalContextClass != null ?
            terminalContextClass :
            (terminalContextClass = loadClass("belvidor.core.eventrecorder.contexts.TerminalContext")),
        new Integer(0),
        new Integer(1),
        sinkNodeContextClass != null ?
            sinkNodeContextClass :
            (sinkNodeContextClass = loadClass("belvidor.core.eventrecorder.contexts.SinkNodeContext")),
        new Integer(2),
        new Integer(3),
    };

    /**
     * Both are passed to the base constructor as null.
     */
    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;

    private static final String SUPPORT_INTERFACE = "Transaction Manager";

    public static final int EVENT_ID = -1073736769;
    /**
     * Derived from EVENT_ID through the inherited getLowWord at class initialization.
     */
    public static final int SUPPORT_ID = getLowWord(EVENT_ID);

    public TranmgrInvalidRouteConfiguration()
    {
        this(null, null, null);
    }

    /**
     * Every overload lands here with null for any absent argument. The fully qualified Error keeps
     * java.lang.Error from being picked. The five-element category array is rebuilt for each
     * instance in the order shown.
     */
    public TranmgrInvalidRouteConfiguration(AContext[] context, Object[] detail, byte[] data)
    {
        super(
            TranmgrInvalidRouteConfiguration.EVENT_ID,
            TranmgrInvalidRouteConfiguration.SUPPORT_INTERFACE,
            TranmgrInvalidRouteConfiguration.SUPPORT_ID,
                        new ACategory[] { 
                            belvidor.core.eventrecorder.categories.Error.getInstance(), 
                            ConfigurationError.getInstance(), 
                            AlertUserOfDecline.getInstance(), 
                            Declined.getInstance(), 
                            LegacyEventLogEvent.getInstance() 
                        },
            context,
            detail,
            PARAM_SOURCES,
            CLOSES,
            CLOSES_SUPPORT_IDS,
            data);
    }

    public TranmgrInvalidRouteConfiguration(AContext[] context, Object[] detail)
    {
        this(context, detail, null);
    }

    public TranmgrInvalidRouteConfiguration(Object[] detail)
    {
        this(null, detail, null);
    }

    public TranmgrInvalidRouteConfiguration(Object[] detail, byte[] data)
    {
        this(null, detail, data);
    }

    public TranmgrInvalidRouteConfiguration(AContext[] context)
    {
        this(context, null, null);
    }

    public TranmgrInvalidRouteConfiguration(AContext[] context, byte[] data)
    {
        this(context, null, data);
    }

    public TranmgrInvalidRouteConfiguration(byte[] data)
    {
        this(null, null, data);
    }
    
    /**
     * Unlike the title in TranmgrInvalidRoute, this string has no %n marker; it is returned
     * unchanged for every instance.
     */
    @Override
    public String getTitle()
    {
        return "Declined message (invalid route)";
    }
    
    /**
     * Loads a context class by name. A missing class surfaces as NoClassDefFoundError from static
     * initialization, so no instance of this event can be built.
     */
    private static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }    
    }
}
