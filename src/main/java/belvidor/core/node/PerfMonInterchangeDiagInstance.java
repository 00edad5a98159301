/*
 * Backs the diagnostic updates of an interchange node with counters from InterchangePerfDefns. The
 * constructor fetches all fourteen counters from the total instance and then opens. Each update
 * method returns early while the instance is closed; otherwise it sets a numeric counter or adds a
 * sample to a fractional one. updateHeapStats reads heap figures from the Runtime at call time.
 */
package belvidor.core.node;

import belvidor.core.node.perfmon.InterchangePerfDefns;
import belvidor.core.util.perfmon.ICounterFractional;
import belvidor.core.util.perfmon.ICounterNumeric;
import belvidor.core.util.perfmon.PerfObject;

class PerfMonInterchangeDiagInstance extends PerfMonDiagInstance {

    private ICounterFractional avg_event_enqueued_time;

    private ICounterFractional avg_event_processing_time;

    private ICounterFractional avg_jdbc_call_duration;

    private ICounterFractional avg_support_event_logging_duration;

    private ICounterNumeric processing_queue_length;

    private ICounterNumeric active_jdbc_conns;

    private ICounterNumeric processor_thread_count;

    private ICounterNumeric processor_threads_blocked;

    private ICounterNumeric jvm_heap_usage;

    private ICounterNumeric jvm_heap_freememory;

    private ICounterNumeric jvm_heap_totalmemory;

    private ICounterNumeric jvm_heap_maxmemory;

    private ICounterNumeric total_db_connections;

    private ICounterNumeric support_events_per_sec;


    public void updateProcessorsBlocked(int count) {
        if (isClosed()) return;
        processor_threads_blocked.setValue(count);
    }

    /**
     * Constructor.<br>
     * @param perf_object   The perf. object which this instance will use.
     **/
    protected PerfMonInterchangeDiagInstance(PerfObject perf_object) {
        super(perf_object);
        // On an init error no counter is fetched and open is never called, so each update returns
        // at its closed check and never reaches a null field.
        if (PerfMonManager.initError()) return;
        // When the performance instance could not be created, each fetch returns the shared null
        // counter, which ignores every call.
        processing_queue_length = getNumericCounter(InterchangePerfDefns.PROC_QUEUE_LENGTH);
        active_jdbc_conns = getNumericCounter(InterchangePerfDefns.ACTIVE_JDBC_CONNS);
        avg_event_enqueued_time = getFractionalCounter(InterchangePerfDefns.AVG_EVENT_ENQUEUED_TIME);
        avg_event_processing_time = getFractionalCounter(InterchangePerfDefns.AVG_EVENT_PROC_TIME);
        processor_thread_count = getNumericCounter(InterchangePerfDefns.PROC_THREAD_COUNT);
        processor_threads_blocked = getNumericCounter(InterchangePerfDefns.PROC_THREADS_BLOCKED);
        avg_jdbc_call_duration = getFractionalCounter(InterchangePerfDefns.AVG_JDBC_CALL_DURATION);
        jvm_heap_usage = getNumericCounter(InterchangePerfDefns.JVM_HEAP_USAGE);
        jvm_heap_freememory = getNumericCounter(InterchangePerfDefns.JVM_HEAP_FREEMEMORY);
        jvm_heap_totalmemory = getNumericCounter(InterchangePerfDefns.JVM_HEAP_TOTALMEMORY);
        jvm_heap_maxmemory = getNumericCounter(InterchangePerfDefns.JVM_HEAP_MAXMEMORY);
        total_db_connections = getNumericCounter(InterchangePerfDefns.TOTAL_DB_CONNECTIONS);
        support_events_per_sec = getNumericCounter(InterchangePerfDefns.SUPPORT_EVENTS_PER_SEC);
        avg_support_event_logging_duration = getFractionalCounter(InterchangePerfDefns.AVG_SUPPORT_EVENT_LOGGING_DURATION);
        // Opening last keeps update methods from touching counters before every field is set.
        super.open();
    }


    public void updateProcessorThreadCount(int count) {
        if (isClosed()) return;
        processor_thread_count.setValue(count);
    }

    /**
     * Synchronized so the event count and the duration sample are added together. Each call counts
     * one event and passes the duration with a base of 100.
     */
    public synchronized void updateSupportEventsLogged(int duration) {
        if (isClosed()) return;
        support_events_per_sec.increment(1);
        avg_support_event_logging_duration.increment(duration, 100);
    }


    public void updateTotalDatabaseConnections(long total) {
        if (isClosed()) return;
        total_db_connections.setValue(total);
    }

    public void updateAverageEventEnqueuedTime(int elapsed_time) {
        if (isClosed()) return;
        // Each sample passes 100 as the base, the same as the other fractional updates in this
        // class.
        avg_event_enqueued_time.increment(elapsed_time, 100);
    }

    public void updateProcessingQueueLength(int length) {
        if (isClosed()) return;
        processing_queue_length.setValue(length);
    }


    public synchronized void updateHeapStats() {
        if (isClosed()) return;
        // With max 1024 MB, total 512 MB and free 128 MB, usage is (384 * 100.0) / 1024 = 37.5,
        // stored as 37. If maxMemory returned Long.MAX_VALUE, usage comes out as 0.
        long max = maxMemory();
        long total = Runtime.getRuntime().totalMemory();
        long free = Runtime.getRuntime().freeMemory();
        long usage = (long)(((total-free)*100.0)/max);
        jvm_heap_usage.setValue(usage);                 // JVMHeapUsage
        jvm_heap_freememory.setValue(free);             // JVMHeapFreeMemory
        jvm_heap_totalmemory.setValue(total);           // JVMHeapTotalMemory
        jvm_heap_maxmemory.setValue(max);               // JVMHeapMaxMemory
    }


    public void updateAverageEventProcessingTime(int elapsed_time) {
        if (isClosed()) return;
        avg_event_processing_time.increment(elapsed_time, 100);
    }

    public synchronized void updateAverageJdbcCallDuration(int elapsed_time) {
        if (isClosed()) return;
        avg_jdbc_call_duration.increment(elapsed_time, 100);
    }


    public void initializeCounterValues() {
        if (isClosed()) return;
    }

    public void updateActiveJdbcConnections(int size) {
        if (isClosed()) return;
        active_jdbc_conns.setValue(size);
    }
}
