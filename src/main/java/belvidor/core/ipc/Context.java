package belvidor.core.ipc;

/**
 * A <code>Context</code> object holds contextual information (integer) which is
 * updated asynchronously.
 * 
 */
public class Context
{
	/**
	 * The current contextual information.
	 */
	private int context;
//-----------------------------------------------------------------------------------------------------------------------------------
	/**
	 * Notifies the <code>Context</code> that an underlying resource associated with this object has changed, and the
	 * thread awaiting the receipt of this notification should wake up.
	 * 
	 */
	public void notify (int context)
	{
		// Object.notify() needs this monitor held, otherwise it throws
		// IllegalMonitorStateException. Storing the value inside the same block means a woken
		// waiter sees it once it reacquires the lock.
		synchronized (this)
		{
			this.context = context;
			
			notify ();
		}
	}
//-----------------------------------------------------------------------------------------------------------------------------------
	/** 
	 * Sets a new context.
	 * <B>
	 * This method should not be used externally.
	 * </B>
	 * 
	 * @param context the new context
	 */
	void setContext (int context)
	{
		// Unlike notify(int), this takes no lock and wakes no waiting thread.
		this.context = context;
	}
//-----------------------------------------------------------------------------------------------------------------------------------
	/**
	 * The contextual information representing the context.
	 *
	 * @return the context.
	 */ 
	public int getContext ()
	{
		return this.context;
	}
//-----------------------------------------------------------------------------------------------------------------------------------
}
