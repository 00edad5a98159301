/*
 * Holds a timeout set in seconds and stored in milliseconds; it starts at four minutes and ignores
 * non-positive values.
 */
package belvidor.lpostterm;

public class QueueMonitor 
{
	public static void
	setTimeoutInterval (long interval)
	{
		if (interval > 0)
			timeout_interval = interval * 1000;
	}                      

	public static long
	getTimeoutInterval ()
	{
		return (timeout_interval / 1000);
	}

	private static long timeout_interval = 4*60 * 1000;
}
