package belvidor.core.util;

import java.io.IOException;

/**
 * A simple stopwatch. It is a special stopwatch because it allows
 * multiple start operations in a row and will only start when
 * it has been stopped first. Same for stop calls, it will not
 * do anything if it has not been started first.
 */
public final class StopWatch 
{
	/**
	 * Stop the stopwatch, has no effect if the stopwatch is currently
	 * stopped. 
	 */
	public final synchronized void stop()
	{
		if (watch_running)
		{
			// Intervals accumulate: running 300 ms, stopping, then running 200 ms more reads 500.
			elapsed_time += System.currentTimeMillis() - start_time;
			watch_running = false;
		}
	}
	
	/**
	 * Reset the stopwatch to read 0 again.
	 */
	public final synchronized void reset()
	{
		// Resetting a running watch also stops it. The stale start_time is harmless because start
		// overwrites it.
		watch_running = false;
		elapsed_time = 0;
	}
	
	/**
	 * Return the number of milliseconds that has elapsed on the 
	 * stopwatch.
	 */
	public final long getElapsedTime()
	{
		// While running, the reading includes the interval in progress. The stored total is not
		// changed.
		if (watch_running)
		{
			return elapsed_time + System.currentTimeMillis() - start_time;
		}
		else
		{
			return elapsed_time;
		}
	}
	
	public static void main(String args[])
	{
		// simple test:
		StopWatch sw = new StopWatch();
		for (int loop = 0; loop < 15; loop++)
		{
			sw.start();
			System.out.print("stopwatch started, press enter to stop it...");
			try 
			{ 
				System.in.read();
				System.in.read();
			} 
			catch (IOException e) {} 
			sw.stop();
			System.out.print("stopwatch reads "+sw.getElapsedTime());
			System.out.print(" and is stopped, press enter to start it...");
			try 
			{ 
				System.in.read();
				System.in.read();
			} 
			catch (IOException e) {} 
		}
	}
	
	/**
	 * Start the stopwatch, has no effect if the stop watch is already running.
	 */
	public final synchronized void start()
	{
		if (!watch_running)
		{
			start_time = System.currentTimeMillis();
			watch_running = true;
		}
	}
	
	/**
	 * The start time of the last call to <code>start</code>
	 */
	private long start_time;
	
	/**
	 * The total elapsed time.
	 */
	private long elapsed_time = 0;
	
	/**
	 * True if the stop watch is currently running, false otherwise.
	 */
	private boolean watch_running = false;
	
}
