/*
 * Tracks counters for a POS entity processor. The constructor looks up each numeric counter and
 * one fractional counter from the processor's counter definitions, then opens the instance. The
 * public update methods then move those counters as arrivals, dispatches, timers, connections and
 * driver calls happen. Every update method first checks isClosed() and returns without touching a
 * counter when it is true, so callers may report events at any time without checking state
 * themselves.
 */
package belvidor.core.node;

import belvidor.core.node.perfmon.PosEntityProcessorPerfDefns;
import belvidor.core.util.perfmon.ICounterFractional;
import belvidor.core.util.perfmon.ICounterNumeric;
import belvidor.core.util.perfmon.PerfObject;

class PerfMonPosEntityProcessorInstance extends PerfMonInstance
{

	// ---------------------------------------------------------------------------
	// FIELDS
	// ---------------------------------------------------------------------------
	private PerfMonInterchangeInstance total_instance;
	private ICounterNumeric remote_arrival_rate;
	private ICounterNumeric remote_dispatch_rate;
	private ICounterNumeric tranmgr_src_arrival_rate;
	private ICounterNumeric tranmgr_src_dispatch_rate;
	private ICounterNumeric timer_count;
	private ICounterNumeric active_conns;
	private ICounterNumeric max_allowed_conns;
	private ICounterNumeric connect_rate;
	private ICounterNumeric disconnect_rate;
	private ICounterFractional avg_driver_method_call_time;
	
	// ---------------------------------------------------------------------------
	// METHODS
	// ---------------------------------------------------------------------------

	public void initializeCounterValues()
	{
		if (isClosed())
			return;
	}

	/**
	 * Rate counters such as this one are bumped by exactly one per call, so each call stands for
	 * one event.
	 */
	public void updateRemoteArrivalRate()
	{
		if (isClosed())
			return;

		remote_arrival_rate.increment(1);
	}

	public void updateRemoteDispatchRate()
	{
		if (isClosed())
			return;

		remote_dispatch_rate.increment(1);
	}

	public void updateTranMgrArrivalRate()
	{
		if (isClosed())
			return;

		tranmgr_src_arrival_rate.increment(1);
	}

	public void updateTranMgrDispatchRate()
	{
		if (isClosed())
			return;

		tranmgr_src_dispatch_rate.increment(1);
	}

	/**
	 * timer_count is moved both ways by the caller's count, so it holds a running balance; for
	 * example incrementTimerCount(3) followed by decrementTimerCount(1) leaves it 2 higher than
	 * before.
	 */
	public void incrementTimerCount(int count)
	{
		if (isClosed())
			return;

		timer_count.increment(count);
	}

	public void decrementTimerCount(int count)
	{
		if (isClosed())
			return;

		timer_count.decrement(count);
	}

	public void incrementActiveConnectionCount(int count)
	{
		// The connection counters here check isClosed() like the other updates.
		if (isClosed())
			return;

		active_conns.increment(count);
	}

	public void decrementActiveConnectionCount(int count)
	{
		if (isClosed())
			return;

		active_conns.decrement(count);
	}

	public void updateMaxConnectionCount(int max)
	{
		if (isClosed())
			return;

		// setValue overwrites the counter instead of adding to it, so the last reported maximum
		// wins.
		max_allowed_conns.setValue(max);
	}

	public void updateDriverMethodCallTime(int elapsed_time)
	{
		if (isClosed())
			return;

		// The elapsed time goes to a fractional counter together with the constant 100, unlike the
		// plain increments used by the other updates.
		avg_driver_method_call_time.increment(elapsed_time, 100);
	}

	public void updateConnectRate()
	{
		if (isClosed())
			return;

		connect_rate.increment(1);
	}

	public void updateDisconnectRate()
	{
		if (isClosed())
			return;

		disconnect_rate.increment(1);
	}
	
	PerfMonPosEntityProcessorInstance(PerfObject perf_object)
	{
		super(perf_object);
		
		// On a manager init error the constructor returns before any counter is fetched and before
		// open() is called.
		if (PerfMonManager.initError())
			return;

		remote_arrival_rate = getNumericCounter(PosEntityProcessorPerfDefns.REMOTE_ARRIVAL_RATE);
		remote_dispatch_rate = getNumericCounter(PosEntityProcessorPerfDefns.REMOTE_DISPATCH_RATE);
		tranmgr_src_arrival_rate = getNumericCounter(PosEntityProcessorPerfDefns.TRANMGR_SRC_ARRIVAL_RATE);
		tranmgr_src_dispatch_rate = getNumericCounter(PosEntityProcessorPerfDefns.TRANMGR_SRC_DISPATCH_RATE);
		timer_count = getNumericCounter(PosEntityProcessorPerfDefns.TIMER_COUNT); 
		avg_driver_method_call_time = getFractionalCounter(PosEntityProcessorPerfDefns.AVG_DRIVER_CALL_TIME);
		active_conns = getNumericCounter(PosEntityProcessorPerfDefns.ACTIVE_CONNS);
		max_allowed_conns = getNumericCounter(PosEntityProcessorPerfDefns.MAX_ALLOWED_CONNS);
		connect_rate = getNumericCounter(PosEntityProcessorPerfDefns.CONNECT_RATE);
		disconnect_rate = getNumericCounter(PosEntityProcessorPerfDefns.DISCONNECT_RATE);
		// open() runs last, after every counter field has been assigned.
		super.open();
	}
}
