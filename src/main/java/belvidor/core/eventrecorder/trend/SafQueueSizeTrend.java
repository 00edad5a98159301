/*
 * Watches the store-and-forward queue sizes of sink nodes. It records a trip when a node's size
 * stays at or above the trip threshold for a full calculation interval, and a clear when the size
 * stays at or below the clear threshold for as long. init reads the sink node names from the
 * database, keeps those the monitor names (or all of them when a node entry has no name), and
 * gives each one a Counter. A specific event id starts a daemon SamplingThread, which reads each
 * node's SAFQ size performance counter every SAMPLING_DELAY ms and passes the value to update. The
 * thread takes node_names as it stands when the thread is created.
 */
package belvidor.core.eventrecorder.trend;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import belvidor.core.env.App;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.ApplicationContext;
import belvidor.core.eventrecorder.contexts.EntityContext;
import belvidor.core.eventrecorder.contexts.NodeContext;
import belvidor.core.eventrecorder.events.TrendSafqSizeThresholdCleared;
import belvidor.core.eventrecorder.events.TrendSafqSizeThresholdTripped;
import belvidor.core.tranmgr.perfmon.PerfDefns;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.perfmon.ICounterNumeric;
import belvidor.core.util.perfmon.PerfInstance;
import belvidor.core.util.perfmon.PerfObject;

public class SafQueueSizeTrend extends ATrend {
    private String[] node_names = null;
    /**
     * One Counter per node chosen in init. update expects every name it receives to have an entry
     * here.
     */
    private Hashtable nodes = new Hashtable();  //KEY: node name, VAL: Counter

    private SamplingThread sampling_thread;

    private static final Class[] CATEGORIES = {SafQueueSizeTrend.initializationClass != null ? SafQueueSizeTrend.initializationClass : (SafQueueSizeTrend.initializationClass = classForName("belvidor.core.eventrecorder.categories.Initialization"))};
    private static final int[] EVENT_IDS = {-2147476642};
    /**
     * Milliseconds between samples. update also divides the calculation interval by this value to
     * get a count of samples.
     */
    static final int SAMPLING_DELAY = 1000;
    private static Class initializationClass;

    /**
     * @param event the event to be evaluated
     */
    public void processEvent(AEventRecord event) {
        // Each such event replaces any running sampler: the old thread is told to stop and a new
        // one starts over the same node_names.
        if (event.getEventId() == 1073741851) {
            if (sampling_thread != null)
                sampling_thread.dispose();
            sampling_thread = new SamplingThread(this, node_names);
            sampling_thread.start();
        }
    }

    public SafQueueSizeTrend() {
        nodes = new Hashtable();
    }

    private void addCounter(String node_name) {
        nodes.put(node_name, new Counter());
    }

    public Class[] getCategories() {
        return CATEGORIES;
    }

    void update(String node_name, int safq_size) {
        if (getThreshold().isDisabled())
            return;

        Counter counter = getCounter(node_name);

        // Hysteresis: a tripped node is checked only against the clear threshold, and an untripped
        // node only against the trip threshold. Any sample on the wrong side resets the run of
        // consecutive samples to 0.
        if (counter.is_tripped) {
            if (safq_size <= getThreshold().getClearThreshold()) {
                // The required run is calculationInterval / SAMPLING_DELAY in integer division.
                // For example, an interval of 5000 needs 5 samples and 2500 needs 2, while
                // anything under 1000 gives 0, so the first qualifying sample acts at once.
                if (++counter.consecutive >= getThreshold().getCalculationInterval() / SafQueueSizeTrend.SAMPLING_DELAY) {
                    reportThresholdCleared(node_name, getThreshold().getClearThreshold(), counter.consecutive);
                    counter.is_tripped = false;
                    counter.consecutive = 0;
                }
            } else
                counter.consecutive = 0;
        } else {
            if (safq_size >= getThreshold().getTripThreshold()) {
                if (++counter.consecutive >= getThreshold().getCalculationInterval() / SafQueueSizeTrend.SAMPLING_DELAY) {
                    // The reported time is the count of consecutive samples, not milliseconds. The
                    // count is reset so the next state change starts its own run.
                    reportThresholdTripped(node_name, getThreshold().getTripThreshold(), counter.consecutive);
                    counter.is_tripped = true;
                    counter.consecutive = 0;
                }
            } else
                counter.consecutive = 0;
        }
    }

    /**
     * Per-node state, changed only in update.
     */
    private class Counter {
        boolean is_tripped = false;
        int consecutive;
    }

    private void reportThresholdTripped(String entity, int size, int time) {
        String[] detail = {TrendGranularity.getString(getMonitoredEntities()), String.valueOf(size), String.valueOf(time)};
        AContext[] context = {new NodeContext(entity), new EntityContext(entity), new ApplicationContext(App.getName()), getAsContext()};
        AEventRecord new_event = new TrendSafqSizeThresholdTripped(context, detail);
        EventRecorder.recordEvent(new_event);
    }

    private void reportThresholdCleared(String entity, int size, int time) {
        Object[] detail = {TrendGranularity.getString(getMonitoredEntities()), String.valueOf(size), String.valueOf(time)};
        AContext[] context = {new ApplicationContext(App.getName()), new EntityContext(entity), new NodeContext(entity), getAsContext()};
        AEventRecord new_event = new TrendSafqSizeThresholdCleared(context, detail);
        EventRecorder.recordEvent(new_event);
    }

    private static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    public void dispose() {
        if (sampling_thread != null)
            sampling_thread.dispose();
    }

    private Counter getCounter(String node_name) {
        return (Counter) nodes.get(node_name);
    }

    private static class SamplingThread extends Thread {

        private String[] node_names;
        private ICounterNumeric[] perf_counters;
        private boolean done = false;

        final SafQueueSizeTrend trend;

        private void cachePerfCounters() {
            // perf_counters[i] belongs to node_names[i], and run relies on that pairing.
            perf_counters = new ICounterNumeric[node_names.length];

            for (int i = 0; i < node_names.length; i++) {
                PerfObject po = PerfDefns.getObject(PerfDefns.PRFOBJ_TRANMGR_SINK_NODES);
                // Creating an instance named after the node gives the per-node instance of the
                // sink-nodes performance object. That instance's SAFQ size counter is kept for
                // sampling.
                PerfInstance pi = po.createInstance(node_names[i]);
                ICounterNumeric pc = (ICounterNumeric) pi.getCounter(PerfDefns.SNK_SAFQ_SIZE);

                perf_counters[i] = pc;
            }
        }

        SamplingThread(SafQueueSizeTrend trend, String[] node_names) {
            this.trend = trend;

            this.node_names = node_names;

            // The thread is a daemon, so a running sampler does not keep the JVM alive.
            setName("SAFQ Size Trend [" + trend.getName() + "] Sampling Thread");
            setDaemon(true);
        }

        public void dispose() {
            // Only sets the flag; run stops after its current sleep, so one more round of samples
            // may still reach update.
            done = true;
        }

        /**conduct the sampling here*/
        public void run() {
            try {
                // The first wait comes before the counters are looked up. Any failure here is
                // recorded, and the thread ends without sampling.
                Thread.sleep(SafQueueSizeTrend.SAMPLING_DELAY);
                cachePerfCounters();
            } catch (Throwable x) {
                EventRecorder.recordEvent(x);
                return;
            }

            while (!done) {
                // While the threshold is disabled, sampling is skipped but the loop keeps
                // sleeping, so samples resume once the threshold is enabled again.
                if (!trend.getThreshold().isDisabled()) {
                    for (int i = 0; i < node_names.length; i++)
                        trend.update(node_names[i], (int) perf_counters[i].getValue());
                }
                try {
                    // An interrupt only cuts the sleep short; the loop then checks done again.
                    Thread.sleep(SafQueueSizeTrend.SAMPLING_DELAY);
                } catch (InterruptedException x) {
                }
            }
        }
    }

    private String[] getNodeNames() throws Exception {
        Vector result = new Vector();
        Vector sink_nodes = getNodeNamesFromDb();
        boolean wild_carded_on_node = false;

        Enumeration monitoredEntities = getMonitor().getMonitoredEntities();

        while (monitoredEntities.hasMoreElements()) {
            AMonitor.EntityInfo temp = (AMonitor.EntityInfo) monitoredEntities.nextElement();

            // Only entities of type 1 count. A named entity is kept when it appears among the sink
            // nodes from the database, and names not found there are dropped.
            if (temp.type == 1) {
                if (temp.name == null) {
                    wild_carded_on_node = true;
                } else if (sink_nodes.contains(temp.name)) {
                    result.addElement(temp.name);
                }
            }

            // The first unnamed node entry is a wildcard that ends the scan and replaces the
            // result with every sink node from the database. For example, entries {A, null} give
            // all sink nodes, not just A.
            if (wild_carded_on_node)
                break;
        }

        if (wild_carded_on_node)
            result = sink_nodes;

        String[] node_names = new String[result.size()];
        result.copyInto(node_names);

        return node_names;
    }

    public int[] getSupportEventIds() {
        return EVENT_IDS;
    }

    public void init(String name, AThreshold threshold, AMonitor monitor, AKeyExtractor trend_granularity, int monitored_entities) throws Exception {
        super.init(name, threshold, monitor, trend_granularity, monitored_entities);
        node_names = getNodeNames();
        for (int i = 0; i < node_names.length; i++)
            addCounter(node_names[i]);
    }

    /**
     * Retrieves all the sink nodes from the tm_sink_nodes.
     */
    private Vector getNodeNamesFromDb() throws Exception {
        Vector result = new Vector();
        String query1 = "SELECT node FROM tm_sink_nodes";
        String sink_node_name = null;
        Connection cn = null;
        Statement stmt = null;
        ResultSet rs = null;
        try {
            cn = JdbcUtils.getConnection();
            stmt = cn.createStatement();
            rs = stmt.executeQuery(query1);

            while (rs.next()) {
                sink_node_name = rs.getString(1);
                result.addElement(sink_node_name);
            }
            // commitAndClose runs only on success, while cleanup in finally runs on every path.
            JdbcUtils.commitAndClose(cn, stmt);
        } catch (SQLException e) {
            // An SQLException is recorded, not thrown, and the names read so far are returned. If
            // there are none, init creates no counters and no node is sampled.
            EventRecorder.recordEvent(e);
        } finally {
            JdbcUtils.cleanup(cn, stmt);
        }
        return result;
    }
}
