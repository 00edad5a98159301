/*
 * Tracks crypto counters for one key type: operations per second, timeouts per second and average
 * response time. An instance may be linked to a total instance. Each update is forwarded to the
 * total first and then applied to the instance's own counter, so the total accumulates across all
 * key types. Every update is ignored while the instance is closed.
 */
package belvidor.core.tranmgr;

import belvidor.core.tranmgr.perfmon.PerfDefns;
import belvidor.core.util.perfmon.ICounterFractional;
import belvidor.core.util.perfmon.ICounterNumeric;
import belvidor.core.util.perfmon.PerfObject;

class PerfMonKeyTypeInstance extends PerfMonInstance {
	PerfMonKeyTypeInstance(PerfObject perf_object, 
	        			   String     name) {
		// With no total instance, updates stop at this instance's own counters.
		this(perf_object, null, name);
	}

	PerfMonKeyTypeInstance(PerfObject perf_object, 
			               PerfMonKeyTypeInstance total_instance, 
			               String     name) {
		super(perf_object, name);
		
		// Returning here leaves the instance closed, so the update methods never touch the unset
		// counter fields.
		if (PerfMonManager.initError()) return;
		
		this.total_instance = total_instance;
		
		// Get each counter from the instance 
		//
	    operations_per_second = getNumericCounter(PerfDefns.CRYPTO_OPERATIONS_PER_SECOND);
	    timeouts_per_second = getNumericCounter(PerfDefns.CRYPTO_TIMEOUTS_PER_SECOND);
	    average_response_time = getFractionalCounter(PerfDefns.CRYPTO_OPERATIONS_AVERAGE_RESPONSE_TIME);
	    
	    // this will open the PerfInstance (re-opening if closed) if none of the
	    // setup has failed above.
	    //
	    super.open();
	}
	
	// Overridden from PerfMonInstance
	//
	public void initializeCounterValues() {
		if (isClosed()) return;
	}		
	
	public void updateOperationsPerSecond() {
		if (isClosed()) return;
		
		// Forwarding means the total sees every operation. Example: two key types recording one
		// operation each raise the total by 2.
		if (total_instance != null) total_instance.updateOperationsPerSecond();
		operations_per_second.increment(1);
	}
	
	public void updateTimeoutsPerSecond() {
		if (isClosed()) return;
		
		if (total_instance != null) total_instance.updateTimeoutsPerSecond();
		timeouts_per_second.increment(1);
	}
	
	public void updateAverageResponseTime(int elapsed_time) {
		if (isClosed()) return;
		
		if (total_instance != null) total_instance.updateAverageResponseTime(elapsed_time);
		// The same elapsed sample feeds both averages, each with a base of 100.
		average_response_time.increment(elapsed_time, 100);
	}
	
	//////////////////////////////////////////////////////////////////////////
	// Private instance attributes
	//////////////////////////////////////////////////////////////////////////
	
	/* The total instance */
	private PerfMonKeyTypeInstance total_instance;
	
	/**
	 * Counters fetched in the constructor; they are no-op counters when the base class has no
	 * PerfInstance.
	 */
	private ICounterNumeric		operations_per_second;
	private ICounterNumeric		timeouts_per_second;
	private ICounterFractional	average_response_time;
}
