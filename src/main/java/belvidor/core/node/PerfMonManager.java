/*
 * Keeps a static, name-keyed registry of performance monitor instances for one node: a "total"
 * instance per category (diagnostics, key types, profiler, collections, plus either interchanges
 * or the terminal driver) and named child instances that get their category's total as parent.
 * initialize must be called first: on its first call it loads the definitions for the node type,
 * fetches the perf objects, builds the totals, and, if nothing failed, starts the Reporter thread
 * and hooks the queue and DES key listeners. Every register method closes and replaces any
 * instance already stored under the same name. enterMethod and exitMethod time calls per thread
 * through thread_enter_times.
 */
package belvidor.core.node;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import belvidor.core.crypto.DesKeyType;
import belvidor.core.env.App;
import belvidor.core.env.ServiceManager;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.scribes.ISupportFrameworkScribeListener;
import belvidor.core.node.perfmon.APerfDefnsLoader;
import belvidor.core.node.perfmon.InterchangePerfDefns;
import belvidor.core.node.perfmon.PosEntityProcessorPerfDefns;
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
 * All state is static. Methods that add or replace entries in instances are synchronized on the
 * class. updateCollectionSize, enterMethod and exitMethod read the Hashtable without that lock and
 * only call a synchronized register method when the name is missing.
 */
@SuppressWarnings("unchecked")
class PerfMonManager {
    /**
     * Only the objects for the matched node type are set; on an interchange node
     * posentityprocessor_perf_object stays null, and on a terminal driver interchanges_perf_object
     * stays null.
     */
    private static PerfObject posentityprocessor_perf_object;
    private static PerfObject interchanges_perf_object;
    private static PerfObject key_types_perf_object;
    private static PerfObject profiler_perf_object;
    private static PerfObject diag_perf_object;
    private static PerfObject collection_perf_object;

    /**
     * Total instances are passed as the parent of every child instance that the register methods
     * create.
     */
    private static PerfMonPosEntityProcessorInstance posentityprocessor_total_instance;
    private static PerfMonInterchangeInstance interchanges_total_instance;
    private static PerfMonKeyTypeInstance key_types_total_instance;
    private static PerfMonProfilerInstance profiler_total_instance;
    /**
     * The update delegators below dereference this without a null check, so they depend on
     * initialize having run.
     */
    static PerfMonDiagInstance diag_total_instance;
    private static PerfMonCollectionInstance collection_total_instance;

    /**
     * Totals are stored under a category prefix plus the total name, and children under their
     * plain name. One key space is shared by all categories, so a method and a collection with the
     * same name replace each other.
     */
    private static Hashtable instances = new Hashtable();
    private static boolean init_error;
    /**
     * Guards the one-time setup in initialize; close does not reset it.
     */
    private static boolean internal_init_done = false;
    private static NodeType node_type_private;

    // <Thread, <method name, enter time>> -- for method profiler only
    private static Hashtable thread_enter_times = new Hashtable();

    /**
     * The total name is reserved for the category's total instance. Registering a name again
     * closes the previous instance and stores a fresh one.
     */
    public static synchronized PerfMonCollectionInstance registerCollection(String collection_name) {
        if(collection_name.equals(PerfInstance.getTotalInstanceName()))
            throw new XSoftwareFailure("registerCollection() called with '" + PerfInstance.getTotalInstanceName() + "'");

        closeExistingInstance(collection_name);

        PerfMonCollectionInstance coll_instance = new PerfMonCollectionInstance(collection_perf_object, collection_total_instance, collection_name);
        instances.put(collection_name, coll_instance);
        return coll_instance;
    }

    /**
     * The key type is identified everywhere by its toString() value.
     */
    static synchronized PerfMonKeyTypeInstance registerKeyType(DesKeyType key_type) {
        if(key_type.toString().equals(PerfInstance.getTotalInstanceName()))
            throw new XSoftwareFailure("registerKeyType() called with '"+PerfInstance.getTotalInstanceName()+"'");

        closeExistingInstance(key_type.toString());

        PerfMonKeyTypeInstance instance = new PerfMonKeyTypeInstance(key_types_perf_object, key_types_total_instance, key_type.toString(), node_type_private);
        instances.put(key_type.toString(), instance);

        return instance;
    }

    /**
     * Runs as two independent try blocks. A failure while loading definitions sets init_error, but
     * the totals are still built, possibly on null perf objects. The Reporter, listeners and
     * registry entries are skipped whenever init_error is set, while the cleanup hook is
     * registered in every case that reaches it.
     */
    private static void initializeTotalInstances(NodeType node_type, String driver_class_name) {
        // register the perf mon defns
        try {
            node_type_private = node_type;

            if(node_type == NodeType.INTERCHANGE) {
                // The loader is chosen by node type and given driver_class_name; any other node
                // type registers nothing and leaves every perf object null.
                APerfDefnsLoader interchange_perf_defns = new InterchangePerfDefnsLoader(driver_class_name);
                interchange_perf_defns.register();
            }
            else if(node_type== NodeType.TERMINAL_DRIVER) {
                APerfDefnsLoader posentityprocessor_perf_defns = new PosEntityProcessorPerfDefnsLoader(driver_class_name);
                posentityprocessor_perf_defns.register();
            }

            // get the perf objects
            if(node_type == NodeType.INTERCHANGE) {
                PerfMapManager.initialize();

                interchanges_perf_object = InterchangePerfDefns.getObject(InterchangePerfDefns.INTERCHANGE_INTERCHANGES);
                diag_perf_object = InterchangePerfDefns.getObject(InterchangePerfDefns.INTERCHANGE_INTERNAL);
                key_types_perf_object = InterchangePerfDefns.getObject(InterchangePerfDefns.INTERCHANGE_CRYPTO);
                profiler_perf_object = InterchangePerfDefns.getObject(InterchangePerfDefns.INTERCHANGE_PROFILER);
                collection_perf_object = InterchangePerfDefns.getObject(InterchangePerfDefns.INTERCHANGE_COLLECTIONS);
            }
            else if(node_type == NodeType.TERMINAL_DRIVER) {
                PerfMapManager.initialize();

                posentityprocessor_perf_object = PosEntityProcessorPerfDefns.getObject(PosEntityProcessorPerfDefns.TERMDRIVER_TERMDRIVER);
                diag_perf_object = PosEntityProcessorPerfDefns.getObject(PosEntityProcessorPerfDefns.TERMDRIVER_INTERNAL);
                key_types_perf_object = PosEntityProcessorPerfDefns.getObject(PosEntityProcessorPerfDefns.TERMDRIVER_CRYPTO);
                profiler_perf_object = PosEntityProcessorPerfDefns.getObject(PosEntityProcessorPerfDefns.TERMDRIVER_PROFILER);
                collection_perf_object = PosEntityProcessorPerfDefns.getObject(PosEntityProcessorPerfDefns.TERMDRIVER_COLLECTIONS);
            }

            // Cleared only when the whole block completes; either catch sets it again.
            init_error = false;
        }
        catch(Throwable e) {
            init_error = true;
            EventRecorder.recordEvent(e);
        }

        // register the total instances
        try {
            if(node_type == NodeType.INTERCHANGE) {
                // All totals share the same instance name, so the map key gets a category prefix
                // to keep them apart.
                interchanges_total_instance = new PerfMonInterchangeInstance(interchanges_perf_object, PerfInstance.getTotalInstanceName());
                instances.put("Interchanges "+PerfInstance.getTotalInstanceName(), interchanges_total_instance);

                // Each node type gets its own diagnostic subclass; both are held through the
                // PerfMonDiagInstance field.
                diag_total_instance = new PerfMonInterchangeDiagInstance(diag_perf_object);
                instances.put("Diagnostic "+PerfInstance.getTotalInstanceName(), diag_total_instance);

                key_types_total_instance = new PerfMonKeyTypeInstance(key_types_perf_object, PerfInstance.getTotalInstanceName(), node_type);
                instances.put("Interchanges Crypto "+PerfInstance.getTotalInstanceName(), key_types_total_instance);

                profiler_total_instance = new PerfMonProfilerInstance(profiler_perf_object, PerfInstance.getTotalInstanceName(), node_type);
                instances.put("Interchanges Profiler "+PerfInstance.getTotalInstanceName(), profiler_total_instance);

                collection_total_instance = new PerfMonCollectionInstance(collection_perf_object, PerfInstance.getTotalInstanceName());
                instances.put("Collection "+PerfInstance.getTotalInstanceName(), collection_total_instance);
            }
            else if(node_type == NodeType.TERMINAL_DRIVER) {
                posentityprocessor_total_instance = new PerfMonPosEntityProcessorInstance(posentityprocessor_perf_object);
                instances.put("Terminal Driver "+PerfInstance.getTotalInstanceName(), posentityprocessor_total_instance);

                diag_total_instance = new PerfMonPosEntityProcessorDiagInstance(diag_perf_object);
                instances.put("Diagnostic "+PerfInstance.getTotalInstanceName(), diag_total_instance);
    
                key_types_total_instance = new PerfMonKeyTypeInstance(key_types_perf_object, PerfInstance.getTotalInstanceName(), node_type);
                instances.put("Terminal Driver Crypto "+PerfInstance.getTotalInstanceName(), key_types_total_instance);

                profiler_total_instance = new PerfMonProfilerInstance(profiler_perf_object, PerfInstance.getTotalInstanceName(), node_type);
                instances.put("Terminal Driver Profiler "+PerfInstance.getTotalInstanceName(), profiler_total_instance);

                collection_total_instance = new PerfMonCollectionInstance(collection_perf_object, PerfInstance.getTotalInstanceName());
                instances.put("Collection "+PerfInstance.getTotalInstanceName(), collection_total_instance);
            }

            // After a failed setup, no sampling thread or listeners run, although any totals that
            // were built stay in instances.
            if(!init_error) {
                // kick off the reporter thread
                new Reporter(diag_total_instance).start();

                // register Node specific listeners
                App.getQueue().registerListener(new NodeQueueListener(diag_total_instance));

                // The listener's constructor calls registerKeyType for eleven key types, which
                // needs key_types_total_instance from above already set.
                DesKeyOperationListener des_key_operation_listener = new DesKeyOperationListener();
                belvidor.core.crypto.CryptoCfgManager crypto_cfg_manager = belvidor.core.crypto.CryptoManager.getStaticConfiguration();
                crypto_cfg_manager.registerListener(des_key_operation_listener);

                // make the dictionaries visible in the collection registry
                CollectionRegistry.getInstance().registerDictionary("PerfMonManager.instances", instances);
                // The live tables are registered, not copies, so the registry sees later changes.
                CollectionRegistry.getInstance().registerDictionary("PerfMonManager.thread_enter_times", thread_enter_times);
            }

            // The cleanup thread calls close, which closes every instance and empties the map.
            ServiceManager.registerForCleanup(new Thread("Node PerfMonManager Cleanup") { public void run() { PerfMonManager.close(); } });
        }
        catch(Throwable e) {
            init_error = true;
            EventRecorder.recordEvent(e);
        }
    }

    /**
     * Only the first call's node_type is used; later calls skip setup and branch on the stored
     * node_type_private. Every call still runs initializeCounterValues on all instances.
     */
    static synchronized void initialize(NodeType node_type, String driver_class_name) {
        if(!internal_init_done) {
            internal_init_done = true;
            initializeTotalInstances(node_type, driver_class_name);
        }

        // reset all instances
        Enumeration e = instances.elements();
        while(e.hasMoreElements()) {
            // The cast requires every value in instances to be a PerfMonInstance.
            PerfMonInstance instance = (PerfMonInstance)e.nextElement();
            instance.initializeCounterValues();
        }

        // add special case collections
        if(node_type_private == NodeType.TERMINAL_DRIVER) {
            // Because registerCollection closes an existing instance of the same name, each call
            // to initialize replaces these three collections with fresh ones.
            registerCollection("PosEntityProcessor.associated_pos_entities");
            registerCollection("PosEntityProcessor.prev_associated_pos_entities");
            registerCollection("PosEntityProcessor.EntityConnectionStack.endpoints");

        }

        else if(node_type_private == NodeType.INTERCHANGE) {
        }
    }

    /**
     * The first update for an unknown name registers it lazily. The cast fails if the name already
     * belongs to an instance of another category.
     */
    public static void updateCollectionSize(String collection_name, int size) {
        PerfMonCollectionInstance perf = (PerfMonCollectionInstance)instances.get(collection_name);
        if(perf == null)
            perf = registerCollection(collection_name);

        perf.updateCollectionSize(size);
    }

    /**
     * The new instance takes node_type_private, so it matches the node type fixed by the first
     * initialize.
     */
    static synchronized PerfMonProfilerInstance registerMethod(String method_name) {
        if(method_name.equals(PerfInstance.getTotalInstanceName()))
            throw new XSoftwareFailure("registerMethod() called with '" + PerfInstance.getTotalInstanceName() + "'");

        closeExistingInstance(method_name);

        PerfMonProfilerInstance prof_instance = new PerfMonProfilerInstance(profiler_perf_object, profiler_total_instance, method_name, node_type_private);
        instances.put(method_name, prof_instance);

        return prof_instance;
    }

    /**
     * The static total fields keep referring to the closed instances. internal_init_done stays
     * true, so a later initialize does not rebuild them.
     */
    static synchronized void close() {
        Enumeration e = instances.elements();
        while(e.hasMoreElements()) {
            PerfMonInstance instance = (PerfMonInstance)e.nextElement();
            instance.close();
        }
        instances.clear();
    }

    static void updateSupportEventsLogged(int duration) {
        diag_total_instance.updateSupportEventsLogged(duration);
    }

    /**
     * Returns the total instance for the Terminal Driver.
     */
    static synchronized PerfMonPosEntityProcessorInstance registerTerminalDriver() {
        // Returns the shared total, not a new instance; on an interchange node this is null.
        return posentityprocessor_total_instance;
    }

    /**
     * Each thread keeps one entry time per method name. A nested call to the same method
     * overwrites it: enter at 1000, enter again at 1200, exit at 1500 records 300. A second exit
     * reuses 1200, because exitMethod never removes the entry.
     */
    static void enterMethod(String method_name) {
        // perf mon
        PerfMonProfilerInstance perf = (PerfMonProfilerInstance)instances.get(method_name);
        if(perf == null)
            perf = registerMethod(method_name);

        Thread cur_thread = Thread.currentThread();
        // Hashtable.get is itself synchronized, so this lookup needs no outer lock.
        Hashtable enter_times = (Hashtable)thread_enter_times.get(cur_thread);
        if(enter_times == null)
        {
            enter_times = new Hashtable();
            // entries of threads that have ended are dropped when a new thread is added
            synchronized(thread_enter_times)
            {
                // Dead threads are pruned only when a new thread first enters. Holding the table's
                // monitor keeps other threads from changing it during the iteration.
                Iterator it = thread_enter_times.keySet().iterator();
                while(it.hasNext())
                {
                    if(!((Thread)it.next()).isAlive())
                        it.remove();
                }
                thread_enter_times.put(cur_thread, enter_times);
            }
        }

        // mark the enter time for this thread
        Long now = new Long(System.currentTimeMillis());
        // The inner table is only touched by its own thread, since each thread gets its own.
        enter_times.put(method_name, now);
        perf.incrementActiveCalls();
    }

    /**
     * Returns quietly if this thread never entered the method, so an exit without an enter counts
     * nothing.
     */
    static void exitMethod(String method_name) {
        // current time
        Long now = new Long(System.currentTimeMillis());

        // find this thread's enter time
        Thread cur_thread = Thread.currentThread();
        Hashtable enter_times = (Hashtable)thread_enter_times.get(cur_thread);
        if(enter_times == null)
            return;

        Long enter_time = (Long)enter_times.get(method_name);
        if(enter_time == null)
            return;

        // perf mon
        PerfMonProfilerInstance perf = (PerfMonProfilerInstance)instances.get(method_name);
        if(perf == null)
            perf = registerMethod(method_name);
        perf.incrementCallCount();
        // Milliseconds between the enter and exit times, cast to int; entry at 10000 and exit at
        // 10250 records 250.
        perf.updateAverageCallDuration((int)(now.longValue()-enter_time.longValue()));
        perf.decrementActiveCalls();
    }

    /**
     * Children are created against interchanges_total_instance, which is only set on an
     * interchange node.
     */
    static synchronized PerfMonInterchangeInstance registerInterchange(String name) {
        if(name.equals(PerfInstance.getTotalInstanceName()))
            throw new XSoftwareFailure("registerInterchange() called with '"+PerfInstance.getTotalInstanceName()+"'");

        closeExistingInstance(name);

        PerfMonInterchangeInstance instance =
            new PerfMonInterchangeInstance(interchanges_perf_object, interchanges_total_instance, name);
        instances.put(name, instance);

        return instance;
    }

    /**
     * Read by diagnostic instance constructors to decide whether to look up counters.
     */
    static boolean initError() {
        return init_error;
    }

    static void updateAverageEventProcessingTime(int elapsed) {
        diag_total_instance.updateAverageEventProcessingTime(elapsed);
    }

    static void updateAverageJdbcCallDuration(int elapsed) {
        diag_total_instance.updateAverageJdbcCallDuration(elapsed);
    }

    /**
     * Removes first, then closes. The class lock is reentrant, so the synchronized register
     * methods can call this.
     */
    private static synchronized void closeExistingInstance(String name) {
        PerfMonInstance instance = (PerfMonInstance)instances.remove(name);
        if(instance != null)
            instance.close();
    }

    static void setProcessorThreadCount(int count) {
        diag_total_instance.updateProcessorThreadCount(count);
    }

    /**
     * Null until the first initialize.
     */
    static NodeType getNodeType() {
        return node_type_private;
    }

    /**
     * Class responsible for periodically updating diag info.
     */
    private static class Reporter extends Thread {
        PerfMonDiagInstance diag;

        /**
         * A daemon thread, so it does not keep the JVM running.
         */
        public Reporter(PerfMonDiagInstance diag) {
            super("PerfMonManager.Reporter");
            super.setDaemon(true);

            this.diag = diag;
        }

        /**
         * Samples the queue, connection pool and heap in an endless loop with a 900 ms sleep.
         * Failures, including an interrupted sleep, are recorded and the loop goes on.
         */
        public void run() {
            Queue app_q = App.getQueue();
            while(true) {
                try {
                    diag.updateActiveJdbcConnections(JdbcUtils.getPoolSize());
                    diag.updateProcessingQueueLength(app_q.size());
                    diag.updateProcessorsBlocked(app_q.countBlockedThreads());
                    diag.updateHeapStats();
                    diag.updateTotalDatabaseConnections(JdbcConnectionPool.getConnectionCreationCount());

                    // Static call that refreshes sizes across collection instances.
                    PerfMonCollectionInstance.updateCollectionSizes();
                }
                catch(Throwable e) {
                    EventRecorder.recordEvent(e);
                }

                try {
                    sleep(900);
                }
                catch(Throwable e) {
                    EventRecorder.recordEvent(e);
                }
            }
        }
    }

    /**
     * Notified when an event is enqueued or dequeued in App's queue.
     */
    private static class NodeQueueListener implements IQueueListener {
        PerfMonDiagInstance diag;

        public NodeQueueListener(PerfMonDiagInstance diag) {
            this.diag = diag;
        }

        public void eventEnqueued(Queue queue, Object event) { }
        /**
         * Enqueue is ignored; only the time spent queued, cast to int, feeds the average.
         */
        public void eventDequeued(Queue queue, Object event, long enqueued_time) {
            diag.updateAverageEventEnqueuedTime((int)enqueued_time);
        }
    }

    /**
     * Updates the DES key type instances with key operation activity.
     */
    private static class DesKeyOperationListener implements belvidor.core.crypto.IDesKeyOperationListener {
        /**
         * Caches instances by key type name. registerKeyType closes and replaces an existing
         * instance, so calling it on every operation would reset the counters each time.
         */
        private Hashtable key_type_instances = new Hashtable();

        public DesKeyOperationListener() {
            // Creates an instance for each of the eleven listed types up front, so they exist
            // before any key operation.
            CollectionRegistry.getInstance().registerDictionary("DesKeyOperationListener.key_type_instances", key_type_instances);

            // get a DES key type instance so they all show up
            getInstance(belvidor.core.crypto.DesKeyType.BDK);
            getInstance(belvidor.core.crypto.DesKeyType.CAK);
            getInstance(belvidor.core.crypto.DesKeyType.CUSTOM);
            getInstance(belvidor.core.crypto.DesKeyType.ECK);
            getInstance(belvidor.core.crypto.DesKeyType.EMK);
            getInstance(belvidor.core.crypto.DesKeyType.KEK);
            getInstance(belvidor.core.crypto.DesKeyType.KST);
            getInstance(belvidor.core.crypto.DesKeyType.KVC);
            getInstance(belvidor.core.crypto.DesKeyType.KVP);
            getInstance(belvidor.core.crypto.DesKeyType.KWA);
            getInstance(belvidor.core.crypto.DesKeyType.KWP);
        }

        /**
         * Each completed operation counts once toward operations per second and adds its elapsed
         * time to the average.
         */
        public void notifyCompleted(belvidor.core.crypto.DesKey key, int elapsed_time) {
            PerfMonKeyTypeInstance instance = getInstance(key.getType());
            instance.updateOperationsPerSecond();
            instance.updateAverageResponseTime(elapsed_time);
        }

        public void notifyTimedOut(belvidor.core.crypto.DesKey key) {
            PerfMonKeyTypeInstance instance = getInstance(key.getType());
            instance.updateTimeoutsPerSecond();
        }

        private PerfMonKeyTypeInstance getInstance(belvidor.core.crypto.DesKeyType type) {
            // The cache lock makes the check and the register step atomic, so this listener
            // registers each type once; registerKeyType then takes the class lock inside it.
            synchronized(key_type_instances) {
                PerfMonKeyTypeInstance instance = (PerfMonKeyTypeInstance)key_type_instances.get(type.toString());
                if(instance == null) {
                    instance = registerKeyType(type);
                    key_type_instances.put(type.toString(), instance);
                }

                return instance;
            }
        }
    }

    public static class SupportFrameworkScribeListener implements ISupportFrameworkScribeListener {
        public void eventRecorded(AEventRecord event, long event_start_time, long event_end_time) {
            // Duration is end minus start, cast to int, and relies on diag_total_instance having
            // been set by initialize.
            diag_total_instance.updateSupportEventsLogged( (int)(event_end_time - event_start_time) );
        }
    }

    /**
     * Identifies the type of node that is being hosted.
     */
    static class NodeType {
        /**
         * The private constructor limits NodeType to the two constants below, which are compared
         * with ==.
         */
        private NodeType() { }

        public static final NodeType INTERCHANGE = new NodeType();
        public static final NodeType TERMINAL_DRIVER = new NodeType();
    }
}
