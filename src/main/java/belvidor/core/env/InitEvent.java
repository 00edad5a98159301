/*
 * Flags whether this event sits on a queue: enqueue appends it and sets the flag, and only
 * notifyDequeued clears it.
 */
package belvidor.core.env;

import belvidor.core.util.Queue;

class InitEvent
{
	private boolean is_on_queue = false;

//----------------------------------------------------------------------------//	
	
	synchronized void enqueue(Queue queue)
	{
		// notifyDequeued locks the same monitor, so a consumer that dequeues at once still clears
		// the flag only after it is set here.
		queue.append(this, true);
		is_on_queue = true;
	}

//----------------------------------------------------------------------------//	

	public InitEvent()
	{
	}

//----------------------------------------------------------------------------//	
	
	synchronized void notifyDequeued()
	{
		is_on_queue = false;
	}
//----------------------------------------------------------------------------//	

	boolean isOnQueue()
	{
		return is_on_queue;
	}
//----------------------------------------------------------------------------//   
}
