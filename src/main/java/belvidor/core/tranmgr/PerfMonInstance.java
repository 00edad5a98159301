/*
 * Base for the performance-monitor wrappers. It holds a PerfInstance taken from a PerfObject,
 * hands out its counters, and tracks open and closed state. Objects start closed, and subclasses
 * fetch their counters before calling open. If init has failed or creating the instance throws,
 * the instance stays null and the counter getters return a shared NullCounter that ignores updates
 * and reads 0, so subclass code can use counters without null checks.
 */
package belvidor.core.tranmgr;

import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.util.perfmon.CounterType;
import belvidor.core.util.perfmon.ICounterFractional;
import belvidor.core.util.perfmon.ICounterNumeric;
import belvidor.core.util.perfmon.ObjectID;
import belvidor.core.util.perfmon.PerfCounter;
import belvidor.core.util.perfmon.PerfInstance;
import belvidor.core.util.perfmon.PerfObject;

abstract class PerfMonInstance {
	/**
	 * A single stateless no-op counter, shared by every wrapper that has no PerfInstance.
	 */
	private static final NullCounter NULL_COUNTER = new NullCounter();
	private PerfInstance instance;
	/**
	 * Starts closed so that updates are ignored until a subclass finishes fetching its counters
	 * and calls open.
	 */
	private boolean closed = true;
	
	protected synchronized ICounterFractional getFractionalCounter(
			ObjectID id) {
		if (instance == null) {
        	return NULL_COUNTER;
		} else {
			// The counter registered under this id must be fractional, or the cast throws
			// ClassCastException.
			return (ICounterFractional) instance.getCounter(id);
		}
	}
	
	/**
	 * Closes this performance monitor object.
	 *
	 */
	public synchronized void close() {
		// Repeated calls to close do nothing.
		if (closed) {
			return;
		}
		if (instance != null) {
		    instance.close();
		    // Clearing the reference makes any later counter lookup return NULL_COUNTER.
		    instance = null;
		}
		closed = true;		
	}
	
	/**
	 * Opens this performance monitor object.
	 */
	protected void open() {
		closed = false;
	}
	
	///////////////////////////////////////////////////////////////////
	// Protected constructors
	///////////////////////////////////////////////////////////////////

	protected PerfMonInstance(PerfObject perf_object) {
		if (PerfMonManager.initError()) {
			return;
		}
		
		try {
			// Binds to the object's total instance rather than creating a named one.
			instance = perf_object.getTotalInstance();
		} catch (Throwable ex) {
			// The failure is recorded and construction carries on with a null instance, so the
			// wrapper degrades to no-op counters.
			EventRecorder.recordEvent(ex);
		}
	}

	protected PerfMonInstance(PerfObject perf_object, String name) {
		if (PerfMonManager.initError()) return;
		
		try {
			// Creates a separate instance under the given name.
			instance = perf_object.createInstance(name);
		} catch (Throwable ex) {
			EventRecorder.recordEvent(ex);
		}
	}

	protected synchronized ICounterNumeric getNumericCounter(
			ObjectID id) {
		if (instance == null) {
        	return NULL_COUNTER;
		} else {
			return (ICounterNumeric) instance.getCounter(id);
		}
	}

    public abstract void initializeCounterValues();

    protected synchronized boolean isClosed() {
    	return closed;
    }

    // Counter used when no PerfInstance is available; ignores all updates.
    private static class NullCounter extends PerfCounter implements ICounterFractional, ICounterNumeric{
        public void setValue(long delta, long base) {
        }

        public long getValue() {
            return 0;
        }

        public void increment(long delta, long base) {
        }

        public NullCounter() {
            super();
        }

        public CounterType getDenominatorCounterType() {
            return CounterType.PERF_COUNTER_RAWCOUNT;
        }

        public CounterType getCounterType() {
            return CounterType.PERF_COUNTER_RAWCOUNT;
        }

        public void decrement(long delta, long base) {
        }

        public void refresh() {
        }

        public long getNumeratorValue() {
            return 0;
        }

        public long getDenominatorValue() {
            return 0;
        }

        public void setValue(long delta) {
        }

        public void increment(long delta) {
        }

        public void decrement(long delta) {
        }
    }
}
