/*
 * Builds the English display names and help texts for the performance counters and counter groups
 * keyed by the constants of PerfDefns, and hands them to ALanguageResources. A static initializer
 * fills one shared Hashtable once, when the class is first initialized, and stamps every
 * LanguageResource with the language code looked up for "ENGLISH". The constructor then passes
 * that same code and that same table object up to the superclass, so each instance starts from the
 * fully populated table. Many average and percentage counters are paired with a matching "_BASE"
 * key whose entry carries only the placeholder help text "base value".
 */
package belvidor.core.tranmgr.perfmon;

import java.util.Hashtable;

import belvidor.core.util.perfmon.ALanguageResources;
import belvidor.core.util.perfmon.Language;
import belvidor.core.util.perfmon.LanguageResource;

/**
 * English text for {@link PerfDefns}.
 */
public class ResourcesENGLISH extends ALanguageResources
{
	/**
	 * Class initialization, including the static block below, completes before any constructor
	 * body can run. So although both fields are declared after this constructor, they are already
	 * set when it runs, and super receives the finished table. Every call passes the same
	 * Hashtable object.
	 */
	public ResourcesENGLISH()
	{
		// Java lets an explicit super(...) call use only static members in its arguments, because
		// instance fields are not yet initialized at that point. That is why both values handed up
		// here are static fields.
		super (language_code, resources);
	}

	/**
	 * Computed once, during class initialization, by Language.getLanguageCode. The same code is
	 * stored in every entry below and passed to the superclass, so the table and the instance
	 * always report one language. The declaration sits above the static block on purpose: static
	 * initializers run in textual order, and reading this field in a block placed before it would
	 * be rejected as an illegal forward reference.
	 */
	private static final String language_code = Language.getLanguageCode ("ENGLISH");
	/**
	 * Raw Hashtable keyed by PerfDefns constants, with LanguageResource values, so keys and values
	 * are not type-checked at compile time. Hashtable rejects a null key or value with a
	 * NullPointerException. A repeated key silently replaces the earlier entry, so each constant
	 * used below needs a distinct value to keep its own text. Insertion order has no effect on
	 * Hashtable iteration, so the near-alphabetical listing below only aids reading.
	 */
	private static Hashtable resources = new Hashtable();

	/**
	 * Runs once, on first initialization of the class. Any exception thrown here, such as a
	 * NullPointerException from put, surfaces as ExceptionInInitializerError and leaves the class
	 * unusable. Adding a counter means adding one put here with a new PerfDefns key.
	 */
	static
	{
		// Every entry follows the same argument pattern: the shared language code, a short display
		// name, then a longer help text. This text ties the count to Transaction Manager as a
		// whole rather than to one node.
		resources.put (PerfDefns.ACTIVE_JDBC_CONNS, new LanguageResource (language_code,
				"Active JDBC connections",
				"The number of JDBC (Database) connections currently in use by Transaction Manager."));

		// One of the per-method profiling counters. Its text says "this method", so the name reads
		// correctly wherever the counter is shown for a particular method.
		resources.put (PerfDefns.ACTIVE_METHOD_CALLS, new LanguageResource (language_code,
				"Active calls", "The number of currently active calls to this method."));

		// Average for the central processing queue. Its "_BASE" partner follows directly, and new
		// averages should keep that pairing and naming.
		resources.put (PerfDefns.AVG_EVENT_ENQUEUED_TIME, new LanguageResource (language_code,
				"Average event queued time",
				"The average time an event spent queued on the central processing queue during the last sample period."));

		// The base entry's name is the partner's name with "base" appended, and its help text is
		// only "base value", unlike the counters meant for readers.
		resources.put (PerfDefns.AVG_EVENT_ENQUEUED_TIME_BASE, new LanguageResource (
				language_code, "Average event enqueued time base", "base value"));

		// Covers the sample period, like the queued-time average above. The text gives no unit,
		// unlike the database-call and response-time averages, which state milliseconds.
		resources.put (PerfDefns.AVG_EVENT_PROC_TIME, new LanguageResource (language_code,
				"Average event processing time",
				"The average time taken to process an event during the last sample period."));

		resources.put (PerfDefns.AVG_EVENT_PROC_TIME_BASE, new LanguageResource (language_code,
				"Average event processing time base", "base value"));

		// One of the averages whose help text states the unit outright.
		resources.put (PerfDefns.AVG_JDBC_CALL_DURATION, new LanguageResource (language_code,
				"Average database call duration",
				"The average amount of time required for a database call to complete, measured in milliseconds."));

		resources.put (PerfDefns.AVG_JDBC_CALL_DURATION_BASE, new LanguageResource (
				language_code, "Average database call duration base", "base value"));

		// Scoped to "this method" and to the last sample period, which separates it from the
		// lifetime totals near the end of the table.
		resources.put (PerfDefns.AVG_METHOD_CALL_DURATION, new LanguageResource (language_code,
				"Average call duration",
				"The average duration of a call to this method during the last sample period."));

		resources.put (PerfDefns.AVG_METHOD_CALL_DURATION_BASE, new LanguageResource (
				language_code, "Average call duration base", "base value"));

		// The text counts both recording an event and closing related support events, so this
		// duration covers either action.
		resources.put (PerfDefns.AVG_SUPPORT_EVENT_LOGGING_DURATION, new LanguageResource (
				language_code,
				"Average support event duration",
				"The average duration (in milliseconds) of recording an event to the Support Framework "
						+ "and/or closing related support events."));

		resources.put (PerfDefns.AVG_SUPPORT_EVENT_LOGGING_DURATION_BASE, new LanguageResource (
				language_code, "Average support event duration base", "base value"));

		// The text warns readers that some values may lag by up to a minute, so a stale-looking
		// reading need not mean a stopped counter.
		resources.put (PerfDefns.COLLECTION_SIZE, new LanguageResource (language_code,
				"Collection size",
				"The number of elements in each collection.  Some of these counters may be updated at "
						+ "intervals as long as a minute."));

		// Crypto response average. Its text measures from sending a cryptographic request to
		// receiving the response.
		resources.put (PerfDefns.CRYPTO_OPERATIONS_AVERAGE_RESPONSE_TIME, new LanguageResource (
				language_code, "Average response time",
				"The average time between sending a cryptographic request and receiving the response."));

		resources.put (PerfDefns.CRYPTO_OPERATIONS_AVERAGE_RESPONSE_TIME_BASE,
				new LanguageResource (language_code, "Average driver call duration", "base value"));

		// Rate counters such as this one and the time-out rate below have no "_BASE" entry in this
		// table.
		resources.put (PerfDefns.CRYPTO_OPERATIONS_PER_SECOND, new LanguageResource (
				language_code, "Operations/sec",
				"The number of cryptographic operations per second."));

		resources.put (PerfDefns.CRYPTO_TIMEOUTS_PER_SECOND, new LanguageResource (
				language_code, "Time-outs/sec",
				"The number of cryptographic operation time-outs per second."));

		// The text narrows the count to deadlocks that affect transaction processing. It excludes
		// those handled by third-party plug-ins, so this value can be lower than the total
		// deadlocks the database sees.
		resources.put (PerfDefns.JDBC_DEADLOCKS_PER_SEC, new LanguageResource (language_code,
				"JDBC deadlock exceptions/sec",
				"The average number of JDBC deadlocks detected per second while "
						+ "processing transactions. This counter does not include deadlock exceptions that do "
						+ "not directly affect the processing of a transaction, nor does it include deadlock "
						+ "exceptions handled by third party plug-ins such as PostCard."));

		// The first of four JVM heap entries that the texts relate to each other. Free memory lies
		// within the currently allocated total, and the total can grow until it reaches the
		// maximum.
		resources.put (PerfDefns.JVM_HEAP_FREEMEMORY, new LanguageResource (language_code,
				"JVM free memory",
				"The amount of free memory (in bytes) within the currently allocated heap space. "
						+ "When this reaches zero more memory is allocated unless the maximum heap size has been reached."));

		// The text ties this value to the -Xmx flag when it is given, and to a JVM-specific
		// default when it is not.
		resources.put (PerfDefns.JVM_HEAP_MAXMEMORY, new LanguageResource (language_code,
				"JVM maximum heap size",
				"The maximum amount of memory (in bytes) this process may allocate "
						+ "to use as heap space. If used, this reflects the value set with the -Xmx flag. "
						+ "Otherwise it is a JVM specific default."));

		// Allocated heap, not heap in use. Free memory above is the unused part of this amount.
		resources.put (PerfDefns.JVM_HEAP_TOTALMEMORY, new LanguageResource (language_code,
				"JVM total memory",
				"The amount of memory (in bytes) currently allocated by"
						+ " this process for use as heap space."));

		// Expressed as a percentage. The text tells operators that at 100 further allocations
		// fail, which makes this the heap entry to alert on.
		resources.put (PerfDefns.JVM_HEAP_USAGE, new LanguageResource (language_code,
				"JVM heap usage",
				"The percentage of the total available Java Virtual Machine heap space "
						+ "currently allocated. When this reaches 100 further memory allocations will fail."));

		resources.put (PerfDefns.METHOD_CALLS_PER_SEC, new LanguageResource (language_code,
				"Calls/sec", "The number of calls to this method per second."));

		// The text warns that after reaching 100 the value falls back to 0 once a new table is
		// active. That drop is normal table rotation, not a sign of missing space.
		resources.put (PerfDefns.PERCENT_TM_TRANS_USED, new LanguageResource (language_code,
				"% Used in active table set", "The percentage of space used for transactions "
						+ "in the current transaction table. When this value reaches 100 a new table will be used. "
						+ "The counter value will then jump up to 0 as soon as the switch to the new active "
						+ "table is completed. Note that this is part of normal transaction processing and in "
						+ "no way indicates that there is insufficient table space to continue processing."));

		// The "PRFOBJ_" keys name groups of counters rather than single values. Their display
		// names share the "Belvidor:TM" prefix, and their texts describe sets of counters.
		resources.put (PerfDefns.PRFOBJ_TRANMGR_COLLECTIONS, new LanguageResource (
				language_code, "Belvidor:TM Collections",
				"Counters tracking collections within Transaction Manager."));

		// Group text for the crypto counters, such as the operation rate and response average
		// above.
		resources.put (PerfDefns.PRFOBJ_TRANMGR_CRYPTO, new LanguageResource (language_code,
				"Belvidor:TM Crypto",
				"Counters tracking cryptographic operations for use in troubleshooting."));

		// Group text for internal diagnostic counters.
		resources.put (PerfDefns.PRFOBJ_TRANMGR_DIAG, new LanguageResource (language_code,
				"Belvidor:TM Internal",
				"Counters tracking internal diagnostic values for use in troubleshooting."));

		// Group text for profiling method calls, matching the per-method call, duration and total
		// entries elsewhere in this table.
		resources.put (PerfDefns.PRFOBJ_TRANMGR_PROFILER, new LanguageResource (language_code,
				"Belvidor:TM Profiling", "Counters for use in profiling internal Transaction Manager method calls."));

		// Group text for sink node counters. The "SNK_" entries below speak of the upstream
		// entity.
		resources.put (PerfDefns.PRFOBJ_TRANMGR_SINK_NODES, new LanguageResource (
				language_code, "Belvidor:TM Sink Nodes",
				"Belvidor Transaction Manager Sink Node Performance Counters."));

		// Group text for source node counters. The "SRC_" entries below speak of the downstream
		// entity.
		resources.put (PerfDefns.PRFOBJ_TRANMGR_SOURCE_NODES, new LanguageResource (
				language_code, "Belvidor:TM Source Nodes",
				"Belvidor Transaction Manager Source Node Performance Counters."));

		// "Event queue length" is also the display name for the sink and source queue keys. Only
		// the key tells the three entries apart in this table.
		resources.put (PerfDefns.PROC_QUEUE_LENGTH, new LanguageResource (language_code,
				"Event queue length",
				"The number of events waiting on Transaction Manager's central Processor Queue."));

		// Together with the thread count below, this describes worker threads on the central
		// processing queue, not on node queues.
		resources.put (PerfDefns.PROC_THREADS_BLOCKED, new LanguageResource (language_code,
				"Worker threads blocked",
				"The number of worker threads blocked waiting for events on the central processing queue."));

		resources.put (PerfDefns.PROC_THREAD_COUNT, new LanguageResource (language_code,
				"Worker thread count",
				"The number of worker threads assigned to process events placed on the "
						+ "central processing queue."));

		// Advice requests still awaiting a response. The request and notification in-flight
		// entries further down follow the same pattern.
		resources.put (PerfDefns.SNK_ADV_IN_FLIGHT, new LanguageResource (language_code,
				"Advice transactions in flight",
				"The number of advice transactions for which a response is currently outstanding."));

		// Although named for advice, the text counts transaction responses received per second.
		// The request and overall sink rate entries use the same wording, differing only in the
		// service level they mention.
		resources.put (PerfDefns.SNK_ADV_PER_SEC, new LanguageResource (language_code,
				"Advice transactions/sec", "The number of transaction responses received per second "
						+ "by Transaction Manager. This counter is a measure of the store-and-forward service "
						+ "levels provided by the upstream entity."));

		// Average in milliseconds, with a "_BASE" partner right after it.
		resources.put (PerfDefns.SNK_ADV_RSP_TIME, new LanguageResource (language_code,
				"Average advice response time",
				"The average response time for an advice transaction. This counter is "
						+ "measured in milliseconds."));

		resources.put (PerfDefns.SNK_ADV_RSP_TIME_BASE, new LanguageResource (language_code,
				"Average advice response time base", "base value"));

		// A percentage of advice messages sent to the sink node. For example, the text would read
		// 5 time-outs out of 200 advice messages as 2.5.
		resources.put (PerfDefns.SNK_ADV_TIMEOUTS, new LanguageResource (
				language_code,
				"% Advice transactions timed out",
				"The number of advice transactions that timed out due to the Sink Node either not "
						+ "responding or responding late.  This is expressed as a percentage of the total number "
						+ "of advice messages sent to the Sink Node."));

		resources.put (PerfDefns.SNK_ADV_TIMEOUTS_BASE, new LanguageResource (language_code,
				"% Advice transactions timed out base", "base value"));

		// The text says arrivals on the sink side are mostly responses from upstream. The
		// source-side arrival rate below says mostly requests from downstream.
		resources.put (PerfDefns.SNK_ARRIVAL_RATE, new LanguageResource (language_code,
				"Arrival rate",
				"The number of messages received per second by Transaction Manager. "
						+ "This counter is a measure of the load being placed on Transaction Manager by the "
						+ "upstream entity. The majority of these messages will be response messages from upstream."));

		// Same display name and wording as the central queued-time average, but keyed separately
		// for the sink node queue.
		resources.put (PerfDefns.SNK_AVG_EVENT_ENQUEUED_TIME, new LanguageResource (
				language_code,
				"Average event queued time",
				"The average time an event spent queued on the processing queue during the last sample period."));

		resources.put (PerfDefns.SNK_AVG_EVENT_ENQUEUED_TIME_BASE,
				new LanguageResource (language_code, "Average event enqueued time base", "base value"));

		resources.put (PerfDefns.SNK_AVG_EVENT_PROC_TIME, new LanguageResource (
				language_code,
				"Average event processing time",
				"The average time taken to process an event during the last sample period."));

		resources.put (PerfDefns.SNK_AVG_EVENT_PROC_TIME_BASE,
				new LanguageResource (language_code, "Average event processing time base", "base value"));

		// The sink-side dispatch rate is mostly requests sent upstream, which mirrors the arrival
		// rate above.
		resources.put (PerfDefns.SNK_DISPATCH_RATE, new LanguageResource (language_code,
				"Dispatch rate",
				"The number of messages sent per second by Transaction Manager. This counter "
						+ "is a measure of the load being placed on the upstream entity by Transaction Manager. "
						+ "The majority of these messages will be request messages sent upstream."));

		// Covers only responses that arrive after the transaction has completed or timed out. The
		// text suggests that a high value sustained over time points to sink node timeouts set too
		// low.
		resources.put (PerfDefns.SNK_LATE_RSP_TIME, new LanguageResource (
				language_code,
				"Average response time for late responses",
				"The average response time transaction responses received after the transaction has completed "
						+ "or timed out. This counter is measured in milliseconds. If this counter is high for "
						+ "extended periods of time this may indicate that your sink node timeout value(s) "
						+ "are too low."));

		resources.put (PerfDefns.SNK_LATE_RSP_TIME_BASE, new LanguageResource (language_code,
				"Average response time for late responses base", "base value"));

		// Response time for control node notifications, measured in milliseconds, with its own
		// "_BASE" partner.
		resources.put (PerfDefns.SNK_NOTIFY_RSP_TIME, new LanguageResource (language_code,
				"Average notification response time",
				"The average response time for a control node notification transaction. "
						+ "This counter is measured in milliseconds."));

		resources.put (PerfDefns.SNK_NOTIFY_RSP_TIME_BASE, new LanguageResource (
				language_code, "Average notification response time base", "base value"));

		resources.put (PerfDefns.SNK_NTF_IN_FLIGHT, new LanguageResource (language_code,
				"Control node notifications in flight",
				"The number of control node notification transactions for which a "
						+ "response is currently outstanding."));

		// The sink-node counterpart of the central and source "Event queue length" entries.
		resources.put (PerfDefns.SNK_PROC_QUEUE_LENGTH, new LanguageResource (
				language_code,
				"Event queue length",
				"The number of events waiting on this node's central Processor Queue."));

		// Requests awaiting a response from the sink node, the request-side twin of the advice
		// in-flight entry.
		resources.put (PerfDefns.SNK_REQ_IN_FLIGHT, new LanguageResource (language_code,
				"Request transactions in flight",
				"The number of request transactions for which a response is currently outstanding."));

		// Shares its wording with the advice and overall sink rates. Here the service level named
		// is "online".
		resources.put (PerfDefns.SNK_REQ_PER_SEC, new LanguageResource (language_code,
				"Request transactions/sec", "The number of transaction responses received per second "
						+ "by Transaction Manager. This counter is a measure of the online service "
						+ "levels provided by the upstream entity."));

		// Request response average on the sink side, in milliseconds, paired with the base entry
		// that follows.
		resources.put (PerfDefns.SNK_REQ_RSP_TIME, new LanguageResource (
				language_code,
				"Average request response time",
				"\tThe average response time for a request transaction. This counter "
						+ "is measured in milliseconds."));

		resources.put (PerfDefns.SNK_REQ_RSP_TIME_BASE, new LanguageResource (language_code,
				"Average request response time base", "base value"));

		// Mirrors the advice time-out percentage, measured against request messages sent to the
		// sink node.
		resources.put (PerfDefns.SNK_REQ_TIMEOUTS, new LanguageResource (
				language_code,
				"% Request transactions timed out",
				"The number of request transactions that timed out due to the Sink Node either not "
						+ "responding or responding late.  This is expressed as a percentage of the total number "
						+ "of request messages sent to the Sink Node."));

		resources.put (PerfDefns.SNK_REQ_TIMEOUTS_BASE, new LanguageResource (language_code,
				"% Request transactions timed out base", "base value"));

		// The sink side's count of undelivered store-and-forward transactions. The source side has
		// an identically worded entry.
		resources.put (PerfDefns.SNK_SAFQ_SIZE, new LanguageResource (language_code,
				"Store-and-forward queue size",
				"The number of undelivered store-and-forward (advice) transactions for this node."));

		// The text illustrates the count: under terminal reconciliation granularity, it equals the
		// number of distinct terminals that transactions came from.
		resources.put (PerfDefns.SNK_SETTLEMENT_ENTITIES, new LanguageResource (
				language_code, "Settlement entities",
				"The number of settlement entities known to this node. This is a measurement "
						+ "of the number of individual entities this node is maintaining batches for. For "
						+ "example, for terminal reconciliation granularity, this will reflect the number "
						+ "of distinct terminals for this node, from which transactions have originated."));

		// Approved and declined share the same denominator of total transactions processed. For
		// example, the text would read 30 approvals out of 120 transactions as 25.
		resources.put (PerfDefns.SNK_TRANS_APPR, new LanguageResource (language_code,
				"% Transactions approved",
				"The number of transactions approved, expressed as a percentage of total "
						+ "transactions processed."));

		resources.put (PerfDefns.SNK_TRANS_APPR_BASE, new LanguageResource (language_code,
				"% Transactions approved base", "base value"));

		// The declined percentage, with its own "_BASE" entry, matching the approved pair above.
		resources.put (PerfDefns.SNK_TRANS_DECL, new LanguageResource (language_code,
				"% Transactions declined",
				"The number of transactions declined, expressed as a percentage of total transactions processed."));

		resources.put (PerfDefns.SNK_TRANS_DECL_BASE, new LanguageResource (language_code,
				"% Transactions declined base", "base value"));

		// The overall sink response rate. Unlike the request and advice rates, it names no
		// particular service level.
		resources.put (PerfDefns.SNK_TRANS_PER_SEC, new LanguageResource (language_code,
				"Transactions/sec", "The number of transaction responses received per second "
						+ "by Transaction Manager. This counter is a measure of the service levels provided "
						+ "by the upstream entity."));

		// On the source side, rates count transactions that Transaction Manager has responded to.
		// On the sink side, they count responses it has received.
		resources.put (PerfDefns.SRC_ADV_PER_SEC, new LanguageResource (language_code,
				"Advice transactions/sec", "The number of advice transactions per second to "
						+ "which Transaction Manager has responded. This counter is a measure of the store-"
						+ "and-forward service levels provided to the downstream entity."));

		// The text frames this average as turnaround time as the downstream entity sees it.
		resources.put (PerfDefns.SRC_ADV_RSP_TIME, new LanguageResource (language_code,
				"Average advice response time",
				"The average response time for an advice transaction. This counter is "
						+ "measured in milliseconds and is a measure of the turnaround time for an advice "
						+ "transaction from the perspective of the downstream entity."));

		resources.put (PerfDefns.SRC_ADV_RSP_TIME_BASE, new LanguageResource (language_code,
				"Average advice response time base", "base value"));

		// Source-side arrivals are mostly requests from downstream, the reverse of the sink-side
		// arrival rate.
		resources.put (PerfDefns.SRC_ARRIVAL_RATE, new LanguageResource (language_code,
				"Arrival rate",
				"The number of messages received per second by Transaction Manager. This "
						+ "counter is a measure of the load being placed on Transaction Manager by the "
						+ "downstream entity. The majority of these messages will be request messages from downstream."));

		// The first of four source percentages on where authorization happened: offline, online,
		// after timeout and upstream. Each text counts both approvals and declines as authorized.
		resources.put (PerfDefns.SRC_AUTH_OFFLINE, new LanguageResource (language_code,
				"% Transactions authorized offline",
				"The number of transactions authorized by Transaction Manager as a result "
						+ "of a sink node being unavailable. This counter is expressed as a percentage of total "
						+ "transactions processed. In this context, authorized encompasses both approved and "
						+ "declined transactions."));

		resources.put (PerfDefns.SRC_AUTH_OFFLINE_BASE, new LanguageResource (language_code,
				"% Transactions authorized offline base", "base value"));

		// Covers transactions decided without being sent upstream. The text links it mainly to
		// local online limits.
		resources.put (PerfDefns.SRC_AUTH_ONLINE, new LanguageResource (language_code,
				"% Transactions authorized online",
				"The number of transactions authorized by Transaction Manager without attempting to "
						+ "send the transaction upstream. This counter is expressed as a percentage of total "
						+ "transactions processed and will typically represent the portion of transactions "
						+ "approved using local online limits. In this context, authorized encompasses both "
						+ "approved and declined transactions."));

		resources.put (PerfDefns.SRC_AUTH_ONLINE_BASE, new LanguageResource (language_code,
				"% Transactions authorized online base", "base value"));

		// Covers transactions decided because a sink node or upstream entity did not respond. The
		// offline entry above covers sink nodes that were unavailable.
		resources.put (PerfDefns.SRC_AUTH_TIMEOUT, new LanguageResource (language_code,
				"% Transactions authorized after timeout",
				"The number of transactions authorized by Transaction Manager as a result "
						+ "of a sink node (or upstream entity) not responding. This counter is expressed "
						+ "as a percentage of total transactions processed. In this context, authorized "
						+ "encompasses both approved and declined transactions."));

		resources.put (PerfDefns.SRC_AUTH_TIMEOUT_BASE, new LanguageResource (language_code,
				"% Transactions authorized after timeout base", "base value"));

		// Covers transactions decided by an upstream entity. Each of the four authorization
		// percentages has its own "_BASE" key.
		resources.put (PerfDefns.SRC_AUTH_UPSTREAM, new LanguageResource (language_code,
				"% Transactions authorized upstream",
				"The number of transactions authorized by an upstream entity. This counter "
						+ "is expressed as a percentage of total transactions processed. In this context, "
						+ "authorized encompasses both approved and declined transactions."));

		resources.put (PerfDefns.SRC_AUTH_UPSTREAM_BASE, new LanguageResource (language_code,
				"% Transactions authorized upstream base", "base value"));

		// The source-node counterpart of the central and sink queued-time averages, with identical
		// wording.
		resources.put (PerfDefns.SRC_AVG_EVENT_ENQUEUED_TIME, new LanguageResource (
				language_code,
				"Average event queued time",
				"The average time an event spent queued on the processing queue during the last sample period."));

		resources.put (PerfDefns.SRC_AVG_EVENT_ENQUEUED_TIME_BASE,
				new LanguageResource (language_code, "Average event enqueued time base", "base value"));

		resources.put (PerfDefns.SRC_AVG_EVENT_PROC_TIME, new LanguageResource (
				language_code,
				"Average event processing time",
				"The average time taken to process an event during the last sample period."));

		resources.put (PerfDefns.SRC_AVG_EVENT_PROC_TIME_BASE,
				new LanguageResource (language_code, "Average event processing time base", "base value"));

		// The source-side dispatch rate is mostly responses sent downstream.
		resources.put (PerfDefns.SRC_DISPATCH_RATE, new LanguageResource (language_code,
				"Dispatch rate",
				"The number of messages sent per second by Transaction Manager. This counter "
						+ "is a measure of the load being placed on the downstream entity by Transaction "
						+ "Manager. The majority of these messages will be response messages sent downstream."));

		// This text drops the word "central" that the central and sink queue-length texts use.
		resources.put (PerfDefns.SRC_PROC_QUEUE_LENGTH, new LanguageResource (
				language_code, "Event queue length",
				"The number of events waiting on this node's Processor Queue."));

		// The request-specific source rate, named for online service levels, with the overall
		// source rate below.
		resources.put (PerfDefns.SRC_REQ_PER_SEC, new LanguageResource (language_code,
				"Request transactions/sec", "The number of request transactions per second to "
						+ "which Transaction Manager has responded. This counter is a measure of the "
						+ "online service levels provided to the downstream."));

		// Request turnaround as the downstream entity sees it, in milliseconds.
		resources.put (PerfDefns.SRC_REQ_RSP_TIME, new LanguageResource (language_code,
				"Average request response time",
				"The average response time for a request transaction. This counter is "
						+ "measured in milliseconds and is a measure of the turnaround time for a request "
						+ "transaction from the perspective of the downstream entity."));

		resources.put (PerfDefns.SRC_REQ_RSP_TIME_BASE, new LanguageResource (language_code,
				"Average request response time base", "base value"));

		// Worded the same as the sink store-and-forward entry but keyed separately, so each node
		// side gets its own value.
		resources.put (PerfDefns.SRC_SAFQ_SIZE, new LanguageResource (language_code,
				"Store-and-forward queue size",
				"The number of undelivered store-and-forward (advice) transactions for this node."));

		// Same text and example as the sink settlement entry.
		resources.put (PerfDefns.SRC_SETTLEMENT_ENTITIES, new LanguageResource (
				language_code, "Settlement entities",
				"The number of settlement entities known to this node. This is a measurement of "
						+ "the number of individual entities this node is maintaining batches for. For example, "
						+ "for terminal reconciliation granularity, this will reflect the number of distinct "
						+ "terminals for this node, from which transactions have originated."));

		// The source-side approved percentage, with the same denominator rule as the sink version.
		resources.put (PerfDefns.SRC_TRANS_APPR, new LanguageResource (language_code,
				"% Transactions approved",
				"The number of transactions approved, expressed as a percentage of total transactions processed."));

		resources.put (PerfDefns.SRC_TRANS_APPR_BASE, new LanguageResource (language_code,
				"% Transactions approved base", "base value"));

		resources.put (PerfDefns.SRC_TRANS_DECL, new LanguageResource (language_code,
				"% Transactions declined",
				"The number of transactions declined, expressed as a percentage of total transactions processed."));

		resources.put (PerfDefns.SRC_TRANS_DECL_BASE, new LanguageResource (language_code,
				"% Transactions declined base", "base value"));

		// The overall source rate, counting transactions responded to rather than responses
		// received.
		resources.put (PerfDefns.SRC_TRANS_PER_SEC, new LanguageResource (language_code,
				"Transactions/sec", "The number of transactions per second to which Transaction "
						+ "Manager has responded. This counter is a measure of the service levels provided "
						+ "to the downstream entity."));

		// Counts events that were recorded or that closed other support events. This matches the
		// scope of the support event duration average above.
		resources.put (PerfDefns.SUPPORT_EVENTS_PER_SEC, new LanguageResource (language_code,
				"Support events/sec",
				"The number of events per second that is actually recorded to the Support "
						+ "Framework or at least causes other support events to be closed."));

		// Counts retransmit timers for transactions in flight, so it can rise with the in-flight
		// counts on the sink side.
		resources.put (PerfDefns.TIMER_COUNT, new LanguageResource (language_code,
				"Transaction timers",
				"The number of retransmit timers started for transactions in flight."));

		// A lifetime total that never resets during a run, unlike the active JDBC connection count
		// at the top of the table.
		resources.put (PerfDefns.TOTAL_DB_CONNECTIONS, new LanguageResource (language_code,
				"Total database connections created",
				"The total number of database connections created over the lifetime of the application."));

		// Lifetime per-method total. The call rate and average duration cover shorter spans.
		resources.put (PerfDefns.TOTAL_METHOD_CALLS, new LanguageResource (language_code,
				"Total calls", "The total number of calls to this method since the application started."));

		// Total time since start. Together with the total call count above, it describes each
		// method's lifetime cost.
		resources.put (PerfDefns.TOTAL_METHOD_CALL_DURATION, new LanguageResource (
				language_code, "Total call duration",
				"The total time spent in calls to this method since the application started."));

		// The last entry. Any new counter key needs its own put in this block before its English
		// text is available.
		resources.put (PerfDefns.TRAN_CACHE_SIZE, new LanguageResource (language_code,
				"Transaction cache size",
				"The number of transaction entries in Transaction Manager's transaction cache."));
	}
}
