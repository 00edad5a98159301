package belvidor.core.util;

import java.sql.SQLException;

import belvidor.core.crypto.XCrypto;
import belvidor.core.crypto.XCryptoOperationFailure;
import belvidor.core.env.App;
import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.IEventRecordDecorator;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.LegacyEventLogMechanism;
import belvidor.core.eventrecorder.categories.LegacyTrace;
import belvidor.core.eventrecorder.categories.Warning;
import belvidor.core.eventrecorder.contexts.ApplicationContext;
import belvidor.core.eventrecorder.scribes.EventLogScribe;

/**
 * This Class allows events to be emitted.  All events, whether they are
 * Informative, Warnings, Errors, etc, are reported using this class.
 * 
 * A call to register() creates the message library for an application and
 * registers an event log scribe if none has been registered yet.
 *  
 * Notes on reporting events:
 * <ul>
 *   <li>Exceptions may be logged using static method reportEvent().
 *   </li>
 *   <li>
 *      The IEventRecordDecorator interface and the
 *      registerEventRecordDecorator() method may be used to specify your
 *      own event record decorator, which is applied to every reported event.
 *   </li>
 *   <li>
 *      install() and uninstall() maintain the Windows event log registration
 *      of an event source.
 *   </li>
 * </ul>
*/
public final class Log
{
    
    private static MessageLibrary message_library = null;
    private static boolean has_registered_trace = false;
    private static IEventRecordDecorator event_record_decorator = null;
    private static Class log_class;

    public static void reportEvent(Trace trace, int id, String[] msgs, byte[] data) {
        AEventRecord log_event = new LegacyLogEvent(id, msgs, data);
        // The trace category is added when registerTrace() has ever been called or when a trace is
        // passed; the trace object itself is not otherwise used.
        if (has_registered_trace || trace != null) {
            log_event.addCategory(LegacyTrace.getInstance());
        }
        reportToEventRecorder(log_event);
    }
    
    public static void reportEvent(int id, String[] msgs, byte[] data) {
        reportEvent(null, id, msgs, data);
    }
    
    public static void reportEvent(int id, String msg, byte[] data) {
        String[] msgs = new String[] { msg };
        reportEvent(null, id, msgs, data);
    }

    public static void
    reportEvent(
        Trace	trace, 
        int		id, 
        String	msg, 
        byte[]	data)
    {
        String[]	msgs	= new String[]{msg};
        reportEvent(trace, id, msgs, data);
    }

    public static void reportEvent(int id, String[] msgs) {
        reportEvent(null, id, msgs, null);
    }
    
    public static void reportEvent(Trace trace, int id, String[] msgs) {
        reportEvent(trace, id, msgs, null);
    }

    public static void reportEvent(int id, String msg) {
        String[] msgs = new String[] { msg };
        reportEvent(null, id, msgs, null);
    }

    public static void reportEvent(Trace trace, int id, String msg) {
        String[] msgs = new String[] { msg };
        reportEvent(trace, id, msgs, null);
    }

    public static void reportEvent(int id, byte[] data) {
        // The overloads without a message pass a one-element array holding null, so these events
        // carry exactly one empty message slot.
        String[]	msgs = new String[1];
        reportEvent(null, id, msgs, data);
    }

    public static void 
    reportEvent(
        Trace	trace, 
        int		id, 
        byte[]	data)
    {
        String[]	msgs = new String[1];
        reportEvent(trace, id, msgs, data);
    }

    public static void reportEvent(int id) {
        String[]	msgs = new String[1];
        reportEvent(null, id, msgs, null);
    }

    public static void reportEvent(Trace trace, int id) {
        String[]	msgs = new String[1];
        reportEvent(trace, id, msgs, null);
    }

    public static void reportEvent(Throwable exception) {
        reportEvent(null, exception);
    }

    /**
     * Every Throwable is routed through here, and XCrypto types take their own path so that a
     * wrapped crypto cause is recorded too. Any failure while logging is caught below and printed
     * to standard error, so this method never throws.
     */
    public static void reportEvent(Trace trace, Throwable exception) {
        boolean should_trace = has_registered_trace || trace != null;
        try {
            if (exception instanceof XCrypto) {
                reportXCrypto((XCrypto)exception, should_trace);
            } else {
                reportException(exception, should_trace);
            }
        } catch (Throwable e) {
            System.err.println("ERROR(belvidor.core.util.Log): Could not log exception:");
            System.err.println();
            if (exception == null) {
                System.err.println("Exception parameter is null");
            } else {
                System.err.println("Exception parameter:");
                exception.printStackTrace();
            }
            System.err.println();
            System.err.println("Exception thrown while attempting to log the above exception:");
            e.printStackTrace();
        }
    }
    
    private static void reportException(Throwable exception, boolean tracing) {
        AEventRecord event = EventRecorder.constructEventRecord(exception);
        event.addCategory(LegacyEventLogMechanism.getInstance());
        if (tracing) {
            event.addCategory(LegacyTrace.getInstance());
        }
        reportToEventRecorder(event);
    }
    
    private Log() { }

    public static void uninstall(String source) throws XSoftwareFailure {
        String key_name = "System\\CurrentControlSet\\Services\\EventLog\\Application";
        RegistryKey root_key = RegistryKey.getRootKey(2);
        try {
            RegistryKey key = new RegistryKey(root_key, key_name, 3);
            // Removes only the named source's subkey under the Application event log key. Registry
            // errors surface as XSoftwareFailure.
            key.deleteSubKey(source);
        } catch (RegistryException e) {
            throw new XSoftwareFailure(e);
        }
    }

    public static void main(String[] args) {
        try {
            // The argument counts must match exactly: four for install and two for uninstall.
            // Anything else prints the usage text. Errors are printed to standard output and are
            // not rethrown.
            if (args.length == 4 && args[0].equals("install")) {
                install(args[1], args[2], args[3]);
                System.out.println(args[1] + " installed successfully");
            } else if (args.length == 2 && args[0].equals("uninstall")) {
                uninstall(args[1]);
                System.out.println(args[1] + " uninstalled successfully");
            } else {
                System.out.println("SetupEventLog install <event source> <event file> <category file>");
                System.out.println("OR");
                System.out.println("SetupEventLog uninstall <event source>");
            }
        } catch (Throwable e) {
            System.out.println(e);
        }
    }

    /**
     * registerEventRecordDecorator() is used to register a custom event record decorator. 
     */
    public synchronized static void registerEventRecordDecorator(IEventRecordDecorator erd) {
        event_record_decorator = erd;
    }
    
    private static void reportToEventRecorder(AEventRecord event) {
        Class c;
        if (log_class != null)
            c = log_class;
        else {
            c = loadClassByName("belvidor.core.util.Log");
            log_class = c;
        }
        
        // Decorate under the same class lock that registerEventRecordDecorator()
        // holds, so decoration never overlaps a registration.
        // log_class holds Log.class, the monitor that the static synchronized
        // registerEventRecordDecorator() also uses. Recording happens after the lock is released,
        // so a slow recorder does not hold up registration.
        synchronized(c) {
            if ( event_record_decorator != null ) {
                event_record_decorator.decorate(event);
            }
        }
        
        EventRecorder.recordEvent(event);
    }
    
    public static void install(String source, String event_file, String category_file) 
    throws XSoftwareFailure 
    {
        String key_name = "System\\CurrentControlSet\\Services\\EventLog\\Application\\";
        RegistryKey root_key = RegistryKey.getRootKey(2);
        try {
            RegistryKey key = new RegistryKey(root_key, key_name + source, 4);
            key = new RegistryKey(root_key, key_name + source, 2);
            key.setValue("EventMessageFile", event_file);
            key.setValue("CategoryMessageFile", category_file);
            key.setValue("TypesSupported", 7);
            key.setValue("CategoryCount", 100);
        } catch (RegistryException e) {
            throw new XSoftwareFailure(e);
        }
    }

    private static Class loadClassByName(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException e) {
            // A missing Log class is turned into an unchecked NoClassDefFoundError.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    public static String getStackBackTrace (Throwable e)
    {
        return Convert.toStackBackTrace(e);
    }

    /**
     * Obtain the stack back trace for a SQL Exception.
     * 
     * @return Stack Back Trace of SQL Exception
     */    
    public static String getSQLStackBackTrace(SQLException se) {
        return Convert.toStackBackTrace(se);
    }

    /**
     * Creates the MessageLibrary object for an application, and registers an
     * event log scribe for it if no scribe has been registered yet.
     */
    public static void register(String source) {
        try {
            // If construction fails, the error goes to standard output and any earlier library
            // stays in place. Scribe registration below still happens.
            message_library = new MessageLibrary(source);
        } catch (Exception e) {
            System.out.println("ERROR(belvidor.core.util.Log): Could not create message library for '" + source + "' - " + e);
            e.printStackTrace();
        }
        // A scribe is registered only when none exists, so repeated register() calls, with any
        // source, never add a second one.
        if (EventRecorder.getNumRegisteredScribes() == 0) {
            EventRecorder.register(
                new belvidor.core.eventrecorder.scribes.EventLogScribe(source)
            );
        }
    }
    
    /**
     * getRawEventString() returns a message with parameter place markers.
     */
    public static String getRawEventString(int event_id) {
        String event_string = null;
        if (message_library != null) {
            try {
                event_string = message_library.getRawEventString(event_id);    
            } catch (Throwable t) {
                // After one failed lookup the library is dropped, so every later call goes
                // straight to the fallback text below. The failure itself is reported as an event.
                message_library = null;
                Log.reportEvent(t);
            }
        }
        if (event_string == null) {
            // Only the low 16 bits of the id are shown; for example, event_id 65537 is shown as 1.
            int lo_word_portion = event_id & 65535;
            event_string = "The description for Event ID ( " + lo_word_portion + " ) cannot be found.";
        }
        return event_string;
    }
    
    /**
     * getFormattedEventString() returns a formatted event string.
     */
    public static String getFormattedEventString(int event_id, String[] msgs) {
        String event_string = null;
        if (message_library != null) {
            try {
                event_string = message_library.getFormattedEventString(event_id, msgs);
            } catch (Throwable t) {
                // As above, one failed lookup disables the library for all later calls. XBelvidor
                // and XSoftwareFailure get a fixed text, while other throwables have their message
                // included.
                message_library = null;
                if (t instanceof XBelvidor || t instanceof XSoftwareFailure) {
                    event_string = "<Could not be loaded from message library>";
                } else {
                    event_string = "<Could not be loaded from message library: " + t.getMessage() + ">";
                }
            }
        } else {
            // Reached when register() was never called, when its library construction failed, or
            // when an earlier lookup failed.
            event_string = "<Message Library could not be located/loaded>";
        }
        return event_string;
    }
    
    /**
     * Enables the trace category for all subsequently reported events. The
     * given trace object itself is not kept.
     */
    public static void registerTrace(Trace trace) {
        has_registered_trace = true;
    }
    
    /**
     * An XCryptoOperationFailure whose cause is also an XCrypto reports the cause first, as a
     * separate event, and then the wrapper. The cause goes through reportEvent(Throwable), so it
     * gets the trace category only if registerTrace() was called, whatever trace the caller
     * passed.
     */
    private static void reportXCrypto(XCrypto exception, boolean tracing) {
        if ( exception instanceof XCryptoOperationFailure ) {
            Throwable cause = ((XCryptoOperationFailure)exception).getCause();
            if ( cause instanceof XCrypto ) {
                reportEvent(cause);
            }
        }
        reportException(exception, tracing);
    }
    
    static class LegacyLogEvent extends AEventRecord {
    
        LegacyLogEvent(int id, String[] msgs, byte[] data) {
            super(
                id, null, id, new ACategory[] {LegacyEventLogMechanism.getInstance()}, 
                null, msgs, null, null, null, data);
            
            // The application context is attached only when an application name is set.
            String app_name = App.getName();
            if (app_name != null) {
                addContext(new ApplicationContext(app_name));
            }
            
            // Event type 0 or 4 adds Informational, 1 adds Error and 2 adds Warning. Any other
            // value adds no severity category, leaving only the legacy mechanism category set in
            // the constructor.
            short event_type = ATrace.eventType(id);
            switch (event_type) {
            case 0:
            case 4:
                addCategory(Informational.getInstance());
                break;
            case 1:
                addCategory(belvidor.core.eventrecorder.categories.Error.getInstance());
                break;
            case 2:
                addCategory(Warning.getInstance());
                break;
            }
        }
        
    }
}
