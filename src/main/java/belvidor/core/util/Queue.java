package belvidor.core.util;

/**
 * <p>The Queue class is designed to provide core support for, but not limited to, queued work processes. The class defines
 * a queue data structure that holds a collection of objects in an ordered manner. Once the data structure is created, objects
 * can be added to and removed from the queue. As well, the class fully supports multithreaded access to the queueing data
 * structure.</p>
 * <p> Objects added to the queue must be removed in the same order as they were added. As new objects are added to the queue,
 * stored objects, if any, move up in the queue. If a request is made to return an object from the queue, and the queue
 * is empty, the call will block until it is notified that an object has been added.</p>
 * <p>The queued Objects may span any position in the Object class hierarchy. Items within the queue are accessed in FIFO (First
 * In First Out) order. </p>
 * <p>The Queue class (or its subclasses) is thread-safe.</p>
 * <p><strong>Processing queued objects<p></strong>
 * <code><pre>
 *
 *  //Allows for the processing of queued objects.
 *  Queue myQueue = new Queue();
 *   ...
 *   Object myObject;
 *   Object myOtherObject;
 *   ...
 *  //Add objects to queue.
 *  myQueue.append(myObject);
 *  myQueue.append(myOtherObject);
 *  ...
 *  // Process queued objects in order, until the queue is closed.
 *  Object xz;
 *  while ((xz = myQueue.next()) != null)
 *  {
 *     process(xz);
 *  }
 *
 * </pre></code>
 */
public
class Queue 
implements ICollection
{
  // Member variables
  private int           queue_size;    // Number of objects stored in this queue.
  /**
   * Invariant: head and tail are both null when the queue is empty, and head == tail when it holds
   * exactly one element.
   */
  private QueueElement  head;          // The next element to be popped off.
  private QueueElement  tail;          // The last element to be added on.
  /**
   * The thread that last dequeued an element with enforce_ordering set. While it is set, a head
   * element that also enforces ordering is withheld from every thread until this same thread calls
   * next() again.
   */
  private Thread        dq_barrier_processor = null;
  /**
   * The array is replaced on register and deregister rather than edited in place. Entries are
   * compared by identity.
   */
  private IQueueListener[] listeners = new IQueueListener[0];
  private boolean       closed = false;
  private boolean       paused = false;
  private int           blocked_thread_count = 0;

  /**
   * <p>
   * Unregister an IQueueListener to stop receiving notifications of events occurring on the Queue.
   * </p>
   * @param listener The listener to de-register.
   */
  public synchronized void deregisterListener(IQueueListener listener)
  {
    // Only the first identical entry is removed, and registerListener never adds a duplicate. An
    // unknown listener leaves the array unchanged.
    for(int i=0; i<listeners.length; i++)
    {
      if(listeners[i] == listener)
      {
        IQueueListener [] tmp = new IQueueListener[listeners.length - 1];
        System.arraycopy(listeners, 0, tmp, 0, i);
        System.arraycopy(listeners, i+1, tmp, i, listeners.length - i-1);
        listeners = tmp;
        return;
      }
    }
  }

  /**
   * Close the Queue.
   */
  public synchronized void close()
  { // Don't do anything if already closed
    // Calling close a second time does nothing and does not notify.
    if(closed) { return; }
    // If paused, need to resume processing to allow loop to end.
    if(isPaused()) { resume(); }
    // Pending elements are dropped, not delivered. After close, every waiting or later call to
    // next() returns null.
    tail = null;
    head = null;
    queue_size = 0;
    closed = true;
    // Wakes every thread blocked in next() so each sees closed and returns null.
    notifyAll();
  }

  /**
   * <p>Create a new queue. The queue will be empty initially.</p>
   */
  public Queue()
  {
    tail       = null;
    head       = null;
    queue_size = 0;
  }

  /**
   * <p>
   * Check if the Queue has been paused.
   * </p>
   * @return boolean true if the queue is paused.
   */
  public synchronized boolean isPaused()
  {
    return paused;
  }

  /**
   * <p>
   * Resume this Queue if it has been paused.
   * </p>
   */
  public synchronized void resume()
  {
    // notifyAll rather than notify, because pause may have held back several consumers at once.
    if(!paused) { return; }
    paused = false;
    notifyAll();
  }

  /**
   * <p>
   * Register an IQueueListener to receive notifications of events occurring on the Queue.
   * </p>
   * @param listener The listener
   */
  public synchronized void registerListener(IQueueListener listener)
  {
    for(int i=0; i<listeners.length; i++)
    {
      if(listeners[i] == listener) { return; }
    }

    // Top up the array of listeners
    IQueueListener [] tmp = new IQueueListener[listeners.length + 1];
    System.arraycopy(listeners, 0, tmp, 0, listeners.length);
    tmp[listeners.length] = listener;
    listeners = tmp;
  }

  /**
   * <p>Get the size of the queue. That is, the number of items currently in the queue.</p>
   * @return the number of items in the queue.
   */
   public synchronized int size()
   { // Return the queue size.
     return queue_size;
   }

  /**
   * main
   * Purpose: for testing.
   */
  public static void main (String[] Args)
  {
    // Create 2 test objects and a queue that this test data will be passed
    // through
    //
    Queue q = new Queue();
    TestQueue test1 = new TestQueue (false, q);
    TestQueue test2 = new TestQueue (true,  q);
    test1.start();
    test2.start();
    new TestQueueOrdering();
    return;
  }

  /**
   * <p>Removes and returns the next item from the queue. That is, this method removes the object that has
   * been in the queue for the longest period of time.</p>
   * <p>The implication of this is as follows:</p>
   * <ol>
   *  <li>Objects will be removed in the FIFO (First In First Out) order.</li>
   *  <li>If no items exist in the queue, the method call will block until an item has been added. The notification
   *       is performed by the append methods.</li>
   * </ol>
   * @return the next Object in the FIFO queue, or null if the queue has been closed.
   */
  public synchronized Object next()
  {
    /*
     * A thread that dequeued an ordered element holds up the dequeueing of the next ordered element
     * until it comes back for another one.
     */
    if(dq_barrier_processor != null && Thread.currentThread() == dq_barrier_processor)
    {
      // The barrier is released only when the same thread comes back. Other threads may be waiting
      // on it, so they are all woken to recheck.
      dq_barrier_processor = null;
      notifyAll();
    }

    // All three conditions are rechecked after every wake. Interrupts are swallowed, so an
    // interrupted thread keeps waiting until an element is released or the queue is closed.
    while(isEmpty() || isPaused() || isDQBarrierSet())
    {
      // Checked inside the loop so that a closed queue returns at once instead of waiting forever.
      if(closed) { return null; }
      try
      {
        // Counts only threads that are actually inside wait(). The finally block keeps the count
        // balanced even when wait() is interrupted.
        blocked_thread_count++;
        wait();
      }
      catch(InterruptedException e){} // Do nothing.
      finally
      {
        blocked_thread_count--;
      }
    }

    // append() does not look at closed, so a closed queue can be non-empty again. This check keeps
    // next() returning null in that case.
    if(closed) { return null; }

    // Remove the first element.
    QueueElement returned_element = head;

    // When the last element is removed, tail is cleared along with head. append() tests only head
    // to decide whether the queue is empty.
    if (head == tail)
    {
      tail = null;
      head = null;
    }
    else
    {
      head = head.next;
    }
    queue_size--;

    // Listeners run on the dequeuing thread while the queue lock is held. QueueOrderingGateway
    // relies on Thread.currentThread() here being the consumer. A listener that blocks stalls
    // every queue operation.
    if(listeners.length > 0)
    {
      // This is the time the element spent in the queue in milliseconds, not a timestamp.
      long nqd_time = returned_element.getEnqueuedTime();
      for(int i=0; i<listeners.length; i++)
      {
        listeners[i].eventDequeued(this, returned_element.data, nqd_time);
      }
    }

    // The barrier is set after the element is unlinked, so it guards the element that is now at
    // the head.
    if(returned_element.enforce_ordering)
    {
      dq_barrier_processor = Thread.currentThread();
    }

    return returned_element.data;
  }

  /**
   * <p>
   * Pause the queue. The queue will not liberate any more objects until it has been resumed.
   * </p>
   */
  public synchronized void pause()
  {
    // No notify is needed, because pausing only adds a reason to wait.
    paused = true;
  }

  /**
   * Clear the contents of the Queue.
   */
  public synchronized void clear()
  {
    // Does not notify, does not call listeners, and leaves any dequeue barrier in place.
    queue_size = 0;
    head = null;
    tail = null;
  }

  /**
   * Determine how many threads are blocked waiting for an object.
   */
  public synchronized int countBlockedThreads()
  {
    return blocked_thread_count;
  }

  /**
   * <p>Check if the queue is empty.</p>
   * @return true if the queue is empty, otherwise it returns false.
   */
  public synchronized boolean isEmpty()
  {
     // Emptiness is decided by head, not by queue_size.
     if (head != null )
     {
        return false;
     }
     return true;
  }

  /**
   * <p>Add the specified object's reference to the end of the queue. The full hierarchy of Objects
   * can be accommodated.</p>
   * <p><strong>NOTE: Threads blocked waiting for an object to appear (via the Queue.next() function) will be notified when
   * an object has been successfully added via this method.</strong></p>
   * @param obj the Object to be added.
   */
  public synchronized void append(Object obj)
  { // Add Object to the queue. 
    append(obj, false);
  }

  /**
   * <p>Add the specified object's reference to the end of the queue. The full hierarchy of Objects
   * can be accommodated.</p>
   * <p>For subclasses of this class, the ordering enforcement method is used to determine which pairs
   * of objects will be dequeued in order.</p>
   * <p><strong>NOTE: Threads blocked waiting for an object to appear (via the Queue.next() function) will be notified when
   * an object has been successfully added via this method.</strong></p>
   * @param obj the Object to be added.
   * @param enforce_ordering True to enforce ordering, false to allow for concurrent dequeue of event.
   */
  public synchronized void append(Object obj, boolean enforce_ordering)
  { // Add Object to the queue.
    // A subclass can veto ordering for a particular object. The default keeps whatever the caller
    // asked for.
    enforce_ordering = enforce_ordering && mustHonourObjectOrdering(obj);

    QueueElement element = new QueueElement(obj, enforce_ordering);

    if (head == null)
    { // Queue is empty, so add by itself
      tail = element;
      head = element;
    }
    else
    { // Add the element to the tail
      tail.next = element;
      tail = element;
    }
    queue_size++;

    // Listeners are told of the enqueue before any waiter is woken, still under the queue lock.
    for(int i=0; i<listeners.length; i++)
    {
      listeners[i].eventEnqueued(this, obj);
    }

    // A single notify is enough, because one new element can satisfy only one consumer.
    notify();
  }

  /**
   * Is the Queue closed.
   * @return boolean True if the Queue is closed.
   */
  public synchronized boolean isClosed()
  {
    return closed;
  }

  /**
   * <p>
   * Determines if the specified object must have its order within the Queue honoured.
   * </p>
   * @param obj Object to test.
   * @return boolean True to honour ordering, false otherwise.
   */
  protected boolean mustHonourObjectOrdering(Object obj)
  {
    return true;
  }

  private synchronized boolean isDQBarrierSet()
  {
    // The barrier only holds back a head element that enforces ordering. Unordered elements pass
    // even while the barrier thread is set.
    if(dq_barrier_processor == null || head == null || !head.enforce_ordering)
    {
      return false;
    }
    return true;
  }

  /**
   * Remove the specified element from the Queue.
   * @param element The element to remove from the Queue.
   */
  public synchronized void remove(Object element)
  {
    // Matches by identity and removes only the first occurrence. Nothing happens if the object is
    // absent. No listener is called and no thread is woken.
    QueueElement previous = null;
    QueueElement current = head;
    while(current != null)
    {
      if(current.data == element)
      {
        // If element is the last, set tail to be previous.
        if(current == tail) { tail = previous; }
        // If elements is the head set head = current.next, otherwise set previous.next
        if(current == head) { head = current.next; }
        else { previous.next = current.next; }

        queue_size--;
        return;
      }

      previous = current;
      current = current.next;
    }
  }
}
