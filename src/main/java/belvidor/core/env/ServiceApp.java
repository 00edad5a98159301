package belvidor.core.env;

import java.sql.SQLException;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.ApplicationContext;
import belvidor.core.eventrecorder.events.ApplicationStatusUpdateDelayed;
import belvidor.core.util.Log;
import belvidor.core.util.Queue;
import belvidor.core.util.XBelvidor;

/**
 * Hosts a service application started as <code>&lt;task&gt; &lt;nr-threads&gt; &lt;processor class&gt; [args]</code>:
 * the application queue, the processor threads of the named AppProcessor class and the status
 * updates. The arguments the application sees (getArgs) are those after the task name.
 */
public abstract class ServiceApp
{
	/**
	 * Interval of the task status updates (ms).
	 */
	private static final long STATUS_UPDATE_INTERVAL = 30000;

	/**
	 * The running application of this JVM, for the static service requests.
	 */
	private static ServiceApp app;

	private String name;
	private String[] args;
	private int nr_threads;
	private Class processor_class;
	private Queue queue;

	/**
	 * Read by App.close().
	 */
	AppProcessor processor[];

//----------------------------------------------------------------------------//

	/**
	 * Checks the arguments and loads (without initialising) the processor class.
	 */
	public void initialize(String[] argv) throws Exception
	{
		name = (argv.length > 0) ? argv[0] : null;
		args = new String[Math.max(argv.length - 1, 0)];
		System.arraycopy(argv, argv.length - args.length, args, 0, args.length);
		app = this;
		Service.registerServiceApp(this);

		if (argv.length < 2)
		{
			throw new XIllegalArgument(String.join(" ", argv));
		}

		try
		{
			nr_threads = Integer.parseInt(argv[1]);
		}
		catch (NumberFormatException x)
		{
			throw new XIllegalArgument(argv[1]);
		}

		if (nr_threads < 1)
		{
			throw new XIllegalArgument(argv[1]);
		}

		if (argv.length < 3 || argv[2].length() == 0)
		{
			throw new XServiceClassNotSpecified();
		}

		try
		{
			processor_class = Class.forName(argv[2], false, ServiceApp.class.getClassLoader());
		}
		catch (ClassNotFoundException x)
		{
			throw new XServiceClassNotFound(argv[2]);
		}

		EventRecorder.registerEventSource(name);
	}

//----------------------------------------------------------------------------//

	/**
	 * Runs processStart, then creates the processor threads on one application queue, queues the
	 * application initialisation ahead of every other event and starts the threads and the status
	 * updates. getQueue() waits until this is done. Any failure ends the process.
	 */
	public synchronized void handleStart()
	{
		try
		{
			processStart();

			processor = new AppProcessor[nr_threads];
			for (int i = 0; i < processor.length; i++)
			{
				try
				{
					processor[i] = (AppProcessor)processor_class.getDeclaredConstructor().newInstance();
				}
				catch (Exception x)
				{
					throw new XServiceClassNotInstantiated(processor_class.getName());
				}
			}

			queue = processor[0].getNewProcessorQueue();
			AppProcessor.thread_count = processor.length;

			// Both are ordered: the barrier holds the other threads until the thread that took
			// the InitEvent has initialised the application and comes back to the queue.
			new InitEvent().enqueue(queue);
			queue.append(new InitBarrierEvent(), true);

			for (int i = 0; i < processor.length; i++)
			{
				processor[i].putQueue(queue);
				processor[i].start();
			}

			new StatusUpdateEventEnqueueThread(queue).start();
		}
		catch (Throwable t)
		{
			reportError("Could not start " + name, t);
			System.exit(1);
		}
	}

//----------------------------------------------------------------------------//

	protected abstract void processStart() throws SQLException, XBelvidor;

	protected abstract void processStop();

//----------------------------------------------------------------------------//

	public String getName()
	{
		return name;
	}

	public String[] getArgs()
	{
		return args;
	}

	public String getArg(int index)
	{
		return (index >= 0 && index < args.length) ? args[index] : null;
	}

	public int getArgCount()
	{
		return args.length;
	}

	public synchronized Queue getQueue()
	{
		return queue;
	}

	public Class getProcessorClass()
	{
		return processor_class;
	}

//----------------------------------------------------------------------------//

	protected void debugWrite(String text)
	{
		System.out.println(name + ": " + text);
	}

	public static void reportError(String message, Throwable t)
	{
		if (message != null)
		{
			System.err.println(message);
		}
		if (t != null)
		{
			System.err.println(t);
			Log.reportEvent(t);
		}
	}

//----------------------------------------------------------------------------//

	private static boolean isRunning(String service_name)
	{
		return app != null && app.queue != null && app.name.equalsIgnoreCase(service_name);
	}

	public static boolean pauseRequest(String service_name)
	{
		if (!isRunning(service_name))
		{
			return false;
		}
		app.queue.pause();
		return true;
	}

	public static boolean resumeRequest(String service_name)
	{
		if (!isRunning(service_name))
		{
			return false;
		}
		app.queue.resume();
		return true;
	}

	/**
	 * Stops the application as the service control handler does: the kill thread ends the
	 * process two seconds later.
	 */
	public static boolean stopRequest(String service_name)
	{
		if (!isRunning(service_name))
		{
			return false;
		}
		new KillThread().start();
		app.processStop();
		app.queue.close();
		return true;
	}

	public static int getPauseWaitHint(String service_name)
	{
		return SystemProperties.getServicePauseWaitHint();
	}

	public static int getStartWaitHint(String service_name)
	{
		return SystemProperties.getServiceStartWaitHint();
	}

	public static int getStopWaitHint(String service_name)
	{
		return SystemProperties.getServiceStopWaitHint();
	}

	public static int getResumeWaitHint(String service_name)
	{
		return SystemProperties.getServiceResumeWaitHint();
	}

//----------------------------------------------------------------------------//

	/**
	 * Queues the status update event every STATUS_UPDATE_INTERVAL, unless the last one is still
	 * pending. A pending update older than the status update threshold (ms) is recorded as delayed
	 * (610) at each check, one threshold apart.
	 */
	private static class StatusUpdateEventEnqueueThread extends Thread
	{
		private final Queue queue;
		private final StatusUpdateEvent status_update = new StatusUpdateEvent();
		private final long status_update_threshold = SystemProperties.getAsInt("belvidor.env.status_update_threshold", 5000);

		StatusUpdateEventEnqueueThread(Queue queue)
		{
			this.queue = queue;
			setName("Status Update Thread");
			setDaemon(true);
		}

		public void run()
		{
			try
			{
				while (true)
				{
					if (!status_update.isUpdatePending())
					{
						if (status_update.getMSSinceUpdateEnqueued() >= STATUS_UPDATE_INTERVAL)
						{
							status_update.enqueue(queue);
						}
					}
					else if (status_update.getMSSinceUpdateEnqueued() > status_update_threshold)
					{
						EventRecorder.recordEvent(new ApplicationStatusUpdateDelayed(new AContext[] {new ApplicationContext(app.name)},
							new Object[] {String.valueOf(status_update.getMSSinceUpdateEnqueued())}));
					}
					Thread.sleep(status_update_threshold);
				}
			}
			catch (InterruptedException x)
			{
			}
		}
	}
}
