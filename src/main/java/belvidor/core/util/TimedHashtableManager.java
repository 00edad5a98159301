package belvidor.core.util;

import java.util.Enumeration;
import java.util.Hashtable;

import belvidor.core.eventrecorder.EventRecorder;

/**
 * Expires the elements of the TimedHashtables that have listeners (queues or callback users):
 * while a table is registered, a CleanerThread calls its refreshHeap() every tick. The callback
 * users of an expired element are told on the NotifierProcessor thread, so a slow user holds up
 * neither the cleaner nor the table.
 *
 * Tables call in here while holding their own lock, so the cleaner never holds this class's lock
 * while it refreshes a table.
 */
final class TimedHashtableManager
	{
	/**
	 * Ticks as often as the TimerManager, the same compromise between precision and CPU.
	 */
	private static final long TICK = 10;

	/**
	 * The registered tables, each mapped to itself.
	 */
	private static final Hashtable tables = new Hashtable();

	private static CleanerThread cleaner = null;
	private static NotifierProcessor notifier = null;

	private TimedHashtableManager()
		{
		}

	/**
	 * Has the cleaner expire the table's elements until it is deregistered. Registering a table
	 * again does nothing.
	 */
	static synchronized void register (TimedHashtable table)
		{
		tables.put (table, table);
		if (cleaner == null)
			{
			cleaner = new CleanerThread();
			cleaner.start();
			}
		TimedHashtableManager.class.notifyAll();
		}

	static synchronized void deregister (TimedHashtable table)
		{
		tables.remove (table);
		}

	/**
	 * Queues the notification of the table's callback users that the element expired.
	 */
	static synchronized void notifyExpired (TimedHashtable table, TimedHashtable.Element element)
		{
		if (notifier == null)
			{
			notifier = new NotifierProcessor();
			notifier.start();
			}
		notifier.getQueue().append (new ExpiredTimerNotification (table, element));
		}

	/**
	 * Waits while no table is registered, then returns the registered tables.
	 */
	private static synchronized TimedHashtable[] waitForTables () throws InterruptedException
		{
		while (tables.isEmpty())
			TimedHashtableManager.class.wait();
		TimedHashtable[] list = new TimedHashtable[tables.size()];
		Enumeration en = tables.elements();
		for (int i = 0; i < list.length; i++)
			list[i] = (TimedHashtable) en.nextElement();
		return list;
		}

	private static final class CleanerThread extends Thread
		{
		CleanerThread ()
			{
			super.setName ("TimedHashtableManager cleaner");
			super.setDaemon (true); // the thread is never stopped explicitly
			}

		public void run ()
			{
			while (true)
				{
				try
					{
					Thread.sleep (TICK);
					TimedHashtable[] list = waitForTables();
					for (int i = 0; i < list.length; i++)
						list[i].refreshHeap();
					}
				catch (Throwable e)
					{
					// Keeps expiring the other tables; an interrupt only makes the tick early.
					if (!(e instanceof InterruptedException))
						EventRecorder.recordEvent (e);
					}
				}
			}
		}

	private static final class ExpiredTimerNotification
		{
		final TimedHashtable table;
		final TimedHashtable.Element element;

		ExpiredTimerNotification (TimedHashtable table, TimedHashtable.Element element)
			{
			this.table = table;
			this.element = element;
			}
		}

	/**
	 * Tells the callback users of each expired element in the order the elements expired.
	 */
	private static final class NotifierProcessor extends Processor
		{
		NotifierProcessor ()
			{
			super (new Queue(), false);
			super.setName ("TimedHashtableManager notifier");
			super.setDaemon (true);
			}

		protected boolean processEvent (Object event)
			{
			ExpiredTimerNotification notification = (ExpiredTimerNotification) event;
			notification.table.notifyUsersOfTimout (notification.element);
			return true;
			}
		}
	}
