package belvidor.core.util.perfmon;

/**
 * Abstract counter object, it contains generic state and buffer operations
 * for all counter types.
 *
 * Extend this object and the ICounter interface if you would like to define your
 * own counter types.
 *
 * @see belvidor.core.util.perfmon.ICounter
 */
public abstract class PerfCounter implements ICounter
{
	/**
	 * Both definitions stay null until init runs, and getType and getDataSize need ctr_defn set.
	 */
	private CounterDefn  ctr_defn;
	private InstanceDefn inst_defn;
	private byte[] buf;
	private int    buf_offset;

	// set once the counter has been invalidated.
	private boolean invalid = false;

	int getDataSize()
	{
		return ctr_defn.getDataSize();
	}

	/**
	 * Mark the counter as invalid.
	 */
	void invalidate()
	{
		// Nothing in this class clears the flag again.
		invalid = true;
	}

	/**
	 * @return Offset of the data associated with this counter.
	 */
	protected int getBufferOffset()
	{
		return buf_offset;
	}

	/**
	 * @return true if this counter is valid.
	 */
	protected boolean isValid()
	{
		return (! invalid);
	}

	protected PerfCounter()
	{
	};

	/**
	 * Get the instance definition to which this PerfCounter is attached.
	 */
	InstanceDefn getInstanceDefn()
	{
		return inst_defn;
	}

	/**
	 * Set the counter's buffer and refresh its contents.
	 */
	void setBuffer(byte[] buf, int offset)
	{
		// Buffer and offset are both set before refresh, so subclasses read their data from the
		// new location.
		this.buf = buf;
		this.buf_offset = offset;
		refresh();
	}

	/**
	 * @return Buffer associated with this field
	 */
	protected byte[] getBuffer()
	{
		return buf;
	}

	CounterDefn getCounterDefn()
	{
		return ctr_defn;
	}

	public CounterType getType()
	{
		return ctr_defn.getType();
	}

	/**
	 * Refresh new contents of this counter. Must be overridden for all counters.
	 */
	protected abstract void refresh();

	/**
	 * Must run before any method that reads the counter definition; null arguments are rejected.
	 */
	void init(CounterDefn ctr_defn, InstanceDefn inst_defn)
	{
		if(ctr_defn == null)
			throw new NullPointerException("ctr_defn is null");
		if(inst_defn == null)
			throw new NullPointerException("inst_defn is null");

		this.ctr_defn = ctr_defn;
		this.inst_defn = inst_defn;
	}
}
