package belvidor.core.util.perfmon;

import java.util.Hashtable;

/**
 * Flushes a PerfMap's buffer to shared memory every second, which also updates its heartbeat.
 * PerfMap.flushMapBuffer asks for a sync when its heartbeats are more than 3 seconds apart.
 */
final class RefreshThread extends Thread
{
	private static final long REFRESH_INTERVAL = 1000;

	/**
	 * The maps that have a refresh thread, each mapped to its thread.
	 */
	private static final Hashtable instances = new Hashtable();

	private final PerfMap map;

	private RefreshThread(PerfMap map)
	{
		this.map = map;
		setName("PerfMap RefreshThread");
		setDaemon(true);
	}

	/**
	 * Starts the refresh thread of the map, unless it has one already.
	 */
	static synchronized void startInstance(PerfMap map)
	{
		if (instances.containsKey(map))
			return;
		RefreshThread thread = new RefreshThread(map);
		instances.put(map, thread);
		thread.start();
	}

	public void run()
	{
		while (true)
		{
			try
			{
				Thread.sleep(REFRESH_INTERVAL);
				map.flushMapBuffer();
			}
			catch (InterruptedException e)
			{
				// only makes the flush early
			}
			catch (Throwable e)
			{
				PerfMonDebugFile.getInstance().writeLine("Refresh failed: " + e);
			}
		}
	}
}
