package belvidor.core.apps.hsm;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import belvidor.core.apps.hsm.perfmon.PerfDefns;
import belvidor.core.crypto.CryptoCfgManager;
import belvidor.core.crypto.CryptoManager;
import belvidor.core.env.App;
import belvidor.core.env.ServiceManager;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.scribes.ISupportFrameworkScribeListener;
import belvidor.core.util.CollectionRegistry;
import belvidor.core.util.IQueueListener;
import belvidor.core.util.JdbcConnectionPool;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.Queue;
import belvidor.core.util.XSoftwareFailure;
import belvidor.core.util.perfmon.PerfInstance;
import belvidor.core.util.perfmon.PerfMapManager;
import belvidor.core.util.perfmon.PerfObject;

/**
 * Responsible for the creation and maintenance of performance-monitor data and statistics.
 * Other components utilise this service by calling methods on this component.
 * <br>
 * This class uses a separate {@link Reporter} thread to periodically update the diagnostic
 * counters, and a listener on the {@link belvidor.core.env.App App}
 * queue to track the time events spend enqueued.
 *
 */
class PerfMonManager
{

   /**
    * These stay null if the first static block fails; init_error is then true.
    */
   private static PerfObject  diag_perf_object;
   private static PerfObject  profiler_perf_object;
   private static PerfObject  collection_perf_object;

   /**
    * This field is package-visible because the helpers and listeners below use the diagnostic
    * total directly.
    */
   static         PerfMonDiagInstance       diag_total_instance;
   private static PerfMonProfilerInstance   profiler_total_instance;
   private static PerfMonCollectionInstance collection_total_instance;

   private static Hashtable instances         = new Hashtable();
   private static Hashtable thread_enter_times = new Hashtable();
   private static boolean   init_error;
   private static CryptoCfgManager crypto_cfg_manager;


   /**
    * There are two separate try blocks. If definition setup fails, init_error is set first, so the
    * constructors below build dummy instances and no Reporter or listener starts. A failure in the
    * second block also sets the flag, but instances already put in the table stay there.
    */
   static
   {
      try
      {
         crypto_cfg_manager = CryptoManager.getStaticConfiguration();
         PerfDefns.register();

         PerfMapManager.initialize();

         profiler_perf_object   = PerfDefns.getObject (PerfDefns.PRFOBJ_HSMLB_PROFILER);
         diag_perf_object       = PerfDefns.getObject (PerfDefns.PRFOBJ_HSMLB_DIAG);
         collection_perf_object = PerfDefns.getObject (PerfDefns.PRFOBJ_HSMLB_COLLECTIONS);

         // init_error is cleared only when every definition and object lookup succeeded.
         init_error = false;
      }
      catch (Throwable e)
      {
         init_error                 = true;
         EventRecorder.recordEvent(e);
      }

      try
      {
         // The totals must exist before registerMethod and registerCollection pass them to
         // per-name instances. Their keys carry a type prefix, and the bare total name is rejected
         // for methods and collections.
         profiler_total_instance = new PerfMonProfilerInstance (profiler_perf_object, PerfInstance.getTotalInstanceName());
         instances.put ("Profiler " + PerfInstance.getTotalInstanceName(), profiler_total_instance);

         diag_total_instance = new PerfMonDiagInstance (diag_perf_object);
         instances.put ("Diagnostic " + PerfInstance.getTotalInstanceName(), diag_total_instance);

         collection_total_instance = new PerfMonCollectionInstance (collection_perf_object, PerfInstance.getTotalInstanceName());
         instances.put ("Collection " + PerfInstance.getTotalInstanceName(), collection_total_instance);

         // Both tables are exposed by name through CollectionRegistry.
         CollectionRegistry.getInstance().registerDictionary ("PerfMonManager.instances", instances);
         CollectionRegistry.getInstance().registerDictionary ("PerfMonManager.thread_enter_times", thread_enter_times);

         // The sampling thread and queue listener run only with real instances.
         if (useDummyInstances() == false)
         {
            new Reporter (diag_total_instance).start();

            App.getQueue().registerListener (new PerfMonManager.HsmLbQueueListener (diag_total_instance));
         }

         // Add HSM-LB's per-process close routine to {@link ServiceManager} so that when
         //    App shuts-down the instances are cleaned up.
         //
         ServiceManager.registerForCleanup (new Thread ("HSM PerfMonManager Cleanup")
                                            {
                                                // Runs at App shutdown and closes every registered
                                                // instance.
                                                public void run ()
                                                {
                                                    PerfMonManager.close();
                                                }
                                            }
                                           );

      }
      catch (Throwable e)
      {
         init_error                 = true;
         EventRecorder.recordEvent(e);
      }
   }

   /**
    * The HsmConnection.send(byte[]) counters are created first, then every instance in the table,
    * totals included, sets its initial values.
    */
   static synchronized void initialize()
   {
       registerMethod ("HsmConnection.send(byte[])");

       //Initialize and update counter values
       for (Enumeration e = instances.elements(); e.hasMoreElements();)
       {
          PerfMonInstance instance = (PerfMonInstance)e.nextElement();
          instance.initializeCounterValues();
       }
   }

   /**
    * Registers a method that HSM-LB needs to profile. This ensures that
    * the associated counters are created.
    *
    * @param method_name method to profile
    */
   static synchronized PerfMonProfilerInstance registerMethod (String method_name)
   {
      // The bare total name would clash with the total instance, so it is refused.
      if (method_name.equals (PerfInstance.getTotalInstanceName()))
      {
         throw new XSoftwareFailure ("registerMethod() called with '"+PerfInstance.getTotalInstanceName()+"'");
      }

      // An instance already registered under this name is closed and replaced by a new one.
      closeExistingInstance (method_name);

      // The profiler total is passed in so every update on this instance is also applied to the
      // total.
      PerfMonProfilerInstance prof_instance = new PerfMonProfilerInstance (profiler_perf_object, profiler_total_instance, method_name);
      instances.put (method_name, prof_instance);

      // return it
      return prof_instance;
   }

   /**
    * Method and collection names share one table, so a collection name must not match a registered
    * method name for the cast to hold.
    */
   public static void updateCollectionSize (String collection_name, int size)
   {
       PerfMonCollectionInstance perf = (PerfMonCollectionInstance) instances.get (collection_name);
       if (perf == null)
       {
           perf = registerCollection (collection_name);
       }
       perf.updateCollectionSize (size);
   }

   /**
    * After this the table is empty; a later enterMethod or updateCollectionSize registers a fresh
    * instance.
    */
   static synchronized void close()
   {
      for (Enumeration e = instances.elements(); e.hasMoreElements();)
      {
         ((PerfMonInstance)e.nextElement()).close();
      }

      instances.clear();
   }

   /**
    * Top level helper that allows support framework scribe to assign
    * its performance cost to the diagnostic counters.
    *
    * @param duration to add to total
    */
   static void updateSupportEventsLogged (int duration)
   {
      diag_total_instance.updateSupportEventsLogged (duration);
   }


   /**
    * Flag set if initialisation failed because of an exception.
    * In that case instances are dummy instances that do nothing.
    * The flag gets set in the static initializer, and is queried everywhere.
    *
    * @return true if dummy instances are in use, false if not.
    */
   static boolean useDummyInstances()
   {
      // This is true once either static block failed, and it never changes afterwards.
      return (init_error);
   }

   /**
    * Entry times are kept per thread and per method name. A nested call of the same method on the
    * same thread overwrites the earlier stamp.
    */
   static void enterMethod (String method_name)
   {
      PerfMonProfilerInstance perf = (PerfMonProfilerInstance)instances.get (method_name);
      if (perf == null)
      {
         perf = registerMethod (method_name);
      }

      // Stamp entry time for the current thread when entered method
      // specified-by-(method_name) has been entered.
      //
      Thread cur_thread = Thread.currentThread();
      // The per-thread table is created lazily and keyed by the Thread object.
      Hashtable enter_times = (Hashtable)thread_enter_times.get (cur_thread);
      if (enter_times == null)
      {
         enter_times = new Hashtable();
         // Entries of threads that have ended are dropped when a new thread is added.
         synchronized (thread_enter_times)
         {
            Iterator it = thread_enter_times.keySet().iterator();
            while (it.hasNext())
            {
               if (!((Thread)it.next()).isAlive())
               {
                  it.remove();
               }
            }
            thread_enter_times.put (cur_thread, enter_times);
         }
      }

      // Now stamp the enter time
      //
      Long now = new Long (System.currentTimeMillis());
      enter_times.put (method_name, now);

      // Increment the current active call count of the supplied method
      //
      perf.incrementActiveCalls();
   }

   static void exitMethod (String method_name)
   {
      // Time is taken before the lookups, so the bookkeeping below is not counted in the duration.
      Long now = new Long (System.currentTimeMillis());

      Thread cur_thread = Thread.currentThread();
      Hashtable enter_times = (Hashtable)thread_enter_times.get (cur_thread);

      // No enter times recorded for the current thread, so there is
      // no call duration to compute. Simply return.
      //
      if (enter_times == null) return;

      // Let's get the enter time for the method specified-by method_name
      // and compute the delta
      //
      Long enter_time = (Long)enter_times.get (method_name);
      // An exit with no matching enter on this thread changes no counter, including the
      // active-call count.
      if (enter_time == null)
      {
         // No enter time recorded for this method on this thread
         return;
      }

      // Increment method's call count and average call duration
      //
      PerfMonProfilerInstance perf = (PerfMonProfilerInstance)instances.get (method_name);
      if (perf == null)
      {
         perf = registerMethod (method_name);
      }

      perf.incrementCallCount();
      // The duration is in milliseconds and truncated to int. Entry at 1000 and exit at 1250
      // records 250.
      perf.updateAverageCallDuration ((int)(now.longValue()-enter_time.longValue()));

      //
      // Decrement the active call count of the key-ed method
      perf.decrementActiveCalls();
   }

   /**
    * Top level helper that assigns an event processing time
    * to the diagnostic counters.
    *
    * @param elapsed to add to total
    */
   static void updateAverageEventProcessingTime (int elapsed)
   {
      diag_total_instance.updateAverageEventProcessingTime (elapsed);
   }

   /**
    * Top level helper that assigns a JDBC call duration
    * to the diagnostic counters.
    *
    * @param elapsed to add to total
    */
   static void updateAverageJdbcCallDuration (int elapsed)
   {
        diag_total_instance.updateAverageJdbcCallDuration (elapsed);
   }

   /**
    * Synchronized on the class, like registerMethod and registerCollection, which call it before
    * replacing an entry.
    */
   private static synchronized void closeExistingInstance (String name)
   {
      PerfMonInstance instance = (PerfMonInstance) instances.remove (name);
      if (null != instance)
      {
         instance.close();
      }
   }

   //-----------------------------------------------------------------------
   static void setProcessorThreadCount (int count)
   {
      diag_total_instance.updateProcessorThreadCount (count);
   }
   /**
    * Add a collection to perf. logging. Each collection is represented by
    * its own instance. If the name equals the total instance name,
    * an XSoftwareFailure is thrown.
    */
   public static synchronized PerfMonCollectionInstance registerCollection (String collection_name)
   {
      // The bare total name is refused for the same reason as in registerMethod.
      if (collection_name.equals (PerfInstance.getTotalInstanceName()))
      {
         throw new XSoftwareFailure ("registerCollections() called with '"+PerfInstance.getTotalInstanceName()+"'");
      }

      closeExistingInstance (collection_name);

      // The collection total is passed in so size updates also reach the total instance.
      PerfMonCollectionInstance coll_instance = new PerfMonCollectionInstance (collection_perf_object, collection_total_instance, collection_name);
      instances.put (collection_name, coll_instance);

      return coll_instance;
   }

   // REPORTER
   /**
    * Looks after the updating of diagnostic counters generic across all
    * HSM-LB nodes. Diagnostic counters are maintained in this
    * non-processor thread by sampling values every 800 ms.
    *
    */
   private static class Reporter extends Thread
   {
      PerfMonDiagInstance diag;

      public Reporter (PerfMonDiagInstance diag)
      {
         super ("PerfMonManager.Reporter");
         // It is a daemon so this endless loop never keeps the JVM alive.
         super.setDaemon (true);
         this.diag = diag;
      }

      public void run()
      {
         Queue app_q = App.getQueue();

         // The loop never ends; each failure is recorded and the loop carries on.
         while (true)
         {
            try
            {
               diag.updateActiveJdbcConnections (JdbcUtils.getPoolSize());
               diag.updateProcessingQueueLength (app_q.size());
               diag.updateProcessorsBlocked (app_q.countBlockedThreads());
               diag.updateHeapStats ();
               diag.updateTotalDatabaseConnections (JdbcConnectionPool.getConnectionCreationCount());

               //
               // Update collection stats
               //
               PerfMonCollectionInstance.updateCollectionSizes();
            }
            catch (Throwable e)
            {
               EventRecorder.recordEvent(e);
            }

            try
            {
               // update every 800 ms
               //
               Thread.sleep (800);
            }
            catch (Throwable e)
            {
               EventRecorder.recordEvent(e);
            }
         }
      }
   }

   //
   // Queue listener
   ///////////////////////////////////////////////////////////////////////////////

   /**
    * This event listener is bound directly to the diagnostic
    * counters and updates the average enqueued time as events are dequeued
    * by the App's queue instance.
    *
    */
   private static class HsmLbQueueListener
      implements IQueueListener
   {
      PerfMonDiagInstance diag;

      public HsmLbQueueListener (PerfMonDiagInstance diag)
      {
         this.diag = diag;
      }

      public void eventEnqueued (Queue queue, Object event)
      {
      }

      public void eventDequeued (Queue queue, Object event, long enqueued_time)
      {
         // The enqueued time is narrowed to int before being averaged.
         diag.updateAverageEventEnqueuedTime ((int)enqueued_time);
      }
   }

   //
   ///////////////////////////////////////////////////////////////////////////////

    public static class SupportFrameworkScribeListener
         implements ISupportFrameworkScribeListener
    {

        public void eventRecorded(AEventRecord event, long event_start_time, long event_end_time)
        {
            // The support event's duration is end minus start, narrowed to int.
            diag_total_instance.updateSupportEventsLogged ((int)(event_end_time-event_start_time));
        }

    }
}
