/*
 * Wraps a named Win32 event object through native routines in the post_win32 library, which the
 * static initializer loads before any instance exists. The constructor checks the name and gets a
 * native handle. setEvent and waitOnEvent pass that handle to their native counterparts. close
 * releases the handle once and zeroes it, and finalize calls close. The test main creates an event
 * named TestName and then, depending on isCreator, either waits on it or sets it.
 */
package belvidor.core.util.win32;

import belvidor.core.env.App;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.ApplicationContext;
import belvidor.core.eventrecorder.contexts.ExceptionContext;
import belvidor.core.eventrecorder.events.DllUnableToLoadFatal;
import belvidor.core.util.DynamicLibrary;
import belvidor.core.util.XFailedToLoadDynamicLibrary;

/**
 * A class modelling the Windows Win32 Event class.
 *
 */
public class Win32Event
{
    /**
     * Native handle; zero means it was never obtained or has already been closed.
     */
    private int handle = 0;
    private boolean is_creator;
    private String name;
    /**
     * The constructor rejects names longer than this before they reach native code.
     */
    private static final int MAX_NAME_LEN = 100;
    private static DynamicLibrary post_win32_dll;
    
    /*---[ Initialization ]------------------------------------------------*/
    static
    {
        try
        {
            post_win32_dll = new DynamicLibrary("post_win32");
        }
        catch (XFailedToLoadDynamicLibrary e)
        {
            EventRecorder.recordEvent(new DllUnableToLoadFatal(
                new AContext[] {
                new ExceptionContext(e),
                new ApplicationContext(App.getName())},
                new String[] {e.getLibraryName(),"Belvidor Win32 Utility Routines"}));
            System.err.println("Failed to load the library '"+e.getLibraryName()+"'");
            System.err.println("Required Win32 routines are not available,");
            System.err.println("this application will terminate.");
            System.exit(1);
        }
        catch (Throwable e)
        {
            EventRecorder.recordEvent(e);
            e.printStackTrace();
            System.exit(1);
        }
    }

    /*---[ Store/Retrieval ]-----------------------------------------------*/
    synchronized public void close()
    {
        // The zero check makes close idempotent, so finalize after an explicit close does not
        // close the handle a second time. The method is synchronized so two threads cannot both
        // pass the check.
        if(handle != 0)
        {
            closeEvent(handle);
            handle = 0;
        }
    }

    private native int createEvent(String name);
    /*---[ Conversion ]----------------------------------------------------*/
    public String toString() {
	    return "Win32Event["+(is_creator?"CREATOR,":"USER,")+name+
		    ",0x"+Integer.toHexString(handle)+"]";
    }
    /*---[ Constructors ]--------------------------------------------------*/
    /**
     * Creates a Win32 Event with the given name.
     * Note that for an event to be shared across
     * processes, the name should be unique on that 
     * machine.
     */
    public Win32Event(String name)
    {
	    if(name == null)
                    throw new NullPointerException("name");
	    if(name.length() > MAX_NAME_LEN)
            throw new IllegalArgumentException("name length > "+MAX_NAME_LEN);
	    // A zero result from the native call counts as failure, so a constructed instance always
	    // starts with a nonzero handle.
	    this.handle = createEvent(name);
	    if(handle == 0)
            throw new RuntimeException("createEvent() returned null for event [" +
                name+"]");
	    this.name = name;
    }
    private native void closeEvent(int handle);
    public static void main(String[] args)
    {
	    Win32Event event = new Win32Event("TestName");
	    if(event.isCreator()) {
           System.out.println("We own the event: "+event);
           System.out.println("Waiting on event");
           event.waitOnEvent();
	    } else {
           System.out.println("event existed: "+event);
           System.out.println("Signalling on event");
           event.setEvent();
	    }
    }
    public boolean isCreator() { return is_creator; }
    public void finalize() { close(); }
    public String getName() { return name; }
    /**
     * These forward the current handle without checking it; after close it is zero.
     */
    public void setEvent() { setEvent(handle); }
    public void waitOnEvent() { waitOnEvent(handle); }
    private native void setEvent(int handle);
    private native void waitOnEvent(int handle);
}
