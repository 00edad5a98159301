/*
 * Forwards events to an EventLog opened for a source name, by default the application's name.
 * recordEvent drops trace events not also marked for the legacy event-log mechanism and takes the
 * parameters, desensitized when the system property asks for it. It appends a stack trace when the
 * event carries an ExceptionContext and hands everything to sendToLog. The event type written to
 * the log comes from the top two bits of the event ID.
 */
package belvidor.core.eventrecorder.scribes;

import belvidor.core.env.App;
import belvidor.core.env.SystemProperties;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.AScribe;
import belvidor.core.eventrecorder.contexts.ExceptionContext;
import belvidor.core.util.Convert;
import belvidor.core.util.EventLog;
import belvidor.core.util.MessageLibrary;

public class EventLogScribe extends AScribe {
    
    public void recordEvent(AEventRecord event) {
    
        // -- Skip trace events unless they are also flagged for the legacy event log mechanism
        if (  event.belongsTo(
                legacyTraceCategoryClass != null ?
                legacyTraceCategoryClass :
                (legacyTraceCategoryClass = loadClassByName("belvidor.core.eventrecorder.categories.LegacyTrace"))
             )
           && ! event.belongsTo(
                legacyEventLogMechanismCategoryClass != null ?
                legacyEventLogMechanismCategoryClass :
                (legacyEventLogMechanismCategoryClass = loadClassByName("belvidor.core.eventrecorder.categories.LegacyEventLogMechanism"))
               )
           )
        {
              return;
        }
        int      id         = event.getEventId();
        // Whether parameters are desensitized is decided per event by shouldDesensitizeEvents,
        // which subclasses may override.
        String[] parameters = event.getParameters(shouldDesensitizeEvents());
        byte[]   data       = event.getData();
        
        // Add the stack backtrace to the list of parameters that will be reported in the event
        AContext context = event.getContext(
                              exceptionContextClass != null ?
                              exceptionContextClass :
                              (exceptionContextClass = loadClassByName("belvidor.core.eventrecorder.contexts.ExceptionContext"))
                             );
        // An ExceptionContext adds the exception's stack trace as one extra, last parameter.
        if (context != null) {
            Throwable exception = ((ExceptionContext)context).getException();
            parameters = addStackBackTrace(parameters, exception);
        }

        sendToLog(id, parameters, data);
    }        
    
    
    
    /**
     * Copies the parameters into an array one element longer and puts the formatted trace in the
     * last slot; null params yield a one-element array holding only the trace.
     */
    private static String[] addStackBackTrace(String[] params, Throwable exception) {
            
        // New list of parameters to report in the event
        String[] new_params;
        int      len = 0;
        if (params != null) {
            len = params.length;
            new_params = new String[len + 1];            
            System.arraycopy(params, 0, new_params, 0, len);   // place old values into new list
        } 
        else {
            new_params = new String[1];            
        }
        new_params[len] = Convert.toStackBackTrace(exception);
        return new_params;
    }    

    
    /**
     * Events are skipped when no log exists. Any Throwable from reporting is printed to standard
     * error and not rethrown, so a logging failure never reaches the caller.
     */
    private void sendToLog(int id, String[] msgs, byte[] data) {
        try {
            // -- Only report events with a valid event log handle
            if (log == null) {
                return;
            }
            
            // Calls to one log are serialized by locking on the log object itself.
            synchronized(log) {
                log.reportEvent(eventType(id), (short)1, id, msgs, data);
            }
        }
        catch (Throwable e) {
            System.err.println("ERROR(EventLogScribe): Could not log event!");
            e.printStackTrace();
        }
    }
    
    
    /** Application's name to use as the source of the event recorded in the event log */
    public EventLogScribe() {
        this(App.getName());
    }
  
    
    public EventLogScribe(String source) {
        registerEventSource(source);
    }

  
    public String describe() {
        return "LogScribe: " + this.toString();
    }

  
    protected Class[] getDefaultCategories() {
        return DEFAULT_CATEGORIES;
    }

    /**
     * A failure to build the message library is only reported; the event log has already been
     * created by then.
     */
    private void registerEventSource(String source) {
        log = new EventLog(source);   
        
        try {
            message_library = new MessageLibrary(source);
        }
        catch(Exception e) {
            System.err.println("ERROR(EventLogScribe): Could not create message library for '" + source + "'");
            e.printStackTrace();
        }      
    }
        

    /**
     * Reads bits 31 and 30 of the ID as a value 0..3 and maps 0, 1, 2, 3 to 0, 4, 2, 1; for
     * example, 0x80000123 gives 2 and so type 2. The mask keeps the result in range even though >>
     * sign-extends negative IDs.
     */
    private static short eventType(int id) {
        int type = (id >> 30) & 3;

        switch(type) {
            case 0: return 0;
            case 1: return 4;
            case 2: return 2;
            case 3: return 1;
        }
        return 1;
    }
    
    
    private static Class loadClassByName(String s) {
        try {
            return Class.forName(s);
        }
        catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }


    private EventLog        log                 = null;
    private MessageLibrary  message_library     = null;

    protected boolean shouldDesensitizeEvents() {
        return SystemProperties.shouldDesensitizeEventData();
    }    
    
    /**
     * Runs during class initialization and sets the cached class fields declared below; those
     * declarations have no initializers, so the assigned values remain, whereas adding = null to
     * them would reset them afterwards.
     */
    private static final Class[] DEFAULT_CATEGORIES = new Class[]{ 
            EventLogScribe.systemicCategoryClass != null ?
            EventLogScribe.systemicCategoryClass :
            (EventLogScribe.systemicCategoryClass = loadClassByName("belvidor.core.eventrecorder.categories.Systemic"))
         , 
            EventLogScribe.legacyEventLogMechanismCategoryClass != null ?
            EventLogScribe.legacyEventLogMechanismCategoryClass :
            (EventLogScribe.legacyEventLogMechanismCategoryClass = loadClassByName("belvidor.core.eventrecorder.categories.LegacyEventLogMechanism"))
    };
    
    private static Class systemicCategoryClass;
    private static Class legacyEventLogMechanismCategoryClass;
    private static Class legacyTraceCategoryClass;
    private static Class exceptionContextClass;
}
