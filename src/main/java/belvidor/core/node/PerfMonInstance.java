package belvidor.core.node;

import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.util.perfmon.CounterType;
import belvidor.core.util.perfmon.ICounterFractional;
import belvidor.core.util.perfmon.ICounterNumeric;
import belvidor.core.util.perfmon.ObjectID;
import belvidor.core.util.perfmon.PerfCounter;
import belvidor.core.util.perfmon.PerfInstance;
import belvidor.core.util.perfmon.PerfObject;

/**
 * Wraps a PerfInstance and starts closed; subclasses call open() after fetching their counters. If
 * creation failed or the instance was closed, the getters return NULL_COUNTER, which ignores all
 * updates.
 */
abstract class PerfMonInstance {

    /**
     * One shared instance is enough, because it holds no state.
     */
    private static final NullCounter NULL_COUNTER = new NullCounter();

    private PerfInstance instance;
    private boolean closed = true;

    /**
     * Return a fractional counter.
     * @param id of the PerfCounter.
     * @return Fractional counter identified by the id.
     */
    protected synchronized ICounterFractional getFractionalCounter(ObjectID id) {
        if (instance == null) {
            return NULL_COUNTER;
        }
        return (ICounterFractional)instance.getCounter(id);
    }

    /**
     * Safe to call more than once. It releases the instance, so later getters return NULL_COUNTER.
     */
    public synchronized void close() {
        if (closed) return;
        if (instance != null) {
            instance.close();
            instance = null;
        }
        closed = true;
    }

    protected void open() {
        closed = false;
    }


    /**
     * Constructor.<br>
     * @param perf_object   The perf.object which this instance will use.
     **/
    protected PerfMonInstance(PerfObject perf_object) {
        // On a perf-mon init error, instance stays null and every counter becomes NULL_COUNTER.
        if (PerfMonManager.initError()) return;
        try {
            // Any Throwable, errors included, is recorded rather than thrown. The instance is then
            // null and construction still succeeds.
            instance = perf_object.getTotalInstance();
        } catch (Throwable e) {
            EventRecorder.recordEvent(e);
        }
    }
    /**
     * Constructor.<br>
     * @param perf_object   The perf.object which this instance will use.
     * @param name          The instance name.
     **/
    protected PerfMonInstance(PerfObject perf_object, String name) {
        if (PerfMonManager.initError()) return;
        try {
          instance = perf_object.createInstance(name);
        } catch (Throwable e) {
          EventRecorder.recordEvent(e);
        }
    }

    /**
     * Return a numeric counter.
     * @param id of the PerfCounter.
     * @return Numeric counter identified by the id.
     */
    protected synchronized ICounterNumeric getNumericCounter(ObjectID id) {
        if (instance == null) {
            return NULL_COUNTER;
        }
       return (ICounterNumeric)instance.getCounter(id);

    }

    public abstract void initializeCounterValues();

    protected synchronized boolean isClosed() {
        return closed;
    }

    /**
     * A Null Counter (can be used if we are unable to create an instance or
     * counter.. All calls to the object will do nothing.
     */
    private static class NullCounter
    extends PerfCounter implements ICounterFractional, ICounterNumeric {
       public void setValue(long delta, long base) { }
       public void setValue(long delta) { }
       public long getValue() { return 0; }
       public void increment(long delta, long base) { }
       public void increment(long delta) { }

       public NullCounter() {

       }
       public CounterType getDenominatorCounterType() {
           return CounterType.PERF_COUNTER_RAWCOUNT;
       }
       public CounterType getCounterType() {
           return CounterType.PERF_COUNTER_RAWCOUNT;
       }
       public void decrement(long delta, long base) { }
       public void decrement(long delta) { }
       public void refresh() { }

       public long getNumeratorValue() {
           return 0;
       }
       public long getDenominatorValue() {
           return 0;
       }
 }

}
