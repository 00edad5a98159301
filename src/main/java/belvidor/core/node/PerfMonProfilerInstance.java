/*
 * Groups profiling counters for method calls on an interchange or terminal driver node, and can
 * chain each instance to a total instance. Each update method returns early when closed. Otherwise
 * it first forwards the same update to total_instance, if one was given, and then moves its own
 * counters, so the total instance sums the activity of all instances linked to it. The node type
 * passed to the constructor decides which definition set the counters are taken from.
 */
package belvidor.core.node;

import belvidor.core.node.perfmon.InterchangePerfDefns;
import belvidor.core.node.perfmon.PosEntityProcessorPerfDefns;
import belvidor.core.util.perfmon.ICounterFractional;
import belvidor.core.util.perfmon.ICounterNumeric;
import belvidor.core.util.perfmon.PerfObject;

/**
 * Used to group together Counters and expose their actual values
 */
class PerfMonProfilerInstance extends PerfMonInstance
{
	// ---------------------------------------------------------------------------
	// FIELDS
	// ---------------------------------------------------------------------------
	private PerfMonProfilerInstance total_instance;
	private ICounterNumeric calls_per_second;
	private ICounterFractional call_duration;
	private ICounterNumeric active_method_calls;
	private ICounterNumeric total_method_calls;
	private ICounterNumeric total_method_call_duration;

	// ---------------------------------------------------------------------------
	// METHODS
	// ---------------------------------------------------------------------------

	public void initializeCounterValues()
	{
		if (isClosed())
			return;		
	}

	/**
	 * One call raises both the per-second rate and the running total of calls by one.
	 */
	public void incrementCallCount()
	{
		if (isClosed())
			return;
		
		if (total_instance != null)
			total_instance.incrementCallCount();

		calls_per_second.increment(1);
		total_method_calls.increment(1);
	}

	/**
	 * Synchronized on this instance; while holding that lock it calls the total instance's
	 * synchronized method, so the chained instance's lock is always taken second.
	 */
	public synchronized void incrementActiveCalls()
	{
		if (isClosed())
			return;
		
		if (total_instance != null)
			total_instance.incrementActiveCalls();

		active_method_calls.increment(1);
	}

	public synchronized void decrementActiveCalls()
	{
		if (isClosed())
			return;

		if (total_instance != null)
			total_instance.decrementActiveCalls();

		active_method_calls.decrement(1);
	}

	public void updateAverageCallDuration(int elapsed_time)
	{
		if (isClosed())
			return;
		
		if (total_instance != null)
			total_instance.updateAverageCallDuration(elapsed_time);

		// The fractional counter gets the elapsed time with the constant 100, while the numeric
		// total below just accumulates the raw time; for example, calls of 20 and 30 add 50 to
		// total_method_call_duration.
		call_duration.increment(elapsed_time, 100);
		total_method_call_duration.increment(elapsed_time);
	}

	// ---------------------------------------------------------------------------
	// CONSTRUCTORS
	// ---------------------------------------------------------------------------
	PerfMonProfilerInstance(
		PerfObject profiler_perf_object,
		String name,
		PerfMonManager.NodeType node_type)
	{
		// Builds an instance with no total instance, so its updates stay local.
		this(profiler_perf_object, null, name, node_type);
	}

	PerfMonProfilerInstance(
		PerfObject profiler_perf_object, 
		PerfMonProfilerInstance total_instance, 
		String name,
		PerfMonManager.NodeType node_type)
	{
		super(profiler_perf_object, name);

		if (PerfMonManager.initError())	
			return;

		this.total_instance = total_instance;

		// Only INTERCHANGE and TERMINAL_DRIVER assign the counters; for any other node type the
		// counter fields stay null.
		if (node_type == PerfMonManager.NodeType.INTERCHANGE)
		{
			calls_per_second = getNumericCounter(InterchangePerfDefns.METHOD_CALLS_PER_SEC);
			call_duration = getFractionalCounter(InterchangePerfDefns.AVG_METHOD_CALL_DURATION);
			active_method_calls = getNumericCounter(InterchangePerfDefns.ACTIVE_METHOD_CALLS);
			total_method_calls = getNumericCounter(InterchangePerfDefns.TOTAL_METHOD_CALLS);
			total_method_call_duration = getNumericCounter(InterchangePerfDefns.TOTAL_METHOD_CALL_DURATION);
		}
		else if (node_type == PerfMonManager.NodeType.TERMINAL_DRIVER)
		{
			calls_per_second = getNumericCounter(PosEntityProcessorPerfDefns.METHOD_CALLS_PER_SEC);
			call_duration = getFractionalCounter(PosEntityProcessorPerfDefns.AVG_METHOD_CALL_DURATION);
			active_method_calls = getNumericCounter(PosEntityProcessorPerfDefns.ACTIVE_METHOD_CALLS);
			total_method_calls = getNumericCounter(PosEntityProcessorPerfDefns.TOTAL_METHOD_CALLS);
			total_method_call_duration = getNumericCounter(PosEntityProcessorPerfDefns.TOTAL_METHOD_CALL_DURATION);
		}

		super.open();
	}
}
