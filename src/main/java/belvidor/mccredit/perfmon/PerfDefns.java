/*
 * Holds the IDs of one performance object and its counters, and builds and registers that object's
 * counter map when it is first needed. A call to register, or the first getObject call, runs init.
 * init fetches the map, fills the public ID fields from the map's factory, defines a raw counter
 * and an averaged-time counter with its base, and then registers the map. Callers pass those IDs
 * to getObject, and every public method synchronizes on the class.
 */
package belvidor.mccredit.perfmon;

import belvidor.core.util.perfmon.CounterType;
import belvidor.core.util.perfmon.DetailLevel;
import belvidor.core.util.perfmon.ObjectDefn;
import belvidor.core.util.perfmon.ObjectID;
import belvidor.core.util.perfmon.ObjectIDFactory;
import belvidor.core.util.perfmon.PerfMap;
import belvidor.core.util.perfmon.PerfMapManager;
import belvidor.core.util.perfmon.PerfObject;

public class PerfDefns
{
	public static final String COMPONENT_NAME = "MasterCardCredit";

	private static PerfMap instance = null;
	private static ObjectIDFactory oid_factory = null;

	public static ObjectID NEGATIVE_ACKNOWLEDGEMENT_PERF_OBJECT =  null;
	public static ObjectID NEGATIVE_ACKNOWLEDGEMENT_RAW_COUNTER =  null;
	public static ObjectID NEGATIVE_ACKNOWLEDGEMENT_AVG_TIME = null;
	/**
	 * Denominator ID for the averaged-time counter, visible only within this package and paired
	 * with it in init.
	 */
	static ObjectID NEGATIVE_ACKNOWLEDGEMENT_AVG_TIME_BASE = null;

	public static synchronized void deregister()
	{
		if (instance != null)
			PerfMapManager.deregisterMap (instance);
	}

	private static void dump()
	{
		System.out.println (instance);
	}

	private static void dump (String file)
	{
	}


	public static synchronized void register()
	{
		init();
	}

	/**
	 * Any exception is printed and then swallowed. After a failure, some ID fields may still be
	 * null, and instance may be set without the map being registered.
	 */
	private static void init()
	{
		try
		{
			instance = PerfMap.getInstance (PerfDefns.COMPONENT_NAME, "belvidor.mccredit.perfmon.Resources");
			oid_factory = instance.getObjectIDFactory();

			NEGATIVE_ACKNOWLEDGEMENT_PERF_OBJECT = oid_factory.getObjectIDInstance ("NEGATIVE_ACKNOWLEDGEMENT_PERF_OBJECT");
			NEGATIVE_ACKNOWLEDGEMENT_RAW_COUNTER = oid_factory.getObjectIDInstance ("NEGATIVE_ACKNOWLEDGEMENT_RAW_COUNTER");
			NEGATIVE_ACKNOWLEDGEMENT_AVG_TIME = oid_factory.getObjectIDInstance ("NEGATIVE_ACKNOWLEDGEMENT_AVG_TIME");
			NEGATIVE_ACKNOWLEDGEMENT_AVG_TIME_BASE = oid_factory.getObjectIDInstance ("NEGATIVE_ACKNOWLEDGEMENT_AVG_TIME_BASE");			

			ObjectDefn negative_acknowledgement_perf_object = instance.getObjectDefn (NEGATIVE_ACKNOWLEDGEMENT_PERF_OBJECT, DetailLevel.PERF_DETAIL_NOVICE, NEGATIVE_ACKNOWLEDGEMENT_RAW_COUNTER,true );
			
			negative_acknowledgement_perf_object.getCounterDefn (NEGATIVE_ACKNOWLEDGEMENT_RAW_COUNTER, 0, DetailLevel.PERF_DETAIL_NOVICE, CounterType.PERF_COUNTER_RAWCOUNT);
		
			// Defines the average as a sample-fraction counter tied to a base counter of
			// average-base type, so the two IDs are always defined together.
			negative_acknowledgement_perf_object.getCounterDefn
				(
					NEGATIVE_ACKNOWLEDGEMENT_AVG_TIME,
					-3, DetailLevel.PERF_DETAIL_NOVICE,
					CounterType.PERF_SAMPLE_FRACTION,
					NEGATIVE_ACKNOWLEDGEMENT_AVG_TIME_BASE,
					CounterType.PERF_AVERAGE_BASE
				);

			
			PerfMapManager.registerMap (instance);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Lazily registers on first use; register holds the same class lock, so concurrent callers
	 * cannot run init twice.
	 */
	public static synchronized PerfObject getObject (ObjectID id)
	{
		if (instance == null)
			register();

		return instance.getObject (id);
	}
}
