package belvidor.base24;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.util.XBelvidor;

/**
 * Note that subclasses classes won't have to worry about adding an InterchangeContext to the 
 * EventRecord that they set on super's call, since this class checks to see for itself and adds one "for you", if necessary.
 */
public abstract class XBase24 extends XBelvidor
{
    /**
     * Null when a subclass is built from an interchange name. The event's own contexts then
     * identify the interchange.
     */
    protected InterchangeContext interchange_context;

// ---------------------------------------------------------------------------------------------------------------------
// Constructors:
// ---------------------------------------------------------------------------------------------------------------------

    XBase24(InterchangeContext interchange_context)
    {
        this.interchange_context = interchange_context;
    }

// ---------------------------------------------------------------------------------------------------------------------
// extended methods:
// ---------------------------------------------------------------------------------------------------------------------

    /**
     * Note that this method is an override of the superclass.
     * The behaviour is altered in this class, to conditionally add an interchange context, if none is already present, 
     * before calling the superclass implementation.
     */
    protected void setEventRecord(AEventRecord event)
    {
        // Looks up any InterchangeContext already on the event. The Class object is loaded by name
        // on first use and then kept in the static cache.
        AContext interchangeContext = event.getContext(interchangeContextClass != null ? interchangeContextClass : (interchangeContextClass = loadClass("belvidor.core.eventrecorder.contexts.InterchangeContext")));

        // Adding only when absent stops a context passed to the event's constructor from being
        // joined by a second one.
        if (interchangeContext == null)
            event.addContext(interchange_context);
        
        super.setEventRecord(event);
    }

// ---------------------------------------------------------------------------------------------------------------------
// private functionality:
// ---------------------------------------------------------------------------------------------------------------------

    private static Class loadClass(String className)
    {
        // ClassNotFoundException is checked; rethrowing it as an Error keeps setEventRecord free
        // of a throws clause.
        try { return Class.forName(className); }
        catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
    }

    /**
     * Cache for belvidor.core.eventrecorder.contexts.InterchangeContext.class.
     */
    private static Class interchangeContextClass;
}
