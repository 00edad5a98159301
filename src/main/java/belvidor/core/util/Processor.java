/*
 * Runs an abstract worker thread that takes events from a Queue and hands each one to processEvent
 * until queue.next() returns null. When use_resources is true, the thread puts its own Vector of
 * IResource objects into the static thread_resources table. Before each event it adds the shared
 * mutex to that Vector and takes a shared lock. After each event releaseResources releases
 * everything the event registered. A Throwable from one event is passed to EventRecorder and the
 * loop goes on to the next event.
 */
package belvidor.core.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import belvidor.core.eventrecorder.EventRecorder;

public abstract class Processor
    extends Thread
{
  /**
   * run calls queue.next() with no null check, so a queue must be set through a constructor or
   * putQueue before the thread starts.
   */
  private Queue queue = null;
  private boolean use_resources = true;
  /**
   * One mutex is shared by every processor. Each event holds its shared lock, and singleThread
   * asks for its exclusive lock.
   */
  private static Mutex mutex = new Mutex();  
  private Object event = null;
  private long event_timestamp = 0;

  /**
   * A thread with no entry here is treated as a non-processor thread, and addResource,
   * removeResource and releaseResources throw for it.
   */
  public static Hashtable thread_resources = new Hashtable();
  
  /**
   * Registers thread_resources with the collection registry under a fixed
   * name.
   */
  static {
    CollectionRegistry.getInstance().registerDictionary("Processor.thread_resources", thread_resources);
  }
  
  public
  Processor() {
    // With this constructor the queue is null, so putQueue must be called before start.
    this(null, true);
  }


  public
  Processor(Queue queue) {
    this(queue, true);
  }


  public
  Processor(Queue queue, boolean is_resource_manager) {
    this.queue = queue;
    this.use_resources = is_resource_manager;
    this.setName("Processor(" + getClass().getName() + ")");
  }


  /**
   * Returns a new queue for a processor.
   */
  public
  Queue getNewProcessorQueue() {
    return new Queue();
  }


  protected abstract boolean
  processEvent(Object event);


  /**
   * @return the current event being processed or null
   */
  public Object
  getCurrentEvent() {
    return event;
  }


  /**
   * @return the time elapsed since the current event was taken from the queue
   */
  public long
  getCurrentEventProcessingTime() {
    // While the thread waits in queue.next(), event_timestamp is 0, so this returns the full
    // current time in milliseconds rather than an elapsed time.
    return System.currentTimeMillis() - event_timestamp;
  }


  /**
   * @return details of the current processing, otherwise null
   */
  public String
  getCurrentDetails() {
    return null;
  }


  /**
   * Sets the queue this processor reads events from.
   */
  public void
  putQueue(Queue queue) {
    this.queue = queue;
  }


  protected final Queue
  getQueue() {
    return queue;
  }


  /**
   * @param  resource   resource to release after the current
   *                    processor event
   */
  public static void
  addResource(IResource resource) {
    Thread current = Thread.currentThread();
    Vector resources = (Vector)thread_resources.get(current);
    if (resources == null) {
      throw new XSoftwareFailure("Referencing resources from non-processor thread.");
    } else {
      resources.addElement(resource);
    }
  }


  public static void
  removeResource(IResource resource) {
    Thread current = Thread.currentThread();
    Vector resources = (Vector)thread_resources.get(current);
    if (resources == null) {
      throw new XSoftwareFailure("Releasing resources from non-processor thread.");
    } else {
      resources.removeElement(resource);
    }
  }


  public static final void 
  singleThread() {
     mutex.getExclusiveLock();
  }


  public static void
  registerResourceThread() {
    Thread current = Thread.currentThread();
    Vector resources = new Vector();
    // This replaces any Vector the thread already had, which drops the resources that were in it.
    thread_resources.put(current, resources);
  }


  /**
   * Releases all resources registered by the current thread.
   */
  public static void
  releaseResources() {
    Thread current = Thread.currentThread();
    Vector resources = (Vector)thread_resources.get(current);
    if (resources == null) {
      throw new XSoftwareFailure("Releasing resources from non-processor thread.");
    } else {
      for (Enumeration enumeration = resources.elements(); enumeration.hasMoreElements();) {
        IResource resource = (IResource)enumeration.nextElement();
        // A release failure is recorded and the loop carries on, so one bad resource does not stop
        // the others from being released.
        try {
          resource.release();
        }
        catch (Throwable ex) {
          try {
            EventRecorder.recordEvent(ex);
          }
          catch (Throwable ex2) {
            reportError("Failed to record event", ex2);
          }
        }
      }
      // The Vector is cleared even after failures, so the next event starts with no resources.
      resources.removeAllElements();
    }
  }


  public static void
  deregisterResourceThread() {
    Thread current = Thread.currentThread();
    thread_resources.remove(current);
  }


  private static void
  reportError(String msg, Throwable ex) {
    System.err.println("ERROR"); 
    System.err.println(msg);
    if (ex != null){
      System.err.println(ex.getClass().getName()); 
      ex.printStackTrace();
    } else {
      System.err.println("no associated exception");
      Thread.dumpStack();
    }
  }


  public void
  run() {
    
    if (use_resources) registerResourceThread();
    try {
      while (true) {
      
        // These are reset so that while the thread waits for the next event, getCurrentEvent
        // returns null.
        this.event     = null;
        event_timestamp = 0;
      
        try {
          event = queue.next();
          event_timestamp = System.currentTimeMillis();
          if (event != null) {
            if (use_resources) {
              // The mutex is added as a resource, so releaseResources in the finally block
              // releases the shared lock after processEvent.
              addResource(mutex);
              mutex.getSharedLock();
            }
            processEvent(event);
          } else {
            // A null event ends the thread. The finally blocks still release resources and remove
            // the thread from thread_resources.
            return;
          }
        } catch (Throwable ex) {
          try {
            EventRecorder.recordEvent(ex);
          } catch (Throwable ex2) {
            reportError("Failed to record event", ex2);
          }
        } finally {
          try {
            // This runs after every event, including one that threw.
            if (use_resources) releaseResources();
          } catch (Throwable ex) {
            try {
              EventRecorder.recordEvent(ex);
            } catch (Throwable ex2) {
              reportError("Failed to record event", ex2);
            }
          }
        }
      }
    } finally {
      // This removes the thread's entry so that a finished thread does not stay in the shared
      // table.
      if (use_resources) deregisterResourceThread();
    }
  }

  /**
   * Close the Processor. 
   */
  public void close() {
  }

}
