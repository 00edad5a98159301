/*
 * Publishes each recorded event to the realtime view as a ScribeDataEvent. recordEvent builds the
 * title and takes the description from the message library of the event's application context. It
 * then picks a location name by trying context classes in a fixed priority order. Only while
 * RealtimeViewManager is publishing does it register and activate that location and then publish.
 * Context and category classes are loaded by name through loadClass and cached in static fields,
 * and message libraries are cached per application name in message_libs.
 */
package belvidor.core.scope;

import java.util.Enumeration;
import java.util.Hashtable;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.ANamedContext;
import belvidor.core.eventrecorder.AScribe;
import belvidor.core.eventrecorder.AggregateContext;
import belvidor.core.eventrecorder.contexts.ApplicationContext;
import belvidor.core.scope.events.ScribeDataEvent;
import belvidor.core.util.MessageLibrary;

/**
 * Scribe that publishes recorded events to the realtime view.
 */
public class PostViewScribe extends AScribe
{
    /**
     * Built during class initialization; a missing category class makes loadClass throw
     * NoClassDefFoundError, so the class fails to initialize. The fields are named through
     * PostViewScribe because reading a static field declared further down by its simple name here
     * would be an illegal forward reference. The six category fields carry no initializer, since
     * one would run after this array is built and reset them to null.
     */
    private static final Class[] DEFAULT_CATEGORIES = new Class[]
    {
        PostViewScribe.systemicCategoryClass != null ? PostViewScribe.systemicCategoryClass : (PostViewScribe.systemicCategoryClass = loadClass("belvidor.core.eventrecorder.categories.Systemic")), 
        PostViewScribe.operationalCategoryClass != null ? PostViewScribe.operationalCategoryClass : (PostViewScribe.operationalCategoryClass = loadClass("belvidor.core.eventrecorder.categories.Operational")), 
        PostViewScribe.declinedCategoryClass != null ? PostViewScribe.declinedCategoryClass : (PostViewScribe.declinedCategoryClass = loadClass("belvidor.core.eventrecorder.categories.Declined")),
        PostViewScribe.warningCategoryClass != null ? PostViewScribe.warningCategoryClass : (PostViewScribe.warningCategoryClass = loadClass("belvidor.core.eventrecorder.categories.Warning")), 
        PostViewScribe.errorCategoryClass != null ? PostViewScribe.errorCategoryClass : (PostViewScribe.errorCategoryClass = loadClass("belvidor.core.eventrecorder.categories.Error")), 
        PostViewScribe.legacyEventLogCategoryClass != null ? PostViewScribe.legacyEventLogCategoryClass : (PostViewScribe.legacyEventLogCategoryClass = loadClass("belvidor.core.eventrecorder.categories.LegacyEventLog"))
    };


    /**
     * Maps an application context name to its MessageLibrary. Only libraries that load are stored,
     * so a name that fails is tried again on every event. Reached only through the synchronized
     * getMessageLibrary.
     */
    private Hashtable message_libs = new Hashtable();

    private static Class systemicCategoryClass;
    private static Class operationalCategoryClass;
    private static Class declinedCategoryClass;
    private static Class warningCategoryClass;
    private static Class errorCategoryClass;
    private static Class legacyEventLogCategoryClass;

    /**
     * Caches filled on first use by recordEvent or getFormattedEventString. These null
     * initializers run during class initialization, before any such use, so they clear nothing.
     */
    private static Class interchangeContextClass = null;
    private static Class posEntityIdContextClass = null;
	private static Class sapContextClass = null;
    private static Class terminalContextClass = null;
    private static Class terminalGroupContextClass = null;
    private static Class terminalIdContextClass = null;
    private static Class terminalNameContextClass = null;
    private static Class entityContextClass = null;
    private static Class applicationContextClass = null;

    public PostViewScribe()
    {
        super();

    }


	
    /**
     * Publishes the event to the realtime view, using the name of the first
     * matching named context of the event as its location.
     *
     * @param event The event object to be recorded
     * @exception Exception Thrown if the event could not be recorded.
     */
    public void recordEvent(AEventRecord event) throws Exception
    {
        String event_title = AEventRecord.getFormattedEventTitle(event);
        String event_description = getFormattedEventString(event);

        /* Get the location name from the event's contexts ("[unknown]" otherwise) */
        // the order the contexts are tried is important since some contexts extend others,
        // so each context is tried individually to preserve the order
        String location = "[unknown]";

        // Index order is priority order: the first class for which the event yields a usable
        // context supplies the location, so inserting a class changes which name wins.
        Class[] named_contexts_classes_to_try = new Class[]
        {
            
            interchangeContextClass != null ? interchangeContextClass : (interchangeContextClass = loadClass("belvidor.core.eventrecorder.contexts.InterchangeContext")),
            posEntityIdContextClass != null ? posEntityIdContextClass : (posEntityIdContextClass = loadClass("belvidor.core.eventrecorder.contexts.PosEntityIdContext")),
            sapContextClass != null ? sapContextClass : (sapContextClass = loadClass("belvidor.core.eventrecorder.contexts.SapContext")),
            terminalContextClass != null ? terminalContextClass : (terminalContextClass = loadClass("belvidor.core.eventrecorder.contexts.TerminalContext")),
            terminalGroupContextClass != null ? terminalGroupContextClass : (terminalGroupContextClass = loadClass("belvidor.core.eventrecorder.contexts.TerminalGroupContext")),
            terminalIdContextClass != null ? terminalIdContextClass : (terminalIdContextClass = loadClass("belvidor.core.eventrecorder.contexts.TerminalIdContext")),
            terminalNameContextClass != null ? terminalNameContextClass : (terminalNameContextClass = loadClass("belvidor.core.eventrecorder.contexts.TerminalNameContext")),
            entityContextClass != null ? entityContextClass : (entityContextClass = loadClass("belvidor.core.eventrecorder.contexts.EntityContext")),
            applicationContextClass != null ? applicationContextClass : (applicationContextClass = loadClass("belvidor.core.eventrecorder.contexts.ApplicationContext")),
           
        };

        // For example, if getContext returns a named context for both TerminalContext and
        // ApplicationContext, the terminal's name is used, because TerminalContext is tried at
        // index 3 and ApplicationContext only at index 8.
        search:
        for (int i = 0; i < named_contexts_classes_to_try.length; i++)
        {
            Class clazz = named_contexts_classes_to_try[i];

            AContext context = event.getContext(clazz);

            if (context != null)
            {
                // A named context gives its name directly, and an aggregate gives its first named
                // member. Any other context, or an aggregate with no named member, leaves location
                // unchanged and moves on to the next class.
                if (context instanceof ANamedContext)
                {
                    location = ((ANamedContext)context).getName();
                    // Inside the if, this plain break already ends the labelled for loop.
                    break;
                }
                else if (context instanceof AggregateContext)
                {
                    // Takes the first named context inside the aggregate. The break below leaves
                    // the whole search, so a later matching context cannot replace this location.
                    Enumeration e = ((AggregateContext)context).enumerateContexts();

                    while (e.hasMoreElements())
                    {
                        AContext aggregated_context = (AContext)e.nextElement();
                        if (aggregated_context instanceof ANamedContext)
                        {
                            location = ((ANamedContext)aggregated_context).getName();
                            break search;
                        }
                    }
                }

            }
        }

        


        /* Publish the data event if publishing is active */
        if(RealtimeViewManager.getInstance().isPublishing())
        {
            // Register and activate run for every published event before publish, including for
            // the [unknown] location when no context matched.
            RealtimeViewManager.getInstance().register(location);
            RealtimeViewManager.getInstance().activate(location);

            /* Event Type is used as a message id */
            int event_id = event.getEventId() & 0x0FFFFFFF;

            /* Publish the event */
            RealtimeViewManager.getInstance().publish
            (
                new ScribeDataEvent(event_id, location, event_title, event_description, event.getClass().getName())
                    
            );
        }
 
    }

    /**
     * Returns the shared static array itself, built once at class initialization.
     */
    protected Class[] getDefaultCategories()
    {
        return DEFAULT_CATEGORIES;
    }
    
    /**
     * Turns the checked ClassNotFoundException into an Error that carries its message, so the
     * field initializers need no try block. In recordEvent a missing context class therefore
     * propagates out as NoClassDefFoundError rather than as the declared Exception.
     */
    private static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    /**
     * This method builds a string from the event and its application's message library
     */
    protected String getFormattedEventString(AEventRecord event)
    {
        MessageLibrary message_library = null;


        /* Find the application */
        ApplicationContext app_context = (ApplicationContext) event.getContext(applicationContextClass != null ? applicationContextClass : (applicationContextClass = loadClass("belvidor.core.eventrecorder.contexts.ApplicationContext")));

        // Without an application context no library is looked up, and the fallback text below is
        // used.
        if(app_context != null)
            message_library = getMessageLibrary(app_context);

        String event_string = null;
        if (message_library != null)
        {
            try
            {
                // The library formats the text from the event id and parameters. Anything it
                // throws, Errors included, is caught and replaced with the output of
                // event.describe().
                event_string = message_library.getFormattedEventString(event.getEventId(), event.getParameters());
            }
            catch (Throwable ex)
            {
                message_library = null;
                event_string = "[Could not be loaded from message library: " + ex.getMessage() + "] Full event description follows: " + event.describe();
            }
        }
        else
        {
            // Reached when there was no application context, or when getMessageLibrary returned
            // null after a failed load.
            event_string = "[Message Library could not be located/loaded] Full event description follows: " + event.describe();
        }


        return event_string;
    }


    /**
     * Synchronized so the lookup and the insert act as one step on message_libs: two threads
     * asking for the same new name build the library only once. A constructor failure returns null
     * and is not cached, so the next event for that name tries again.
     */
    protected synchronized MessageLibrary getMessageLibrary(ApplicationContext app_context)
    {
        String source = app_context.getName();
        MessageLibrary lib = (MessageLibrary)message_libs.get(source);
        if (lib != null)
            return lib;

        try
        {
            lib = new MessageLibrary(source);
            message_libs.put(source, lib);
        }
        catch (Exception ex)
        {
            return null;
        }

        return lib;
    }

}
