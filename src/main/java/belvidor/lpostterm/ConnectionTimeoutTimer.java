/*
 * Watchdog thread started around each database check of a ConnectionMonitor. It sleeps for the
 * static timeout interval and, if nothing interrupts it first, treats the monitor as hung. It then
 * records a timeout event carrying the interval in seconds, interrupts that monitor, and has
 * ConnectionMonitorMgr build and start a new one. An interrupt during the sleep ends it quietly.
 */
package belvidor.lpostterm;

import belvidor.core.eventrecorder.EventRecorder;
import belvidor.lpostterm.eventrecorder.events.SymbolicName23;

public class ConnectionTimeoutTimer extends java.lang.Thread
{

  /**
   * Milliseconds; the default 60000 is reported as 60 seconds.
   */
  private static long timeout_interval = 60000L;
  private boolean          tracing   = true;
  private ConnectionMonitor monitor  = null;

  public ConnectionTimeoutTimer(ConnectionMonitor parent_monitor)
  {
    this.monitor = parent_monitor;
  }

  /**
   * Non-positive values are ignored; for example, 30 becomes 30000 ms.
   */
  public static void setTimeoutInterval(long timeout)
  {
    // seconds -> milli seconds
    if(timeout > 0)
      ConnectionTimeoutTimer.timeout_interval = timeout * 1000L;
  }

  public static long getTimeoutInterval()
  {
    // milli seconds -> seconds
    return(ConnectionTimeoutTimer.timeout_interval / 1000L);
  }

  public void run()
  {
    try
    {
      if(this.tracing)
        System.out.println("Connection Timeout goes to sleep .......");

      Thread.sleep(ConnectionTimeoutTimer.timeout_interval);

      if(this.tracing)
        System.out.println("Connection Timeout timer expired .......");

      // record the connection timeout (interval is in seconds)
      EventRecorder.recordEvent(new SymbolicName23(new String[]{String.valueOf((int) (ConnectionTimeoutTimer.timeout_interval / 1000L))}));

      // stop the hanging monitor and start a fresh one
      monitor.setProceedFlag(false);
      monitor.interrupt();

      if(this.tracing)
      	System.out.println("MONITOR STOPPED .....................................");

      // Initialising first gives startConnectionMonitor an unstarted thread, since the interrupted
      // one cannot be started again.
      ConnectionMonitorMgr.initConnectionMonitor();
      ConnectionMonitorMgr.startConnectionMonitor();

    } // try
    catch(java.lang.InterruptedException e)
    {
      if(this.tracing)
        System.out.println("timeout timer interrupted....");

    } // catch
  } // run
} // class
