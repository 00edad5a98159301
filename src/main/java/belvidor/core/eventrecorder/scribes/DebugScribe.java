/*
 * Writes each event as human-readable text to a PrintWriter, by default on standard output.
 * recordEvent builds a five-character event number and the event title. For titles starting with
 * Error or Warning it adds the event description, which getFormattedEventString takes from a
 * per-application MessageLibrary cached by getMessageLibrary. All output goes through the
 * four-argument print, which word-wraps the text, prefixes it with a category tag or indentation,
 * and flushes after each call.
 */
package belvidor.core.eventrecorder.scribes;

import java.io.ByteArrayOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Hashtable;

import belvidor.core.env.customclasses.CustomClassParameters;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.AScribe;
import belvidor.core.eventrecorder.contexts.ApplicationContext;
import belvidor.core.util.Convert;
import belvidor.core.util.MessageLibrary;

public class DebugScribe extends AScribe {

    public DebugScribe() {
        this(System.out);
    }


    protected DebugScribe(OutputStream os) {
        out = new PrintWriter(os);
    }


    /**
     * If the file cannot be opened, only a message is printed to standard output and out stays
     * null.
     */
    protected DebugScribe(String filename) {
        try {
            out = new PrintWriter(new FileWriter(filename));
        }
        catch(IOException ioe) {
            System.out.println("[Error]   Unable to open log file \"" + filename + "\"");
        }
    }

 
   	public void copyStateInformationFrom(AScribe old_scribe)
    {
        // do nothing
    }



    public void recordEvent(AEventRecord event) throws Exception {
        // The low word of the event ID is turned into a string and resized to five characters with
        // '0' as the fill.
        String   event_id               = Convert.resize(String.valueOf(AEventRecord.getLowWord(event.getEventId())), 5, '0', false);
		String   event_title            = AEventRecord.getFormattedEventTitle(event);
        String   event_description      = getFormattedEventString(event, event.getEventId(), event.getParameters());

        // Only error and warning events print the full description; all other events print just
        // the number and title under the info tag.
        if( event_title.startsWith("Error") ) {
            print("error", event_id + " : " + AEventRecord.getFormattedEventTitle(event) + "\n" + event_description);
        } else if( event_title.startsWith("Warning") ) {
            print("warning", event_id + " : " + AEventRecord.getFormattedEventTitle(event) + "\n" + event_description);
        } else{
            print("info", event_id + " : " + AEventRecord.getFormattedEventTitle(event));
        }
    }


    public String describe() {
        return "Debug Scribe";
    }


    protected Class[] getDefaultCategories() {
        // The category class is loaded once and cached in aCategoryClass.
        return new Class[]{aCategoryClass != null ?
            aCategoryClass :
            (aCategoryClass = loadClassByName("belvidor.core.eventrecorder.ACategory"))
        };
    }


    private static Class aCategoryClass;

    private static Class loadClassByName(String s) {
        try {
            return Class.forName(s);
        }
        catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }


    /**
     * Captures the printed stack trace into a string, using the platform default charset to turn
     * the bytes into characters.
     */
    private String getStackBackTrace(Throwable e) {
	    ByteArrayOutputStream os = new ByteArrayOutputStream(512);
	    e.printStackTrace(new PrintWriter(os,true));
	    return os.toString(); // default mapping
	}


    public void init(CustomClassParameters ccp) throws Exception {
        // do nothing
    }

//-------------------------------------------------------------------------
// Writer functions
//-------------------------------------------------------------------------
    private void print(String str) {
        print(null, str, 0, 0);
    }


    private void print(String category, String str) {
        print(category, str, 0, 0);
    }

   
    private void print(String str, int indent_left) {
        print(null, str, indent_left, 0);
    }


    private String getFormattedEventString(AEventRecord event, int event_id, String[] msgs) {
        MessageLibrary message_library = null;
        
        // The context class is resolved on first use and cached in applicationContextClass;
        // without an application context no library is looked up.
        ApplicationContext app_context = (ApplicationContext)event.getContext(
                    applicationContextClass != null ?
                    applicationContextClass :
                    (applicationContextClass = loadClassByName("belvidor.core.eventrecorder.contexts.ApplicationContext"))
                 );
                 
        if (app_context != null) {
            message_library = getMessageLibrary(app_context); 
        }
                
        String event_string = null;
        // Any failure while formatting, including errors, is caught and turned into a placeholder
        // string, so recordEvent still prints something.
        if (message_library != null) { 
            try {                      
                event_string = message_library.getFormattedEventString(event_id, msgs);
            }
            catch(Throwable t) {
                message_library = null; 
                event_string = "<Could not be loaded from message library: " + t.getMessage() + ">";
            }
        }
        else {
            event_string = "<Message Library could not be located/loaded>";
        }
        return event_string;
    }
    
    
    private void print(String str, int indent_left, int indent_right) {
        print(null, str, indent_left, indent_right);
    }



    /**
     * Synchronized because message_libs is first checked and then filled; libraries are keyed by
     * the context name. A library that fails to load is not cached, so the next event for that
     * name tries again, and null is returned so the caller prints a placeholder.
     */
    private synchronized MessageLibrary getMessageLibrary(ApplicationContext app_context) {
        String          source = app_context.getName();
        
        MessageLibrary  lib = (MessageLibrary)message_libs.get(source);
        if( lib != null ) {
            return lib;
        }
        else {
            try {
                lib = new MessageLibrary(source);
                message_libs.put(source, lib);
                return lib;
            }
            catch(Exception e) {
                print("error", "Unable to load message library!");
                print("except", getStackBackTrace(e));
                return null;
            }
        }
    }


    /**
     * Word-wraps str into lines of at most max_width characters: 78 without a category, 68 with
     * one, minus indent_right in both cases. With a category, the first line starts with the tag,
     * e.g. " [info]", sized to 11 columns, and later lines start with 11 blank columns;
     * indent_left is then ignored.
     */
    private void print(String category, String str, int indent_left, int indent_right) {
        StringBuffer    str_buf = new StringBuffer();

        int    line_count  = 0;
        int    max_width   = (category == null ? 78 : 68) - indent_right;

        while(str.length() > 0) {

            // adjust for the indentation
            if( category != null ) {
                if( line_count == 0 ) {
                    category    = category.length() != 0 ? " [" + category + "]" : " ";
                    str_buf.append(Convert.resize(category, 11, ' ', true));
                }
                else {
                    str_buf.append(Convert.resize("", 11, ' ', false));
                }
            }
            else {
                str_buf.append(Convert.resize("", indent_left, ' ', false));
            }

            // trim the leading space
            if( str.indexOf(' ') == 0 ) {
                // Drops one leading space so that a line broken at a space does not start with it.
                str = str.substring(1);
            }

            // search for a new-line character
            int pos_newline = str.indexOf('\n');

            // if a new-line character has been found
            if( pos_newline != -1 && pos_newline <= (max_width + 1) ) {
                // A newline within the first max_width + 1 characters ends the line there and is
                // consumed.
                str_buf.append(str.substring(0, pos_newline));
                str = str.substring(pos_newline + 1);
            }
            // if the length is less than the maximum allowed
            else if( str.length() <= max_width ) {
                str_buf.append(str);
                str = "";
            }
            // we have to do some manual parsing
            else {
                // Breaks at the last space at or before max_width; with no such space the text is
                // cut hard, e.g. an 80-character word at width 68 yields 68 characters, then 12 on
                // the next line.
                int pos_space           = str.indexOf(' ');
                int prev_pos_space      = 0;

                if( pos_space == -1 || pos_space > max_width ) {
                    str_buf.append(str.substring(0, max_width));
                    str = str.substring(max_width);
                }
                else {
                    // find the furthest position of a space, which is below the max width
                    while( (pos_space <= max_width) && (pos_space != -1) ) {
                        // Appends each word up to the next space; the remainder keeps its leading
                        // space, which the next pass trims.
                        str_buf.append(str.substring(prev_pos_space, pos_space));
                        prev_pos_space = pos_space;
                        pos_space = str.indexOf(' ', pos_space+1);
                    }
                    str = str.substring(prev_pos_space);
                }

            }
            
            // Every pass, including the last, ends the line with a newline; an empty string prints
            // nothing at all.
            str_buf.append(CHAR_NEW_LINE);
            line_count++;
        }

        // Output is flushed after each call so messages appear immediately.
        out.print(str_buf);
        out.flush();
    }


    // the resolved message libraries are cached here
    private Hashtable   message_libs = new Hashtable();

    private PrintWriter out;

    // -------------------------------------------------------------------------
    // global variables
    // -------------------------------------------------------------------------
    private static final char CHAR_NEW_LINE  = '\n';
    private static final char CHAR_SPACE     = ' ';

//-------------------------------------------------------------------------

    private static Class applicationContextClass;
}
