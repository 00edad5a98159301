package belvidor.core.util;

class TimerManager extends Thread
	{
	/**
	 * Earliest-expiring timer of a list kept sorted by expiry time. It is static, so every
	 * TimerManager shares it.
	 */
	private static Timer head;
	
	synchronized void startTimer (Timer timer)
		{
		Timer element = head, previous = null;
		long time = timer.getExpiryTime();
		
		// The strict < puts a new timer after others with the same expiry, so equal timers fire in
		// start order.
		while ( element != null && element.getExpiryTime() < time )
			{
			previous = element;
			element = element.getNext();
			}

		timer.setNext (element);
		timer.setPrevious (previous);

		if ( element != null )
			element.setPrevious (timer);
		if ( previous != null )
			previous.setNext (timer);

		// True only when no earlier timer was passed, that is, when the new timer goes first.
		if ( head == element )
			head = timer;
		}

	synchronized void stopTimer (Timer timer)
		{
		/* if trying to stop a timeout that has executed or is progress
		 * then make sure the canceled flag is set just in case the callee uses it.
		 */
		if (!timer.isActive())
			timer.cancelExpiration();
		else
			{
			Timer next = timer.getNext(), previous = timer.getPrevious();

			if ( next != null )
				next.setPrevious (previous);
			if ( previous != null )
				previous.setNext (next);

			if ( timer == head )
				head = next;
			timer.setNext (null);
			timer.setPrevious (null);
			}
		}

	TimerManager()
		{
		super.setName ("TimerManager");
		super.setDaemon (true); // the thread is never stopped explicitly
		head = null;   
		}

	private synchronized void processTick()
		{
		long time = System.currentTimeMillis();
		// Queues and unlinks every timer due at this tick; the remaining timers stay sorted.
		while (head != null && head.isExpired(time)) 
			{
			head.queue();
			Timer current=head;
			head=head.getNext();
			current.setNext(null);
			current.setPrevious(null);  
			}
		if (head!=null)  
			head.setPrevious(null);
		}

	/*
	 * A timer precision of 10ms has been chosen here as a compromise between
	 * timer precision and CPU utilization.
	 */
	public void run ()
		{
		while (true)
			{
			try 
				{
				// Timers therefore fire up to about 10 ms after their expiry, plus scheduling
				// delay. An interrupt only makes the tick run early.
				Thread.sleep(10);
				}
        catch(InterruptedException e){};
        	processTick();
			}
		}
	}
