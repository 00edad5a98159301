/*
 * Counts calls for one profiled method name: active calls, calls per second, total calls, average
 * duration and total duration. Named instances hold the profiler total and forward each update to
 * it before updating their own counters, so the total sums over all methods.
 * PerfMonManager.enterMethod raises active calls, and exitMethod adds a call and its duration and
 * then lowers active calls.
 */
package belvidor.core.tranmgr;

import belvidor.core.tranmgr.perfmon.PerfDefns;
import belvidor.core.util.perfmon.ICounterFractional;
import belvidor.core.util.perfmon.ICounterNumeric;
import belvidor.core.util.perfmon.PerfObject;

class PerfMonProfilerInstance extends PerfMonInstance
{
    /**
     * Null for the total itself, which the two-argument constructor creates; that null ends the
     * forwarding chain.
     */
    private PerfMonProfilerInstance total_instance;

    private ICounterNumeric calls_per_second;
    private ICounterFractional call_duration;
    private ICounterNumeric active_method_calls;
    private ICounterNumeric total_method_calls;
    private ICounterNumeric total_method_call_duration;

    // ------------------------------------------------------------------------------------------

    public void updateAverageCallDuration(int elapsed_time)
    {
        if (isClosed())
        {      
            return;
        }

        if (total_instance != null)
        {
            total_instance.updateAverageCallDuration(elapsed_time);
        }

        // The average and the running total of durations both get the elapsed time; for example,
        // calls of 40 and 60 add 100 to the total duration.
        call_duration.increment(elapsed_time, 100L);
        total_method_call_duration.increment(elapsed_time);
    }

    // ------------------------------------------------------------------------------------------

    public synchronized void incrementActiveCalls()
    {
        // Synchronized like decrementActiveCalls, so the closed check, the forward and the
        // increment run under this instance's lock.
        if (isClosed())
        {      
            return;
        }

        if (total_instance != null)
        {
            total_instance.incrementActiveCalls();
        }

        active_method_calls.increment(1L);
    }

    // ------------------------------------------------------------------------------------------

    PerfMonProfilerInstance(PerfObject profiler_perf_object, String methodName)
    {
        this(profiler_perf_object, null, methodName);
    }

    // ------------------------------------------------------------------------------------------

    PerfMonProfilerInstance(PerfObject profiler_perf_object, PerfMonProfilerInstance total_instance, String methodName)
    {
        super(profiler_perf_object, methodName);

        // After a setup failure, the counter fields stay null and open() is not called.
        if (PerfMonManager.initError())
        {
            return;
        }

        this.total_instance = total_instance;

        calls_per_second = getNumericCounter(PerfDefns.METHOD_CALLS_PER_SEC);
        call_duration = getFractionalCounter(PerfDefns.AVG_METHOD_CALL_DURATION);
        active_method_calls = getNumericCounter(PerfDefns.ACTIVE_METHOD_CALLS);
        total_method_calls = getNumericCounter(PerfDefns.TOTAL_METHOD_CALLS);
        total_method_call_duration = getNumericCounter(PerfDefns.TOTAL_METHOD_CALL_DURATION);
        
        super.open();
    }

    // ------------------------------------------------------------------------------------------

    public synchronized void decrementActiveCalls()
    {
        if (isClosed())
        {      
            return;
        }

        if (total_instance != null)
        {
            total_instance.decrementActiveCalls();
        }
        active_method_calls.decrement(1L);
    }

    // ------------------------------------------------------------------------------------------

    public void initializeCounterValues()
    {
        // Called for every instance by PerfMonManager.initialize; beyond the closed check it
        // leaves the counters as they are.
        if (isClosed())
        {      
            return;
        }
    }

    // ------------------------------------------------------------------------------------------

    public void incrementCallCount()
    {
        if (isClosed())
        {      
            return;
        }

        if (total_instance != null)
        {
            total_instance.incrementCallCount();
        }

        // Both the rate counter and the running total go up by one for each finished call.
        calls_per_second.increment(1L);
        total_method_calls.increment(1L);
    }

    // ------------------------------------------------------------------------------------------
}
