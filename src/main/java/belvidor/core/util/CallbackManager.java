package belvidor.core.util;

/**
 * The CallbackManager processes callback events from a specific Timer.
 * It passes the appropriate references to the interested party.
 */
class CallbackManager extends Processor
{
    /**
     * Returns false for non-timer events, for a missing callback user, and for canceled timers.
     * Only canceled timers are dropped without logging a software failure.
     */
    protected boolean processEvent(Object event)
    {
        if (!(event instanceof Timer.Event))
        {
            Log.reportEvent(new XSoftwareFailure("CallbackManager for Timer processed an unexpected Event: "+event.toString()));
            return (false);
        }

        Timer.Event timer_event = (Timer.Event)event;

        if (timer_event.checkTimerCanceled()) return (false);

        if (timer_event.callback_user == null)
        {
            Log.reportEvent(new XSoftwareFailure("CallbackManager for Timer processed an Event without a callback user: "+timer_event.toString()));
            return (false);
        }

        timer_event.callback_user.processCallbackTimerExpired(timer_event.user_ref);

        return (true);
    }

    /**
     * A daemon thread, so pending timer callbacks do not keep the JVM alive.
     */
    public CallbackManager()
    {
        /// Set up the event queue
        super(new Queue(),false);

        /// Give the thread a nice name to identify it by
        super.setName("CallbackManager for Timer");

        /// Make thread a daemon thread
        super.setDaemon(true);
    }
}
