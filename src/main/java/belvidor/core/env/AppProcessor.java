package belvidor.core.env;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Enumeration;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.ApplicationContext;
import belvidor.core.eventrecorder.events.AppInitializationComplete;
import belvidor.core.eventrecorder.scribes.ISupportFrameworkScribeListener;
import belvidor.core.ipc.IEndpoint;
import belvidor.core.util.ConfigManager;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.Processor;
import belvidor.core.util.Queue;

/**
 * A processor thread of a service application. ServiceApp starts the named number of them on one
 * application queue. The thread that takes the InitEvent initialises the application once
 * (scribes, license inspection, SQL profiling, queue regulation, configurations, initialize())
 * while the others wait behind the InitBarrierEvent. Commands, status updates and queue
 * regulation are handled here; the subclass handles the rest of its events.
 */
public abstract class AppProcessor extends Processor
{
	/**
	 * Set by ServiceApp before the threads start.
	 */
	static int thread_count;

	private static volatile boolean initialized = false;

	private static final ConfigManager scribe_configs = new ConfigManager();
	private static final ConfigManager app_configs = new ConfigManager();
	private static ConfigManager.ConfigSet scribe_config_set;
	private static ConfigManager.ConfigSet app_config_set;
	private static QueueRegulator queue_regulator;

//----------------------------------------------------------------------------//

	public AppProcessor()
	{
	}

	public AppProcessor(Queue queue)
	{
		super(queue);
	}

//----------------------------------------------------------------------------//

	/**
	 * Handles the events of the framework; returns false for the events the subclass handles.
	 */
	protected boolean processEvent(Object event)
	{
		if (event instanceof InitEvent)
		{
			((InitEvent)event).notifyDequeued();
			initializeApplication();
			return true;
		}
		if (event instanceof InitBarrierEvent)
		{
			return true;
		}
		if (event instanceof StatusUpdateEvent)
		{
			try
			{
				updateTaskState((StatusUpdateEvent)event);
			}
			catch (Exception x)
			{
				EventRecorder.recordEvent(x);
			}
			return true;
		}
		if (event instanceof Command.Event)
		{
			Command.Event command = (Command.Event)event;
			try
			{
				if (supportsResync() && command.getCommand().equalsIgnoreCase("RESYNC"))
				{
					resync(command.getEndpoint());
				}
				else
				{
					processCommand(command.getCommand(), command.getParameters(), command.getEndpoint());
				}
			}
			catch (Exception x)
			{
				EventRecorder.recordEvent(x);
				command.getEndpoint().send("COULD NOT PROCESS COMMAND");
			}
			return true;
		}
		try
		{
			return queue_regulator != null && queue_regulator.shouldDiscardEvent(getQueue(), event);
		}
		catch (Exception x)
		{
			EventRecorder.recordEvent(x);
			return false;
		}
	}

//----------------------------------------------------------------------------//

	private void initializeApplication()
	{
		try
		{
			ScribeConfigManager scribe_config = new ScribeConfigManager(App.getName());
			scribe_config.registerSupportFrameworkScribeListener(getSupportFrameworkScribeListener());
			scribe_configs.register(scribe_config);
			try
			{
				scribe_config_set = activate(scribe_configs, null);
			}
			catch (Exception x)
			{
				// Without its scribe configuration the application runs with the safe mode scribes.
				scribe_config.activateSafeMode();
				EventRecorder.recordEvent(x);
			}

			LicenseInspector.start();
			new JdbcHistoricalProfiler(this);
			queue_regulator = newQueueRegulator();

			registerConfigurations(app_configs);
			loadConfigurations();
			initialize();
			initialized = true;
			EventRecorder.recordEvent(new AppInitializationComplete(new AContext[] {new ApplicationContext(App.getName())}));
		}
		catch (Throwable t)
		{
			ServiceApp.reportError("Could not initialize " + App.getName(), t);
			System.exit(1);
		}
	}

	private void loadConfigurations() throws Exception
	{
		loadConfiguration();
		app_config_set = activate(app_configs, app_config_set);
		activateConfiguration();
	}

	/**
	 * Loads a new configuration set, activates it in place of the old one and records the events
	 * of the activation.
	 */
	private static ConfigManager.ConfigSet activate(ConfigManager config_manager, ConfigManager.ConfigSet old_set) throws Exception
	{
		ConfigManager.ConfigSet new_set = config_manager.getNewConfigSet(old_set);
		Enumeration records = new_set.replaceConfigSet(old_set).enumerateEventRecords();
		while (records.hasMoreElements())
		{
			EventRecorder.recordEvent((AEventRecord)records.nextElement());
		}
		return new_set;
	}

	/**
	 * Reloads the scribes and the configurations of an application that supports resync.
	 */
	private void resync(IEndpoint ep) throws Exception
	{
		if (!allowResync())
		{
			ep.send(getResyncDisabledReason());
			return;
		}
		singleThreadApp();
		scribe_config_set = activate(scribe_configs, scribe_config_set);
		loadConfigurations();
		resyncCompleted();
		ep.send("OK");
	}

	private void updateTaskState(StatusUpdateEvent status_update) throws Exception
	{
		status_update.notifyDequeued();
		Connection cn = null;
		CallableStatement stmt = null;
		try
		{
			cn = JdbcUtils.getConnection();
			stmt = cn.prepareCall("{call task_update(?,?)}");
			stmt.setString(1, App.getName());
			stmt.setInt(2, getAppState());
			stmt.execute();
			JdbcUtils.commitAndClose(cn, stmt);
		}
		finally
		{
			JdbcUtils.cleanup(cn, stmt);
			status_update.notifyUpdateCompleted();
		}
	}

//----------------------------------------------------------------------------//

	protected final int getThreadCount()
	{
		return thread_count;
	}

	protected final boolean isInitialized()
	{
		return initialized;
	}

	protected final boolean isStatusUpdateEvent(Object event)
	{
		return event instanceof StatusUpdateEvent;
	}

	/**
	 * Asks the database whether audit trail monitoring is enabled.
	 */
	protected final boolean isAuditTrailEnabled() throws SQLException
	{
		Connection cn = null;
		CallableStatement stmt = null;
		try
		{
			cn = JdbcUtils.getConnection();
			stmt = cn.prepareCall("{? = call at_is_monitoring_enabled}");
			stmt.registerOutParameter(1, Types.INTEGER);
			stmt.execute();
			boolean enabled = stmt.getInt(1) == 1;
			JdbcUtils.commitAndClose(cn, stmt);
			return enabled;
		}
		finally
		{
			JdbcUtils.cleanup(cn, stmt);
		}
	}

//----------------------------------------------------------------------------//

	/**
	 * Called once, by the thread that initialises the application, after the configurations
	 * are active and before any other event is handled.
	 */
	protected abstract void initialize() throws Exception;

	/**
	 * @return an App.State value, written to the task table with every status update
	 */
	protected abstract int getAppState() throws Exception;

	/**
	 * Handles an operator command; the reply is sent on the endpoint.
	 */
	protected abstract void processCommand(String cmd, String[] parm, IEndpoint ep) throws Exception;

	protected void registerConfigurations(ConfigManager config_manager) throws Exception
	{
	}

	protected void loadConfiguration() throws Exception
	{
	}

	protected void activateConfiguration() throws Exception
	{
	}

	protected ISupportFrameworkScribeListener getSupportFrameworkScribeListener()
	{
		return null;
	}

	protected void singleThreadApp()
	{
		Processor.singleThread();
	}

	protected boolean supportsResync()
	{
		return false;
	}

	protected boolean allowResync()
	{
		return true;
	}

	protected void resyncCompleted()
	{
	}

	protected String getResyncDisabledReason()
	{
		return "RESYNC NOT ALLOWED";
	}

	protected QueueRegulator newQueueRegulator()
	{
		return new QueueRegulator();
	}

	protected void updateAverageJdbcCallDuration(int elapsed_time)
	{
	}
}
