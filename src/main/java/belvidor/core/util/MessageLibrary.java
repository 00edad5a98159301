package belvidor.core.util;

import java.util.Hashtable;

import belvidor.core.env.App;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.ApplicationContext;
import belvidor.core.eventrecorder.contexts.ExceptionContext;
import belvidor.core.eventrecorder.events.DllUnableToLoad;

/**
 * A MessageLibrary interrogates the libraries in which event messages reside.
 * <p>
 * This is an internal class and is not meant to be used directly by an
 * application developer.
 */
public class MessageLibrary
{
    private static DynamicLibrary post_elog_dll;
    /**
     * Starts as true and is cleared only after the library loads. Any load failure, including
     * unexpected throwables, therefore makes every lookup return null.
     */
    private static boolean dll_load_failed = true;
    
    
    static {
        try {
            post_elog_dll = new DynamicLibrary("post_elog");
            dll_load_failed = false;
        } catch (XFailedToLoadDynamicLibrary e) {
            EventRecorder.recordEvent(
                new DllUnableToLoad(new AContext[] { 
                        new ExceptionContext(e), 
                        new ApplicationContext(App.getName()) 
                    },
                    new String[] {
                        e.getLibraryName(),
                        "Belvidor Eventlog Message DLL Interrogation"
                    }
                )
            );  
            System.err.println("Failed to load the library '" + e.getLibraryName() + "'");
            System.err.println("The SDK functionality to interrogate event log message DLLs will be disabled");
        } catch (Throwable e) {
            EventRecorder.recordEvent(e);    
            e.printStackTrace();
        }
    }
    
    private Hashtable message_cache = new Hashtable();
    private String application_name;
    
    
    /**
     * Constructs a message library instance for an application with a given 
     * name.
     * 
     * @param application_name Name of the application to load the messages for.
     */
    public MessageLibrary(String application_name) {
        if (application_name == null) {
            throw new XInvalidParameter("MessageLibrary.<init>", "application_name", "null");
        }
        this.application_name = application_name;
    }
    
    /**
     * Formats a given message with a set of parameters.
     * 
     * @param event_message Event message to format.
     * @param parameter_strings Array holding parameter values to insert.
     */
    protected String formatMessage(String event_message, String[] parameter_strings) {
        StringBuffer output_message = new StringBuffer();
        int previous_position = 0;
        int current_position = 0;
        // Expands inserts: %n becomes a newline, %1 to %N take parameter N, and anything else is
        // copied as written. For example, "Card %1 declined%n" with {"X"} gives "Card X
        // declined\n". With one parameter, "%0", "%2" and a lone "%" stay unchanged.
        while ((current_position = event_message.indexOf("%", previous_position)) >= 0) {
            if (current_position > 0) {
                output_message.append(event_message.substring(previous_position, current_position));
            }
            
            // A % at the very end is kept as a literal percent sign.
            if (current_position == event_message.length() - 1) {
                output_message.append("%");
                previous_position = current_position + 1;
                break;
            }
    
            if (current_position <= event_message.length() - 2 && event_message.charAt(current_position + 1) == 'n') {
                output_message.append("\n");
                previous_position = current_position + 2;
                continue;
            }
    
            int last_index = indexOfLastDigit(event_message, current_position + 1);
            if (last_index == -1) {
                output_message.append("%");
                previous_position = current_position + 1;
                continue;
            }
    
            String placeholder = event_message.substring(current_position + 1, last_index + 1);
            
            int index = -1;
            // Placeholders of nine or more digits are not parsed, so parseInt cannot overflow.
            // Their index ends as -2 and they are copied literally.
            if (placeholder.length() < 9) {
                index = Integer.parseInt(placeholder);
            }
            index--;
    
            if (index < 0 || index >= parameter_strings.length) {
                output_message.append("%" + placeholder);
            } else {
                String parameter = parameter_strings[index];
                // A null element, as passed by Log's message-less overloads, is appended as the
                // text "null".
                output_message.append(parameter);
            }
            
            previous_position = last_index + 1;
        }
        
        if (previous_position < event_message.length()) {
            output_message.append(event_message.substring(previous_position));
        }
        
        return output_message.toString();
    }
    
    public static void main(String[] args) {
        MessageLibrary ml = new MessageLibrary("Transaction Manager");
        
        System.out.println(ml.getRawEventString(0));
        System.out.println(ml.getFormattedEventString(0, new String[] { "Test" }));
        System.out.println(ml.getRawEventString(1100));
        System.out.println(ml.getFormattedEventString(1100, new String[] { "Test" }));
        System.out.println(ml.getRawEventString(5045));
        System.out.println(ml.getFormattedEventString(5045, new String[] { "Test" }));
        System.out.println(ml.getRawEventString(6004));
        System.out.println(ml.getFormattedEventString(6004, new String[] { "Test" }));
    }
    
    /** 
     * Locates the index of the last digit in a sequence that starts at a given index.
     * <p>
     * For example: <code>indexOfLastDigit("test12345678asdf", 4)</code> (where 4 points at the '1')
     * returns 11, the index of the '8', which is the last consecutive digit. If there is no digit
     * at the given index, -1 is returned.
     * <p>
     * This is used to determine parameters such as %101.
     */
    protected int indexOfLastDigit(String event_message, int from_index) {
        int iterator = from_index;
        // A start index outside the string also returns -1.
        if (iterator < 0 || iterator >= event_message.length()) {
            iterator = -1;
        } else {
            while (iterator < event_message.length() && Character.isDigit(event_message.charAt(iterator))) {
                iterator++;
            }
            if (iterator == from_index) {
                // No digits present
                iterator = -1;
            } else {
                // Step back to the last digit
                iterator--;
            }
        }
        return iterator;
    }
    
            
    /**
     * Loads the unformatted message of a given event ID.
     * 
     * @return Event message un-formatted else null if a message format cannot
     *   be located. The method returns null if this class couldn't load the interrogation
     *   library.
     */
    public String getRawEventString(int event_id) {
        if (dll_load_failed) {
            return null;
        }
        // Lookups are cached per instance by event id, so the native call runs once per id for
        // each instance.
        String event_id_text = (String) message_cache.get(new Integer(event_id));
        if(event_id_text == null) {
            event_id_text = getEventString(application_name, event_id, null);
            if (event_id_text != null) {
                message_cache.put(new Integer(event_id), event_id_text);
            }
        }
        return event_id_text;
    }
    
    /**
     * Loads a message and formats it with parameters.
     * 
     * @return The formatted message if it was found, else a null value. The method
     *   returns null if this class couldn't load the interrogation library.
     */
    public String getFormattedEventString(int event_id, String[] msgs) {
        String event_id_text = getRawEventString(event_id);
        // With null msgs the raw string is returned unformatted, with its placeholders still in
        // place.
        if (event_id_text != null && msgs != null) {
            event_id_text = formatMessage(event_id_text, msgs);
        } 
        return event_id_text;
    }

    private native String getEventString(String application_name, int event_id, String[] msgs);
}
