/*
 * Keeps an AContext array for each thread and adds the calling thread's contexts to each event it
 * decorates. The same thread must call setThreadContext before its events are decorated, and
 * clearThreadContext afterwards to drop its entry.
 */
package belvidor.core.node;

import java.util.Hashtable;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.IEventRecordDecorator;

class PerThreadEventRecordDecorator implements IEventRecordDecorator {
  private Hashtable thread_contexts = new Hashtable();

  public PerThreadEventRecordDecorator() {
  }

  public void setThreadContext(AContext[] context) {
    // A null context is ignored, which leaves any earlier context for this thread in place.
    if (context!=null) {
      thread_contexts.put(Thread.currentThread(), context);
    }
  }

  public void decorate(AEventRecord event) {
    AContext[] context = (AContext[])thread_contexts.get(Thread.currentThread());
    if (context!=null) {
      for (int i=0; i<context.length; i++) {
        // Check if context already exists in EventRecord
        if (event.getContext(context[i].getClass())==null) {
          // Add thread context to EventRecord
          event.addContext(context[i]);
        }
      }
    }
  }

  public void clearThreadContext() {
    thread_contexts.remove(Thread.currentThread());
  }
}
