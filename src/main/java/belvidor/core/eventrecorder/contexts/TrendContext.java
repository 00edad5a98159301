package belvidor.core.eventrecorder.contexts;

import belvidor.core.eventrecorder.ANamedContext;
import belvidor.core.eventrecorder.trend.ATrend;

/* Using trend as context */
public class TrendContext extends ANamedContext 
{
	private ATrend counter;

	/**
	 * Constructs the context for the given trend.
	 * @param counter the trend
	 */
	public TrendContext(ATrend counter)
	{
		// The trend's name becomes the context name, so counter must be non-null.
		super(counter.getName());
		this.counter = counter;
	}

	public ATrend getTrend()
	{
		return counter;
	}

  /**
   * @see java.lang.Object#hashCode()
   */
  public int hashCode()
	{
    // Hashing and equality follow the trend object, not the name passed to the superclass.
    return counter.hashCode();
  }

  /**
   * @see java.lang.Object#equals(java.lang.Object)
   */
  public boolean equals(Object o)
	{
  	if (this == o) return true;
  	if (!(o instanceof TrendContext)) return false;
  	TrendContext other = (TrendContext)o;
  	if (!counter.equals(other.counter)) return false;
  	return true;
  }

}
