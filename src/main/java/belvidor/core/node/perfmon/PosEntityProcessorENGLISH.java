/*
 * Supplies English display names and descriptions for a set of performance counters and counter
 * groups, keyed by the constants of PosEntityProcessorPerfDefns. A static initializer fills one
 * class-wide Hashtable with LanguageResource entries, each tagged with the English language code.
 * Every instance then hands that same code and table to the ALanguageResources constructor.
 * Because the table is built during class initialization, it is complete before any constructor
 * runs.
 */
package belvidor.core.node.perfmon;

import java.util.Hashtable;

import belvidor.core.util.perfmon.ALanguageResources;
import belvidor.core.util.perfmon.Language;
import belvidor.core.util.perfmon.LanguageResource;

/**
 * Holds no per-instance state of its own; all the text lives in the static table, so instances
 * differ only in what the superclass does with the shared arguments.
 */
public class PosEntityProcessorENGLISH extends ALanguageResources
{
	/**
	 * Needs no arguments because the language and the table are fixed for the class; by the time
	 * this runs, class initialization has already set both static fields and filled the table.
	 */
	public PosEntityProcessorENGLISH()
	{
		// Passes the shared static table itself rather than a fresh map, so any instance, or the
		// superclass, sees the same entries.
		super(language_code,resources);
	}

	/**
	 * The code comes from a method call, so it is not a compile-time constant and is only assigned
	 * when static initialization reaches this line. The static block below reads it, so this
	 * declaration must stay above that block; placed after it, every LanguageResource would be
	 * built with a null code.
	 */
	private static final String	language_code	= Language.getLanguageCode("ENGLISH");

	/**
	 * A raw, class-wide Hashtable keyed by the counter constants. Hashtable rejects null keys and
	 * values, so a null constant here would make put throw during class initialization and the
	 * class would fail to load. A repeated key would silently replace the earlier entry.
	 */
	private static Hashtable	resources		= new Hashtable();

	/**
	 * Runs once, in textual order after the two field initializers above. Each put pairs a counter
	 * constant with a short display name and a longer description, both in English.
	 */
	static
	{
		// The connection, call-count and rate entries here are plain counters with a descriptive
		// sentence; only the paired averages below need a separate base entry.
		resources.put(PosEntityProcessorPerfDefns.ACTIVE_CONNS, new LanguageResource(language_code, "Active connections", "The number of remote entities currently connected."));
		resources.put(PosEntityProcessorPerfDefns.ACTIVE_JDBC_CONNS, new LanguageResource(language_code, "Active JDBC connections", "The number of JDBC (Database) connections currently in use by Transaction Manager."));
		resources.put(PosEntityProcessorPerfDefns.ACTIVE_METHOD_CALLS, new LanguageResource(language_code, "Active calls", "The number of currently active calls to this method."));
		resources.put(PosEntityProcessorPerfDefns.AVG_DRIVER_CALL_TIME, new LanguageResource(language_code, "Average driver call duration", "The average time taken for each call into the underlying terminal application."));
		// Each AVG_..._BASE key is registered next to its average counter, and its description is
		// just "base value", so the text shown for the base entry adds nothing beyond the name.
		resources.put(PosEntityProcessorPerfDefns.AVG_DRIVER_CALL_TIME_BASE, new LanguageResource(language_code, "Average driver call duration", "base value"));
		resources.put(PosEntityProcessorPerfDefns.AVG_EVENT_ENQUEUED_TIME, new LanguageResource(language_code, "Average event queued time", "The average time an event spent queued on the central processing queue during the last sample period."));
		resources.put(PosEntityProcessorPerfDefns.AVG_EVENT_ENQUEUED_TIME_BASE, new LanguageResource(language_code, "Average event enqueued time base", "base value"));
		resources.put(PosEntityProcessorPerfDefns.AVG_EVENT_PROC_TIME, new LanguageResource(language_code, "Average event processing time", "The average time taken to process an event during the last sample period."));
		resources.put(PosEntityProcessorPerfDefns.AVG_EVENT_PROC_TIME_BASE, new LanguageResource(language_code, "Average event processing time base", "base value"));
		resources.put(PosEntityProcessorPerfDefns.AVG_JDBC_CALL_DURATION, new LanguageResource(language_code, "Average database call duration", "The average amount of time required for a database call to complete, measured in milliseconds."));
		resources.put(PosEntityProcessorPerfDefns.AVG_JDBC_CALL_DURATION_BASE, new LanguageResource(language_code, "Average database call duration base", "base value"));
		resources.put(PosEntityProcessorPerfDefns.AVG_METHOD_CALL_DURATION, new LanguageResource(language_code, "Average call duration", "The average duration of a call to this method during the last sample period."));
		resources.put(PosEntityProcessorPerfDefns.AVG_METHOD_CALL_DURATION_BASE, new LanguageResource(language_code, "Average call duration base", "base value"));
		// The description states the unit (milliseconds) in text only; nothing here enforces or
		// converts units.
		resources.put(PosEntityProcessorPerfDefns.AVG_SUPPORT_EVENT_LOGGING_DURATION, new LanguageResource(language_code, "Average support event duration", "The average duration (in milliseconds) of recording an event to the Support Framework and/or closing related support events."));
		resources.put(PosEntityProcessorPerfDefns.AVG_SUPPORT_EVENT_LOGGING_DURATION_BASE, new LanguageResource(language_code, "Average support event duration base", "base value"));
		// The description notes that these sizes may lag by up to a minute, which is worth keeping
		// in mind when the values look stale.
		resources.put(PosEntityProcessorPerfDefns.COLLECTION_SIZE, new LanguageResource(language_code, "Collection size", "The number of elements in each collection.  Some of these counters may be updated at intervals as long as a minute."));
		resources.put(PosEntityProcessorPerfDefns.CONNECT_RATE, new LanguageResource(language_code, "Connect rate", "The number of remote connections established per second."));
		resources.put(PosEntityProcessorPerfDefns.CRYPTO_OPERATIONS_AVERAGE_RESPONSE_TIME, new LanguageResource(language_code, "Average response time","The average time between sending a cryptographic request and receiving the response."));
		resources.put(PosEntityProcessorPerfDefns.CRYPTO_OPERATIONS_AVERAGE_RESPONSE_TIME_BASE, new LanguageResource(language_code, "Average driver call duration", "base value"));
		resources.put(PosEntityProcessorPerfDefns.CRYPTO_OPERATIONS_PER_SECOND, new LanguageResource(language_code, "Operations/sec","The number of cryptographic operations per second."));
		resources.put(PosEntityProcessorPerfDefns.CRYPTO_TIMEOUTS_PER_SECOND, new LanguageResource(language_code, "Time-outs/sec", "The number of cryptographic operation time-outs per second."));
		resources.put(PosEntityProcessorPerfDefns.DISCONNECT_RATE, new LanguageResource(language_code, "Disconnect rate", "The number of remote connections disconnected per second."));
		// The four JVM_HEAP entries describe memory in bytes, except usage, which is a percentage
		// where 100 means further allocations fail.
		resources.put(PosEntityProcessorPerfDefns.JVM_HEAP_FREEMEMORY, new LanguageResource(language_code, "JVM free memory", "The amount of free memory (in bytes) within the currently allocated heap space. When this reaches zero more memory is allocated unless the maximum heap size has been reached."));
		// The text refers to the -Xmx JVM option; if no limit is set, the described value falls
		// back to the JVM's own default.
		resources.put(PosEntityProcessorPerfDefns.JVM_HEAP_MAXMEMORY, new LanguageResource(language_code, "JVM maximum heap size", "The maximum amount of memory (in bytes) this process may allocate to use as heap space. If used, this reflects the value set with the -Xmx flag. Otherwise it is a JVM specific default." ));
		resources.put(PosEntityProcessorPerfDefns.JVM_HEAP_TOTALMEMORY, new LanguageResource(language_code, "JVM total memory", "The amount of memory (in bytes) currently allocated by this process for use as heap space."));
		resources.put(PosEntityProcessorPerfDefns.JVM_HEAP_USAGE, new LanguageResource(language_code, "JVM heap usage", "The percentage of the total available Java Virtual Machine heap space currently allocated. When this reaches 100 further memory allocations will fail."));
		resources.put(PosEntityProcessorPerfDefns.MAX_ALLOWED_CONNS, new LanguageResource(language_code, "Allowed connections", "The maximum number of remote connections allowed."));
		resources.put(PosEntityProcessorPerfDefns.METHOD_CALLS_PER_SEC, new LanguageResource(language_code, "Calls/sec", "The number of calls to this method per second."));
		resources.put(PosEntityProcessorPerfDefns.PROC_QUEUE_LENGTH, new LanguageResource(language_code, "Event queue length", "The number of events waiting on Transaction Manager's central Processor Queue."));
		resources.put(PosEntityProcessorPerfDefns.PROC_THREADS_BLOCKED, new LanguageResource(language_code, "Worker threads blocked", "The number of worker threads blocked waiting for events on the central processing queue."));
		resources.put(PosEntityProcessorPerfDefns.PROC_THREAD_COUNT, new LanguageResource(language_code, "Worker thread count", "The number of worker threads assigned to process events placed on the central processing queue."));
		resources.put(PosEntityProcessorPerfDefns.REMOTE_ARRIVAL_RATE, new LanguageResource(language_code, "Remote arrival rate", "The number of messages received per second by the terminal application from the remote entity. This counter is a measure of the load being placed on the terminal application by the remote entity."));
		resources.put(PosEntityProcessorPerfDefns.REMOTE_DISPATCH_RATE, new LanguageResource(language_code, "Remote dispatch rate", "The number of messages sent per second by the terminal application to the remote entity. This counter is a measure of the load being placed on the remote entity by the terminal application."));
		resources.put(PosEntityProcessorPerfDefns.SUPPORT_EVENTS_PER_SEC, new LanguageResource(language_code, "Support events/sec", "The number of events per second that is actually recorded to the Support Framework or at least causes other support events to be closed."));
		// The TERMDRIVER_ entries describe whole groups of counters rather than single values.
		// Their names are built by string concatenation with Component.getName(). That call is
		// made once, during class initialization, so the resulting name is fixed for the life of
		// the loaded class.
		resources.put(PosEntityProcessorPerfDefns.TERMDRIVER_COLLECTIONS, new LanguageResource(language_code, "Belvidor:"+Component.getName()+" Collections","Counters tracking collections within Transaction Manager."));
		resources.put(PosEntityProcessorPerfDefns.TERMDRIVER_CRYPTO, new LanguageResource(language_code, "Belvidor:"+Component.getName()+" Crypto","Counters tracking cryptographic operations for use in troubleshooting."));
		resources.put(PosEntityProcessorPerfDefns.TERMDRIVER_INTERNAL, new LanguageResource(language_code, "Belvidor:"+Component.getName()+" Internal","Counters tracking internal diagnostic values for use in troubleshooting."));
		resources.put(PosEntityProcessorPerfDefns.TERMDRIVER_PROFILER, new LanguageResource(language_code, "Belvidor:"+Component.getName()+" Profiling","Counters for use in profiling internal method calls."));
		// Same prefix pattern as the other group names, so all five groups share the "Belvidor:"
		// name plus the component name and differ only in the suffix.
		resources.put(PosEntityProcessorPerfDefns.TERMDRIVER_TERMDRIVER, new LanguageResource(language_code, "Belvidor:"+Component.getName()+" Terminal Driver","Counters tracking terminal driver-specific performance statistics."));
		// A count of started timers as reported by the terminal application, distinct from the
		// duration-based entries above.
		resources.put(PosEntityProcessorPerfDefns.TIMER_COUNT, new LanguageResource(language_code, "Transaction timers","The number of timers started by the terminal application."));
		resources.put(PosEntityProcessorPerfDefns.TOTAL_DB_CONNECTIONS, new LanguageResource(language_code, "Total database connections created", "The total number of database connections created over the lifetime of the application."));
		resources.put(PosEntityProcessorPerfDefns.TOTAL_METHOD_CALLS, new LanguageResource(language_code, "Total calls", "The total number of calls to this method since the application started."));
		resources.put(PosEntityProcessorPerfDefns.TOTAL_METHOD_CALL_DURATION, new LanguageResource(language_code, "Total call duration", "The total time spent in calls to this method since the application started."));
		// The source-node pair mirrors the REMOTE_ARRIVAL_RATE and REMOTE_DISPATCH_RATE pair.
		// Arrival means messages coming into the terminal application, and dispatch means messages
		// it sends out, here on the Transaction Manager side instead of the remote entity side.
		resources.put(PosEntityProcessorPerfDefns.TRANMGR_SRC_ARRIVAL_RATE, new LanguageResource(language_code, "Source node arrival rate", "The number of messages received per second by the terminal application from Transaction Manager on the source node connection. This counter is a measure of the load being placed on the terminal application by Transaction Manager."));
		// The last entry; adding a counter means adding a matching put here with a distinct
		// constant, or the new key has no English text in the shared table.
		resources.put(PosEntityProcessorPerfDefns.TRANMGR_SRC_DISPATCH_RATE, new LanguageResource(language_code, "Source node dispatch rate", "The number of messages sent per second by the terminal application to Transaction Manager on the source node connection. This counter is a measure of the load being placed on Transaction Manager by the terminal application."));
	}
}
