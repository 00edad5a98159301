/*
 * Runs one node interchange. It listens on up to two Transaction Manager ports, source and sink,
 * keeps a set of configured saps and remote connections to a remote entity, and passes each event
 * it receives to a driver and, when one is configured, an integration driver pipeline. init loads
 * configuration through stored procedures, starts the saps and only then sets can_process_events,
 * which the event and command handlers check first. Handlers turn the driver's result into an
 * Action, and performAction carries it out by sending messages, connecting or disconnecting, and
 * starting or stopping named timers. After most events, updateConnectionStatus writes changed
 * sign-on, sap and connection state to the database, and rewrites all of it when more than a
 * minute has passed. InterchangeProxy is the view of this object that drivers receive.
 */
package belvidor.core.node;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import belvidor.core.crypto.CryptoManager;
import belvidor.core.crypto.CryptoModule;
import belvidor.core.crypto.DesKwp;
import belvidor.core.crypto.DesKwpIDea1Wrapper;
import belvidor.core.crypto.IDea1Key;
import belvidor.core.crypto.XCrypto;
import belvidor.core.crypto.XKeyTypeError;
import belvidor.core.env.App;
import belvidor.core.env.SystemProperties;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.ApplicationContext;
import belvidor.core.eventrecorder.contexts.EndpointContext;
import belvidor.core.eventrecorder.contexts.ExceptionContext;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.eventrecorder.contexts.MessageContext;
import belvidor.core.eventrecorder.contexts.SapContext;
import belvidor.core.eventrecorder.events.NodeConnectAttemptFailed;
import belvidor.core.eventrecorder.events.NodeConnected;
import belvidor.core.eventrecorder.events.NodeConnectedToTranmgr;
import belvidor.core.eventrecorder.events.NodeConnectionEstablished;
import belvidor.core.eventrecorder.events.NodeConnectionPropertyInvalid;
import belvidor.core.eventrecorder.events.NodeConnectionTerminated;
import belvidor.core.eventrecorder.events.NodeDataeventFromTranmgrNotProcessed;
import belvidor.core.eventrecorder.events.NodeDataeventNotProcessed;
import belvidor.core.eventrecorder.events.NodeDisconnected;
import belvidor.core.eventrecorder.events.NodeDisconnectedFromTranmgr;
import belvidor.core.eventrecorder.events.NodeDriverTimerExpired;
import belvidor.core.eventrecorder.events.NodeErrorCreatingSap;
import belvidor.core.eventrecorder.events.NodeEventNotProcessed;
import belvidor.core.eventrecorder.events.NodeFailedToCreateNodeSap;
import belvidor.core.eventrecorder.events.NodeFailedToCreateNodeTranMgrSap;
import belvidor.core.eventrecorder.events.NodeInitiatedDisconnect;
import belvidor.core.eventrecorder.events.NodeInterchangeClosed;
import belvidor.core.eventrecorder.events.NodeMessageFromRemote;
import belvidor.core.eventrecorder.events.NodeMessageFromTranmgr;
import belvidor.core.eventrecorder.events.NodeMessageIntegrationDriverTo;
import belvidor.core.eventrecorder.events.NodeMessageToRemote;
import belvidor.core.eventrecorder.events.NodeMessageToTranmgr;
import belvidor.core.eventrecorder.events.NodeQueueRegulationActivated;
import belvidor.core.eventrecorder.events.NodeQueueRegulationDeactivated;
import belvidor.core.eventrecorder.events.NodeResourceErrorClosing;
import belvidor.core.eventrecorder.events.NodeResyncCommandIgnored;
import belvidor.core.eventrecorder.events.NodeTooManyTranmgrConnections;
import belvidor.core.eventrecorder.events.NodeUnexpectedDisconnectionOnTranMgrSAP;
import belvidor.core.eventrecorder.events.TraceClearCommandReceived;
import belvidor.core.eventrecorder.events.TraceNewCommandReceived;
import belvidor.core.eventrecorder.events.TraceOffCommandReceived;
import belvidor.core.eventrecorder.events.TraceOnCommandReceived;
import belvidor.core.ipc.IClientEndpoint;
import belvidor.core.ipc.IEndpoint;
import belvidor.core.ipc.LU62ServerSap;
import belvidor.core.ipc.SSLManager;
import belvidor.core.ipc.Sap;
import belvidor.core.ipc.TcpServerSapNode;
import belvidor.core.message.IMessage;
import belvidor.core.message.ITraceableMessage;
import belvidor.core.message.bitmap.AuthProfile;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.util.CollectionRegistry;
import belvidor.core.util.Convert;
import belvidor.core.util.EventRecorderLegacyTrace;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.Queue;
import belvidor.core.util.Timer;
import belvidor.core.util.Trace;
import belvidor.core.util.XInvalidInput;
import belvidor.core.util.XBelvidor;
import belvidor.core.util.XSoftwareFailure;

/**
 * Object responsible for managing the communications with both the
 * Transaction Manager SAP's and the remote interchange
 *
 */
public class Interchange extends AInterchange
{
	//-----------------------------------------------------------------
	//	DATA MEMBERS
	//-----------------------------------------------------------------
	private final static int     NODE_SAP_RECONNECT_INTERVAL = 5000;		//    milliseconds
	/**
	 * Built with new String so it is a distinct object. processTimerExpired compares the timer
	 * name by reference, so only timers created with this exact constant reach the Transaction
	 * Manager sap restart branch.
	 */
	private final static String  RESET_SAP_CONNECTION        = new String ("Reset Sap Connection");
	
	/**
	 * Set in init to a ProfilingInterchangeDriver wrapped around the instance from
	 * createDriverInstance. Most handlers hand their event to it and then perform the Action it
	 * returns.
	 */
	protected AInterchangeDriver    	driver                  = null;
	/**
	 * True when createDriverInstance had to wrap a driver of one of the older interfaces;
	 * supportsResyncCommand reports the inverse.
	 */
	private boolean						using_legacy_driver		= false;

	String                       interface_name          = null;
	String                       name                    = null;
	/**
	 * Time of the last forced status write. updateConnectionStatus forces a full write whenever
	 * more than 60000 ms have passed since it.
	 */
	private long                 last_updated            = 0L;

	/**
	 * Listening sap for the Transaction Manager source side. It is null when the configured source
	 * port is 0, and InterchangeProxy.isSourceNode decides the node's role from that.
	 */
	TcpServerSapNode             source_node_sap         = null;
	/**
	 * The single accepted Transaction Manager connection on the source sap. A newer connection
	 * closes and replaces it, and a disconnect clears it.
	 */
	IEndpoint                    source_node_endpoint    = null;
	 
	TcpServerSapNode             sink_node_sap           = null;
	IEndpoint                    sink_node_endpoint      = null;

	/**
	 * Given to the driver and to the integration environment as their view of this interchange, so
	 * they never hold the Interchange itself.
	 */
	private InterchangeProxy     interchange_proxy       = new InterchangeProxy();

	/**
	 * Cached key objects, loaded lazily through the proxy and dropped by closeKeys, so the next
	 * use loads them again by the configured key names.
	 */
	IDea1Key                     source_node_kwp         = null;
	IDea1Key                     sink_node_kwp           = null;
	/**
	 * Set once a driver asks the proxy for a DesKwp. From then on, getSourceNodeKey and
	 * getSinkNodeKey load keys through CryptoManager instead of CryptoModule, and the create
	 * methods stop calling closeKeys.
	 */
	boolean						 use_new_crypto			= false;
	
	protected AInterchange.InterchangeConfiguration     
								 interchange_config      = null;
	/**
	 * Sap name to NodeSapConfiguration, as loaded from the database. A resync replaces the whole
	 * table once the new saps have been created.
	 */
	private Hashtable            saps_config             = null;
	/**
	 * Sap name to the live SapAndFactoryPair. A configured sap may be missing when creating it
	 * failed; callers treat a missing entry as zero connections or skip it.
	 */
	private Hashtable            dict_saps               = new Hashtable (20);
	/**
	 * Driver and integration timers by name. performAction replaces a timer that has the same
	 * name, and the perf monitor's timer count is adjusted with each add and remove here.
	 */
	private Hashtable            dict_timers             = new Hashtable (20);
	/**
	 * Operator open/close state, separate from can_process_events. While it is set, a Transaction
	 * Manager connection or a resync does not start the remote connections.
	 */
	private boolean              interchange_is_closed   = false;
	/**
	 * False until the last step of init and again from the first step of close. It is read under
	 * the object monitor through canInterchangeProcessEvents.
	 */
	private boolean              can_process_events      = false;

	/**
	 * Set while loading remote connections when a client connection is on-demand. It chooses which
	 * startup event is recorded and suppresses NodeConnected when a remote connection later comes
	 * up.
	 */
	private boolean              has_on_demand_conn      = false;

	/**
	 * Index into remote_conns of the connection last chosen by sendToRemote. It is reset to 0 when
	 * the list has become shorter than it.
	 */
	private int                  remote_conn_id          = 0;
	/**
	 * Endpoint to RemoteConnection for connections that are connected or busy connecting. Its
	 * wrapper keeps the perf monitor's active connection count in step.
	 */
	private ConnectionMap        dict_conn                 = new ConnectionMap ();
	/**
	 * Configured connections plus server-side connections accepted at runtime. init,
	 * disconnectFromRemoteNode and resync each assign a new vector to this field.
	 */
	private Vector               remote_conns            = new Vector (20);

	Queue                        q                       = null;

	private Trace                trace                   = null;
	
	/**
	 * Messages waiting for an on-demand connection to come up. While it is not empty, sendToRemote
	 * appends new messages behind the queued ones, so their order is kept.
	 */
	private SendQueue
		send_queue = new SendQueue();

	/**
	 * Last values written to the database. The update methods compare current state against it, so
	 * only changes, or a forced refresh, cause writes.
	 */
	private ConnectionStatus
		db_connection_status = new ConnectionStatus();

	/**
	 * Registered in init under the interchange name. It counts arrival and dispatch rates, active
	 * timers and active remote connections.
	 */
	PerfMonInterchangeInstance
		perf_instance;
	
	private ApplicationContext
		app_context = null;
	
	private InterchangeContext
		interchange_context = null;
	
	/**
	 * Current trace switch as reported by the TRACE ? command. It is set from the trace object in
	 * initTrace and then only by TRACE ON and OFF.
	 */
	private boolean
		tracing_on = false;

	/**
	 * Carries the trace state from initTrace to the end of init, because the integration pipelines
	 * do not exist yet when the trace is created.
	 */
	private boolean
		should_activate_integration_tracing = false;
	
	/**
	 * Guards the check-and-toggle of queue_regulation_active, so that concurrent callers record
	 * one activation or deactivation event per change.
	 */
	private Object
		queue_regulation_mutex = new Object();	// regulation state must be synchronized to reduce chaffing

	/**
	 * True while the queue is over NODE_QUEUE_THRESHOLD. While it is true, the driver is asked
	 * whether incoming messages should be discarded.
	 */
	private boolean
		queue_regulation_active = false;
	
	/**
	 * Created in init after the driver and null before that. When it has a pipeline, driver
	 * actions are passed through ActionTranslator before they are performed.
	 */
	IntegrationDriverManager
		integration_driver_manager = null;
	
	//-----------------------------------------------------------------
	//	CONSTANTS
	//-----------------------------------------------------------------
	protected static final byte 
		Direction_INCOMING = 0,
	    Direction_OUTGOING    = 1,
		Direction_INCOMING_OUTGOING = 2;
	
	/**
	 * Reply sent to command endpoints while events are disabled, that is, before init finishes or
	 * after close.
	 */
	protected static final String
		UNABLE_TO_PROCESS_CMD_RSP = "PLEASE RESUBMIT THIS COMMAND";

	/**
	 * Delay in ms before reconnecting a permanent client connection that dropped after it had been
	 * connected. A value of 0 or less reconnects at once.
	 */
	private final static int
		FIRST_RECONNECT_DELAY =
			SystemProperties.getAsInt (
				"belvidor.node.comms.first_disconnect_retry_delay", 5000);

	/**
	 * Size of q above which queue regulation turns on. Math.max turns a negative setting into 0,
	 * and 0 disables regulation. With 250, a size of 251 activates it and 250 or less deactivates
	 * it.
	 */
	private final static int
		NODE_QUEUE_THRESHOLD =
			Math.max(0, SystemProperties.getAsInt("belvidor.node.queue.threshold", 250));
	
	/**
	 * Delay in ms before retrying a client connection whose connect attempt failed. It is also the
	 * connect timeout while an on-demand connection is being made.
	 */
	protected final static int
		RECONNECT_TIMEOUT =
			30000;
	
	/**
	 *	The size of the queue after which the queue is considered to be over the threshold
	 *	and message regulation is activated.  It must be below this limit before message
	 *	regulation is deactivated.
	 *
	 *	This can be set to any number of 1 or above.  Setting this to zero will turn
	 *	off queue regulation entirely.
	 **/
	
	
	//-----------------------------------------------------------------
	//	PRIMARY MESSAGE METHODS
	//-----------------------------------------------------------------
	
	/**
	 * Returns true once the interchange has been initialised and until it is closed.
	 */
	protected synchronized boolean canInterchangeProcessEvents ()
	{
		return can_process_events;
	}
	
	/**
	 * Called whenever a connection is established, either on a Transaction
	 * Manager sap or with the remote entity.
	 */
	@Override public void processEndpointConnected (Sap.ConnectEvent connect_ev) throws Exception  
	{
			
		// Events that arrive before init enables processing, or after close, are dropped without a
		// reply or a record.
		if (!canInterchangeProcessEvents())
		{
			return;
		}

		// Saps are compared by identity. Events from the two Transaction Manager listeners go to
		// processConnectedToTranmgr, and any other sap is treated as a remote-side sap.
		if ((connect_ev.sap == source_node_sap) || (connect_ev.sap == sink_node_sap))
			processConnectedToTranmgr (connect_ev);
		else
			processConnectedToRemoteNode (connect_ev);
	}
	
	/**
	 * Called when a sap fails.  The failed sap is recreated and restarted after a delay.
	 */
	public void processEndpointError (Sap.ErrorEvent error_ev) throws Exception
	{
		if (!canInterchangeProcessEvents())
		{
			return;
		}

		// A failed Transaction Manager sap is replaced by a new, unstarted sap with the same name
		// and port. The timer starts it after NODE_SAP_RECONNECT_INTERVAL, and processTimerExpired
		// accepts it because this field now holds the new instance.
		if (error_ev.sap == source_node_sap)
		{
			recordEvent (new NodeFailedToCreateNodeTranMgrSap (
				new AContext[] {app_context, new ExceptionContext (error_ev.exception)}));

			source_node_sap =
				new TcpServerSapNode(
					name + ".source",
					q,
					this,
					false,
					10,
					interchange_config.source_node_port);

			// This timer is not kept in dict_timers. When it fires, processTimerExpired recognises
			// it by the RESET_SAP_CONNECTION name and by the sap's identity.
			new Timer (q, NODE_SAP_RECONNECT_INTERVAL,
				new AInterchange.TimerUser (this, RESET_SAP_CONNECTION, source_node_sap));
		}
		else if (error_ev.sap == sink_node_sap)
		{
			recordEvent (new NodeFailedToCreateNodeTranMgrSap (
				new AContext[] {app_context, new ExceptionContext (error_ev.exception)}));

			sink_node_sap =
				new TcpServerSapNode(
					name + ".sink",
					q,
					this,
					false,
					10,
					interchange_config.sink_node_port);

			new Timer (q, NODE_SAP_RECONNECT_INTERVAL,
				new AInterchange.TimerUser (this, RESET_SAP_CONNECTION, sink_node_sap));
		}
		else if (saps_config.containsKey (error_ev.sap.getDescription ()))
		{
			String sap_name = error_ev.sap.getDescription ();
			NodeSapConfiguration sap_config = (NodeSapConfiguration) saps_config.get (sap_name);

			recordEvent (new NodeFailedToCreateNodeSap (
				new AContext[] {
					app_context,
					new SapContext (sap_config.getSapName ()),
					new ExceptionContext (error_ev.exception)}));

			// The failed sap is closed before a replacement is built and stored under the same
			// name, overwriting the old pair in dict_saps.
			error_ev.sap.close ();

			SapAndFactoryPair pair = null;
			try
			{
				// If creation throws, dict_saps keeps the closed pair and no retry is scheduled;
				// the error is recorded together with the sap name.
				pair = createNewSapInstance (sap_config);
				dict_saps.put (sap_name, pair);
			}
			catch (Throwable e)
			{
				EventRecorder.recordEvent (e);
				EventRecorder.recordEvent (new NodeErrorCreatingSap (
					new AContext[] {
						app_context,
						new ExceptionContext (e),
						new SapContext (sap_config.getSapName ())}));
			}

			// The timer's echo data is the pair itself, which processTimerExpired recognises and
			// starts.
			if (pair != null)
			{
				// retry starting the sap after a delay
				new Timer (q, NODE_SAP_RECONNECT_INTERVAL,
					new AInterchange.TimerUser (this, pair.sap.getName (), pair));
			}
		}
		else
		{
			// An error from a sap that is neither a Transaction Manager sap nor a configured
			// remote sap is recorded and not retried.
			EventRecorder.recordEvent (error_ev.exception);
		}
	}
	
	/**
	 * Processes a single parameter and value by passing them on as a parameter array.
	 */
	@Override public void processSetCommand (String param, String value, IEndpoint ep ) throws Exception
	{
		// construct array for string params
		processSetCommand(new String[] {param, value}, ep);
	}
	
	/**
	 *	Processes an array of command line parameters (this call is faster as it does
	 *	not have to construct a parameter array) and passes it into the driver to process.
	 */
	@Override public void processSetCommand (String[] param, IEndpoint ep ) throws Exception
	{
		// Before init completes or after close, the endpoint is asked to resubmit and the command
		// is not processed.
		if (!canInterchangeProcessEvents())
		{
			ep.send(Interchange.UNABLE_TO_PROCESS_CMD_RSP);
			return;
		}
		
		try
		{
			Action action = null;
			String
				value;
			
			// Commands that the pipeline claims by their first parameter go to the integration
			// driver manager. Its Action is translated with true, the flag used throughout this
			// class for actions that come from a pipeline.
			if (integration_driver_manager!=null && integration_driver_manager.hasPipeline() && integration_driver_manager.isCommandForPipeline(param[0]))
			{
				action = integration_driver_manager.processSetCommand(param, ep, new InterchangeIntegrationEnvironment(this) );		
				// A null Action from the pipeline returns without sending OK. The finally block
				// still refreshes the connection status.
				if (action != null)
				{
					ActionTranslator translator = new ActionTranslator ();
					action = translator.translateAction(action,true);
				}
				else
				{
					// no error may have occurred while processing command
					return;
				}
			}
			else
			{
				// A one-element array passes a null value to the driver.
				if (param.length > 1)
					value = param[1];
				else
					value = null;
				
				// The driver's Action is translated with false, and only when a pipeline exists;
				// without one it is performed as returned.
				action = driver.processSetCommand (getInterchangeProxy(), param[0], value);				
				if (integration_driver_manager != null && integration_driver_manager.hasPipeline())
				{
					ActionTranslator translator = new ActionTranslator ();
					action = translator.translateAction(action,false);
				}
			}

			// OK is sent only after performAction succeeds. Exceptions other than the two
			// parameter errors propagate to the caller with no reply sent.
			performAction (action);
			ep.send ("OK");
		}

		catch (XNodeParameterUnknown n)
		{
			ep.send ("UNKNOWN PARAMETER");
		}
		catch (XNodeParameterValueInvalid n)
		{
			ep.send ("INVALID PARAMETER VALUE");
		}
		finally
		{			
			// Runs on every path, including the early pipeline return, so status changes made by
			// the command reach the database.
			updateConnectionStatus();
		}
	}
		
	/**
	 * Ask the driver for the version of the interface module
	 * 
	 * @return the version string of the interface driver
	 */
	@Override public String processVersionCommand () throws Exception
	{
		if (!canInterchangeProcessEvents())
		{
			// Returns the resubmit text in place of a version while events are disabled.
			return UNABLE_TO_PROCESS_CMD_RSP;
		}
		
		try
		{
			return driver.processVersionCommand (interchange_proxy);
		}
		finally
		{
			updateConnectionStatus();
		}
	}

	/**
	 * Set a flag that determines if events should be processed.  Once this is set to false, no further
	 * events should be processed as we may have other components being shutdown.
	 */
	@Override public synchronized void close ()
	{
		// Cleared first, under the same monitor that canInterchangeProcessEvents uses, so events
		// that check the flag after this point are ignored while the resources below are released.
		can_process_events = false;

		recordEvent (new NodeInterchangeClosed ());

		try
		{
			// Stop all timers
			Enumeration		eBool;
			Timer     		timer;
		
			// Driver and integration timers from dict_timers are stopped here. Connection timers
			// are stopped by conn.close inside disconnectFromRemoteNode.
			for (eBool = dict_timers.elements(); eBool.hasMoreElements(); )
			{
				timer = (Timer) eBool.nextElement();
				timer.stop ();
			}
			dict_timers.clear();

			// Closes each remote connection and keeps only client and secure ones. closeSaps then
			// closes whatever saps are still in dict_saps, which may already be empty.
			disconnectFromRemoteNode ();			

			// Close all the remote node Saps
			closeSaps();
			
			// Clear all pending messages
			send_queue.clear ();

			// Stop the Transaction Manager listen Saps
			if (source_node_endpoint != null)
			{
				source_node_endpoint.close ();
			    source_node_endpoint = null;
			}
			
			if (source_node_sap != null)
			{
				source_node_sap.close ();
				source_node_sap = null;
			}
			
			if (sink_node_endpoint != null)
			{
				sink_node_endpoint.close ();
				sink_node_endpoint = null;
			}
			
			if (sink_node_sap != null)
			{
				sink_node_sap.close ();
				sink_node_sap = null;
			}	

			closeKeys();

			driver.close ();
			
			if (integration_driver_manager!=null && integration_driver_manager.hasPipeline())
			{
				integration_driver_manager.close(new InterchangeIntegrationEnvironment(this));
			}

		    updateConnectionStatus ();

			trace.stop ();
			
			// Removes the registrations made at the end of init, using the same name prefix.
			CollectionRegistry.getInstance ().remove ("" + name + ".saps_config");
			CollectionRegistry.getInstance ().remove ("" + name + ".dict_saps");
			CollectionRegistry.getInstance ().remove ("" + name + ".dict_timers");
			CollectionRegistry.getInstance ().remove ("" + name + ".remote_conns");
			CollectionRegistry.getInstance ().remove ("" + name + ".send_queue");

		}
		catch (Throwable e)
		{
			// A failure stops the remaining shutdown steps. It is recorded twice, as the exception
			// and as a resource error, and is not rethrown.
			recordEvent (e);
			recordEvent (new NodeResourceErrorClosing(new AContext[] {new ExceptionContext (e)}));
		}
	}
	
	/**
	 * Initialise Interchange Object.
	 */
	@Override public synchronized void init (String name, String driver_name, Queue q)
	throws Exception
	{
		// Fields are set in the order later steps need them: the name and contexts before the
		// driver and trace, the configuration before the saps, and can_process_events last.
		this.q = q;

		this.name = name;			
		interface_name = App.getName ();

		app_context = new ApplicationContext (this.interface_name);		
		interchange_context = new InterchangeContext(this.name);

		// register perf monitor instance:
		perf_instance = PerfMonManager.registerInterchange (name);

		// create and init driver:
		driver = new ProfilingInterchangeDriver(createDriverInstance (driver_name), perf_instance);

		// initTrace builds its path from name and uses interchange_context, so both must already
		// be set.
		initTrace();

		// Throws when node_get finds no row or neither port, which aborts init.
		interchange_config = retrieveInterchangeConfiguration();

		SSLManager.retrieveSSLConfiguration ();

		// A missing sap configuration aborts init. The remote connections are then checked against
		// these saps, and a connection that names an unknown sap also aborts it.
		saps_config = retrieveSapConfiguration();
		remote_conns = retrieveRemoteConnectionsConfiguration(saps_config);

		// has_on_demand_conn was set while the connections were loaded. With an on-demand
		// connection the node records NodeConnected at startup, which matches isSignedOn treating
		// on-demand connections as available.
		if (!has_on_demand_conn)
		{
			recordEvent (
				new NodeDisconnected (
					new String[] {"Application startup.", String.valueOf (
						dict_conn.size ()),App.getName ()}));
		}
		else
			recordEvent (new NodeConnected ());

		// A port of 0 means this side is not configured. The sap stays null, and InterchangeProxy
		// then reports the node as not a source node.
		if (interchange_config.source_node_port != 0)
		{
			source_node_sap =
				new TcpServerSapNode(
					name + ".source", 
					q, 
					this, 
					false,
					10,
					interchange_config.source_node_port);

			// Recorded as disconnected because no Transaction Manager has connected yet.
			source_node_sap.start ();
			recordEvent(
				new NodeDisconnectedFromTranmgr(
					new AContext[] { new SapContext(source_node_sap) } ));
		}

		if (interchange_config.sink_node_port != 0)
		{
			sink_node_sap =
				new TcpServerSapNode(
					name + ".sink", 
					q, 
					this, 
					false, 
					10,
					interchange_config.sink_node_port);

			sink_node_sap.start ();

			recordEvent(
				new NodeDisconnectedFromTranmgr(
					new AContext[] { new SapContext(sink_node_sap) } ));
		}

		driver.init(interchange_proxy);

		integration_driver_manager = new IntegrationDriverManager(name);
		// A pipeline for a side that has no Transaction Manager sap is a configuration error and
		// aborts init with XSoftwareFailure.
		if (integration_driver_manager.source_pipeline_start != null && source_node_sap == null)
			throw new XSoftwareFailure(
				"A source node integration driver pipeline is configured for interchange " + 
				name + " but this interchange is configured as a sink " +
				"interchange.");
		
		if (integration_driver_manager.sink_pipeline_start != null && sink_node_sap == null)
			throw new XSoftwareFailure(
				"A sink node integration driver pipeline is configured for interchange " + 
				name + " but this interchange is configured as a source " +
				"interchange.");
		
		integration_driver_manager.init(new InterchangeIntegrationEnvironment(this));
		
		// Applies the trace state saved by initTrace now that the pipelines exist.
		// integration_driver_manager was created a few lines above, so the null test cannot fail
		// here.
		if (should_activate_integration_tracing && integration_driver_manager != null &&
			integration_driver_manager.hasPipeline())
		{
			if (integration_driver_manager.source_pipeline_start!=null)
			{
				integration_driver_manager.source_pipeline_start.enableTrace(true);
			}
			if (integration_driver_manager.sink_pipeline_start!=null)
			{
				integration_driver_manager.sink_pipeline_start.enableTrace(true);
				
			}
			integration_driver_manager.trace_integration_pipeline=true;
		}
		
		// Collections are registered under the interchange name followed by a dot, so close can
		// remove them by the same keys.
		String
			prefix = name + ".";
				
		CollectionRegistry.getInstance ().registerDictionary (
			prefix + "saps_config",
			saps_config);

		CollectionRegistry.getInstance ().registerDictionary (
			prefix + "dict_saps",
			dict_saps);

		CollectionRegistry.getInstance ().registerDictionary (
			prefix + "dict_timers",
			dict_timers);

		CollectionRegistry.getInstance ().registerVector (
			prefix + "remote_conns",
			remote_conns);

		CollectionRegistry.getInstance ().registerVector (
			prefix + "send_queue",
			send_queue.sq);

		// Writes the initial state while events are still disabled.
		updateConnectionStatus ();

		// must be done at the end as it signals an enabling of events:        
		can_process_events = true;
	}

	/**
	 * Creates the driver instance, wrapping legacy drivers in an adapter.
	 */
	protected AInterchangeDriver createDriverInstance (String driver_name) throws Exception
	{
		// Loads the class by name and creates it with its no-argument constructor. A class that
		// implements neither legacy interface must extend AInterchangeDriver, or the cast throws
		// ClassCastException.
		Object driver_object = Class.forName (driver_name).newInstance ();

		// IInterchangeDriver8583 is tested first, so a class that implements both legacy
		// interfaces gets the 8583 adapter.
		if (driver_object instanceof IInterchangeDriver8583)
		{
			using_legacy_driver = true;
			return new ALegacyInterchangeDriver8583 (this, (IInterchangeDriver8583) driver_object);
		}

		if (driver_object instanceof IInterchangeDriver)
		{
			using_legacy_driver = true;
			return new ALegacyInterchangeDriver (this, (IInterchangeDriver) driver_object);
		}

		using_legacy_driver = false;
		return (AInterchangeDriver) driver_object;
	}

	/**
	 * Initialize the trace object.
	 */
	private void initTrace ()
	{
		// The trace path is the trace directory, then the application name, then the interchange
		// name, joined with backslashes.
		trace = new EventRecorderLegacyTrace (
			SystemProperties.getTraceFileDirectory() + "\\" +
			App.getName() + "\\" +				
			name,
			getAsContext ());

		// Read once here; after this, only the TRACE ON and OFF commands change tracing_on.
		tracing_on = trace.isTracing ();

		// if trace started with tracing on then we want to create
		// the tracing integration environment after its been created.
		// therefore any change in this code must compensate for this
		should_activate_integration_tracing = tracing_on;
	}

	/**
	 * Load the interchange configuration based on the specified interchange  
	 * name provided in the constructor. If the application fails to locate any 
	 * of the configured interchanges then the startup of this application will fail.
	 */
	private AInterchange.InterchangeConfiguration retrieveInterchangeConfiguration ()
	throws Exception 
	{

		// node_get returns one row for the interchange name. Columns 2 and 3 hold the source port
		// and key name, columns 4 and 5 the sink port and key name, then user parameters, support
		// team and the two node names.
		String query = "{call node_get (?)}";

		Connection cn          = null;
		CallableStatement stmt = null;
		ResultSet rs           = null;

		AInterchange.InterchangeConfiguration config = 
		    new AInterchange.InterchangeConfiguration ();
		
		String
			port = null; 

		boolean
			port_set = false;
		
		try
		{
			cn = JdbcUtils.getConnection ();
			stmt = cn.prepareCall (query);
			stmt.setString (1, name);
			rs = stmt.executeQuery ();

			// No row means the interchange is not configured, reported as XNodeInterfaceUnknown.
			if (!rs.next ()) 
				throw new XNodeInterfaceUnknown (); 

			port = rs.getString(2);
			// A null port leaves that side's port and key name unset. A port that is not numeric
			// makes parseInt throw NumberFormatException.
			if (port != null)
			{
				config.source_node_port = Integer.parseInt (port);
				config.source_kwp_name = rs.getString(3);
				port_set = true;
			}
			port = rs.getString(4);
			if (port != null)
			{
				config.sink_node_port = Integer.parseInt (port);
				config.sink_kwp_name = rs.getString(5);
				port_set = true;
			}

			// At least one side must be present. With both ports null there is no Transaction
			// Manager to serve, and the load fails.
			if (!port_set)
				throw new XNodePortNotPresent (name);

			config.user_parameters = rs.getString (6);
			config.support_team = rs.getInt(7);
			config.source_node_name = rs.getString(8);
			config.sink_node_name = rs.getString(9);

			// commitAndClose runs only on success; cleanup in the finally block covers the failure
			// paths.
			JdbcUtils.commitAndClose (cn, stmt, rs);
		}
		finally
		{
			JdbcUtils.cleanup (cn, stmt, rs);
		}		
		
		return config;
	}

	/**
	 * Load the Saps configuration based on the specified interchange name provided  
	 * in the constructor. If the application fails to locate any of the configured  
	 * interchanges SAPs then the startup of this application will fail.
	 * 
	 * Each interchanges SAPs is returned as a Java Hashtable. If the Hashtable
	 * is empty the start-up of the schedule is aborted.
	 *  	     
	 */
	private Hashtable retrieveSapConfiguration ()
	throws Exception 
	{
		// Each node_saps_get row describes one sap, and a repeated name overwrites the earlier row
		// in the table. Column 8 is not read.
		String query = "{call node_saps_get (?)}";

		Connection cn          = null;
		CallableStatement stmt = null;
		ResultSet rs           = null;

		Hashtable local_saps_config = new Hashtable ();

		try
		{
			cn = JdbcUtils.getConnection ();
			stmt = cn.prepareCall (query);
			stmt.setString (1, name);
			rs = stmt.executeQuery ();

			while (rs.next ())
			{
				String sap_name;
				int protocol;
				String address;
				String setup_data;
				boolean secure;
				int type;
				int max_nr_conn;
				String filter_properties;

				sap_name = rs.getString (1);
				// Required columns are each passed to doMandatoryCheck right after being read;
				// address and setup data are not.
				doMandatoryCheck (name, rs, 1, query);
						
				type = rs.getInt (2);
				doMandatoryCheck (name, rs, 2, query);

				protocol = rs.getInt (3);
				doMandatoryCheck (name, rs, 3, query);

				address = rs.getString (4);
				setup_data = rs.getString (5);

				// Any non-zero value in column 6 marks the sap as secure.
				secure = rs.getInt (6) != 0;
				doMandatoryCheck (name, rs, 6, query);
	
				max_nr_conn = rs.getInt (7);
				doMandatoryCheck (name, rs, 7, query);

				filter_properties = rs.getString (9);

				// The second argument is type == 0, so every type value other than 0 passes false.
				NodeSapConfiguration sap_config = 
					new NodeSapConfiguration (
						sap_name,
						type == 0,
						protocol,
						address,
						setup_data,
						secure,
						max_nr_conn,
						filter_properties);
				// Keyed by the sap name from column 1; RemoteConnection rows later refer to saps
				// by this key.
				local_saps_config.put (sap_name, sap_config);
			}
			
			// An empty result throws XNodeInterchangeSapsNotConfigured. This aborts init, or
			// aborts a resync before it changes any saps or connections.
			if (local_saps_config.size () == 0)
				throw new XNodeInterchangeSapsNotConfigured (name);

			JdbcUtils.commitAndClose (cn, stmt, rs);
		}
		finally
		{
			JdbcUtils.cleanup (cn, stmt, rs);
		}

		return local_saps_config;
	}

	/**
	 * Retrieve the Node's event recorder context 
	 */
	protected AContext getAsContext ()
	{
		return interchange_context;
	}

	/**
	 * Load the Java Vector of Remote Connections based on the specified interchange name 
	 * provided  in the constructor.
	 *
	 * If the application fails to locate any of the configured interchanges remote connections
	 * then the startup of this application will fail.
	 */
	private Vector retrieveRemoteConnectionsConfiguration (Hashtable new_saps_config)
	throws Exception 
	{
		// Reads node_conns_get rows into RemoteConnection objects. Each row must name a sap in the
		// given table, which lets a resync check connections against the new sap set before
		// switching to it.
		String query = "{call node_conns_get (?)}";

		Connection cn	       = null;
		CallableStatement stmt = null;
		ResultSet rs           = null;

		Vector conn_list = new Vector ();

		try
		{
			String
				sap_name,
				address,
				setup_data;

			int	
				direction,
				priority;

			long	
				connect_timeout,
				inactivity_timeout;

			boolean					
				demand;

			NodeSapConfiguration
				sap_config;
			
			RemoteConnection
				conn;

			cn = JdbcUtils.getConnection ();
			stmt = cn.prepareCall (query);
			stmt.setString (1, name);
			rs = stmt.executeQuery ();
	
			while (rs.next ())
			{
				sap_name      = rs.getString (1);
				doMandatoryCheck (name, rs, 1, query);

				address       = rs.getString (2);
				doMandatoryCheck (name, rs, 2, query);
				
				setup_data    = rs.getString (3);
				direction     = rs.getInt (4);
				doMandatoryCheck (name, rs, 4, query);

				priority      = rs.getInt (5);				
				doMandatoryCheck (name, rs, 5, query);	

				demand        = rs.getInt (6) != 0;
				doMandatoryCheck (name, rs, 6, query);

				// Timeouts are stored in seconds and converted to milliseconds here; for example,
				// 30 becomes 30000.
				connect_timeout = rs.getInt (7) * 1000;
				doMandatoryCheck (name, rs, 7, query);
	
				inactivity_timeout = rs.getInt (8) * 1000;
				doMandatoryCheck (name, rs, 8, query);
	
                sap_config = (NodeSapConfiguration) new_saps_config.get (sap_name);
                // A connection that names a sap missing from the table aborts the whole load with
                // XNodeSapNotConfigured.
                if (sap_config == null)
					throw new XNodeSapNotConfigured (sap_name);
                
				// Rows on client saps become full connections with timeouts and an on-demand flag.
				// Rows on server saps become secure server entries, whose address
				// activateConnection later allows in.
				if (sap_config.isClient ())
				{
					conn = new RemoteConnection (sap_name, address, setup_data, direction, 
						priority, demand, connect_timeout, inactivity_timeout);

					if (demand)
					{
						// set state flag for later use in the start method
						has_on_demand_conn = true;  	
					}
				}
				else
				{
					// secure server to client connection
					conn = new RemoteConnection (sap_name, address, direction, priority);
				}
	
				conn_list.addElement (conn);
			}

			JdbcUtils.commitAndClose (cn, stmt, rs);			
		}
		finally
		{
			JdbcUtils.cleanup (cn, stmt, rs);
		}

		return conn_list;
	}

	/**
	 * Returns null for an endpoint that is not in dict_conn, such as a new incoming connection.
	 */
	protected RemoteConnection getRemoteConnection (IEndpoint ep)
	{
		return dict_conn.get (ep);
	}

	protected boolean isSourceNodeDataEvent (Sap.DataEvent data_ev)
	{
		// Compares by identity with the current source sap, so after a resync replaces the sap,
		// events from the old sap no longer match.
		if (data_ev.sap != source_node_sap)
			return false;
		
		return true;
	}

	protected boolean isSinkNodeDataEvent (Sap.DataEvent data_ev)
	{
		if (data_ev.sap != sink_node_sap)
			return false;
		
		return true;
	}

	/*
	 * -----------[[ STATE CHANGED NOTIFICATION METHODS ]]-----------
	 */

	/**
	 * Called when a connection is established on a Transaction Manager sap
	 * for a given Source or Sink.
	 * 
	 * Used to notify the driver that a 'TRANSACTION MANAGER' is available.
	 */
	
	private void processConnectedToTranmgr (Sap.ConnectEvent data_ev)
	{
		try
		{
            recordEvent(
                new NodeConnectedToTranmgr(
                    new AContext[] { 
                        new SapContext (data_ev.sap),
                        new EndpointContext (data_ev.endpoint)}));

			boolean isNewConnection = false;
			// Only one connection per Transaction Manager sap is kept. A second connection closes
			// and replaces the first, isNewConnection stays false, the driver is not told again,
			// and NodeTooManyTranmgrConnections is recorded.
			if (data_ev.sap == source_node_sap)
			{			
				// ensure this is the only connection:
				if (source_node_endpoint == null)
				{
					isNewConnection = true;					
				}
				else
				{
					// close the existing connection; the new one replaces it.
					source_node_endpoint.close();
				}
				source_node_endpoint = data_ev.endpoint;
			}
			else if (data_ev.sap == sink_node_sap)
			{			
				// ensure this is the only connection:
				if (sink_node_endpoint == null)
				{
					isNewConnection = true;					
				}
				else
				{
					// close the existing connection; the new one replaces it.
					sink_node_endpoint.close();
				}
				sink_node_endpoint = data_ev.endpoint;
			}

			if (isNewConnection)
			{
				// With both sides configured, the driver is told only when the second side
				// connects, because isConnectedToTranmgr needs an endpoint on each configured sap.
				if (interchange_proxy.isConnectedToTranmgr ())
				{
					// Only if the SAP's are mutually connected then we invoke the 
					// processTranmgrConnected method of the driver

					Action act = driver.processTranmgrConnected ();
					// Pipeline actions from the sides that exist are merged. The driver's action,
					// translated with false, and the pipeline's action, translated with true, are
					// then merged into one Action.
					if (integration_driver_manager!=null && integration_driver_manager.hasPipeline())
					{
						Action source_pipeline_action = null;
						if (interchange_proxy.isSourceNode())
						{
							source_pipeline_action = integration_driver_manager.processConnectedToTranmgrSourceNode(
								new InterchangeIntegrationEnvironment(this) );
						}

						Action sink_pipeline_action = null;
						if (interchange_proxy.isSinkNode())
						{
							sink_pipeline_action = integration_driver_manager.processConnectedToTranmgrSinkNode(
								new InterchangeIntegrationEnvironment(this) );
						}

						Action pipeline_action = null;
						if (source_pipeline_action!=null && sink_pipeline_action!=null)
						{
							pipeline_action = IntegrationDriverManager.mergeActions(source_pipeline_action,sink_pipeline_action);
						}
						else if (source_pipeline_action!=null)
						{
							pipeline_action = source_pipeline_action;
						}
						else if (sink_pipeline_action!=null)
						{
							pipeline_action = sink_pipeline_action;
						}

						ActionTranslator translator = new ActionTranslator ();
						act = translator.translateAction(act, false);
						// Process the Action
						translator = new ActionTranslator ();
						pipeline_action = translator.translateAction(pipeline_action,true);					
						act = IntegrationDriverManager.mergeActions(act, pipeline_action);
					}
					performAction (act);

					// A closed interchange still reports the Transaction Manager connection to the
					// driver, but does not start the remote saps and connections.
					if (!interchange_is_closed)
					{
						connectToRemoteNode ();
					}
				}
			}
			else
			{
				recordEvent (new NodeTooManyTranmgrConnections ());
			}
		}
		catch (Throwable e) 
		{
			// Failures are recorded as a not-processed Connection event and are not rethrown to
			// the sap.
			logEventNotProcessed (data_ev, e);
		}
		finally
		{
			updateConnectionStatus ();
		}
	}

	/**
	 * Called when a timer expires.  Handles connection retry and inactivity timers,
	 * sap restart timers and driver timers.
	 */
	@Override public void processTimerExpired (
		AInterchange.TimerUser tu)
	{
		if (!canInterchangeProcessEvents())
		{
			return;
		}

		RemoteConnection
			conn = null;

		Object
			echo_data = tu.getEchoData ();

		String
			timer_name = tu.getTimerName();

		try
		{
		    // Timers are told apart by their echo data. A RemoteConnection means a reconnect or
		    // inactivity timer, a SapAndFactoryPair means a sap restart, a Transaction Manager sap
		    // with the reset name means a listener restart, and anything else is a driver or
		    // integration timer.
		    if (echo_data != null && echo_data instanceof RemoteConnection)
			{
				conn = (RemoteConnection) echo_data;
				// A connection that a resync or disconnect has taken out of remote_conns is
				// ignored.
				if (remote_conns.contains (conn))
				{
					// An on-demand connection uses this one timer for both its inactivity limit
					// and its connect timeout: if it still has an endpoint when the timer fires,
					// it is closed. A permanent connection without an endpoint is connected again.
					if (conn.isConnectOnDemand ())
					{
						if (conn.isConnectedOrBusyConnecting ())
						{
							// Removed from dict_conn before closing, so any later disconnect event
							// for this endpoint finds no connection and does nothing.
							dict_conn.remove (conn.getEndpoint ());
							conn.close ();
						}
					}
					else
					{
						// try again to connect to remote
						if (!conn.isConnectedOrBusyConnecting ())
							activateConnection (conn);
					}
				}
			}
			else if (echo_data instanceof SapAndFactoryPair)
			{
				// retry connecting to the sap
				SapAndFactoryPair sap_fact_pair = (SapAndFactoryPair) echo_data;
				sap_fact_pair.sap.start ();
			}
			else if (echo_data instanceof Sap  && timer_name == RESET_SAP_CONNECTION &&
					(echo_data == source_node_sap || echo_data == sink_node_sap))
			{
				// retry opening up the sap.
				Sap sap = (Sap) echo_data;
				sap.start ();
			}
			else
			{
				// A driver timer is removed from dict_timers before the driver runs, so a timer of
				// the same name that the driver sets while handling this expiry is kept.
				synchronized (dict_timers)
				{
					dict_timers.remove (tu.getTimerName ());					
					perf_instance.decrementTimerCount(1);
				}

				recordEvent (new NodeDriverTimerExpired (
					new String[] { tu.getTimerName() }));

				processTimerExpired (tu.getTimerName(),tu.getEchoData());
			}
		}
		catch (Throwable e) 
		{
			logEventNotProcessed (tu, e);
		}
		finally
		{
			updateConnectionStatus ();
		}
	}

	/**
	 * Passes an expired driver or integration driver timer on for processing.
	 */
	protected void processTimerExpired (String timer_name, Object echo_data)
		throws Exception
	{
		Action action = null;
		// An echo object that the manager recognises as one of its own timer ids goes to the
		// pipeline. Any other timer goes to the driver's processTimeout.
		if (integration_driver_manager!=null && integration_driver_manager.hasPipeline() &&
			integration_driver_manager.isIntegrationDriverTimer(echo_data))
		{

			action = integration_driver_manager.processTimerExpired (
				timer_name, echo_data,
				new InterchangeIntegrationEnvironment(this) );

			ActionTranslator translator = new ActionTranslator ();
			action = translator.translateAction(action, true);
		}
		else
		{
			action = driver.processTimeout (interchange_proxy, timer_name, echo_data);
			
			if (integration_driver_manager!=null && integration_driver_manager.hasPipeline())
			{
				ActionTranslator translator = new ActionTranslator ();
				action = translator.translateAction(action, false);				
			}
		}

		performAction (action);
	}
	
	/**
	 * Called when a connection on a Transaction Manager sap is lost, or with a
	 * null event when a Transaction Manager sap was closed during a resync.
	 * 
	 * Used to notify the driver that a 'TRANSACTION MANAGER' is not reachable.
	 */
	
	private void processDisconnectedFromTranmgr (Sap.DisconnectEvent data_ev)
	{

		// A null event comes from a resync that closed a Transaction Manager sap. A real event
		// must match the current source or sink endpoint; otherwise it comes from a replaced
		// connection and is only recorded as unexpected.
		if (data_ev == null || data_ev.endpoint==source_node_endpoint || data_ev.endpoint==sink_node_endpoint)
		{
			// Only if the SAP's are mutually disconnected then we invoke the 
			// processTranmgrDisconnected method of the driver
			boolean was_connected = interchange_proxy.isConnectedToTranmgr ();

			try
			{
				try
				{
					if (data_ev != null)
					{
						AEventRecord rec = new NodeDisconnectedFromTranmgr  (
							new AContext [] { 
								new SapContext (data_ev.sap),
								new EndpointContext (data_ev.endpoint)});					

						if (data_ev.exception != null)
							rec.addContext (new ExceptionContext (data_ev.exception));

						recordEvent (rec);
					}

					if (data_ev != null)
					{
						if (data_ev.endpoint==source_node_endpoint)
						{
							source_node_endpoint = null;
						}
						else if (data_ev.endpoint==sink_node_endpoint)
						{
							sink_node_endpoint = null;
						}
					}

					// Losing either configured side makes isConnectedToTranmgr false, and that
					// drops the remote connections.
					if (!interchange_proxy.isConnectedToTranmgr ())
					{
						disconnectFromRemoteNode ();
					}
			    }
				catch (Throwable t)
				{
					logEventNotProcessed (data_ev, t);
				}

				// let the driver know that the Transaction Manager connection was lost

				if (was_connected &&
					!interchange_proxy.isConnectedToTranmgr ())
				{
					// Kept in its own try, so a failure while recording the event or disconnecting
					// does not stop the driver from being told.
					try
					{
						Action act = driver.processTranmgrDisconnected ();						
						
						if (integration_driver_manager!=null && integration_driver_manager.hasPipeline())
						{
							Action source_pipeline_action = null;
							if (interchange_proxy.isSourceNode())
							{
								source_pipeline_action = integration_driver_manager.processDisconnectedFromTranmgrSourceNode(
									new InterchangeIntegrationEnvironment(this));
							}

							Action sink_pipeline_action = null;
							if (interchange_proxy.isSinkNode())
							{
								sink_pipeline_action = integration_driver_manager.processDisconnectedFromTranmgrSinkNode(
									new InterchangeIntegrationEnvironment(this));
							}

							Action pipeline_action = null;
							if (source_pipeline_action!=null && sink_pipeline_action!=null)
							{
								pipeline_action = IntegrationDriverManager.mergeActions(source_pipeline_action,sink_pipeline_action);
							}
							else if (source_pipeline_action!=null)
							{
								pipeline_action = source_pipeline_action;
							}
							else if (sink_pipeline_action!=null)
							{
								pipeline_action = sink_pipeline_action;
							}

							ActionTranslator translator = new ActionTranslator ();
							act = translator.translateAction(act, false);					
							// Process the Action
							translator = new ActionTranslator ();
							pipeline_action = translator.translateAction(pipeline_action, true);							
							act = IntegrationDriverManager.mergeActions(act, pipeline_action);
						}
						performAction (act);
					}
					catch (Throwable t)
					{
						logEventNotProcessed (data_ev, t);
					}
				}
			}
			finally
			{
				updateConnectionStatus ();
			}
		}
		else
		{
		    // data_ev cannot be null here, because a null event takes the first branch.
		    AEventRecord event_record = new NodeUnexpectedDisconnectionOnTranMgrSAP(
		        new AContext[] { 
					this.getAsContext (),
		            new SapContext (data_ev.sap),
		            new EndpointContext (data_ev.endpoint)
		        }
		    );
		    if (data_ev.exception != null)
		    {
		        event_record.addContext (new ExceptionContext (data_ev.exception));
		    }
		    recordEvent (event_record);
		}		
	}

	private void processConnectedToRemoteNode (
		Sap.ConnectEvent data_ev)
	{
		try
		{
			// if we're connected then create the remote connection object
			if (interchange_proxy.isConnectedToTranmgr ())
			{
				RemoteConnection
					conn = null;

				// Sampled before the new connection is marked, to detect the change to connected.
				boolean was_connected = isConnectedToRemoteNode ();

				// activateConnection already put outgoing client connections into dict_conn. A
				// miss here means an incoming connection on a server sap.
				conn = getRemoteConnection (data_ev.endpoint);
				// if this is an incoming connection then we have to
				// create the remote connection object
				if (conn == null)
				{
					int direction;
					// An LU62 server sap only receives; other server saps carry traffic in both
					// directions.
					if (data_ev.sap instanceof LU62ServerSap)
						direction = Direction_INCOMING;
					else
						direction = Direction_INCOMING_OUTGOING;

					conn = new RemoteConnection (data_ev.sap.getDescription(), direction);
					conn.setConnected (data_ev.endpoint);
					remote_conns.addElement (conn);
					dict_conn.put (conn.getEndpoint (), conn);
				}
				else
					conn.setConnected (data_ev.endpoint);

				// The driver is told only when the node becomes connected, which needs connected
				// incoming and outgoing coverage. Further connections are only recorded, with the
				// current connection count.
				if (!was_connected && isConnectedToRemoteNode ())
				{
					if (!has_on_demand_conn)
					{
						recordEvent (
							new NodeConnected (
								new AContext[] {
									new EndpointContext(data_ev.endpoint),
									new SapContext(data_ev.sap)}));
					}

					Action act = driver.processInterchangeConnected (interchange_proxy);

					if (integration_driver_manager!=null && integration_driver_manager.hasPipeline())
					{
						Action pipeline_action = integration_driver_manager.processConnectedToRemote(
							new InterchangeIntegrationEnvironment(this));

						ActionTranslator translator = new ActionTranslator ();
						act = translator.translateAction (act, false);					
						// Process the Action
						translator = new ActionTranslator ();
						pipeline_action = translator.translateAction(pipeline_action, true);					
						act = IntegrationDriverManager.mergeActions(act, pipeline_action);
					}					
					performAction (act);					
				}
				else
				{
					recordEvent (new NodeConnectionEstablished (
						new AContext[] {
							new EndpointContext(data_ev.endpoint),
							new SapContext(data_ev.sap)}, 
						new String[] { String.valueOf(dict_conn.size()) }));
				}	

				// send any queued messages over an outgoing on-demand connection

				if (conn.isConnectOnDemand () && conn.isOutgoing ())
				{
					// Sends the messages queued while this on-demand connection was being made,
					// then starts its inactivity timer.
					send_queue.sendAllTo (conn);
					conn.startInactivityTimer();
				}
			}
			else
			{
				// Remote connections are refused while a Transaction Manager side is missing.
				data_ev.endpoint.close ();
			}
		}
		catch (Throwable e) 
		{
			logEventNotProcessed (data_ev, e);
		}
		finally
		{			
			updateConnectionStatus ();
		}
	}		

	private void processDisconnectedFromRemoteNode (
		Sap.DisconnectEvent data_ev)
	{
		try
		{
			RemoteConnection
				conn;

			conn = getRemoteConnection (data_ev.endpoint);
			// Endpoints that are not in dict_conn, such as those already removed by an inactivity
			// close or a resync, are ignored.
			if (conn != null)
			{
				// isConnected still holds the value from before the disconnect, so false means the
				// connect attempt never succeeded.
				boolean
					connect_attempt_failed = !conn.isConnected (),
					was_connected = isConnectedToRemoteNode ();

				dict_conn.remove (data_ev.endpoint);

				if (conn.isClientConnection ())
				{
					// If an on-demand connection failed to connect, queued requests from the sink
					// side are answered as not signed on; a connected one is just closed. No retry
					// is scheduled; the next message starts a new connect.
					if (conn.isConnectOnDemand ())
					{
						// if a connection was not established then we have to
						// decline the pending transactions.
						if (!conn.isConnected ())
						{							
							if (!send_queue.isEmpty ())
							{
								send_queue.declineAllPendingSinkTransactions ();
							}
						}
						else
						{
							conn.close ();
						}
					}
					else
					{
						// A permanent connection that dropped after success is retried after
						// FIRST_RECONNECT_DELAY, and a failed attempt after RECONNECT_TIMEOUT.
						// With the defaults, a dropped link is retried after 5000 ms and a refused
						// connect after 30000 ms.
						if (!connect_attempt_failed)
						{						
							// try to reconnect immediately unless
							// otherwise specified.
							if (FIRST_RECONNECT_DELAY<=0)
								activateConnection (conn);
							else
								conn.startReconnectTimer (FIRST_RECONNECT_DELAY);
						}
						else
						{
							conn.startReconnectTimer (RECONNECT_TIMEOUT);
						}
					}
				}
				else
					remote_conns.removeElement (conn);

				// Clears the endpoint and the connected flag, and notes whether the disconnect
				// exception differs from the previous one. Timers started above are left running.
				conn.setDisconnected (data_ev.exception);

				// Only the change to disconnected goes to the driver. Other drops are recorded as
				// a terminated connection or a failed attempt.
				if (was_connected && !isConnectedToRemoteNode ())
				{
					handleStateChangeToDisconnectedFromRemote (conn, data_ev);	
				}
				else if (!connect_attempt_failed)
				{
					AEventRecord event_record = new NodeConnectionTerminated(
						new AContext[] { 
							new SapContext (data_ev.sap), 
							new EndpointContext(data_ev.endpoint)},
						new String[]{ 
							String.valueOf(dict_conn.size()),
							"Normal disconnect initiated by remote entity."}
					);

					if (data_ev.exception != null)
					{
						// A null exception message is replaced by the exception's class name in
						// the event detail.
						String msg = data_ev.exception.getMessage ();
						if (msg == null)
						{
							msg = data_ev.exception.getClass ().getName ();
						}
						event_record.setDetail (1, msg);
						event_record.addContext (new ExceptionContext (data_ev.exception));
					}
					
					recordEvent (event_record);
				}
				else
				{
					AEventRecord event_record = new NodeConnectAttemptFailed (
						new AContext[] { 
							new InterchangeContext (getName ()),
							new EndpointContext (data_ev.endpoint)});
					event_record.setDetail (0, String.valueOf(dict_conn.size ()));

					if (data_ev.exception!=null)
					{
						event_record.addContext (new ExceptionContext (data_ev.exception));
					}
					
					recordEvent (event_record);
				}
			} // end if
		}
		catch (Throwable e) 
		{
			logEventNotProcessed (data_ev, e);
		}
		finally
		{
			updateConnectionStatus ();
		}              
	}
	
	/**
	 * Updates the state of the data structure of connections to outside entities as well as the
	 * db representation.  This will register any state changes that have occured centrally and will
	 * pass on any updates to the d.b only if a state change has occured.
	 */
	protected final synchronized void updateConnectionStatus ()
	{
		long
			current_time = System.currentTimeMillis ();

		boolean
			force_update = false;

		// Forces a full rewrite when more than 60000 ms have passed. With last_updated at 1000000,
		// a call at 1061000 forces one and a call at 1030000 does not. Because the field starts at
		// 0, the first call always forces.
		if (current_time - last_updated > 60000L)
		{
			force_update = true;
			last_updated = current_time;
		}
        
		updateSignedOnStatus (force_update);
		updateSapConnectionStatus (force_update);
		updateRemoteConnectionStatus (force_update);

		int
			current_state = getState ();

		// The cached state starts at -1, and getState returns only 0 or 1, so the first call
		// writes it.
		if (force_update || current_state!=db_connection_status.getState())
		{
			db_connection_status.setState (current_state);

			try
			{
				// Errors from the status procedure are recorded and do not reach the caller.
				interchange_proxy.updateStatus (current_state, "");
			}
			catch (Exception e)
			{
				EventRecorder.recordEvent (e);				
			}
		}
	}

	/**
	 * Returns the state of the Node.  A 0 denotes the Node is ready to perform transactions.  Anything
	 * else means that it may not be ready.
	 */
	protected final int getState ()
	{
		// if connected to Tranmgr's and signed on to the remote (if not connected then on-demand), then 
		// we should be able to process a tran.
		if (interchange_proxy.isConnectedToTranmgr () && isSignedOn ())
		{
			return 0;
		}
		else
			return 1;
	}

	private final synchronized void updateSignedOnStatus (boolean force_update)
	{
		try
		{
			// Asks the driver each time. Both configured node names get the same signed-on value,
			// and updateSignedOnStatusForNode skips a null name.
			boolean
				signed_on = driver.isSignedOn (interchange_proxy);
			if (force_update || signed_on != db_connection_status.isSignedOn ())
			{
				db_connection_status.setSignedOn (signed_on);				
				updateSignedOnStatusForNode (interchange_config.source_node_name);
				updateSignedOnStatusForNode (interchange_config.sink_node_name);				
			}
		}
		catch (SQLException e)
		{
			// Only SQLException is caught here; other exceptions from the driver propagate out of
			// updateConnectionStatus.
			EventRecorder.recordEvent (e);			
		}
	}
	
	/**
	 * Updates the d.b representation of the number of connections on each sap.  If the
	 * number of connections has changed for the given sap then the d.b is updated.
	 */
	private final synchronized void updateSapConnectionStatus (boolean force_update)
	{
		try
		{
			// Walks the configured saps rather than dict_saps, so a sap that failed to be created
			// is reported with 0 connections.
			Enumeration
				saps_enum = saps_config.elements ();

			while (saps_enum.hasMoreElements ())
			{
				NodeSapConfiguration
					node_sap_config = (NodeSapConfiguration)saps_enum.nextElement ();

				SapAndFactoryPair
					sap_fact_pair = (SapAndFactoryPair) dict_saps.get (node_sap_config.getSapName ());
				
				int
					previous_nr_conns,
					current_nr_conns;

				if (sap_fact_pair==null)
				{
					current_nr_conns = 0;
				}
				else
				{
					current_nr_conns = sap_fact_pair.sap.nrEndpoints ();
				}
				// The cache returns -1 for a sap that has never been written.
				previous_nr_conns = db_connection_status.getSapConnectionStatus (node_sap_config.getSapName ());
					
				if (current_nr_conns != previous_nr_conns || force_update)
				{
					db_connection_status.setSapConnectionStatus (node_sap_config.getSapName (), current_nr_conns);
					updateSapConnectionStatusForSap (node_sap_config.getSapName ());
				}				
			}
		}
		catch (SQLException e)
		{
			EventRecorder.recordEvent (e);
		}
	}
	
	/**
	 * Update the database with the current state of the given connection.
	 */
	private final synchronized void updateRemoteConnectionStatusForConn (
		String sap_name,
		String remote_address) throws SQLException
	{
		// Returns without writing when the sap name or the address is null.
		if (sap_name==null || remote_address==null)
		{
			return;
		}
		
		String query = "{CALL node_update_remote_connection_status (?, ?, ?)}";
		
		Connection cn          = null;
		CallableStatement stmt = null;
		try
		{
			cn = JdbcUtils.getConnection ();
			stmt = cn.prepareCall (query);
			stmt.setString (1, sap_name);
			stmt.setString (2, remote_address);
			// Writes the cached value that updateRemoteConnectionStatus has just stored, so the
			// cache must be set before this call.
			stmt.setInt (3, db_connection_status.getRemoteConnectionStatus (
				sap_name, remote_address));
			stmt.executeUpdate ();
			
			JdbcUtils.commitAndClose (cn,stmt);
		}
		finally
		{
			JdbcUtils.cleanup (cn, stmt);
		}
		
	}

	/**
	 * Updates the d.b representation of any client-side remote connections that have
	 * changed their own state.
	 */
	private final synchronized void updateRemoteConnectionStatus (boolean force_update)
	{
		try
		{
			Enumeration
				remote_conns_enum = remote_conns.elements();

			while (remote_conns_enum.hasMoreElements ())
			{
				RemoteConnection
					remote_connection = (RemoteConnection) remote_conns_enum.nextElement ();
				
				// we only update the connection status for client-side connections
				if (!remote_connection.isClientConnection ())
				{
					continue;
				}
				
				// Status codes: 1 means connected, 2 means on-demand and not connected, 0 means
				// permanent and not connected. Rows are keyed by sap name and address.
				int
					current_conn_state = (remote_connection.isConnected () ? 1 : 
										  (remote_connection.isConnectOnDemand () ? 2 : 0)),		
					previous_conn_state = db_connection_status.getRemoteConnectionStatus (remote_connection.getSapName (), remote_connection.address);
					
				if (current_conn_state != previous_conn_state || force_update)
				{
					db_connection_status.setRemoteConnectionStatus (remote_connection.getSapName (), 
																	remote_connection.address, 
																	current_conn_state);
					updateRemoteConnectionStatusForConn (remote_connection.getSapName (),
														 remote_connection.address);
					
				}
			}			
		}
		catch (SQLException e)
		{
			EventRecorder.recordEvent (e);
		}
	}

	/**
	 * Update the database with the number of connections we currently have.
	 */
	private final synchronized void updateSapConnectionStatusForSap (String sap_name) throws SQLException
	{
		if (sap_name==null)
		{
			return;
		}
		
		String query = "{CALL node_update_sap_connection_status (?, ?, ?)}";
			
		Connection cn          = null;
		CallableStatement stmt = null;
		try
		{
			cn = JdbcUtils.getConnection ();
			stmt = cn.prepareCall (query);
			stmt.setString (1, name);
			stmt.setString (2, sap_name);
			// Reads the count from the cache, which the caller sets just before this call.
			stmt.setInt (3, db_connection_status.getSapConnectionStatus (sap_name));
			stmt.executeUpdate ();
			
			JdbcUtils.commitAndClose (cn, stmt);
		}
		finally
		{
			JdbcUtils.cleanup (cn, stmt);
		}
	}

	/**
	 * Updates the d.b representation of whether the given node is signed on.
	 */
	private final synchronized void updateSignedOnStatusForNode (String node_name) throws SQLException
	{
		if (node_name==null)
		{
			return;
		}
		
		String query = "{CALL node_update_signed_on_status (?, ?)}";
			
		Connection cn          = null;
		CallableStatement stmt = null;
		try
		{
			cn = JdbcUtils.getConnection ();
			stmt = cn.prepareCall (query);
			stmt.setString (1, node_name);
			// Stored as 1 or 0 from the cached value.
			stmt.setInt (2, db_connection_status.isSignedOn () ? 1 : 0);
			stmt.executeUpdate ();
			
			JdbcUtils.commitAndClose (cn, stmt);
		}
		finally
		{
			JdbcUtils.cleanup (cn, stmt);
		}
	}

	private synchronized void createConfiguredConnections (Vector remote_conns)
	{
		int nr_conns = remote_conns.size();
		for (int i = 0; i < nr_conns; i++)
		{
			RemoteConnection
				conn = (RemoteConnection) remote_conns.elementAt (i);

			// On-demand connections wait for a message. Permanent connections that have no
			// endpoint yet are started, so repeated calls do not open duplicates.
			if (!conn.isConnectOnDemand ()&& !conn.isConnectedOrBusyConnecting())
			{
				activateConnection (conn);
			}
		}
	}

	/**
	 * Connects a client connection, or allows the remote address on a secure server sap.
	 */
	private void activateConnection (RemoteConnection conn)
	{
		NodeSapConfiguration
			sap_config = (NodeSapConfiguration) saps_config.get (conn.sap_name);

		SapAndFactoryPair
			pair = (SapAndFactoryPair) dict_saps.get (conn.sap_name);

		// A connection whose sap is not in dict_saps, because creating it failed or it was closed,
		// is skipped without a record.
		if (pair == null)
		{
			return;
		}

		NodeConnectionConfiguration
			conn_config = new NodeConnectionConfiguration (conn.address, conn.setup_data);

		// For a client sap, the factory creates a new endpoint, which is registered in dict_conn
		// before connect so the connect event finds this RemoteConnection. A secure server sap
		// only allows the address, and the connection object is created when the remote side
		// connects.
		if (sap_config.isClient ())
		{
			IClientEndpoint clep = pair.factory.getEndpoint (pair.sap, conn_config);
			if (clep == null)
			{
				throw new XSoftwareFailure ("Node Sap Factory returned null endpoint.");
			}

			conn.endpoint = clep;
			dict_conn.put (conn.endpoint, conn);
			clep.connect ();
		}
		else if (sap_config.isIPSecure ())
		{
			pair.factory.allowEndpoint (pair.sap, conn_config);
		}
	}

	private boolean isConnectedToRemoteNode ()
	{
		RemoteConnection
			conn;

		boolean
			incoming = false,
			outgoing = false;

		// Returns true as soon as the connected connections seen so far cover both directions, for
		// example one INCOMING and one OUTGOING connection, or a single INCOMING_OUTGOING one.
		int nr_conns = remote_conns.size();
		for (int i = 0; i < nr_conns; i++)
		{
			conn = (RemoteConnection) remote_conns.elementAt (i);
							
			if (conn.isConnected ())
			{
				incoming |= conn.isIncoming ();
				outgoing |= conn.isOutgoing ();
			}

			if (incoming && outgoing)
				return true;
		}

		return false;
	}

	/**
	 * Sends a message to the remote entity over the highest priority available
	 * outgoing connection, or queues it while an on-demand connection is made.
	 */
	private void sendToRemote (
		IMessage msg_obj,
	    MessageFromTransactionManager msg_from_tranmgr)
		throws XBelvidor
	{
		int
			id,
			nr_conns;
		
		int
			priority   = -1;

		byte[]
			msg = null;

		// Encoded up front: these bytes are what is sent now, while a queued message keeps the
		// object and sendAllTo encodes it again.
		msg = msg_obj.toMsg ();

		// check to make sure that there is no pending to send items:
		if (!send_queue.isEmpty ())
		{
			// and add this msg to the end
			send_queue.append (new PendingMessageToRemote (msg_obj, msg_from_tranmgr));
			return;
		}

		nr_conns = remote_conns.size();
		// With no connections, the message is dropped without error.
		if (nr_conns == 0)
			return;

		// Chooses where the search starts. After the list shrank it starts at 0; an on-demand
		// current choice searches from itself, and a permanent one from the next index, which
		// rotates among connections of equal priority.
		if (nr_conns <= remote_conn_id)
		{
			remote_conn_id = 0;
			id = 0;
		}
		else
		{
			RemoteConnection
				conn = (RemoteConnection) remote_conns.elementAt (remote_conn_id);

			if (conn.isConnectOnDemand ())
			{
				id = remote_conn_id;
			}
			else
			{
				id = (remote_conn_id + 1) % nr_conns;
			}
		}

		RemoteConnection
			conn;

		// Scans each connection once from id and keeps the first one with the highest priority
		// that is outgoing and either on-demand or connected. With three connected outgoing
		// connections of priority 1 and remote_conn_id 0, the scan starts at 1 and picks 1; the
		// next message picks 2.
		for (int i = 1; i <= nr_conns; i++)
		{
			conn = (RemoteConnection) remote_conns.elementAt (id);			

			if ((conn.isConnectOnDemand () || conn.isConnected ()) &&
			    conn.priority > priority && conn.isOutgoing ())
			{
				priority = conn.priority;
				remote_conn_id = id;
			}

			id = (id + 1) % nr_conns;
		}

		// If no connection qualified, remote_conn_id keeps its earlier value and that connection
		// is used. When it is neither connected and outgoing nor on-demand, the message is not
		// sent.
		conn = (RemoteConnection) remote_conns.elementAt (remote_conn_id);	
		
		if (conn.isConnected () &&
			conn.isOutgoing ())
		{
			// The event records the traceable binary form when the message offers one; the bytes
			// on the wire still come from toMsg.
			String msg_type = driver.getMsgType (msg_obj);
			byte[] binary_data;
			if ((msg_obj instanceof ITraceableMessage))
			{
				binary_data = ((ITraceableMessage)msg_obj).getBinaryData();
			}
			else
			{
				// otherwise we use the msg we have created:
				binary_data = msg;
			}				
			recordEvent (new NodeMessageToRemote (
			    new AContext[] {
			        new MessageContext (msg_type),
			        new EndpointContext(conn.endpoint),
			        new SapContext(conn.sap_name)},
			    new Object[] {msg_obj, "online delivery"}, binary_data));

			conn.send (msg);
			
			if (conn.isConnectOnDemand ())
			{
				// Refresh the inactivity timer by restarting it.
				conn.startInactivityTimer();
			}
		} 
		else if (conn.isConnectOnDemand ())
		{
			// Starts the on-demand connect. An endpoint that is still missing afterwards means the
			// sap is absent from dict_saps, and XNodeSapNotConfigured is thrown before the message
			// is queued.
			activateConnection (conn);	
			
			if (conn.getEndpoint()==null)
			{
				throw new XNodeSapNotConfigured (conn.getSapName());
			}
			
			// Limits how long the connect may take. setConnected stops this timer on success; if
			// it fires first, processTimerExpired closes the connection.
			conn.startReconnectTimer (RECONNECT_TIMEOUT);

			// Add the message to the queue until we have a connection.
			send_queue.append (new PendingMessageToRemote (msg_obj, msg_from_tranmgr));
		}
	}

	/*
	 * -----------[[ CLOSE AND TIMER PROCESSING ]]-----------
	 */	
	
	private synchronized void connectToRemoteNode ()
	{
		// Saps are created only when none exist, so a later call reuses them and only starts
		// missing permanent connections.
		if (dict_saps.isEmpty ())
		{
			createConfiguredSaps (saps_config, null);
		}

		createConfiguredConnections (remote_conns);
	}
	
	private synchronized void disconnectFromRemoteNode ()
		throws Exception
	{
		Vector
			saved_conn_config = new Vector (20);
		
		RemoteConnection
			conn;

		boolean 
			was_connected = isConnectedToRemoteNode();

		// Each connection is closed, and only client and secure server entries are kept, so
		// incoming connections created at runtime are forgotten.
		Enumeration e = remote_conns.elements();
		while (e.hasMoreElements ())
		{
			conn = (RemoteConnection) e.nextElement ();
       
			if (conn.getEndpoint () != null)
			{
				dict_conn.remove (conn.getEndpoint ());
			}
			
			conn.close ();

			if (conn.shouldRetainConfig ())
			{
				saved_conn_config.addElement (conn);
			}
		}

		// reset the connections so that we don't continue to retain information
		// about the former connections.

		remote_conns = saved_conn_config;
		dict_conn.clear ();

		// if the interchange is closed or if we are no longer connected
		// to the tranmgr, close all the remote node saps:

		if (interchange_is_closed || !interchange_proxy.isConnectedToTranmgr ())
		{			
			closeSaps ();			
		}

		if (was_connected && !isConnectedToRemoteNode ())
		{
			recordEvent (new NodeInitiatedDisconnect (new String[]{ "initiated by driver" }));
		}
	}

	public void processOpenCommand (String id, IEndpoint ep) throws Exception
	{
		if (!canInterchangeProcessEvents())
		{
			ep.send(UNABLE_TO_PROCESS_CMD_RSP);
			return;
		}
		
		try
		{
			Action       act;

			// Reopening only clears the flag and performs the driver's open action. Remote
			// connections start from that action or from the next Transaction Manager connect.
			if (interchange_is_closed)
			{
				interchange_is_closed = false;
				act = driver.processOpenCommand (interchange_proxy);
				
				if (integration_driver_manager!=null && integration_driver_manager.hasPipeline())
				{
					ActionTranslator translator = new ActionTranslator ();
					act = translator.translateAction(act, false);
				}

				performAction (act);
				ep.send ("OK");
			}
			else
				ep.send ("COMMAND IGNORED. INTERCHANGE IS ALREADY OPEN.");
			}
		finally
		{
			updateConnectionStatus ();
		}
	}

	public void processCloseCommand (IEndpoint ep) throws Exception
	{
		if (!canInterchangeProcessEvents())
		{
			ep.send(UNABLE_TO_PROCESS_CMD_RSP);
			return;
		}
		
		try
		{
			Action
				act;

			if (!interchange_is_closed)
			{
				// Set before the driver runs, so a DISCONNECT in its action also closes the saps
				// inside disconnectFromRemoteNode.
				interchange_is_closed = true;

				act = driver.processCloseCommand (interchange_proxy);				
				
				if (integration_driver_manager!=null && integration_driver_manager.hasPipeline())
				{
					ActionTranslator translator = new ActionTranslator ();
					act = translator.translateAction(act, false);					
				}

				performAction (act);
				ep.send ("OK");
			}
			else
				ep.send ("COMMAND IGNORED. INTERCHANGE IS ALREADY CLOSED.");
			}
		finally
		{
			updateConnectionStatus ();
		}
	}

	/**
	 * Processes a single parameter by passing it on as a parameter array.
	 */
	@Override public void processGetCommand (String param,IEndpoint ep) throws Exception
	{
		String[] params = new String [] { param };
		processGetCommand(params, ep);
	}
	
	/**
	 * Passes the get command to the integration pipeline or to the driver.
	 */
	@Override public void processGetCommand (String[] param,IEndpoint ep) throws Exception
	{
		if (!canInterchangeProcessEvents())
		{
			ep.send(UNABLE_TO_PROCESS_CMD_RSP);
			return;
		}
		
		try
		{
			if (integration_driver_manager!=null && integration_driver_manager.hasPipeline() && integration_driver_manager.isCommandForPipeline(param[0]))
			{
				integration_driver_manager.processGetCommand(param, ep, new InterchangeIntegrationEnvironment(this) );
			}
			else
			{
				// A null reply from the driver is reported as an unknown parameter.
				String msg = driver.processGetCommand (interchange_proxy, param[0]);				
				if (msg != null)
				{
					ep.send(msg);
				}
				else
					ep.send ("UNKNOWN PARAMETER");
			
			}
		}
		finally
		{
			updateConnectionStatus ();
		}
	}

	public void processTraceCommand (String[] params,IEndpoint ep) throws Exception
	{
		if (!canInterchangeProcessEvents())
		{
			ep.send(UNABLE_TO_PROCESS_CMD_RSP);
			return;
		}		
		else if (integration_driver_manager!=null && integration_driver_manager.hasPipeline() && integration_driver_manager.isCommandForPipeline(params[0]))
		{
			// Pipeline trace commands return before the try, so no status update follows them.
			integration_driver_manager.processTraceIntegrationCommand(params, ep, new InterchangeIntegrationEnvironment(this) );
			return;
		}
		
		try
		{
			// Subcommands are matched without regard to case. ON and OFF also switch pipeline
			// tracing, CLEAR and NEW only record an event, and ? reports tracing_on.
			if (params[0].equalsIgnoreCase ("ON"))
			{
				recordEvent (
					new TraceOnCommandReceived (
						new AContext[] { new EndpointContext (ep)},	 						
						new String[] { "TRACE_" + getName() + "_ON"}));
				
				tracing_on = true;
				
				if (integration_driver_manager!=null && integration_driver_manager.hasPipeline())
				{					
					if (integration_driver_manager.source_pipeline_start!=null)
					{
						integration_driver_manager.source_pipeline_start.enableTrace(true);
					}
					if (integration_driver_manager.sink_pipeline_start!=null)
					{
						integration_driver_manager.sink_pipeline_start.enableTrace(true);
					}
					integration_driver_manager.trace_integration_pipeline = true;
				}		
				ep.send ("OK");
			}
			else if (params[0].equalsIgnoreCase ("OFF"))
			{
				recordEvent (
					new TraceOffCommandReceived (
						new AContext[] { new EndpointContext (ep)},	 						
						new String[] { "TRACE_" + getName() + "_OFF"}));

				tracing_on = false;
				
				if (integration_driver_manager!=null && integration_driver_manager.hasPipeline())
				{					
					if (integration_driver_manager.source_pipeline_start!=null)
					{
						integration_driver_manager.source_pipeline_start.disableTrace(true);
					}
					if (integration_driver_manager.sink_pipeline_start!=null)
					{
						integration_driver_manager.sink_pipeline_start.disableTrace(true);
					}
					integration_driver_manager.trace_integration_pipeline = false;
				}
				
				ep.send ("OK");
			}
			else if (params[0].equalsIgnoreCase ("CLEAR"))
			{
				recordEvent (
					new TraceClearCommandReceived (
						new AContext[] { new EndpointContext (ep)},	 						
						new String[] { "TRACE_" + getName() + "_CLEAR"}));

				ep.send ("OK");
			}
			else if (params[0].equalsIgnoreCase ("NEW"))
			{
				recordEvent (
					new TraceNewCommandReceived (
						new AContext[] { new EndpointContext (ep)},	 						
						new String[] { "TRACE_" + getName() + "_NEW"}));

				ep.send ("OK");
			}
			else if (params[0].equalsIgnoreCase ("?"))
			{
				ep.send (tracing_on ? "ON" : "OFF");
			}
			else
			{
				ep.send ("UNKNOWN PARAMETER");
			}
		}
		finally
		{
			updateConnectionStatus ();
		}
	}
	
	public boolean isFreeThreaded () throws Exception
	{
		return (driver.isFreeThreaded ());
	}

	public final boolean supportsResyncCommand ()
	{
		return !using_legacy_driver;
	}

	public String getCurrentDetails ()
	{
		return driver.getCurrentDetails ();
	}

	/**
	 * Responds to a Transaction Manager request that was received while the
	 * Node is not signed on.
	 */

	protected void handleTranmgrRequestNotSignedOn (Iso8583Post msg)
		throws Exception
	{
		int
			new_msg_type;

		// Changes the request in place into its response type and sets the reply fields and auth
		// profile below. The driver and then the pipeline may still replace the message before it
		// is sent.
		new_msg_type = Iso8583.MsgType.getResponse (msg.getMsgType ());

		msg.putMsgType (new_msg_type);

		msg.putField (39, "91");

		// These two response types also get field 66.
		if (new_msg_type == 1328 ||
		    new_msg_type == 1330)
		{
			msg.putField (66, "3");
		}

		AuthProfile
			auth_profile = new AuthProfile ("A", "0");

		msg.putAuthProfile (auth_profile);

		msg.clearPrivField (22);
		msg.clearPrivField (25);

		// The result goes back on the Transaction Manager side that sendToTranmgr picks from its
		// message type.
		msg = driver.getOfflineRspToTranmgr (interchange_proxy, msg);
		
		if (integration_driver_manager!=null && integration_driver_manager.hasPipeline())
		{
			msg = integration_driver_manager.getOfflineRspToTranmgr (interchange_proxy, new InterchangeIntegrationEnvironment(this), msg);
		}
		
		sendToTranmgr (msg);
	}

	protected Iso8583Post getOfflineRspToTranmgr (Iso8583Post msg) throws XBelvidor
	{
		return msg;
	}

	protected void closeTranmgrConnection (IEndpoint ep)
	{
		// Also clears the matching field, so isConnectedToTranmgr reports that side as down.
		ep.close ();

		if (ep==source_node_endpoint)
		{
			source_node_endpoint = null;
		}
		if (ep==sink_node_endpoint)
		{
			sink_node_endpoint = null;	
		}
	}

	private void logEventNotProcessed (Object obj, Throwable e)
	{
		String
			event_type = "Unknown event";

		// Maps the event object to a label for the record; null or unrecognised objects become
		// Unknown event.
		if (obj instanceof AInterchange.TimerUser)
			event_type = "Timer expired";
		else if (obj instanceof Sap.ConnectEvent)
			event_type = "Connection";
		else if (obj instanceof Sap.DisconnectEvent)
			event_type = "Disconnection";
		else if (obj instanceof InterchangeEvent)
			event_type = "UserEvent";

		recordEvent(
			new NodeEventNotProcessed(
				new AContext[] 
					{new ExceptionContext (e)},
				new String[] { event_type, e.getClass().getName () }));
	}

	protected void logDataEventFromRemoteNodeNotProcessed (Object obj, 
		byte[] data,
	    Throwable e)
	{
		// Records the exception itself, then an event that carries the raw bytes.
		recordEvent (e);

		recordEvent (new NodeDataeventNotProcessed (
			new AContext[] {
				new ExceptionContext(e), },
			new String[] {e.getClass ().getName ()},
			data) );
	}

	protected void logDataEventFromTranmgrNotProcessed(Object obj, 
	    byte[] data,
	    Throwable e)
	{
		recordEvent (e);

		recordEvent (new NodeDataeventFromTranmgrNotProcessed (
			new AContext[] {
				new ExceptionContext(e), },
			new String[] {e.getClass ().getName ()},
			data) ); 	
	}
	
	protected void recordEvent (Throwable e)
	{
		recordEvent (EventRecorder.constructEventRecord(e));
	}
	
	/**
	 * Takes an event record and adds some information about the interchange and the application.
	 */
	protected void recordEvent (AEventRecord event)
	{		
		// Contexts already on the record are kept, so a caller-supplied InterchangeContext, as in
		// NodeConnectAttemptFailed, is not added twice.
		if (event.getContext (ApplicationContext.class) == null)
			event.addContext (app_context);
		if (event.getContext (InterchangeContext.class) == null)
			event.addContext (interchange_context);
		
		EventRecorder.recordEvent (event);
	}
	
	@Override public void processResyncCommand (IEndpoint ep) throws Exception
	{
		if (!canInterchangeProcessEvents())
		{
			// A resync outside the event window is recorded as ignored as well as answered.
			recordEvent(new NodeResyncCommandIgnored(new AContext[] {new EndpointContext(ep)}));
			ep.send(UNABLE_TO_PROCESS_CMD_RSP);
			return;
		}
		
		try
		{			
			AInterchange.InterchangeConfiguration new_interchange_config = null;
			
			Hashtable
				new_saps_config = null;
			
			SSLManager.SSLConfig
				orig_ssl_config  = null,
				new_ssl_config = null;
			
			Vector
				new_remote_conns = null,
				saved_remote_conns = new Vector ();
			
			// Sampled before anything changes, to report a disconnect from the remote side caused
			// by this resync.
			boolean
				was_connected_to_remote = isConnectedToRemoteNode();
			
			// All configuration is read first, so a load failure throws before this method closes
			// or creates any sap or connection.
			new_interchange_config = retrieveInterchangeConfiguration ();
			orig_ssl_config = SSLManager.getCurrentSSLConfig ();
			new_ssl_config = SSLManager.loadSSLConfiguration ();
			new_saps_config = retrieveSapConfiguration ();
			new_remote_conns = retrieveRemoteConnectionsConfiguration (new_saps_config);
			
			if (integration_driver_manager!=null && integration_driver_manager.hasPipeline())
			{
				integration_driver_manager.processResync(new InterchangeIntegrationEnvironment(this));
			}

			// clear any pending transactions from the queue as we will either be disconnecting
			// or closing all saps.
			send_queue.clear ();

			// at this point we have all the information needed to resync
			// so modify the list of saps stored in the interchange
			// to match the new saps retrieved.
			
			// get the list of new saps
			Hashtable
				saps_to_create = new Hashtable (),
				saps_closed = new Hashtable ();

			String
				sap_name = null;
	
			NodeSapConfiguration
				orig_sap_config = null,
				new_sap_config = null;
			
			SSLManager.Config
				orig_sap_ssl_config = null,
				new_sap_ssl_config = null;
			
			// A sap kept under the same name is rebuilt when its SSL settings or its own
			// configuration differ. A sap whose name is gone is closed. Both go into saps_closed,
			// and only rebuilt saps go into saps_to_create.
			for (Enumeration
					e = saps_config.keys (); e.hasMoreElements ();)
			{
				sap_name = (String) e.nextElement ();		
				
				// if sap name is not in the new list then delete it:
				orig_sap_config = (NodeSapConfiguration) saps_config.get (sap_name);
				if (new_saps_config.containsKey (sap_name))
				{
					// check any differences between sap configurations:
					new_sap_config = (NodeSapConfiguration) new_saps_config.get (sap_name);
				
					new_sap_ssl_config = new_ssl_config.getSapSSLConfig (sap_name);
					orig_sap_ssl_config = orig_ssl_config.getSapSSLConfig (sap_name);
					
					boolean
						is_different = false;
					
					// A sap that has SSL settings only in the old configuration also counts as
					// changed; null on both sides counts as unchanged.
					if (new_sap_ssl_config!=null)
					{
						if (!new_sap_ssl_config.equivalentTo (orig_sap_ssl_config))
						{
							is_different = true;
						}
					}
					else if (orig_sap_ssl_config!=null)
					{
						is_different = true;
					}
					
					if (!is_different && !new_sap_config.equivalentTo (orig_sap_config))
					{
						is_different = true;
					}
					 
					if (is_different)					
					{
						SapAndFactoryPair removed_pair = (SapAndFactoryPair) dict_saps.remove (sap_name);
						if (removed_pair != null)
						{
							Sap sap = removed_pair.sap;
							// The SSL context container is dropped here, before the sap is rebuilt
							// with the new SSL settings.
							SSLManager.removeSSLContextContainer (sap);		
							sap.close ();
						}
						saps_closed.put (sap_name,sap_name);
						
						// if different then set to true so that new sap is created.
						saps_to_create.put (sap_name, new_sap_config);
					}
				}
				else
				{
					SapAndFactoryPair removed_pair = (SapAndFactoryPair) dict_saps.remove (sap_name);
					if (removed_pair != null)
					{
						removed_pair.sap.close ();
					}
					saps_closed.put (sap_name,sap_name);
				}
			}

			// Names that are new in the configuration are added to saps_to_create as well.
			for (Enumeration
					e = new_saps_config.keys (); e.hasMoreElements ();)
			{
				sap_name = (String) e.nextElement ();

				// if sap name is not in the original list:
				if (!saps_config.containsKey (sap_name))
				{
					new_sap_config = (NodeSapConfiguration) new_saps_config.get (sap_name);
					saps_to_create.put (sap_name, new_sap_config);
				}
			}

			RemoteConnection
				conn = null;

			// Connections over closed saps are closed; the others have their last disconnect
			// exception cleared.
			for (Enumeration
					e = dict_conn.enumerateConnections(); e.hasMoreElements();)
			{
				conn = (RemoteConnection) e.nextElement ();

				if (saps_closed.containsKey(conn.getSapName()))
				{
					dict_conn.remove(conn.getEndpoint());
					conn.close();
				}
				else
				{
					conn.setLastDisconnectException(null);
				}
			}

			// create the sap if
			// 1) the new configuration has it and the original does
			//    not.
			// 2) the new configuration has a new certificate is to
			//    be loaded for the given sap if required.

			createConfiguredSaps (saps_to_create, new_ssl_config);
			
			// replace the old config with the new config
			saps_config = new_saps_config;
			
			RemoteConnection
				orig_conn = null,
				new_conn = null;

			// Each old connection is matched against the new list with equivalentTo. A match takes
			// over the old endpoint and connected flag, and replaces the old object in dict_conn,
			// so events on that endpoint reach the new object.
			for (Enumeration
					e = remote_conns.elements (); e.hasMoreElements ();)
			{
				orig_conn = (RemoteConnection) e.nextElement ();

				new_conn = null;
				for (Enumeration
						e2 = new_remote_conns.elements (); e2.hasMoreElements ();)
				{
					new_conn = (RemoteConnection) e2.nextElement ();

					if (new_conn.equivalentTo (orig_conn))
					{
						// Now allow the new connection state to equal the original
						// to ensure that the interchange remains consistent
						new_conn.copyState (orig_conn);
						if (orig_conn.isConnectedOrBusyConnecting())
						{
							dict_conn.put (orig_conn.getEndpoint(), new_conn);
						}
						break;						
					}

					new_conn = null;
				}

				// Unmatched configured connections are closed, and unmatched runtime server
				// connections are carried over into the new list.
				boolean
					is_configured_conn = orig_conn.isClientConnection () || orig_conn.isSecure ();
				
				if (new_conn == null)
				{
					// leave the server-side connections alone as we should have preserved
					// the sap which means that those disconnections should be expected
					// in a normal situation:
					if (is_configured_conn)
					{
						// have to close connection as it is no longer configured:
						if (orig_conn.isConnectedOrBusyConnecting())
						{
							dict_conn.remove (orig_conn.getEndpoint());
							orig_conn.close();
						}
					}
					else
					{
						saved_remote_conns.addElement (orig_conn);
					}
				}
				
			}

			for (Enumeration
					e = saved_remote_conns.elements (); e.hasMoreElements ();)
			{
				new_remote_conns.addElement ((RemoteConnection) e.nextElement());
			}

			remote_conns = new_remote_conns;			
			
			// Passing nulls makes handleStateChangeToDisconnectedFromRemote record a RESYNC
			// disconnect instead of one started by the remote side.
			if (was_connected_to_remote && !isConnectedToRemoteNode ())
			{
				handleStateChangeToDisconnectedFromRemote (null, null);
			}

			// Connect any permanent connections if connected to tranmgr
			// and the interchange is open.
			if (interchange_proxy.isConnectedToTranmgr () && !interchange_is_closed)
			{
				createConfiguredConnections (remote_conns);	
			}
			
			// close all key and allow them to be reloaded again
			closeKeys ();

			// Sampled before the ports change, so removing or moving a Transaction Manager sap
			// reaches the driver through processDisconnectedFromTranmgr(null).
			boolean
				was_connected_to_tranmgr = interchange_proxy.isConnectedToTranmgr ();
			
			// A changed port closes the old listener and drops its endpoint before a new listener
			// starts on the new port.
			if (new_interchange_config.source_node_port != interchange_config.source_node_port)
			{
				if (source_node_sap != null)
				{
					source_node_sap.close ();
					source_node_endpoint = null;
				}
				if (new_interchange_config.source_node_port != 0)
				{
					source_node_sap =
						new TcpServerSapNode(
							name + ".source", 
							q, 
							this, 
							false,
							1, // only open one connection at a time
							new_interchange_config.source_node_port);
		
					source_node_sap.start ();			
				}
			}
			
			if (new_interchange_config.sink_node_port != interchange_config.sink_node_port)
			{
				if (sink_node_sap != null)
				{
					sink_node_sap.close ();
					sink_node_endpoint = null;
				}
				if (new_interchange_config.sink_node_port != 0)
				{
					sink_node_sap =
						new TcpServerSapNode(
							name + ".sink", 
							q, 
							this, 
							false,
							1, // only open one connection at a time
							new_interchange_config.sink_node_port);
		
					sink_node_sap.start ();	
				}
			}			
			
			if (was_connected_to_tranmgr && !interchange_proxy.isConnectedToTranmgr ())
			{
				processDisconnectedFromTranmgr (null);
			}
			
			// closeKeys ran above, so the next key use loads keys by the names in this
			// configuration.
			interchange_config = new_interchange_config;

			// The driver's resync action runs last, after the saps and connections reflect the new
			// configuration; OK is sent only if it succeeds.
			performAction (driver.processResyncCommand (interchange_proxy));
			ep.send ("OK");
		}
		finally
		{
			updateConnectionStatus ();
		}
	}
		
	/**
	 * Called when the driver sends an IUserEvent.
	 */
	@Override public void processUserEvent (Object ref) throws Exception
	{
		if (!canInterchangeProcessEvents())
		{
			return;
		}
		
		Action     act = driver.processUserEvent (interchange_proxy, ref);
		
		if (integration_driver_manager!=null && integration_driver_manager.hasPipeline())
		{
			ActionTranslator translator = new ActionTranslator ();
			act = translator.translateAction(act, false);
		}

		performAction (act);
	}

	/**
	 * Called when an integration driver sends a user event.
	 */
	protected void processIntegrationUserEvent (IntegrationEvent event) throws Exception
	{
		if (!canInterchangeProcessEvents())
		{
			return;
		}

		Action action = null;

		// Without a pipeline, the integration event is dropped.
		if (integration_driver_manager!=null && integration_driver_manager.hasPipeline())
		{
			action = integration_driver_manager.processUserEvent (event, new InterchangeIntegrationEnvironment(this));

			ActionTranslator translator = new ActionTranslator ();
			action = translator.translateAction(action, true);

			if (action != null)
			{
				performAction (action);
			}
		}
	}

	public void processEndpointDisconnected(Sap.DisconnectEvent data_ev) throws Exception
	{
		if (!canInterchangeProcessEvents())
		{
			return;
		}
		
		// Routed like processEndpointConnected: identity with a Transaction Manager sap decides
		// the branch.
		if ((data_ev.sap == source_node_sap) || (data_ev.sap == sink_node_sap))
			processDisconnectedFromTranmgr (data_ev);
		else            
			processDisconnectedFromRemoteNode (data_ev);		
	}

	public void processEndpointData(Sap.DataEvent data_ev) throws Exception
	{
		if (!canInterchangeProcessEvents())
		{
			return;
		}

		if ((data_ev.sap == source_node_sap) || (data_ev.sap == sink_node_sap))
		{
			// The perf monitor counts Transaction Manager arrivals per side, with true meaning the
			// source side.
			perf_instance.updateTranMgrArrivalRate (data_ev.sap == source_node_sap);
			processDataEventFromTranmgr (data_ev);
		}
		else
		{
			perf_instance.updateRemoteArrivalRate ();
			processDataEventFromRemoteNode (data_ev);
		}
	}

	protected void processDataEventFromTranmgr(Sap.DataEvent data_ev) throws Exception
	{
		Iso8583Post		msg;
		Action              act = null;

		// Created before the try, so the catch can still attach this message, possibly only partly
		// decoded, as the cause.
		msg = new Iso8583Post();

		try
		{
			// Data that arrives while a configured side is missing closes that connection instead
			// of being processed.
			if (!interchange_proxy.isConnectedToTranmgr ())
			{
				closeTranmgrConnection (data_ev.endpoint);
				return;
			}

			msg.fromMsg(data_ev.data, 0);

			// record the message before it is processed
			recordEvent (new NodeMessageFromTranmgr (
				new AContext[] {
					new MessageContext(msg.getMsgType()),
					new EndpointContext(data_ev.endpoint),
					new SapContext(data_ev.sap)}, 
				new Object[] {msg}, 
				msg.getBinaryData()));

			int
				msg_type = msg.getMsgType ();

			// Requests are answered at once as not signed on; responses are still processed.
			if (Iso8583.MsgType.isRequest(msg_type) && !isSignedOn())
			{
				handleTranmgrRequestNotSignedOn (msg);
				return;
			}

			act = processMsgFromTranmgr(data_ev, msg);
			if (act==null)
			{
				// A null action means an unsupported message. It is thrown so the catch gives the
				// driver's processInvalidMsgFromTranmgr a chance.
				throw new XNodeUnsupportedMsgFromTranmgr ();
			}

			// The cause records which side the message came from. sendToRemote stores it with
			// queued messages, so a later decline can tell sink-side requests apart.
			act.setCause (new MessageFromTransactionManager (msg, data_ev.endpoint == source_node_endpoint));
			performAction (act);
		}
		catch (Throwable e)
		{
			// This catch handles decoding, driver and sending failures alike. When the driver
			// returns null, the raw bytes are logged as not processed.
			act = driver.processInvalidMsgFromTranmgr (interchange_proxy, data_ev.data, e);
			
			if (act==null)
			{
				logDataEventFromTranmgrNotProcessed (data_ev, data_ev.data, e);
			}
			else
			{
				if (integration_driver_manager!=null && integration_driver_manager.hasPipeline())
				{
					ActionTranslator translator = new ActionTranslator ();
					act = translator.translateAction(act, false);
				}
				
				act.setCause (new MessageFromTransactionManager (msg, data_ev.endpoint == source_node_endpoint));
				performAction (act);				
			}
		}
	}
	protected void processDataEventFromRemoteNode(Sap.DataEvent data_ev) throws Exception
	{
		try
		{
			RemoteConnection
				conn;

			IMessage       msg;
			Action         act;

			String         msg_type = null;

			msg = null;
			act = null;

			try
			{
	
				conn = dict_conn.get (data_ev.endpoint);
				// Data on an endpoint without a RemoteConnection is ignored without logging.
				if (conn != null)
				{
					msg						       = driver.newMsg (data_ev.data);
					msg_type  			           = driver.getMsgType (msg);
					byte[] binary_data;
     
					if ((msg instanceof ITraceableMessage))
					{
						binary_data = ((ITraceableMessage)msg).getBinaryData();
					}
					else
					{
						// otherwise we use the msg we have created:
						binary_data = data_ev.data;
					}    
					recordEvent (new NodeMessageFromRemote (
						new AContext[] {
							new MessageContext(msg_type),
							new EndpointContext(data_ev.endpoint),
							new SapContext(data_ev.sap)}, 
						new Object[] {msg},
						binary_data));

					// refresh the inactivity timer as we only start the timer from the point
					// that we have not had activity on the connection (connect-on-demand)
					if (conn.isConnectOnDemand ())
					{
						conn.startInactivityTimer();
					}								
					
					act = processMsgFromRemote (data_ev, msg);
					
					if (act != null)
						performAction (act);
					else
						throw new XNodeUnsupportedMsgFromRemote (name);
				}
			}
			catch (Throwable e) 
			{
				// Handled like the Transaction Manager path, except that this action gets no
				// cause.
				act = driver.processInvalidMsgFromInterchange (interchange_proxy, data_ev.data, e);

				if (act==null)
				{
					logDataEventFromRemoteNodeNotProcessed (data_ev, data_ev.data, e);
				}
				else
				{
					if (integration_driver_manager!=null && integration_driver_manager.hasPipeline())
					{
						ActionTranslator translator = new ActionTranslator ();
						act = translator.translateAction(act, false);
					}					
					performAction (act);
				}
			}
		}
		finally
		{
			updateConnectionStatus ();
		}              
	}
	protected boolean shouldDiscardMsgFromTranMgr (Iso8583Post msg)
	{
		// The driver decides which messages to drop, and is asked only while regulation is active.
		if (isQueueRegulationActive ())
		{
			return driver.shouldDiscardMsgFromTranMgr (interchange_proxy,msg);		
		}
		else
		{
			return false;
		}
	}
	
	protected boolean shouldDiscardMsgFromRemote (IMessage msg)
	{
		if (isQueueRegulationActive ())
		{
			return driver.shouldDiscardMsgFromInterchange (interchange_proxy, msg);			
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Returns true to indicate queue regulation is active and that certain messages
	 * may be dropped.  A return code of false indicates that the queue size is currently
	 * less than the threshold.
	 **/
	private boolean isQueueRegulationActive ()
	{
		if (NODE_QUEUE_THRESHOLD>0)
		{
			// the queue size is read without locking the queue, so this is
			// a rough estimation of when to regulate messages.
			
			int
				q_size = q.size ();
			
			// synchronized on mutex to reduce chaffing.
			synchronized (queue_regulation_mutex)
			{ 
				// Above the threshold turns regulation on and at or below it turns it off, with
				// each change recorded once. With 250, sizes 251, 260 and 250 give active, still
				// active, then inactive.
				if (queue_regulation_active && q_size <= NODE_QUEUE_THRESHOLD)
				{
					EventRecorder.recordEvent (new NodeQueueRegulationDeactivated (
						new AContext[] {app_context},
						new String[] {String.valueOf (NODE_QUEUE_THRESHOLD)}));						
					queue_regulation_active = false;					
				}
				else if (!queue_regulation_active && q_size > NODE_QUEUE_THRESHOLD)
				{
					EventRecorder.recordEvent (new NodeQueueRegulationActivated (
						new AContext[] {app_context},
						new String[] {String.valueOf (NODE_QUEUE_THRESHOLD)}));
					
					// The operator is notified when the queue goes over the threshold.
					queue_regulation_active = true;
				}
			}			
		}
		// With a threshold of 0 the flag keeps its initial false.
		return queue_regulation_active;		
	}

	protected Action processMsgFromTranmgr(Sap.DataEvent event, Iso8583Post msg) throws Exception
	{      
		// A discarded message yields an empty Action, which the caller treats as handled rather
		// than unsupported.
		if (shouldDiscardMsgFromTranMgr (msg))
		{
			// if we are discarding the message then simply ignore what comes from the driver and replace it with
			// a blank one.
			return new Action();
		}
		
		// With a pipeline, messages go to the pipeline for their side instead of to the driver;
		// the driver can still see them later through ActionTranslator.
		if (integration_driver_manager!=null && integration_driver_manager.hasPipeline())
		{
			Action action = null;
			if (isSinkNodeDataEvent (event))
			{
				action = integration_driver_manager.processMsgFromTranMgrSinkNode(msg,
					new InterchangeIntegrationEnvironment(this));
			}
			else if (isSourceNodeDataEvent (event))
			{
				action = integration_driver_manager.processMsgFromTranMgrSourceNode(msg,
					new InterchangeIntegrationEnvironment(this));
			}
			else
			{
				throw new XSoftwareFailure("Unable to determine origin for message from Transaction Manager");
			}			
			ActionTranslator translator = new ActionTranslator ();
			return (translator.translateAction(action, true));						
		}
		else
		{
			return driver.processMsgFromTranmgr(interchange_proxy, msg);
		}
	}

	protected Action processMsgFromRemote(Sap.DataEvent event, IMessage msg) throws Exception
	{
		if (shouldDiscardMsgFromRemote (msg))
		{
			// if we are discarding the message then simply ignore what comes from the driver and replace it with
			// a blank one.
			return new Action();
		}

		Action action = driver.processMsgFromRemote(interchange_proxy, msg);
		
		if (integration_driver_manager!=null && integration_driver_manager.hasPipeline())
		{
			ActionTranslator translator = new ActionTranslator ();
			return (translator.translateAction (action,false));						
		}
		else
		{
			return action;
		}
	}

	protected void performAction(Action action) throws Exception
	{
		// Steps run in a fixed order: messages to the Transaction Manager, messages to the remote
		// side, connect or disconnect, then timers. An exception stops the remaining steps.
		if (action == null)
			return;

		Enumeration e;

		if (action.getMsgToTranmgr() != null)
		{
			e = action.getMsgToTranmgr().elements();

			while (e.hasMoreElements())
				sendToTranmgr((Iso8583Post) e.nextElement());
		}

		if (action.getMsgToRemote() != null)
		{
			// Each remote message carries the action's cause, which is null for actions not caused
			// by a Transaction Manager message.
			e = action.getMsgToRemote().elements();
			while (e.hasMoreElements())
				sendToRemote((IMessage) e.nextElement (), 
				             (MessageFromTransactionManager) action.getCause());
		}

		if (action.getConnectionAction() != null)
		{
			Integer
				connection_action = action.getConnectionAction ();

			// Any other connection action value is ignored.
			if (connection_action.equals (Action.Comms.CONNECT))
				connectToRemoteNode ();
			else if (connection_action.equals (Action.Comms.DISCONNECT))
				disconnectFromRemoteNode ();
		}

		if (action.getTimerAction() != null)
		{
			// An existing timer with the same name is stopped and removed first, so a new value
			// restarts it instead of adding a second timer. The value is the delay in ms, except
			// STOP, which only stops.
			synchronized (dict_timers)
			{
				e = action.getTimerAction ().elements();
				while (e.hasMoreElements ())
				{
					Action.Timer
						timer_action = (Action.Timer) e.nextElement ();
	
					Timer
						timer = (Timer) dict_timers.remove (timer_action.getName ());

					if (timer != null)
					{
						perf_instance.decrementTimerCount(1);
						timer.stop ();
						// Only an explicit STOP of a pipeline timer is reported to the manager; a
						// restart is not.
						if (   timer_action.getAction ().equals(Action.Timer.STOP)
							&& timer.user_ref instanceof AInterchange.TimerUser)
						{
							Object
								echo_data = ((AInterchange.TimerUser)timer.user_ref).getEchoData();
							
							if (integration_driver_manager!=null && integration_driver_manager.hasPipeline() &&
								integration_driver_manager.isIntegrationDriverTimer(echo_data))
							{						
								integration_driver_manager.processTimerStopped (
									((AInterchange.TimerUser)timer.user_ref).getTimerName(), 
									(IntegrationDriverContainer.TimerID) echo_data);															
							}
								
						}
					}
	
					if (! timer_action.getAction ().equals (Action.Timer.STOP))
					{
						perf_instance.incrementTimerCount(1);
						// create the belvidor timer object:
						timer = new Timer (
							q,
							timer_action.getAction ().intValue (),
							new AInterchange.TimerUser (this,timer_action.getName (),timer_action.getEchoData() ));

						dict_timers.put (
							timer_action.getName (), timer);
					}
				}
			}
		}
	}

	/**
	 * Send a message to the transaction manager.
	 */
	private final void sendToTranmgr(Iso8583Post msg)
	throws XBelvidor
	{
		int msg_type = msg.getMsgType();
		byte[] msg_bytes = null;

		msg_bytes = msg.toMsg ();

		Sap
			chosen_sap;
		
		IEndpoint
			chosen_ep;
		
		// The message type decides the tranmgr side; an interchange of a source node alone answers
		// on its source side (the response to a notification, e.g. 0530 to a 0520). A disconnected
		// endpoint throws with the encoded bytes attached.
		if (Iso8583.MsgType.isSourceNodeMsgType(msg_type) || !interchange_proxy.isSinkNode ())
		{
			if (!interchange_proxy.isSourceNode ())
				throw new XNodeTranmgrSapNotConfigured (name, true, msg_bytes);

			if (source_node_endpoint == null)
				throw new XNodeTranmgrUnavailable (name, true, msg_bytes);

			perf_instance.updateTranMgrDispatchRate(true);
			// Send the message
			source_node_endpoint.send (msg_bytes);
			
			chosen_sap = source_node_sap;
			chosen_ep = source_node_endpoint;
		}
		else
		{                 
			if (!interchange_proxy.isSinkNode ())
				throw new XNodeTranmgrSapNotConfigured (name, false, msg_bytes);

			if (sink_node_endpoint == null)
				throw new XNodeTranmgrUnavailable (name, false, msg_bytes);

			perf_instance.updateTranMgrDispatchRate(false);
			sink_node_endpoint.send (msg_bytes);   
			chosen_sap = sink_node_sap;
			chosen_ep = sink_node_endpoint;
		}
		
		// Recorded only after a successful send, with the sap and endpoint actually used.
		recordEvent (new NodeMessageToTranmgr (
			new AContext[] {
				new MessageContext(msg_type),
				new EndpointContext(chosen_ep),
				new SapContext(chosen_sap)}, 
			new Object[] {msg},
			msg.getBinaryData()));
	}	
	
	/**
	 * For internal use only
	 */
	private synchronized void createConfiguredSaps (
		Hashtable new_saps_config, 
		SSLManager.SSLConfig new_ssl_config)
	{
		// All saps are created before any is started. A sap that fails to be created is recorded
		// and skipped, and only saps placed in dict_saps are started.
		SSLManager.activateSSLCertificates ();

		// create the sap's
		for (Enumeration
				saps_enum = new_saps_config.elements(); saps_enum.hasMoreElements();)
		{
			NodeSapConfiguration sap_config = (NodeSapConfiguration) saps_enum.nextElement();
			
			String sap_name = sap_config.getSapName ();
			
			// With no SSL configuration, as from connectToRemoteNode, the current SSL settings are
			// left as they are.
			if (new_ssl_config != null)
			{
				SSLManager.activateSSLConfiguration (sap_name, new_ssl_config.getSapSSLConfig (sap_name));
			}

			try
			{
				SapAndFactoryPair pair = createNewSapInstance (sap_config);
				dict_saps.put (sap_name, pair);
			}
			catch (Throwable e)
			{
				recordEvent (e);
				recordEvent(new NodeErrorCreatingSap (new AContext[] {
					new ExceptionContext(e),
					new SapContext(sap_name)}));
			}
		}
	
		// start the sap's
		for (Enumeration
				saps_enum = new_saps_config.elements(); saps_enum.hasMoreElements();)
		{
			NodeSapConfiguration sap_config = (NodeSapConfiguration) saps_enum.nextElement();
			
			if (dict_saps.containsKey(sap_config.getSapName ()))
			{
				SapAndFactoryPair pair = (SapAndFactoryPair) dict_saps.get(sap_config.getSapName ());				
				pair.sap.start ();
			}
		}
	}
	

	/**
	 * Returns the string name for the interchange object  
	 */
	public final String getName ()
	{
		return name;
	}

	/** 
	* Returns the interchange user-configuration
	*/
	protected AInterchange.InterchangeConfiguration getInterchangeConfig ()
	{
		return (interchange_config);
	}

	/**
	 * Returns the tracing object for this interchange
	 */
	protected Trace getTrace ()
	{
		return trace;
	}

	/**
	 * Closes the source and sink node keys so that they are reloaded when next used.
	 */
	void closeKeys ()
	{
		if (source_node_kwp != null)
		{
			source_node_kwp.close ();
			source_node_kwp = null;
		}

		if (sink_node_kwp != null)
		{
			sink_node_kwp.close ();
			sink_node_kwp = null;
		}
	}

	private synchronized void closeSaps ()
	{
		Enumeration
			e = dict_saps.elements ();

		while (e.hasMoreElements ())
		{
			// Each sap's SSL context container is removed after the sap closes. The table is
			// emptied, so connectToRemoteNode later rebuilds all saps.
			Sap sap = ((SapAndFactoryPair) e.nextElement()).sap;
			sap.close ();
			SSLManager.removeSSLContextContainer (sap);			
		}
		dict_saps.clear ();
	}

	private void handleStateChangeToDisconnectedFromRemote (RemoteConnection conn, Sap.DisconnectEvent data_ev) throws Exception
	{
		// A non-null conn marks a disconnect started by the remote side and needs the event for
		// its record; nulls for both mark a resync.
		if (conn != null && data_ev==null)
		{
			throw new XInvalidInput ("event may not be null if conn is non-null");
		}
			
		boolean
			initiated_by_remote = conn != null; 
		
		if (initiated_by_remote)
    	{
			if (!conn.isConnectOnDemand ())
			{
				// only record disconnection info if not connect on demand          
				AEventRecord event_record = new NodeDisconnected (
					new AContext[] { new SapContext(data_ev.sap),
			        new EndpointContext (data_ev.endpoint)},
					new String[] {"Normal disconnect initiated by remote entity.", 
			        String.valueOf (dict_conn.size()), "the remote entity"});

				if (data_ev.exception != null)
				{
					event_record.setDetail (0, data_ev.exception.getMessage());
					event_record.addContext (new ExceptionContext (data_ev.exception));
				}
				
				recordEvent (event_record);
			}
		}
		else
		{
			// the disconnection was caused by a resync
			recordEvent(new NodeInitiatedDisconnect(
							new String[] {
								"RESYNC"
							}));
		}
		
		Action act = null;
		// Now process event
		act = driver.processInterchangeDisconnected (interchange_proxy);

		if (integration_driver_manager!=null && integration_driver_manager.hasPipeline())
		{
			Action pipeline_action = null;
			pipeline_action = integration_driver_manager.processDisconnectedFromRemote(
				new InterchangeIntegrationEnvironment(this));
			
			ActionTranslator translator = new ActionTranslator ();
			act = translator.translateAction(act, false);					
			// Process the Action
			translator = new ActionTranslator ();
			pipeline_action = translator.translateAction(pipeline_action, true);					
			act = IntegrationDriverManager.mergeActions(act, pipeline_action);
		}
		
		performAction (act);
	}
	
	private SapAndFactoryPair createNewSapInstance (
		NodeSapConfiguration sap_config) throws Exception
	{
		Sap sap;

		// The factory is kept with the sap, because activateConnection later asks the same factory
		// for endpoints or to allow addresses.
		ASapFactory factory = ASapFactory.getNodeSapFactory (sap_config);

		if (sap_config.isClient ())
		{
			// create socket connection		
			sap = factory.createClientSap (sap_config, q, this);
		}
		else
		{
			// listen for connections and create socket connection

			sap = factory.createServerSap (sap_config, q, this);
		}

		if (sap != null)
		{
			// Saps that need SSL are registered with SSLManager before the caller starts them.
			if (SSLManager.doesNodeSapRequireSSL (sap))
			{
				SSLManager.register (sap);
			}			

			return new SapAndFactoryPair (sap,factory);
		}
		else
		{
			throw new XNodeSapNotConfigured (sap_config.getSapName());
		}
	}

	/**
	 * Pairs a queued remote message with the Transaction Manager message that caused it, so
	 * declineAllPendingSinkTransactions can answer the original request.
	 */
	private class PendingMessageToRemote
	{
		private IMessage                   msg_to_remote        = null;
		
		private MessageFromTransactionManager
										   msg_from_tranmgr      = null;

		MessageFromTransactionManager getMessageFromTranmgr ()
		{
			return msg_from_tranmgr;
		}

		IMessage getMessageToRemote ()
		{
			return msg_to_remote;
		}

		PendingMessageToRemote (
			IMessage msg_to_remote,
			MessageFromTransactionManager msg_from_tranmgr)
		{
			this.msg_to_remote = msg_to_remote;
			this.msg_from_tranmgr = msg_from_tranmgr;
		}
	}
	
	/**
	 * State for one remote link. The three constructors make a configured client connection, a
	 * configured secure server entry, and a plain server connection created when the remote side
	 * connects. endpoint is non-null while connected or connecting.
	 */
	protected class RemoteConnection 
	{
		/**
		 * Used when an on-demand connection is configured with a timeout of zero or less.
		 */
		private long
			CONNECT_TIMEOUT_DEFAULT      = 5000L,
			INACTIVITY_TIMEOUT_DEFAULT   = 30000L;
			
		protected String
			sap_name = null,
			address = null,
			setup_data = null;

		protected int
			direction = 0,
			priority = 0;

		protected boolean
			demand = false;

		protected long				            
			connect_timeout = CONNECT_TIMEOUT_DEFAULT,	
			inactivity_timeout = INACTIVITY_TIMEOUT_DEFAULT;

		protected IEndpoint
			endpoint = null;

		protected boolean
			connected = false;

		protected Timer
			inactivity_timer = null;

		protected Timer
			reconnect_timer = null;

		protected boolean
			is_client = false,
			is_secure = false;

		protected Throwable
			last_disconnect_exception = null;

		protected boolean
			disconnect_exception_has_changed = false;

		public final boolean isClientConnection ()
		{
			return is_client;
		}

		/**
		* Closes the connection and sets it in the disconnection state
		*/
		public final void close ()
		{
			// Only on-demand connections have an inactivity timer, and stopInactivityTimer throws
			// for any other connection, hence the check.
			stopReconnectTimer ();

			if (isConnectOnDemand ())
			{
				stopInactivityTimer ();
			}
			
			connected = false;

			setLastDisconnectException (null);

			if (endpoint != null)
			{
				endpoint.close ();
				endpoint = null;
			}
		}

		/**
		 * Set the exception associated with the disconnection, or null if there
		 * has not been an exception.
		 */

		public final void setLastDisconnectException (Throwable e)
		{
			last_disconnect_exception = e;
		}

		public final Throwable getLastDisconnectException ()
		{
			return last_disconnect_exception;
		}

		/**
		 * Compares configuration only, not endpoint or connection state, so a resync can match an
		 * old connection to its reloaded form. The string fields are compared with
		 * Convert.isEqual.
		 */
		public final boolean equivalentTo (RemoteConnection other_conn)
		{
			if (other_conn == null)
			{
				return false;
			}
			
			else if (
				Convert.isEqual (address, other_conn.address) &&
				Convert.isEqual (setup_data, other_conn.setup_data) &&
				Convert.isEqual (sap_name, other_conn.sap_name))
			{
				return
					connect_timeout == other_conn.connect_timeout &&
					demand == other_conn.demand &&
					direction == other_conn.direction &&
					inactivity_timeout == other_conn.inactivity_timeout &&
					is_client == other_conn.is_client &&
					priority == other_conn.priority;					
			}
			else
			{
				return false;
			}
		}
		
		public final void copyState (RemoteConnection other_conn)
		{
			// Takes over the live endpoint so the new object continues the old connection; timers
			// are not copied.
			connected = other_conn.connected;
			endpoint = other_conn.endpoint;
		}

		public final void setEndpoint (IEndpoint endpoint)
		{
			this.endpoint = endpoint;
		}

		public final IEndpoint getEndpoint ()
		{
			return endpoint;
		}

		public final void setConnected (IEndpoint endpoint)
		{
			// Stops any reconnect timer; a null endpoint leaves the connection marked not
			// connected.
			stopReconnectTimer ();

			this.connected = endpoint != null;
			this.endpoint = endpoint;

			// reset the last disconnect exception
			last_disconnect_exception = null;
		}

		public final boolean isConnected ()
		{
			return connected;
		}

		public final boolean isConnectedOrBusyConnecting ()
		{
			// An endpoint without a completed connect counts as busy connecting.
			if (endpoint==null)
			{
				return false;
			}
			else
			{
				return true;				
			}
		}

		public final boolean isConnectOnDemand ()
		{
			// Only client connections can be on-demand; the demand flag is ignored on server
			// entries.
			return is_client && demand;
		}

		public final boolean isIncoming ()
		{
			return direction == Direction_INCOMING ||
			    direction==Direction_INCOMING_OUTGOING;
		}

		public final boolean isOutgoing ()
		{
			return direction == Direction_OUTGOING ||
			    direction==Direction_INCOMING_OUTGOING;
		}

		public void startReconnectTimer (int delay)
		{
	    
			// An on-demand connection runs one timer at a time: the inactivity timer stops before
			// the connect timeout starts.
			if (isConnectOnDemand ())
			{
				stopInactivityTimer ();
			}

			stopReconnectTimer ();
			
			// The timer carries this connection as echo data with a null name, so
			// processTimerExpired handles it as a connection timer.
			reconnect_timer = new Timer(
				q, delay, new AInterchange.TimerUser(Interchange.this,null, this ));
			// this should cause the sap to try to connect again:
		}

		public void stopReconnectTimer ()
		{
			if (reconnect_timer != null)
			{
				reconnect_timer.stop ();
				reconnect_timer = null;
			}
		}

		public final long getConnectTimeout ()
		{
			return connect_timeout;
		}

		public final long getInactivityTimeout ()
		{
			return inactivity_timeout;
		}

		public final boolean shouldRetainConfig ()
		{
			return isClientConnection () || isSecure ();
		}

		public void startInactivityTimer ()
		{
			if (!isConnectOnDemand ())
			{
				throw new XSoftwareFailure (
					"Cannot start inactivity timer for permanent connection");
			}

			// Restarting replaces any running inactivity timer, so each message sent or received
			// pushes the deadline back by inactivity_timeout.
			stopInactivityTimer ();
			inactivity_timer = new Timer(
				q,
				inactivity_timeout, 
				new AInterchange.TimerUser(Interchange.this, null, this ));
		}

		public void stopInactivityTimer ()
		{
			if (!isConnectOnDemand ())
			{
				throw new XSoftwareFailure (
					"Cannot stop inactivity timer for permanent connection");
			}

			if (inactivity_timer != null)
			{
				inactivity_timer.stop ();
				inactivity_timer = null;
			}
		}

		public final void setDisconnected (Throwable disconnect_reason)
		{
			this.connected = false;
			this.endpoint = null;

			// A repeat of the same reason, by equals, leaves the has-changed flag false. A null
			// reason leaves the flag as it was and clears the stored exception.
			if (disconnect_reason != null)
			{
				if (last_disconnect_exception!=null &&
					disconnect_reason.equals(last_disconnect_exception))
				{
					// disconnection reason has not changed:             
					disconnect_exception_has_changed = false;					
				}
				else
				{
					// disconnection reason has changed:
					disconnect_exception_has_changed = true;					
				}
			}
			
			last_disconnect_exception = disconnect_reason;
		}
		
		public final boolean hasDisconnectExceptionChanged ()
		{
			return disconnect_exception_has_changed;     
		}
		
		public final boolean send (byte[] msg)
		{
			// Returns false without sending while not connected; sendAllTo stops at the first
			// false.
			if (endpoint != null && connected)
			{
				perf_instance.updateRemoteDispatchRate();
				endpoint.send (msg);
				return true;
			}
			else
				return false;
		}

		public final String getRemoteAddress ()
		{
			if (endpoint == null)
				return "unknown address";
			else
				return endpoint.getRemoteAddress ();
		}

		public final boolean isSecure ()
		{
			// Only the server entries from configuration are secure.
			return !is_client && is_secure;
		}

		public final String getSapName ()
		{
			return sap_name;
		}

		RemoteConnection (
			String sap_name,
			String address,
			String setup_data,
			int direction,
			int priority,
			boolean demand,
			long connect_timeout,
			long inactivity_timeout)
		{
			this.sap_name = sap_name;
			this.setup_data = setup_data;
			this.address = address;
			this.direction = direction;
			this.priority = priority;
			this.demand = demand;

			// A timeout of zero or less on an on-demand connection is recorded as invalid and
			// replaced by the default; a configured 0 seconds gives a connect_timeout of 5000 ms.
			// Permanent connections keep the value as given.
			if (this.demand &&
				connect_timeout <= 0)
			{
				recordEvent (
					new NodeConnectionPropertyInvalid (
						new AContext[] {
							new SapContext(this.sap_name)},
						new String[]		{
							"Connect Timeout",
							String.valueOf (connect_timeout),
							"the connect timeout cannot be less than or equal to zero",
							String.valueOf(CONNECT_TIMEOUT_DEFAULT)}));
				
				connect_timeout = CONNECT_TIMEOUT_DEFAULT;
			}

			this.connect_timeout = connect_timeout;

			if (this.demand &&
				inactivity_timeout <= 0)
			{
				recordEvent(
					new NodeConnectionPropertyInvalid (
						new AContext[] {new SapContext(this.sap_name)},
						new String[] {
							"Inactivity Timeout",
							String.valueOf(inactivity_timeout),
							"the inactivity timeout cannot be less than or equal to zero",
							String.valueOf(INACTIVITY_TIMEOUT_DEFAULT)}));
				
				inactivity_timeout = INACTIVITY_TIMEOUT_DEFAULT;
			}

			this.inactivity_timeout = inactivity_timeout;

			is_client = true;
		}

		RemoteConnection (String sap_name, String address, int direction, int priority)
		{
			this.sap_name = sap_name;
			this.address = address;
			this.direction = direction;
			this.priority = priority;

			is_client = false;
			is_secure = true;
		}

		RemoteConnection (String sap_name, int direction)
		{
			this.sap_name = sap_name;
			this.direction = direction;
			this.priority = 0;

			is_client = false;
			is_secure = false;
		}        
	}

	/**
	 * Cause attached to an Action: the Transaction Manager message, plus whether it arrived on the
	 * source endpoint.
	 */
	private class MessageFromTransactionManager
	{
		private Iso8583Post
			msg_from_tranmgr = null;

		private boolean
			is_source_node_origin = false;	
		
		Iso8583Post getMessageFromTranmgr ()
		{
			return msg_from_tranmgr;
		}
		
		MessageFromTransactionManager (Iso8583Post msg_from_tranmgr, boolean is_source_node_origin)
		{
			this.msg_from_tranmgr = msg_from_tranmgr;
			this.is_source_node_origin = is_source_node_origin;
		}
		
		boolean isSourceNodeOrigin ()
		{
			return is_source_node_origin;
		}
	}

	/**
	 * Cache of the values last written to the database; -1 marks a state, sap or connection that
	 * has not been written yet.
	 */
	private class ConnectionStatus
	{
		boolean 
			signed_on = false;		
		Hashtable
			sap_connection_status = new Hashtable(),
		    remote_connection_status = new Hashtable();
		private int
			state = -1;
		
		public int getSapConnectionStatus (String sap_name)
		{
			Integer sap_conns = (Integer)sap_connection_status.get (sap_name);
			if (sap_conns == null)
			{
				return -1;
			}
			else
			{
				return sap_conns.intValue();				
			}
		}
		
		public void setSignedOn (boolean b)
		{
			signed_on = b;
		}
		
		public void setSapConnectionStatus (String sap_name, int sap_conns)
		{
			sap_connection_status.put (sap_name, new Integer (sap_conns));
		}
		
		public int getState ()
		{
			return state;
		}
		
		public void setState (int state)
		{
			this.state = state;
		}
		
		ConnectionStatus () {}
		
		public boolean isSignedOn ()
		{
			return signed_on;
		}
		
		public int getRemoteConnectionStatus (String sap_name, String remote_address)
		{
			// Keyed by the sap name and the address joined with a vertical bar.
			Integer remote_conns = (Integer)remote_connection_status.get (sap_name + "|" + remote_address);
			if (remote_conns == null)
			{
				return -1;
			}
			else
			{
				return remote_conns.intValue();
			}
		}
		
		public void setRemoteConnectionStatus (
			String sap_name,
			String remote_address,
			int status)
		{
			remote_connection_status.put (sap_name+"|"+remote_address,
				new Integer(status));
		}
	}

	/**
	 * Wraps the endpoint table so each new key raises, and each actual removal lowers, the perf
	 * monitor's active remote connection count; replacing the value for an existing endpoint
	 * leaves the count unchanged.
	 */
	private class ConnectionMap
	{
		private Hashtable
			endpoint_connection_map;

		public RemoteConnection put (IEndpoint ep, RemoteConnection conn)
		{
			synchronized (endpoint_connection_map)
			{
				RemoteConnection
					retval = (RemoteConnection)endpoint_connection_map.put (ep, conn);
				
				if (retval==null)
				{
					// new connection is being added:
					perf_instance.incrementActiveRemoteConnectionCount(1);
				}
				return retval;
			}
		}

		public RemoteConnection get (IEndpoint ep)
		{
			return (RemoteConnection)endpoint_connection_map.get(ep);
		}
		
		ConnectionMap ()
		{
			endpoint_connection_map = new Hashtable (20);
		}

		public int size ()
		{
			return endpoint_connection_map.size ();
		}

		public Enumeration enumerateConnections ()
		{
			return endpoint_connection_map.elements ();
		}

		public void clear ()
		{
			synchronized (endpoint_connection_map)
			{
				int
					delta = endpoint_connection_map.size ();
				endpoint_connection_map.clear();
				perf_instance.decrementActiveRemoteConnectionCount(delta);		
			}
		}

		public RemoteConnection remove (IEndpoint ep)
		{
			synchronized (endpoint_connection_map)
			{
				RemoteConnection
					retval = (RemoteConnection)endpoint_connection_map.remove (ep);
				
				if (retval!=null)
				{
					// connection is being removed:
					perf_instance.decrementActiveRemoteConnectionCount(1);
				}
				return retval;
			}		
		}
	}

	/**
	 * Ordered queue for an on-demand connection. Its methods synchronize on the SendQueue, and sq
	 * is also registered directly in CollectionRegistry.
	 */
	private class SendQueue
	{
		Vector
			sq;

		public synchronized void sendAllTo (RemoteConnection conn)
			throws XBelvidor
		{
			Enumeration
				msg_enum;

			PendingMessageToRemote
				msg_container;

			byte[]
				msg_bytes;

			IMessage
				msg_object;

			boolean
				send_ok = true;

			String
			    msg_type;

			int
				num_sent = 0;

			msg_enum = sq.elements ();
			// Sends in order and stops at the first send that fails.
			while (msg_enum.hasMoreElements () && send_ok)
			{
				msg_container = (PendingMessageToRemote) msg_enum.nextElement ();
				msg_object = msg_container.getMessageToRemote ();
				msg_bytes = msg_object.toMsg ();
				msg_type = driver.getMsgType (msg_object );

				recordEvent (new NodeMessageToRemote (
				    new AContext[] {
								new MessageContext(msg_type),
								new EndpointContext(conn.endpoint),
								new SapContext(conn.sap_name)},
						new Object[] {msg_object, "from on demand send queue"},
						msg_bytes));

				send_ok = conn.send (msg_bytes);
				if (send_ok)
				{
					num_sent++;
				}
			}

			// Afterwards either the whole queue is removed, or the num_sent messages sent from its
			// front. With five queued and the third send failing, num_sent is 2 and three messages
			// stay.
			if (!msg_enum.hasMoreElements ())
			{
				sq.removeAllElements ();
			}
			else
			{
				// remove the messages that were sent from the front of the queue
				for (int i = 0; i < num_sent; i++)
				{
					sq.removeElementAt (0);
				}
			}
		}

		SendQueue ()
		{
			sq = new Vector (20);
		}

		public synchronized int size ()
		{
			return sq.size ();
		}

		public synchronized void declineAllPendingSinkTransactions ()
			throws Exception
		{
			Enumeration
				msg_enum;

			PendingMessageToRemote
				msg_container;
			
			MessageFromTransactionManager
				msg_from_tranmgr_container;
			
			Iso8583Post
				msg_from_tranmgr = null;

			msg_enum = sq.elements ();
			// Decline all processed transactions from the queue once we know we're not connected to the
			// remote:
			while (msg_enum.hasMoreElements ())
			{
				msg_container = (PendingMessageToRemote) msg_enum.nextElement ();
				msg_from_tranmgr_container=msg_container.getMessageFromTranmgr();
				// Only messages caused by a sink-side request are declined; source-side and
				// uncaused messages are dropped with the rest.
				if (msg_from_tranmgr_container!=null && !msg_from_tranmgr_container.isSourceNodeOrigin())
				{
					msg_from_tranmgr = msg_from_tranmgr_container.getMessageFromTranmgr();
					// Each original request is answered through handleTranmgrRequestNotSignedOn,
					// which sends it back to the Transaction Manager.
					handleTranmgrRequestNotSignedOn(msg_from_tranmgr);                        
				}
			}
			sq.removeAllElements ();
		}

		public synchronized void clear ()
		{
			sq.removeAllElements ();
		}

		public synchronized boolean isEmpty ()
		{
			return sq.isEmpty ();
		}

		public synchronized void append (PendingMessageToRemote msg)
		{
			sq.addElement (msg);
		}        
	}

	private class SapAndFactoryPair
	{
		public Sap 
			sap;
		public ASapFactory
			factory;

		public SapAndFactoryPair (Sap sap, ASapFactory factory)
		{
			this.sap = sap;
			this.factory = factory;
		}
	}

	/**
	 * Tells AActionTranslator where to route the messages an Action holds when a pipeline is
	 * present.
	 */
	private class ActionTranslator extends AActionTranslator
	{
		protected Action translateMsgToTranmgr(Iso8583Post msg) throws Exception
		{
			// Without a manager, a message for the Transaction Manager is wrapped in an Action
			// unchanged.
			if (integration_driver_manager == null)
			{
				// there has not been any action from the integration environment:
				return new Action(msg,null,null,null);
			}			
			else
			{
				// With pipeline tracing on, records where the message goes next: the first source
				// driver for source-side types, otherwise the last sink driver, or the Transaction
				// Manager when that end has no driver.
				if (integration_driver_manager.trace_integration_pipeline)
				{
  				String
					message_dest = null;
  				
					if (Iso8583Post.MsgType.isSourceNodeMsgType(msg.getMsgType()))
					{
						if (integration_driver_manager.source_pipeline_start != null)
						{
							message_dest = integration_driver_manager.source_pipeline_start.integration_driver_info.name;						
						}
	                  else
	                  {
	                     message_dest = "Transaction Manager";
	                  }
					}
					else
					{
              if (integration_driver_manager.sink_pipeline_end != null)
					  {
						  message_dest = integration_driver_manager.sink_pipeline_end.integration_driver_info.name;						
					  }
	                  else
	                  {
	                     message_dest = "Transaction Manager";
	                  }
					}
  		
					Interchange.this.recordEvent (new NodeMessageIntegrationDriverTo (
  						new AContext[] {new MessageContext (msg.getMsgType())},
  						new Object[] { msg, message_dest, Interchange.this.getName() }));
				}
				// The message is handed to the pipeline as a message from the remote side.
				return (integration_driver_manager.processMsgFromRemote (msg,
					new InterchangeIntegrationEnvironment(Interchange.this))); 
			}
		}
		
		protected Action translateMsgToRemote(Iso8583Post msg) throws Exception
		{
			if (driver == null)
			{
				return new Action(null,msg,null,null);
			}
			else
			{
				// Messages for the remote side go through the driver's Transaction Manager
				// handler, which produces the driver's action for them.
				return driver.processMsgFromTranmgr(getInterchangeProxy(), msg);
			}
		}		
	}
	
	protected boolean isSignedOn ()
	{
		// With the remote side connected, the driver decides. Otherwise the node counts as signed
		// on only if some connection is on-demand.
		if (isConnectedToRemoteNode())
		{
			return driver.isSignedOn (interchange_proxy);
		}
		else
		{
			int
				nr_conns = remote_conns.size ();
			for (int i = 0; i < nr_conns; i++)
			{
				RemoteConnection
					conn = (RemoteConnection) remote_conns.elementAt (i);
				
				if (conn.isConnectOnDemand())
				{
					return true;
				}
			}
			return false;
		}
	}

	

	/**
	 * Returns the interface that is provided to the interchange driver.
	 **/
	protected IInterchange getInterchangeProxy ()
	{
		return interchange_proxy;
	}

	//---------------------------------------------------------------------------------------
	//
	//	PROXY INTERFACE 
	//
	//	The interface provided to the interface driver
	//
	
	private class InterchangeProxy implements IInterchange
	{
		/**
		 * Returns the key as a DesKwp and caches it wrapped, which switches this interchange to
		 * CryptoManager for later key lookups.
		 */
		public final synchronized DesKwp getSourceNodeKwp() throws XCrypto
		{
			DesKwp	k;

			k = createSourceNodeKwp ();
			Interchange.this.source_node_kwp = new DesKwpIDea1Wrapper (k);
			Interchange.this.use_new_crypto = true;
			return k;
		}

		public final synchronized DesKwp getSinkNodeKwp() throws XCrypto
		{
			DesKwp	k;

			k = createSinkNodeKwp ();
			Interchange.this.sink_node_kwp = new DesKwpIDea1Wrapper (k);
			Interchange.this.use_new_crypto = true;     
			return k;
		}

		/**
		 * Before the switch, closeKeys drops any key loaded the old way. After it, a cached key is
		 * reused; otherwise CryptoManager loads it by name, and a key of the wrong type clears the
		 * name so it is not looked up again.
		 */
		private synchronized DesKwp 
			createSinkNodeKwp () throws XCrypto
		{
			// keys of the old crypto implementation are closed first
			if (!Interchange.this.use_new_crypto)
			{
				closeKeys ();
			}
			
			IDea1Key local_sink_kwp = Interchange.this.sink_node_kwp;

			if (local_sink_kwp == null && Interchange.this.interchange_config.sink_kwp_name != null)
			{        
				try 
				{              
					local_sink_kwp = new DesKwpIDea1Wrapper(CryptoManager.getKwp (Interchange.this.interchange_config.sink_kwp_name));
				}
				catch (XKeyTypeError e)
				{
					// the key is not of the expected type, so stop looking it up
					Interchange.this.interchange_config.sink_kwp_name = null;        
				}
			}

			if (local_sink_kwp == null)
			{
				return null;
			}
			else
			{
				return ((DesKwpIDea1Wrapper)local_sink_kwp).getAsDesKwp();
			}
		}

		private synchronized DesKwp 
			createSourceNodeKwp ()
			throws XCrypto
		{
			// keys of the old crypto implementation are closed first
			if (!Interchange.this.use_new_crypto)
			{
				closeKeys ();
			}
			
			IDea1Key local_source_kwp = Interchange.this.source_node_kwp;

			if (local_source_kwp == null && Interchange.this.interchange_config.source_kwp_name != null)
			{        
				try 
				{              
					local_source_kwp = new DesKwpIDea1Wrapper(CryptoManager.getKwp (Interchange.this.interchange_config.source_kwp_name));
				}
				catch (XKeyTypeError e)
				{
					// the key is not of the expected type, so stop looking it up
					Interchange.this.interchange_config.source_kwp_name = null;        
				}
			}

			if (local_source_kwp == null)
			{
				return null;
			}
			else
			{
				return ((DesKwpIDea1Wrapper)local_source_kwp).getAsDesKwp();
			}
		}
		
		public final synchronized String getName ()
		{
			return Interchange.this.getName ();
		}

		/**
		 * Loads the encrypted key into the cached key, or a newly created one, and compares check
		 * digits without regard to case on at most four characters, the shorter being a prefix of
		 * the longer. Supplied ab12 against computed AB12CD matches, and so does AB against AB12.
		 */
		public final synchronized boolean loadSourceNodeKey (String key,
		                                        String check_digits)
		{
			String new_check_digits = null;
			IDea1Key local_source_kwp = Interchange.this.source_node_kwp;

			try
			{
				if (Interchange.this.interchange_config.source_kwp_name == null)
				{
					return false;
				}

				if (local_source_kwp == null)
				{
					local_source_kwp = new DesKwpIDea1Wrapper(createSourceNodeKwp());
				}

				local_source_kwp.loadEncrypted (key);
				new_check_digits = local_source_kwp.getCheckDigits ();

				// compare at most the first 4 check digits:

				if (check_digits.length() > 4)
				{
					check_digits = check_digits.substring(0, 4);
				}
				if (new_check_digits.length() > 4)
				{
					new_check_digits = new_check_digits.substring(0, 4);
				}

				if (new_check_digits.length() <= check_digits.length())
				{
					return (
						check_digits.toUpperCase().startsWith(
							new_check_digits.toUpperCase()));
				}
				else
				{
					return (
						new_check_digits.toUpperCase().startsWith(
							check_digits.toUpperCase()));
				}
			}
			catch (RuntimeException e)
			{
				// Runtime exceptions are rethrown; checked failures are recorded and reported as a
				// failed load.
				throw (e);
			} 
			catch (Exception e) 
			{
				EventRecorder.recordEvent (e);
				return false;
			}
		}

		/**
		 * Same check-digit comparison as loadSourceNodeKey, applied to the sink key.
		 */
		public final synchronized boolean loadSinkNodeKey (String key,
		                                      String check_digits)
		{
			IDea1Key local_sink_kwp = Interchange.this.sink_node_kwp;

			try
			{
				if (Interchange.this.interchange_config.sink_kwp_name == null)
				{
					return false;
				}

				if (local_sink_kwp == null)
				{
					local_sink_kwp = new DesKwpIDea1Wrapper(createSinkNodeKwp());
				}

				local_sink_kwp.loadEncrypted (key);

				String new_check_digits = local_sink_kwp.getCheckDigits ();

				// compare at most the first 4 check digits:

				if (check_digits.length() > 4)
				{
					check_digits = check_digits.substring(0, 4);
				}
				if (new_check_digits.length() > 4)
				{
					new_check_digits = new_check_digits.substring(0, 4);
				}

				if (new_check_digits.length() <= check_digits.length())
				{
					return (
						check_digits.toUpperCase().startsWith(
							new_check_digits.toUpperCase()));				
				}
				else
				{
					return (
						new_check_digits.toUpperCase().startsWith(
							check_digits.toUpperCase()));
				}
			}
			catch (RuntimeException e)
			{
				throw (e);
			} 
			catch (Exception e) 
			{
				EventRecorder.recordEvent (e);
				return false;
			}
		}

		/**
		 * Returns false when no sink key is named or when generation throws; the exception is not
		 * recorded.
		 */
		public final synchronized boolean generateSinkNodeKey ()
		{
			IDea1Key local_sink_kwp = Interchange.this.sink_node_kwp;

			try
			{
				if (Interchange.this.interchange_config.sink_kwp_name == null)
				{
					return false;
				}

				if (local_sink_kwp == null)
				{
					local_sink_kwp = new DesKwpIDea1Wrapper(createSinkNodeKwp());
				}

				local_sink_kwp.generate ();

				return true;
			}
			catch (Exception e) 
			{
				return false;
			}
		}
		
		/**
		 * Same as generateSinkNodeKey, for the source key.
		 */
		public final synchronized boolean generateSourceNodeKey ()
		{
			IDea1Key local_source_kwp = Interchange.this.source_node_kwp;

			try
			{
				if (Interchange.this.interchange_config.source_kwp_name == null)
				{
					return false;
				}

				if (local_source_kwp == null)
				{
					local_source_kwp = new DesKwpIDea1Wrapper(createSourceNodeKwp());
				}

				local_source_kwp.generate ();

				return true;
			}
			catch (Exception e) 
			{
				return false;
			}		
		}

		public final synchronized Queue getQueue ()
		{
			return Interchange.this.q;
		}

		public final synchronized boolean isSourceNode ()
		{
			if (Interchange.this.source_node_sap == null)
			{
				return false;
			}
			
			return true;
		}

		public final synchronized boolean isSinkNode ()
		{
			if (Interchange.this.sink_node_sap == null)
			{
				return false;
			}
			
			return true;
		}

		/**
		 * A side counts as connected when it is not configured or has an endpoint, so a
		 * source-only interchange is connected as soon as its source endpoint is set.
		 */
		public final synchronized boolean isConnectedToTranmgr ()
		{                
			boolean
				source_ok,
				sink_ok;

			source_ok = source_node_sap == null || source_node_endpoint != null;
			sink_ok = sink_node_sap == null || sink_node_endpoint != null;                
			return source_ok && sink_ok;
		}

		public final synchronized void logSupportEvent (int event_id, String msg_param2, String msg_param3)
		throws Exception
		{
			logSupportEvent (event_id, Interchange.this.interface_name, msg_param2, msg_param3);
		}
		
		public final synchronized void logSupportEvent (int event_id, 
														String msg_param1,
														String msg_param2, 
														String msg_param3)
		throws Exception
		{
			String[] msg_params = new String[] {msg_param1, msg_param2, msg_param3};
			logSupportEvent(event_id, msg_params);
		}
		
		/**
		 * Negative event ids are reported under the SDK interface name instead of the
		 * application's.
		 */
		public final synchronized void logSupportEvent (int event_id,
				String[] msg_params) throws Exception
		{
			String
				support_interface = Interchange.this.interface_name;
			
			if (event_id < 0)
			{
				// core support event:
				support_interface = "BelvidorSdk";
			}
			
			InterchangeSupport.logEvent (
				Interchange.this.name,
				support_interface,
				event_id,
				msg_params);
			
		}
		
		/**
		 * Loads lazily by the configured name: through CryptoManager once the new crypto path is
		 * in use, otherwise through CryptoModule. Load errors are recorded and null is returned,
		 * so a later call tries again; a wrong key type on the new path clears the name instead.
		 */
		public final synchronized IDea1Key getSourceNodeKey ()
		{
			if (Interchange.this.source_node_kwp == null && Interchange.this.interchange_config.source_kwp_name != null)
			{
				try 
				{	                      
					if (Interchange.this.use_new_crypto)
					{
						try
						{
							Interchange.this.source_node_kwp = new DesKwpIDea1Wrapper(
									CryptoManager.getKwp(Interchange.this.interchange_config.source_kwp_name));							
						}
						catch (XKeyTypeError e)
						{
							// the key is not of the expected type, so stop looking it up
							Interchange.this.interchange_config.source_kwp_name = null;	        							
						}
					}
					else
					{
						Interchange.this.source_node_kwp = 
							CryptoModule.getDea1Key (Interchange.this.interchange_config.source_kwp_name);
					}
				}
				catch (Exception e)
				{
					EventRecorder.recordEvent (e);
				}
			}		

			return Interchange.this.source_node_kwp;
		}

		/**
		 * Same lazy load as getSourceNodeKey, by the sink key name.
		 */
		public final synchronized IDea1Key getSinkNodeKey ()
		{
			if (Interchange.this.sink_node_kwp == null && Interchange.this.interchange_config.sink_kwp_name != null)
			{
				try 
				{			
					if (Interchange.this.use_new_crypto)
					{
						try
						{
							Interchange.this.sink_node_kwp = new DesKwpIDea1Wrapper(
									CryptoManager.getKwp(Interchange.this.interchange_config.sink_kwp_name));							
						}
						catch (XKeyTypeError e)
						{
							// the key is not of the expected type, so stop looking it up
							Interchange.this.interchange_config.sink_kwp_name = null;	        							
						}
					}
					else
					{
						Interchange.this.sink_node_kwp = CryptoModule.getDea1Key (Interchange.this.interchange_config.sink_kwp_name);
					}
				}
				catch (Exception e)
				{
					EventRecorder.recordEvent (e);
				}
			}		

			return Interchange.this.sink_node_kwp;
		}

		public synchronized String getUserParameter()
		{
			return (Interchange.this.interchange_config.user_parameters);
		}

		public synchronized int getSupportTeam()
		{
			return (Interchange.this.interchange_config.support_team);
		}

		/**
		 * Writes the status code and text for this interchange through node_update_status;
		 * updateConnectionStatus calls it with an empty text.
		 */
		public void updateStatus (int status_condition, String status) throws Exception
		{
			String query = "{CALL node_update_status (?, ?, ?)}";
			
			Connection cn          = null;
			CallableStatement stmt = null;
			try
			{
				cn = JdbcUtils.getConnection ();
				stmt = cn.prepareCall (query);
				stmt.setString (1, Interchange.this.name);
				stmt.setInt (2, status_condition);
				stmt.setString (3, status);
				stmt.executeUpdate ();
				
				JdbcUtils.commitAndClose (cn, stmt);
			}
			finally
			{
				JdbcUtils.cleanup (cn, stmt);
			}
		}
		
		InterchangeProxy ()
		{
		}
	}
}
