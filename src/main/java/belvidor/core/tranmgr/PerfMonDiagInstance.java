/*
 * Keeps the process-wide diagnostic counters: queue length, transaction cache size, JDBC
 * connections, deadlocks and call time, event queueing and processing times, processor threads,
 * timers, JVM heap figures, database connections and support events. The constructor binds to the
 * perf object's total instance, fetches every counter and then opens. Each update returns at once
 * while the instance is closed. Averages are fed to fractional counters as a sample with a base of
 * 100. Heap statistics get the maximum heap through a reflective Runtime lookup that is cached in
 * static fields.
 */
package belvidor.core.tranmgr;

import java.lang.reflect.Method;

import belvidor.core.tranmgr.perfmon.PerfDefns;
import belvidor.core.util.XSoftwareFailure;
import belvidor.core.util.perfmon.ICounterFractional;
import belvidor.core.util.perfmon.ICounterNumeric;
import belvidor.core.util.perfmon.PerfObject;

class PerfMonDiagInstance extends PerfMonInstance {
    /**
     * Each call records exactly one deadlock.
     */
    public synchronized void updateJdbcDeadLockExceptions() {
        if (isClosed()) return;
        jdbc_deadlocks_per_sec.increment(1);
    }
    
    /**
     * Pairs with decrementTimerCount. Both are synchronized on this instance, so concurrent adds
     * and removes of timers are applied one at a time.
     */
    public synchronized void incrementTimerCount(int count) {
        if (isClosed()) return;
        
        timer_count.increment(count);
    }
    
    /**
     * Overwrites the value with the latest count rather than accumulating it.
     */
    public void updateProcessorsBlocked(int count) {
        if (isClosed()) return;
        processor_threads_blocked.setValue(count);
    }
    
    PerfMonDiagInstance(PerfObject diag_perf_object) {
        // Uses the perf object's total instance, not a named one, so this object reports a single,
        // unnamed set of figures.
        super(diag_perf_object);    
                
        // On an init error every counter field stays null. This is harmless only because the
        // instance is never opened, so each update stops at its isClosed check.
        if (PerfMonManager.initError()) return;

        // Get each counter from the instance 
        //
        processing_queue_length = getNumericCounter(PerfDefns.PROC_QUEUE_LENGTH);
        tran_cache_size = getNumericCounter(PerfDefns.TRAN_CACHE_SIZE);
        active_jdbc_conns = getNumericCounter(PerfDefns.ACTIVE_JDBC_CONNS);
        jdbc_deadlocks_per_sec = getNumericCounter(PerfDefns.JDBC_DEADLOCKS_PER_SEC);
        avg_event_enqueued_time = getFractionalCounter(PerfDefns.AVG_EVENT_ENQUEUED_TIME);
        avg_event_processing_time = getFractionalCounter(PerfDefns.AVG_EVENT_PROC_TIME);
        processor_thread_count = getNumericCounter(PerfDefns.PROC_THREAD_COUNT);
        processor_threads_blocked = getNumericCounter(PerfDefns.PROC_THREADS_BLOCKED);
        timer_count = getNumericCounter(PerfDefns.TIMER_COUNT);
        percentage_tm_trans_used = getNumericCounter(PerfDefns.PERCENT_TM_TRANS_USED);
        avg_jdbc_call_duration = getFractionalCounter(PerfDefns.AVG_JDBC_CALL_DURATION);
        jvm_heap_usage = getNumericCounter(PerfDefns.JVM_HEAP_USAGE);
        jvm_heap_freememory = getNumericCounter(PerfDefns.JVM_HEAP_FREEMEMORY);
        jvm_heap_totalmemory = getNumericCounter(PerfDefns.JVM_HEAP_TOTALMEMORY);
        jvm_heap_maxmemory = getNumericCounter(PerfDefns.JVM_HEAP_MAXMEMORY);
        total_db_connections = getNumericCounter(PerfDefns.TOTAL_DB_CONNECTIONS);
        support_events_per_sec = getNumericCounter(PerfDefns.SUPPORT_EVENTS_PER_SEC);
        avg_support_event_logging_duration = getFractionalCounter(PerfDefns.AVG_SUPPORT_EVENT_LOGGING_DURATION);
        
        // this will open the PerfInstance if none of the setup has failed above
        //
        super.open();
    }

    /**
     * Counts one logged event and adds its duration as a sample to the logging-duration average.
     */
    public synchronized void updateSupportEventsLogged(int duration) {
        if (isClosed()) return;
 
        support_events_per_sec.increment(1);
        avg_support_event_logging_duration.increment(duration,100);
    }

    public void updateProcessorThreadCount(int count) {
        if (isClosed()) return;
        
        processor_thread_count.setValue(count);
    }
    
    /**
     * Subtracts the given number of timers from the same counter that incrementTimerCount adds to.
     */
    public synchronized void decrementTimerCount(int count) {
        if (isClosed()) return;
        
        timer_count.decrement(count);
    }
    
    // Looks up Runtime.maxMemory() reflectively; Long.MAX_VALUE when it is unavailable.
    private static long maxMemory() {
    	// The lookup runs only until the flag is set, so later calls reuse the cached Method or
    	// its absence.
    	if (!m_maxMemory_initialized) {		
    		try {
	    		// Caches the Runtime Class in a static field so that it is resolved at most once.
	    		Class cl = runtimeClass != null ? runtimeClass : (runtimeClass = classForName("java.lang.Runtime"));
	            m_maxMemory = cl.getMethod("maxMemory", null);
    		} catch (NoSuchMethodException ex) {
    		} catch (Exception ex) {
    	    	// Any other lookup failure also sets the flag before rethrowing, so only the first
    	    	// call throws. Later calls find m_maxMemory null and return Long.MAX_VALUE.
    	    	m_maxMemory_initialized = true;
    			throw new XSoftwareFailure(ex);
    		}
    		// Reached after a successful lookup or a NoSuchMethodException; in the latter case
    		// m_maxMemory stays null.
    		m_maxMemory_initialized = true;
    	}
    	
    	if (m_maxMemory != null) {
    		try {
    			// Method.invoke boxes the long result, hence the unboxing. Any failure here is
    			// swallowed and falls through to the default.
    			return ((Long) m_maxMemory.invoke(Runtime.getRuntime(), null)).longValue();
    		} catch (Exception ignore) {
    		}    		
    	}
    	// Returning Long.MAX_VALUE as the maximum makes the usage percentage in updateHeapStats
    	// come out as 0.
    	return Long.MAX_VALUE;
    }
    
    /**
     * Takes a long, unlike the other setters in this class, and overwrites the previous value.
     */
    public synchronized void updateTotalDatabaseConnections(long total) {
        if (isClosed()) return;
        
        total_db_connections.setValue(total);
    }
    
    public synchronized void updateAverageEventEnqueuedTime(int elapsed_time) {
        if (isClosed()) return;
        
        avg_event_enqueued_time.increment(elapsed_time, 100);
    }
    
    public synchronized void updatePercentageTmTransUsed(int percent_used) {
        if (isClosed()) return;
        
        percentage_tm_trans_used.setValue(percent_used);
    }
    
    public void updateProcessingQueueLength(int length) {
        if (isClosed()) return;
        
        processing_queue_length.setValue(length);
    }
    
    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so
     * maxMemory can call this without declaring it.
     */
    private static Class classForName(String s) {
        try {
    		return Class.forName(s);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
	}
    
    public synchronized void updateHeapStats() {
        if (isClosed()) return;
        
        long max = maxMemory();
        long total = Runtime.getRuntime().totalMemory();
        long free = Runtime.getRuntime().freeMemory();
        // Used heap as a percentage of the maximum, computed in double and then truncated.
        // Example: total 512 MB, free 128 MB and max 1024 MB give 100 * 384 / 1024 = 37.5, stored
        // as 37.
        long usage = (long) (100.0 * (total - free) / max);
        
        // All four heap counters are set under one lock, so the set is written together for this
        // instance.
        jvm_heap_usage.setValue(usage);
        jvm_heap_freememory.setValue(free);
        jvm_heap_totalmemory.setValue(total);
        jvm_heap_maxmemory.setValue(max);
    }
    
    public void updateTranCacheSize(int size) {
        if (isClosed()) return;
        
        tran_cache_size.setValue(size);
    }
    
    /**
     * Adds one processing-time sample with a base of 100, the same scheme as the other averages
     * here.
     */
    public synchronized void updateAverageEventProcessingTime(int elapsed_time) {
        if (isClosed()) return;
        
        avg_event_processing_time.increment(elapsed_time, 100);
    }
    
    public synchronized void updateAverageJdbcCallDuration(int elapsed_time) {
        if (isClosed()) return;
        
        avg_jdbc_call_duration.increment(elapsed_time, 100);
    }
    
    //////////////////////////////////////////////////////////////////////////
    // Overriding from PerfMonInstance
    //////////////////////////////////////////////////////////////////////////
    
    public void initializeCounterValues() {
        // Only the transaction cache size is reset to 0; every other counter keeps its value.
        if (isClosed()) return;
        
        tran_cache_size.setValue(0);
    }
   
    public void updateActiveJdbcConnections(int size) {
        if (isClosed()) return;
        
        active_jdbc_conns.setValue(size);
    }
    
    
    //////////////////////////////////////////////////////////////////////////
    // Private instance attributes
    //////////////////////////////////////////////////////////////////////////
  
    private ICounterNumeric     jdbc_deadlocks_per_sec;
    private ICounterFractional   avg_event_enqueued_time;
    private ICounterFractional   avg_event_processing_time;
    private ICounterFractional   avg_jdbc_call_duration;
    private ICounterFractional   avg_support_event_logging_duration;
    private ICounterNumeric      processing_queue_length;

    private ICounterNumeric     tran_cache_size;

    private ICounterNumeric     active_jdbc_conns;

    private ICounterNumeric     processor_thread_count;
    private ICounterNumeric     processor_threads_blocked;
    
    private ICounterNumeric     timer_count;
    
    private ICounterNumeric     percentage_tm_trans_used;
    
    private ICounterNumeric     jvm_heap_usage;
    private ICounterNumeric     jvm_heap_freememory;
    private ICounterNumeric     jvm_heap_totalmemory;
    private ICounterNumeric     jvm_heap_maxmemory;
    
    private ICounterNumeric     total_db_connections;
    
    private ICounterNumeric	support_events_per_sec;
    
    /**
     * Static caches shared by every instance: the resolved maxMemory Method (null when
     * unavailable), whether the lookup has run, and the Runtime class.
     */
    private static Method m_maxMemory;
    private static boolean m_maxMemory_initialized = false;
    private static Class runtimeClass;
}
