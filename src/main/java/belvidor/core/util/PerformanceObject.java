package belvidor.core.util;

import java.util.Hashtable;

import belvidor.core.tranmgr.perfmon.Installer;

/**
 * A PerformanceObject represents a name and definition within the system
 * performance database.
 * <p>Within this object exists a list of registered performance counters,
 * shared by all instances created within the object.
 */
public class PerformanceObject
{
  private DynamicLibrary library;
  private Hashtable instances = new Hashtable();
  /**
   * registerCounter stores each id as both key and value, and the table is shared by reference
   * with every instance.
   */
  private Hashtable counter_ids = new Hashtable();
  private int object_id;

  private native void nativeRemoveInstance(PerfInstance instance);

  private native PerfInstance nativeCreateInstance(String name);

  private native void activateSharedMemory();

  private static native void nativeInstall(String dllname);
  private static native void nativeUninstall();

  private static void assertExposesRequiredMethods(DynamicLibrary lib) {
  }

  /**
   * Create a new performance object, installing the name of this object
   * as the passed DLL.
   */
  public PerformanceObject(int object_id, DynamicLibrary library) {
    // Install runs before activateSharedMemory. A library that fails to load is skipped silently
    // there, so construction does not fail on it.
    this.object_id = object_id;
    this.library = library;
    assertExposesRequiredMethods(library);
    install(library.getName());
    activateSharedMemory();
  }

  /**
   * Create a new instance within this object.
   */
  public synchronized PerfInstance createInstance(String name) {
    // An existing instance with this name is closed first, which also removes it from the table.
    // The nested lock on this object is re-entrant.
    PerfInstance instance = (PerfInstance)instances.get(name);
    if (instance != null) instance.close();
    instance = nativeCreateInstance(name);
    // Shared, not copied, so counters registered later are valid for existing instances as well.
    instance.setRegisteredCounters(counter_ids);
    instances.put(name, instance);
    return instance;
  }

  /**
   * Remove the instance specified.
   */
  synchronized void removeInstance(PerfInstance instance) {
    Object removed_item = instances.get(instance.getName());
    // Only instances still in the table reach nativeRemoveInstance.
    if (removed_item != instance) return;
    instances.remove(instance.getName());
    nativeRemoveInstance(instance);
  }

  /**
   * Register a counter within this object.
   */
  public synchronized void registerCounter(int counter_id) {
    Integer val = new Integer(counter_id);
    // PerfInstance.getCounter tests with contains(), which searches values, so the id must be
    // stored as the value.
    counter_ids.put(val, val);
  }

  private static void install(String dllname) {
    // Any Throwable while loading the library makes install return without installing.
    try {
      DynamicLibrary dll = new DynamicLibrary(dllname);
      assertExposesRequiredMethods(dll);
    }
    catch (Throwable ex) {
      return;
    }
    // Callers pass the name without extension; ".dll" is appended here.
    nativeInstall(dllname + ".dll");    
  }

  private static void uninstall(String dllname) {
    // If this dll can't be loaded, just return.
    try {
      DynamicLibrary dll = new DynamicLibrary(dllname);
      assertExposesRequiredMethods(dll);
    }
    catch (Throwable ex) {
      return;
    }
    
    nativeUninstall();
  }

  /**
   * Allow for installation/uninstall of a given performance object from
   * within this class.
   */
  public static void main(String[] args) {
    try {
      if (args == null || args.length < 2) {
        showUsage();
        System.exit(1);
      }
      
      if (args[0].equalsIgnoreCase("-install")) {
        // "post_perf" is handled by Installer rather than by this class.
        if (args[1].equalsIgnoreCase("post_perf")) {
          Installer.install();
        } else {
          // Loaded up front because install and uninstall swallow load failures. A missing library
          // then reaches the XFailedToLoadDynamicLibrary handler below.
          new DynamicLibrary(args[1]);
          try {
            // Uninstalling first lets install run over an existing installation.
            uninstall(args[1]);
          }
          catch (XSoftwareFailure ex) {
            // Ignore the exception and try install.
          }
          install(args[1]);
          System.out.println("Performance counters have been installed");
        }
        
      } else if (args[0].equalsIgnoreCase("-uninstall")) {
        if (args[1].equalsIgnoreCase("post_perf")) {
          Installer.uninstall();
        } else {
          new DynamicLibrary(args[1]);
          uninstall(args[1]);
          System.out.println("Performance counters have been uninstalled");
        }
        
      } else {
        showUsage();
      }
      
      // Also exits with 0 after printing usage for an unknown option.
      System.exit(0);
    } catch (XFailedToLoadDynamicLibrary ex) {
      System.out.println("Failed to load library: " + args[1]);
      System.exit(1);
    } catch (Throwable ex) {
      System.out.println("An unexpected error occurred.");
      ex.printStackTrace();
      System.exit(1);
    }
  }
  
  public static void showUsage() {
    System.out.println("Usage: PerformanceObject [-install|-uninstall] <dll_name>");
    System.out.println("Where <dllname> is the name of the performance monitoring DLL sans extension");
    System.out.println();
    System.out.println("Please Note: This class has been deprecated. For installations please use");
    System.out.println("             the following classes:");
    System.out.println();
    System.out.println("Transaction Manager:   belvidor.core.tranmgr.perfmon.Installer");
    System.out.println("Realtime Nodes:        belvidor.core.node.perfmon.Installer");
    System.out.println("Other applications:    Please consult the development team responsible");
  }
  
  /**
   * This class represents an instance within a performance object. Multiple
   * instances contain the same set of counters allowing for the possibility
   * of different counter values within the same object.
   * @see PerformanceObject
   */
  public static class PerfInstance {
    private int native_instance_id = -1;
    private PerformanceObject parent_object;
    private String instance_name;
    private Hashtable counter_ids;
    private Hashtable counters = new Hashtable();

    private PerfInstance() {
    }

    /**
     * Returns the name of this instance.
     */
    public String getName() {
      return instance_name;
    }
    
    /**
     * Returns the counter specific to the passed in counter id.
     */
    public PerfCounter getCounter(int counter_id) {
      Integer id = new Integer(counter_id);
      // Unregistered ids throw rather than create a counter.
      if (!counter_ids.contains(id)) {
        throw new XSoftwareFailure("Invalid counter requested ("
                                   + id + ")");
      }
      PerfCounter counter = (PerfCounter)counters.get(id);
      // Counters are created on first request and cached per instance.
      if (counter == null) {
        counter = new PerfCounter(counter_id, this);
        counters.put(id, counter);
      }
      return counter;
    }

    /**
     * Closes this instance.
     */
    public void close() {
      parent_object.removeInstance(this);
      counters.clear();
    }
    
    void setRegisteredCounters(Hashtable counter_ids) {
      this.counter_ids = counter_ids;
    }
  }

  /**
   * Class hold information about a particular counter within a given
   * object instance. It's modification can result in a change within all
   * monitoring processes.
   */
  public static class PerfCounter {
    private native void nativeIncrement(PerfInstance instance, int delta);
    private native void nativeDecrement(PerfInstance instance, int delta);
    private native void nativeSetValue(PerfInstance instance, int delta);
    private native int nativeGetValue(PerfInstance instance);

    private PerfInstance instance;
    private int native_counter_id = -1;
    protected PerfCounter() { }
    
    PerfCounter(int id, PerfInstance instance) {
      this.native_counter_id = id;
      this.instance = instance;
      // Resets the native value to 0, once per id per instance until close() clears the cache.
      setValue(0);
    }
    
    /**
     * Increments this counter by the value provided.
     */
    public synchronized void increment(int delta) {
      nativeIncrement(instance, delta);
    }
    
    /**
     * Decrements this counter by the value provided.
     */
    public synchronized void decrement(int value) {
      nativeDecrement(instance, value);
    }
    
    /**
     * Sets the counter value.
     */
    public synchronized void setValue(int delta) {
      // Sets the absolute value; despite the parameter name, nothing is added.
      nativeSetValue(instance, delta);
    }
    
    /**
     * Returns the current value of this counter.
     */
    public synchronized int getValue() {
      return nativeGetValue(instance);
    }
  }
}
