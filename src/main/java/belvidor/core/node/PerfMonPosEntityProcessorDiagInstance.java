/*
 * Diagnostic counters for a terminal driver node, driven by PerfMonManager's delegators, its
 * Reporter thread, the queue listener and the support scribe listener. The constructor looks up
 * each counter from PosEntityProcessorPerfDefns and opens the instance, but skips both when
 * PerfMonManager reports an init error. Each update returns early once the instance is closed.
 * Snapshot values such as queue length and heap figures overwrite a numeric counter through
 * setValue, while timings feed fractional average counters through increment.
 */
package belvidor.core.node;

import belvidor.core.node.perfmon.PosEntityProcessorPerfDefns;
import belvidor.core.util.perfmon.ICounterFractional;
import belvidor.core.util.perfmon.ICounterNumeric;
import belvidor.core.util.perfmon.PerfObject;

/**
 * Class that registers and works with the diagnostic performance monitor counters.
 */
class PerfMonPosEntityProcessorDiagInstance extends PerfMonDiagInstance
{
    /**
     * Fractional counters hold running averages and are always fed with 100L as the second
     * argument.
     */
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

    /**
     * Set by the Reporter from the application queue's count of blocked threads.
     */
    public void updateProcessorsBlocked(int count) {
        if(isClosed())
            return;
        processor_threads_blocked.setValue(count);
    }

    /*---------------------------------------------------------------
    * Constructors
    *--------------------------------------------------------------*/
    protected PerfMonPosEntityProcessorDiagInstance(PerfObject perf_object) {
        // On an init error, the method returns after super, leaving every counter field null and
        // open uncalled.
        super(perf_object);
        if(PerfMonManager.initError())
            return;

        processing_queue_length = getNumericCounter(PosEntityProcessorPerfDefns.PROC_QUEUE_LENGTH);
        active_jdbc_conns = getNumericCounter(PosEntityProcessorPerfDefns.ACTIVE_JDBC_CONNS);

        avg_event_enqueued_time = getFractionalCounter(PosEntityProcessorPerfDefns.AVG_EVENT_ENQUEUED_TIME);
        avg_event_processing_time = getFractionalCounter(PosEntityProcessorPerfDefns.AVG_EVENT_PROC_TIME);
        processor_thread_count = getNumericCounter(PosEntityProcessorPerfDefns.PROC_THREAD_COUNT);
        processor_threads_blocked = getNumericCounter(PosEntityProcessorPerfDefns.PROC_THREADS_BLOCKED);
        avg_jdbc_call_duration = getFractionalCounter(PosEntityProcessorPerfDefns.AVG_JDBC_CALL_DURATION);
        jvm_heap_usage = getNumericCounter(PosEntityProcessorPerfDefns.JVM_HEAP_USAGE);
        jvm_heap_freememory = getNumericCounter(PosEntityProcessorPerfDefns.JVM_HEAP_FREEMEMORY);
        jvm_heap_totalmemory = getNumericCounter(PosEntityProcessorPerfDefns.JVM_HEAP_TOTALMEMORY);
        jvm_heap_maxmemory = getNumericCounter(PosEntityProcessorPerfDefns.JVM_HEAP_MAXMEMORY);
        total_db_connections = getNumericCounter(PosEntityProcessorPerfDefns.TOTAL_DB_CONNECTIONS);
        support_events_per_sec = getNumericCounter(PosEntityProcessorPerfDefns.SUPPORT_EVENTS_PER_SEC);
        avg_support_event_logging_duration = getFractionalCounter(PosEntityProcessorPerfDefns.AVG_SUPPORT_EVENT_LOGGING_DURATION);

        // The instance is opened only after all counters have been looked up.
        super.open();
    }

    public void updateProcessorThreadCount(int count) {
        if(isClosed())
            return;
        processor_thread_count.setValue(count);
    }

    /**
     * Synchronized so the count and the duration of one logged event are updated together.
     */
    public synchronized void updateSupportEventsLogged(int duration) {
        if(isClosed())
            return;

        support_events_per_sec.increment(1L);
        avg_support_event_logging_duration.increment(duration, 100L);
    }

    public void updateTotalDatabaseConnections(long total) {
        if(isClosed())
            return;
        total_db_connections.setValue(total);
    }

    public void updateAverageEventEnqueuedTime(int elapsed_time) {
        if(isClosed())
            return;

        avg_event_enqueued_time.increment(elapsed_time, 100L);
    }

    public void updateProcessingQueueLength(int length) {
        if(isClosed())
            return;
        processing_queue_length.setValue(length);
    }

    public synchronized void updateHeapStats() {
        if(isClosed())
            return;

        // Usage is the used share of max as a truncated percentage: total 512, free 128, max 1024
        // gives 384 * 100 / 1024 = 37.5, stored as 37.
        long max     = maxMemory();
        long total   = Runtime.getRuntime().totalMemory();
        long free    = Runtime.getRuntime().freeMemory();
        long usage   = (long)( ((double)(total-free)*100) / (double)max );
        jvm_heap_usage.setValue(usage);
        jvm_heap_freememory.setValue(free);
        jvm_heap_totalmemory.setValue(total);
        jvm_heap_maxmemory.setValue(max);
    }

    public void updateAverageEventProcessingTime(int elapsed_time) {
        if(isClosed())
            return;

        avg_event_processing_time.increment(elapsed_time, 100L);
    }

    public synchronized void updateAverageJdbcCallDuration(int elapsed_time) {
        if(isClosed())
            return;

        avg_jdbc_call_duration.increment(elapsed_time, 100L);
    }

    /**
     * Apart from the closed check this does nothing, so PerfMonManager.initialize leaves these
     * counters at their current values.
     */
    public void initializeCounterValues() {
        if(isClosed())
            return;
    }

    /**
     * The value comes from JdbcUtils.getPoolSize() in the Reporter loop.
     */
    public void updateActiveJdbcConnections(int size) {
        if(isClosed())
            return;

        active_jdbc_conns.setValue(size);
    }

}
