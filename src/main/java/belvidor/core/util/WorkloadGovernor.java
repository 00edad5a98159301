package belvidor.core.util;

/**
 * Used by any process implementation to 'govern' or maintain a
 * set throttle for all 'background' processing activity.
 *
 */
public class WorkloadGovernor { 
	
	public WorkloadGovernor(int background_processing_throttle)
	{
		this(background_processing_throttle,null,0);		
	}	

	/**
	 * The throttle is a percentage of each second. For example, 30 gives 300 ms of work followed
	 * by 700 ms of sleep.
	 */
	public WorkloadGovernor(int background_processing_throttle, Queue queue, int enqueue_threshold)
	{
		double processing_throttle = ((double)background_processing_throttle/100.0);
		work_period = (long)(processing_throttle*1000);
		sleep_period = 1000-work_period;
		time_check = System.currentTimeMillis();
		monitored_queue = queue;
		this.enqueue_threshold = enqueue_threshold;
	}	
	
	// call to check for throttling - *DO NOT SYNCHRONIZE THIS METHOD*
	public void timeCheck() 
	{
		// After work_period ms of work since the last rest, the calling thread sleeps sleep_period
		// ms.
		if ((System.currentTimeMillis() - time_check) >= work_period)
		{
			//Application is working, so now rest
			try {
				Thread.sleep(sleep_period);
			}
			catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			time_check = System.currentTimeMillis();
		}

		if (monitored_queue == null)
			return;

		//Now watch a queue
		long time_started_waiting = System.currentTimeMillis();
		// Polls every 100 ms while the queue holds more than enqueue_threshold entries and gives
		// up after MAX_TIMECHECK_BACKOFF. Time spent waiting resets time_check and so counts as
		// rest.
		while (monitored_queue.size() > enqueue_threshold)
		{
			try {
				Thread.sleep(100);
			}
			catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			}
			time_check = System.currentTimeMillis();
			//Do not wait for too long
			if ((time_check - time_started_waiting) >= MAX_TIMECHECK_BACKOFF)
				break;
		}		
	}
		
	private long time_check;
	private long work_period;
	private long sleep_period;
	private int enqueue_threshold = 0;
	private Queue monitored_queue = null;
	
	private static long MAX_TIMECHECK_BACKOFF = 10000; //Ten seconds back-off		

}
