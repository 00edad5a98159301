package belvidor.core.util;

/**
 * A handle to the timer manager.  Public methods enable the timer timeout
 * period to determined and the timer to be stopped (if required).
 *
 * <p>Note that timers are automatically stopped when they have expired.
 *
 * <br>When a timer expires it calls, in a time-safe manner, the {@link
 * Timer.ICallbackUser#processCallbackTimerExpired} method on the {@link Timer.ICallbackUser}
 * interface supplied on the original call to the {@link #Timer(ICallbackUser, long,
 * Object)} constructor.
 */
public final class Timer
	{
	private long expiry_time;
	public  Object user_ref;
	private Queue q;

	private static TimerManager manager;                    
	private boolean active=true;

	/**
	 * Links in the TimerManager's list, which is sorted by expiry time.
	 */
	private Timer next = null;
	private Timer previous = null;

	private boolean stopped = false;

	private long time_in_millis;

	private static CallbackManager callback_manager;
	
	private ICallbackUser callback_user = null;
	private Event event_queued = null;

	/**
	 * Interface that enables users of the {@link Timer} class to accept
	 * timeout notifications, in a time-safe manner, via
	 * {@link #processCallbackTimerExpired}.
	 *
	 * @see Timer
	 */
	public interface ICallbackUser
		{
		/**
		 * Callback method that is executed when a timer expires.  This method
		 * is subject to normal {@link belvidor.core.util.Queue} processing rules.
		 * 
		 * @param user_ref the reference object originally supplied on the 
		 *                 {@link Timer#Timer(ICallbackUser, long, Object)} call.
		 */
		public void processCallbackTimerExpired (Object user_ref);
		}

	/**
	 * A class passed on the queue which notifies the queue that the
	 * timer has expired.
	 */
	public static class Event
		{
		public Object user_ref;
		public ICallbackUser callback_user;		
		private boolean timer_cancelled = false;

		/**
		 * @return a String description of the object including the 
		 *         reference value passed to the constructor
		 */
		public String toString() 
			{
			return "Timer.Event for reference object (" + user_ref + ").";
			}

		Event (Object user_ref)
			{
			this (null, user_ref);
			}

		Event (ICallbackUser callback_user, Object user_ref)
			{
			this.user_ref = user_ref;
			this.callback_user = callback_user;
			}

		/**
		 * Marks the event as cancelled.
		 */
		public synchronized boolean cancelEvent()
			{
			// Only sets the flag. The queued Event stays on the queue, and whoever takes it must
			// check checkTimerCanceled.
			timer_cancelled = true;
			return true;
			}

		/**
		 * @return <code>true</code> if the expiration has been cancelled.
		 */
		public synchronized boolean checkTimerCanceled()
			{
			return timer_cancelled;
			}
		}

	/**
	 * @return the timeout period, in milliseconds, of this timer.
	 */
	public long getTimeoutPeriod() 
		{
		return time_in_millis;
		}

	public synchronized void stop()
		{
		// Repeated calls do nothing.
		if (!stopped)
			{
			stopped=true;
			manager.stopTimer(this);
			}
		}

	/**
	 * Cancels the expiration if it is not too late.
	 *    
	 * @return true if the expiration has been cancelled.
	 */
	public synchronized boolean cancelExpiration()
		{
		// Before expiry nothing has been queued yet, so the timer is stopped, which takes it off
		// the manager's list.
		if (event_queued == null)
			{
			stop();
			return true;
			}
		else
			return event_queued.cancelEvent();
		}

	/*
	 * Starts the shared timer and callback threads.
	 */
	 static
	 	{
	 	// One TimerManager thread and one CallbackManager serve every Timer. Both start when this
	 	// class is first initialised.
	 	manager = new TimerManager(); 
	 	manager.start();
	 	callback_manager = new CallbackManager();
	 	callback_manager.start();
		}

	/**
	 * Creates a timer which will queue an Event on the supplied queue after 
	 * the time period supplied.
	 *
	 * @param user_ref used as a user reference to associate this timer with a 
	 * 	  condition, and the object referred to will be queued with the Event 
	 * 	  on the specified queue. For example, a unique integer timer ID or
	 *    "ProtocolEndpoint" object.  Note that <code>user_ref</code> can be 
	 *    <code>null</code>.
	 *
	 */
	public Timer (
		Queue queue, 
		long time_in_millis, 
		Object user_ref)
		{
		// Absolute expiry: a timer created at 1,000,000 with 2000 ms expires at 1,002,000. The
		// constructor itself starts the timer.
		this.expiry_time=System.currentTimeMillis()+time_in_millis;
		this.time_in_millis = time_in_millis;
		q=queue;
		this.user_ref=user_ref;
		manager.startTimer(this);
		}

	/**
	 * Creates a timer which will call a method on the supplied callback user after 
	 * the time period supplied.
	 *
	 * @param callback_user the user object who's {@link 
	 *  Timer.ICallbackUser#processCallbackTimerExpired} method will be called 
	 *  on timer expiration.
	 * @param user_ref used as a user reference to associate this timer with a 
	 * 	  condition.  For example, a unique integer timer ID or
	 *    "ProtocolEndpoint" object.  Note that <code>user_ref</code> can be 
	 *    <code>null</code>.
	 *
	 */
	public Timer (
		Timer.ICallbackUser callback_user, 
		long time_in_millis, 
		Object user_ref)
   		{
   		this.expiry_time=System.currentTimeMillis()+time_in_millis;
   		this.time_in_millis = time_in_millis;
   		q=callback_manager.getQueue();
   		this.user_ref=user_ref;
   		this.callback_user = callback_user;
   		manager.startTimer(this);
   		}

	/**
	 * Returns the amount of time in milleseconds prior to the timer's expiry.
	 * Will return values less than zero when timer has expired.
	 *
	 * @return the amount of time in milleseconds prior to the timer's expiry.
	 */
	public int getTimeRemaining() 
		{
		// The int cast wraps remaining times above Integer.MAX_VALUE ms, which is about 24.8 days.
		return ((int) (expiry_time-System.currentTimeMillis()));
		}

	Timer getNext()
		{
		return next;
		}

	void setNext (Timer timer)
		{
		next = timer;
		}

	Timer getPrevious()
		{
		return previous;
		}

	long getExpiryTime()
		{
		return expiry_time;
		}

	void setPrevious (Timer timer)
		{
		previous = timer;
		}

	void queue()
		{
		// Cleared before queueing, so a later stop only marks this Event cancelled instead of
		// unlinking the timer.
		active = false;
		event_queued = new Event (callback_user, user_ref);
		q.append (event_queued);
		}

	boolean isExpired (long current_time)
		{
		// A timer whose expiry equals current_time counts as expired.
		if ( expiry_time > current_time )
			return false;
		return true;
		}

	boolean isActive() 
		{ 
		return active; 
		}
	}
