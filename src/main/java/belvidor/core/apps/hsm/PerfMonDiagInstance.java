/*
 * Holds the process's diagnostic performance counters: queue length, thread counts, JDBC and
 * support-event timings, database connections and JVM heap figures. The constructor fetches every
 * counter and then opens the instance. Each update method returns early when the instance is
 * closed and otherwise writes its counter; averages are updated by incrementing a fractional
 * counter with each sample. Heap figures come from Runtime, with the maximum looked up by
 * reflection and the lookup cached in static fields.
 */
package belvidor.core.apps.hsm;

import java.lang.reflect.Method;

import belvidor.core.apps.hsm.perfmon.PerfDefns;
import belvidor.core.util.XSoftwareFailure;
import belvidor.core.util.perfmon.ICounterFractional;
import belvidor.core.util.perfmon.ICounterNumeric;
import belvidor.core.util.perfmon.PerfObject;

class PerfMonDiagInstance extends PerfMonInstance {

    // ===========================================================
    // counters

    private ICounterFractional avg_event_enqueued_time;
    private ICounterFractional avg_event_processing_time;
    private ICounterFractional avg_jdbc_call_duration;
    private ICounterFractional avg_support_event_logging_duration;

    private ICounterNumeric processing_queue_length;
    private ICounterNumeric active_jdbc_conns;
    private ICounterNumeric processor_thread_count;
    private ICounterNumeric processor_threads_blocked;
    private ICounterNumeric       jvm_heap_usage;
    private ICounterNumeric       jvm_heap_freememory;
    private ICounterNumeric       jvm_heap_totalmemory;
    private ICounterNumeric       jvm_heap_maxmemory;
    private ICounterNumeric total_db_connections;
    private ICounterNumeric support_events_per_sec;


    PerfMonDiagInstance(PerfObject diag_perf_object) {
        super(diag_perf_object);

        // With dummy instances in use, no counters are fetched and open() is not called, so every
        // counter field stays null.
        if (PerfMonManager.useDummyInstances())
            return;

        // get counters:
        processing_queue_length = getNumericCounter(PerfDefns.PROC_QUEUE_LENGTH);
        active_jdbc_conns = getNumericCounter(PerfDefns.ACTIVE_JDBC_CONNS);

        avg_event_enqueued_time = getFractionalCounter(PerfDefns.AVG_EVENT_ENQUEUED_TIME);
        avg_event_processing_time = getFractionalCounter(PerfDefns.AVG_EVENT_PROC_TIME);

        processor_thread_count = getNumericCounter(PerfDefns.PROC_THREAD_COUNT);
        processor_threads_blocked = getNumericCounter(PerfDefns.PROC_THREADS_BLOCKED);

        avg_jdbc_call_duration = getFractionalCounter(PerfDefns.AVG_JDBC_CALL_DURATION);

        jvm_heap_usage = getNumericCounter(PerfDefns.JVM_HEAP_USAGE);
        jvm_heap_freememory = getNumericCounter(PerfDefns.JVM_HEAP_FREEMEMORY);
        jvm_heap_totalmemory = getNumericCounter(PerfDefns.JVM_HEAP_TOTALMEMORY);
        jvm_heap_maxmemory = getNumericCounter(PerfDefns.JVM_HEAP_MAXMEMORY);

        total_db_connections = getNumericCounter(PerfDefns.TOTAL_DB_CONNECTIONS);

        support_events_per_sec = getNumericCounter(PerfDefns.SUPPORT_EVENTS_PER_SEC);
        avg_support_event_logging_duration = getFractionalCounter(PerfDefns.AVG_SUPPORT_EVENT_LOGGING_DURATION);

        // let perfmon know that counters are in place:
        super.open();
    }
    public void updateProcessorsBlocked(int count) {

        if (isClosed())
            return;

        processor_threads_blocked.setValue(count);
    }

    public synchronized void updateSupportEventsLogged(int duration) {

        if (isClosed())
            return;

        // update support events per second
        support_events_per_sec.increment(1L);

        // Each logged support event adds one to the rate counter and adds its duration to the
        // running average.
        avg_support_event_logging_duration.increment(duration, 100L);
    }

    public void updateProcessorThreadCount(int count) {

        if (isClosed())
            return;

        processor_thread_count.setValue(count);
    }

    // looks up Runtime.maxMemory reflectively; Long.MAX_VALUE if unavailable:
    private static long maxMemory() {
        // The Method lookup runs only once. If maxMemory is not found, maxMemoryMethod stays null;
        // any other lookup failure marks the lookup done and is rethrown as XSoftwareFailure.
        if (!maxMemoryInitialized) {
            try {
                Class cl = runtimeClass != null ? runtimeClass :
                           (runtimeClass = classForName("java.lang.Runtime"));
                maxMemoryMethod = cl.getMethod("maxMemory", null);
            } catch (NoSuchMethodException e) {
                // ignore
            } catch (Exception e) {
                maxMemoryInitialized = true;
                throw new XSoftwareFailure(e);

            }
            maxMemoryInitialized = true;
        }
        if (maxMemoryMethod != null) {
            try {
                // A failed invocation falls through to Long.MAX_VALUE, the same result as when the
                // method was not found.
                return ((Long) maxMemoryMethod.invoke(Runtime.getRuntime(), null)).longValue();
            } catch (Exception e) {
                // ignore
            }
        }
        return Long.MAX_VALUE;
    }

    public synchronized void updateTotalDatabaseConnections(long total) {

        if (isClosed())
            return;

        total_db_connections.setValue(total);
    }

    public synchronized void updateAverageEventEnqueuedTime(int elapsed_time) {

        if (isClosed())
            return;

        avg_event_enqueued_time.increment(elapsed_time, 100L);
    }

    public void updateProcessingQueueLength(int length) {

        if (isClosed())
            return;

        processing_queue_length.setValue(length);
    }

    private static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException e) {
            // A missing class surfaces as an Error, which the catch of Exception in maxMemory does
            // not intercept.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    public synchronized void updateHeapStats() {

        if (isClosed())
            return;

        long max    = maxMemory();
        long total = Runtime.getRuntime().totalMemory();
        long free   = Runtime.getRuntime().freeMemory();
        // Heap usage as a whole percentage of the maximum: a 200 MB total with 50 MB free and a
        // 1000 MB maximum gives 15. With the maximum at Long.MAX_VALUE, the result truncates to 0.
        long usage  = (long) ((total - free) * 100.0 / max);

        jvm_heap_usage.setValue(usage);
        jvm_heap_freememory.setValue(free);
        jvm_heap_totalmemory.setValue(total);
        jvm_heap_maxmemory.setValue(max);
    }

    public synchronized void updateAverageEventProcessingTime(int elapsed_time) {

        if (isClosed())
            return;

        avg_event_processing_time.increment(elapsed_time, 100L);
    }

    public synchronized void updateAverageJdbcCallDuration(int elapsed_time) {

        if (isClosed())
            return;

        avg_jdbc_call_duration.increment(elapsed_time, 100L);
    }

    public void initializeCounterValues() {

        if (isClosed())
            return;
    }

    public void updateActiveJdbcConnections(int size) {

        if (isClosed())
            return;

        active_jdbc_conns.setValue(size);
    }
    /**
     * Lookup cache shared by all instances; maxMemoryInitialized becomes true after the first
     * lookup attempt, whether or not the method was found.
     */
    private static Method maxMemoryMethod;
    private static boolean maxMemoryInitialized = false;
    private static Class       runtimeClass;
}
