package belvidor.esocketserver;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.ApplicationContext;
import belvidor.core.util.XBelvidor;

/**
 * eSocketServer base exception class. The application context is attached to the event record
 * set on exceptions deriving from this class.
 */
public abstract class XESocketServer extends XBelvidor
{

    /**
     * Construct this exception with the provided application context.
     * 
     * @param application_context The context of the eSocketServer application, added to events
     *                            that do not already carry one.
     */
    XESocketServer (ApplicationContext application_context)
    {
        /* Defer to the parent class to construct supported exception properties. */
        super ();
        
        // setEventRecord reads this field, so an event set before this assignment would get a null
        // context. XWalletUnexpectedCondition sets its event only after this constructor returns.
        this.application_context = application_context;
    }

    /**
     * Set the event record. Overridden in order to add the application context to the event 
     * (if the event does not have an application context already).
     * 
     * @param event The event record to set.
     */
    protected void setEventRecord (AEventRecord event)
    {
        // An existing ApplicationContext is kept, so a record never gains a second one here. The
        // event must be non-null.
        if (event.getContext (ApplicationContext.class) == null)
            event.addContext (application_context);

        // The context is added first so the record handed up already carries it.
        super.setEventRecord (event);
    }

    /**
     * The context of the eSocketServer application.  
     */
    protected ApplicationContext application_context;
}
