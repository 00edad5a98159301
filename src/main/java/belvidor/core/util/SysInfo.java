package belvidor.core.util;

import belvidor.core.env.App;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.ApplicationContext;
import belvidor.core.eventrecorder.contexts.ExceptionContext;
import belvidor.core.eventrecorder.events.DllUnableToLoad;

/**
 * Class, when instantiated, refreshes data about the host's processors.
 * <p>Usage: </p>
 * <div><code>SysInfo info = new SysInfo();</code></div>
 * <p>This will update the number of processors and active processors mask.</p>
 * <div><code>info.getXXX()</code></div>
 * <p>Use the getter methods to access the available information.</p> 
 */
public class SysInfo
{
    /** The number of processors available.  */
    private int num_processors = 0;

    /** The mask of the active processors. */
    private boolean active_processors[] = new boolean[0];

    /** The handle to the native library used to access system information. */
    private static DynamicLibrary post_info_dll;

    /** True if the library failed to load and false if it successfully loaded. */
    private static boolean dll_load_failed = true;
    
    /** Static initializer to load the native library. */
    static
    {
        // attempt to load the native library and raise an event in the 
        // Belvidor Event Recorder if it fails
        try
        {
            // The static initializer runs once per class load. If loading fails for any reason,
            // dll_load_failed stays true for every instance.
            post_info_dll = new DynamicLibrary("post_info");
            // This is set only after the library object was built without throwing.
            dll_load_failed = false;
        }
        catch (XFailedToLoadDynamicLibrary e)
        {
            // raise an event
            AEventRecord event_record = new DllUnableToLoad
                (
                    new AContext[]
                    {
                        new ExceptionContext(e),
                        new ApplicationContext(App.getName())
                    },
                    new String[]
                    { 
                        e.getLibraryName(), 
                        "Belvidor Win32 System Information Access"
                    }
                );
            // The failure is both recorded as an event and written to stderr. Class initialization
            // still completes, so SysInfo remains usable with default values.
            EventRecorder.recordEvent(event_record);
            // output a further message
            System.err.println("Failed to load the library '" + e.getLibraryName() + "'");
            System.err.println("System information is not available.");
        }
        catch (Throwable err)
        {
            // catch all other unexpected errors
            Log.reportEvent(err);
            err.printStackTrace();
        }
    }

    /** Default constructor. Initializes and refreshes all values. */
    public SysInfo()
    {
        // The fallback reports one processor with a one-entry mask. That entry is false, the
        // boolean array default.
        if (dll_load_failed)
        {
            // default to a single processor
            num_processors = 1;
            // mask with one entry to match the processor count
            active_processors = new boolean[1];
        }
        else
        { 
            // The native refresh fills num_processors and active_processors. Values stay fixed
            // until another SysInfo is created.
            refresh(); 
        }
    }

    /**
     * Obtain the number of processors available on the system.
     * @return The number of processors.
     */
    public int getNumberOfProcessors() 
    { 
        return num_processors; 
    }

    /**
     * An array representing the active processors.
     * @return The active processor mask.
     */
    public boolean[] getActiveProcessorMask() 
    { 
        // The internal array itself is returned, so changes made by a caller are seen by this
        // instance.
        return active_processors; 
    }

    /**
     * Native method to refresh the information.
     */
    private native void refresh();

    /**
    * Method for testing and demonstrational purposes.
    */
    public static void main(String argv[]) 
    {
        // instantiate the object
        SysInfo info = new SysInfo();
        // obtain the number of processors
        System.out.println("Processors: " + info.getNumberOfProcessors());
        System.out.println("Active processor mask:");
        // obtain and print the mask
        boolean mask[] = info.getActiveProcessorMask();
        // print the mask out graphically
        for (int i=0; i<mask.length; i++) 
        {
            System.out.print(((mask[i]) ? "1" : "0") + " ");
        }
        System.out.println();
    }
}
