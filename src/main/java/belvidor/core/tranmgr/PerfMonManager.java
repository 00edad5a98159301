/*
 * Keeps a process-wide registry of performance-monitor instances for the transaction manager, and
 * feeds it from queues, key operations, method timing calls and a background sampler. A static
 * initializer builds one total instance per perf object. If setup succeeded, it also starts the
 * sampler and attaches the listeners. Named instances for methods, collections, nodes and key
 * types are added later through the synchronized register methods, and each receives the matching
 * total instance. All instances share one name-keyed Hashtable, so registering a name closes
 * whatever instance held it before; enterMethod and exitMethod pair up per thread through
 * thread_enter_times to time calls, and close() shuts every instance down at service cleanup.
 */
package belvidor.core.tranmgr;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import belvidor.core.crypto.CryptoCfgManager;
import belvidor.core.crypto.CryptoManager;
import belvidor.core.crypto.DesKey;
import belvidor.core.crypto.DesKeyType;
import belvidor.core.crypto.IDesKeyOperationListener;
import belvidor.core.env.App;
import belvidor.core.env.ServiceManager;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.scribes.ISupportFrameworkScribeListener;
import belvidor.core.tranmgr.perfmon.PerfDefns;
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
 * This class contains methods that are used to supply data to the performance monitors of the
 * data object being instantiated for an entity.
 */
public class PerfMonManager
{
    // Table of all the instances for the specific perf objects
    private static Hashtable instances = new Hashtable();

    // the following hashtable contains the enter times for a particular thread and method combination  
    // thread_enter_times = <thread, <method_name, Long>>
    private static Hashtable thread_enter_times =  new Hashtable();

    /**
     * Set when either setup block in the static initializer throws; read through initError() by
     * instance constructors such as PerfMonProfilerInstance, which then skip their counter setup.
     */
    private static boolean init_error;

    /**
     * Configuration that receives the key operation listener; stays null if the first setup block
     * fails before it is assigned.
     */
    private static CryptoCfgManager crypto_cfg_manager;

    /**
     * Perf object definitions looked up from PerfDefns; each is shared by the total instance and
     * by all named instances of its kind.
     */
    private static PerfObject source_node_perf_object;
    private static PerfObject sink_node_perf_object;
    private static PerfObject diag_perf_object;
    private static PerfObject profiler_perf_object;
    private static PerfObject key_types_perf_object;
    private static PerfObject collection_perf_object;

    /**
     * One total instance per perf object; these are created even when the first setup block
     * failed, and they are passed as parents to the named instances registered later.
     */
    private static PerfMonSourceNodeInstance source_node_total_instance;
    private static PerfMonSinkNodeInstance sink_node_total_instance;
    /**
     * Shared diagnostic total that the static update methods below, the application queue
     * listener, the sampler and the scribe listener all write to.
     */
    static PerfMonDiagInstance diag_total_instance;
    private static PerfMonProfilerInstance profiler_total_instance;
    private static PerfMonKeyTypeInstance key_types_total_instance;
    private static PerfMonCollectionInstance collection_total_instance;

    static
    {
        // Any failure here, including a missing definition, is recorded and marks init_error
        // rather than being thrown, so this block never makes class loading fail.
        try
        {
            crypto_cfg_manager = CryptoManager.getStaticConfiguration();
            PerfDefns.register();
            PerfMapManager.initialize();
            source_node_perf_object = PerfDefns.getObject(PerfDefns.PRFOBJ_TRANMGR_SOURCE_NODES);
            sink_node_perf_object = PerfDefns.getObject(PerfDefns.PRFOBJ_TRANMGR_SINK_NODES);
            diag_perf_object = PerfDefns.getObject(PerfDefns.PRFOBJ_TRANMGR_DIAG);
            profiler_perf_object = PerfDefns.getObject(PerfDefns.PRFOBJ_TRANMGR_PROFILER);
            key_types_perf_object = PerfDefns.getObject(PerfDefns.PRFOBJ_TRANMGR_CRYPTO);
            collection_perf_object = PerfDefns.getObject(PerfDefns.PRFOBJ_TRANMGR_COLLECTIONS);

            // Cleared only once all six lookups have succeeded.
            init_error = false;
        }
        catch (Throwable t)
        {
            init_error = true;
            EventRecorder.recordEvent(t);
        }

        // Runs even after a setup failure, so the totals exist either way; only the listener and
        // sampler wiring below depends on init_error.
        try
        {
            source_node_total_instance = new PerfMonSourceNodeInstance(source_node_perf_object, PerfInstance.getTotalInstanceName());
            // All six totals share the same total instance name, so each key gets a kind prefix to
            // keep them apart in the shared table.
            instances.put("Source Nodes " + PerfInstance.getTotalInstanceName(), source_node_total_instance);
            sink_node_total_instance = new PerfMonSinkNodeInstance(sink_node_perf_object, PerfInstance.getTotalInstanceName());
            instances.put("Sink Nodes " + PerfInstance.getTotalInstanceName(), sink_node_total_instance);
            // The diagnostic total is built without a name argument, unlike the other five.
            diag_total_instance = new PerfMonDiagInstance(diag_perf_object);
            instances.put("Diagnostic " + PerfInstance.getTotalInstanceName(), diag_total_instance);
            profiler_total_instance = new PerfMonProfilerInstance(profiler_perf_object, PerfInstance.getTotalInstanceName());
            instances.put("Profiler " + PerfInstance.getTotalInstanceName(), profiler_total_instance);
            key_types_total_instance = new PerfMonKeyTypeInstance(key_types_perf_object, PerfInstance.getTotalInstanceName());
            instances.put("Crypto " + PerfInstance.getTotalInstanceName(), key_types_total_instance);
            collection_total_instance = new PerfMonCollectionInstance(collection_perf_object, PerfInstance.getTotalInstanceName());
            instances.put("Collection " + PerfInstance.getTotalInstanceName(), collection_total_instance);

            // After a setup failure no sampler thread, application queue listener or key operation
            // listener is started, and neither table is published to the collection registry.
            if (init_error != true)
            {
                new Reporter(diag_total_instance).start();

                // Passes the application queue's enqueued time into the diagnostic total on every
                // dequeue.
                App.getQueue().registerListener(new TranMgrQueueListener(diag_total_instance));

                // Its constructor registers an instance for each listed key type straight away.
                DesKeyOperationListener des_key_operation_listener = new DesKeyOperationListener();
                crypto_cfg_manager.registerListener(des_key_operation_listener);

                // Publishes both shared tables by name in the collection registry.
                CollectionRegistry.getInstance().registerDictionary("PerfMonManager.instances", instances);
                CollectionRegistry.getInstance().registerDictionary("PerfMonManager.thread_enter_times", thread_enter_times);
            }

            // Registered whether or not the first block failed, as long as nothing above in this
            // block threw, so close() runs at service cleanup.
            ServiceManager.registerForCleanup(new Thread("TranMgr PerfMonManager Cleanup")
            {
                public void run()
                {
                    PerfMonManager.close();
                }
            });
        }
        catch (Throwable t)
        {
            init_error = true;
            EventRecorder.recordEvent(t);
        }

    }

    /**
     * Listens on the application-wide queue; only dequeues matter, and each one passes the event's
     * enqueued time to the diagnostic total.
     */
    private static class TranMgrQueueListener implements IQueueListener
    {

        PerfMonDiagInstance diag;

        // ------------------------------------------------------------------------------------------
        public void eventEnqueued(Queue queue, Object event)
        {
        }

        // ------------------------------------------------------------------------------------------
        public void eventDequeued(Queue queue, Object event, long enqueued_time)
        {
            diag.updateAverageEventEnqueuedTime((int) enqueued_time);
        }

        // ------------------------------------------------------------------------------------------

        public TranMgrQueueListener(PerfMonDiagInstance diag)
        {
            this.diag = diag;
        }
    }

    /**
     * Attached to each source or sink node's own queue by registerSourceNode and registerSinkNode.
     */
    private static class NodeQueueListener implements IQueueListener
    {

        PerfMonNodeInstance node;

        // ------------------------------------------------------------------------------------------
        public void eventEnqueued(Queue queue, Object event)
        {
            // Length is sampled on both enqueue and dequeue, so the counter follows the queue in
            // both directions.
            node.updateEventQueueLength(queue.size());
        }

        // ------------------------------------------------------------------------------------------
        public void eventDequeued(Queue queue, Object event, long enqueued_time)
        {
            node.updateAverageEventEnqueuedTime((int) enqueued_time);
            node.updateEventQueueLength(queue.size());
        }

        // ------------------------------------------------------------------------------------------
        public NodeQueueListener(PerfMonNodeInstance node)
        {
            this.node = node;
        }
    }

    // Periodically updates the diagnostic counters
    private static class Reporter extends Thread
    {
        PerfMonDiagInstance diag;

        public Reporter(PerfMonDiagInstance diag)
        {
            super("PerfMonManager.Reporter");
            // Daemon, so this endless loop never keeps the JVM from exiting.
            super.setDaemon(true);
            this.diag = diag;
        }

        public void run()
        {
            // Fetched once; each pass samples this same queue.
            Queue app_q = App.getQueue();

            // Loops for the life of the process, taking one set of samples roughly every 800 ms.
            while (true)
            {
                // Sampling failures are recorded and the loop carries on, so one bad reading does
                // not stop later samples.
                try
                {
                    diag.updateActiveJdbcConnections(JdbcUtils.getPoolSize());
                    diag.updateProcessingQueueLength(app_q.size());
                    diag.updateProcessorsBlocked(app_q.countBlockedThreads());
                    diag.updateHeapStats();
                    diag.updateTotalDatabaseConnections(JdbcConnectionPool.getConnectionCreationCount());                   
                    PerfMonCollectionInstance.updateCollectionSizes();
                }
                catch (Throwable t)
                {
                    EventRecorder.recordEvent(t);
                }

                // An interrupt during the sleep is recorded and ignored, so interrupting this
                // thread does not end the loop.
                try
                {
                    sleep(800);
                }
                catch (Throwable t)
                {
                    EventRecorder.recordEvent(t);
                }
            }
        }
    }

    /**
     * Creates a named key type instance linked to the crypto total and rejects the total's own
     * name with XSoftwareFailure. It is called from DesKeyOperationListener.getInstance, which
     * caches the result.
     */
    static synchronized PerfMonKeyTypeInstance registerKeyType(DesKeyType key_type)
    {

        if (key_type.toString().equals(PerfInstance.getTotalInstanceName()))
        {
            throw new XSoftwareFailure("registerKeyType() called with '" + PerfInstance.getTotalInstanceName() + "'");
        }

        // Closing first means a re-registration replaces the old instance instead of leaving it
        // open. Because the table is shared, this also closes a method, node or collection
        // instance of the same name.
        closeExistingInstance(key_type.toString());
        PerfMonKeyTypeInstance instance = new PerfMonKeyTypeInstance(key_types_perf_object, key_types_total_instance, key_type.toString());
        instances.put(key_type.toString(), instance);

        return instance;
    }

    static void updateJdbcDeadLockExceptions()
    {
        diag_total_instance.updateJdbcDeadLockExceptions();
    }

    /**
     * Pre-registers the known profiled methods and tracked collections, then initializes counters
     * on every instance in the table, totals included. Names registered here that already exist
     * are replaced, since each register call closes the old instance first.
     */
    static synchronized void initialize()
    {
        registerMethod("TranDb.insert");
        registerMethod("TranDb.update");
        registerMethod("TranDb.present");
        registerMethod("TranDb.getWithSinkNodeKey");
        registerMethod("TranDb.getWithSourceNodeKey");
        registerMethod("Tran.MemoryImage.init");
        registerMethod("StoreAndForwardQueue.getTranNumbers");
        registerMethod("StoreAndForwardQueue.refreshSize");
        registerMethod("Batch.Batch(entity, batch)");
        registerMethod("Batch.Batch(entity, date)");
        registerMethod("ReconEntity.advanceBatch");

        registerCollection("Node.entities");
        registerCollection("Node.timers");
        registerCollection("ReconEntity.batch_nr_to_batch_mapping");
        registerCollection("ReconEntity.batch_date_to_batch_mapping");
        registerCollection("SAFQ.trans_in_flight");
        registerCollection("SAFQ.tran_maps");
        registerCollection("SAFQ.tran_reservation_keys");
        registerCollection("SAFQ.allocated_send_slots");
        registerCollection("PinVelocity.pin_tries");

        // Runs after the registrations, so the instances just created are initialized too.
        Enumeration e = instances.elements();
        while (e.hasMoreElements())
        {
            PerfMonInstance instance = (PerfMonInstance) e.nextElement();
            instance.initializeCounterValues();
        }
    }

    /**
     * Also reached lazily from enterMethod and exitMethod. The new instance is given the profiler
     * total and forwards each of its updates to it.
     */
    public static synchronized PerfMonProfilerInstance registerMethod(String method_name)
    {
        if (method_name.equals(PerfInstance.getTotalInstanceName()))
        {
            throw new XSoftwareFailure("registerMethod() called with '" + PerfInstance.getTotalInstanceName() + "'");
        }

        closeExistingInstance(method_name);
        PerfMonProfilerInstance prof_instance = new PerfMonProfilerInstance(
            profiler_perf_object, profiler_total_instance, method_name);
        instances.put(method_name, prof_instance);
        return prof_instance;
    }

    /**
     * Reports a collection's current size and registers the name on first use; for example,
     * updateCollectionSize("Node.timers", 12) after initialize finds the pre-registered instance
     * and passes 12 to it.
     */
    public static void updateCollectionSize(String collection_name, int size)
    {
        PerfMonCollectionInstance perf = (PerfMonCollectionInstance) instances.get(collection_name);
        if (perf == null)
        {
            perf = registerCollection(collection_name);
        }

        perf.updateCollectionSize(size);
    }

    /**
     * Closes every instance, totals included, then empties the table, while the per-thread enter
     * times stay. After this, enterMethod and updateCollectionSize register fresh instances on
     * demand.
     */
    static synchronized void close()
    {
        Enumeration e = instances.elements();
        while (e.hasMoreElements())
            ((PerfMonInstance) e.nextElement()).close();
        instances.clear();
    }

    static void incrementTimerCount()
    {
        diag_total_instance.incrementTimerCount(1);
    }

    static void decrementTimerCount()
    {
        diag_total_instance.decrementTimerCount(1);
    }

    /**
     * Follows the same replace-on-register rule as registerKeyType. It also puts a
     * NodeQueueListener on the node's queue, so queue length and wait time feed the new instance.
     */
    static synchronized PerfMonSourceNodeInstance registerSourceNode(SourceNode node)
    {
        String node_name = node.getNodeName();

        if (node_name.equals(PerfInstance.getTotalInstanceName()))
        {
            throw new XSoftwareFailure("registerSourceNode() called with '" + PerfInstance.getTotalInstanceName() + "'");
        }

        closeExistingInstance(node_name);
        PerfMonSourceNodeInstance node_instance = new PerfMonSourceNodeInstance(
            source_node_perf_object, source_node_total_instance, node_name);
        instances.put(node_name, node_instance);
        node.getQueue().registerListener(new NodeQueueListener(node_instance));
        return node_instance;
    }

    static void updateSupportEventsLogged(int duration)
    {
        diag_total_instance.updateSupportEventsLogged(duration);
    }

    /**
     * Marks the start of a timed call on the current thread: it registers the method if it is
     * unseen, stores the current time under the method name for this thread and raises active
     * calls. Pair it with exitMethod on the same thread and with the same name.
     */
    public static void enterMethod(String method_name)
    {
        PerfMonProfilerInstance perf = (PerfMonProfilerInstance) instances.get(method_name);
        if (perf == null)
        {
            perf = registerMethod(method_name);
        }

        // get the current thread object
        Thread cur_thread = Thread.currentThread();
        // Keyed by Thread object. Entries for threads that are no longer alive are removed
        // whenever a new thread is added.
        Hashtable enter_times = (Hashtable) thread_enter_times.get(cur_thread);
        // First call from this thread: before its table is added, entries for threads that have
        // ended are dropped, so the outer table does not keep dead threads.
        if (enter_times == null)
        {
            enter_times = new Hashtable();
            // Holding the Hashtable's own monitor keeps other Hashtable calls out while its key
            // set is iterated and pruned.
            synchronized (thread_enter_times)
            {
                Iterator it = thread_enter_times.keySet().iterator();
                while (it.hasNext())
                {
                    if (!((Thread) it.next()).isAlive())
                    {
                        it.remove();
                    }
                }
                thread_enter_times.put(cur_thread, enter_times);
            }
        }

        Long now = new Long(System.currentTimeMillis());
        // A repeated enterMethod for the same name on this thread overwrites the earlier start
        // time.
        enter_times.put(method_name, now);
        perf.incrementActiveCalls();
    }

    /**
     * Ends a timed call by counting it, adding its elapsed time and lowering active calls. Without
     * a matching enterMethod on this thread it returns without touching any counter.
     */
    public static void exitMethod(String method_name)
    {
        // The time is taken before the lookups, so the lookups do not add to the measured
        // duration.
        Long now = new Long(System.currentTimeMillis());

        // find the enter time for this method
        Thread cur_thread = Thread.currentThread();
        Hashtable enter_times = (Hashtable) thread_enter_times.get(cur_thread);

        // enter_times will never be null, if enterMethod was previously
        // called for this thread
        if (enter_times == null)
        {
            return;
        }

        // get the enter time
        Long enter_time = (Long) enter_times.get(method_name);
        if (enter_time == null)
        {
            return;
        }

        // use the enter time
        PerfMonProfilerInstance perf = (PerfMonProfilerInstance) instances.get(method_name);

        // register this method as we didn't monitor its enterMethod() previously
        if (perf == null)
        {
            // Reached if the instance disappeared after enterMethod, for example through close().
            perf = registerMethod(method_name);
        }

        perf.incrementCallCount();
        // For example, a call entered at 1000 ms and exited at 1250 ms gives a delay of 250.
        long delay = now.longValue() - enter_time.longValue();
        perf.updateAverageCallDuration((int) delay);
        perf.decrementActiveCalls();
    }

    static void updatePercentageTmTransUsed(int percent_used)
    {
        diag_total_instance.updatePercentageTmTransUsed(percent_used);
    }

    static boolean initError()
    {
        return init_error;
    }

    static void updateTranCacheSize(int size)
    {
        diag_total_instance.updateTranCacheSize(size);
    }

    static void updateAverageEventProcessingTime(int elapsed)
    {
        diag_total_instance.updateAverageEventProcessingTime(elapsed);
    }

    static void updateAverageJdbcCallDuration(int elapsed)
    {
        diag_total_instance.updateAverageJdbcCallDuration(elapsed);
    }

    /**
     * Synchronized on the class like the register methods that call it, so removing and closing
     * happen as one step with respect to them.
     */
    private static synchronized void closeExistingInstance(String name)
    {
        PerfMonInstance instance = (PerfMonInstance) instances.remove(name);
        if (instance != null)
        {
            instance.close();
        }
    }

    static void setProcessorThreadCount(int count)
    {
        diag_total_instance.updateProcessorThreadCount(count);
    }

    /**
     * Mirrors registerSourceNode for sink nodes, linking the instance to the sink node total and
     * listening on the node's queue.
     */
    static synchronized PerfMonSinkNodeInstance registerSinkNode(SinkNode node)
    {
        String node_name = node.getNodeName();

        if (node_name.equals(PerfInstance.getTotalInstanceName()))
            throw new XSoftwareFailure("registerSinkNode() called with '" + PerfInstance.getTotalInstanceName() + "'");

        closeExistingInstance(node_name);
        PerfMonSinkNodeInstance node_instance = new PerfMonSinkNodeInstance(
            sink_node_perf_object, sink_node_total_instance, node_name);
        instances.put(node_name, node_instance);
        node.getQueue().registerListener(new NodeQueueListener(node_instance));
        return node_instance;
    }

    /**
     * Also reached lazily through updateCollectionSize; the instance is linked to the collection
     * total.
     */
    public static synchronized PerfMonCollectionInstance registerCollection(String collection_name)
    {
        if (collection_name.equals(PerfInstance.getTotalInstanceName()))
        {
            throw new XSoftwareFailure("registerCollection() called with '" + PerfInstance.getTotalInstanceName() + "'");
        }

        closeExistingInstance(collection_name);
        PerfMonCollectionInstance coll_instance = new PerfMonCollectionInstance(
                collection_perf_object, collection_total_instance, collection_name);
        instances.put(collection_name, coll_instance);
        return coll_instance;
    }

    /**
     * Turns completion and timeout notices for key operations into per-key-type counters, caching
     * one instance per type name.
     */
    private static class DesKeyOperationListener implements IDesKeyOperationListener
    {
        private Hashtable key_type_instances = new Hashtable();

        // ------------------------------------------------------------------------------------------

        public DesKeyOperationListener()
        {
        	// Publishes its cache in the collection registry before filling it.
        	CollectionRegistry.getInstance().registerDictionary("DesKeyOperationListener.key_type_instances", key_type_instances);

            // Registers the eleven listed key types up front, so their instances exist before any
            // operation completes; any unlisted type is added on its first notification.
            getInstance(DesKeyType.BDK);
            getInstance(DesKeyType.CAK);
            getInstance(DesKeyType.CUSTOM);
            getInstance(DesKeyType.ECK);
            getInstance(DesKeyType.EMK);
            getInstance(DesKeyType.KEK);
            getInstance(DesKeyType.KST);
            getInstance(DesKeyType.KVC);
            getInstance(DesKeyType.KVP);
            getInstance(DesKeyType.KWA);
            getInstance(DesKeyType.KWP);
        }

        // ------------------------------------------------------------------------------------------

        public void notifyCompleted(DesKey key, int elapsed)
        {
            // A completion counts towards the operation rate and the average response time; for
            // example, an elapsed value of 12 feeds 12 into the average.
            PerfMonKeyTypeInstance instance = getInstance(key.getType());
            instance.updateOperationsPerSecond();
            instance.updateAverageResponseTime(elapsed);
        }

        // ------------------------------------------------------------------------------------------

        public void notifyTimedOut(DesKey key)
        {
            // Timeouts feed only the timeout rate, not the response time.
            PerfMonKeyTypeInstance instance = getInstance(key.getType());
            instance.updateTimeoutsPerSecond();
        }

        // ------------------------------------------------------------------------------------------

        private PerfMonKeyTypeInstance getInstance(DesKeyType type)
        {
            // Locking the cache makes lookup and registration one step, so two threads reporting a
            // new type at once register it only once.
            synchronized (key_type_instances)
            {
                PerfMonKeyTypeInstance instance = (PerfMonKeyTypeInstance)key_type_instances.get(type.toString());

                if (instance == null)
                {
                    instance = registerKeyType(type);
                    key_type_instances.put(type.toString(), instance);
                }

                return instance;
            }
        }
    }

    /**
     * Support framework scribe listener for the perf mon instance specific to transaction managers.
     */
    public static class SupportFrameworkScribeListener implements ISupportFrameworkScribeListener
    {
        public void eventRecorded(AEventRecord event, long event_start_time, long event_end_time)
        {
            // The duration is end minus start; for example, start 5000 and end 5040 reports 40.
            PerfMonManager.diag_total_instance.updateSupportEventsLogged((int)(event_end_time - event_start_time));
        }
    }
}
