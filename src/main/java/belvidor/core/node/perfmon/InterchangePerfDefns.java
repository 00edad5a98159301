package belvidor.core.node.perfmon;

import belvidor.core.util.perfmon.CounterType;
import belvidor.core.util.perfmon.DetailLevel;
import belvidor.core.util.perfmon.ObjectDefn;
import belvidor.core.util.perfmon.ObjectID;
import belvidor.core.util.perfmon.ObjectIDFactory;
import belvidor.core.util.perfmon.PerfMap;
import belvidor.core.util.perfmon.PerfMapManager;
import belvidor.core.util.perfmon.PerfObject;

/* INTERFACE DEFINITION TO THE PERFORMANCE MONITORING CLASSES */

public class InterchangePerfDefns
{
    // ---------------------------------------------------------------------------------------------------------------
    //
    // OBJECT: COMPONENT_NAME
    //
    // DESC: the component name
    //
    // ---------------------------------------------------------------------------------------------------------------

    public static final String COMPONENT_NAME = "" + Component.getName() + "";

    // ---------------------------------------------------------------------------------------------------------------
    //
    // OBJECT VARIABLE: instance
    //
    // DESC: class variable allowing global access.
    //
    // ---------------------------------------------------------------------------------------------------------------

    private static PerfMap instance = null;

    // ---------------------------------------------------------------------------------------------------------------
    //
    // OBJECT VARIABLE: oid_factory
    //
    // DESC: ObjectIDFactory which holds all object IDs.
    //
    // ---------------------------------------------------------------------------------------------------------------

    private static ObjectIDFactory oid_factory = null;

    // ---------------------------------------------------------------------------------------------------------------
    //
    // OBJECT: INTERCHANGE_INTERNAL
    //
    // DESC: Interchange internal performance counters
    //
    // ---------------------------------------------------------------------------------------------------------------

    public static ObjectID INTERCHANGE_INTERNAL = null;

    // ---------------------------------------------------------------------------------------------------------------
    //
    // COUNTER: PROC_QUEUE_LENGTH
    //
    // DESC: Total number of events on all processing queues
    //
    // ---------------------------------------------------------------------------------------------------------------

    public static ObjectID PROC_QUEUE_LENGTH = null;

    // ---------------------------------------------------------------------------------------------------------------
    //
    // COUNTER: ACTIVE_JDBC_CONNS
    //
    // DESC: The number of active JDBC connections
    //
    // ---------------------------------------------------------------------------------------------------------------

    public static ObjectID ACTIVE_JDBC_CONNS = null;

    // ---------------------------------------------------------------------------------------------------------------
    //
    // COUNTER: AVG_EVENT_ENQUEUED_TIME
    //
    // DESC: Average event enqueued time
    //
    // ---------------------------------------------------------------------------------------------------------------

    public static ObjectID AVG_EVENT_ENQUEUED_TIME = null;

    // ---------------------------------------------------------------------------------------------------------------
    //
    // COUNTER: AVG_EVENT_ENQUEUED_TIME_BASE
    //
    // DESC: Base for 'AVG_EVENT_ENQUEUED_TIME': Total number of events processed.
    //
    // ---------------------------------------------------------------------------------------------------------------

    static ObjectID AVG_EVENT_ENQUEUED_TIME_BASE = null;

    // ---------------------------------------------------------------------------------------------------------------
    //
    // COUNTER: AVG_EVENT_PROC_TIME
    //
    // DESC: Average event processing time
    //
    // ---------------------------------------------------------------------------------------------------------------

    public static ObjectID AVG_EVENT_PROC_TIME = null;

    // ---------------------------------------------------------------------------------------------------------------
    //
    // COUNTER: AVG_EVENT_PROC_TIME_BASE
    //
    // DESC: Base for 'AVG_EVENT_PROC_TIME': Total number of events processed.
    //
    // ---------------------------------------------------------------------------------------------------------------

    static ObjectID AVG_EVENT_PROC_TIME_BASE = null;

    // ---------------------------------------------------------------------------------------------------------------
    //
    // COUNTER: PROC_THREAD_COUNT
    //
    // DESC: Processing thread count
    //
    // ---------------------------------------------------------------------------------------------------------------

    public static ObjectID PROC_THREAD_COUNT = null;

    // ---------------------------------------------------------------------------------------------------------------
    //
    // COUNTER: PROC_THREADS_BLOCKED
    //
    // DESC: Processing threads blocked
    //
    // ---------------------------------------------------------------------------------------------------------------

    public static ObjectID PROC_THREADS_BLOCKED = null;

    // ---------------------------------------------------------------------------------------------------------------
    //
    // COUNTER: AVG_JDBC_CALL_DURATION
    //
    // DESC: Average duration of JDBC call
    //
    // ---------------------------------------------------------------------------------------------------------------

    public static ObjectID AVG_JDBC_CALL_DURATION = null;

    // ---------------------------------------------------------------------------------------------------------------
    //
    // COUNTER: AVG_JDBC_CALL_DURATION_BASE
    //
    // DESC: Base for 'AVG_JDBC_CALL_DURATION': Total number of JDBC calls.
    //
    // ---------------------------------------------------------------------------------------------------------------

    static ObjectID AVG_JDBC_CALL_DURATION_BASE = null;

    // ---------------------------------------------------------------------------------------------------------------
    //
    // COUNTER: JVM_HEAP_USAGE
    //
    // DESC: The amount of used memory in the JVM
    //
    // ---------------------------------------------------------------------------------------------------------------

    public static ObjectID JVM_HEAP_USAGE = null;

    // ---------------------------------------------------------------------------------------------------------------
    //
    // COUNTER: JVM_HEAP_FREEMEMORY
    //
    // DESC: The amount of free memory in the JVM
    //
    // ---------------------------------------------------------------------------------------------------------------

    public static ObjectID JVM_HEAP_FREEMEMORY = null;

    // ---------------------------------------------------------------------------------------------------------------
    //
    // COUNTER: JVM_HEAP_TOTALMEMORY
    //
    // DESC: The total amount of memory in the JVM
    //
    // ---------------------------------------------------------------------------------------------------------------

    public static ObjectID JVM_HEAP_TOTALMEMORY = null;

    // ---------------------------------------------------------------------------------------------------------------
    //
    // COUNTER: JVM_HEAP_MAXMEMORY
    //
    // DESC: The maximum amount of heap memory in the JVM
    //
    // ---------------------------------------------------------------------------------------------------------------

    public static ObjectID JVM_HEAP_MAXMEMORY = null;

    // ---------------------------------------------------------------------------------------------------------------
    //
    // COUNTER: TOTAL_DB_CONNECTIONS
    //
    // DESC: Total number of JDBC connections that have been created
    //
    // ---------------------------------------------------------------------------------------------------------------

    public static ObjectID TOTAL_DB_CONNECTIONS = null;

    // ---------------------------------------------------------------------------------------------------------------
    //
    // COUNTER: SUPPORT_EVENTS_PER_SEC
    //
    // DESC: Number of support events per second
    //
    // ---------------------------------------------------------------------------------------------------------------

    public static ObjectID SUPPORT_EVENTS_PER_SEC = null;

    // ---------------------------------------------------------------------------------------------------------------
    //
    // COUNTER: AVG_SUPPORT_EVENT_LOGGING_DURATION
    //
    // DESC: Average logging duration of support events
    //
    // ---------------------------------------------------------------------------------------------------------------

    public static ObjectID AVG_SUPPORT_EVENT_LOGGING_DURATION = null;

    // ---------------------------------------------------------------------------------------------------------------
    //
    // COUNTER: AVG_SUPPORT_EVENT_LOGGING_DURATION_BASE
    //
    // DESC: Base for 'AVG_SUPPORT_EVENT_LOGGING_DURATION': Total number of support events.
    //
    // ---------------------------------------------------------------------------------------------------------------

    static ObjectID AVG_SUPPORT_EVENT_LOGGING_DURATION_BASE = null;

    // ---------------------------------------------------------------------------------------------------------------
    //
    // OBJECT: INTERCHANGE_INTERCHANGES
    //
    // DESC: Interchange interchange (source, sink, remote and tranmgr) performance counters
    //
    // ---------------------------------------------------------------------------------------------------------------

    public static ObjectID INTERCHANGE_INTERCHANGES = null;

    // ---------------------------------------------------------------------------------------------------------------
    //
    // COUNTER: REMOTE_ARRIVAL_RATE
    //
    // DESC: The rate at which requests arrived from remote devices
    //
    // ---------------------------------------------------------------------------------------------------------------

    public static ObjectID REMOTE_ARRIVAL_RATE = null;

    // ---------------------------------------------------------------------------------------------------------------
    //
    // COUNTER: REMOTE_DISPATCH_RATE
    //
    // DESC: The rate at which requests were dispatched to remote devices
    //
    // ---------------------------------------------------------------------------------------------------------------

    public static ObjectID REMOTE_DISPATCH_RATE = null;

    // ---------------------------------------------------------------------------------------------------------------
    //
    // COUNTER: TRANMGR_SRC_ARRIVAL_RATE
    //
    // DESC: The rate at which requests arrived from the tran mgr source
    //
    // ---------------------------------------------------------------------------------------------------------------

    public static ObjectID TRANMGR_SRC_ARRIVAL_RATE = null;

    // ---------------------------------------------------------------------------------------------------------------
    //
    // COUNTER: TRANMGR_SRC_DISPATCH_RATE
    //
    // DESC: The rate at which requests were dispatched to the tran mgr source
    //
    // ---------------------------------------------------------------------------------------------------------------

    public static ObjectID TRANMGR_SRC_DISPATCH_RATE = null;

    // ---------------------------------------------------------------------------------------------------------------
    //
    // COUNTER: TRANMGR_SNK_ARRIVAL_RATE
    //
    // DESC: The rate at which requests arrived from the tran mgr sink
    //
    // ---------------------------------------------------------------------------------------------------------------

    public static ObjectID TRANMGR_SNK_ARRIVAL_RATE = null;

    // ---------------------------------------------------------------------------------------------------------------
    //
    // COUNTER: TRANMGR_SNK_DISPATCH_RATE
    //
    // DESC: The rate at which requests were dispatched to the tran mgr sink
    //
    // ---------------------------------------------------------------------------------------------------------------

    public static ObjectID TRANMGR_SNK_DISPATCH_RATE = null;

    // ---------------------------------------------------------------------------------------------------------------
    //
    // COUNTER: TIMER_COUNT
    //
    // DESC: Number of active timers for the current component.
    //
    // ---------------------------------------------------------------------------------------------------------------

    public static ObjectID TIMER_COUNT = null;

    // ---------------------------------------------------------------------------------------------------------------
    //
    // COUNTER: AVG_DRIVER_CALL_TIME
    //
    // DESC: Average driver call time
    //
    // ---------------------------------------------------------------------------------------------------------------

    public static ObjectID AVG_DRIVER_CALL_TIME = null;

    // ---------------------------------------------------------------------------------------------------------------
    //
    // COUNTER: AVG_DRIVER_CALL_TIME_BASE
    //
    // DESC: Base for 'AVG_DRIVER_CALL_TIME': Total number of calls made to a device driver.
    //
    // ---------------------------------------------------------------------------------------------------------------

    static ObjectID AVG_DRIVER_CALL_TIME_BASE = null;

    // ---------------------------------------------------------------------------------------------------------------
    //
    // COUNTER: ACTIVE_REMOTE_CONN_COUNT
    //
    // DESC: Number of active remote connections
    //
    // ---------------------------------------------------------------------------------------------------------------

    public static ObjectID ACTIVE_REMOTE_CONN_COUNT = null;

    // ---------------------------------------------------------------------------------------------------------------
    //
    // OBJECT: INTERCHANGE_CRYPTO
    //
    // DESC: Interchange cryptography performance counters
    //
    // ---------------------------------------------------------------------------------------------------------------

    public static ObjectID INTERCHANGE_CRYPTO = null;

    // ---------------------------------------------------------------------------------------------------------------
    //
    // COUNTER: CRYPTO_OPERATIONS_PER_SECOND
    //
    // DESC: Number of crypto operations per second
    //
    // ---------------------------------------------------------------------------------------------------------------

    public static ObjectID CRYPTO_OPERATIONS_PER_SECOND = null;

    // ---------------------------------------------------------------------------------------------------------------
    //
    // COUNTER: CRYPTO_OPERATIONS_AVERAGE_RESPONSE_TIME
    //
    // DESC: Average response time for crypto operations
    //
    // ---------------------------------------------------------------------------------------------------------------

    public static ObjectID CRYPTO_OPERATIONS_AVERAGE_RESPONSE_TIME = null;

    // ---------------------------------------------------------------------------------------------------------------
    //
    // COUNTER: CRYPTO_OPERATIONS_AVERAGE_RESPONSE_TIME_BASE
    //
    // DESC: Base for 'CRYPTO_OPERATIONS_AVERAGE_RESPONSE_TIME': Total number of crypto operations.
    //
    // ---------------------------------------------------------------------------------------------------------------

    static ObjectID CRYPTO_OPERATIONS_AVERAGE_RESPONSE_TIME_BASE = null;

    // ---------------------------------------------------------------------------------------------------------------
    //
    // COUNTER: CRYPTO_TIMEOUTS_PER_SECOND
    //
    // DESC: Number of crypto operations per second that timed out
    //
    // ---------------------------------------------------------------------------------------------------------------

    public static ObjectID CRYPTO_TIMEOUTS_PER_SECOND = null;

    // ---------------------------------------------------------------------------------------------------------------
    //
    // OBJECT: INTERCHANGE_PROFILER
    //
    // DESC: Interchange profiler counters
    //
    // ---------------------------------------------------------------------------------------------------------------

    public static ObjectID INTERCHANGE_PROFILER = null;

    // ---------------------------------------------------------------------------------------------------------------
    //
    // COUNTER: AVG_METHOD_CALL_DURATION
    //
    // DESC: Average duration of method calls
    //
    // ---------------------------------------------------------------------------------------------------------------

    public static ObjectID AVG_METHOD_CALL_DURATION = null;

    // ---------------------------------------------------------------------------------------------------------------
    //
    // COUNTER: AVG_METHOD_CALL_DURATION_BASE
    //
    // DESC: Base for 'AVG_METHOD_CALL_DURATION': Total number of method calls.
    //
    // ---------------------------------------------------------------------------------------------------------------

    static ObjectID AVG_METHOD_CALL_DURATION_BASE = null;

    // ---------------------------------------------------------------------------------------------------------------
    //
    // COUNTER: TOTAL_METHOD_CALL_DURATION
    //
    // DESC: The cumulative execution times of all method calls in the current component.
    //
    // ---------------------------------------------------------------------------------------------------------------

    public static ObjectID TOTAL_METHOD_CALL_DURATION = null;

    // ---------------------------------------------------------------------------------------------------------------
    //
    // COUNTER: METHOD_CALLS_PER_SEC
    //
    // DESC: Number of method calls per second
    //
    // ---------------------------------------------------------------------------------------------------------------

    public static ObjectID METHOD_CALLS_PER_SEC = null;

    // ---------------------------------------------------------------------------------------------------------------
    //
    // COUNTER: TOTAL_METHOD_CALLS
    //
    // DESC: Sum of all method calls that have been made in the current component
    //
    // ---------------------------------------------------------------------------------------------------------------

    public static ObjectID TOTAL_METHOD_CALLS = null;

    // ---------------------------------------------------------------------------------------------------------------
    //
    // COUNTER: ACTIVE_METHOD_CALLS
    //
    // DESC: Currently active method calls in the component
    //
    // ---------------------------------------------------------------------------------------------------------------

    public static ObjectID ACTIVE_METHOD_CALLS = null;

    // ---------------------------------------------------------------------------------------------------------------
    //
    // OBJECT: INTERCHANGE_COLLECTIONS
    //
    // DESC: Interchange collection counters
    //
    // ---------------------------------------------------------------------------------------------------------------

    public static ObjectID INTERCHANGE_COLLECTIONS = null;

    // ---------------------------------------------------------------------------------------------------------------
    //
    // COUNTER: COLLECTION_SIZE
    //
    // DESC: Size of the collection
    //
    // ---------------------------------------------------------------------------------------------------------------

    public static ObjectID COLLECTION_SIZE = null;

    // ---------------------------------------------------------------------------------------------------------------
    //
    // SYNOPSIS: deregister
    //
    // DESC: Deregister the component's PerfMap instance
    //
    // ARGS: none.
    //
    // RETURNS: nothing.
    //
    // ---------------------------------------------------------------------------------------------------------------

    public static synchronized void deregister()
    {
        // Nothing happens when instance has never been assigned, either because register has not
        // run or because its first step failed.
        if (instance != null)
        {
            // deregister leaves instance and all the ObjectID fields set. A later getObject
            // therefore does not register again and keeps reading objects from the map that was
            // just removed from the manager. Calling register is the only way to register it
            // again.
            PerfMapManager.deregisterMap(instance);
        }
    }

    // ---------------------------------------------------------------------------------------------------------------
    //
    // SYNOPSIS: dump
    //
    // DESC: Dump PerfMap hierarchy to standard out (DEBUG)
    //
    // ARGS: none.
    //
    // RETURNS: nothing.
    //
    // ---------------------------------------------------------------------------------------------------------------

    private static void dump()
    {
        // println(Object) prints "null" when nothing has been registered yet. Otherwise the output
        // is whatever the map's toString returns.
        System.out.println(instance);
    }

    // ---------------------------------------------------------------------------------------------------------------
    //
    // SYNOPSIS: dump
    //
    // DESC: Dump to file (DEBUG); currently does nothing.
    //
    // ARGS: outfile Dump output file
    //
    // RETURNS: nothing.
    //
    // ---------------------------------------------------------------------------------------------------------------

    private static void dump(String outfile)
    {
    }

    // ---------------------------------------------------------------------------------------------------------------
    //
    // SYNOPSIS: register
    //
    // DESC: Initialize and register the object definitions with the manager
    //
    // ARGS: none.
    //
    // RETURNS: nothing.
    //
    // ---------------------------------------------------------------------------------------------------------------

    public static synchronized void register()
    {
        // Calling register more than once repeats the whole definition and calls registerMap again
        // each time. Nothing here skips work that was already done.
        init();
    }

    // ---------------------------------------------------------------------------------------------------------------
    //
    // SYNOPSIS: init
    //
    // DESC: Initialize and register the object definitions with the manager
    //
    // ARGS: none.
    //
    // RETURNS: nothing.
    //
    // ---------------------------------------------------------------------------------------------------------------

    private static void init()
    {
        // init takes no lock of its own. It relies on its only caller, register, holding the class
        // lock, which keeps it from running at the same time as getObject or deregister.
        try
        {
            // The map is requested under COMPONENT_NAME, which is computed once when this class is
            // loaded, so every register call in the process uses the same component name. Each
            // register call runs this again and reassigns instance and all the fields below from
            // whatever map getInstance returns.
            instance = PerfMap.getInstance(COMPONENT_NAME, "belvidor.core.node.perfmon.Interchange");
            // Every ObjectID used below comes from this map's factory. All of them are created
            // before any object or counter is defined, because getObjectDefn and getCounterDefn
            // take these IDs as arguments and would be handed null for any field not yet assigned.
            // Each ID is requested under a string equal to its field name. In this class the
            // package-private _BASE IDs are only passed as the base of the matching average
            // counter, paired with PERF_AVERAGE_BASE; none of them is defined as a counter on its
            // own.
            oid_factory = instance.getObjectIDFactory();

            // OBJECT: INTERCHANGE_INTERNAL
            INTERCHANGE_INTERNAL = oid_factory.getObjectIDInstance("INTERCHANGE_INTERNAL");
            // COUNTER: PROC_QUEUE_LENGTH
            PROC_QUEUE_LENGTH = oid_factory.getObjectIDInstance("PROC_QUEUE_LENGTH");
            // COUNTER: ACTIVE_JDBC_CONNS
            ACTIVE_JDBC_CONNS = oid_factory.getObjectIDInstance("ACTIVE_JDBC_CONNS");
            // COUNTER: AVG_EVENT_ENQUEUED_TIME
            AVG_EVENT_ENQUEUED_TIME = oid_factory.getObjectIDInstance("AVG_EVENT_ENQUEUED_TIME");
            // COUNTER: AVG_EVENT_ENQUEUED_TIME_BASE
            AVG_EVENT_ENQUEUED_TIME_BASE = oid_factory.getObjectIDInstance("AVG_EVENT_ENQUEUED_TIME_BASE");
            // COUNTER: AVG_EVENT_PROC_TIME
            AVG_EVENT_PROC_TIME = oid_factory.getObjectIDInstance("AVG_EVENT_PROC_TIME");
            // COUNTER: AVG_EVENT_PROC_TIME_BASE
            AVG_EVENT_PROC_TIME_BASE = oid_factory.getObjectIDInstance("AVG_EVENT_PROC_TIME_BASE");
            // COUNTER: PROC_THREAD_COUNT
            PROC_THREAD_COUNT = oid_factory.getObjectIDInstance("PROC_THREAD_COUNT");
            // COUNTER: PROC_THREADS_BLOCKED
            PROC_THREADS_BLOCKED = oid_factory.getObjectIDInstance("PROC_THREADS_BLOCKED");
            // COUNTER: AVG_JDBC_CALL_DURATION
            AVG_JDBC_CALL_DURATION = oid_factory.getObjectIDInstance("AVG_JDBC_CALL_DURATION");
            // COUNTER: AVG_JDBC_CALL_DURATION_BASE
            AVG_JDBC_CALL_DURATION_BASE = oid_factory.getObjectIDInstance("AVG_JDBC_CALL_DURATION_BASE");
            // COUNTER: JVM_HEAP_USAGE
            JVM_HEAP_USAGE = oid_factory.getObjectIDInstance("JVM_HEAP_USAGE");
            // COUNTER: JVM_HEAP_FREEMEMORY
            JVM_HEAP_FREEMEMORY = oid_factory.getObjectIDInstance("JVM_HEAP_FREEMEMORY");
            // COUNTER: JVM_HEAP_TOTALMEMORY
            JVM_HEAP_TOTALMEMORY = oid_factory.getObjectIDInstance("JVM_HEAP_TOTALMEMORY");
            // COUNTER: JVM_HEAP_MAXMEMORY
            JVM_HEAP_MAXMEMORY = oid_factory.getObjectIDInstance("JVM_HEAP_MAXMEMORY");
            // COUNTER: TOTAL_DB_CONNECTIONS
            TOTAL_DB_CONNECTIONS = oid_factory.getObjectIDInstance("TOTAL_DB_CONNECTIONS");
            // COUNTER: SUPPORT_EVENTS_PER_SEC
            SUPPORT_EVENTS_PER_SEC = oid_factory.getObjectIDInstance("SUPPORT_EVENTS_PER_SEC");
            // COUNTER: AVG_SUPPORT_EVENT_LOGGING_DURATION
            AVG_SUPPORT_EVENT_LOGGING_DURATION = oid_factory.getObjectIDInstance("AVG_SUPPORT_EVENT_LOGGING_DURATION");
            // COUNTER: AVG_SUPPORT_EVENT_LOGGING_DURATION_BASE
            AVG_SUPPORT_EVENT_LOGGING_DURATION_BASE = oid_factory
                    .getObjectIDInstance("AVG_SUPPORT_EVENT_LOGGING_DURATION_BASE");
            // OBJECT: INTERCHANGE_INTERCHANGES
            INTERCHANGE_INTERCHANGES = oid_factory.getObjectIDInstance("INTERCHANGE_INTERCHANGES");
            // COUNTER: REMOTE_ARRIVAL_RATE
            REMOTE_ARRIVAL_RATE = oid_factory.getObjectIDInstance("REMOTE_ARRIVAL_RATE");
            // COUNTER: REMOTE_DISPATCH_RATE
            REMOTE_DISPATCH_RATE = oid_factory.getObjectIDInstance("REMOTE_DISPATCH_RATE");
            // COUNTER: TRANMGR_SRC_ARRIVAL_RATE
            TRANMGR_SRC_ARRIVAL_RATE = oid_factory.getObjectIDInstance("TRANMGR_SRC_ARRIVAL_RATE");
            // COUNTER: TRANMGR_SRC_DISPATCH_RATE
            TRANMGR_SRC_DISPATCH_RATE = oid_factory.getObjectIDInstance("TRANMGR_SRC_DISPATCH_RATE");
            // COUNTER: TRANMGR_SNK_ARRIVAL_RATE
            TRANMGR_SNK_ARRIVAL_RATE = oid_factory.getObjectIDInstance("TRANMGR_SNK_ARRIVAL_RATE");
            // COUNTER: TRANMGR_SNK_DISPATCH_RATE
            TRANMGR_SNK_DISPATCH_RATE = oid_factory.getObjectIDInstance("TRANMGR_SNK_DISPATCH_RATE");
            // COUNTER: TIMER_COUNT
            TIMER_COUNT = oid_factory.getObjectIDInstance("TIMER_COUNT");
            // COUNTER: AVG_DRIVER_CALL_TIME
            AVG_DRIVER_CALL_TIME = oid_factory.getObjectIDInstance("AVG_DRIVER_CALL_TIME");
            // COUNTER: AVG_DRIVER_CALL_TIME_BASE
            AVG_DRIVER_CALL_TIME_BASE = oid_factory.getObjectIDInstance("AVG_DRIVER_CALL_TIME_BASE");
            // COUNTER: ACTIVE_REMOTE_CONN_COUNT
            ACTIVE_REMOTE_CONN_COUNT = oid_factory.getObjectIDInstance("ACTIVE_REMOTE_CONN_COUNT");
            // OBJECT: INTERCHANGE_CRYPTO
            INTERCHANGE_CRYPTO = oid_factory.getObjectIDInstance("INTERCHANGE_CRYPTO");
            // COUNTER: CRYPTO_OPERATIONS_PER_SECOND
            CRYPTO_OPERATIONS_PER_SECOND = oid_factory.getObjectIDInstance("CRYPTO_OPERATIONS_PER_SECOND");
            // COUNTER: CRYPTO_OPERATIONS_AVERAGE_RESPONSE_TIME
            CRYPTO_OPERATIONS_AVERAGE_RESPONSE_TIME = oid_factory
                    .getObjectIDInstance("CRYPTO_OPERATIONS_AVERAGE_RESPONSE_TIME");
            // COUNTER: CRYPTO_OPERATIONS_AVERAGE_RESPONSE_TIME_BASE
            CRYPTO_OPERATIONS_AVERAGE_RESPONSE_TIME_BASE = oid_factory
                    .getObjectIDInstance("CRYPTO_OPERATIONS_AVERAGE_RESPONSE_TIME_BASE");
            // COUNTER: CRYPTO_TIMEOUTS_PER_SECOND
            CRYPTO_TIMEOUTS_PER_SECOND = oid_factory.getObjectIDInstance("CRYPTO_TIMEOUTS_PER_SECOND");
            // OBJECT: INTERCHANGE_PROFILER
            INTERCHANGE_PROFILER = oid_factory.getObjectIDInstance("INTERCHANGE_PROFILER");
            // COUNTER: AVG_METHOD_CALL_DURATION
            AVG_METHOD_CALL_DURATION = oid_factory.getObjectIDInstance("AVG_METHOD_CALL_DURATION");
            // COUNTER: AVG_METHOD_CALL_DURATION_BASE
            AVG_METHOD_CALL_DURATION_BASE = oid_factory.getObjectIDInstance("AVG_METHOD_CALL_DURATION_BASE");
            // COUNTER: TOTAL_METHOD_CALL_DURATION
            TOTAL_METHOD_CALL_DURATION = oid_factory.getObjectIDInstance("TOTAL_METHOD_CALL_DURATION");
            // COUNTER: METHOD_CALLS_PER_SEC
            METHOD_CALLS_PER_SEC = oid_factory.getObjectIDInstance("METHOD_CALLS_PER_SEC");
            // COUNTER: TOTAL_METHOD_CALLS
            TOTAL_METHOD_CALLS = oid_factory.getObjectIDInstance("TOTAL_METHOD_CALLS");
            // COUNTER: ACTIVE_METHOD_CALLS
            ACTIVE_METHOD_CALLS = oid_factory.getObjectIDInstance("ACTIVE_METHOD_CALLS");
            // OBJECT: INTERCHANGE_COLLECTIONS
            INTERCHANGE_COLLECTIONS = oid_factory.getObjectIDInstance("INTERCHANGE_COLLECTIONS");
            // COUNTER: COLLECTION_SIZE
            COLLECTION_SIZE = oid_factory.getObjectIDInstance("COLLECTION_SIZE");

            // OBJECT: INTERCHANGE_INTERNAL
            ObjectDefn def0 = instance.getObjectDefn(INTERCHANGE_INTERNAL, DetailLevel.PERF_DETAIL_NOVICE,
                    PROC_QUEUE_LENGTH, false);
            // COUNTER: PROC_QUEUE_LENGTH
            def0.getCounterDefn(PROC_QUEUE_LENGTH, 0, DetailLevel.PERF_DETAIL_NOVICE,
                    CounterType.PERF_COUNTER_RAWCOUNT);
            // COUNTER: ACTIVE_JDBC_CONNS
            def0.getCounterDefn(ACTIVE_JDBC_CONNS, 0, DetailLevel.PERF_DETAIL_NOVICE,
                    CounterType.PERF_COUNTER_RAWCOUNT);
            // COUNTER: AVG_EVENT_ENQUEUED_TIME
            def0.getCounterDefn(AVG_EVENT_ENQUEUED_TIME, 0, DetailLevel.PERF_DETAIL_NOVICE,
                    CounterType.PERF_SAMPLE_FRACTION, AVG_EVENT_ENQUEUED_TIME_BASE, CounterType.PERF_AVERAGE_BASE);
            // COUNTER: AVG_EVENT_PROC_TIME
            def0.getCounterDefn(AVG_EVENT_PROC_TIME, 0, DetailLevel.PERF_DETAIL_NOVICE,
                    CounterType.PERF_SAMPLE_FRACTION, AVG_EVENT_PROC_TIME_BASE, CounterType.PERF_AVERAGE_BASE);
            // COUNTER: PROC_THREAD_COUNT
            def0.getCounterDefn(PROC_THREAD_COUNT, 0, DetailLevel.PERF_DETAIL_NOVICE,
                    CounterType.PERF_COUNTER_RAWCOUNT);
            // COUNTER: PROC_THREADS_BLOCKED
            def0.getCounterDefn(PROC_THREADS_BLOCKED, 0, DetailLevel.PERF_DETAIL_NOVICE,
                    CounterType.PERF_COUNTER_RAWCOUNT);
            // COUNTER: AVG_JDBC_CALL_DURATION
            def0.getCounterDefn(AVG_JDBC_CALL_DURATION, 0, DetailLevel.PERF_DETAIL_NOVICE,
                    CounterType.PERF_SAMPLE_FRACTION, AVG_JDBC_CALL_DURATION_BASE, CounterType.PERF_AVERAGE_BASE);
            // COUNTER: JVM_HEAP_USAGE
            def0.getCounterDefn(JVM_HEAP_USAGE, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_COUNTER_RAWCOUNT);
            // COUNTER: JVM_HEAP_FREEMEMORY
            def0.getCounterDefn(JVM_HEAP_FREEMEMORY, 0, DetailLevel.PERF_DETAIL_NOVICE,
                    CounterType.PERF_COUNTER_RAWCOUNT);
            // COUNTER: JVM_HEAP_TOTALMEMORY
            def0.getCounterDefn(JVM_HEAP_TOTALMEMORY, 0, DetailLevel.PERF_DETAIL_NOVICE,
                    CounterType.PERF_COUNTER_RAWCOUNT);
            // COUNTER: JVM_HEAP_MAXMEMORY
            def0.getCounterDefn(JVM_HEAP_MAXMEMORY, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_COUNTER_RAWCOUNT);
            // COUNTER: TOTAL_DB_CONNECTIONS
            def0.getCounterDefn(TOTAL_DB_CONNECTIONS, 0, DetailLevel.PERF_DETAIL_NOVICE,
                    CounterType.PERF_COUNTER_RAWCOUNT);
            // COUNTER: SUPPORT_EVENTS_PER_SEC
            def0.getCounterDefn(SUPPORT_EVENTS_PER_SEC, 0, DetailLevel.PERF_DETAIL_NOVICE,
                    CounterType.PERF_COUNTER_COUNTER);
            // COUNTER: AVG_SUPPORT_EVENT_LOGGING_DURATION
            def0.getCounterDefn(AVG_SUPPORT_EVENT_LOGGING_DURATION, 0, DetailLevel.PERF_DETAIL_NOVICE,
                    CounterType.PERF_SAMPLE_FRACTION, AVG_SUPPORT_EVENT_LOGGING_DURATION_BASE,
                    CounterType.PERF_AVERAGE_BASE);

            // OBJECT: INTERCHANGE_INTERCHANGES
            ObjectDefn def1 = instance.getObjectDefn(INTERCHANGE_INTERCHANGES, DetailLevel.PERF_DETAIL_NOVICE,
                    AVG_DRIVER_CALL_TIME, true);
            // COUNTER: REMOTE_ARRIVAL_RATE
            def1.getCounterDefn(REMOTE_ARRIVAL_RATE, 0, DetailLevel.PERF_DETAIL_NOVICE,
                    CounterType.PERF_COUNTER_COUNTER);
            // COUNTER: REMOTE_DISPATCH_RATE
            def1.getCounterDefn(REMOTE_DISPATCH_RATE, 0, DetailLevel.PERF_DETAIL_NOVICE,
                    CounterType.PERF_COUNTER_COUNTER);
            // COUNTER: TRANMGR_SRC_ARRIVAL_RATE
            def1.getCounterDefn(TRANMGR_SRC_ARRIVAL_RATE, 0, DetailLevel.PERF_DETAIL_NOVICE,
                    CounterType.PERF_COUNTER_COUNTER);
            // COUNTER: TRANMGR_SRC_DISPATCH_RATE
            def1.getCounterDefn(TRANMGR_SRC_DISPATCH_RATE, 0, DetailLevel.PERF_DETAIL_NOVICE,
                    CounterType.PERF_COUNTER_COUNTER);
            // COUNTER: TRANMGR_SNK_ARRIVAL_RATE
            def1.getCounterDefn(TRANMGR_SNK_ARRIVAL_RATE, 0, DetailLevel.PERF_DETAIL_NOVICE,
                    CounterType.PERF_COUNTER_COUNTER);
            // COUNTER: TRANMGR_SNK_DISPATCH_RATE
            def1.getCounterDefn(TRANMGR_SNK_DISPATCH_RATE, 0, DetailLevel.PERF_DETAIL_NOVICE,
                    CounterType.PERF_COUNTER_COUNTER);
            // COUNTER: TIMER_COUNT
            def1.getCounterDefn(TIMER_COUNT, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_COUNTER_RAWCOUNT);
            // COUNTER: AVG_DRIVER_CALL_TIME
            def1.getCounterDefn(AVG_DRIVER_CALL_TIME, 0, DetailLevel.PERF_DETAIL_NOVICE,
                    CounterType.PERF_SAMPLE_FRACTION, AVG_DRIVER_CALL_TIME_BASE, CounterType.PERF_AVERAGE_BASE);
            // COUNTER: ACTIVE_REMOTE_CONN_COUNT
            def1.getCounterDefn(ACTIVE_REMOTE_CONN_COUNT, 0, DetailLevel.PERF_DETAIL_NOVICE,
                    CounterType.PERF_COUNTER_RAWCOUNT);

            // OBJECT: INTERCHANGE_CRYPTO
            ObjectDefn def2 = instance.getObjectDefn(INTERCHANGE_CRYPTO, DetailLevel.PERF_DETAIL_NOVICE,
                    CRYPTO_OPERATIONS_PER_SECOND, true);
            // COUNTER: CRYPTO_OPERATIONS_PER_SECOND
            def2.getCounterDefn(CRYPTO_OPERATIONS_PER_SECOND, 0, DetailLevel.PERF_DETAIL_NOVICE,
                    CounterType.PERF_COUNTER_COUNTER);
            // COUNTER: CRYPTO_OPERATIONS_AVERAGE_RESPONSE_TIME
            def2.getCounterDefn(CRYPTO_OPERATIONS_AVERAGE_RESPONSE_TIME, 0, DetailLevel.PERF_DETAIL_NOVICE,
                    CounterType.PERF_SAMPLE_FRACTION, CRYPTO_OPERATIONS_AVERAGE_RESPONSE_TIME_BASE,
                    CounterType.PERF_AVERAGE_BASE);
            // COUNTER: CRYPTO_TIMEOUTS_PER_SECOND
            def2.getCounterDefn(CRYPTO_TIMEOUTS_PER_SECOND, 0, DetailLevel.PERF_DETAIL_NOVICE,
                    CounterType.PERF_COUNTER_COUNTER);

            // OBJECT: INTERCHANGE_PROFILER
            ObjectDefn def3 = instance.getObjectDefn(INTERCHANGE_PROFILER, DetailLevel.PERF_DETAIL_EXPERT,
                    AVG_METHOD_CALL_DURATION, true);
            // COUNTER: AVG_METHOD_CALL_DURATION
            def3.getCounterDefn(AVG_METHOD_CALL_DURATION, 0, DetailLevel.PERF_DETAIL_EXPERT,
                    CounterType.PERF_SAMPLE_FRACTION, AVG_METHOD_CALL_DURATION_BASE, CounterType.PERF_AVERAGE_BASE);
            // COUNTER: TOTAL_METHOD_CALL_DURATION
            def3.getCounterDefn(TOTAL_METHOD_CALL_DURATION, 0, DetailLevel.PERF_DETAIL_EXPERT,
                    CounterType.PERF_COUNTER_RAWCOUNT);
            // COUNTER: METHOD_CALLS_PER_SEC
            def3.getCounterDefn(METHOD_CALLS_PER_SEC, 0, DetailLevel.PERF_DETAIL_EXPERT,
                    CounterType.PERF_COUNTER_COUNTER);
            // COUNTER: TOTAL_METHOD_CALLS
            def3.getCounterDefn(TOTAL_METHOD_CALLS, 0, DetailLevel.PERF_DETAIL_EXPERT,
                    CounterType.PERF_COUNTER_RAWCOUNT);
            // COUNTER: ACTIVE_METHOD_CALLS
            def3.getCounterDefn(ACTIVE_METHOD_CALLS, 0, DetailLevel.PERF_DETAIL_EXPERT,
                    CounterType.PERF_COUNTER_RAWCOUNT);

            // OBJECT: INTERCHANGE_COLLECTIONS
            ObjectDefn def4 = instance.getObjectDefn(INTERCHANGE_COLLECTIONS, DetailLevel.PERF_DETAIL_EXPERT,
                    COLLECTION_SIZE, true);
            // COUNTER: COLLECTION_SIZE
            def4.getCounterDefn(COLLECTION_SIZE, 0, DetailLevel.PERF_DETAIL_EXPERT,
                    CounterType.PERF_COUNTER_RAWCOUNT);

            // Registration is the last step. It runs only after every ID has been created and all
            // five objects and their counters have been defined, so an exception anywhere above
            // skips this call to the manager. The internal, interchange and crypto objects and
            // their counters use novice detail. The profiler and collection objects and their
            // counters use expert detail. Every counter carries the same detail level as the
            // object it belongs to.
            PerfMapManager.registerMap(instance);
        }
        catch (Exception e)
        {
            // Any failure during definition or registration ends here with only a stack trace on
            // standard error. register then returns normally, so its callers cannot tell that it
            // failed. If the failure comes after the first step, instance is set, but later
            // ObjectID fields may still be null and the map has not been registered with the
            // manager.
            e.printStackTrace();
        }
    }

    // ---------------------------------------------------------------------------------------------------------------
    //
    // SYNOPSIS: getObject
    //
    // DESC: Get the PerfObject hierarchy, registering the definitions first if needed.
    //
    // ARGS: id : an ObjectID to search for.
    //
    // RETURNS: the PerfObject for the requested id.
    //
    // ---------------------------------------------------------------------------------------------------------------

    public static synchronized PerfObject getObject(ObjectID id)
    {
        // The check looks only at instance. A map whose definition failed part way through is
        // never registered again from here, and neither is one that deregister has removed from
        // the manager. Only an explicit register call repeats the work.
        if (instance == null)
        {
            // register is synchronized on the same class lock that this method already holds. Java
            // monitors are reentrant, so the nested call does not block.
            register();
        }
        // The lazy registration above cannot repair an argument read from one of the ObjectID
        // fields before the first registration. Java evaluates that argument before this method
        // runs, and the field was still null then. Callers that pass these fields must make sure
        // register has already run. If init failed before instance was assigned, instance is still
        // null here and this call throws a NullPointerException instead of returning.
        return (instance.getObject(id));
    }

}
