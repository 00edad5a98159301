/*
 * Runs a background thread that, once per sleep interval, asks ConnectionMonitorMgr whether queue
 * timers have stopped arriving and records an event if they have. It then checks that the database
 * can be reached by opening a connection and running one query. A ConnectionTimeoutTimer is
 * started before each check; if the check stalls past its timeout, that timer interrupts this
 * thread and has the manager build and start a replacement. The sleep interval is static, so it
 * applies to every monitor instance, replacements included.
 */
package belvidor.lpostterm;

import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.util.JdbcUtils;
import belvidor.lpostterm.eventrecorder.events.SymbolicName24;

public class ConnectionMonitor extends java.lang.Thread
{

  /**
   * Milliseconds; the default 300000 is reported as 300 by getSleepInterval.
   */
  private static long    sleep_interval 	= 300000L;

  private int     counter        	       = 0;
  private boolean tracing        	       = false;
  private boolean proceed        	       = true;

  public static void main(String[] s)
  {
    ConnectionMonitorMgr.initConnectionMonitor();
    ConnectionMonitorMgr.startConnectionMonitor();
  }

  /**
   * Non-positive values are ignored and the previous interval is kept; for example, 60 becomes
   * 60000 ms.
   */
  public static void setSleepInterval(long interval)
  {
    // seconds -> milli seconds
    if(interval > 0) 
      sleep_interval = interval * 1000L;
  }

  public static long getSleepInterval()
  {
    // milli seconds -> seconds
    return(sleep_interval / 1000L);
  }

  public void setProceedFlag(boolean flag)
  {
    this.proceed = flag;
  }

  private void tryToGetDbConnection() throws java.lang.Exception
  {
    //Connection
    java.sql.Connection		cn = null;
    java.sql.PreparedStatement	stmt = null;
    java.sql.ResultSet rs = null;
    // A new timer is needed for each attempt because a Thread object can only be started once.
    ConnectionTimeoutTimer timer = new ConnectionTimeoutTimer(this);

    this.counter++;

    try
    {
      // The timer is started before getConnection, so a hang while obtaining the connection is
      // timed as well.
      timer.start();

      if(this.tracing)
        System.out.println("Get connection " + this.counter);

      cn = JdbcUtils.getConnection();
      stmt = cn.prepareStatement("Select task from task");
      rs = stmt.executeQuery();

      if(this.tracing)
        System.out.println("Close connection " + this.counter);

      JdbcUtils.commitAndClose(cn, stmt, rs);

      timer.stop();

      if(this.tracing)
        System.out.println("Connection timeout timer stopped.....");
    } // try
    finally
    {
      if(this.tracing)
        System.out.println("Clean up connection " + this.counter);

      // Runs on both success and failure, releasing whatever an earlier step left open when it
      // throws.
      JdbcUtils.cleanup(cn, stmt, rs); // no need to commit
    }
  }

  public void run()
  {
    if(this.tracing)
      System.out.println("Monitor started........");

    boolean proceed = true;

    while(proceed)
    {
      try
      {
        if(this.tracing)
          System.out.println("Monitor goes to sleep ......");

        Thread.sleep(ConnectionMonitor.sleep_interval);

        if(this.tracing)
          System.out.println("Monitor woke up ......");

        //check to see if queue timer still in queue
        if(ConnectionMonitorMgr.isQueueTimerStillInQueue())
           EventRecorder.recordEvent(new SymbolicName24(new String[0]));

        tryToGetDbConnection();

      } // try
      catch(java.lang.InterruptedException e)
      {
        if(this.tracing)
          System.out.println("Connection Monitor thread interrupted....");

        // The interrupt comes from stopConnectionMonitor or from an expired
        // ConnectionTimeoutTimer; either way this thread ends.
        proceed = false;
      } // catch
      catch(java.lang.Exception e)
      {
        e.printStackTrace();
        proceed = false;
      } // catch
    } // while(proceed)

    if(this.tracing)
      System.out.println("Connection Monitor thread stopped....");
  } // run
} // class
