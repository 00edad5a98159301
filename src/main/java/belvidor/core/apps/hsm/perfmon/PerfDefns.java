/*
 * Defines the performance objects and counters of the load balancer and holds the single shared
 * PerfMap through which they are reached. register() runs init, which gets the map for
 * COMPONENT_NAME, resolves every ObjectID field by name from the map's factory, and defines three
 * objects with their counters. Only after all of that does it register the map with
 * PerfMapManager. The ObjectID fields stay null until init has run, so anything that reads them,
 * including getObject callers and ResourcesENGLISH, depends on registration happening first.
 * register, deregister and getObject are synchronized on the class, so init and every use of
 * instance run under one lock.
 */
package belvidor.core.apps.hsm.perfmon;

import belvidor.core.util.perfmon.CounterType;
import belvidor.core.util.perfmon.DetailLevel;
import belvidor.core.util.perfmon.ObjectDefn;
import belvidor.core.util.perfmon.ObjectID;
import belvidor.core.util.perfmon.ObjectIDFactory;
import belvidor.core.util.perfmon.PerfMap;
import belvidor.core.util.perfmon.PerfMapManager;
import belvidor.core.util.perfmon.PerfObject;

public class PerfDefns {

    public static final String COMPONENT_NAME = "Hsm Load Balancer";

    /*
     * instance of the results store. This is the root object that provides access to the entire store,
     * and though it (PerfMap).
     */
    private static  PerfMap             instance    = null;
    /**
     * Taken from the map during init and used there to turn each name string into an ObjectID.
     */
    private static  ObjectIDFactory     oid_factory = null;

    /*
     * ObjectIDs for all registry objects and pertinent counters
     */
    public static ObjectID PRFOBJ_HSMLB_DIAG = null;  // Internal Diagnostics

    /**
     * Counter IDs listed after each PRFOBJ_ field belong to that object in init. The object fields
     * are passed to getObjectDefn and the rest to getCounterDefn.
     */
    public static ObjectID PROC_QUEUE_LENGTH    = null;
    public static ObjectID ACTIVE_JDBC_CONNS    = null;
    public static ObjectID AVG_EVENT_ENQUEUED_TIME = null;
    /**
     * The _BASE fields have no public modifier. Each is used in init only as the base paired with
     * its average counter, and is also read by ResourcesENGLISH in this package.
     */
    static ObjectID        AVG_EVENT_ENQUEUED_TIME_BASE = null;
    public static ObjectID AVG_EVENT_PROC_TIME  = null;
    static ObjectID        AVG_EVENT_PROC_TIME_BASE = null;
    public static ObjectID PROC_THREAD_COUNT    = null;
    public static ObjectID PROC_THREADS_BLOCKED = null;
    public static ObjectID AVG_JDBC_CALL_DURATION = null;
    static ObjectID        AVG_JDBC_CALL_DURATION_BASE = null;
    public static ObjectID JVM_HEAP_USAGE       = null;
    public static ObjectID JVM_HEAP_FREEMEMORY  = null;
    public static ObjectID JVM_HEAP_TOTALMEMORY = null;
    public static ObjectID JVM_HEAP_MAXMEMORY   = null;
    public static ObjectID TOTAL_DB_CONNECTIONS = null;
    public static ObjectID SUPPORT_EVENTS_PER_SEC = null;
    public static ObjectID AVG_SUPPORT_EVENT_LOGGING_DURATION = null;
    static ObjectID        AVG_SUPPORT_EVENT_LOGGING_DURATION_BASE = null;
    public static ObjectID PRFOBJ_HSMLB_PROFILER = null;  // Profiling Counters

    public static ObjectID AVG_METHOD_CALL_DURATION   = null;
    static ObjectID        AVG_METHOD_CALL_DURATION_BASE = null;
    public static ObjectID TOTAL_METHOD_CALL_DURATION = null;
    public static ObjectID METHOD_CALLS_PER_SEC       = null;
    public static ObjectID TOTAL_METHOD_CALLS         = null;
    public static ObjectID ACTIVE_METHOD_CALLS        = null;
    public static ObjectID PRFOBJ_HSMLB_COLLECTIONS = null;  // Collection Sizes

    public static ObjectID COLLECTION_SIZE      = null;

    /**
     * Does nothing if no map was ever fetched. instance is left set, so a later getObject keeps
     * using the same map and does not call register.
     */
    public static synchronized void deregister() {
        if (instance != null) {
            PerfMapManager.deregisterMap(instance);
        }
    }
    
    private static void dump() {
        System.out.println(instance);
    }

    private static void dump(String file) {
    }

    /**
     * Unlike getObject, this has no null check, so each call runs init again and refetches the map
     * and all IDs.
     */
    public static synchronized void register() {
        init();
    }

    /**
     * Private and unsynchronized; it is reached only through register, which holds the class lock.
     */
    private static void init() {

        try {
            // The map is looked up by COMPONENT_NAME, the same name Installer uses to read
            // metadata and to uninstall, together with the name of a resources class.
            instance = PerfMap.getInstance(
                    COMPONENT_NAME,
                    "belvidor.core.apps.hsm.perfmon.Resources");

            // persist the object ID factory
            oid_factory = instance.getObjectIDFactory();

            // Fetch all ObjectID instances
            PRFOBJ_HSMLB_DIAG = oid_factory.getObjectIDInstance("PRFOBJ_HSMLB_DIAG");
            // Every ID is resolved before any object or counter is defined, because the
            // definitions below take these fields as arguments and would otherwise receive null.
            PROC_QUEUE_LENGTH = oid_factory.getObjectIDInstance("PROC_QUEUE_LENGTH");
            ACTIVE_JDBC_CONNS = oid_factory.getObjectIDInstance("ACTIVE_JDBC_CONNS");
            AVG_EVENT_ENQUEUED_TIME = oid_factory.getObjectIDInstance("AVG_EVENT_ENQUEUED_TIME");
            AVG_EVENT_ENQUEUED_TIME_BASE = oid_factory.getObjectIDInstance("AVG_EVENT_ENQUEUED_TIME_BASE");
            AVG_EVENT_PROC_TIME = oid_factory.getObjectIDInstance("AVG_EVENT_PROC_TIME");
            AVG_EVENT_PROC_TIME_BASE = oid_factory.getObjectIDInstance("AVG_EVENT_PROC_TIME_BASE");
            PROC_THREAD_COUNT = oid_factory.getObjectIDInstance("PROC_THREAD_COUNT");
            PROC_THREADS_BLOCKED = oid_factory.getObjectIDInstance("PROC_THREADS_BLOCKED");
            AVG_JDBC_CALL_DURATION = oid_factory.getObjectIDInstance("AVG_JDBC_CALL_DURATION");
            AVG_JDBC_CALL_DURATION_BASE = oid_factory.getObjectIDInstance("AVG_JDBC_CALL_DURATION_BASE");
            JVM_HEAP_USAGE = oid_factory.getObjectIDInstance("JVM_HEAP_USAGE");
            JVM_HEAP_FREEMEMORY = oid_factory.getObjectIDInstance("JVM_HEAP_FREEMEMORY");
            JVM_HEAP_TOTALMEMORY = oid_factory.getObjectIDInstance("JVM_HEAP_TOTALMEMORY");
            JVM_HEAP_MAXMEMORY = oid_factory.getObjectIDInstance("JVM_HEAP_MAXMEMORY");
            TOTAL_DB_CONNECTIONS = oid_factory.getObjectIDInstance("TOTAL_DB_CONNECTIONS");
            SUPPORT_EVENTS_PER_SEC = oid_factory.getObjectIDInstance("SUPPORT_EVENTS_PER_SEC");
            AVG_SUPPORT_EVENT_LOGGING_DURATION = oid_factory.getObjectIDInstance("AVG_SUPPORT_EVENT_LOGGING_DURATION");
            AVG_SUPPORT_EVENT_LOGGING_DURATION_BASE = oid_factory.getObjectIDInstance("AVG_SUPPORT_EVENT_LOGGING_DURATION_BASE");
            PRFOBJ_HSMLB_PROFILER = oid_factory.getObjectIDInstance("PRFOBJ_HSMLB_PROFILER");
            AVG_METHOD_CALL_DURATION = oid_factory.getObjectIDInstance("AVG_METHOD_CALL_DURATION");
            AVG_METHOD_CALL_DURATION_BASE = oid_factory.getObjectIDInstance("AVG_METHOD_CALL_DURATION_BASE");
            TOTAL_METHOD_CALL_DURATION = oid_factory.getObjectIDInstance("TOTAL_METHOD_CALL_DURATION");
            METHOD_CALLS_PER_SEC = oid_factory.getObjectIDInstance("METHOD_CALLS_PER_SEC");
            TOTAL_METHOD_CALLS = oid_factory.getObjectIDInstance("TOTAL_METHOD_CALLS");
            ACTIVE_METHOD_CALLS = oid_factory.getObjectIDInstance("ACTIVE_METHOD_CALLS");
            PRFOBJ_HSMLB_COLLECTIONS = oid_factory.getObjectIDInstance("PRFOBJ_HSMLB_COLLECTIONS");
            COLLECTION_SIZE = oid_factory.getObjectIDInstance("COLLECTION_SIZE");


            /*
             * Register all objects (and counters)
             */
            ObjectDefn prfobj_hsmlb_diag = instance.getObjectDefn(
            		        PRFOBJ_HSMLB_DIAG,
                        DetailLevel.PERF_DETAIL_NOVICE,
                        PROC_QUEUE_LENGTH,
                        false);

            // The diag object above is defined at novice level with PROC_QUEUE_LENGTH as its
            // counter argument and false as its flag, whereas the other two objects pass true.
            // Each counter here passes 0 and the novice level. PERF_COUNTER_RAWCOUNT shows the
            // latest value as set, with no averaging.
            prfobj_hsmlb_diag.getCounterDefn(PROC_QUEUE_LENGTH, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_COUNTER_RAWCOUNT);
            prfobj_hsmlb_diag.getCounterDefn(ACTIVE_JDBC_CONNS, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_COUNTER_RAWCOUNT);
            // This six-argument form pairs the counter with its _BASE field, registered as a
            // PERF_AVERAGE_BASE counter that supplies the denominator. Each average counter in
            // init has its own distinct base.
            prfobj_hsmlb_diag.getCounterDefn(AVG_EVENT_ENQUEUED_TIME, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_SAMPLE_FRACTION, AVG_EVENT_ENQUEUED_TIME_BASE, CounterType.PERF_AVERAGE_BASE);
            prfobj_hsmlb_diag.getCounterDefn(AVG_EVENT_PROC_TIME, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_SAMPLE_FRACTION, AVG_EVENT_PROC_TIME_BASE, CounterType.PERF_AVERAGE_BASE);
            prfobj_hsmlb_diag.getCounterDefn(PROC_THREAD_COUNT, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_COUNTER_RAWCOUNT);
            prfobj_hsmlb_diag.getCounterDefn(PROC_THREADS_BLOCKED, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_COUNTER_RAWCOUNT);
            prfobj_hsmlb_diag.getCounterDefn(AVG_JDBC_CALL_DURATION, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_SAMPLE_FRACTION, AVG_JDBC_CALL_DURATION_BASE, CounterType.PERF_AVERAGE_BASE);
            prfobj_hsmlb_diag.getCounterDefn(JVM_HEAP_USAGE, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_COUNTER_RAWCOUNT);
            prfobj_hsmlb_diag.getCounterDefn(JVM_HEAP_FREEMEMORY, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_COUNTER_RAWCOUNT);
            prfobj_hsmlb_diag.getCounterDefn(JVM_HEAP_TOTALMEMORY, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_COUNTER_RAWCOUNT);
            prfobj_hsmlb_diag.getCounterDefn(JVM_HEAP_MAXMEMORY, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_COUNTER_RAWCOUNT);
            prfobj_hsmlb_diag.getCounterDefn(TOTAL_DB_CONNECTIONS, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_COUNTER_RAWCOUNT);
            // PERF_COUNTER_COUNTER reports a per-second rate from the change between samples; for
            // example, a rise of 50 over 10 seconds shows 5.
            prfobj_hsmlb_diag.getCounterDefn(SUPPORT_EVENTS_PER_SEC, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_COUNTER_COUNTER);
            prfobj_hsmlb_diag.getCounterDefn(AVG_SUPPORT_EVENT_LOGGING_DURATION, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_SAMPLE_FRACTION, AVG_SUPPORT_EVENT_LOGGING_DURATION_BASE, CounterType.PERF_AVERAGE_BASE);
            
            // Defined at expert level, and every counter added to it below uses the expert level
            // too.
            ObjectDefn prfobj_hsmlb_profiler = instance.getObjectDefn(
            		        PRFOBJ_HSMLB_PROFILER,
                        DetailLevel.PERF_DETAIL_EXPERT,
                        AVG_METHOD_CALL_DURATION,
                        true);

            // The one fraction counter in this object, paired with AVG_METHOD_CALL_DURATION_BASE
            // in the same way as the diag averages.
            prfobj_hsmlb_profiler.getCounterDefn(AVG_METHOD_CALL_DURATION, 0, DetailLevel.PERF_DETAIL_EXPERT, CounterType.PERF_SAMPLE_FRACTION, AVG_METHOD_CALL_DURATION_BASE, CounterType.PERF_AVERAGE_BASE);
            prfobj_hsmlb_profiler.getCounterDefn(TOTAL_METHOD_CALL_DURATION, 0, DetailLevel.PERF_DETAIL_EXPERT, CounterType.PERF_COUNTER_RAWCOUNT);
            prfobj_hsmlb_profiler.getCounterDefn(METHOD_CALLS_PER_SEC, 0, DetailLevel.PERF_DETAIL_EXPERT, CounterType.PERF_COUNTER_COUNTER);
            prfobj_hsmlb_profiler.getCounterDefn(TOTAL_METHOD_CALLS, 0, DetailLevel.PERF_DETAIL_EXPERT, CounterType.PERF_COUNTER_RAWCOUNT);
            prfobj_hsmlb_profiler.getCounterDefn(ACTIVE_METHOD_CALLS, 0, DetailLevel.PERF_DETAIL_EXPERT, CounterType.PERF_COUNTER_RAWCOUNT);
            
            // Holds a single counter, COLLECTION_SIZE, which is also passed as its counter
            // argument.
            ObjectDefn prfobj_hsmlb_collections = instance.getObjectDefn(
            		        PRFOBJ_HSMLB_COLLECTIONS,
                        DetailLevel.PERF_DETAIL_EXPERT,
                        COLLECTION_SIZE,
                        true);

            prfobj_hsmlb_collections.getCounterDefn(COLLECTION_SIZE, 0, DetailLevel.PERF_DETAIL_EXPERT, CounterType.PERF_COUNTER_RAWCOUNT);

            // Registered last, so the map reaches PerfMapManager only after every definition above
            // has succeeded. An earlier exception skips this step and goes to the catch.
            PerfMapManager.registerMap(instance);
        }
        catch (Exception e) {
            // The failure is passed on to the caller, and instance is cleared so that a later
            // getObject() registers again instead of using an unregistered map.
            e.printStackTrace();
            instance = null;
            // Wrapping in an unchecked exception keeps the original as the cause and lets register
            // and getObject throw it without a throws clause.
            throw new IllegalStateException("Performance map registration failed", e);
        }
    }


    /**
     * Fetch an instance of the PerfObject implementation identified by the passed ObjectID,
     * registering the map first if that has not been done yet.
     */
    public static synchronized PerfObject getObject(ObjectID id) {
        // Registers lazily on first use. If registration fails, register() throws and instance
        // stays null, so the next call tries again.
        if (instance == null) {
            register();
        }
        // Java evaluates the argument before this method runs. A call such as
        // getObject(PROC_QUEUE_LENGTH) made before any registration therefore passes null, even
        // though register() above fills the field; such callers depend on an earlier register
        // call.
        return instance.getObject(id);
    }
    
}
