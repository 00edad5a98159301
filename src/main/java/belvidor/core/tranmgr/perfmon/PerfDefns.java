/*
 * Declares the performance-monitor IDs for this component and registers their definitions with
 * PerfMapManager. The IDs are grouped under six objects: source nodes, sink nodes, diagnostics,
 * profiler, crypto and collections. Every static ID field starts null. init(), reached through
 * register() or the first getObject(), gets a PerfMap and its ObjectIDFactory, assigns each field
 * from the factory by name, builds one ObjectDefn per object with its counters, and then registers
 * the map. Each average or percentage is a fraction counter paired with a package-private _BASE
 * ID, and the three public static methods share the class lock and the static map.
 */
package belvidor.core.tranmgr.perfmon;

import belvidor.core.util.perfmon.CounterType;
import belvidor.core.util.perfmon.DetailLevel;
import belvidor.core.util.perfmon.ObjectDefn;
import belvidor.core.util.perfmon.ObjectID;
import belvidor.core.util.perfmon.ObjectIDFactory;
import belvidor.core.util.perfmon.PerfMap;
import belvidor.core.util.perfmon.PerfMapManager;
import belvidor.core.util.perfmon.PerfObject;

/*
 * Performance monitor object and counter IDs for the Transaction Manager.
 *
 * Object IDs have the prefix "PRFOBJ_TRANMGR_". Counters of the source
 * (upstream) node object have the prefix "SRC_", counters of the sink
 * (downstream) node object have the prefix "SNK_".
 */
public class PerfDefns {

	/**
	 * Passed as the first argument of PerfMap.getInstance in init(), together with a string naming
	 * a Resources class in this package.
	 */
	public static final String COMPONENT_NAME    = "Transaction Manager-nodes";

	/**
	 * Holds the PerfMap from the last init() that got past its first call. It is null before any
	 * registration and is set back to null when init() fails. getObject() uses null as its cue to
	 * register, and deregister() acts only when this is set.
	 */
	private static PerfMap instance = null;
	/**
	 * Obtained from the PerfMap at the start of init() and used only there to create every
	 * ObjectID. It is not cleared when init() fails, so it may still hold the factory from a map
	 * that was never registered.
	 */
	private static ObjectIDFactory oid_factory = null;

	/*
	 * Source nodes
	 */
	public static ObjectID PRFOBJ_TRANMGR_SOURCE_NODES = null;

	/*
	 * object instance counters
	 */
	// [Transactions Per Second]
	public static ObjectID SRC_TRANS_PER_SEC = null;

	// [Requests Per Second]
	public static ObjectID SRC_REQ_PER_SEC = null;

	// [Advices Per Second]
	public static ObjectID SRC_ADV_PER_SEC = null;

	// [Average Request Response Time]
	public static ObjectID SRC_REQ_RSP_TIME = null;
	/**
	 * Package-private partner of SRC_REQ_RSP_TIME. It is used only as the base argument of that
	 * fraction counter's definition, with PERF_AVERAGE_BASE, and never as a counter of its own.
	 * Every _BASE field in this class follows the same pattern.
	 */
	static ObjectID SRC_REQ_RSP_TIME_BASE = null;

	// [Average Advice Response Time]
	public static ObjectID SRC_ADV_RSP_TIME = null;
	/**
	 * Paired with SRC_ADV_RSP_TIME and PERF_AVERAGE_BASE, like the request response-time base
	 * above.
	 */
	static ObjectID SRC_ADV_RSP_TIME_BASE = null;

	// [Percentage Transactions Approved]
	public static ObjectID SRC_TRANS_APPR = null;
	/**
	 * Percentage bases such as this one are given PERF_SAMPLE_BASE rather than PERF_AVERAGE_BASE
	 * when their fraction counter is defined.
	 */
	static ObjectID SRC_TRANS_APPR_BASE = null;

	// [Percentage Transactions Declined]
	public static ObjectID SRC_TRANS_DECL = null;
	/**
	 * Base of the decline percentage, also defined with PERF_SAMPLE_BASE.
	 */
	static ObjectID SRC_TRANS_DECL_BASE = null;

	// [Percentage Transactions Authorized Upstream]
	public static ObjectID SRC_AUTH_UPSTREAM = null;
	/**
	 * The four SRC_AUTH_* percentages each have their own base, so every percentage in this group
	 * is defined against a separate base ID.
	 */
	static ObjectID SRC_AUTH_UPSTREAM_BASE = null;

	// [Percentage Transactions Online]
	public static ObjectID SRC_AUTH_ONLINE = null;
	/**
	 * Base for the online percentage, defined with PERF_SAMPLE_BASE.
	 */
	static ObjectID SRC_AUTH_ONLINE_BASE = null;

	// [Percentage Transactions Authorized by Timeout]
	public static ObjectID SRC_AUTH_TIMEOUT = null;
	/**
	 * Base for the timeout-authorized percentage, defined with PERF_SAMPLE_BASE.
	 */
	static ObjectID SRC_AUTH_TIMEOUT_BASE = null;

	// [Percentage Transactions Authorized Offline]
	public static ObjectID SRC_AUTH_OFFLINE = null;
	/**
	 * Base for the offline percentage. It is the last percentage base of the source object, which
	 * has no other PERF_SAMPLE_BASE pairs after it.
	 */
	static ObjectID SRC_AUTH_OFFLINE_BASE = null;

	// [Arrivals Per Second]
	public static ObjectID SRC_ARRIVAL_RATE = null;

	// [Dispatches Per Second]
	public static ObjectID SRC_DISPATCH_RATE = null;

	// [Settlement Entities]
	public static ObjectID SRC_SETTLEMENT_ENTITIES = null;

	// [Store And Forward Queue Size]
	public static ObjectID SRC_SAFQ_SIZE = null;

	// [Processing Queue Length]
	public static ObjectID SRC_PROC_QUEUE_LENGTH = null;

	// [Average Event Enqueued Time]
	public static ObjectID SRC_AVG_EVENT_ENQUEUED_TIME = null;
	/**
	 * Average base for the source object's event enqueued time, defined with PERF_AVERAGE_BASE.
	 */
	static ObjectID SRC_AVG_EVENT_ENQUEUED_TIME_BASE = null;

	// [Average Event Processing Time]
	public static ObjectID SRC_AVG_EVENT_PROC_TIME = null;
	/**
	 * Average base for the source object's event processing time, defined with PERF_AVERAGE_BASE.
	 */
	static ObjectID SRC_AVG_EVENT_PROC_TIME_BASE = null;

	/*
	 * Sink nodes
	 */
	public static ObjectID PRFOBJ_TRANMGR_SINK_NODES = null;

	/*
	 * object instance counters
	 */
	// [Transactions Per Second]
	public static ObjectID SNK_TRANS_PER_SEC = null;

	// [Requests Per Second]
	public static ObjectID SNK_REQ_PER_SEC = null;

	// [Advices Per Second]
	public static ObjectID SNK_ADV_PER_SEC = null;

	// [Average Request Response Time]
	public static ObjectID SNK_REQ_RSP_TIME = null;
	/**
	 * Sink counterpart of SRC_REQ_RSP_TIME_BASE. It belongs to the sink object's definition, not
	 * the source one.
	 */
	static ObjectID SNK_REQ_RSP_TIME_BASE = null;

	// [Average Advice Response Time]
	public static ObjectID SNK_ADV_RSP_TIME = null;
	/**
	 * Average base for sink advice response time.
	 */
	static ObjectID SNK_ADV_RSP_TIME_BASE = null;

	// [Average Notification Response Time]
	public static ObjectID SNK_NOTIFY_RSP_TIME = null;
	/**
	 * Notification response time exists only on the sink object, and this is its average base.
	 */
	static ObjectID SNK_NOTIFY_RSP_TIME_BASE = null;

	// [Average Late Response Time]
	public static ObjectID SNK_LATE_RSP_TIME = null;
	/**
	 * Late response time is averaged separately from request response time, with a base of its
	 * own.
	 */
	static ObjectID SNK_LATE_RSP_TIME_BASE = null;

	// [Percentage Transactions Approved]
	public static ObjectID SNK_TRANS_APPR = null;
	/**
	 * Percentage base for sink approvals, defined with PERF_SAMPLE_BASE.
	 */
	static ObjectID SNK_TRANS_APPR_BASE = null;

	// [Percentage Transactions Declined]
	public static ObjectID SNK_TRANS_DECL = null;
	/**
	 * Percentage base for sink declines, defined with PERF_SAMPLE_BASE.
	 */
	static ObjectID SNK_TRANS_DECL_BASE = null;

	// [Percentage Transactions Advice Timeouts]
	public static ObjectID SNK_ADV_TIMEOUTS = null;
	/**
	 * The timeout percentages appear only on the sink object. Their bases use PERF_SAMPLE_BASE,
	 * like the other percentages.
	 */
	static ObjectID SNK_ADV_TIMEOUTS_BASE = null;

	// [Percentage Transactions Request Timeouts]
	public static ObjectID SNK_REQ_TIMEOUTS = null;
	/**
	 * Base for the request-timeout percentage.
	 */
	static ObjectID SNK_REQ_TIMEOUTS_BASE = null;

	// [Arrivals Per Second]
	public static ObjectID SNK_ARRIVAL_RATE = null;

	// [Dispatches Per Second]
	public static ObjectID SNK_DISPATCH_RATE = null;

	// [Settlement Entities]
	public static ObjectID SNK_SETTLEMENT_ENTITIES = null;

	// [Store And Forward Queue Size]
	public static ObjectID SNK_SAFQ_SIZE = null;

	// [Requests In Flight]
	public static ObjectID SNK_REQ_IN_FLIGHT = null;

	// [Advices In Flight]
	public static ObjectID SNK_ADV_IN_FLIGHT = null;

	// [Notifications In Flight]
	public static ObjectID SNK_NTF_IN_FLIGHT = null;

	// [Processing Queue Length]
	public static ObjectID SNK_PROC_QUEUE_LENGTH = null;

	// [Average Event Enqueued Time]
	public static ObjectID SNK_AVG_EVENT_ENQUEUED_TIME = null;
	/**
	 * Average base for sink event enqueued time.
	 */
	static ObjectID SNK_AVG_EVENT_ENQUEUED_TIME_BASE = null;

	// [Average Event Processing Time]
	public static ObjectID SNK_AVG_EVENT_PROC_TIME = null;
	/**
	 * Average base for sink event processing time. It is the last ID that init() attaches to the
	 * sink object.
	 */
	static ObjectID SNK_AVG_EVENT_PROC_TIME_BASE = null;

	/*
	 * Diagnostics
	 */
	public static ObjectID PRFOBJ_TRANMGR_DIAG = null;

	/**
	 * Unprefixed diagnostics counter, separate from SRC_PROC_QUEUE_LENGTH and
	 * SNK_PROC_QUEUE_LENGTH. It is also the ID passed as the third argument when the diagnostics
	 * object definition is created.
	 */
	public static ObjectID PROC_QUEUE_LENGTH = null;

	/**
	 * Defined as PERF_COUNTER_RAWCOUNT. This class uses that type for sizes, counts and memory
	 * figures, and uses PERF_COUNTER_COUNTER for the per-second names.
	 */
	public static ObjectID TRAN_CACHE_SIZE = null;
	
	/**
	 * Raw count, defined next to JDBC_DEADLOCKS_PER_SEC, which is a PERF_COUNTER_COUNTER.
	 */
	public static ObjectID ACTIVE_JDBC_CONNS = null;
	
	// [JDBC Deadlocks Per Second]
	public static ObjectID JDBC_DEADLOCKS_PER_SEC = null;

	/**
	 * Diagnostics-wide average, kept apart from the SRC_ and SNK_ averages of the same name.
	 */
	public static ObjectID AVG_EVENT_ENQUEUED_TIME = null;
	/**
	 * Average base for AVG_EVENT_ENQUEUED_TIME.
	 */
	static ObjectID AVG_EVENT_ENQUEUED_TIME_BASE = null;

	/**
	 * Diagnostics-wide processing-time average, defined as a fraction counter.
	 */
	public static ObjectID AVG_EVENT_PROC_TIME = null;
	/**
	 * Average base for AVG_EVENT_PROC_TIME.
	 */
	static ObjectID AVG_EVENT_PROC_TIME_BASE = null;

	/**
	 * Raw count on the diagnostics object.
	 */
	public static ObjectID PROC_THREAD_COUNT = null;

	/**
	 * Raw count, defined right after PROC_THREAD_COUNT.
	 */
	public static ObjectID PROC_THREADS_BLOCKED = null;

	/**
	 * Raw count on the diagnostics object.
	 */
	public static ObjectID TIMER_COUNT = null;

	/**
	 * Unlike the other percentages in this class, this one has no base partner and is defined as
	 * PERF_COUNTER_RAWCOUNT.
	 */
	public static ObjectID PERCENT_TM_TRANS_USED = null;
	
	// [Average JDBC Call Duration]
	public static ObjectID AVG_JDBC_CALL_DURATION = null;
	/**
	 * Average base for AVG_JDBC_CALL_DURATION, defined with PERF_AVERAGE_BASE.
	 */
	static ObjectID AVG_JDBC_CALL_DURATION_BASE = null;

	// [Java Virtual Machine Heap Usage]
	public static ObjectID JVM_HEAP_USAGE = null;
	
	// [Java Virtual Machine Free Memory]
	public static ObjectID JVM_HEAP_FREEMEMORY = null;
	
	// [Java Virtual Machine Total Memory]
	public static ObjectID JVM_HEAP_TOTALMEMORY = null;

	// [Java Virtual Machine Maximum Memory]
	public static ObjectID JVM_HEAP_MAXMEMORY = null;
	
	/**
	 * Raw count, defined separately from ACTIVE_JDBC_CONNS.
	 */
	public static ObjectID TOTAL_DB_CONNECTIONS = null;

	// [Support Events Per Second]
	public static ObjectID SUPPORT_EVENTS_PER_SEC = null;
	
	// [Average Support Event Logging Duration]
	public static ObjectID AVG_SUPPORT_EVENT_LOGGING_DURATION = null;
	/**
	 * Average base for support event logging duration. It is the last diagnostics ID.
	 */
	static ObjectID AVG_SUPPORT_EVENT_LOGGING_DURATION_BASE = null;

	
	/*
	 * Profiler results 
	 */
	public static ObjectID PRFOBJ_TRANMGR_PROFILER = null;
	
	// [Average Call Duration]
	public static ObjectID AVG_METHOD_CALL_DURATION = null;
	/**
	 * Average base for the profiler's call duration. Like every profiler counter, it is defined at
	 * EXPERT detail.
	 */
	static ObjectID AVG_METHOD_CALL_DURATION_BASE = null;

	// [Total Method Call Duration]
	public static ObjectID TOTAL_METHOD_CALL_DURATION = null;

	// [Method Calls Per Second]
	public static ObjectID METHOD_CALLS_PER_SEC = null;

	// [Total Calls]
	public static ObjectID TOTAL_METHOD_CALLS = null;

	// [Active Calls]
	public static ObjectID ACTIVE_METHOD_CALLS = null;


	/*
	 * Crypto
	 */
	public static ObjectID PRFOBJ_TRANMGR_CRYPTO = null;
	
	// [Crypto Operations Per Second]
	public static ObjectID CRYPTO_OPERATIONS_PER_SECOND = null;

	// [Average Crypto Operations Response Time]
	public static ObjectID CRYPTO_OPERATIONS_AVERAGE_RESPONSE_TIME = null;
	/**
	 * Average base for crypto response time, the only fraction counter on the crypto object.
	 */
	static ObjectID CRYPTO_OPERATIONS_AVERAGE_RESPONSE_TIME_BASE = null;

	// [Crypto Timeouts Per Second]
	public static ObjectID CRYPTO_TIMEOUTS_PER_SECOND = null;
	

	/*
	 * Collections related
	 */
	public static ObjectID PRFOBJ_TRANMGR_COLLECTIONS = null;
	
	// [Collection Size]
	public static ObjectID COLLECTION_SIZE = null;

	/**
	 * Deregisters Performance monitor object definitions.
	 */
	public static synchronized void deregister()
	{
		// Skips deregistration when no map exists, for example before any register() or after a
		// failed one. instance is not reset afterwards, so a later getObject() keeps using this
		// same map and does not call register() again.
		if (instance != null) {
			// Hands the stored map to PerfMapManager. The ID fields keep their values.
			PerfMapManager.deregisterMap(instance);
		}
	}

	/**
	 * Writes the map's toString() to standard output. When instance is null, println prints the
	 * text null.
	 */
	private static void dump()
	{
		// Relies on PerfMap.toString() for the format.
		System.out.println(instance);
	}

	private static void dump(String file)
	{
	}

	/**
	 * Registers Performance monitor object definitions.
	 */
	public static synchronized void register()
	{
		// No check of instance is made here, so every call runs the whole of init() again. That
		// means a fresh PerfMap.getInstance lookup, a new assignment to every ID field, and
		// another registerMap call.
		init();
	}

	/**
	 * All performance monitor object IDs and their definitions
	 * should be defined here.
	 */
	private static void init()
	{
		// Everything up to registerMap sits in one try block, so a failure in any lookup or
		// definition skips registration. ID fields assigned before the failure keep their new
		// values.
		try {
			/*
			 * Create the performance map.
			 */
			instance = PerfMap.getInstance(COMPONENT_NAME, "belvidor.core.tranmgr.perfmon.Resources");
			// Every ID below comes from this factory, so it must be obtained before the first
			// getObjectIDInstance call.
			oid_factory = instance.getObjectIDFactory();

			/*
			 * Object definition for Source nodes types (upstream)
			 */

			PRFOBJ_TRANMGR_SOURCE_NODES        = oid_factory.getObjectIDInstance("PRFOBJ_TRANMGR_SOURCE_NODES");

			// Each ID is looked up by a string identical to its field name. The factory sees only
			// the string, so renaming a field alone does not change the ID it receives.
			SRC_TRANS_PER_SEC                  = oid_factory.getObjectIDInstance("SRC_TRANS_PER_SEC");
			SRC_REQ_PER_SEC                    = oid_factory.getObjectIDInstance("SRC_REQ_PER_SEC");
			SRC_ADV_PER_SEC                    = oid_factory.getObjectIDInstance("SRC_ADV_PER_SEC");
			
			SRC_REQ_RSP_TIME                   = oid_factory.getObjectIDInstance("SRC_REQ_RSP_TIME");
			// Each base ID is created right after its fraction counter. Both must be assigned
			// before the getCounterDefn call that pairs them further down, or null would be passed
			// there.
			SRC_REQ_RSP_TIME_BASE              = oid_factory.getObjectIDInstance("SRC_REQ_RSP_TIME_BASE");
			SRC_ADV_RSP_TIME                   = oid_factory.getObjectIDInstance("SRC_ADV_RSP_TIME");
			SRC_ADV_RSP_TIME_BASE              = oid_factory.getObjectIDInstance("SRC_ADV_RSP_TIME_BASE");
			
			SRC_TRANS_APPR                     = oid_factory.getObjectIDInstance("SRC_TRANS_APPR");
			SRC_TRANS_APPR_BASE                = oid_factory.getObjectIDInstance("SRC_TRANS_APPR_BASE");
			SRC_TRANS_DECL                     = oid_factory.getObjectIDInstance("SRC_TRANS_DECL");
			SRC_TRANS_DECL_BASE                = oid_factory.getObjectIDInstance("SRC_TRANS_DECL_BASE");

			SRC_AUTH_UPSTREAM                  = oid_factory.getObjectIDInstance("SRC_AUTH_UPSTREAM");
			SRC_AUTH_UPSTREAM_BASE             = oid_factory.getObjectIDInstance("SRC_AUTH_UPSTREAM_BASE");
			SRC_AUTH_ONLINE                    = oid_factory.getObjectIDInstance("SRC_AUTH_ONLINE");
			SRC_AUTH_ONLINE_BASE               = oid_factory.getObjectIDInstance("SRC_AUTH_ONLINE_BASE");
			SRC_AUTH_TIMEOUT                   = oid_factory.getObjectIDInstance("SRC_AUTH_TIMEOUT");
			SRC_AUTH_TIMEOUT_BASE              = oid_factory.getObjectIDInstance("SRC_AUTH_TIMEOUT_BASE");
			SRC_AUTH_OFFLINE                   = oid_factory.getObjectIDInstance("SRC_AUTH_OFFLINE");
			SRC_AUTH_OFFLINE_BASE              = oid_factory.getObjectIDInstance("SRC_AUTH_OFFLINE_BASE");

			// Rates and sizes of the source object have no base IDs.
			SRC_ARRIVAL_RATE                   = oid_factory.getObjectIDInstance("SRC_ARRIVAL_RATE");
			SRC_DISPATCH_RATE                  = oid_factory.getObjectIDInstance("SRC_DISPATCH_RATE");
			SRC_SETTLEMENT_ENTITIES            = oid_factory.getObjectIDInstance("SRC_SETTLEMENT_ENTITIES");
			SRC_SAFQ_SIZE                      = oid_factory.getObjectIDInstance("SRC_SAFQ_SIZE");

			// Source counterpart of the diagnostics PROC_QUEUE_LENGTH.
			SRC_PROC_QUEUE_LENGTH              = oid_factory.getObjectIDInstance("SRC_PROC_QUEUE_LENGTH");
			
			SRC_AVG_EVENT_ENQUEUED_TIME        = oid_factory.getObjectIDInstance("SRC_AVG_EVENT_ENQUEUED_TIME");
			SRC_AVG_EVENT_ENQUEUED_TIME_BASE   = oid_factory.getObjectIDInstance("SRC_AVG_EVENT_ENQUEUED_TIME_BASE");

			SRC_AVG_EVENT_PROC_TIME            = oid_factory.getObjectIDInstance("SRC_AVG_EVENT_PROC_TIME");
			SRC_AVG_EVENT_PROC_TIME_BASE       = oid_factory.getObjectIDInstance("SRC_AVG_EVENT_PROC_TIME_BASE");
			
			/*
			 * Object definition for Sink nodes types (downstream)
			 */

			PRFOBJ_TRANMGR_SINK_NODES          = oid_factory.getObjectIDInstance("PRFOBJ_TRANMGR_SINK_NODES");

			// The sink IDs mirror the source ones under the SNK_ prefix. The sink set drops the
			// four SRC_AUTH_* percentages and adds notification and late response times, two
			// timeout percentages and three in-flight counts.
			SNK_TRANS_PER_SEC                  = oid_factory.getObjectIDInstance("SNK_TRANS_PER_SEC");
			SNK_REQ_PER_SEC                    = oid_factory.getObjectIDInstance("SNK_REQ_PER_SEC");
			SNK_ADV_PER_SEC                    = oid_factory.getObjectIDInstance("SNK_ADV_PER_SEC");
			
			SNK_REQ_RSP_TIME                   = oid_factory.getObjectIDInstance("SNK_REQ_RSP_TIME");
			SNK_REQ_RSP_TIME_BASE              = oid_factory.getObjectIDInstance("SNK_REQ_RSP_TIME_BASE");
			SNK_ADV_RSP_TIME                   = oid_factory.getObjectIDInstance("SNK_ADV_RSP_TIME");
			SNK_ADV_RSP_TIME_BASE              = oid_factory.getObjectIDInstance("SNK_ADV_RSP_TIME_BASE");
			SNK_NOTIFY_RSP_TIME                = oid_factory.getObjectIDInstance("SNK_NOTIFY_RSP_TIME");
			SNK_NOTIFY_RSP_TIME_BASE           = oid_factory.getObjectIDInstance("SNK_NOTIFY_RSP_TIME_BASE");
			SNK_LATE_RSP_TIME                  = oid_factory.getObjectIDInstance("SNK_LATE_RSP_TIME");
			SNK_LATE_RSP_TIME_BASE             = oid_factory.getObjectIDInstance("SNK_LATE_RSP_TIME_BASE");
			
			SNK_TRANS_APPR                     = oid_factory.getObjectIDInstance("SNK_TRANS_APPR");
			SNK_TRANS_APPR_BASE                = oid_factory.getObjectIDInstance("SNK_TRANS_APPR_BASE");
			SNK_TRANS_DECL                     = oid_factory.getObjectIDInstance("SNK_TRANS_DECL");
			SNK_TRANS_DECL_BASE                = oid_factory.getObjectIDInstance("SNK_TRANS_DECL_BASE");
			SNK_ADV_TIMEOUTS                   = oid_factory.getObjectIDInstance("SNK_ADV_TIMEOUTS");
			SNK_ADV_TIMEOUTS_BASE              = oid_factory.getObjectIDInstance("SNK_ADV_TIMEOUTS_BASE");
			SNK_REQ_TIMEOUTS                   = oid_factory.getObjectIDInstance("SNK_REQ_TIMEOUTS");
			SNK_REQ_TIMEOUTS_BASE              = oid_factory.getObjectIDInstance("SNK_REQ_TIMEOUTS_BASE");
			
			SNK_ARRIVAL_RATE                   = oid_factory.getObjectIDInstance("SNK_ARRIVAL_RATE");
			SNK_DISPATCH_RATE                  = oid_factory.getObjectIDInstance("SNK_DISPATCH_RATE");
			SNK_SETTLEMENT_ENTITIES            = oid_factory.getObjectIDInstance("SNK_SETTLEMENT_ENTITIES");
			SNK_SAFQ_SIZE                      = oid_factory.getObjectIDInstance("SNK_SAFQ_SIZE");
			
			// The three in-flight counters have no source counterparts.
			SNK_REQ_IN_FLIGHT                  = oid_factory.getObjectIDInstance("SNK_REQ_IN_FLIGHT");
			SNK_ADV_IN_FLIGHT                  = oid_factory.getObjectIDInstance("SNK_ADV_IN_FLIGHT");
			SNK_NTF_IN_FLIGHT                  = oid_factory.getObjectIDInstance("SNK_NTF_IN_FLIGHT");

			SNK_PROC_QUEUE_LENGTH              = oid_factory.getObjectIDInstance("SNK_PROC_QUEUE_LENGTH");
			
			SNK_AVG_EVENT_ENQUEUED_TIME        = oid_factory.getObjectIDInstance("SNK_AVG_EVENT_ENQUEUED_TIME");
			SNK_AVG_EVENT_ENQUEUED_TIME_BASE   = oid_factory.getObjectIDInstance("SNK_AVG_EVENT_ENQUEUED_TIME_BASE");

			SNK_AVG_EVENT_PROC_TIME            = oid_factory.getObjectIDInstance("SNK_AVG_EVENT_PROC_TIME");
			SNK_AVG_EVENT_PROC_TIME_BASE       = oid_factory.getObjectIDInstance("SNK_AVG_EVENT_PROC_TIME_BASE");

			/*
			 * Object definition for diagnostics
			 */

			PRFOBJ_TRANMGR_DIAG                = oid_factory.getObjectIDInstance("PRFOBJ_TRANMGR_DIAG");
			
			// The diagnostics IDs carry no SRC_ or SNK_ prefix. Their strings must stay distinct
			// from the prefixed ones, since all IDs come from the one factory.
			PROC_QUEUE_LENGTH                  = oid_factory.getObjectIDInstance("PROC_QUEUE_LENGTH");
			TRAN_CACHE_SIZE                    = oid_factory.getObjectIDInstance("TRAN_CACHE_SIZE");

			ACTIVE_JDBC_CONNS                  = oid_factory.getObjectIDInstance("ACTIVE_JDBC_CONNS");
			
			JDBC_DEADLOCKS_PER_SEC             = oid_factory.getObjectIDInstance("JDBC_DEADLOCKS_PER_SEC");

			AVG_EVENT_ENQUEUED_TIME            = oid_factory.getObjectIDInstance("AVG_EVENT_ENQUEUED_TIME");
			AVG_EVENT_ENQUEUED_TIME_BASE       = oid_factory.getObjectIDInstance("AVG_EVENT_ENQUEUED_TIME_BASE");
			AVG_EVENT_PROC_TIME                = oid_factory.getObjectIDInstance("AVG_EVENT_PROC_TIME");
			AVG_EVENT_PROC_TIME_BASE           = oid_factory.getObjectIDInstance("AVG_EVENT_PROC_TIME_BASE");

			PROC_THREAD_COUNT                  = oid_factory.getObjectIDInstance("PROC_THREAD_COUNT");
			PROC_THREADS_BLOCKED               = oid_factory.getObjectIDInstance("PROC_THREADS_BLOCKED");
			TIMER_COUNT                        = oid_factory.getObjectIDInstance("TIMER_COUNT");
			PERCENT_TM_TRANS_USED              = oid_factory.getObjectIDInstance("PERCENT_TM_TRANS_USED");
			
			AVG_JDBC_CALL_DURATION             = oid_factory.getObjectIDInstance("AVG_JDBC_CALL_DURATION");
			AVG_JDBC_CALL_DURATION_BASE        = oid_factory.getObjectIDInstance("AVG_JDBC_CALL_DURATION_BASE");

			JVM_HEAP_USAGE                     = oid_factory.getObjectIDInstance("JVM_HEAP_USAGE");
			JVM_HEAP_FREEMEMORY                = oid_factory.getObjectIDInstance("JVM_HEAP_FREEMEMORY");
			JVM_HEAP_TOTALMEMORY               = oid_factory.getObjectIDInstance("JVM_HEAP_TOTALMEMORY");
			JVM_HEAP_MAXMEMORY                 = oid_factory.getObjectIDInstance("JVM_HEAP_MAXMEMORY");

			TOTAL_DB_CONNECTIONS               = oid_factory.getObjectIDInstance("TOTAL_DB_CONNECTIONS");

			SUPPORT_EVENTS_PER_SEC             = oid_factory.getObjectIDInstance("SUPPORT_EVENTS_PER_SEC");
			AVG_SUPPORT_EVENT_LOGGING_DURATION = oid_factory.getObjectIDInstance("AVG_SUPPORT_EVENT_LOGGING_DURATION");
			AVG_SUPPORT_EVENT_LOGGING_DURATION_BASE = oid_factory.getObjectIDInstance("AVG_SUPPORT_EVENT_LOGGING_DURATION_BASE");
			

			/*
			 * Object definition for Profiler part
			 */

			PRFOBJ_TRANMGR_PROFILER              = oid_factory.getObjectIDInstance("PRFOBJ_TRANMGR_PROFILER");
			// Profiler IDs are created here and attached further down to an object defined at
			// EXPERT detail.
			AVG_METHOD_CALL_DURATION             = oid_factory.getObjectIDInstance("AVG_METHOD_CALL_DURATION");
			AVG_METHOD_CALL_DURATION_BASE        = oid_factory.getObjectIDInstance("AVG_METHOD_CALL_DURATION_BASE");
			TOTAL_METHOD_CALL_DURATION           = oid_factory.getObjectIDInstance("TOTAL_METHOD_CALL_DURATION");
			METHOD_CALLS_PER_SEC                 = oid_factory.getObjectIDInstance("METHOD_CALLS_PER_SEC");
			TOTAL_METHOD_CALLS                   = oid_factory.getObjectIDInstance("TOTAL_METHOD_CALLS");
			ACTIVE_METHOD_CALLS                  = oid_factory.getObjectIDInstance("ACTIVE_METHOD_CALLS");

			/*
			 * Object definition for Crypto
			 */

			PRFOBJ_TRANMGR_CRYPTO = oid_factory.getObjectIDInstance("PRFOBJ_TRANMGR_CRYPTO");
			// Crypto IDs: two per-second counters and one average with its base.
			CRYPTO_OPERATIONS_PER_SECOND = oid_factory.getObjectIDInstance("CRYPTO_OPERATIONS_PER_SECOND");
			CRYPTO_OPERATIONS_AVERAGE_RESPONSE_TIME = oid_factory.getObjectIDInstance("CRYPTO_OPERATIONS_AVERAGE_RESPONSE_TIME");
			CRYPTO_OPERATIONS_AVERAGE_RESPONSE_TIME_BASE = oid_factory.getObjectIDInstance("CRYPTO_OPERATIONS_AVERAGE_RESPONSE_TIME_BASE");
			CRYPTO_TIMEOUTS_PER_SECOND = oid_factory.getObjectIDInstance("CRYPTO_TIMEOUTS_PER_SECOND");


			/*
			 * Object definition for Collections
			 */

			PRFOBJ_TRANMGR_COLLECTIONS           = oid_factory.getObjectIDInstance("PRFOBJ_TRANMGR_COLLECTIONS");
			// The single counter of the collections object.
			COLLECTION_SIZE                      = oid_factory.getObjectIDInstance("COLLECTION_SIZE");

			/*
			 * Create the object definition for Source nodes types (upstream)
			 */

			ObjectDefn fatherObjDefn = instance.getObjectDefn(PRFOBJ_TRANMGR_SOURCE_NODES, DetailLevel.PERF_DETAIL_NOVICE, SRC_TRANS_PER_SEC, true);

			// Counters attach to the ObjectDefn returned for their object. Every counter in this
			// class receives 0 as its second argument, and every source counter uses NOVICE
			// detail, matching the object.
			fatherObjDefn.getCounterDefn(SRC_TRANS_PER_SEC, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_COUNTER_COUNTER);
			fatherObjDefn.getCounterDefn(SRC_REQ_PER_SEC, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_COUNTER_COUNTER);
			fatherObjDefn.getCounterDefn(SRC_ADV_PER_SEC, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_COUNTER_COUNTER);

			// Fraction counters take two more arguments, the base ID and the base's type.
			// Response-time averages use PERF_AVERAGE_BASE.
			fatherObjDefn.getCounterDefn(SRC_REQ_RSP_TIME, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_SAMPLE_FRACTION, SRC_REQ_RSP_TIME_BASE, CounterType.PERF_AVERAGE_BASE);
			fatherObjDefn.getCounterDefn(SRC_ADV_RSP_TIME, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_SAMPLE_FRACTION, SRC_ADV_RSP_TIME_BASE, CounterType.PERF_AVERAGE_BASE);

			// Approval and decline percentages use PERF_SAMPLE_BASE instead. Swapping the base
			// type would define a percentage as an average.
			fatherObjDefn.getCounterDefn(SRC_TRANS_APPR, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_SAMPLE_FRACTION, SRC_TRANS_APPR_BASE, CounterType.PERF_SAMPLE_BASE);
			fatherObjDefn.getCounterDefn(SRC_TRANS_DECL, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_SAMPLE_FRACTION, SRC_TRANS_DECL_BASE, CounterType.PERF_SAMPLE_BASE);

			// All four authorization percentages use the same fraction-plus-PERF_SAMPLE_BASE form
			// as the approval and decline ones.
			fatherObjDefn.getCounterDefn(SRC_AUTH_UPSTREAM, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_SAMPLE_FRACTION, SRC_AUTH_UPSTREAM_BASE, CounterType.PERF_SAMPLE_BASE);
			fatherObjDefn.getCounterDefn(SRC_AUTH_ONLINE, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_SAMPLE_FRACTION, SRC_AUTH_ONLINE_BASE, CounterType.PERF_SAMPLE_BASE);
			fatherObjDefn.getCounterDefn(SRC_AUTH_TIMEOUT, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_SAMPLE_FRACTION, SRC_AUTH_TIMEOUT_BASE, CounterType.PERF_SAMPLE_BASE);
			fatherObjDefn.getCounterDefn(SRC_AUTH_OFFLINE, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_SAMPLE_FRACTION, SRC_AUTH_OFFLINE_BASE, CounterType.PERF_SAMPLE_BASE);

			// Arrival and dispatch rates share PERF_COUNTER_COUNTER with the per-second counters.
			// Settlement entities and the store and forward queue size are raw counts.
			fatherObjDefn.getCounterDefn(SRC_ARRIVAL_RATE, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_COUNTER_COUNTER);
			fatherObjDefn.getCounterDefn(SRC_DISPATCH_RATE, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_COUNTER_COUNTER);
			fatherObjDefn.getCounterDefn(SRC_SETTLEMENT_ENTITIES, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_COUNTER_RAWCOUNT);
			fatherObjDefn.getCounterDefn(SRC_SAFQ_SIZE, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_COUNTER_RAWCOUNT);

			// Raw count, the source twin of SNK_PROC_QUEUE_LENGTH.
			fatherObjDefn.getCounterDefn(SRC_PROC_QUEUE_LENGTH, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_COUNTER_RAWCOUNT);

			// Event timing averages, each paired with its own PERF_AVERAGE_BASE ID.
			fatherObjDefn.getCounterDefn(SRC_AVG_EVENT_ENQUEUED_TIME, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_SAMPLE_FRACTION, SRC_AVG_EVENT_ENQUEUED_TIME_BASE, CounterType.PERF_AVERAGE_BASE);
			fatherObjDefn.getCounterDefn(SRC_AVG_EVENT_PROC_TIME, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_SAMPLE_FRACTION, SRC_AVG_EVENT_PROC_TIME_BASE, CounterType.PERF_AVERAGE_BASE);

			/*
			 * Create Sink node object definitions
			 */

			ObjectDefn fatherObjDefn_s = instance.getObjectDefn(PRFOBJ_TRANMGR_SINK_NODES, DetailLevel.PERF_DETAIL_NOVICE, SNK_TRANS_PER_SEC, true);

			// The sink object is created with SNK_TRANS_PER_SEC as its third argument and true as
			// its last, the same form as the source object.
			fatherObjDefn_s.getCounterDefn(SNK_TRANS_PER_SEC, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_COUNTER_COUNTER);

			fatherObjDefn_s.getCounterDefn(SNK_REQ_PER_SEC, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_COUNTER_COUNTER);
			fatherObjDefn_s.getCounterDefn(SNK_ADV_PER_SEC, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_COUNTER_COUNTER);

			// Four response-time averages, each with its own PERF_AVERAGE_BASE partner.
			fatherObjDefn_s.getCounterDefn(SNK_REQ_RSP_TIME, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_SAMPLE_FRACTION, SNK_REQ_RSP_TIME_BASE, CounterType.PERF_AVERAGE_BASE);
			fatherObjDefn_s.getCounterDefn(SNK_ADV_RSP_TIME, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_SAMPLE_FRACTION, SNK_ADV_RSP_TIME_BASE, CounterType.PERF_AVERAGE_BASE);
			fatherObjDefn_s.getCounterDefn(SNK_NOTIFY_RSP_TIME, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_SAMPLE_FRACTION, SNK_NOTIFY_RSP_TIME_BASE, CounterType.PERF_AVERAGE_BASE);
			fatherObjDefn_s.getCounterDefn(SNK_LATE_RSP_TIME, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_SAMPLE_FRACTION, SNK_LATE_RSP_TIME_BASE, CounterType.PERF_AVERAGE_BASE);

			// Four percentages, each paired with PERF_SAMPLE_BASE.
			fatherObjDefn_s.getCounterDefn(SNK_TRANS_APPR, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_SAMPLE_FRACTION, SNK_TRANS_APPR_BASE, CounterType.PERF_SAMPLE_BASE);
			fatherObjDefn_s.getCounterDefn(SNK_TRANS_DECL, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_SAMPLE_FRACTION, SNK_TRANS_DECL_BASE, CounterType.PERF_SAMPLE_BASE);
			fatherObjDefn_s.getCounterDefn(SNK_ADV_TIMEOUTS, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_SAMPLE_FRACTION, SNK_ADV_TIMEOUTS_BASE, CounterType.PERF_SAMPLE_BASE);
			fatherObjDefn_s.getCounterDefn(SNK_REQ_TIMEOUTS, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_SAMPLE_FRACTION, SNK_REQ_TIMEOUTS_BASE, CounterType.PERF_SAMPLE_BASE);

			// Rates use PERF_COUNTER_COUNTER, and sizes use raw counts.
			fatherObjDefn_s.getCounterDefn(SNK_ARRIVAL_RATE, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_COUNTER_COUNTER);
			fatherObjDefn_s.getCounterDefn(SNK_DISPATCH_RATE, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_COUNTER_COUNTER);
			fatherObjDefn_s.getCounterDefn(SNK_SETTLEMENT_ENTITIES, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_COUNTER_RAWCOUNT);
			fatherObjDefn_s.getCounterDefn(SNK_SAFQ_SIZE, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_COUNTER_RAWCOUNT);

			// In-flight figures are raw counts.
			fatherObjDefn_s.getCounterDefn(SNK_REQ_IN_FLIGHT, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_COUNTER_RAWCOUNT);
			fatherObjDefn_s.getCounterDefn(SNK_ADV_IN_FLIGHT, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_COUNTER_RAWCOUNT);
			fatherObjDefn_s.getCounterDefn(SNK_NTF_IN_FLIGHT, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_COUNTER_RAWCOUNT);

			fatherObjDefn_s.getCounterDefn(SNK_PROC_QUEUE_LENGTH, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_COUNTER_RAWCOUNT);

			// The last two sink counters are the event timing averages.
			fatherObjDefn_s.getCounterDefn(SNK_AVG_EVENT_ENQUEUED_TIME, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_SAMPLE_FRACTION, SNK_AVG_EVENT_ENQUEUED_TIME_BASE, CounterType.PERF_AVERAGE_BASE);
			fatherObjDefn_s.getCounterDefn(SNK_AVG_EVENT_PROC_TIME, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_SAMPLE_FRACTION, SNK_AVG_EVENT_PROC_TIME_BASE, CounterType.PERF_AVERAGE_BASE);

			/*
			 * Create the object definitions for diagnostics
			 */

			ObjectDefn fatherObjDefn_diag = instance.getObjectDefn(PRFOBJ_TRANMGR_DIAG, DetailLevel.PERF_DETAIL_NOVICE, PROC_QUEUE_LENGTH, false);

			// The diagnostics definition is the only one here created with false as its last
			// argument. All of its counters use NOVICE detail.
			fatherObjDefn_diag.getCounterDefn(PROC_QUEUE_LENGTH, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_COUNTER_RAWCOUNT);
			fatherObjDefn_diag.getCounterDefn(TRAN_CACHE_SIZE, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_COUNTER_RAWCOUNT);

			fatherObjDefn_diag.getCounterDefn(ACTIVE_JDBC_CONNS, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_COUNTER_RAWCOUNT);
			// A rate among the diagnostics raw counts, so it uses PERF_COUNTER_COUNTER.
			fatherObjDefn_diag.getCounterDefn(JDBC_DEADLOCKS_PER_SEC, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_COUNTER_COUNTER);
			
			// Diagnostics-wide averages, paired with the bases declared beside their fields.
			fatherObjDefn_diag.getCounterDefn(AVG_EVENT_ENQUEUED_TIME, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_SAMPLE_FRACTION, AVG_EVENT_ENQUEUED_TIME_BASE, CounterType.PERF_AVERAGE_BASE);
			fatherObjDefn_diag.getCounterDefn(AVG_EVENT_PROC_TIME, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_SAMPLE_FRACTION, AVG_EVENT_PROC_TIME_BASE, CounterType.PERF_AVERAGE_BASE);

			// Thread, timer and percentage figures are all raw counts.
			fatherObjDefn_diag.getCounterDefn(PROC_THREAD_COUNT, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_COUNTER_RAWCOUNT);
			fatherObjDefn_diag.getCounterDefn(PROC_THREADS_BLOCKED, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_COUNTER_RAWCOUNT);
			fatherObjDefn_diag.getCounterDefn(TIMER_COUNT, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_COUNTER_RAWCOUNT);
			fatherObjDefn_diag.getCounterDefn(PERCENT_TM_TRANS_USED, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_COUNTER_RAWCOUNT);

			// JDBC call duration is the only average in this part of the diagnostics block. The
			// four JVM memory figures after it are raw counts.
			fatherObjDefn_diag.getCounterDefn(AVG_JDBC_CALL_DURATION, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_SAMPLE_FRACTION, AVG_JDBC_CALL_DURATION_BASE, CounterType.PERF_AVERAGE_BASE);
			fatherObjDefn_diag.getCounterDefn(JVM_HEAP_USAGE, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_COUNTER_RAWCOUNT);
			fatherObjDefn_diag.getCounterDefn(JVM_HEAP_FREEMEMORY, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_COUNTER_RAWCOUNT);
			fatherObjDefn_diag.getCounterDefn(JVM_HEAP_TOTALMEMORY, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_COUNTER_RAWCOUNT);
			fatherObjDefn_diag.getCounterDefn(JVM_HEAP_MAXMEMORY, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_COUNTER_RAWCOUNT);

			// Raw count on the diagnostics object.
			fatherObjDefn_diag.getCounterDefn(TOTAL_DB_CONNECTIONS, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_COUNTER_RAWCOUNT);

			// Support-event rate and its logging-duration average end the diagnostics counters.
			fatherObjDefn_diag.getCounterDefn(SUPPORT_EVENTS_PER_SEC, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_COUNTER_COUNTER);
			fatherObjDefn_diag.getCounterDefn(AVG_SUPPORT_EVENT_LOGGING_DURATION, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_SAMPLE_FRACTION, AVG_SUPPORT_EVENT_LOGGING_DURATION_BASE, CounterType.PERF_AVERAGE_BASE);

			/*
			 * Create Profiler object definition
			 */

			ObjectDefn fatherObjProfiler = instance.getObjectDefn(PRFOBJ_TRANMGR_PROFILER, DetailLevel.PERF_DETAIL_EXPERT, AVG_METHOD_CALL_DURATION, true);

			// Profiler counters use EXPERT detail, matching the EXPERT level given to the profiler
			// object. Total duration, total calls and active calls are raw counts, while calls per
			// second is a PERF_COUNTER_COUNTER.
			fatherObjProfiler.getCounterDefn(AVG_METHOD_CALL_DURATION, 0, DetailLevel.PERF_DETAIL_EXPERT, CounterType.PERF_SAMPLE_FRACTION, AVG_METHOD_CALL_DURATION_BASE, CounterType.PERF_AVERAGE_BASE);
			fatherObjProfiler.getCounterDefn(TOTAL_METHOD_CALL_DURATION, 0, DetailLevel.PERF_DETAIL_EXPERT, CounterType.PERF_COUNTER_RAWCOUNT);
			fatherObjProfiler.getCounterDefn(METHOD_CALLS_PER_SEC, 0, DetailLevel.PERF_DETAIL_EXPERT, CounterType.PERF_COUNTER_COUNTER);
			fatherObjProfiler.getCounterDefn(TOTAL_METHOD_CALLS, 0, DetailLevel.PERF_DETAIL_EXPERT, CounterType.PERF_COUNTER_RAWCOUNT);
			fatherObjProfiler.getCounterDefn(ACTIVE_METHOD_CALLS, 0, DetailLevel.PERF_DETAIL_EXPERT, CounterType.PERF_COUNTER_RAWCOUNT);

			/*
			 * Create Crypto object definition
			 */
			
			ObjectDefn crypto = instance.getObjectDefn(PRFOBJ_TRANMGR_CRYPTO, DetailLevel.PERF_DETAIL_NOVICE,
					CRYPTO_OPERATIONS_PER_SECOND, true);
			/*
			 * Define counters for the instance
			 */
			
			crypto.getCounterDefn(CRYPTO_OPERATIONS_PER_SECOND, 0,
					DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_COUNTER_COUNTER);
			// The only fraction counter on the crypto object, with PERF_AVERAGE_BASE as its base
			// type.
			crypto.getCounterDefn(CRYPTO_OPERATIONS_AVERAGE_RESPONSE_TIME, 0,
					DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_SAMPLE_FRACTION,
					CRYPTO_OPERATIONS_AVERAGE_RESPONSE_TIME_BASE, CounterType.PERF_AVERAGE_BASE);
			// Timeout rate, defined the same way as the operations rate.
			crypto.getCounterDefn(CRYPTO_TIMEOUTS_PER_SECOND, 0,
					DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_COUNTER_COUNTER);

			/*
			 * Create Collection object definition
			 */

			ObjectDefn fatherObjCollections = instance.getObjectDefn(PRFOBJ_TRANMGR_COLLECTIONS, DetailLevel.PERF_DETAIL_EXPERT, COLLECTION_SIZE, true);
			// EXPERT detail is used for both the collections object and its single raw-count
			// counter.
			fatherObjCollections.getCounterDefn(COLLECTION_SIZE, 0, DetailLevel.PERF_DETAIL_EXPERT, CounterType.PERF_COUNTER_RAWCOUNT);

			/*
			 * All object IDs and definitions are set up; register the performance map.
			 */
			PerfMapManager.registerMap(instance);
		}
		catch (Exception e) {
			// The failure is passed on to the caller, and instance is cleared so that a later
			// getObject() registers again instead of using an unregistered map.
			e.printStackTrace();
			// Only instance is reset here. oid_factory and any ID fields assigned before the
			// failure keep their values.
			instance = null;
			// The original exception travels as the cause, after its stack trace has already gone
			// to standard error through printStackTrace.
			throw new IllegalStateException("Performance map registration failed", e);
		}
	}

	/**
	 * Holds the class lock for the whole call, the same lock register() and deregister() take, so
	 * a lazy registration cannot interleave with either of them. If the caller reads one of this
	 * class's ID fields before the first registration, that argument is evaluated before this call
	 * runs and is still null.
	 */
	public static synchronized PerfObject getObject(ObjectID oid)
	{
		// If registration fails, register() throws and instance stays null, so the next call tries
		// again.
		if (instance == null) {
			register();
		}
		// After a successful register(), instance is non-null at this point. A failed register()
		// throws before this line is reached.
		return instance.getObject(oid);
	}
}
