package belvidor.core.util;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * <p>
 * Manages the concurrent processing of events/objects received via a Queue in the order in which they were received.
 * </p>
 * <p>
 * Every event dequeued from the Queue is recorded against the thread that dequeued it. Before processing the event,
 * the thread calls enter() with the ID of the entity the event relates to, and calls exit() when it is finished.
 * Events having the same ID are processed sequentially, in the order in which they were dequeued; events having
 * different IDs can be processed in parallel. Any number of threads can be in the critical section at a time.
 * </p>
 * <p>
 * Events that must be run in exclusive mode (where no other parallel thread is permitted to simultaneously process
 * an event) use the ID EXCLUSIVE_ACCESS_ID. Such an event waits until all events dequeued before it have exited and
 * all events dequeued after it have left the critical section. While it is active, no event dequeued after it can
 * enter the critical section.
 * </p>
 * <p>
 * Example:
 * </p>
 * <code>
 * <pre>
  class SyncronisingThread extends Thread
  {
    QueueOrderingGateway queue_ordering_gateway;

    public void run()
    {
      while(true)
      {
        Object work = queue_ordering_gateway.getQueue().next();
        queue_ordering_gateway.enter(getEntityId(work)); // Blocks until it is safe to process the work.
        processLongTask(work);
        queue_ordering_gateway.exit();
      }
    }
  }
 * </pre></code>
 */
public class QueueOrderingGateway
{
  /**
   * Compared with equals(), so any entity id with this exact text is treated as exclusive.
   */
  public static final String EXCLUSIVE_ACCESS_ID = "EXLUSIVE_ACCESS_ID";
  /**
   * Marks a dequeued event that has not yet entered. Because it equals only itself, such an event
   * never holds back later events the way a null id does.
   */
  static final Object IS_NOT_ORDERABLE_ID = new Object();

  private Queue                       queue;
  private QueueListener               queue_listener;
  /**
   * Keyed by Thread, so each thread has at most one record. A second dequeue before exit()
   * replaces the record, and the new record gets a later counter.
   */
  Hashtable                           thread_event_map = new Hashtable();
  long                                event_counter = 0;

  /**
   * <p>
   * Enter the critical section. This call will block until it is safe to enter the critical section.
   * </p>
   * @param entity_id The object ID. Objects having the same ID must be processed sequentially relative
   * to each other.
   */
  public synchronized void enter(String entity_id)
  {
    // A thread that enters without a recorded dequeue is registered here, after every event
    // already recorded.
    EventDetails current_event = (EventDetails)thread_event_map.get(Thread.currentThread());
    if(current_event == null)
    {
      // No dequeue was recorded for this thread, so register it now.
      current_event = new EventDetails();
      thread_event_map.put(Thread.currentThread(), current_event);
    }

    current_event.setEntityId(entity_id);
    // The thread is marked as outside the critical section before it waits. An exclusive event
    // dequeued earlier therefore does not count this thread as active.
    current_event.setIsInCriticalSection(false);

    // notify everyone that there may be an upstart in the position.
    notifyAll();

    // Wait until we can safely pass
    while(!canThreadPass(current_event))
    {
      // Interrupts are swallowed, and the pass condition is rechecked after every wake.
      try{ wait(); }catch(InterruptedException e){}
    }

    current_event.setIsInCriticalSection(true);
  }

  /**
   * Called with the gateway lock held. It works on a snapshot of the recorded events.
   */
  private boolean canThreadPass(EventDetails current_event)
  {
    Object current_entity_id = current_event.getEntityId();
    long current_event_counter = current_event.getEventCounter();

    Enumeration events = new SnapshotEnumerator(thread_event_map, false);
    while(events.hasMoreElements())
    {
      EventDetails event = (EventDetails)events.nextElement();
      Object entity_id = event.getEntityId();
      long event_counter = event.getEventCounter();

      // The thread we are checking up against must not be behind us.
      // For sequential operations, we can check to see that no items with the same entity id
      // already are in the critical section.
      // Also, can only start a sequential operation (the bigger fish) when the smaller fellows have exited their critical section.
      // But don't check against threads which have already exited the crit section.
      if(event_counter < current_event_counter)
      {
        // If there are still processes from before us, we cannot enter exclusively
        if(EXCLUSIVE_ACCESS_ID.equals(current_entity_id)) { return false; }
        // If we are not exclusive but the other *was*, cannot go either. Can't have anyone in the crit section if exclusive is in the crit section.
        if(EXCLUSIVE_ACCESS_ID.equals(entity_id)) { return false; }
        //Cannot go if the other threads need access to the same object. None of them can be in the critical section yet, but they
        //cannot pass until we are finished no matter what.
        if(entity_id == null || entity_id.equals(current_entity_id)) { return false; }
      }
      else if(event_counter > current_event_counter)
      {
        //The object we are checking is behind us. If
        //  we are exclusive, and
        //  they are in the critical section, then we cannot go either
        if(EXCLUSIVE_ACCESS_ID.equals(current_entity_id) && event.isInCriticalSection())
        {
          return false;
        }
      }
    }
    return true;
  };

  /**
   * <p>
   * Exit the critical section.
   * </p>
   */
  public synchronized void exit()
  {
    // Removing a record that is not present is harmless. notifyAll lets every waiting thread
    // re-evaluate now that this event is gone.
    thread_event_map.remove(Thread.currentThread());
    notifyAll();
  }

  /**
   * <p>
   * Get whether or not this type of event is supports concurrent processing.
   * </p>
   * @param dequeued_event The dequeued event.
   * @return boolean True if this event supports parallel processing, false otherwise. Default is <code>true</code>.
   */
  protected boolean isOrderableEvent(Object dequeued_event)
  {
    // Returning false gives the event IS_NOT_ORDERABLE_ID until it calls enter().
    return true;
  }

  /**
   * <p>
   * Create a queue ordering gateway for the specified Queue.
   * </p>
   * @param queue The Queue.
   */
  public QueueOrderingGateway(Queue queue)
  {
    this.queue = queue;
    queue_listener = new QueueListener();
    // The gateway depends on eventDequeued being called on the dequeuing thread for every element
    // taken from this queue.
    this.queue.registerListener(queue_listener);
  }

  /**
   * <p>
   * Get the total number of dequeue events which have occured.
   * </p>
   * @return long The total number of dequeue events.
   */
  public synchronized long getTotalDequeuedEventCount()
  {
    return event_counter;
  }

  /**
   * <p>
   * Get a reference to the Queue whose order is being maintained.
   * </p>
   * @return The Queue.
   */
  public Queue getQueue()
  {
    return queue;
  }

  /**
   * <p>
   * Get the number of threads which have dequeued an event or called enter() but have not yet called exit().
   * </p>
   * @return long The number of active events.
   */
  public synchronized long getCurrentlyActiveEventCount()
  {
    return thread_event_map.size();
  }

  private class EventDetails
  {
    private long event_counter;
    private Object entity_id;
    private boolean is_in_critical_section;

    public boolean isInCriticalSection(){return is_in_critical_section;}

    public EventDetails()
    {
      entity_id = null;
      is_in_critical_section = false;

      // After Long.MAX_VALUE the counter wraps to 1. Events created across the wrap then compare
      // in reverse order.
      if(QueueOrderingGateway.this.event_counter == Long.MAX_VALUE) { QueueOrderingGateway.this.event_counter = 1; }
      else { QueueOrderingGateway.this.event_counter++; }
      event_counter = QueueOrderingGateway.this.event_counter;
    }

    public void setIsInCriticalSection(boolean is_in_critical_section)
    {
      this.is_in_critical_section = is_in_critical_section;
    }

    public long getEventCounter() { return event_counter; }
    public Object getEntityId() { return entity_id; }
    public void setEntityId(Object entity_id) { this.entity_id = entity_id; }
  }


  private class QueueListener
  implements IQueueListener
  {
    public void eventDequeued(Queue queue, Object event, long enqueued_time)
    {
      synchronized(QueueOrderingGateway.this)
      {
      EventDetails event_details = new EventDetails();
      if(!isOrderableEvent(event)) 
      { 
         event_details.setEntityId(IS_NOT_ORDERABLE_ID);
      }

      // This replaces any record still held by this thread.
      thread_event_map.put(Thread.currentThread(), event_details);
      }
    }
    public void eventEnqueued(Queue queue, Object event){}
  }
}
