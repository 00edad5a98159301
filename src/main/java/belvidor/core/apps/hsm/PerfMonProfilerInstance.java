package belvidor.core.apps.hsm;

import belvidor.core.apps.hsm.perfmon.PerfDefns;
import belvidor.core.util.perfmon.ICounterFractional;
import belvidor.core.util.perfmon.ICounterNumeric;
import belvidor.core.util.perfmon.PerfObject;

/**
 * Used internally by {@link PerfMonManager} to initiate the creation, update and closure
 * of components associated with profiling a method.
 * Applications should NOT use <CODE>this</CODE> directly,
 * but rather reference {@link PerfMonManager}.
 * <br>
 */

class PerfMonProfilerInstance
   extends PerfMonInstance
{
   /** Total instance that also receives this instance's updates; null for the total instance itself */
   private PerfMonProfilerInstance total_instance;

   /** Counters bound at construction */
   private ICounterNumeric    calls_per_second;
   /**
    * When the instance is backed by no real PerfInstance, these hold the shared null counter; in
    * dummy mode they stay null, but the closed guard keeps them unused.
    */
   private ICounterFractional call_duration;
   private ICounterNumeric    active_method_calls;
   private ICounterNumeric    total_method_calls;
   private ICounterNumeric    total_method_call_duration;

   /**
    * Add specified time to this instance's current performance average
    * and recompute the average.
    *
    * @param elapsed_time to add to return from latest call
    */
   public void updateAverageCallDuration (int elapsed_time)
   {
      // Dummy instances are never opened, so this guard also keeps null counter fields from being
      // touched.
      if (isClosed()) return;

      // total_instance is null only for the total itself, so forwarding goes at most one level
      // deep.
      if (total_instance != null)
      {
         total_instance.updateAverageCallDuration (elapsed_time);
      }

      // Passes elapsed_time as delta with a base of 100 to the fractional counter.
      call_duration.increment (elapsed_time, 100);
      total_method_call_duration.increment (elapsed_time);
   }

   /**
    * Increment the number of active method calls
    */
   public synchronized void incrementActiveCalls()
   {
      if (isClosed()) return;

      if (total_instance != null)
      {
         total_instance.incrementActiveCalls();
      }
      active_method_calls.increment (1);
   }

   /**
    * Constructor of an instance without a total instance.
    *
    * @param profiler_perf_object for creation of component
    * @param name of instance
    */
   PerfMonProfilerInstance (PerfObject profiler_perf_object, String name)
   {
      // Used for the total instance, which forwards to nobody.
      this (profiler_perf_object, null, name);
   }

   /**
    * Constructor of an instance that also updates the given total instance.
    *
    * @param profiler_perf_object for creation of component
    * @param total_instance to use instead of lookup which will not be available until construction completes.
    * @param name of instance
    */
   PerfMonProfilerInstance (PerfObject profiler_perf_object, PerfMonProfilerInstance total_instance, String name)
   {
      // The super constructor may leave no real instance. Bound counters then resolve to the
      // shared null counter, and in dummy mode the early return leaves the instance closed.
      super (profiler_perf_object, name);

      // Use the dummy object ?
      if (PerfMonManager.useDummyInstances()) return;

      // Remember total instance
      this.total_instance = total_instance;

      // Bind counters
      calls_per_second           = getNumericCounter   (PerfDefns.METHOD_CALLS_PER_SEC);
      call_duration              = getFractionalCounter(PerfDefns.AVG_METHOD_CALL_DURATION);
      active_method_calls        = getNumericCounter   (PerfDefns.ACTIVE_METHOD_CALLS);
      total_method_calls         = getNumericCounter   (PerfDefns.TOTAL_METHOD_CALLS);
      total_method_call_duration = getNumericCounter   (PerfDefns.TOTAL_METHOD_CALL_DURATION);

      // Start logging
      super.open();
   }

   /**
    * Decrement the number of active method calls
    */
   public synchronized void decrementActiveCalls()
   {
      if (isClosed()) return;

      if (total_instance != null)
      {
         total_instance.decrementActiveCalls();
      }
      active_method_calls.decrement (1);
   }

   /**
    * Profiler counters need no initial values.
    */
   public void initializeCounterValues()
   {
      // There is nothing to set; the guard only mirrors the other methods.
      if (isClosed()) return;
   }

   /**
    * Increment the call count for this instance
    */
   public void incrementCallCount()
   {
      if (isClosed()) return;

      if (total_instance != null)
      {
         total_instance.incrementCallCount();
      }
      // Each completed call counts once in the per-second rate and once in the running total.
      calls_per_second.increment (1);
      total_method_calls.increment (1);
   }
}
