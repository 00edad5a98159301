package belvidor.core.apps.hsm;

import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.util.perfmon.CounterType;
import belvidor.core.util.perfmon.ICounterFractional;
import belvidor.core.util.perfmon.ICounterNumeric;
import belvidor.core.util.perfmon.ObjectID;
import belvidor.core.util.perfmon.PerfCounter;
import belvidor.core.util.perfmon.PerfInstance;
import belvidor.core.util.perfmon.PerfObject;

/**
 * Wrapper for {@link PerfInstance}. One of the provided constructors
 * must be called by children so that this base-class can encapsulate
 * logic specific to the conditional creation of instances required
 * throughout this package.
 * <br>
 * This base-class manages opening and closing of instances
 * and the provision of null counters in preparation for creation
 * of the instance element in a child object.
 * <br>
 * All get counter methods introduced in this class are protected because
 * clients of this class are expected to use it in combination with helper
 * classes.
 * <br>
 * Applications should NOT use <CODE>this</CODE> directly,
 * but rather reference instances of child classes.
 *
 */
abstract class PerfMonInstance
{

  /** Active instance */
  private PerfInstance instance;

  /**
   * Starts closed and stays closed until a child calls open(). A child that returns early in dummy
   * mode never opens, so every isClosed() guard skips its updates.
   */
  private boolean closed = true;

  /**
   * One shared do-nothing counter serves every instance whose PerfInstance is null. All its
   * methods are no-ops, so it holds no per-instance state.
   */
  private static final NullCounter NULL_COUNTER = new NullCounter();

  /**
   * Return the specified fractional counter, or a null counter if instance empty.
   */
  protected synchronized ICounterFractional getFractionalCounter(ObjectID id)
  {
    // instance is null in dummy mode or when creation threw. Bound counter fields then get
    // NULL_COUNTER rather than null.
    if (instance == null)
    {
      return NULL_COUNTER;
    }
    // The counter registered under id must be fractional, or this cast throws ClassCastException.
    return ((ICounterFractional) instance.getCounter(id));
  }

  /**
   * Closes an existing instance if it exists.
   */
  public synchronized void close()
  {
    // A repeat close is a no-op.
    if (closed) return;
    if (instance != null)
    {
      // After release the reference is dropped, so later getters return NULL_COUNTER.
      instance.close();
      instance = null;
    }
    closed = true;
  }

  /**
   * Called by children to start logging calls.
   */
  protected void open()
  {
    closed = false;
  }

  /**
   * Must be called from child class and binds to the total instance
   * of the given object.
   * If dummy instances are in use then no real
   * instance is created.
   *
   */
  protected PerfMonInstance(PerfObject perf_object)
  {
    // Use the dummy object ?
    if (PerfMonManager.useDummyInstances()) return;

    // Any Throwable is recorded and swallowed. instance stays null, and closed stays true until
    // the child opens.
    try
    {
      instance = perf_object.getTotalInstance();
    }
    catch (Throwable e)
    {
      EventRecorder.recordEvent(e);
    }
  }

  /**
   * Must be called from child class and creates a new instance with the
   * given name on the given object.
   * If dummy instances are in use then no real
   * instance is created.
   *
   */
  protected PerfMonInstance(PerfObject perf_object, String name)
  {
    // Use the dummy object ?
    if (PerfMonManager.useDummyInstances()) return;

    // Same fallback as above: on failure instance stays null and counters resolve to NULL_COUNTER.
    try
    {
      instance = perf_object.createInstance(name);
    }
    catch (Throwable e)
    {
      EventRecorder.recordEvent(e);
    }
  }

  /**
   * Return the specified numeric counter, or a null counter if instance empty.
   */
  protected synchronized ICounterNumeric getNumericCounter(ObjectID id)
  {
    if (instance == null)
    {
      return NULL_COUNTER;
    }
    // The counter registered under id must be numeric, or this cast throws ClassCastException.
    return ((ICounterNumeric) instance.getCounter(id));
  }

  /**
   * Must be implemented to set the initial value counters for
   * an instance.
   */
  public abstract void initializeCounterValues();

  /**
   * Has the instance been closed ?
   */
  protected synchronized boolean isClosed()
  {
    return closed;
  }

  /**
   * A counter that does nothing. This is used as a safety net in case
   * we cannot create PerformanceMonitor instances.
   */
  private static class NullCounter extends PerfCounter implements ICounterFractional, ICounterNumeric
  {
    /** {@inheritDoc} */
    public void setValue(long delta, long base)    {}
    /** {@inheritDoc} */
    public void setValue(long delta)               {}
    /** {@inheritDoc} */
    public long getValue()                        {return 0;}
    /** {@inheritDoc} */
    public void increment(long delta, long base)   {}
    /** {@inheritDoc} */
    public void increment(long delta)              {}
    /** {@inheritDoc} */
    public void decrement(long delta, long base)   {}
    /** {@inheritDoc} */
    public void decrement(long delta)              {}

    /** {@inheritDoc} */
    public CounterType getDenominatorCounterType()
    {
      return (CounterType.PERF_COUNTER_RAWCOUNT);
    }

    /** {@inheritDoc} */
    public CounterType getCounterType()
    {
      return (CounterType.PERF_COUNTER_RAWCOUNT);
    }

    /** {@inheritDoc} */
    public void refresh() {}
    /** {@inheritDoc} */
    public long getNumeratorValue()  {return 0;}
    /** {@inheritDoc} */
    public long getDenominatorValue() {return 0;}
  }
}
