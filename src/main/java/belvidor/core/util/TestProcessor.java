/*
 * Prints its number and a running count for each queued event.
 */
package belvidor.core.util;

class TestProcessor extends Processor
{

	
	public boolean processEvent(Object event)
	{
		// Covers counts 21 through 39, nineteen events.
		if (event_nr > 20 && event_nr < 40)
		{
			Processor.singleThread();
			System.out.print("s:");
		}
		
		System.out.print(nr);
		System.out.print(", ");
		System.out.println(event_nr++);
		return true;
	}
	TestProcessor(int nr, Queue q)
	{
		super(q);
		this.nr = nr;
	}
	
    private int nr, event_nr = 0;
}
