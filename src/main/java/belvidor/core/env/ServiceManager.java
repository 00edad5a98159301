package belvidor.core.env;

import com.ms.lang.SystemX;
import com.ms.security.StandardSecurityManager;

import java.io.FileDescriptor;
import java.lang.reflect.Constructor;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Hashtable;

import belvidor.core.util.CollectionRegistry;
import belvidor.core.util.DynamicLibrary;
import belvidor.core.util.Log;

/**
 * Description: Intercepts <code>System.exit()</code> in supported virtual machines and replaces it with an equivalent-ish function.
 */
public class ServiceManager
{
    private static Object shutdown_mutex = new Object();
    private static boolean shutting_down = false;

    /**
     * Collection of objects for holding references to the registered hooks.
     */
    private static Hashtable shutdown_hooks = new Hashtable();

    private static SecurityManager security_manager;
    private static DynamicLibrary postal_dll; // keep the DLL loaded!

    private static Class security_manager_class;
    private static Class service_manager_class;

    static
    {
        // The hooks table is registered by name before any hook can be added.
        CollectionRegistry.getInstance().registerDictionary("ServiceManager.shutdown_hooks", shutdown_hooks);

        try
        {
            postal_dll = new DynamicLibrary("postal");
        }
        catch (Throwable t)
        {
            Log.reportEvent(t);
        }
    }

    /**
     * The exit-intercepting manager is wrapped in a VM-specific class that takes a
     * SecurityManager. If that class cannot be loaded or built, the bare ServiceSecurityManager is
     * installed.
     */
    static void installSecurityManager(boolean service_mgr_is_launcher)
    {
        boolean ms_jvm;

        try
        {
            // Any Throwable here, including a missing com.ms class, means this is not the
            // Microsoft VM.
            com.ms.lang.SystemX.gc();
            ms_jvm = true;
        }
        catch (Throwable t)
        {
            ms_jvm = false;
        }

        // Its constructor calls the native registerServiceManager.
        security_manager = new ServiceSecurityManager(service_mgr_is_launcher);

        String class_name = null;

        if (ms_jvm)
        {
            class_name = "belvidor.core.env.ServiceManager$MSServiceSecurityManager";
        }
        else
        {
            class_name = "belvidor.core.env.OracleSecurityManager";
        }

        if (class_name != null)
        {
            try
            {
                Class clazz = Class.forName(class_name);
                // The SecurityManager class is looked up once and cached. lookupClass turns
                // ClassNotFoundException into NoClassDefFoundError.
                Constructor constructor = clazz.getDeclaredConstructor(
                        (security_manager_class != null) ? security_manager_class : (security_manager_class = lookupClass("java.lang.SecurityManager")));
                security_manager = (SecurityManager) constructor.newInstance(security_manager);
            }
            catch (Throwable t)
            {
                Log.reportEvent(t);
            }
        }

        System.setSecurityManager(security_manager);
    }

    private ServiceManager()
    {
        // Do nothing; merely prevent users from creating an instance of this class.
    }

    /**
     * Registers a thread to be started when the application exits using {@link System#exit(int)}.
     * <br><br>
     * The registered hooks are started in no particular order.
     * <br><br>
     * If shutdown processing has already <i>begun</i>&#151;even if it is not complete&#151;no new hook can be registered.
     *
     * @param shutdown_hook The shutdown hook to be run.
     * @exception IllegalStateException If shutdown processing has already commenced, or the specified hook has already been started.
     * @exception IllegalArgumentException If the specified shutdown hook has already been registered.
     */
    public static void registerForCleanup(Thread shutdown_hook)
    {
        // Hooks are rejected once cleanupVirtualMachine has set shutting_down.
        if (shutting_down)
        {
            throw new IllegalStateException("Shut down in progress");
        }

        if (shutdown_hook.isAlive())
        {
            throw new IllegalStateException("Hook has been started: " + shutdown_hook);
        }

        Class c;

        if (service_manager_class != null)
        {
            c = service_manager_class;
        }
        else
        {
            service_manager_class = (c = lookupClass("belvidor.core.env.ServiceManager"));
        }

        // Locking the ServiceManager class makes the null check and the install one step, so
        // concurrent first registrations install a single manager.
        synchronized (c)
        {
            if (System.getSecurityManager() == null)
            {
                installSecurityManager(false);
            }
        }

        // WrappedHook compares by thread identity, so the same Thread registered twice is
        // rejected.
        WrappedHook hook = new WrappedHook(shutdown_hook);

        if (shutdown_hooks.containsKey(hook))
        {
            throw new IllegalArgumentException("Hook has already been registered: " + shutdown_hook);
        }

        shutdown_hooks.put(hook, hook);
    }

    /**
     * Starts all registered shutdown hooks and waits for them to finish. Runs only once.
     */
    static void cleanupVirtualMachine()
    {
        // Only the first caller runs the hooks. Later callers return at once, without waiting for
        // the hooks to finish.
        synchronized (shutdown_mutex)
        {
            if (shutting_down == true)
            {
                return;
            }

            shutting_down = true;
        }

        // Start shutdown hooks
        Enumeration enumeration = shutdown_hooks.elements();

        // All hooks are started before any is joined, so they run concurrently. A hook that never
        // ends blocks this method.
        while (enumeration.hasMoreElements())
        {
            WrappedHook shutdown_hook = (WrappedHook) enumeration.nextElement();
            shutdown_hook.start();
        }

        // Wait for hooks to finish shutting down
        enumeration = shutdown_hooks.elements();

        while (enumeration.hasMoreElements())
        {
            WrappedHook shutdown_hook = (WrappedHook) enumeration.nextElement();

            try
            {
                // An interrupted join moves on to the next hook.
                shutdown_hook.join();
            }
            catch (InterruptedException ignored)
            {
            }
        }

        // Run only after the hooks finish, so finalizers run before the exit that follows.
        System.runFinalization();
    }

    /**
     *
     * @param args Passed on to BelvidorApp.
     */
    public static void main(String args[])
    {
        try
        {
            BelvidorApp.main(args);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Turns the checked exception into an Error so the lookup can be used inside an expression.
     */
    private static Class lookupClass(String class_name)
    {
        try
        {
            return Class.forName(class_name);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }

    }

    /**
     * Security manager that allows everything and intercepts exits.
     */
    private static class ServiceSecurityManager extends SecurityManager
    {
        private boolean service_mgr_is_launcher;
        private Thread current_thread = null;

        /* (non-Javadoc)
         * @see java.lang.SecurityManager#checkMemberAccess(java.lang.Class, int)
         */
        public void checkMemberAccess(Class c, int i)
        {
            /* Do nothing */
        }

        /* (non-Javadoc)
         * @see java.lang.SecurityManager#checkSecurityAccess(java.lang.String)
         */
        public void checkSecurityAccess(String target) { }

        /* (non-Javadoc)
         * @see java.lang.SecurityManager#checkPrintJobAccess()
         */
        public void checkPrintJobAccess() { }

        /* (non-Javadoc)
         * @see java.lang.SecurityManager#checkPropertiesAccess()
         */
        public void checkPropertiesAccess() { }

        /* (non-Javadoc)
         * @see java.lang.SecurityManager#checkPropertyAccess(java.lang.String)
         */
        public void checkPropertyAccess(String key) { }

        private native void registerServiceManager();

        /* (non-Javadoc)
         * @see java.lang.SecurityManager#checkListen(int)
         */
        public void checkListen(int port) { }

        public ServiceSecurityManager(boolean service_mgr_is_launcher)
        {
            this.service_mgr_is_launcher = service_mgr_is_launcher;
            registerServiceManager();
        }

        /* (non-Javadoc)
         * @see java.lang.SecurityManager#checkLink(java.lang.String)
         */
        public void checkLink(String lib_name) { }

        /* (non-Javadoc)
         * @see java.lang.SecurityManager#checkWrite(java.io.FileDescriptor)
         */
        public void checkWrite(FileDescriptor fd) { }

        public void checkWrite(String filename) { }

        private native void setStopPending();

        /* (non-Javadoc)
         * @see java.lang.SecurityManager#checkAccept(java.lang.String, int)
         */
        public void checkAccept(String host, int port) { }

        /* (non-Javadoc)
         * @see java.lang.SecurityManager#checkConnect(java.lang.String, int)
         */
        public void checkConnect(String host, int port) { }

      public void getThreadGroup(ThreadGroup tg) { }

        public void checkExec(String command) { }


        // XXX NASTY HACK
        public synchronized void checkExit(int status)
        {
            // The same thread re-entering, for example through an exit made during cleanup,
            // returns at once.
            Thread exit_thread = Thread.currentThread();

            if (exit_thread == current_thread) return;

            current_thread = exit_thread;

            // Only calls that pass through System.exit or Runtime.exit are handled. Stack frames
            // are matched by their slash-separated class names.
            String stack_trace = Log.getStackBackTrace(new Exception());
            boolean is_via_exit =
                    stack_trace.indexOf("java/lang/System.exit") != -1 ||
                    stack_trace.indexOf("java/lang/Runtime.exit") != -1;

            if (!is_via_exit) return;

            /*
             * When not launched as a service, run the hooks and
             * report the stop. Otherwise only exits from threads
             * whose thread group has a grandparent are handled.
             */
            if (!service_mgr_is_launcher)
            {
                // checkExit returns normally, so the exit goes ahead once the hooks have finished
                // and the stop has been reported.
                cleanupVirtualMachine();
                setStopped(status);
            }
            else
            {
                ThreadGroup current_tg = exit_thread.getThreadGroup();

                if (current_tg.getParent() == null ||
                        current_tg.getParent().getParent() == null)
                {
                    // The exit thread was the service launcher
                    // (automatic) thread; ignore.
                }
                else
                {
                    // Stop-pending is reported before the hooks run. current_thread is cleared so
                    // a later exit from this thread is handled again.
                    setStopPending();
                    cleanupVirtualMachine();
                    current_thread = null;
                    setStopped(status);
                }
            }
        }

        public void checkDelete(String filename) { }

        /* (non-Javadoc)
         * @see java.lang.SecurityManager#checkRead(java.io.FileDescriptor)
         */
        public void checkRead(FileDescriptor fd) { }

        public void checkRead(String filename) { }

        public void checkRead(String filename, Object context) { }

        private native void setStopped(int status);

        public void checkPackageAccess(String pkg) { }

        /* (non-Javadoc)
         * @see java.lang.SecurityManager#checkSystemClipboardAccess()
         */
        public void checkSystemClipboardAccess() { }

        /* (non-Javadoc)
         * @see java.lang.SecurityManager#checkCreateClassLoader()
         */
        public void checkCreateClassLoader() { }

        /* (non-Javadoc)
         * @see java.lang.SecurityManager#checkSetFactory()
         */
        public void checkSetFactory() { }

        /* (non-Javadoc)
         * @see java.lang.SecurityManager#checkAccess(java.lang.Thread)
         */
        public void checkAccess(Thread t) { }

        /* (non-Javadoc)
         * @see java.lang.SecurityManager#checkAccess(java.lang.ThreadGroup)
         */
        public void checkAccess(ThreadGroup g) { }

        /* (non-Javadoc)
         * @see java.lang.SecurityManager#checkPackageDefinition(java.lang.String)
         */
        public void checkPackageDefinition(String pkg) { }
    }

    /**
     * Equality and hash both use the wrapped Thread's identity, which keeps Hashtable lookups
     * consistent.
     */
    private static class WrappedHook
    {
        private Thread hook;

        public void join()
                throws InterruptedException
        {
            hook.join();
        }

        WrappedHook(Thread h)
        {
            hook = h;
        }

        public int hashCode()
        {
            return System.identityHashCode(hook);
        }

        public boolean equals(Object obj)
        {
            if ((obj instanceof WrappedHook) == false)
            {
                return false;
            }

            if (((WrappedHook) obj).hook != hook)
            {
                return false;
            }

            return true;
        }

        public void start()
        {
            hook.start();
        }
    }

    /**
     * Permits every check. Exit checks go to mgr, the ServiceSecurityManager passed in at
     * construction.
     */
    private static class MSServiceSecurityManager extends com.ms.security.StandardSecurityManager
    {
        SecurityManager mgr;

        /* (non-Javadoc)
         * @see com.ms.security.StandardSecurityManager#checkPropertiesAccess()
         */
        public void checkPropertiesAccess() { }

        /* (non-Javadoc)
         * @see com.ms.security.StandardSecurityManager#checkPropertyAccess(java.lang.String)
         */
        public void checkPropertyAccess(String name) { }

        /* (non-Javadoc)
         * @see com.ms.security.StandardSecurityManager#checkAccess(java.lang.Thread)
         */
        public void checkAccess(Thread thread) { }

        /* (non-Javadoc)
         * @see com.ms.security.StandardSecurityManager#checkAccess(java.lang.ThreadGroup)
         */
        public void checkAccess(ThreadGroup threadgroup) { }

        /* (non-Javadoc)
         * @see com.ms.security.StandardSecurityManager#checkPackageDefinition(java.lang.String)
         */
        public void checkPackageDefinition(String s) { }

        /* (non-Javadoc)
         * @see com.ms.security.StandardSecurityManager#checkListen(int)
         */
        public void checkListen(int port) { }

        /* (non-Javadoc)
         * @see com.ms.security.StandardSecurityManager#checkLink(java.lang.String)
         */
        public void checkLink(String lib) { }

        /* (non-Javadoc)
         * @see com.ms.security.StandardSecurityManager#checkRegistry(int, java.lang.String)
         */
        public void checkRegistry(int type, String value) { }

        /* (non-Javadoc)
         * @see com.ms.security.StandardSecurityManager#checkSystemStreams(int)
         */
        public void checkSystemStreams(int streamID) { }

        /* (non-Javadoc)
         * @see com.ms.security.StandardSecurityManager#checkConnect(java.lang.String, int)
         */
        public void checkConnect(String host, int port) { }

        /* (non-Javadoc)
         * @see com.ms.security.StandardSecurityManager#checkConnect(java.lang.String, int, java.lang.Object)
         */
        public void checkConnect(String host, int port, Object context) { }

        /* (non-Javadoc)
         * @see com.ms.security.StandardSecurityManager#checkMulticast(java.net.InetAddress)
         */
        public void checkMulticast(InetAddress maddr) { }

        public void getThreadGroup(ThreadGroup tg) { }

        /* (non-Javadoc)
         * @see com.ms.security.StandardSecurityManager#checkMulticast(java.net.InetAddress, byte)
         */
        public void checkMulticast(InetAddress maddr, byte ttl) { }

        /* (non-Javadoc)
         * @see com.ms.security.StandardSecurityManager#getThreadGroup()
         */
        public ThreadGroup getThreadGroup()
        {
            // New threads are placed in the creating thread's own group.
            return Thread.currentThread().getThreadGroup();
        }

        /* (non-Javadoc)
         * @see com.ms.security.StandardSecurityManager#checkExit(int)
         */
        public void checkExit(int status)
        {
            mgr.checkExit(status);
        }

        /* (non-Javadoc)
         * @see com.ms.security.StandardSecurityManager#checkDelete(java.lang.String)
         */
        public void checkDelete(String file) { }

        /* (non-Javadoc)
         * @see com.ms.security.StandardSecurityManager#checkSetFactory()
         */
        public void checkSetFactory() { }

        /* (non-Javadoc)
         * @see com.ms.security.StandardSecurityManager#checkAwtEventQueueAccess()
         */
        public void checkAwtEventQueueAccess() { }

        /* (non-Javadoc)
         * @see com.ms.security.StandardSecurityManager#checkExec(java.lang.String)
         */
        public void checkExec(String cmd) { }

        public MSServiceSecurityManager(SecurityManager mgr)
        {
            this.mgr = mgr;
        }

        /* (non-Javadoc)
         * @see java.lang.SecurityManager#checkWrite(java.io.FileDescriptor)
         */
        public void checkWrite(FileDescriptor fd) { }

        /* (non-Javadoc)
         * @see java.lang.SecurityManager#checkWrite(java.lang.String)
         */
        public void checkWrite(String file) { }

        /* (non-Javadoc)
         * @see java.lang.SecurityManager#checkAccept(java.lang.String, int)
         */
        public void checkAccept(String host, int port) { }

        /* (non-Javadoc)
         * @see com.ms.security.StandardSecurityManager#checkMultimedia()
         */
        public synchronized void checkMultimedia() { }

        public void checkRead(FileDescriptor fd) { }

        public void checkRead(String filename) { }

        public void checkRead(String filename, Object context) { }

        public void checkPackageAccess(String pkg) { }

        /* (non-Javadoc)
         * @see java.lang.SecurityManager#checkSystemClipboardAccess()
         */
        public void checkSystemClipboardAccess() { }

        /* (non-Javadoc)
         * @see java.lang.SecurityManager#checkCreateClassLoader()
         */
        public void checkCreateClassLoader() { }

        /* (non-Javadoc)
         * @see java.lang.SecurityManager#checkMemberAccess(java.lang.Class, int)
         */
        public void checkMemberAccess(Class clazz, int which) { } 
        /* (non-Javadoc)
         * @see java.lang.SecurityManager#checkSecurityAccess(java.lang.String)
         */
        public void checkSecurityAccess(String target) { }

        /* (non-Javadoc)
         * @see java.lang.SecurityManager#checkPrintJobAccess()
         */
        public void checkPrintJobAccess() { }
    }
}
