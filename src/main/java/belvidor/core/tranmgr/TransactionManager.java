package belvidor.core.tranmgr;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import belvidor.core.AVersion;
import belvidor.core.card.Limits;
import belvidor.core.crypto.CryptoManager;
import belvidor.core.env.App;
import belvidor.core.env.AppProcessor;
import belvidor.core.env.QueueRegulator;
import belvidor.core.env.SystemProperties;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.ApplicationContext;
import belvidor.core.eventrecorder.contexts.EndpointContext;
import belvidor.core.eventrecorder.contexts.ExceptionContext;
import belvidor.core.eventrecorder.contexts.MessageContext;
import belvidor.core.eventrecorder.contexts.TransactionContext;
import belvidor.core.eventrecorder.events.TraceClearCommandReceived;
import belvidor.core.eventrecorder.events.TraceNewCommandReceived;
import belvidor.core.eventrecorder.events.TraceOffCommandReceived;
import belvidor.core.eventrecorder.events.TraceOnCommandReceived;
import belvidor.core.eventrecorder.events.TranmgrAbortRequested;
import belvidor.core.eventrecorder.events.TranmgrCommandInvalid;
import belvidor.core.eventrecorder.events.TranmgrCommandReceived;
import belvidor.core.eventrecorder.events.TranmgrUnknownMsg;
import belvidor.core.eventrecorder.scribes.ISupportFrameworkScribeListener;
import belvidor.core.ipc.CollatedEndpoint;
import belvidor.core.ipc.IEndpoint;
import belvidor.core.message.Validator;
import belvidor.core.util.ConfigManager;
import belvidor.core.util.Convert;
import belvidor.core.util.IResource;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.Processor;
import belvidor.core.util.SnapshotEnumerator;
import belvidor.core.util.Timer;
import belvidor.core.util.XSoftwareFailure;

/**
 * The application processor for Belvidor Transaction Manager.
 * 
 * @see AppProcessor
 */
public final class TransactionManager extends AppProcessor
{
	/**
	 * The reason for not allowing the re-sync process. If set to null, then it
	 * is assumed that re-sync is allowed.
	 */
	private static String resync_not_allowed_reason = null;

	/**
	 * The time at which the last successful resync occured.
	 */
	private static long time_of_last_successful_resync = 0;

	/**
	 * User reference of the node status poll timer.
	 */
	private static final String NODE_STATUS_TIMER_REF = "TmNodeStatusTimer";

	private static final String UI_FUNCTIONS_TIMER_REF = "TmUIFunctionsTimer";

	/**
	 * The interval for the timer that runs the thread that polls the node
	 * entries in the status tabel.
	 */
	private static int NODE_STATUS_TIMER_INTERVAL = 30000;

	private static int UI_FUNCTIONS_TIMER_INTERVAL = 60000;

	/**
	 * Timer for polling the status of the nodes.
	 */
	private static Timer node_status_poll_timer = null;

	private static Timer ui_functions_poll_timer = null;

	/**
	 * This object stores the details of this application.
	 */
	private static ApplicationContext app_context = null;

	/**
	 * Indicates whether tracing is enabled.
	 */
	private static boolean tracing_on = false;

	private EventHandlerCache event_handler_cache = new EventHandlerCache();

	/**
	 * Used for synchronizing access to the 'active_cutovers' field.
	 */
	private static Object active_cutovers_mutex = new Object();

	/**
	 * The number of node cutovers currently running.
	 */
	private static int active_cutovers = 0;

	/**
	 * The maximum number of node cutovers allowed to run simultaneously.
	 */
	private static int max_cutover_threads = 1;

	/**
	 * Interval at which cutover events should be requeued when
	 * 'max_cutover_threads' cutovers are already running.
	 */
	private static final int CUTOVER_ENQUE_LATENCY = 500;

	/**
	 * The ApplicationContext class, loaded on first use.
	 */
	private static Class application_context_class;

	/**
	 * Called before the processor handed its first event.
	 * 
	 * @exception Exception
	 *                 An unrecoverable problem occured and the processor cannot
	 *                 start.
	 */
	protected final void initialize() throws Exception
	{
		int thread_count = getThreadCount();
		int percentage = Integer.getInteger(
			"belvidor.tranmgr.cutover_thread_allocation", 25).intValue();
		if (percentage < 1 || percentage > 100)
		{
			percentage = 25;
		}
		// The share is truncated toward zero. With 25% of 10 threads the result is 2.5, stored as
		// 2. With 25% of 3 threads it is 0.75, stored as 0 and raised to 1 below. Percentages
		// outside 1 to 100 have already been reset to 25.
		max_cutover_threads = (int) (((double) percentage / 100) * (double) thread_count);

		// 0% must still allocate a minimum of 1 thread
		if (max_cutover_threads == 0)
		{
			// Without this, a small thread pool would give a limit of 0. Every cutover would then
			// be requeued forever, since active_cutovers >= 0 is always true.
			max_cutover_threads = 1;
		}

		// initialize the application context which will be used for every
		// event or audit recorded
		app_context = new ApplicationContext(App.getName());

		String[] args = App.getArgs();

		// Treat args[2] - limits currency default
		if (args.length > 2)
		{
			Limits.setLimitsCurrency(args[2]);
		}

		// initialize trace status
		tracing_on = SystemProperties.shouldEnableTracingAtStartup();

		//initialize the performance monitor manager
		PerfMonManager.initialize();
		PerfMonManager.setProcessorThreadCount(getThreadCount());

		//close any support open events belonging to this application
		closeApplicableOpenSupportEvents();

		startNodeStatusPollTimer();
		startUIFunctionsPollTimer();
	}

	/**
	 * Returns 'resync_not_allowed_reason' if it is not null, otherwise a
	 * default message is constructed and returned.
	 * 
	 * @return The reason for not allowing the re-sync process.
	 */
	protected String getResyncDisabledReason()
	{
		// this message takes precedence
		if (resync_not_allowed_reason != null)
		{
			return resync_not_allowed_reason;
		}

		// This uses the same property and default as allowResync, so the message matches the check
		// it explains.
		long num_seconds_between_resyncs = Long.getLong(
			"belvidor.tranmgr.resync.backoff_period", 0).longValue();
		return "Consecutive RESYNC commands are not allowed within "
			+ num_seconds_between_resyncs + " seconds of each other.";
	}

	/**
	 * Processes an incoming event item.
	 * 
	 * Return false if you were unable to process the event for some reason, and
	 * return true otherwise.
	 * 
	 * @param event
	 *                 an object which encapsulates some job that the processor
	 *                 should perform. Passed in from a loop inside the
	 *                 Processor class.
	 * 
	 * @return true if the event item was accepted and false otherwise.
	 */
	protected boolean processEvent(Object event)
	{
		boolean ok = true;

		// keep track of the processing time for the perfmon 
		long this_thread_enter = System.currentTimeMillis();
		// The finally records the processing time even when a handler throws, and also for events
		// the base class consumed.
		try
		{
			// The base class gets the first chance at the event. When it consumes the event, only
			// the timing is recorded here.
			if(super.processEvent(event))
				return true;

			if (event instanceof Node.MsgEvent)
			{
				processNodeMessage((Node.MsgEvent) event);
			}
			else if (event instanceof Node.CutoverEvent)
			{
				processNodeCutoverEvent((Node.CutoverEvent) event);
			}
			else if (event instanceof Timer.Event)
			{
				processTimerExpired((Timer.Event) event);
			}
			else if (event instanceof StoreAndForwardQueueManager.StoreAndForwardEvent)
			{
				processStoreAndForwardEvent((StoreAndForwardQueueManager.StoreAndForwardEvent) event);
			}
			else
			{
				// Unrecognized events return false, so the caller knows they were not accepted.
				ok = false;
			}
		}
		finally
		{
			//this value is used by the PerfMonManager to calc an average
			long processing_time =
				System.currentTimeMillis() - this_thread_enter;
			PerfMonManager.updateAverageEventProcessingTime((int) processing_time);
		}

		return ok;
	}

	/**
	 * Records the time at which the resync just completed.
	 */
	protected void resyncCompleted()
	{
		time_of_last_successful_resync = System.currentTimeMillis();
	}

	/**
	 * Indicates whether resync is supported.
	 * 
	 * @return false, as resync is not supported.
	 */
	protected boolean supportsResync()
	{
		return false;
	}

	/**
	 * Processes the TRACE command.
	 * 
	 * @param param The form of the parameter array should be:
	 * 
	 *                   param[0] 'ON', 'OFF', 'CLEAR', 'NEW' or '?'
	 * @param ep The endpoint from which the command was received.
	 * 
	 * @return A response that should be sent back to the command originator.
	 *          The first character of the string denotes success (if it is
	 *          '0') or failure (if it is '1'); and the rest of the string
	 *          contains the data to be sent back to the originator.
	 */
	private final String processTraceCommand(String[] param, IEndpoint ep)
	{
		if (param == null || param.length != 1)
		{
			return "1Invalid number of parameters.  Expected ['ON','OFF','CLEAR','NEW','?']";
		}

		// collects the responses of the crypto manager
		CollatedEndpoint collated_ep = new CollatedEndpoint(ep);

		// ON and OFF forward the command to the crypto manager and set tracing_on. CLEAR and NEW
		// leave the application flag unchanged. Only '?' returns the collated crypto output.
		if (param[0].equalsIgnoreCase("ON"))
		{
			recordEvent(new TraceOnCommandReceived(new AContext[] {
				new EndpointContext(ep) }, new String[] { "TRACE_ON" }));
			CryptoManager.processTraceCommand(param[0], collated_ep);
			tracing_on = true;
			return "0OK";
		}

		if (param[0].equalsIgnoreCase("OFF"))
		{
			recordEvent(new TraceOffCommandReceived(new AContext[] {
				new EndpointContext(ep) }, new String[] { "TRACE_OFF" }));
			CryptoManager.processTraceCommand(param[0], collated_ep);
			tracing_on = false;
			return "0OK";
		}

		if (param[0].equalsIgnoreCase("CLEAR"))
		{
			recordEvent(new TraceClearCommandReceived(new AContext[] {
				new EndpointContext(ep) }, new String[] { "TRACE_CLEAR" }));
			CryptoManager.processTraceCommand(param[0], collated_ep);
			return "0OK";
		}

		if (param[0].equalsIgnoreCase("NEW"))
		{
			recordEvent(new TraceNewCommandReceived(new AContext[] {
				new EndpointContext(ep) }, new String[] { "TRACE_NEW" }));
			CryptoManager.processTraceCommand(param[0], collated_ep);
			return "0OK";
		}

		// This is matched exactly, while the other keywords ignore case.
		if (param[0].equals("?"))
		{
			collated_ep.send("HSM: ");
			CryptoManager.processTraceCommand(param[0], collated_ep);
			collated_ep.send(";");
			collated_ep.send(tracing_on ? "Application: ON;"
				: "Application: OFF;");
			return "0" + Convert.toString(collated_ep.getCollatedData());
		}

		return "1Invalid TRACE parameter.  Expected ['ON','OFF','CLEAR','NEW','?']";
	}

	/**
	 * Passes a message received from a node to the event handler for its
	 * message type.
	 * 
	 * @param event
	 *                 The event containing the node and the received message.
	 */
	private void processNodeMessage(Node.MsgEvent event)
	{
		EventHandlerMessage msg_handler = null;
		int msg_type = event.msg.getMsgType();

		try
		{
			msg_handler = event_handler_cache.getEventHandlerForMessage(msg_type);
		}
		catch (XEventHandlerNotFound e)
		{
			AEventRecord event_record =
				new TranmgrUnknownMsg(new AContext[] {
					new ExceptionContext(e),
					new ApplicationContext(App.getName()),
					event.node.getAsContext(),
					new MessageContext(msg_type) }, event.data);
			// Messages of an unknown type are recorded with their raw data and dropped.
			// processEvent still reports the event as accepted.
			recordEvent(event_record);
			return;
		}

		if (event_handler_cache.shouldSingleThread(msg_type))
		{
			// For message types the cache marks as single threaded, this is called before the
			// handler runs.
			Processor.singleThread();
		}

		msg_handler.processMsg(event.node, event.msg);
	}

	protected void registerConfigurations(ConfigManager config_manager)
		throws Exception
	{
		Config.registerConfigurations(config_manager);
	}

	/**
	 * Applies an SFWD command parameter to the store and forward queue of the
	 * specified node, and stores the response under the node's name.
	 * 
	 * @param node
	 *                 The node whose store and forward queue is addressed.
	 * @param param
	 *                 'START', 'STOP', '?' or 'STATUS'.
	 * @param rsp_hash
	 *                 The responses, keyed by node name.
	 */
	private static void setSfwdTrace(Node node, String param,
		Hashtable rsp_hash) throws Exception
	{
		if (param.equalsIgnoreCase("START"))
		{
			node.startStoreAndForwardQueue();
			rsp_hash.put(node.getNodeName(), "0OK");
			return;
		}

		if (param.equalsIgnoreCase("STOP"))
		{
			node.stopStoreAndForwardQueue();
			rsp_hash.put(node.getNodeName(), "0OK");
			return;
		}

		String this_rsp = "0";
		StoreAndForwardQueue sfq = node.getStoreAndForwardQueue();
		if (param.equals("?"))
		{
			// This reports OFF when the node's queue is stopped and ON otherwise.
			this_rsp = sfq.isStopped() ? "0OFF" : "0ON";
		}
		else if (param.equalsIgnoreCase("STATUS"))
		{
			// STATUS responses end with CR LF.
			this_rsp = "0" + sfq.getStatus() + "\r\n";
		}
		else
		{
			this_rsp = "1Invalid SFWD parameter.  Expected ['START','STOP','?']";
		}
		rsp_hash.put(node.getNodeName(), this_rsp);
	}

	/**
	 * Processes the ABORT command.  This will indicate a store and forward 
	 * queue in which a sent request is in flight that it should abort that 
	 * transaction.
	 *
	 * @param parm The form of the parameter array should be:
	 *
	 *                   parm[0] TRAN_NR
	 *
	 * @return A response that should be sent back to the command originator.
	 *         The response will take the form of a single string: The first
	 *         character of the string denotes success (if it is '0') or failure
	 *         (if it is '1'); and the rest of the string contains the data to
	 *         be sent back to the originator.
	 *
	 * @exception Exception If some error occurred whilst processing the
	 *                      command.
	 */
	private final String processAbortCommand(String[] parm) throws Exception
	{
		if (parm == null || parm.length != 1)
		{
			return "1Invalid number of parameters.";
		}

		if (!Validator.isValidN(parm[0]))
		{
			return "1Invalid tran_nr '" + parm[0] + "'.";
		}

		String tran_nr_str = parm[0];

		Tran tran = null;

		try
		{
			// A missing transaction is swallowed here and reported by the null check below.
			tran = Config.tran_cache.getWithSinkNodeKey(tran_nr_str);
		}
		catch (XTmTranNotFound e)
		{
		}
		if (tran == null)
		{
			return "1Unable to retrieve tran " + tran_nr_str + ".";
		}

		// Indicates whether any S&FWD queue aborted the tran in flight.
		boolean aborted_in_flight = false;

		Vector sfwd_queues = tran.getApplicableStoreAndForwardQueues();
		if (sfwd_queues != null)
		{
			int nr_queues = sfwd_queues.size();
			// the last queue that will abort the tran in flight
			int last_abort_idx = -1;
			for (int i = 0; i < nr_queues; i++)
			{
				StoreAndForwardQueue q =
					(StoreAndForwardQueue) sfwd_queues.elementAt(i);
				if (!q.isStopped() && q.isTranInFlight(tran))
				{
					last_abort_idx = i;
				}
			}
			for (int i = 0; i < nr_queues; i++)
			{
				StoreAndForwardQueue sfwd_queue =
					(StoreAndForwardQueue) sfwd_queues.elementAt(i);
				if (sfwd_queue.isStopped())
				{
					continue;
				}

				// Abort tran only if it is in flight for the S&FWD queue.
				if (sfwd_queue.isTranInFlight(tran))
				{
					//feedback is sent when all sfwd_queues have had the
					// abort_tran_in_flight method called on them
					boolean send_response = (i == last_abort_idx ? true
						: false);

					sfwd_queue.abortTranInFlight(tran, send_response);
					aborted_in_flight = true;
				}
			}
		}

		if (aborted_in_flight)
		{
			AEventRecord event_record =
				new TranmgrAbortRequested(new AContext[] {
					new TransactionContext(tran.db),
					new ApplicationContext(App.getName()) });
			recordEvent(event_record);
		}
		else
		{
			return "1Transaction " + tran_nr_str + " (state = "
				+ tran.db.state + ") could not be aborted, "
				+ "as it is not in flight for an active S&F queue.";
		}

		return "0Transaction " + tran_nr_str + " aborted.";
	}    // end processAbortCommand

	/**
	 * Processes a group of messages awaiting transmission for a specified
	 * S&FWD queue.
	 * 
	 * @param event
	 *                 An object which indicates which S&FWD queue is being
	 *                 activated, and returns the result of the activation.
	 */
	private void processStoreAndForwardEvent(StoreAndForwardQueueManager.StoreAndForwardEvent event)
	{
		try
		{
			//message transmission is prepared and started here
			event.activate();
		}
		catch (Exception e)
		{
			recordEvent(e);
		}
	}

	/**
	 * Combines the responses for a group of commands into a single response.
	 * 
	 * @param rsp_hash
	 *                 A Hashtable of responses which are associated (as keys)
	 *                 with the nodes to which each response relates.
	 * 
	 * @return A string of responses which represents all the responses for a
	 *         group of commands.  If all the responses were identical, the
	 *         single response is returned without any further information.
	 */
	private final String getCommandResponse(Hashtable rsp_hash)
	{
		boolean all_the_same = true;

		String first_rsp = null;
		String this_rsp = null;
		String entry = null;
		String rsp = "0";

		// The update clause runs after each body. The first entry is therefore compared with
		// itself, and each later entry with the first. An empty table would return null;
		// processSfwdCommand checks for that case before calling this.
		for (Enumeration enumeration = rsp_hash.keys(); enumeration
			.hasMoreElements(); all_the_same &=
			this_rsp.equals(first_rsp))
		{

			entry = (String) enumeration.nextElement();
			this_rsp = (String) rsp_hash.get(entry);
			rsp += entry + ": " + this_rsp.substring(1) + "\r\n";

			if (first_rsp == null)
			{
				first_rsp = this_rsp;
			}
		}
		if (all_the_same)
		{
			// When all responses are identical, the response is returned whole, with its own
			// leading code.
			return first_rsp;
		}
		// Mixed responses always carry the leading code 0, and each line drops its own code. For
		// node A with "0OK" and node B with "1Invalid ...", the result is "0A: OK\r\nB: Invalid
		// ...". Lines follow Hashtable enumeration order.
		return rsp;
	}

	/**
	 * Returns a description of the requested and active values of the
	 * specified property. Password values are not returned.
	 * 
	 * @param property
	 *                 The name of the property.
	 * 
	 * @return The description of the property's values.
	 */
	protected final String getPropertyValue(String property)
	{
		String act_value = Config.properties_mgr.getActiveValue(property);
		String req_value = Config.properties_mgr.getRequestedValue(property);
		if (act_value == null)
		{
			act_value = "not set";
		}
		if (req_value == null)
		{
			req_value = "not set";
		}

		// The match is case-sensitive. Masking happens after the null defaults are applied, so
		// both texts become equal and only the Active Value is shown.
		if (property != null && property.indexOf("password") >= 0)
		{
			req_value = "passwords are not returned";
			act_value = "passwords are not returned";
		}

		// create a string buffer to hold the return value
		StringBuffer sb = new StringBuffer();

		// create the return values
		if (!req_value.equals(act_value))
		{
			sb.append("Requested Value: [");
			sb.append(req_value);
			sb.append("];");
		}

		sb.append("Active Value: [");
		sb.append(act_value);
		sb.append("];");
		sb.append("Property: [");
		sb.append(property);
		sb.append("]");
		return sb.toString();
	}

	/**
	 * Processes the RESUBMIT command. This will retrieve the database
	 * transaction record identified by 'tran_nr', and will allow that
	 * transaction to be resubmitted only if it is in an aborted state,
	 * and that it was aborted due to the Sink node not responding to that
	 * transaction or by the operator.
	 * 
	 * @param parm The form of the parameter array should be:
	 * 
	 *                   parm[0] TRAN_NR
	 * 
	 * @return A response that should be sent back to the command originator.
	 *          The response will take the form of a single string: The first
	 *              character of the string denotes success (if it is '0') or
	 *              failure (if it is '1'); and the rest of the string contains
	 *              the data to be sent back to the originator.
	 * 
	 * @exception Exception
	 *                 If some error occurred whilst processing the command.
	 */
	private final String processResubmitCommand(String[] parm) throws Exception
	{
		if (parm == null || parm.length != 1)
		{
			return "1Invalid number of parameters.";
		}

		if (!Validator.isValidN(parm[0]))
		{
			return "1Invalid tran_nr '" + parm[0] + "'.";
		}

		String tran_nr_str = parm[0];
		try
		{
			Tran[] tran = new Tran[1];
			// Both outcomes read tran[0], so resubmitTran is relied on to fill it. On success it
			// holds the new transaction, whose number is reported.
			if (Config.tran_cache.resubmitTran(tran_nr_str, tran))
			{
				return "0Transaction " + tran_nr_str
					+ " resubmitted as transaction " + tran[0].db.tran_nr
					+ ".";
			}
			else
			{
				String abort_reason_desc = "";
				// The abort reason is described only when an abort time is present.
				if (tran[0].db.abort_time != null)
				{
					abort_reason_desc =
						", abort_reason = "
							+ Tran.AbortReason.getDescription(tran[0].db.abort_reason);
				}
				return "1Transaction " + tran_nr_str + " (state = "
					+ Tran.State.getDescription(tran[0].db.state)
					+ abort_reason_desc
					+ ") could not be resubmitted.  Only a transaction that is still in"
					+ " an aborted state and was aborted due to the Sink "
					+ "node not responding, or by the operator, can be resubmitted.";
			}
		}
		catch (XTmTranNotFound e)
		{
			return "1Unable to retrieve tran " + tran_nr_str + ".";
		}
	}    // end processResubmitCommand

	/**
	 * Processes the SET command.
	 * 
	 * SET PROPERTY <propertyName>=<value>
	 * 
	 * @param parm The parameters following the 'SET' keyword.
	 *                   
	 * @return A response that should be sent back to the command originator.
	 *          The response will take the form of a single string: The first
	 *          character of the string denotes success (if it is '0') or
	 *          failure (if it is '1'); and the rest of the string contains the
	 *          data to be sent back to the originator.
	 */
	private final String processSetCommand(String[] parm)
	{
		if (parm == null || parm.length != 2)
		{
			return "1Invalid number of parameters.";
		}

		if (parm[0].equalsIgnoreCase("PROPERTY"))
		{
			// Parse the property name/value pair.
			int equals_pos = parm[1].indexOf("=");
			if (equals_pos == -1)
			{
				return "1Invalid property.  Expected property=value";
			}
			String property = parm[1].substring(0, equals_pos);
			String value = parm[1].substring(equals_pos + 1);
			// Attempt to set the property.
			if (PropertiesManager.isUserSettableProperty(property))
			{
				// Values go into the JVM system properties, so they take effect wherever those are
				// read. Properties read with Long.getLong on every call, such as the resync
				// backoff, change at once. The cutover thread allocation is read only in
				// initialize.
				System.getProperties().put(property, value);
				return "0Set property [" + property + "] to [" + value + "]";
			}
			else
			{
				return "1Unrecognized property [" + property + "].";
			}
		}
		else
		{
			return "1Invalid SET parameter.  Expected ['PROPERTY']";
		}
	}

	/**
	 * Initiates a node cutover if less than 'max_cutover_threads' cutovers are
	 * currently running. If 'max_cutover_threads' cutovers are currently
	 * running, the event will be requeud to be retried later (rather than just
	 * waiting for one of the active threads to complete).
	 */
	private void processNodeCutoverEvent(Node.CutoverEvent event)
	{
		synchronized (active_cutovers_mutex)
		{
			// When the limit is reached, the processor thread is not blocked. The event goes back
			// on the application queue after CUTOVER_ENQUE_LATENCY ms. It returns through
			// processTimerExpired, which hands it back to this method.
			if (active_cutovers >= max_cutover_threads)
			{
				new Timer(App.getQueue(), CUTOVER_ENQUE_LATENCY, event);
				return;
			}
			// The counter is raised inside the same lock as the check, so two threads cannot both
			// take the last free slot.
			active_cutovers++;
		}
		try
		{
			Config.cutover_manager.processNodeCutoverEvent(event.node,
				event.cause);
		}
		catch (Throwable e)
		{
			recordEvent(e);
		}
		finally
		{
			synchronized (active_cutovers_mutex)
			{
				// This is in finally so that a cutover that throws still frees its slot. Otherwise
				// each failure would lower the number of cutovers that can run.
				active_cutovers--;
			}
		}
	}

	/**
	 * Records an event based on the provided throwable object.
	 * 
	 * @param e
	 *                 The throwable object based on which an event is recorded.
	 */
	private void recordEvent(Throwable e)
	{
		recordEvent(EventRecorder.constructEventRecord(e));
	}

	/**
	 * Records an event after ensuring that it has the correct (application)
	 * context.
	 * 
	 * @param event
	 *                 The event to be recorded.
	 */
	private void recordEvent(AEventRecord event)
	{
		// The class is loaded on first use and cached in a static field. Concurrent first calls
		// may each load it, but they store the same Class. An event that already carries an
		// ApplicationContext keeps its own.
		if (event.getContext(application_context_class != null
			? application_context_class : (application_context_class =
				loadClass("belvidor.core.eventrecorder.contexts.ApplicationContext"))) == null)
		{
			// This event has not defined its own application context, so use
			// the generic one that has been created for this application.
			event.addContext(app_context);
		}

		EventRecorder.recordEvent(event);
	}

	protected ISupportFrameworkScribeListener getSupportFrameworkScribeListener()
	{
		return new PerfMonManager.SupportFrameworkScribeListener();
	}

	public String getCurrentDetails()
	{
		String locking_info = getTranLockingInfo();

		return locking_info;
	}

	/**
	 * Starts a timer that runs the thread that polls the node entries in the
	 * Status tabel.
	 */
	private static void startNodeStatusPollTimer()
	{
		// if one timer already exists, stop it before creating a new one
		if (node_status_poll_timer != null)
		{
			// Stopping the old timer first leaves only one poll timer pending when this is called
			// while a timer is still pending.
			node_status_poll_timer.stop();
			// if the timer has expired, we still have a reference on it
			// so just set the timer to null
			node_status_poll_timer = null;
		}

		node_status_poll_timer = new Timer(App.getQueue(),
			NODE_STATUS_TIMER_INTERVAL, NODE_STATUS_TIMER_REF);
	}

	private static void startUIFunctionsPollTimer()
	{
		// if one timer already exists, stop it before creating a new one
		if (ui_functions_poll_timer != null)
		{
			ui_functions_poll_timer.stop();
			// if the timer has expired, we still have a reference on it
			// so just set the timer to null
			ui_functions_poll_timer = null;
		}

		ui_functions_poll_timer = new Timer(App.getQueue(),
			UI_FUNCTIONS_TIMER_INTERVAL, UI_FUNCTIONS_TIMER_REF);
	}

	private void performCurrentlyPendingUIFunctions()
	{
		try
		{
			Vector list_of_function_requests = new Vector();

			Connection cn = null;
			CallableStatement stmt = null;
			ResultSet rs = null;

			try
			{
				cn = JdbcUtils.getConnection();
				stmt = cn.prepareCall("{call tm_ui_functions_to_tm_poll}");
				// execute returns false when the first result is not a result set. The exception
				// is recorded by the outer catch after the finally below has run.
				if (!stmt.execute())
				{
					// if no resultset returned, then proclaim emergency
					throw new XSoftwareFailure("Stored proc tm_ui_functions_to_tm_poll did not return an expected resultset.");
				}

				else
				{
					rs = stmt.getResultSet();
					// collect the pending UI function requests polled from
					// the database
					while (rs.next())
					{
						int function_nr = rs.getInt(1);
						int function_type = rs.getInt(2);
						String issuer_name = rs.getString(3);
						String pan = rs.getString(4);
						String seq_nr = rs.getString(5);
						String expiry_date = rs.getString(6);
						String data = rs.getString(7);
						Timestamp date_logged = rs.getTimestamp(8);
						String user_domain = rs.getString(9);
						String user_id = rs.getString(10);

						UIFunctionContainer uifc = new UIFunctionContainer(
							function_nr, function_type, issuer_name, pan,
							seq_nr, expiry_date, data, date_logged,
							user_domain, user_id);

						list_of_function_requests.addElement(uifc);
					}

				}

				// All rows are collected before any handler runs, so the handlers do not run while
				// this statement is open.
				JdbcUtils.commitAndClose(cn, stmt, rs);

			}
			finally
			{
				JdbcUtils.cleanup(cn, stmt, rs);
			}

			for (Enumeration enumeration = list_of_function_requests
				.elements(); enumeration.hasMoreElements();)
			{
				UIFunctionContainer uifc = (UIFunctionContainer) enumeration
					.nextElement();

				try
				{

					AUIFunctionHandler auifh = UIFunctionHandlerFactory
						.getFunctionHandler(uifc);

					auifh.process(uifc);

				}
				catch (Exception e)
				{
					recordEvent(e);

					try
					{
						// One failing request does not stop the loop. It is recorded and marked
						// with outcome 3, and a failure to mark it is recorded as well.
						uifc.setProcessingOutcome(3);
					}
					catch (Exception ex)
					{
						recordEvent(ex);
					}
				}
			}

		}

		catch (Exception e)
		{
			recordEvent(e);
		}
	}

	protected void activateConfiguration() throws Exception
	{
		Config.refresh();
	}

	protected final void finalize()
	{
		PerfMonManager.close();
	}

	/**
	 * Updates the average JDBC call duration metric.
	 */
	protected void updateAverageJdbcCallDuration(int elapsed_time)
	{
		PerfMonManager.updateAverageJdbcCallDuration(elapsed_time);
	}

	/**
	 * Close opened support events of the applications specific problem
	 * situations.
	 *
	 */
	private void closeApplicableOpenSupportEvents() throws SQLException
	{
		Connection cn = null;
		CallableStatement stmt = null;
		int event_ids[] = new int[]
		{
			-1073736823 };
		for (int i = 0; i < event_ids.length; i++)
		{
			try
			{
				cn = JdbcUtils.getConnection();
				// enable autocommit on this connection
				cn.setAutoCommit(true);

				stmt = cn
					.prepareCall("{call sp_support_close_specific_application_events (?,?,?)}");

				stmt.setString(1, App.getName());
				stmt.setString(2, App.getName());
				// Only the low word of each event id is passed to the procedure.
				stmt.setInt(3, AEventRecord.getLowWord(event_ids[i]));
				stmt.execute();

				JdbcUtils.commitAndClose(cn, stmt);
			}
			catch (SQLException e)
			{
				// A failure for one id is recorded, and the loop continues with the next id.
				EventRecorder.recordEvent(e);
			}
			finally
			{
				// Cleanup runs for each id, since each pass opens its own connection.
				JdbcUtils.cleanup(cn, stmt);
			}
		}
	}


	/**
	 * Loads the class with the specified name.
	 * 
	 * @param class_name The name of the class to be loaded.
	 * 
	 * @return The loaded class object.
	 */
	private static Class loadClass(String class_name)
	{
		try
		{
			return Class.forName(class_name);
		}
		catch (ClassNotFoundException cnfe)
		{
			// Should never get here.
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}

	protected final int getAppState()
	{
		return 4;
	}

	/**
	  * Processes the SFWD command.
	  *
	  * @param parm          If 'parm' has a length of 1, the form of the
	  *                      parameter array should be:
	  *
	  *                           parm[0] 'START' or
	  *                                   'STOP' or 
	  *                                   '?' or 
	  *                                   'STATUS'
	  *                      otherwise, the form of the parameter array should
	  *                      be:
	  *
	  *                           parm[0]    'START' or
	  *                                      'STOP' or
	  *                                      '?' or
	  *                                      'STATUS'
	  *                           parm[1] node_name
	  *
	  * @return              A response that should be sent back to the command
	  *                      originator.  The response will take the form of a 
	  *                      single string: The first character of the string
	  *                      denotes success (if it is '0') or failure (if it
	  *                      is '1'); and the rest of the string contains the
	  *                      data to be sent back to the originator.
	  *
	  * @exception Exception If some error occured whilst processing the
	  *                      command.
	  */
	private final String processSfwdCommand(String[] parm) throws Exception
	{
		Node node = null;

		if (parm == null)
		{
			return "1Invalid number of parameters.";
		}

		if (parm.length == 2)
		{
			// Source nodes are searched before sink nodes here, while processCutoverCommand
			// searches sink nodes first. A name configured as both therefore resolves differently
			// in the two commands.
			node = Config.source_node_mgr.get(parm[1]);
			if (node == null)
			{
				node = Config.sink_node_mgr.get(parm[1]);
			}

			if (node == null)
			{
				return "1Node not configured.";
			}

			Hashtable rsp_hash = new Hashtable();

			setSfwdTrace(node, parm[0], rsp_hash);

			return getCommandResponse(rsp_hash);
		}
		else if (parm.length == 1)
		{
			Hashtable rsp_hash = new Hashtable();
			Enumeration enumeration = null;

			// apply the command to all nodes
			Enumeration[] enums = new Enumeration[]
			{
				Config.source_node_mgr.getNodes(),
				Config.sink_node_mgr.getNodes() };

			// All source nodes are visited, then all sink nodes. Responses are keyed by node name,
			// so a name used by both keeps only the sink node's response.
			for (int i = 0; i != enums.length; i++)
			{
				enumeration = enums[i];

				while (enumeration.hasMoreElements())
				{
					node = (Node) enumeration.nextElement();
					setSfwdTrace(node, parm[0], rsp_hash);
				}
			}
			// When there are no nodes, plain success is returned instead of a null from
			// getCommandResponse.
			if (rsp_hash.isEmpty())
			{
				return "0OK";
			}
			return getCommandResponse(rsp_hash);
		}
		else
		{
			return "1Invalid number of parameters.";
		}
	}    // end processSfwdCommand

	
	/**
	 * Processes the VERSION command. At the moment returning the version info
	 * is all that this command does.
	 * 
	 * @param parm A string array containing the parameters for the version
	 *                   command.
	 *                   
	 * @return A response that should be sent back to the command originator.
	 *          The response will take the form of a single string: The first
	 *          character of the string denotes success (if it is '0') or
	 *          failure (if it is '1'); and the rest of the string contains the
	 *          data to be sent back to the originator.
	 */
	private final String processVersionCommand(String[] parm)
	{

		if (parm == null || parm.length != 1)
		{
			return "1Invalid number of parameters.";
		}

		if (parm[0].equals("?"))
		{
			return "0" + AVersion.getGlobalVersionString(true);
		}
		else
		{
			return "1Invalid VERSION parameter.  Expected ['?']";
		}
	}

	/**
	 * Queues a cutover event for the specified node.
	 * 
	 * @param parm
	 *                 The parameters which accompany the command.
	 * 
	 * @return A response that should be sent back to the command originator.
	 *          The response will take the form of a single string: The first
	 *          character of the string denotes success (if it is '0') or
	 *          failure (if it is '1'); and the rest of the string contains the
	 *          data to be sent back to the originator.
	 */
	private final String processCutoverCommand(String[] parm)
	{
		if (parm == null || parm.length != 1)
		{
			return "1Invalid number of parameters.";
		}
		Node node_to_cutover = null;
		node_to_cutover = Config.sink_node_mgr.get(parm[0]);
		if (node_to_cutover == null)
		{
			node_to_cutover = Config.source_node_mgr.get(parm[0]);
		}
		if (node_to_cutover == null)
		{
			return "1Unrecognized node [" + parm[0] + "]";
		}

		node_to_cutover.queueNodeCutoverEvent(2);

		return "0Autosettlement requested for node [" + parm[0] + "]";
	}

	/**
	 * Processes the specified command. This implementation processes commands
	 * which are supported by all TM based applications. It will delegate the
	 * processing of the command to the appropriate method. Unknown commands
	 * receive a failure response.
	 * 
	 * @param cmd
	 *                 The command to process.
	 * @param parm
	 *                 The parameters which accompany the command.
	 * @param ep
	 *                 A reference to a connected endpoint from which a
	 *                 processCommand(String) call was made. Commands need not
	 *                 use this object.
	 */
	protected final void processCommand(String cmd, String[] parm,
		IEndpoint ep)
	{
		String rsp = "";

		try
		{
			if (cmd.equalsIgnoreCase("TRACE"))
			{
				rsp = processTraceCommand(parm, ep);
			}
			else if (cmd.equalsIgnoreCase("RESUBMIT"))
			{
				rsp = processResubmitCommand(parm);
			}
			else if (cmd.equalsIgnoreCase("ABORT"))
			{
				rsp = processAbortCommand(parm);
			}
			else if (cmd.equalsIgnoreCase("SFWD"))
			{
				rsp = processSfwdCommand(parm);
			}
			else if (cmd.equalsIgnoreCase("STATUS"))
			{
				rsp = "0OK";
			}
			else if (cmd.equalsIgnoreCase("VERSION"))
			{
				rsp = processVersionCommand(parm);
			}
			else if (cmd.equalsIgnoreCase("SET"))
			{
				rsp = processSetCommand(parm);
			}
			else if (cmd.equalsIgnoreCase("CUTOVER"))
			{
				rsp = processCutoverCommand(parm);
			}
			else
			{
				rsp = "1Unknown command.";
			}
		}
		catch (Throwable e)
		{
			recordEvent(e);
			rsp = "1Command could not be processed.";
		}

		// This is read before the code is stripped below, because the type of event recorded
		// depends on it.
		boolean success = rsp.startsWith("0"); // Remember success before
												// stripping code off response.
		// strip the code off the response
		rsp = rsp.substring(1);

		String formatted_cmd = cmd;
		if (parm != null)
		{
			// The recorded command is the command followed by each parameter, separated by single
			// spaces.
			for (int i = 0; i != parm.length; i++)
			{
				formatted_cmd += " " + parm[i];
			}
		}
		// record the command that was invoked as well as the
		// result of that command
		String[] detail = new String[]
		{
			formatted_cmd, rsp };
		AEventRecord event_record;
		if (success)
		{
			event_record = new TranmgrCommandReceived(detail);
		}
		else
		{
			event_record = new TranmgrCommandInvalid(detail);
		}
		event_record.addContext(new EndpointContext(ep));
		event_record.addContext(new ApplicationContext(App.getName()));
		recordEvent(event_record);

		// send back response string
		ep.send(rsp);
	}

	/**
	 * Processes a timeout event for a specified transaction.
	 * 
	 * @param event
	 *                 An object which indicates which source or sink node
	 *                 timed out, the id of the transaction, and returns the
	 *                 result.
	 */
	private void processTimerExpired(Timer.Event event)
	{
		// the user reference of the expired timer
		Object user_ref = event.user_ref;
		//these two vars get set depending on the string values
		Long tran_nr = null;
		boolean is_control_node_timer = false;

		if (user_ref instanceof String)
		{
			String user_ref_str = (String) user_ref;
			if (NODE_STATUS_TIMER_REF.equals(user_ref_str))
			{
				//Perform a status poll for all polled conditions relating to
				// all nodes.
				Config.source_node_mgr.updateStatus();
				Config.sink_node_mgr.updateStatus();

				// The poll timer is re-armed only after the poll has finished. Polls therefore
				// never overlap, and each starts 30 s after the previous one ended.
				startNodeStatusPollTimer();
				return;
			}

			if (UI_FUNCTIONS_TIMER_REF.equals(user_ref_str))
			{
				performCurrentlyPendingUIFunctions();

				// The timer is re-armed after the UI functions have been processed, so the 60 s
				// interval counts from the end of each run.
				startUIFunctionsPollTimer();
				return;
			}
						
			// The timer is not for either the source or sink nodes, so
			// determine whether this is a control node timer.
			final String CONTROL_NODE_TIMERNAME_PREFIX = "CtrlNodeTranTimer";
			if (!user_ref_str.startsWith(CONTROL_NODE_TIMERNAME_PREFIX))
			{
				// This is thrown before the try below. An unknown timer name therefore propagates
				// out of processTimerExpired instead of being recorded by its catch.
				throw new XSoftwareFailure("timer_name:" + user_ref_str);
			}

			//this is only true when the control_node sent a message and
			// invokes the timeout behaviour for that message
			is_control_node_timer = true;

			// Extract the tran nr, skipping the separator after the prefix.
			int tran_nr_start_idx =
				CONTROL_NODE_TIMERNAME_PREFIX.length() + 1;
			try
			{
				tran_nr =
					new Long(Long.parseLong(user_ref_str.substring(tran_nr_start_idx)));
			}
			catch (NumberFormatException ex)
			{
				throw new XSoftwareFailure("The timer user reference '"
					+ user_ref_str + "' does not " + "contain a valid tran number.");
			}
		}
		else if (user_ref instanceof Node.CutoverEvent)
		{
			// Cutover events requeued by processNodeCutoverEvent arrive here as timer user
			// references, and the throttled cutover is tried again.
			processNodeCutoverEvent((Node.CutoverEvent) user_ref);
			return;
		}
		else
		{
			// Any other user reference is expected to be a Long tran number. This cast is also
			// outside the try below.
			tran_nr = (Long) user_ref;
		}

		try
		{
			Tran tran = Config.tran_cache
				.getWithSinkNodeKey(tran_nr.toString());

			// The cache lookup happens first. If the timer has been canceled in the meantime, it
			// is ignored and nothing is notified or resent.
			if (event.checkTimerCanceled())
			{
				return;
			}

			// Transactions in state 97 are always notified through the control node, even when the
			// timer is not a control node timer. This matches the state 97 retry below.
			if (is_control_node_timer
				|| (tran.db.state == 97))
			{
				if (tran.mem.control_node != null)
					tran.mem.control_node.notifyTimerExpired(tran);
			}
			else
			{
				if (tran.mem.sink_node != null)
					tran.mem.sink_node.notifyTimerExpired(tran);
			}

			if (is_control_node_timer)
			{
				// Force the control node's store and forward queue to retry
				// the tran.
				tran.mem.clearTraceFlags();
				// Control node timers always retry through the control node's queue, whatever the
				// transaction state.
				tran.mem.control_node.getStoreAndForwardQueue()
					.retryTranOnTimeout(tran);
			}
			else
			{
				switch (tran.db.state)
				{
					case 1:

						switch (tran.db.msg_class)
						{
							case 1: // authorization request

								if (tran.shouldRetransmit())
								{
									// retransmit,
									tran.incTransmitCounter();
									// The timer is restarted before each resend, so every
									// retransmission gets its own timeout. Each expiry comes back
									// through this method until shouldRetransmit returns false.
									tran.mem.sink_node.startTimer(tran);
									tran.mem.sink_node.send(tran, tran
										.getAuthReq(false));
								}
								else
								{
									// Once retransmissions are exhausted, the timeout is passed to
									// the handler for this message class instead.
									EventHandlerTimeout handler = event_handler_cache.getEventHandlerAuthReqTimeout();
									handler.processTimeout(tran);
								}

								break;

							case 2: // transaction request

								if (tran.shouldRetransmit())
								{
									// retransmit,
									tran.incTransmitCounter();
									tran.mem.sink_node.startTimer(tran);
									// With draft_capture 0 the transaction request itself is
									// resent. Otherwise the authorization request is resent.
									if (tran.db.draft_capture == 0)
									{
										tran.mem.sink_node.send(tran, tran
											.getTranReq(false));
									}
									else
									{
										tran.mem.sink_node.send(tran, tran
											.getAuthReq(false));
									}
								}
								else
								{
									EventHandlerTimeout handler = event_handler_cache.getEventHandlerTranReqTimeout();
									handler.processTimeout(tran);
								}

								break;

							case 3: // acquirer file update request

								if (tran.shouldRetransmit())
								{
									// retransmit,
									tran.incTransmitCounter();
									tran.mem.sink_node.startTimer(tran);
									tran.mem.sink_node.send(tran, tran
										.getAcquirerFileUpdateReq(false));
								}
								else
								{
									EventHandlerTimeout handler = event_handler_cache.getEventHandlerAcquirerFileUpdateReqTimeout();
									handler.processTimeout(tran);
								}

							break;								

							case 4: // reversal request
								if (tran.shouldRetransmit())
								{
									// retransmit,
									tran.incTransmitCounter();
									tran.mem.sink_node.startTimer(tran);
									tran.mem.sink_node.send(tran, tran
										.getRevReq(false));
								}
								else
								{
									EventHandlerTimeout handler = event_handler_cache.getEventHandlerRevReqTimeout();
									handler.processTimeout(tran);
								}
								break;
								
							case 6: // administrative request
								if (tran.shouldRetransmit())
								{
									tran.incTransmitCounter();
									tran.mem.sink_node.startTimer(tran);
									tran.mem.sink_node.send(tran, tran
										.getAdminReq(false));
								}
								else
								{
									EventHandlerTimeout handler = event_handler_cache.getEventHandlerAdminReqTimeout();
									handler.processTimeout(tran);
								}
								break;

							case 8: // network management request

								if (tran.shouldRetransmit())
								{
									// retransmit,
									tran.incTransmitCounter();
									tran.mem.sink_node.startTimer(tran);
									tran.mem.sink_node.send(tran, tran
										.getNwrkMngReq(false));
								}
								else
								{
									EventHandlerTimeout handler = event_handler_cache.getEventHandlerNetworkManagementReqTimeout();
									handler.processTimeout(tran);
								}

								break;

							default:
								// An unexpected message class is thrown as a software failure. It
								// is recorded by the catch at the end of this method.
								throw new XSoftwareFailure(getTranInfo(tran,
									tran_nr));
						}
						break;

					case 3:
					case 4:
					case 5:
					case 6:
						// retry the tran through its store and forward queue
						tran.mem.clearTraceFlags();
						// States 3 to 6 retry through the transaction's own store and forward
						// queue, after the trace flags are cleared.
						tran.mem.sfwd_queue.retryTranOnTimeout(tran);
						break;

					case 97:
						tran.mem.clearTraceFlags();
						tran.mem.control_node.getStoreAndForwardQueue()
							.retryTranOnTimeout(tran);
						break;

					default:
						// An unexpected state is also thrown and recorded by the catch below.
						throw new XSoftwareFailure(getTranInfo(tran,
							tran_nr));
				}    // end switch - (tran state)
			}    // end else - (all other timeouts)
		}
		catch (Throwable e)
		{
			recordEvent(e);
		}
	}

	/**
	 * Returns the QueueRegulator instance for this app.
	 *
	 * @return The QueueRegulator instance for this app.
	 */
	protected QueueRegulator newQueueRegulator()
	{
		return new TranMgrQueueRegulator();
	} // end newQueueRegulator

	/**
	 * Returns a formatted string that contains the status and tran_nr of the
	 * specified transaction.
	 * 
	 * @param tran
	 *                 The transaction to check.
	 * @param tran_nr
	 *                 The number of the transaction.
	 * 
	 * @return A string that contains the status and tran_nr of the specified
	 *               transaction.
	 */
	private String getTranInfo(Tran tran, Long tran_nr)
	{
		return tran.getStatus() +
				",[" + tran_nr +
				"]";
	}

	private String getTranLockingInfo()
	{
		boolean have_tran_resources = false;
		StringBuffer locking_info = new StringBuffer();
		// Get a snapshot enumeration of the resources used by this processor.
		Vector resources = (Vector) Processor.thread_resources.get(this);
		SnapshotEnumerator se = new SnapshotEnumerator(resources);

		SimpleDateFormat date_format =
			new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");

		long now = System.currentTimeMillis();
		Date timestamp = new Date(now);

		locking_info.append("Transaction resource information at ");
		locking_info.append(date_format.format(timestamp));
		locking_info.append(":\n\n");

		while (se.hasMoreElements())
		{
			//temp container
			Object resource = se.nextElement();
			IResource current_resource = (IResource) resource;

			// only transaction resources are reported
			if (current_resource instanceof Tran)
			{
				have_tran_resources = true;
				//place into a Tran container
				Tran current_tran = (Tran) current_resource;

				Tran.TranLockingInfoSnapshot locking_snapshot =
					current_tran.getLockingInfoSnapshot();

				locking_info.append(" ");
				// Every entry is rendered against the same now value, so their times are
				// comparable.
				locking_info.append(locking_snapshot.toString(now));
				locking_info.append("\n");
			}
		}

		if (!have_tran_resources)
		{
			locking_info.append("<none>\n");
		}

		return locking_info.toString();
	}

	/**
	 * Call the prefetch method of the Config class.
	 */
	protected void loadConfiguration() throws Exception
	{
		Config.prefetch();
	}

	public static void disableResync(String reason)
	{
		resync_not_allowed_reason = reason;
	}

	/**
	 * Re-enables re-sync after a prior call to the disableResync(String)
	 * method.
	 */
	public static void reenableResync()
	{
		resync_not_allowed_reason = null;
	}

	/**
	 * Indicates whether re-sync is allowed.
	 * 
	 * @return true if re-sync is allowed and false otherwise
	 */
	protected boolean allowResync()
	{
		if (resync_not_allowed_reason != null)
		{
			return false;
		}
		else
		{
			long num_seconds_between_resyncs = Long.getLong(
				"belvidor.tranmgr.resync.backoff_period", 0).longValue();

			// if the time between re-sync is 0 (or fubar), then allow the
			// re-sync
			if (num_seconds_between_resyncs < 1)
			{
				// A backoff below 1, including the default of 0, never blocks a resync.
				return true;
			}

			// Seconds are truncated. With a backoff of 60, a resync 60.9 s ago gives 60 and is
			// refused, while one 61 s ago is allowed. Before any resync the stored time is 0, so
			// the first resync is always allowed.
			long seconds_since_last_resync =
				(System.currentTimeMillis() - time_of_last_successful_resync) / 1000;

			if (seconds_since_last_resync <= num_seconds_between_resyncs)
			{
				return false;
			}
			else
			{
				return true;
			}
		}
	}
}    // end class TransactionManager
