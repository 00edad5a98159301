/*
 * Supplies English display names and help texts for the objects and counters defined in PerfDefns.
 * A static block fills one shared Hashtable keyed by the PerfDefns ObjectID fields, where each
 * value is a LanguageResource carrying the English language code, a name and a description. The
 * constructor passes the code and table to ALanguageResources. The keys are read from PerfDefns
 * when this class initializes, so their values depend on PerfDefns having registered before then.
 */
package belvidor.core.apps.hsm.perfmon;

import java.util.Hashtable;

import belvidor.core.util.perfmon.ALanguageResources;
import belvidor.core.util.perfmon.Language;
import belvidor.core.util.perfmon.LanguageResource;

public class ResourcesENGLISH extends ALanguageResources {  
    /**
     * language_code and resources are declared below, but as static fields they are set during
     * class initialization, before any constructor runs.
     */
    public ResourcesENGLISH() {
        super(language_code, resources);
    }
    
    /**
     * The language code for English.
     */
    private static final  String language_code = Language.getLanguageCode("ENGLISH");
    
    /**
     * One table shared by every instance; each constructor call passes this same object to the
     * superclass.
     */
    private static Hashtable resources = new Hashtable();
    
    /*
     * Populate the cache with object names/descriptions
     */
    static {
        // Runs after the two field initializers above, in textual order, so language_code is
        // already set for every entry. Hashtable rejects null keys with NullPointerException, so
        // this block needs the PerfDefns fields to be filled.
        resources.put(
            PerfDefns.ACTIVE_JDBC_CONNS,
            new LanguageResource(language_code, "Active JDBC connections", "The number of JDBC (Database) connections currently in use by the HSM Load Balancer."));
        // There is one entry for each of the 28 ObjectID fields in PerfDefns, added in
        // alphabetical order of field name. Insertion order has no effect on lookup, and putting a
        // key twice would replace the earlier entry.
        resources.put(
            PerfDefns.ACTIVE_METHOD_CALLS,
            new LanguageResource(language_code, "Active calls", "The number of currently active calls to this method."));
        resources.put(
            PerfDefns.AVG_EVENT_ENQUEUED_TIME,
            new LanguageResource(language_code, "Average event queued time", "The average time an event spent queued on the central processing queue during the last sample period."));
        // All five _BASE entries share the short description used here.
        resources.put(
            PerfDefns.AVG_EVENT_ENQUEUED_TIME_BASE,
            new LanguageResource(language_code, "Average event enqueued time base", "base value"));
        resources.put(
            PerfDefns.AVG_EVENT_PROC_TIME,
            new LanguageResource(language_code, "Average event processing time", "The average time taken to process an event during the last sample period."));
        resources.put(
            PerfDefns.AVG_EVENT_PROC_TIME_BASE,
            new LanguageResource(language_code, "Average event processing time base", "base value"));
        resources.put(
            PerfDefns.AVG_JDBC_CALL_DURATION,
            new LanguageResource(language_code, "Average database call duration", "The average amount of time required for a database call to complete, measured in milliseconds."));
        resources.put(
            PerfDefns.AVG_JDBC_CALL_DURATION_BASE,
            new LanguageResource(language_code, "Average database call duration base", "base value"));
        resources.put(
            PerfDefns.AVG_METHOD_CALL_DURATION,
            new LanguageResource(language_code, "Average call duration", "The average duration of a call to this method during the last sample period."));
        resources.put(
            PerfDefns.AVG_METHOD_CALL_DURATION_BASE,
            new LanguageResource(language_code, "Average call duration base", "base value"));
        resources.put(
            PerfDefns.AVG_SUPPORT_EVENT_LOGGING_DURATION,
            new LanguageResource(language_code, "Average support event duration", "The average duration (in milliseconds) of recording an event to the Support Framework and/or closing related support events."));
        resources.put(
            PerfDefns.AVG_SUPPORT_EVENT_LOGGING_DURATION_BASE,
            new LanguageResource(language_code, "Average support event duration base", "base value"));
        // COLLECTION_SIZE is the only counter of the collections object, which PerfDefns defines
        // at expert level.
        resources.put(
            PerfDefns.COLLECTION_SIZE,
            new LanguageResource(language_code, "Collection size", "The number of elements in each collection.  Some of these counters may be updated at intervals as long as a minute."));
        resources.put(
            PerfDefns.JVM_HEAP_FREEMEMORY,
            new LanguageResource(language_code, "JVM free memory", "The amount of free memory (in bytes) within the currently allocated heap space. When this reaches zero more memory is allocated unless the maximum heap size has been reached."));
        resources.put(
            PerfDefns.JVM_HEAP_MAXMEMORY,
            new LanguageResource(language_code, "JVM maximum heap size", "The maximum amount of memory (in bytes) this process may allocate to use as heap space. If used, this reflects the value set with the -Xmx flag. Otherwise it is a JVM specific default."));
        resources.put(
            PerfDefns.JVM_HEAP_TOTALMEMORY,
            new LanguageResource(language_code, "JVM total memory", "The amount of memory (in bytes) currently allocated by this process for use as heap space."));
        // The description calls this a percentage, but PerfDefns registers it as a raw count, so
        // the 0 to 100 value must be computed by whatever code sets it.
        resources.put(
            PerfDefns.JVM_HEAP_USAGE,
            new LanguageResource(language_code, "JVM heap usage", "The percentage of the total available Java Virtual Machine heap space currently allocated. When this reaches 100 further memory allocations will fail."));
        resources.put(
            PerfDefns.METHOD_CALLS_PER_SEC,
            new LanguageResource(language_code, "Calls/sec", "The number of calls to this method per second."));
        // The three PRFOBJ_ keys name objects rather than counters, and their names share the
        // Belvidor:HSM Load Balancer prefix.
        resources.put(
            PerfDefns.PRFOBJ_HSMLB_COLLECTIONS,
            new LanguageResource(language_code, "Belvidor:HSM Load Balancer Collections", "Counters tracking collections within Transaction Manager."));
        resources.put(
            PerfDefns.PRFOBJ_HSMLB_DIAG,
            new LanguageResource(language_code, "Belvidor:HSM Load Balancer Internal", "Counters tracking internal diagnostic values for use in troubleshooting."));
        resources.put(
            PerfDefns.PRFOBJ_HSMLB_PROFILER,
            new LanguageResource(language_code, "Belvidor:HSM Load Balancer Profiling", "Counters for use in profiling internal HSM Load Balancer method calls."));
        resources.put(
            PerfDefns.PROC_QUEUE_LENGTH,
            new LanguageResource(language_code, "Event queue length", "The number of events waiting on the HSM Load Balancer's central Processor Queue."));
        resources.put(
            PerfDefns.PROC_THREADS_BLOCKED,
            new LanguageResource(language_code, "Worker threads blocked", "The number of worker threads blocked waiting for events on the central processing queue."));
        resources.put(
            PerfDefns.PROC_THREAD_COUNT,
            new LanguageResource(language_code, "Worker thread count", "The number of worker threads assigned to process events placed on the central processing queue."));
        // Registered in PerfDefns as PERF_COUNTER_COUNTER, so the per-second figure in the name
        // comes from the counter type, not from the stored value.
        resources.put(
            PerfDefns.SUPPORT_EVENTS_PER_SEC,
            new LanguageResource(language_code, "Support events/sec", "The number of events per second that is actually recorded to the Support Framework or at least causes other support events to be closed."));
        resources.put(
            PerfDefns.TOTAL_DB_CONNECTIONS,
            new LanguageResource(language_code, "Total database connections created", "The total number of database connections created over the lifetime of the application."));
        resources.put(
            PerfDefns.TOTAL_METHOD_CALLS,
            new LanguageResource(language_code, "Total calls", "The total number of calls to this method since the application started."));
        // Last entry. The description speaks of time, but unlike the average counters this one is
        // a raw count with no base, so the stored value is shown as is.
        resources.put(
            PerfDefns.TOTAL_METHOD_CALL_DURATION,
            new LanguageResource(language_code, "Total call duration", "The total time spent in calls to this method since the application started."));
    }
}
