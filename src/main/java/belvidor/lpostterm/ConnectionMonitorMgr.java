package belvidor.lpostterm;

/**
 * Static holder for the one current monitor and for the queue timer counts it checks.
 */
public class ConnectionMonitorMgr
{
   private static ConnectionMonitor cn_mon = new ConnectionMonitor();
   private static int prev_count = 0;
   private static int curr_count = 0;
   private static boolean interval_changed = false;
  
  public static synchronized void initVariables()
  {
    	cn_mon = new ConnectionMonitor();
  	prev_count = 0;
  	curr_count = 0;
  	interval_changed = false;
  }
  
  public static void startConnectionMonitor()
  {
  	// Locks the current instance, which initConnectionMonitor may replace. It starts the thread
  	// only if it is not already running.
  	synchronized(ConnectionMonitorMgr.cn_mon)
  	{
  		if( ! ConnectionMonitorMgr.cn_mon.isAlive() )
  	  		 ConnectionMonitorMgr.cn_mon.start(); 
  	}
  }
  
  public static void stopConnectionMonitor()
  {
  	synchronized(ConnectionMonitorMgr.cn_mon)
  	{
  	  	ConnectionMonitorMgr.cn_mon.setProceedFlag(false);
  	    	ConnectionMonitorMgr.cn_mon.interrupt();
  	} 
  }
    
  public static synchronized void setIntervalChangedFlag(boolean flag)
  {
  	//after interval change, need to wait for the old queue timers to out of the queue
    	interval_changed = flag;
  }
    
  /**
   * Called once per monitor wake-up. curr_count is reset on every call, so each result covers one
   * sleep interval. prev_count is only ever set to 0, so "no increase" means no queue timer
   * arrived. After an interval change, nothing is reported until a queue timer arrives.
   */
  public static synchronized boolean isQueueTimerStillInQueue()
  {
  	//logic for detecting if queueTimer still inside the queue
  	
  	boolean in_q = false;
  
  	if(!interval_changed)
  	{
  		if(curr_count == prev_count)
  		{
  			//curr_count didnt increase from the previous, need to hold further
  			in_q = true;
  		}
  	}
  	else
  	{
  		if(curr_count > prev_count)
			 interval_changed = false;	//old queue timers have finished
  	}
  
  	curr_count = 0;	//reset
  	return in_q;
  }
    
  public static synchronized void incrementQueueTimerReceivedCount()
  {
	  // increments everytime a new queueTimer comes in
	  curr_count++;
  }
    
  public static void initConnectionMonitor()
  {
  	synchronized(ConnectionMonitorMgr.cn_mon)
  	{
  		// A fresh instance is needed because a finished Thread cannot be started again. The lock
  		// is held on the old instance.
  		ConnectionMonitorMgr.cn_mon = new ConnectionMonitor();
  	}
  }
}
