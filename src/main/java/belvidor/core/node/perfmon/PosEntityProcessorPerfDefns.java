/*
 * Builds and registers this component's performance-counter definitions with the perfmon library,
 * and hands out the resulting objects. init gets a PerfMap named after the component and takes its
 * ObjectIDFactory. It turns a string key into an ObjectID for every object and counter field, then
 * declares five object definitions with their counters. Last, it registers the map with
 * PerfMapManager. The public ObjectID fields are shared state that stays null until register or
 * the first getObject call has run init, so callers must trigger registration before reading them.
 */
package belvidor.core.node.perfmon;

import belvidor.core.util.perfmon.CounterType;
import belvidor.core.util.perfmon.DetailLevel;
import belvidor.core.util.perfmon.ObjectDefn;
import belvidor.core.util.perfmon.ObjectID;
import belvidor.core.util.perfmon.ObjectIDFactory;
import belvidor.core.util.perfmon.PerfMap;
import belvidor.core.util.perfmon.PerfMapManager;
import belvidor.core.util.perfmon.PerfObject;

/**
 * All members are static, so the class serves as one process-wide holder of the map and its IDs,
 * guarded by the class lock in the synchronized methods.
 */
public class PosEntityProcessorPerfDefns
{
	//****************************************
	// public static final fields
	//****************************************

	public static final String COMPONENT_NAME = ""+Component.getName()+"";

        
	//****************************************
	// private static fields
	//****************************************		

	private static PerfMap					instance = null;
	/**
	 * Set by init together with instance, which is the field above. A null instance is what
	 * getObject tests to decide whether registration is still needed.
	 */
	private static ObjectIDFactory	oid_factory = null;


	//****************************************
	// public static fields
	//****************************************	

	// PERF OBJECTS AND THEIR INSTANCES...
	
	// INSTANCE'S PERF COUNTERS...
	public static ObjectID	TERMDRIVER_INTERNAL	 							= null;
	/**
	 * The IDs come in groups: the first field of each group, here TERMDRIVER_INTERNAL, is passed
	 * to getObjectDefn as an object, and the fields after it are that object's counters.
	 */
	public static ObjectID PROC_QUEUE_LENGTH									= null;
	public static ObjectID	ACTIVE_JDBC_CONNS										= null;
	public static ObjectID	AVG_EVENT_ENQUEUED_TIME							= null;
	/**
	 * The _BASE fields are package-private rather than public. Each one is declared in the same
	 * getCounterDefn call as the average counter just above it.
	 */
	static ObjectID	AVG_EVENT_ENQUEUED_TIME_BASE				= null;
	public static ObjectID	AVG_EVENT_PROC_TIME									= null;
	static ObjectID	AVG_EVENT_PROC_TIME_BASE						= null;
	public static ObjectID	PROC_THREAD_COUNT										= null;
	public static ObjectID PROC_THREADS_BLOCKED								= null;
	public static ObjectID	AVG_JDBC_CALL_DURATION							= null;
	static ObjectID	AVG_JDBC_CALL_DURATION_BASE					= null;
	public static ObjectID JVM_HEAP_USAGE										= null;
	public static ObjectID JVM_HEAP_FREEMEMORY							= null;
	public static ObjectID JVM_HEAP_TOTALMEMORY						= null;
	public static ObjectID JVM_HEAP_MAXMEMORY							= null;
	public static ObjectID	TOTAL_DB_CONNECTIONS								= null;
	public static ObjectID	SUPPORT_EVENTS_PER_SEC				= null;
	public static ObjectID	AVG_SUPPORT_EVENT_LOGGING_DURATION	= null;
	static ObjectID	AVG_SUPPORT_EVENT_LOGGING_DURATION_BASE = null;

	/**
	 * Second group, defined in init with the false flag like the first group.
	 */
	public static ObjectID	TERMDRIVER_TERMDRIVER						= null;
	public static ObjectID	REMOTE_ARRIVAL_RATE							= null;
	public static ObjectID	REMOTE_DISPATCH_RATE						= null;
	public static ObjectID	TRANMGR_SRC_ARRIVAL_RATE				= null;
	public static ObjectID	TRANMGR_SRC_DISPATCH_RATE				= null;
	public static ObjectID TIMER_COUNT										= null;
	public static ObjectID	AVG_DRIVER_CALL_TIME						= null;
	static ObjectID	AVG_DRIVER_CALL_TIME_BASE				= null;
	public static ObjectID	ACTIVE_CONNS										= null;
	public static ObjectID MAX_ALLOWED_CONNS								= null;
	public static ObjectID	CONNECT_RATE										= null;
	public static ObjectID	DISCONNECT_RATE									= null;

	/**
	 * Crypto group. init defines it with the true flag, unlike the two groups above.
	 */
	public static ObjectID	TERMDRIVER_CRYPTO								= null;
	public static ObjectID	CRYPTO_OPERATIONS_PER_SECOND		= null;
	public static ObjectID	CRYPTO_OPERATIONS_AVERAGE_RESPONSE_TIME					= null;
	static ObjectID CRYPTO_OPERATIONS_AVERAGE_RESPONSE_TIME_BASE = null;
	public static ObjectID	CRYPTO_TIMEOUTS_PER_SECOND					= null;

	/**
	 * Profiler group; init defines both the object and its counters at PERF_DETAIL_EXPERT.
	 */
	public static ObjectID	TERMDRIVER_PROFILER							= null;
	public static ObjectID	AVG_METHOD_CALL_DURATION				= null;
	static ObjectID	AVG_METHOD_CALL_DURATION_BASE		= null;
	public static ObjectID	TOTAL_METHOD_CALL_DURATION			= null;
	public static ObjectID	METHOD_CALLS_PER_SEC						= null;
	public static ObjectID	TOTAL_METHOD_CALLS							= null;
	public static ObjectID	ACTIVE_METHOD_CALLS							= null;
	
	/**
	 * Collections group, with a single counter, also at PERF_DETAIL_EXPERT.
	 */
	public static ObjectID	TERMDRIVER_COLLECTIONS					= null;
	public static ObjectID COLLECTION_SIZE								= null;


	//****************************************
	// static methods
	//****************************************		


	public static synchronized void deregister()
	{
		// Does nothing if registration never ran. It only removes the map from PerfMapManager;
		// instance and every ObjectID field keep their values.
		if (instance != null)
			PerfMapManager.deregisterMap(instance);
	}

	/**
	 * Prints the map's string form to standard output; before init this prints "null".
	 */
	private static void dump()
	{
		System.out.println(instance);			
	}
	
	// no-op
	private static void dump(String file)
	{

	}

	/**
	 * Holds the class lock, the same one used by getObject and deregister. Each call runs init in
	 * full again.
	 */
	public static synchronized void register()
	{
		init();
	}

	/**
	 * Not synchronized itself; it is reached only through register, which already holds the class
	 * lock.
	 */
	private static void init()
	{
		// Any exception is caught and printed. Fields assigned before the failure keep their
		// values, later ones stay null, and the map is not registered.
		try
		{
			// The map is looked up by component name plus a fixed qualifier. Every ObjectID below
			// comes from this map's factory, so the factory must be taken before any lookup.
			instance = PerfMap.getInstance(COMPONENT_NAME, "belvidor.core.node.perfmon.PosEntityProcessor");
			oid_factory = instance.getObjectIDFactory();


			// In every call the string key is identical to the name of the field it fills, so a
			// new counter needs both a field and a matching lookup here.
			TERMDRIVER_INTERNAL 								= oid_factory.getObjectIDInstance("TERMDRIVER_INTERNAL");
			PROC_QUEUE_LENGTH										= oid_factory.getObjectIDInstance("PROC_QUEUE_LENGTH");
			ACTIVE_JDBC_CONNS										= oid_factory.getObjectIDInstance("ACTIVE_JDBC_CONNS");
			AVG_EVENT_ENQUEUED_TIME							= oid_factory.getObjectIDInstance("AVG_EVENT_ENQUEUED_TIME");
			AVG_EVENT_ENQUEUED_TIME_BASE				= oid_factory.getObjectIDInstance("AVG_EVENT_ENQUEUED_TIME_BASE");
			AVG_EVENT_PROC_TIME									= oid_factory.getObjectIDInstance("AVG_EVENT_PROC_TIME");
			AVG_EVENT_PROC_TIME_BASE						= oid_factory.getObjectIDInstance("AVG_EVENT_PROC_TIME_BASE");
			PROC_THREAD_COUNT										= oid_factory.getObjectIDInstance("PROC_THREAD_COUNT");
			PROC_THREADS_BLOCKED								= oid_factory.getObjectIDInstance("PROC_THREADS_BLOCKED");
			AVG_JDBC_CALL_DURATION							= oid_factory.getObjectIDInstance("AVG_JDBC_CALL_DURATION");
			AVG_JDBC_CALL_DURATION_BASE					= oid_factory.getObjectIDInstance("AVG_JDBC_CALL_DURATION_BASE");
			JVM_HEAP_USAGE											= oid_factory.getObjectIDInstance("JVM_HEAP_USAGE");
			JVM_HEAP_FREEMEMORY									= oid_factory.getObjectIDInstance("JVM_HEAP_FREEMEMORY");
			JVM_HEAP_TOTALMEMORY								= oid_factory.getObjectIDInstance("JVM_HEAP_TOTALMEMORY");
			JVM_HEAP_MAXMEMORY									= oid_factory.getObjectIDInstance("JVM_HEAP_MAXMEMORY");
			TOTAL_DB_CONNECTIONS								= oid_factory.getObjectIDInstance("TOTAL_DB_CONNECTIONS");
			SUPPORT_EVENTS_PER_SEC					 		= oid_factory.getObjectIDInstance("SUPPORT_EVENTS_PER_SEC");
			AVG_SUPPORT_EVENT_LOGGING_DURATION	= oid_factory.getObjectIDInstance("AVG_SUPPORT_EVENT_LOGGING_DURATION");
			AVG_SUPPORT_EVENT_LOGGING_DURATION_BASE	= oid_factory.getObjectIDInstance("AVG_SUPPORT_EVENT_LOGGING_DURATION_BASE");

			TERMDRIVER_TERMDRIVER 							= oid_factory.getObjectIDInstance("TERMDRIVER_TERMDRIVER");
			REMOTE_ARRIVAL_RATE 								= oid_factory.getObjectIDInstance("REMOTE_ARRIVAL_RATE");
			REMOTE_DISPATCH_RATE								= oid_factory.getObjectIDInstance("REMOTE_DISPATCH_RATE");
			TRANMGR_SRC_ARRIVAL_RATE						= oid_factory.getObjectIDInstance("TRANMGR_SRC_ARRIVAL_RATE");
			TRANMGR_SRC_DISPATCH_RATE						= oid_factory.getObjectIDInstance("TRANMGR_SRC_DISPATCH_RATE");
			TIMER_COUNT													= oid_factory.getObjectIDInstance("TIMER_COUNT");
			AVG_DRIVER_CALL_TIME								= oid_factory.getObjectIDInstance("AVG_DRIVER_CALL_TIME");
			AVG_DRIVER_CALL_TIME_BASE						= oid_factory.getObjectIDInstance("AVG_DRIVER_CALL_TIME_BASE");
			ACTIVE_CONNS												= oid_factory.getObjectIDInstance("ACTIVE_CONNS");
			MAX_ALLOWED_CONNS										= oid_factory.getObjectIDInstance("MAX_ALLOWED_CONNS");
			CONNECT_RATE												= oid_factory.getObjectIDInstance("CONNECT_RATE");
			DISCONNECT_RATE											= oid_factory.getObjectIDInstance("DISCONNECT_RATE");

			TERMDRIVER_CRYPTO 									= oid_factory.getObjectIDInstance("TERMDRIVER_CRYPTO");
			CRYPTO_OPERATIONS_PER_SECOND				= oid_factory.getObjectIDInstance("CRYPTO_OPERATIONS_PER_SECOND");
			CRYPTO_OPERATIONS_AVERAGE_RESPONSE_TIME	= 
			oid_factory.getObjectIDInstance("CRYPTO_OPERATIONS_AVERAGE_RESPONSE_TIME");
			CRYPTO_OPERATIONS_AVERAGE_RESPONSE_TIME_BASE	= 
			oid_factory.getObjectIDInstance("CRYPTO_OPERATIONS_AVERAGE_RESPONSE_TIME_BASE");
			CRYPTO_TIMEOUTS_PER_SECOND					= oid_factory.getObjectIDInstance("CRYPTO_TIMEOUTS_PER_SECOND");

			TERMDRIVER_PROFILER									= oid_factory.getObjectIDInstance("TERMDRIVER_PROFILER");
			AVG_METHOD_CALL_DURATION						= oid_factory.getObjectIDInstance("AVG_METHOD_CALL_DURATION");
			AVG_METHOD_CALL_DURATION_BASE				= oid_factory.getObjectIDInstance("AVG_METHOD_CALL_DURATION_BASE");
			TOTAL_METHOD_CALL_DURATION					= oid_factory.getObjectIDInstance("TOTAL_METHOD_CALL_DURATION");
			METHOD_CALLS_PER_SEC								= oid_factory.getObjectIDInstance("METHOD_CALLS_PER_SEC");
			TOTAL_METHOD_CALLS									= oid_factory.getObjectIDInstance("TOTAL_METHOD_CALLS");
			ACTIVE_METHOD_CALLS									= oid_factory.getObjectIDInstance("ACTIVE_METHOD_CALLS");

			TERMDRIVER_COLLECTIONS							= oid_factory.getObjectIDInstance("TERMDRIVER_COLLECTIONS");
			COLLECTION_SIZE											= oid_factory.getObjectIDInstance("COLLECTION_SIZE");
			

			/** Internal Counters Object */			
			ObjectDefn termdriver_internal = instance.getObjectDefn(TERMDRIVER_INTERNAL, DetailLevel.PERF_DETAIL_NOVICE, PROC_QUEUE_LENGTH, false); // multi-instance?
			//counters only
			termdriver_internal.getCounterDefn(PROC_QUEUE_LENGTH, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_COUNTER_RAWCOUNT);
			// getCounterDefn is always passed the counter ID, 0, a detail level and a counter
			// type. PERF_COUNTER_RAWCOUNT is used for the current-value counters such as queue
			// length, connection counts and heap figures.
			termdriver_internal.getCounterDefn(ACTIVE_JDBC_CONNS, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_COUNTER_RAWCOUNT);
			// A PERF_SAMPLE_FRACTION counter is declared together with its _BASE ID, typed
			// PERF_AVERAGE_BASE, in the same call. The base IDs therefore never get a
			// getCounterDefn call of their own.
			termdriver_internal.getCounterDefn(AVG_EVENT_ENQUEUED_TIME, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_SAMPLE_FRACTION, AVG_EVENT_ENQUEUED_TIME_BASE, CounterType.PERF_AVERAGE_BASE);
			termdriver_internal.getCounterDefn(AVG_EVENT_PROC_TIME, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_SAMPLE_FRACTION, AVG_EVENT_PROC_TIME_BASE, CounterType.PERF_AVERAGE_BASE);
			termdriver_internal.getCounterDefn(PROC_THREAD_COUNT, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_COUNTER_RAWCOUNT);
			termdriver_internal.getCounterDefn(PROC_THREADS_BLOCKED, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_COUNTER_RAWCOUNT);
			termdriver_internal.getCounterDefn(AVG_JDBC_CALL_DURATION, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_SAMPLE_FRACTION, AVG_JDBC_CALL_DURATION_BASE, CounterType.PERF_AVERAGE_BASE);
			termdriver_internal.getCounterDefn(JVM_HEAP_USAGE, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_COUNTER_RAWCOUNT);
			termdriver_internal.getCounterDefn(JVM_HEAP_FREEMEMORY, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_COUNTER_RAWCOUNT);
			termdriver_internal.getCounterDefn(JVM_HEAP_TOTALMEMORY, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_COUNTER_RAWCOUNT);
			termdriver_internal.getCounterDefn(JVM_HEAP_MAXMEMORY, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_COUNTER_RAWCOUNT);
			termdriver_internal.getCounterDefn(TOTAL_DB_CONNECTIONS, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_COUNTER_RAWCOUNT);
			// PERF_COUNTER_COUNTER is the type given to the per-second and rate IDs throughout
			// init.
			termdriver_internal.getCounterDefn(SUPPORT_EVENTS_PER_SEC, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_COUNTER_COUNTER);
			termdriver_internal.getCounterDefn(AVG_SUPPORT_EVENT_LOGGING_DURATION, 0, 
					DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_SAMPLE_FRACTION, 
					AVG_SUPPORT_EVENT_LOGGING_DURATION_BASE, CounterType.PERF_AVERAGE_BASE);
			


			/** Termdriver Object */			
			ObjectDefn termdriver_termdriver = instance.getObjectDefn(TERMDRIVER_TERMDRIVER, DetailLevel.PERF_DETAIL_NOVICE, TIMER_COUNT, false); // multi-instance?
			//counters only
			termdriver_termdriver.getCounterDefn(REMOTE_ARRIVAL_RATE, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_COUNTER_COUNTER);
			// The counters of the second object: four rate counters, then TIMER_COUNT, which was
			// also passed to getObjectDefn as its third argument.
			termdriver_termdriver.getCounterDefn(REMOTE_DISPATCH_RATE, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_COUNTER_COUNTER);
			termdriver_termdriver.getCounterDefn(TRANMGR_SRC_ARRIVAL_RATE, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_COUNTER_COUNTER);
			termdriver_termdriver.getCounterDefn(TRANMGR_SRC_DISPATCH_RATE, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_COUNTER_COUNTER);
			// Each object's third getObjectDefn argument is also one of its own counters, as
			// TIMER_COUNT is here.
			termdriver_termdriver.getCounterDefn(TIMER_COUNT, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_COUNTER_RAWCOUNT);
			termdriver_termdriver.getCounterDefn(AVG_DRIVER_CALL_TIME, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_SAMPLE_FRACTION, AVG_DRIVER_CALL_TIME_BASE, CounterType.PERF_AVERAGE_BASE);
			termdriver_termdriver.getCounterDefn(ACTIVE_CONNS, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_COUNTER_RAWCOUNT);
			termdriver_termdriver.getCounterDefn(MAX_ALLOWED_CONNS, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_COUNTER_RAWCOUNT);
			termdriver_termdriver.getCounterDefn(CONNECT_RATE, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_COUNTER_COUNTER);
			termdriver_termdriver.getCounterDefn(DISCONNECT_RATE, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_COUNTER_COUNTER);
			
			/** Crypto Object */			
			ObjectDefn termdriver_crypto = instance.getObjectDefn(TERMDRIVER_CRYPTO, DetailLevel.PERF_DETAIL_NOVICE, CRYPTO_OPERATIONS_PER_SECOND, true); // multi-instance?
			//counters only
			termdriver_crypto.getCounterDefn(CRYPTO_OPERATIONS_PER_SECOND, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_COUNTER_COUNTER);
			// Same fraction-and-base pairing as in the first object, written across several lines.
			termdriver_crypto.getCounterDefn(
				CRYPTO_OPERATIONS_AVERAGE_RESPONSE_TIME, 
				0, 
				DetailLevel.PERF_DETAIL_NOVICE, 
				CounterType.PERF_SAMPLE_FRACTION, 
				CRYPTO_OPERATIONS_AVERAGE_RESPONSE_TIME_BASE, 
				CounterType.PERF_AVERAGE_BASE);
			// A rate counter like the other per-second IDs; it completes the crypto object's three
			// counters.
			termdriver_crypto.getCounterDefn(CRYPTO_TIMEOUTS_PER_SECOND, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_COUNTER_COUNTER);

			

			/** Profiler Object */			
			ObjectDefn termdriver_profiler = 	instance.getObjectDefn(TERMDRIVER_PROFILER, DetailLevel.PERF_DETAIL_EXPERT, AVG_METHOD_CALL_DURATION, true); // multi-instance?
			//counters only
			termdriver_profiler.getCounterDefn(AVG_METHOD_CALL_DURATION, 0, DetailLevel.PERF_DETAIL_EXPERT, CounterType.PERF_SAMPLE_FRACTION, AVG_METHOD_CALL_DURATION_BASE, CounterType.PERF_AVERAGE_BASE);
			// Every profiler counter is declared at PERF_DETAIL_EXPERT, matching the detail level
			// of its object.
			termdriver_profiler.getCounterDefn(TOTAL_METHOD_CALL_DURATION, 0, DetailLevel.PERF_DETAIL_EXPERT, CounterType.PERF_COUNTER_RAWCOUNT);
			termdriver_profiler.getCounterDefn(METHOD_CALLS_PER_SEC, 0, DetailLevel.PERF_DETAIL_EXPERT, CounterType.PERF_COUNTER_COUNTER);
			termdriver_profiler.getCounterDefn(TOTAL_METHOD_CALLS, 0, DetailLevel.PERF_DETAIL_EXPERT, CounterType.PERF_COUNTER_RAWCOUNT);
			termdriver_profiler.getCounterDefn(ACTIVE_METHOD_CALLS, 0, DetailLevel.PERF_DETAIL_EXPERT, CounterType.PERF_COUNTER_RAWCOUNT);




			//
			// Collections Object
			//
			ObjectDefn 
			termdriver_collections = instance.getObjectDefn(
				TERMDRIVER_COLLECTIONS,
				DetailLevel.PERF_DETAIL_EXPERT,
				COLLECTION_SIZE,
				true);

			// COLLECTION_SIZE is both the third getObjectDefn argument for this object and its
			// only counter.
			termdriver_collections.getCounterDefn(
				COLLECTION_SIZE, 
				0, 
				DetailLevel.PERF_DETAIL_EXPERT, 
				CounterType.PERF_COUNTER_RAWCOUNT);





			// Registration comes only after all five object definitions are built. An exception at
			// any earlier step skips it, so a half-defined map is never registered.
			PerfMapManager.registerMap(instance);
		}
		catch (Exception e) 
		{
			// The failure is reported only on the error stream; register returns normally either
			// way.
			e.printStackTrace();
		}

	}

	/**
	 * Registers lazily on first use. Being synchronized, it cannot run init while another thread
	 * is inside register or deregister.
	 */
	public static synchronized PerfObject getObject(ObjectID id)
	{
		// If an earlier init failed before instance was assigned, instance is still null and this
		// call tries registration again.
		if (instance == null)
			register();

		// Looks the object up by ID in the shared map; the ID should be one of the object fields,
		// such as TERMDRIVER_CRYPTO.
		return instance.getObject(id);
	}


    
}
