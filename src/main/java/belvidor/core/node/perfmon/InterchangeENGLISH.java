/*
 * Supplies English display names and help texts for the interchange performance counters and their
 * categories. A static initializer fills one class-wide Hashtable, keyed by the identifiers in
 * InterchangePerfDefns, with one LanguageResource per key that carries the English language code,
 * a short name and a description. Each constructor call hands that same code and table to
 * ALanguageResources, so every instance sees entries that were built once, when the class was
 * initialized.
 */
package belvidor.core.node.perfmon;

import java.util.Hashtable;

import belvidor.core.util.perfmon.ALanguageResources;
import belvidor.core.util.perfmon.Language;
import belvidor.core.util.perfmon.LanguageResource;

//******************************************************************************
//
// NAME:      InterchangeENGLISH.java
//
// DESCRIPTION:   English names and descriptions for the Interchange PerfMon counters
//
//******************************************************************************

public class InterchangeENGLISH extends ALanguageResources
{
   /**
    * Takes no arguments. Class initialization always finishes before a constructor can run, so the
    * table passed up is already complete.
    */
   public InterchangeENGLISH()
   {
      // Passes the class-wide code and table rather than anything built per instance; both are set
      // only by the static initialization below.
      super(language_code, resources);
   }

   /**
    * Resolved once from the "ENGLISH" entry by Language.getLanguageCode and stamped into every
    * LanguageResource in the static block. It must stay declared above that block: static
    * initializers run in textual order, and the block reads this field.
    */
   private static final String language_code = Language.getLanguageCode("ENGLISH");
   /**
    * Keys are counter and category identifiers from InterchangePerfDefns, and values are
    * LanguageResource objects. Hashtable.put replaces an earlier value for an equal key, so if two
    * identifiers were equal only the later entry would survive.
    */
   private static Hashtable resources = new Hashtable(); 
   /**
    * Runs once, at class initialization, after both fields above are set. It makes 44 put calls,
    * so the table ends with 44 entries when all keys differ.
    */
   static
   {
      // Each LanguageResource takes the language code, then the display name, then the
      // description, in that order.
      resources.put(InterchangePerfDefns.ACTIVE_JDBC_CONNS, new LanguageResource(language_code, "Active JDBC connections", "The number of JDBC (Database) connections currently in use by Transaction Manager."));
      resources.put(InterchangePerfDefns.ACTIVE_METHOD_CALLS, new LanguageResource(language_code, "Active calls", "The number of currently active calls to this method."));
      resources.put(InterchangePerfDefns.ACTIVE_REMOTE_CONN_COUNT, new LanguageResource(language_code, "Active remote connections", "The number of active connection to the remote interchange."));
      resources.put(InterchangePerfDefns.AVG_DRIVER_CALL_TIME, new LanguageResource(language_code, "Average driver call duration", "The average time taken for each call into the underlying interchange driver."));
      // Entries whose description is just "base value" use the same key stem as the average
      // counter before them plus a _BASE suffix, so each average has its own base entry. This one
      // pairs with AVG_DRIVER_CALL_TIME.
      resources.put(InterchangePerfDefns.AVG_DRIVER_CALL_TIME_BASE, new LanguageResource(language_code, "Average driver call duration", "base value"));
      resources.put(InterchangePerfDefns.AVG_EVENT_ENQUEUED_TIME, new LanguageResource(language_code, "Average event queued time", "The average time an event spent queued on the central processing queue during the last sample period."));
      resources.put(InterchangePerfDefns.AVG_EVENT_ENQUEUED_TIME_BASE, new LanguageResource(language_code, "Average event enqueued time base", "base value"));
      resources.put(InterchangePerfDefns.AVG_EVENT_PROC_TIME, new LanguageResource(language_code, "Average event processing time", "The average time taken to process an event during the last sample period."));
      resources.put(InterchangePerfDefns.AVG_EVENT_PROC_TIME_BASE, new LanguageResource(language_code, "Average event processing time base", "base value"));
      // The unit, milliseconds, appears only in the description text; the table stores no separate
      // unit for any counter.
      resources.put(InterchangePerfDefns.AVG_JDBC_CALL_DURATION, new LanguageResource(language_code, "Average database call duration", "The average amount of time required for a database call to complete, measured in milliseconds."));
      resources.put(InterchangePerfDefns.AVG_JDBC_CALL_DURATION_BASE, new LanguageResource(language_code, "Average database call duration base", "base value"));
      resources.put(InterchangePerfDefns.AVG_METHOD_CALL_DURATION, new LanguageResource(language_code, "Average call duration", "The average duration of a call to this method during the last sample period."));
      resources.put(InterchangePerfDefns.AVG_METHOD_CALL_DURATION_BASE, new LanguageResource(language_code, "Average call duration base", "base value"));
      resources.put(InterchangePerfDefns.AVG_SUPPORT_EVENT_LOGGING_DURATION, new LanguageResource(language_code, "Average support event duration", "The average duration (in milliseconds) of recording an event to the Support Framework and/or closing related support events."));
      resources.put(InterchangePerfDefns.AVG_SUPPORT_EVENT_LOGGING_DURATION_BASE, new LanguageResource(language_code, "Average support event duration base", "base value"));
      resources.put(InterchangePerfDefns.COLLECTION_SIZE, new LanguageResource(language_code, "Collection size", "The number of elements in each collection.  Some of these counters may be updated at intervals as long as a minute."));
      resources.put(InterchangePerfDefns.CRYPTO_OPERATIONS_AVERAGE_RESPONSE_TIME, new LanguageResource(language_code, "Average response time", "The average time between sending a cryptographic request and receiving the response."));
      resources.put(InterchangePerfDefns.CRYPTO_OPERATIONS_AVERAGE_RESPONSE_TIME_BASE, new LanguageResource(language_code, "Average driver call duration", "base value"));
      // Per-second rate counters such as this one have no _BASE entry in the table, unlike the
      // averages above.
      resources.put(InterchangePerfDefns.CRYPTO_OPERATIONS_PER_SECOND, new LanguageResource(language_code, "Operations/sec", "The number of cryptographic operations per second."));
      resources.put(InterchangePerfDefns.CRYPTO_TIMEOUTS_PER_SECOND, new LanguageResource(language_code, "Time-outs/sec", "The number of cryptographic operation time-outs per second."));
      // Category names embed Component.getName() as it stands when this class is initialized. The
      // result is fixed for the life of the class. For example, if it returned "Interchange", this
      // category would be "Belvidor:Interchange Collections". The other categories through the
      // profiling one are built the same way.
      resources.put(InterchangePerfDefns.INTERCHANGE_COLLECTIONS, new LanguageResource(language_code, "Belvidor:"+ Component.getName()+" Collections", "Counters tracking collections within Transaction Manager."));
      // This entry, the one before it and the three after it are the only ones whose names are
      // built when the class is initialized; every counter entry uses literal strings for both its
      // name and its description.
      resources.put(InterchangePerfDefns.INTERCHANGE_CRYPTO, new LanguageResource(language_code, "Belvidor:"+ Component.getName()+" Crypto", "Counters tracking cryptographic operations for use in troubleshooting."));
      resources.put(InterchangePerfDefns.INTERCHANGE_INTERCHANGES, new LanguageResource(language_code, "Belvidor:"+ Component.getName()+" Interchanges", "Counters tracking interchange-specific performance statistics."));
      resources.put(InterchangePerfDefns.INTERCHANGE_INTERNAL, new LanguageResource(language_code, "Belvidor:"+ Component.getName()+" Internal", "Counters tracking internal diagnostic values for use in troubleshooting."));
      resources.put(InterchangePerfDefns.INTERCHANGE_PROFILER, new LanguageResource(language_code, "Belvidor:"+ Component.getName()+" Profiling", "Counters for use in profiling internal method calls."));
      // The four JVM heap entries only hold text. Nothing in this class reads the heap.
      resources.put(InterchangePerfDefns.JVM_HEAP_FREEMEMORY, new LanguageResource(language_code, "JVM free memory", "The amount of free memory (in bytes) within the currently allocated heap space. When this reaches zero more memory is allocated unless the maximum heap size has been reached."));
      resources.put(InterchangePerfDefns.JVM_HEAP_MAXMEMORY, new LanguageResource(language_code, "JVM maximum heap size", "The maximum amount of memory (in bytes) this process may allocate to use as heap space. If used, this reflects the value set with the -Xmx flag. Otherwise it is a JVM specific default."));
      resources.put(InterchangePerfDefns.JVM_HEAP_TOTALMEMORY, new LanguageResource(language_code, "JVM total memory", "The amount of memory (in bytes) currently allocated by this process for use as heap space."));
      resources.put(InterchangePerfDefns.JVM_HEAP_USAGE, new LanguageResource(language_code, "JVM heap usage", "The percentage of the total available Java Virtual Machine heap space currently allocated. When this reaches 100 further memory allocations will fail."));
      resources.put(InterchangePerfDefns.METHOD_CALLS_PER_SEC, new LanguageResource(language_code, "Calls/sec", "The number of calls to this method per second."));
      resources.put(InterchangePerfDefns.PROC_QUEUE_LENGTH, new LanguageResource(language_code, "Event queue length", "The number of events waiting on Transaction Manager's central Processor Queue."));
      resources.put(InterchangePerfDefns.PROC_THREADS_BLOCKED, new LanguageResource(language_code, "Worker threads blocked", "The number of worker threads blocked waiting for events on the central processing queue."));
      resources.put(InterchangePerfDefns.PROC_THREAD_COUNT, new LanguageResource(language_code, "Worker thread count", "The number of worker threads assigned to process events placed on the central processing queue."));
      // The two remote entries describe traffic in both directions between the interchange and the
      // remote entity: arrivals are received by the interchange, dispatches are sent by it.
      resources.put(InterchangePerfDefns.REMOTE_ARRIVAL_RATE, new LanguageResource(language_code, "Remote arrival rate", "The number of messages received per second by the interchange from the remote entity. This counter is a measure of the load being placed on the interchange by the remote entity."));
      resources.put(InterchangePerfDefns.REMOTE_DISPATCH_RATE, new LanguageResource(language_code, "Remote dispatch rate", "The number of messages sent per second by the interchange to the remote entity. This counter is a measure of the load being placed on the remote entity by the interchange."));
      resources.put(InterchangePerfDefns.SUPPORT_EVENTS_PER_SEC, new LanguageResource(language_code, "Support events/sec", "The number of events per second that is actually recorded to the Support Framework or at least causes other support events to be closed."));
      resources.put(InterchangePerfDefns.TIMER_COUNT, new LanguageResource(language_code,"Transaction timers", "The number of timers started by the interchange driver."));
      resources.put(InterchangePerfDefns.TOTAL_DB_CONNECTIONS, new LanguageResource(language_code, "Total database connections created", "The total number of database connections created over the lifetime of the application."));
      resources.put(InterchangePerfDefns.TOTAL_METHOD_CALLS, new LanguageResource(language_code, "Total calls", "The total number of calls to this method since the application started."));
      resources.put(InterchangePerfDefns.TOTAL_METHOD_CALL_DURATION, new LanguageResource(language_code, "Total call duration", "The total time spent in calls to this method since the application started."));
      // The four Transaction Manager entries cover both directions on both the sink and the source
      // node connections. Their names differ only in the node and the direction.
      resources.put(InterchangePerfDefns.TRANMGR_SNK_ARRIVAL_RATE, new LanguageResource(language_code, "Sink node arrival rate", "The number of messages received per second by the interchange from Transaction Manager on the sink node connection. This counter is a measure of the load being placed on the interchange by Transaction Manager."));
      resources.put(InterchangePerfDefns.TRANMGR_SNK_DISPATCH_RATE, new LanguageResource(language_code, "Sink node dispatch rate", "The number of messages sent per second by the interchange to Transaction Manager on the sink node connection. This counter is a measure of the load being placed on Transaction Manager by the interchange."));
      resources.put(InterchangePerfDefns.TRANMGR_SRC_ARRIVAL_RATE, new LanguageResource(language_code, "Source node arrival rate", "The number of messages received per second by the interchange from Transaction Manager on the source node connection. This counter is a measure of the load being placed on the interchange by Transaction Manager."));
      // Last entry. A new counter needs its own put in this block, with a matching identifier in
      // InterchangePerfDefns, or this class supplies no English text for it.
      resources.put(InterchangePerfDefns.TRANMGR_SRC_DISPATCH_RATE, new LanguageResource(language_code, "Source node dispatch rate", "The number of messages sent per second by the interchange to Transaction Manager on the source node connection. This counter is a measure of the load being placed on Transaction Manager by the interchange."));
   }
}
