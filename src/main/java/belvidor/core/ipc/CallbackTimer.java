package belvidor.core.ipc;

/**
 * All timers share one TimerManager, started when the class loads.
 */
public final class CallbackTimer 
{
	private ICallbackTimerUser user;
	private Object user_parameter;
	private static TimerManager manager = new TimerManager();
	static
	{
		manager.start();
	}
	public final void stop()
	{
		manager.stopTimer(this);
	}
	final void processTimeout()
	{
		this.user.processTimeout(this.user_parameter);
	}
	/**
	 * @param user the callback timer user to call when the timer expires
	 * @param time_in_millis the length of time to expire this timer in
	 * @param user_parameter the parameter that the user object provides so that it can associate the timer with context.
	 */
	public CallbackTimer(ICallbackTimerUser user, long time_in_millis, Object user_parameter)
	{
		this.user = user;
		this.user_parameter = user_parameter;
                // The timer starts inside the constructor. user and user_parameter are set first
                // so that a timeout can fire at once.
                manager.startTimer(this, time_in_millis);
	}
}
