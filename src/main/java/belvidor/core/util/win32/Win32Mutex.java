/*
 * Wraps a named Win32 mutex through native routines in the post_win32 library, which the static
 * initializer loads once. The constructor rejects null or overlong names and keeps the nonzero
 * handle returned by createMutex. acquire and release pass that handle to the native lock routines
 * and are used in pairs. close frees the handle once and zeroes it. finalize calls close, so the
 * handle is also released if the garbage collector finalizes an instance that was never closed.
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
 * A class modelling the Win32 Mutex.
 *
 */
public class Win32Mutex
{
    /**
     * Native handle; zero means it was never obtained or has already been closed.
     */
    private int handle = 0;
    private boolean is_creator;
    private String name;
    private static final int MAX_NAME_LEN = 100;
    private native int createMutex(String name);
    private native void acquireMutex(int handle);
    private native void releaseMutex(int handle);
    private native void closeMutex(int handle);
    /**
     * Forwards the handle without checking it and is meant to follow a matching acquire.
     */
    public void release() { releaseMutex(handle); }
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

    synchronized public void close()
    {
        // The zero check makes close idempotent, so finalize after an explicit close does not
        // close the handle again. Synchronization keeps two threads from both closing it.
        if(handle != 0)
        {
            closeMutex(handle);
            handle = 0;
        }
    }

    public String toString() {
	    return "Win32Mutex["+(is_creator?"CREATOR,":"USER,")+name+
		    ",0x"+Integer.toHexString(handle)+"]";
    }
    /**
     * Creates a Win32 Mutex with the given name.
     * Note that for a mutex to be shared across
     * processes, the name should be unique on that 
     * machine.
     */
    public Win32Mutex(String name)
    {
	    if(name == null)
                    throw new NullPointerException("name");
	    if(name.length() > MAX_NAME_LEN)
            throw new IllegalArgumentException("name length > "+MAX_NAME_LEN);
	    // A zero result counts as failure, so a constructed instance always starts with a nonzero
	    // handle.
	    this.handle = createMutex(name);
	    if(handle == 0)
            throw new RuntimeException("createMutex() returned null for mutex [" +
                name+"]");
	    this.name = name;
    }
    public void acquire() {
	    // Passes the handle to the native routine without checking it; after close it is zero.
	    acquireMutex(handle);
    }
    public static void main(String[] args)
    {
	    Win32Mutex mutex = new Win32Mutex("TestName");
	    if(mutex.isCreator())
            System.out.println("We own the mutex: "+mutex);
	    else
            System.out.println("Mutex existed: "+mutex);
        // Holds the mutex for five seconds between acquire and release, then sleeps thirty seconds
        // before the process ends.
        System.out.println("Acquiring mutex");
        mutex.acquire();
        System.out.println("Got mutex");
        try { Thread.sleep(5000); } catch (Exception e) { }
        mutex.release();
        System.out.println("Released mutex");
        try { Thread.sleep(30000); } catch (Exception e) { }
        mutex.release();
    }
    public boolean isCreator() { return is_creator; }
    public void finalize() { close(); }
    public String getName() { return name; }
}
