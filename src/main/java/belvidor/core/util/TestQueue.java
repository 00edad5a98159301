/*
 * Times one side of a queue run: a producer thread appends 10000 Integer objects to the shared
 * queue, while a consumer takes 10000 with next(), counts the Integers and prints that total with
 * the elapsed milliseconds.
 */
package belvidor.core.util;

class TestQueue extends Thread
{
	TestQueue(boolean producer, Queue q)
	{
		this.producer = producer;
		this.q = q;
	}
	
	public void run()
	{
		int nr_events = 0;
		long begin_time;
		long end_time;
		
		begin_time = System.currentTimeMillis();
		if (producer)
		{
			for (int i = 0; i < 10000; i++)
			{
				q.append(new Integer(0));
			}
		}
		else
		{
			for (int i = 0; i < 10000; i++)
			{
				Object event = q.next();
				String name = event.getClass().getName();
				if (name.equals("java.lang.Integer")) nr_events++;
			}
		}
		end_time = System.currentTimeMillis();
		System.out.print("Duration: ");
		System.out.println(end_time - begin_time);
		if (!producer)
		{
			System.out.print("Nr events: ");
			System.out.println(nr_events);
		}
	}
	
	private Queue q;
	private boolean producer;
}
