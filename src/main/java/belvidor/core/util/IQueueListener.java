/*
 * Callbacks for a Queue's enqueue and dequeue events, the dequeue reporting milliseconds waited.
 */
package belvidor.core.util;

public interface IQueueListener {
	public void eventEnqueued(
	    Queue queue, 
	    Object event);
	public void eventDequeued(
	    Queue queue, 
	    Object event, 
	    long millis_dequeued_after_waiting);
}
