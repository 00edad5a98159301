/*
 * Runs a Java application as a Windows service. main builds a launcher whose constructor pins
 * itself as a native callback and passes it to StartServiceCtrlDispatcher as the service entry
 * point. When the dispatcher calls back, callback reads the service name, registers a control
 * handler, reports start-pending and starts a StartThread that runs init. init reads the
 * command-line parameters from the registry, loads and creates the application class, calls its
 * init, reports running and then calls start. Every state report goes through the one static
 * status structure and status handle, and a stop or shutdown control closes the service and
 * reports stopped.
 */
package belvidor.core.env;

import com.ms.dll.Callback;
import com.ms.dll.DllLib;
import com.ms.dll.Root;
import com.ms.lang.RegKey;
import com.ms.lang.RegKeyException;

import belvidor.core.util.Convert;
import belvidor.core.util.DynamicLibrary;
import belvidor.core.util.Log;
import belvidor.core.util.XBelvidor;

class ServiceLauncher extends Callback
{
    private static DynamicLibrary postal_dll = new DynamicLibrary("postal"); // the service control calls below
    private static SERVICE_STATUS status = new SERVICE_STATUS();
    private static int h_service_status;
    private static int handler;
    static Service service = null;

    private static StartThread st = null;
    static String service_name = null;

    /*
     *  Sets the current state of the service and
     *  reports it by calling SetServiceStatus().
     *  
     *  @return  true if SetServiceStatus() returned true
     *          false if SetServiceStatus() returned false
     */
    private boolean setState(int state)
    {
        // Because status is a single static structure, each report keeps the fields set by earlier
        // calls, such as WaitHint, unless the caller overwrites them first.
        status.CurrentState = state;
        return SetServiceStatus(h_service_status, status);
    }

    ServiceLauncher()
    {
        SERVICE_TABLE_ENTRY service_table = new SERVICE_TABLE_ENTRY();

        try
        {
            // Root.alloc pins this object so the native side can call it, and DllLib.addrOf turns
            // that handle into the entry address stored in the table.
            int arr = Root.alloc(this);
            service_table.lpServiceName = "";
            service_table.lpServiceProc = DllLib.addrOf(arr);
            service_table.dummy0 = 0;
            service_table.dummy1 = 0;;
            // StartServiceCtrlDispatcher holds this thread while it dispatches and enters the
            // service through callback; any Throwable here ends the process with exit code 1.
            StartServiceCtrlDispatcher(service_table);
        }
        catch (Throwable t)
        {
            System.exit(1);
        }
    }

    private void setStartPending()
    {
        // The start-pending report carries a 30000 ms hint, which stays in force until init
        // reports running.
        status.WaitHint = 30000; // 30 seconds max (in ms)
        setState(2); // SERVICE_START_PENDING
    }

    public static void main(String[] args)
    {
        try
        {
            new ServiceLauncher();
        }
        catch (Exception e)
        {
        }
    }

    /*
     *  Instructs the service to go to the SERVICE_STOPPED state.
     */
    void setStopped()
    {
        // The exit codes, checkpoint and hint are cleared so that the stopped report carries no
        // values left over from the pending states.
        status.Win32ExitCode =  0;
        status.ServiceSpecificExitCode = 0;
        status.CheckPoint = 0; 
        status.WaitHint = 0;
        setState(1); // SERVICE_STOPPED
    }

    private void setRunning()
    {
        status.WaitHint = 0;
        setState(4); // SERVICE_RUNNING
    }

    private static native boolean SetServiceStatus(int h, SERVICE_STATUS status);
    private static native boolean StartServiceCtrlDispatcher(SERVICE_TABLE_ENTRY st);

    private void registerHandler(String service_name)
    {
        // The handler is pinned in the same way as the service entry so the controller can call it
        // later. RegisterServiceCtrlHandler returns the status handle that every setState call
        // uses, so this must run before setStartPending.
        Callback cb = new ServiceCtrlHandler(this);
        int arr = Root.alloc(cb);
        handler = DllLib.addrOf(arr);
        h_service_status = RegisterServiceCtrlHandler(service_name, handler);
    }

    public void callback(int argc, int v_argv)
    {
        try
        {
            // v_argv points to the argument array, and only its first pointer is copied. Its
            // string becomes the service name, which the handler registration and the registry key
            // both use.
            int[] argv = new int[1];
            DllLib.copy(v_argv, argv, 0, 1);
            String s_argv0 = DllLib.ptrToString(argv[0]);
            Service.registerName(service_name = s_argv0);
            registerHandler(service_name);
            setStartPending();
            // init runs on its own thread so that callback can return to the dispatcher while the
            // application starts.
            st = new StartThread(this);
            st.start();
        }
        catch (Throwable t)
        {
            Log.reportEvent(t);
            System.exit(0);
        }
    }

    public void init()
    {
        Object service_object = null;
        Class service_class = null;
        String class_name = "belvidor.core.env.App";

        String[] args = null;
        try
        {
            try
            {
                // If the Parameters key is missing, the process exits here before any application
                // class is loaded.
                args = getRuntimeParameters();
                Service.registerArgs(args);
            }
            catch (XBelvidor e)
            {
                Log.reportEvent(e);
                System.exit(0);
            }

            String[] log_parms = { service_name, class_name };

            try
            {
                // At each step below, a failure logs an event with the service name and class name
                // and then exits the process.
                service_class = Class.forName(class_name);
            } 
            catch (ClassNotFoundException e)
            {
                Log.reportEvent(-1073741222, log_parms);
                System.exit(0);
            }

            try
            {
                service_object = service_class.newInstance(); 
            }
            catch (InstantiationException e)
            {
                Log.reportEvent(-1073741221, log_parms);
                System.exit(0);
            }

            try
            {
                service = (Service) service_object;
            }
            catch (ClassCastException e)
            {
                Log.reportEvent(-1073741220, log_parms);
                System.exit(0);
            }
            // service.init runs while start-pending is still reported, so it falls under the 30
            // second hint. start is called only after running is reported and the arguments are
            // logged.
            service.init();
            setRunning();

            String args_str = "";
            for (int i = 0; i < args.length; i++)
            {
                // Each argument is followed by "; ", so the arguments a and b give "a; b; ".
                args_str = args_str + args[i] + "; ";
            }
            String[] parms = 
            { 
                service_name, 
                String.valueOf(args.length),
                args_str 
            };
            Log.reportEvent(1073742424, parms);
            service.start();
        }
        catch (Throwable t)
        {
            Log.reportEvent(t);
            System.exit(0);
        }
    }

    /**
     * Splits the CommandLine value under the service's Parameters key. A missing key raises
     * XBelvidor carrying the service name.
     */
    public static String[] getRuntimeParameters()
        throws XBelvidor 
    {
        // For a service named Svc, the path is System\CurrentControlSet\Services\Svc\Parameters.
        String s_key =
            "System\\CurrentControlSet\\Services\\"
            + service_name + "\\" + "Parameters";
        RegKey root_key = RegKey.getRootKey(2);

        RegKey key = null;
        String[] args = null;

        try
        {
            key = new RegKey(root_key, s_key, 1);
        }
        catch (RegKeyException e)
        {
            throw new XBelvidor(-1073741217,
                    service_name);
        }

        // null is passed as the default value, and the key is closed before the string is split.
        String cmd_line = key.getStringValue("CommandLine" , null);
        key.close();

        args = Convert.splitParams(cmd_line);

        return args;
    }

    private native static int RegisterServiceCtrlHandler(String lpServiceName,
                                          int lpHandlerProc);

    static class StartThread extends Thread
    {
        final ServiceLauncher launcher;

        StartThread(ServiceLauncher parent)
        {
            launcher = parent;
            setName("Service Launcher Thread");
        }

        public void run()
        {
            try
            {
                // Throwables that get past init are logged here, and the process does not exit.
                launcher.init();
            }
            catch (Throwable t)
            {
                Log.reportEvent(t);
            }
        }
    }

    static class ServiceCtrlHandler extends Callback
    {
        KillThread kill_thread;
        final ServiceLauncher launcher;

        ServiceCtrlHandler(ServiceLauncher parent)
        {
            launcher = parent;
        }

        /*
         *  Handles the stop and shutdown control requests;
         *  all other control codes are ignored.
         */
        public void callback(int ctrl_code)
        {
            // The stop (1) and shutdown (5) codes share one path; any other code returns without a
            // status report.
            switch (ctrl_code)
            {
                case 1: // SERVICE_CONTROL_STOP
                case 5: // SERVICE_CONTROL_SHUTDOWN

                    Log.reportEvent(1073742433,
                        ServiceLauncher.service_name);

                    /*
                     *  Start the kill thread before closing
                     *  the service.
                     */
                    kill_thread = new KillThread();
                    kill_thread.start();
        
                    try
                    {
                        /*
                         *  Cause the application to clean up.
                         */
                        service.close();
                    }
                    catch (Throwable t)
                    {
                        // A failure in close is only logged, and the stopped state is still
                        // reported below.
                        Log.reportEvent(t);
                    }

                    /*
                     *  Report the stopped state.
                     */
                    launcher.setStopped();
            }
        }
    }
}
