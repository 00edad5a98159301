package belvidor.core.ipc;

import java.util.Hashtable;

import belvidor.core.util.Processor;
import belvidor.core.util.Queue;
import belvidor.core.util.Timer;

/**
 * Turns Timer events into CallbackTimer.processTimeout calls, with at most one running timer per
 * callback.
 */
class TimerManager extends Processor
{

  // running timers keyed by their callback -
  private static Hashtable timers = new Hashtable();

  void startTimer(CallbackTimer tmr, long due_time)
  {
    // always overwrite old if it may be running, and stop the old one -
    Timer old;
    synchronized (timers)
    {
      old = (Timer) timers.put(tmr, new Timer(getQueue(), due_time, tmr));
      if (old != null)
      {
        old.stop();
      }
    }
  }

  void stopTimer(CallbackTimer tmr)
  {
    Timer old;
    synchronized (timers)
    {
      old = (Timer) timers.remove(tmr);
      if (old != null)
      {
        old.stop();
      }
    }
  }

  protected boolean processEvent(Object event)
  {
    if (event instanceof Timer.Event)
    {
      CallbackTimer tmr = (CallbackTimer) ((Timer.Event) event).user_ref;
      Timer old;
      synchronized (timers)
      {
        // The callback runs outside the lock, so processTimeout may start or stop timers. An event
        // whose entry was removed by stopTimer is ignored.
        old = (Timer) timers.remove(tmr);
      }

      // ignore timer that has been canceled -
      if (old != null)
      {
        tmr.processTimeout();
      }
      return true;
    }
    else
    {
      return false;
    }
  }

  TimerManager()
  {
    super(new Queue());
    // Daemon, so pending timers never keep the JVM alive.
    setDaemon(true);
  }
}
