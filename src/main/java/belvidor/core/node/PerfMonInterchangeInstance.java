/*
 * Tracks Interchange performance counters for one named instance: remote arrivals and dispatches,
 * transaction-manager source and sink arrivals and dispatches, timer and active remote connection
 * counts, and driver method call time. Every update method first returns if the instance is
 * closed, then repeats the same call on the optional total instance, then changes its own counter.
 * As a result, a total instance accumulates the sum of all instances built with it. The
 * constructor looks up each counter by its definition from the inherited performance object before
 * opening the instance.
 */
package belvidor.core.node;

import belvidor.core.node.perfmon.InterchangePerfDefns;
import belvidor.core.util.perfmon.ICounterFractional;
import belvidor.core.util.perfmon.ICounterNumeric;
import belvidor.core.util.perfmon.PerfObject;

class PerfMonInterchangeInstance extends PerfMonInstance {
    /**
     * Aggregate instance that receives a copy of every update; null when this instance is itself
     * the total or stands alone.
     */
    private PerfMonInterchangeInstance total_instance;
    private ICounterNumeric remote_arrival_rate;
    private ICounterNumeric remote_dispatch_rate;
    private ICounterNumeric tranmgr_src_arrival_rate;
    private ICounterNumeric tranmgr_src_dispatch_rate;
    private ICounterNumeric tranmgr_snk_arrival_rate;
    private ICounterNumeric tranmgr_snk_dispatch_rate;
    private ICounterNumeric timer_count;
    private ICounterNumeric active_remote_connection_count;
    private ICounterFractional avg_driver_method_call_time;

    /**
     * Counts one remote arrival here and, through the total, in the aggregate as well.
     */
    public void updateRemoteArrivalRate() {
	if (isClosed()) {
	    return;
	}
	if (total_instance != null) {
	    total_instance.updateRemoteArrivalRate();
	}
	remote_arrival_rate.increment(1L);
    }

    public void updateRemoteDispatchRate() {
	if (isClosed()) {
	    return;
	}
	if (total_instance != null) {
	    total_instance.updateRemoteDispatchRate();
	}
	remote_dispatch_rate.increment(1L);
    }

    /**
     * Timer and active connection counts are gauges: the increment methods raise them and the
     * matching decrement methods lower them by the same count.
     */
    public void incrementTimerCount(int count) {
	if (isClosed()) {
	    return;
	}
	if (total_instance != null) {
	    total_instance.incrementTimerCount(count);
	}
	timer_count.increment(count);
    }

    /**
     * Creates an Interchange performance monitor object instance.
     * 
     * @param perf_object the performance object of this component
     * @param name the name of this instance. This may or may NOT be the Interchange name
     */
    PerfMonInterchangeInstance(PerfObject perf_object, String name) {
	// Builds an instance with no total, so updates touch only its own counters.
	this(perf_object, null, name);
    }

    /**
     * Creates an Interchange performance monitor object instance.
     * 
     * @param perf_object the performance object of this component
     * @param total_instance the _Total instance of this object
     * @param name the name of this instance. This may or may NOT be the Interchange name
     */
    PerfMonInterchangeInstance(PerfObject perf_object, PerfMonInterchangeInstance total_instance, String name) {
	super(perf_object, name);
	// On a manager init error the constructor stops before fetching counters or calling open(), so
	// every counter field stays null.
	if (PerfMonManager.initError()) {
	    return;
	}
	this.total_instance = total_instance;
	this.remote_arrival_rate = getNumericCounter(InterchangePerfDefns.REMOTE_ARRIVAL_RATE);
	this.remote_dispatch_rate = getNumericCounter(InterchangePerfDefns.REMOTE_DISPATCH_RATE);
	this.tranmgr_src_arrival_rate = getNumericCounter(InterchangePerfDefns.TRANMGR_SRC_ARRIVAL_RATE);
	this.tranmgr_src_dispatch_rate = getNumericCounter(InterchangePerfDefns.TRANMGR_SRC_DISPATCH_RATE);
	this.tranmgr_snk_arrival_rate = getNumericCounter(InterchangePerfDefns.TRANMGR_SNK_ARRIVAL_RATE);
	this.tranmgr_snk_dispatch_rate = getNumericCounter(InterchangePerfDefns.TRANMGR_SNK_DISPATCH_RATE);
	this.timer_count = getNumericCounter(InterchangePerfDefns.TIMER_COUNT);
	this.active_remote_connection_count = getNumericCounter(InterchangePerfDefns.ACTIVE_REMOTE_CONN_COUNT);
	this.avg_driver_method_call_time = getFractionalCounter(InterchangePerfDefns.AVG_DRIVER_CALL_TIME);
	// Opened only after all counters are assigned.
	super.open();
    }

    /**
     * The flag picks the counter: true updates the source arrival counter, false the sink one; the
     * total gets the same flag.
     */
    public void updateTranMgrArrivalRate(boolean source) {
	if (isClosed()) {
	    return;
	}
	if (total_instance != null) {
	    total_instance.updateTranMgrArrivalRate(source);
	}
	if (source) {
	    this.tranmgr_src_arrival_rate.increment(1L);
	}
	else {
	    this.tranmgr_snk_arrival_rate.increment(1L);
	}
    }

    public void updateTranMgrDispatchRate(boolean source) {
	if (isClosed()) {
	    return;
	}
	if (total_instance != null) {
	    total_instance.updateTranMgrDispatchRate(source);
	}
	if (source) {
	    this.tranmgr_src_dispatch_rate.increment(1L);
	}
	else {
	    this.tranmgr_snk_dispatch_rate.increment(1L);
	}
    }

    public void decrementTimerCount(int count) {
	if (isClosed()) {
	    return;
	}
	if (total_instance != null) {
	    total_instance.decrementTimerCount(count);
	}
	timer_count.decrement(count);
    }

    public void incrementActiveRemoteConnectionCount(int count) {
	if (isClosed()) {
	    return;
	}
	if (total_instance != null) {
	    total_instance.incrementActiveRemoteConnectionCount(count);
	}
	active_remote_connection_count.increment(count);
    }

    public void decrementActiveRemoteConnectionCount(int count) {
	if (isClosed()) {
	    return;
	}
	if (total_instance != null) {
	    total_instance.decrementActiveRemoteConnectionCount(count);
	}
	active_remote_connection_count.decrement(count);
    }

    /**
     * Each call adds one elapsed time sample to the fractional average counter, passing the fixed
     * second argument 100.
     */
    public void updateDriverMethodCallTime(int elapsed_time) {
	if (isClosed()) {
	    return;
	}
	if (total_instance != null) {
	    total_instance.updateDriverMethodCallTime(elapsed_time);
	}
	avg_driver_method_call_time.increment(elapsed_time, (long) 100);
    }

    /**
     * Has no effect beyond the closed check; no counter is reset here.
     */
    public void initializeCounterValues() {
	if (isClosed()) {
	    return;
	}
    }
}
