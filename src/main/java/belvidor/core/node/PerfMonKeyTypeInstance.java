package belvidor.core.node;

import belvidor.core.node.perfmon.InterchangePerfDefns;
import belvidor.core.node.perfmon.PosEntityProcessorPerfDefns;
import belvidor.core.util.perfmon.ICounterFractional;
import belvidor.core.util.perfmon.ICounterNumeric;
import belvidor.core.util.perfmon.PerfObject;

/**
 * Provides performance monitoring service for one specific key type
 */
class PerfMonKeyTypeInstance extends PerfMonInstance {
    /**
     * Null when built by the shorter constructor. Otherwise every update reaches this total before
     * the instance's own counter.
     */
    private PerfMonKeyTypeInstance total_instance;
    private ICounterNumeric operations_per_second;
    private ICounterNumeric timeouts_per_second;
    private ICounterFractional average_response_time;

    /**
     * Creates a key type performance monitor object instance.
     * 
     * @param perf_object the performance object of this component
     * @param name the name of this instance
     * @param node_type enum constant representing the node type of this component
     */
    PerfMonKeyTypeInstance(PerfObject perf_object, String name, PerfMonManager.NodeType node_type) {
	this(perf_object, null, name, node_type);
    }

    /**
     * Creates a key type performance monitor object instance.
     * 
     * @param perf_object the performance object of this component
     * @param total_instance the _Total instance of this object
     * @param name the name of this instance
     * @param node_type enum constant representing the node type of this component
     */
    PerfMonKeyTypeInstance(PerfObject perf_object, PerfMonKeyTypeInstance total_instance, String name, PerfMonManager.NodeType node_type) {
	super(perf_object, name);
	// On a manager init error this returns before the total or any counter is assigned, and open()
	// is never called.
	if (PerfMonManager.initError()) {
	    return;
	}
	this.total_instance = total_instance;
	// The node type picks the definition set that supplies all three counters. Only the
	// Interchange and terminal driver types assign them.
	if (node_type == PerfMonManager.NodeType.INTERCHANGE) {
	    this.operations_per_second = getNumericCounter(InterchangePerfDefns.CRYPTO_OPERATIONS_PER_SECOND);
	    this.timeouts_per_second = getNumericCounter(InterchangePerfDefns.CRYPTO_TIMEOUTS_PER_SECOND);
	    this.average_response_time = getFractionalCounter(InterchangePerfDefns.CRYPTO_OPERATIONS_AVERAGE_RESPONSE_TIME);
	}
	else if (node_type == PerfMonManager.NodeType.TERMINAL_DRIVER) {
	    this.operations_per_second = getNumericCounter(PosEntityProcessorPerfDefns.CRYPTO_OPERATIONS_PER_SECOND);
	    this.timeouts_per_second = getNumericCounter(PosEntityProcessorPerfDefns.CRYPTO_TIMEOUTS_PER_SECOND);
	    this.average_response_time = getFractionalCounter(PosEntityProcessorPerfDefns.CRYPTO_OPERATIONS_AVERAGE_RESPONSE_TIME);
	}

	super.open();
    }

    /**
     * Does nothing beyond the closed check, so counters keep the values they already hold.
     */
    public void initializeCounterValues() {
	if (isClosed()) {
	    return;
	}
    }

    /**
     * Counts one operation per call. Timeouts are counted only through updateTimeoutsPerSecond.
     */
    public void updateOperationsPerSecond() {
	if (isClosed()) {
	    return;
	}
	if (total_instance != null) {
	    total_instance.updateOperationsPerSecond();
	}
	operations_per_second.increment(1L);
    }

    public void updateTimeoutsPerSecond() {
	if (isClosed()) {
	    return;
	}
	if (total_instance != null) {
	    total_instance.updateTimeoutsPerSecond();
	}
	timeouts_per_second.increment(1L);
    }
    
    /**
     * Each sample reaches _Total first, so the total's counter gets the samples of every key type
     * that shares it.
     */
    public void updateAverageResponseTime(long elapsed_time) {
	if (isClosed()) {
	    return;
	}
	if (total_instance != null) {
	    total_instance.updateAverageResponseTime(elapsed_time);
	}
	average_response_time.increment(elapsed_time, (long) 100);
    }
}
