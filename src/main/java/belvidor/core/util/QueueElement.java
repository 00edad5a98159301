package belvidor.core.util;

/**
 * <p>
 * Place holder for queue elements.
 * </p>
 * @see Queue
 */
class QueueElement
{
  public Object         data;
  public QueueElement   next;
  public boolean        enforce_ordering; // Set to False to disable dequeue barrier.
  public long           enqueue_time;     // Time this element was enqueued.

  QueueElement(Object obj, boolean enforce_ordering)
  {
    data = obj;
    next = null;
    this.enforce_ordering = enforce_ordering;
    enqueue_time = System.currentTimeMillis();
  }

  public long getEnqueuedTime()
  {
    // Returns the milliseconds elapsed since construction, so the value grows on every call.
    return System.currentTimeMillis() - enqueue_time;
  }
}
