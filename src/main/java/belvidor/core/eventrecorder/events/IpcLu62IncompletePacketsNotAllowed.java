/*
 * Builds event records with two context-class parameter sources, SapContext then EndpointContext,
 * and the Warning, OperationalIssue and LegacyEventLogEvent categories. Static initialization
 * loads both classes by name while building PARAM_SOURCES and then computes SUPPORT_ID. Each
 * constructor fills absent arguments with null and ends in the three-argument constructor, the
 * only caller of the superclass.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

public class IpcLu62IncompletePacketsNotAllowed extends AEventRecord
{
    /**
     * The two conditional expressions run in order, SapContext first. If SapContext is missing,
     * the error is thrown before EndpointContext is ever looked up.
     */
    private static final Object[] PARAM_SOURCES = 
    {
        ((IpcLu62IncompletePacketsNotAllowed.sapContextClass != null) ? IpcLu62IncompletePacketsNotAllowed.sapContextClass : (IpcLu62IncompletePacketsNotAllowed.sapContextClass = loadClass("belvidor.core.eventrecorder.contexts.SapContext"))),
        ((IpcLu62IncompletePacketsNotAllowed.endpointContextClass != null) ? IpcLu62IncompletePacketsNotAllowed.endpointContextClass : (IpcLu62IncompletePacketsNotAllowed.endpointContextClass = loadClass("belvidor.core.eventrecorder.contexts.EndpointContext")))
    };

    private static final int[] CLOSES = null;

    private static final int[] CLOSES_SUPPORT_IDS = null;

    private static final String SUPPORT_INTERFACE = "RealtimeSDK";

    public static final int EVENT_ID = -2147483245;
    public static final int SUPPORT_ID = getLowWord(EVENT_ID);

    /**
     * Both fields are filled as a side effect of the initializer above and have no initializer of
     * their own. Adding one, even = null, would run after PARAM_SOURCES and wipe the stored Class,
     * though the array would keep its own reference.
     */
    private static Class sapContextClass;
    private static Class endpointContextClass;

    public IpcLu62IncompletePacketsNotAllowed()
    {
        this(null, null, null);
    }

    public IpcLu62IncompletePacketsNotAllowed(AContext[] contexts, Object[] params, byte[] additionalData)
    {
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
                new ACategory[] { Warning.getInstance(), OperationalIssue.getInstance(), LegacyEventLogEvent.getInstance() },
                contexts, params, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, additionalData);
    }

    public IpcLu62IncompletePacketsNotAllowed(AContext[] contexts, Object[] params)
    {
        this(contexts, params, null);
    }

    public IpcLu62IncompletePacketsNotAllowed(Object[] params)
    {
        this(null, params, null);
    }

    public IpcLu62IncompletePacketsNotAllowed(Object[] params, byte[] additionalData)
    {
        this(null, params, additionalData);
    }

    public IpcLu62IncompletePacketsNotAllowed(AContext[] contexts)
    {
        this(contexts, null, null);
    }

    public IpcLu62IncompletePacketsNotAllowed(AContext[] contexts, byte[] additionalData)
    {
        this(contexts, null, additionalData);
    }

    public IpcLu62IncompletePacketsNotAllowed(byte[] additionalData)
    {
        this(null, null, additionalData);
    }

    /**
     * Class.forName with one argument uses this class's own loader and initializes the loaded
     * class. Any static setup in the context classes therefore runs during this class's
     * initialization.
     */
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
