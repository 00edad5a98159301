/*
 * Starts three processor threads on one queue and holds them at a shared mutex. It then fills the
 * queue with twelve named events, appended with a true or false flag as their names mark, and
 * releases all the threads together. Each thread sleeps for an event's delay while handling it and
 * prints the start and finish with the thread name, so the output shows how the queue hands
 * flagged events across threads.
 */
package belvidor.core.util;

class TestQueueOrdering
{
	TestQueueOrdering()
	{
		for (int i = 0; i < processors.length; i++)
		{
			processors[i] = new TestProcessor(mutex);
			processors[i].putQueue(q);
			
			processors[i].start();
		}
		
		
		// All twelve events are queued before any thread begins processing, since the processors
		// stay blocked in wait() until the notifyAll below.
		q.append(new TestEvent("Ordered   - A1", 500), true);
		q.append(new TestEvent("Unordered - B1", 100), false);
		q.append(new TestEvent("Ordered   - A2", 200), true);
		q.append(new TestEvent("Ordered   - A3", 1000), true);
		q.append(new TestEvent("Ordered   - A4", 100), true);
		q.append(new TestEvent("Unordered - B2", 0), false);
		q.append(new TestEvent("Unordered - B3", 0), false);
		q.append(new TestEvent("Unordered - B4", 100), false);
		q.append(new TestEvent("Unordered - B5", 0), false);
		q.append(new TestEvent("Unordered - B6", 0), false);
		q.append(new TestEvent("Unordered - B7", 0), false);
		q.append(new TestEvent("Ordered   - A5", 100), true);
		
		// wait until all processors are waiting on the mutex
		while (TestQueueOrdering.getNumWaiting()<processors.length)
		{
		}
		// The spin loop above ends once all three counts are in. Each thread counts itself while
		// holding the mutex and releases it only by waiting, so taking the mutex here means every
		// thread is already in wait() and none misses the notify.
		synchronized(mutex)
		{
			System.out.println("Notifying all threads to start");
			mutex.notifyAll();
		}
	}
	
	static class TestEvent
	{
		TestEvent(String name, int delay)
		{
			this.name = name;
			this.delay = delay;
		}
		public String name;
		public int delay = 0;
	}
	static class TestProcessor extends Processor
	{
		public boolean processEvent(Object obj)
		{
			TestEvent event = (TestEvent)obj;
			System.out.println(Thread.currentThread()+" -> Processing "+event.name);
			try
			{
				if (event.delay > 0)
				{
					// The delay keeps a thread busy long enough for the other threads to pick up
					// later events in the meantime.
					Thread.sleep((long)(event.delay));
				}
			}
			catch (java.lang.InterruptedException e)
			{
			}
			System.out.println(Thread.currentThread()+" -> Processed "+event.name);
			getQueue().size();
			
			return true;
		}
		
		TestProcessor(Object mutex)
		{
			this.mutex = mutex;
		}
		
		public void run()
		{
			synchronized(mutex)
			{
				try
				{
					System.out.println(Thread.currentThread()+" waiting to start");
					TestQueueOrdering.incNumWaiting();
					mutex.wait();
				}
				catch (java.lang.InterruptedException e)
				{}
			}
			super.run();
		}
		
		Object mutex;
	}
	
	static synchronized void incNumWaiting()
	{
		num_waiting++;
	}
	
	static synchronized int getNumWaiting()
	{
		return num_waiting;
	}
	
	Queue q = new Queue();
	Object mutex = new Object();
	static int num_waiting = 0;
	TestProcessor processors[] = new TestProcessor[3];
}
