package belvidor.core.util;

/**
 * A thread that automatically interrupts another thread after a given
 * period.
 */
public class TimeoutThread extends Thread
	{
	private int time_period;
	private Thread thread_to_interrupt;

	/**
	 * Create a new thread. Once started, the thread will execute {@link
	 * java.lang.Thread#interrupt} on the specified thread after the period
	 * specified.
	 *
	 * @param time_period the interrupt timeout period in milliseconds.
	 * @param thread_to_interrupt the thread to interrupt.
	 */
	public TimeoutThread(int time_period, Thread thread_to_interrupt)
		{
		super.setName ("TimeoutThread("+thread_to_interrupt.getName()+")");
		this.time_period = time_period;	
		this.thread_to_interrupt = thread_to_interrupt;	
		}

	/**
	 * Sleeps for the time period specified on construction and then executes
	 * {@link java.lang.Thread#interrupt} on the thread specified.
	 */
	public void run()
		{
		try
			{
			// A negative period makes sleep throw, as does an interrupt of this thread.
			Thread.sleep (time_period);		
			}
		catch (Exception e) 
			{ 
			Log.reportEvent (e); 
			}
		finally
			{
			// Runs in finally, so the target is interrupted even when the sleep ended early or
			// failed.
			thread_to_interrupt.interrupt();
			}
		}
	}
