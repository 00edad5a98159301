package belvidor.core.node;

import java.io.File;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import belvidor.core.AVersion;
import belvidor.core.crypto.CryptoManager;
import belvidor.core.crypto.CryptoModule;
import belvidor.core.crypto.DesKwpIDea1Wrapper;
import belvidor.core.crypto.IDea1Key;
import belvidor.core.crypto.XKeyTypeError;
import belvidor.core.env.App;
import belvidor.core.env.AppProcessor;
import belvidor.core.env.Command;
import belvidor.core.env.SystemProperties;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.ApplicationContext;
import belvidor.core.eventrecorder.contexts.EndpointContext;
import belvidor.core.eventrecorder.contexts.EntityContext;
import belvidor.core.eventrecorder.contexts.ExceptionContext;
import belvidor.core.eventrecorder.contexts.MessageContext;
import belvidor.core.eventrecorder.contexts.PosEntityIdContext;
import belvidor.core.eventrecorder.contexts.SapContext;
import belvidor.core.eventrecorder.contexts.SourceNodeContext;
import belvidor.core.eventrecorder.contexts.TerminalIdContext;
import belvidor.core.eventrecorder.contexts.TerminalNameContext;
import belvidor.core.eventrecorder.events.NodeCommandReceived;
import belvidor.core.eventrecorder.events.NodeConnectedToTranmgr;
import belvidor.core.eventrecorder.events.NodeCouldNotStart;
import belvidor.core.eventrecorder.events.NodeDataeventFromTranmgrNotProcessed;
import belvidor.core.eventrecorder.events.NodeDataeventNotProcessed;
import belvidor.core.eventrecorder.events.NodeDisconnectedFromTranmgr;
import belvidor.core.eventrecorder.events.NodeEnteringUpstreamConnectivityLoss;
import belvidor.core.eventrecorder.events.NodeErrorCreatingSap;
import belvidor.core.eventrecorder.events.NodeEventNotProcessed;
import belvidor.core.eventrecorder.events.NodeExitingUpstreamConnectivityLoss;
import belvidor.core.eventrecorder.events.NodeFailedToCreateNodeSap;
import belvidor.core.eventrecorder.events.NodeFailedToCreateNodeTranMgrSap;
import belvidor.core.eventrecorder.events.NodeMessageFromRemote;
import belvidor.core.eventrecorder.events.NodeMessageFromTranmgr;
import belvidor.core.eventrecorder.events.NodeMessageIntegrationDriverTo;
import belvidor.core.eventrecorder.events.NodeMessageToRemote;
import belvidor.core.eventrecorder.events.NodeMessageToTranmgr;
import belvidor.core.eventrecorder.events.NodePosEntityConnected;
import belvidor.core.eventrecorder.events.NodePosEntityConnectedRelocated;
import belvidor.core.eventrecorder.events.NodePosEntityDisconnected;
import belvidor.core.eventrecorder.events.NodePosEntityDisconnectedRelocated;
import belvidor.core.eventrecorder.events.NodePosEntityInitiatedDisconnect;
import belvidor.core.eventrecorder.events.NodePosEntityInitiatedDisconnectRelocated;
import belvidor.core.eventrecorder.events.NodePosEntityTimerExpired;
import belvidor.core.eventrecorder.events.NodePosEntityUserEvent;
import belvidor.core.eventrecorder.events.NodeQueueRegulationActivated;
import belvidor.core.eventrecorder.events.NodeQueueRegulationDeactivated;
import belvidor.core.eventrecorder.events.NodeUnexpectedDisconnectionOnTranMgrSAP;
import belvidor.core.eventrecorder.events.TraceClearCommandReceived;
import belvidor.core.eventrecorder.events.TraceNewCommandReceived;
import belvidor.core.eventrecorder.events.TraceOffCommandReceived;
import belvidor.core.eventrecorder.events.TraceOnCommandReceived;
import belvidor.core.eventrecorder.scribes.ISupportFrameworkScribeListener;
import belvidor.core.ipc.CollatedEndpoint;
import belvidor.core.ipc.IEndpoint;
import belvidor.core.ipc.SSLManager;
import belvidor.core.ipc.Sap;
import belvidor.core.ipc.TcpServerSapNode;
import belvidor.core.message.IMessage;
import belvidor.core.message.ITraceableMessage;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.terminal.TerminalInfo;
import belvidor.core.util.CollectionRegistry;
import belvidor.core.util.DateTime;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.Log;
import belvidor.core.util.Processor;
import belvidor.core.util.Queue;
import belvidor.core.util.QueueOrderingGateway;
import belvidor.core.util.SnapshotEnumerator;
import belvidor.core.util.Timer;
import belvidor.core.util.XBelvidor;
import belvidor.core.util.XSoftwareFailure;

/**
 * Plugs instances of APosEntity into the node framework and maintains<br>
 * connectivity to the transaction manager for the source nodes of the<br>
 * APosEntity instances it runs.<br>
 */
public class PosEntityProcessor extends AppProcessor
{

	/**
	 * Marks that pos_entity_class_type has not yet been found from an instance.
	 */
	private static final int POS_ENTITY_CLASS_UNKNOWN = - 1;
	
	/**
	 * Denotes <I>any</I> class that implements the belvidor.node.IPosEntity<br>
	 * interface directly.
	 */
	private static final int POS_ENTITY_CLASS_LEGACY = 0;
	
	/**
	 * Denotes <I>any</I> class that implements the<br>
	 * belvidor.node.IPosEntity_Mixin_1 interface directly.
	 */
	private static final int POS_ENTITY_CLASS_LEGACY_1 = 1;
	
	/**
	 * Denotes <I>any</I> class that extends belvidor.node.APosEntity
	 * directly.
	 */
	private static final int POS_ENTITY_CLASS_STANDARD = 2;
	
	/* Maximum number of endpoints remembered per entity; the oldest
	 * endpoint is dropped once this size is exceeded.
	 */
	private static final int POS_ENTITY_ENDPOINT_CONNECTION_STACK_SIZE = 3;
	
	private static final int Type_CLIENT = 0;
	
	private static final int Type_SERVER = 1;
	
	/**
	 * The TerminalInfo object used while creating a placeholder terminal info
	 * cache entry.
	 * It is created so that we only need one instance for all terminal info
	 * placeholder cache entries.
	 * Only used if the {@link APosEntity#getTerminalInfo(String)} method returns
	 * null in the {@link #getTerminalInfo(String)} method
	 */
	private static final TerminalInfo PLACEHOLDER_TERMINAL_INFO = new TerminalInfo();
	
	private static final String CONNS_STATUS_UPDATE = "ConnectionStatusUpdate";
	
	/**
	 * 15 seconds between database updates of SAP connection counts.
	 */
	private static final long CONNS_STATUS_UPDATE_INTERVAL = 15000L;
	
	/**
	 * Negative values are clamped to 0, which turns queue regulation off.
	 */
	private static final int NODE_QUEUE_THRESHOLD = Math.max(0, SystemProperties.getAsInt(
			"belvidor.node.queue.threshold", 250));
	
	/**
	 * Delay in milliseconds before a failed SAP is restarted.
	 */
	private static final int NODE_SAP_RECONNECT_INTERVAL = 5000;
	
	/**
	 * timer_entities key for timers set while no entity id is current.
	 */
	private static final String APPLICATION_ID = "Application";
	
	private static Object queue_regulation_mutex = new Object();
	
	private static boolean queue_regulation_active = false;
	
	static String interchange_name = null;
	
	private static String pos_entity_name;
	
	private static Class pos_entity_handle = null;
	
	/**
	 * Caches the class type of pos_entity_handle. For performance reasons
	 * only.
	 */
	private static int pos_entity_class_type = POS_ENTITY_CLASS_UNKNOWN;
	
	/**
	 * Entity id to EntityConnectionStack. This table is also the lock for edits to both endpoint
	 * maps.
	 */
	private static Hashtable entities_to_endpoints = new Hashtable(20);
	
	/**
	 * IEndpoint to EndpointInformation.
	 */
	private static Hashtable endpoints_to_entity_info = new Hashtable(20);
	
	private static Hashtable trace_entities = new Hashtable(20);
	
	/**
	 * True if tracing has been enabled for ALL pos_entities, otherwise, false
	 */
	private static boolean trace_all = false;
	
	/**
	 * True if integration driver tracing should be activated. False otherwise.
	 */
	private static boolean should_activate_integration_tracing = false;
	
	/**
	 * True if tracing has been enabled for the application, otherwise, false
	 */
	private static boolean trace_app = false;
	
	/**
	 * max nr of entities to trace by "TRACE ALL ON" command
	 */
	private static int max_trace_all_entities;
	
	private static boolean is_trace_debug_info_enabled;
	
	/**
	 * Entity id, or APPLICATION_ID, to a table of timer name to Timer.
	 */
	private static Hashtable timer_entities = new Hashtable(20);
	
	/**
	 * Whether we are currently using the new crypto subsystem or not
	 */
	static boolean use_new_crypto = false;
	
	/**
	 * SAP name to SapAndFactoryPair for the terminal-facing SAPs.
	 */
	private static Hashtable saps = new Hashtable();
	
	/**
	 * SAP name to NodeSapConfiguration; null until initAll reads it.
	 */
	private static Hashtable saps_config = null;
	
	/**
	 * The dictionary of TerminalInfo objects
	 */
	private static Hashtable terminal_info_cache = new Hashtable(100);
	
	private static PosEntityQueueOrderingGateway queue_ordering_gateway = null;
	
	/**
	 * One ProfilingPosEntity per processing thread, keyed by Thread.
	 */
	private static Hashtable profiling_proxies = new Hashtable();
	
	private static PerfMonPosEntityProcessorInstance perf_instance;
	
	private static PerfMonInstanceProxy perf_instance_proxy;
	
	private static ApplicationContext app_context = null;
	
	private static PerThreadEventRecordDecorator event_decorator = null;
	
	/**
	 * The default source node that will be used if we cannot determine which
	 * source node the terminal belongs to.
	 * This is the source node that was referenced in the node table. There
	 * should always be a default source node
	 */
	private static SourceNodeInfo default_source_node = null;
	
	/**
	 * Maps each source node name to a SourceNodeInfo object
	 * K: Name of source node
	 * V: The cooresponding SourceNodeInfo object
	 */
	private static Hashtable source_nodes = new Hashtable();
	
	/**
	 * Maps each SAP to the SourceNodeInfo object it belongs to
	 * K: The SAP
	 * V: The associated SourceNodeInfo object
	 */
	private static Hashtable saps_to_source_nodes = new Hashtable();
	
	/**
	 * Maps each participant id to an SourceNodeInfo object
	 * K: The id of a participant
	 * V: The cooresponding SourceNodeInfo object
	 */
	private static Hashtable participants_to_source_nodes = new Hashtable();
	
	/**
	 * A map from source node name to participant id that gets updated whenever
	 * a resync command is received.
	 * K: source node name
	 * V: participant id
	 */
	private static Hashtable source_nodes_to_participants = new Hashtable();
	
	/**
	 * The number of disconnected source nodes.
	 * It is assumed that all saps were disconnected at startup
	 */
	private static int nr_of_disconnected_source_nodes = 0;
	
	/**
	 * Guards nr_of_disconnected_source_nodes.
	 */
	private static Object nr_disconnected_nodes_mutex = new Object();
	
	/**
	 * KEY: Name of the SAP, VALUE: The number of active connections
	 */
	private static Hashtable db_sap_active_connections = new Hashtable();
	
	private static Timer connection_status_timer = null;
	
	/**
	 * How to handle the loss of upstream connectivity
	 */
	private static int upstream_connectivity_loss_option;
	
	/**
	 * A description of the action taken upon a loss of upstream connectivity.
	 * This description is written to log files whenever a connection to the
	 * transaction manager is lost temporarily
	 */
	private static String upstream_loss_action_descr;
	
	/**
	 * Names of source nodes that lost their transaction manager connection and have not
	 * reconnected.
	 */
	private static Hashtable nodes_in_upstream_loss_state = new Hashtable();
	
	APosEntity current_pos_entity = null;
	
	private String current_pos_entity_id = null;
	
	private TerminalInfo current_terminal_info = null;
	
	private SourceNodeInfo current_source_node_info = null;
	
	/**
	 * Set once the entity's work is committed; otherwise freePosEntity rolls it back.
	 */
	boolean current_pos_entity_committed = false;
	
	private String current_pos_entity_id_attempting_init = null;
	
	static IntegrationDriverManager integration_driver_manager = null;
	
	private static PEPConfig config;
	
	private static PosEntityProcessorIntegrationEnvironment node_application;
	
	private static Class application_context_class;
	
	private static Class terminal_id_context_class;
	
	private static Class terminal_name_context_class;
	
	private void startNewTerminalTrace(String id, IEndpoint ep) {
		AEventRecord event = new TraceNewCommandReceived(new AContext[] { new PosEntityIdContext(id) }, new String[] {
				"TRACE_" + id + "_NEW" }); //$NON-NLS-1$ //$NON-NLS-2$
		if (ep != null)
			event.addContext(new EndpointContext(ep));
		recordEvent(event);
	}
	
	/**
	 * Switches to the new crypto subsystem and reloads the KWPs of all source
	 * nodes.
	 */
	public static synchronized void useNewCrypto() {
		// Failures while reloading KWPs are recorded and do not stop the switch. This method never
		// sets use_new_crypto back to false.
		if (!use_new_crypto) {
			use_new_crypto = true;
			try {
				Enumeration source_nodes_enum = source_nodes.elements();
				while (source_nodes_enum.hasMoreElements()) {
					((PosEntityProcessor.SourceNodeInfo) source_nodes_enum.nextElement()).setKwp(null);
				}
			} catch (Throwable e) {
				EventRecorder.recordEvent(e);
			}
		}
	}
	
	private void logEventNotProcessed(Object obj, Throwable e) {
		AContext pos_entity_context = null;
		if (current_pos_entity_id != null)
			pos_entity_context = new PosEntityIdContext(current_pos_entity_id);
		else if (current_pos_entity_id_attempting_init != null)
			pos_entity_context = new PosEntityIdContext(current_pos_entity_id_attempting_init);
		// Cleared so the id is not attributed to the next event.
		current_pos_entity_id_attempting_init = null;
		String event_type = "Unknown event"; //$NON-NLS-1$
		if (obj instanceof TimerUser)
			event_type = "Timer expired"; //$NON-NLS-1$
		else if (obj instanceof Sap.ConnectEvent)
			event_type = "Connection"; //$NON-NLS-1$
		else if (obj instanceof Sap.DisconnectEvent)
			event_type = "Disconnection"; //$NON-NLS-1$
		AEventRecord event_record = new NodeEventNotProcessed(new AContext[] { new ExceptionContext(e) }, new String[] {
				event_type, e.getClass().getName() });
		if (pos_entity_context != null)
			event_record.addContext(pos_entity_context);
		recordEvent(event_record);
	}
	
	/**
	 * Retrieves the participant-specific source node configuration from the
	 * database (node_participants_source_nodes_get) and returns a Hashtable
	 * object which maps each participant id to an SourceNodeInfo object.
	 * 
	 * @param src_nodes
	 *            Map referring to SourceNodeInfo objects returned by
	 *            retrieveSourceNodeConfiguration()
	 * @return a hash table which maps each participant id to an SourceNodeInfo
	 *         object
	 * @throws Exception
	 */
	private static Hashtable retrieveParticipantConfiguration(Hashtable src_nodes) throws Exception {
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;
		Hashtable new_participants_to_source_nodes = new Hashtable();
		Hashtable new_source_nodes_to_participants = new Hashtable();
		try {
			cn = JdbcUtils.getConnection();
			stmt = cn.prepareCall("{call node_participants_source_nodes_get(?)}"); //$NON-NLS-1$
			stmt.setString(1, interchange_name);
			rs = stmt.executeQuery();
			while (rs.next()) {
				int participant_id = rs.getInt(1);
				String node_name = rs.getString(2);
				PosEntityProcessor.SourceNodeInfo source_node_info = (PosEntityProcessor.SourceNodeInfo) src_nodes
						.get(node_name);
				new_participants_to_source_nodes.put(new Integer(participant_id), source_node_info);
				// A node mapped from several participants keeps the last one read.
				new_source_nodes_to_participants.put(source_node_info.getNodeName(), new Integer(participant_id));
			}
			JdbcUtils.commitAndClose(cn, stmt, rs);
		} finally {
			JdbcUtils.cleanup(cn, stmt, rs);
		}
		// The reverse map is replaced only after the whole result set has been read, so a failure
		// leaves the current maps in place.
		source_nodes_to_participants = new_source_nodes_to_participants;
		return new_participants_to_source_nodes;
	}
	
	/**
	 * Retrieves the SAP configuration from the database (node_saps_get) and
	 * returns a Hashtable object which contains all of the SAP configuration
	 * entries.
	 * 
	 * @throws Exception
	 * @return a hash table which contains all of the SAP configuration entries
	 */
	private static Hashtable retrieveSapConfiguration() throws Exception {
		String query = "{call node_saps_get (?)}"; //$NON-NLS-1$
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;
		Hashtable local_saps_config = new Hashtable();
		try {
			cn = JdbcUtils.getConnection();
			stmt = cn.prepareCall(query);
			stmt.setString(1, interchange_name);
			rs = stmt.executeQuery();
			while (rs.next()) {
				String sap_name = rs.getString(1);
				// wasNull refers to the last column read, so each mandatory check must follow its
				// getter directly.
				doMandatoryCheck(rs, 1, query);
				int type = rs.getInt(2);
				doMandatoryCheck(rs, 2, query);
				int protocol = rs.getInt(3);
				doMandatoryCheck(rs, 3, query);
				String address = rs.getString(4);
				String setup_data = rs.getString(5);
				boolean secure = (rs.getInt(6) != 0);
				doMandatoryCheck(rs, 6, query);
				int max_nr_conn = rs.getInt(7);
				doMandatoryCheck(rs, 7, query);
				// Column 8 is not read.
				String filter_properties = rs.getString(9);
				// Type 0 marks a client SAP, which createNewSapInstance rejects.
				NodeSapConfiguration sap_config = new NodeSapConfiguration(sap_name, type == 0, protocol, address,
						setup_data, secure, max_nr_conn, filter_properties);
				local_saps_config.put(sap_name, sap_config);
			}
			// A node with no terminal SAPs configured cannot start.
			if (local_saps_config.size() == 0) {
				throw new XNodePosEntitySapsNotConfigured(interchange_name);
			}
			JdbcUtils.commitAndClose(cn, stmt, rs);
		} finally {
			JdbcUtils.cleanup(cn, stmt, rs);
		}
		return local_saps_config;
	}
	
	/**
	 * Parses raw terminal data. On a parse failure the entity may return a remedial action, which
	 * is performed and null returned; otherwise the parse exception propagates.
	 */
	private IMessage initNewMsg(byte[] data) throws Exception {
		try {
			return current_pos_entity.newMsg(data);
		} catch (Exception e) {
			/*
			 * Let the entity react to the invalid message. A non-null action
			 * means it was handled; otherwise the exception is rethrown.
			 */
			{
				Action remedial_action = current_pos_entity.processInvalidMsgFromRemote(data, e);
				if (remedial_action != null) {
					if (integration_driver_manager != null && integration_driver_manager.hasPipeline()) {
						ActionTranslator translator = new ActionTranslator();
						remedial_action = translator.translateAction(remedial_action, false);
					}
					performAction(remedial_action);
					return null;
				} else {
					throw e;
				}
			}
		}
	}
	
	@Override
	public Queue getNewProcessorQueue() {
		return new PosEntityQueue();
	}
	
	/**
	 * Can the given endpoint be disconnected?
	 * 
	 * @param endpoint
	 * @param term_info
	 * @return true or false
	 */
	private final boolean canCloseEndpoint(IEndpoint endpoint, TerminalInfo term_info) {
		// A terminal connection may carry several entities. It may close only if every other
		// entity on it belongs to a source node in upstream loss. A null endpoint is never
		// closable; an endpoint without a record always is.
		if (endpoint == null)
			return false;
		EndpointInformation endpoint_info = (EndpointInformation) endpoints_to_entity_info.get(endpoint);
		if (endpoint_info == null || endpoint_info.associated_pos_entities == null) {
			return true;
		}
		Enumeration ent_en = endpoint_info.associated_pos_entities.keys();
		while (ent_en.hasMoreElements()) {
			String pos_id = (String) ent_en.nextElement();
			// if this is the current pos entity continue
			if (pos_id.equals(term_info.getId()))
				continue;
			TerminalInfo curr_term_info = null;
			try {
				// An entity whose terminal info cannot be read does not block closing.
				curr_term_info = getTerminalInfo(pos_id);
			} catch (Exception e) {
				continue;
			}
			if (curr_term_info != null) {
				SourceNodeInfo src_node_info = getSourceNodeInfo(curr_term_info.getParticipantId());
				if (src_node_info != null) {
					if (nodes_in_upstream_loss_state.get(src_node_info.getNodeName()) == null) {
						return false;
					}
				}
			}
		}
		return true;
	}
	
	private final void processEndpointConnected(Sap.ConnectEvent event) throws Exception {
		if (saps_to_source_nodes.containsKey(event.sap)) {
			processConnectedToTranmgr(event);
		} else {
			processConnectedToPosEntity(event);
		}
	}
	
	/**
	 * A failed transaction manager SAP is unmapped, closed, and restarted after
	 * NODE_SAP_RECONNECT_INTERVAL by a timer carrying the SourceNodeInfo. processTimerExpired
	 * starts it and maps it again.
	 */
	private final void processEndpointError(Sap.ErrorEvent event) throws Exception {
		/*
		 * A SAP that failed is closed and started again after a delay.
		 */
		{
			if (saps_to_source_nodes.containsKey(event.sap)) {
				EventRecorder
						.recordEvent(new NodeFailedToCreateNodeTranMgrSap(new AContext[] { app_context,
								new SapContext(event.sap), new ExceptionContext(event.exception) }));
				SourceNodeInfo source_node_info = (SourceNodeInfo) saps_to_source_nodes.remove(event.sap);
				source_node_info.close();
				new belvidor.core.util.Timer(App.getQueue(), NODE_SAP_RECONNECT_INTERVAL, source_node_info);
			} else {
				if (saps_config.containsKey(event.sap.getDescription())) {
					NodeSapConfiguration sap_config = (NodeSapConfiguration) saps_config.get(event.sap.getDescription());
					EventRecorder.recordEvent(new NodeFailedToCreateNodeSap(new AContext[] { app_context,
							new SapContext(sap_config.getSapName()), new ExceptionContext(event.exception) }));
					// A failed terminal SAP is replaced in place. Its saps entry keeps the same
					// pair object, gets the new SAP and factory, and the new SAP starts after the
					// reconnect delay.
					event.sap.close();
					PosEntityProcessor.SapAndFactoryPair pair = null;
					try {
						pair = createNewSapInstance(sap_config);
					} catch (Throwable e) {
						EventRecorder.recordEvent(e);
						EventRecorder.recordEvent(new NodeErrorCreatingSap(new AContext[] { app_context,
								new ExceptionContext(e), new SapContext(sap_config.getSapName()) }));
					}
					Enumeration e = saps.elements();
					while (e.hasMoreElements()) {
						PosEntityProcessor.SapAndFactoryPair pair_elem = (PosEntityProcessor.SapAndFactoryPair) e
								.nextElement();
						if (pair != null && pair_elem.sap == event.sap) {
							pair_elem.sap = pair.sap;
							pair_elem.factory = pair.factory;
						}
					}
					if (pair != null) {
						new belvidor.core.util.Timer(App.getQueue(), NODE_SAP_RECONNECT_INTERVAL, pair);
					}
				} else {
					// Errors on SAPs that are neither transaction manager SAPs nor configured
					// terminal SAPs are only recorded.
					EventRecorder.recordEvent(event.exception);
				}
			}
		}
	}
	
	/**
	 * parm[1] is the parameter. Pipeline parameters are passed on without parm[0]. The entity is
	 * committed before its reply is sent.
	 */
	private void processGetCommand(String[] parm, IEndpoint ep) throws Exception {
		if (parm.length > 1) {
			if (integration_driver_manager.isCommandForPipeline(parm[1])) {
				String[] parms = new String[parm.length - 1];
				for (int n = 1; n < parm.length; n++) {
					parms[n - 1] = parm[n];
				}
				integration_driver_manager.processGetCommand(parms, ep, new PosEntityProcessorIntegrationEnvironment(
						this));
				return;
			}
			String rsp = current_pos_entity.processGetCommand(parm[1]);
			if (rsp != null) {
				current_pos_entity.commit();
				current_pos_entity_committed = true;
				ep.send(rsp);
			} else
				ep.send("UNKNOWN PARAMETER"); //$NON-NLS-1$
		} else
			ep.send("NOT ENOUGH PARAMETERS"); //$NON-NLS-1$
	}
	
	/**
	 * Processes the TRACE command received from an ISO client.
	 */
	private final void processTraceCommand(String[] parm, IEndpoint ep) throws Exception {
		if ((parm == null) || (parm.length == 0)) {
			ep.send("NOT ENOUGH PARAMETERS"); //$NON-NLS-1$
			return;
		}
		// A single parameter is the switch for TRACE ALL, e.g. TRACE ON.
		if (parm.length == 1) {
			processTraceAllCommand(parm[0], ep);
			return;
		}
		// Pipeline trace commands are checked before the length test, so they may carry more than
		// two parameters.
		if (integration_driver_manager != null && integration_driver_manager.hasPipeline()
				&& integration_driver_manager.isCommandForPipeline(parm[0])) {
			integration_driver_manager.processTraceIntegrationCommand(parm, ep,
					new PosEntityProcessorIntegrationEnvironment(this));
			return;
		}
		if (parm.length != 2) {
			ep.send("TOO MANY PARAMETERS"); //$NON-NLS-1$
			return;
		}
		if (parm[0].equalsIgnoreCase("ALL")) //$NON-NLS-1$
		{
			processTraceAllCommand(parm[1], ep);
			return;
		}
		if (parm[0].equalsIgnoreCase("APP")) //$NON-NLS-1$
		{
			processTraceAppCommand(parm[1], ep);
			return;
		}
		if (parm[0].equalsIgnoreCase("HSM")) //$NON-NLS-1$
		{
			CryptoManager.processTraceCommand(parm[1], ep);
			return;
		}
		// Otherwise parm[0] is an entity id and parm[1] the switch.
		processTraceTerminalCommand(parm[1], parm[0], ep);
	}
	
	/**
	 * Acts only when a pipeline exists.
	 */
	private final void processIntegrationUserEvent(IntegrationEvent event) throws Exception {
		newPosEntity();
		Action action = null;
		if (integration_driver_manager != null && integration_driver_manager.hasPipeline()) {
			action = integration_driver_manager.processUserEvent(event, new PosEntityProcessorIntegrationEnvironment(
					this));
			Vector messages_to_remote = null;
			Vector messages_to_tranmgr = null;
			if (action != null) {
				messages_to_remote = action.getMsgToRemote();
				messages_to_tranmgr = action.getMsgToTranmgr();
			}
			// If the pipeline sends to the transaction manager but not to the remote entity, the
			// entity is initialised from the first message, so sending uses that entity's source
			// node.
			if (messages_to_remote == null || messages_to_remote.size() == 0) {
				if (messages_to_tranmgr != null && messages_to_tranmgr.size() > 0) {
					Iso8583Post first_msg_to_tranmgr = (Iso8583Post) messages_to_tranmgr.firstElement();
					/*
					 * initialize the APosEntity
					 */
					initPosEntity(first_msg_to_tranmgr);
				}
			}
			// Throughout this class the second argument is true for pipeline actions and false for
			// entity actions.
			ActionTranslator translator = new ActionTranslator();
			action = translator.translateAction(action, true);
			if (action != null) {
				performAction(action);
			}
		}
	}
	
	public static void main(String[] args) {
		PosEntityProcessor pep = new PosEntityProcessor();
		try{
		pep.initNewMsg("w00t".getBytes());
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Closes all records associated with the specified Processor.
	 * 
	 * @param pep
	 *            The Processor object
	 */
	private static synchronized void closeAll(PosEntityProcessor pep) {
		// Shutdown order: timers, source nodes, terminal SAPs, the pipeline, then a TRACE OFF
		// event for each traced entity.
		for (Enumeration dict_enum = timer_entities.elements(); dict_enum.hasMoreElements();) {
			Hashtable dict = (Hashtable) dict_enum.nextElement();
			for (Enumeration timers = dict.elements(); timers.hasMoreElements();) {
				belvidor.core.util.Timer timer = (belvidor.core.util.Timer) timers.nextElement();
				timer.stop();
			}
			dict.clear();
		}
		timer_entities.clear();
		Enumeration source_nodes_enum = source_nodes.elements();
		while (source_nodes_enum.hasMoreElements()) {
			SourceNodeInfo source_node_info = (SourceNodeInfo) source_nodes_enum.nextElement();
			source_node_info.close();
		}
		source_nodes.clear();
		saps_to_source_nodes.clear();
		participants_to_source_nodes.clear();
		source_nodes_to_participants.clear();
		nodes_in_upstream_loss_state.clear();
		for (Enumeration e = saps.elements(); e.hasMoreElements();) {
			SapAndFactoryPair pair = (SapAndFactoryPair) e.nextElement();
			pair.sap.close();
		}
		saps.clear();
		if (integration_driver_manager != null && integration_driver_manager.hasPipeline()) {
			integration_driver_manager.close(new PosEntityProcessorIntegrationEnvironment(pep));
		}
		for (Enumeration e = trace_entities.elements(); e.hasMoreElements();) {
			String id = e.nextElement().toString();
			AEventRecord event = new TraceOffCommandReceived(new AContext[] { new PosEntityIdContext(id) },
					new String[] { "TRACE_" + id + "_OFF" }); //$NON-NLS-1$ //$NON-NLS-2$
			EventRecorder.recordEvent(event);
		}
		trace_entities.clear();
	}
	
	/**
	 * Any failure in the startup steps below records NodeCouldNotStart and ends the process with
	 * status 1. Only transaction manager SAPs start here; terminal SAPs wait for a transaction
	 * manager connection.
	 */
	private static synchronized void initAll(PosEntityProcessor pep) throws Exception {
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;
		
		// Argument 2 is the entity class name, loaded with Class.forName below.
		pos_entity_name = App.getArg(2);
		
		/**
		 * Register the PerfMon instance
		 */
		{
			PerfMonManager.initialize(PerfMonManager.NodeType.TERMINAL_DRIVER, pos_entity_name);
			perf_instance = PerfMonManager.registerTerminalDriver();
			perf_instance_proxy = new PerfMonInstanceProxy(perf_instance);
		}
		/**
		 * Load the Pos Entity instance
		 */
		{
			try {
				cn = JdbcUtils.getConnection();
				// only load the class, don't instantiate it yet
				pos_entity_handle = Class.forName(pos_entity_name);
				// The node row for this application supplies interchange_name, which keys every
				// later query.
				stmt = cn.prepareCall("{call nodes_get (?)}"); //$NON-NLS-1$
				stmt.setString(1, App.getName());
				rs = stmt.executeQuery();
				if (rs.next()) {
					interchange_name = rs.getString(1);
				} else {
					throw new XNodeTerminalApplicationUnknown();
				}
				JdbcUtils.commitAndClose(cn, stmt, rs);
			} catch (Throwable e) {
				EventRecorder.recordEvent(e);
				EventRecorder.recordEvent(new NodeCouldNotStart(new AContext[] { new ExceptionContext(e), app_context }));
				System.exit(1);
			} finally {
				JdbcUtils.cleanup(cn, stmt, rs);
			}
		}
		try {
			config = retrievePepConfig();
			node_application = new PosEntityProcessorIntegrationEnvironment(pep);
			/**
			 * Read the source node configuration
			 */
			{
				source_nodes = retrieveSourceNodeConfiguration();
				// Null if the configured default name is not among the source nodes.
				default_source_node = (SourceNodeInfo) source_nodes.get(config.default_source_node);
				participants_to_source_nodes = retrieveParticipantConfiguration(source_nodes);
				integration_driver_manager = new IntegrationDriverManager(interchange_name);
				// This processor serves source nodes only, so a sink pipeline is rejected.
				if (integration_driver_manager.sink_pipeline_start != null) {
					throw new XSoftwareFailure(
							"A sink node integration driver pipeline is configured for PosEntityProcessor " //$NON-NLS-1$
									+ interchange_name + ", but a PosEntityProcessor is only associated " //$NON-NLS-1$
									+ "with a source node."); //$NON-NLS-1$ 
				}
				integration_driver_manager.init(new PosEntityProcessorIntegrationEnvironment(pep));
				if (should_activate_integration_tracing && integration_driver_manager != null
						&& integration_driver_manager.hasPipeline()) {
					if (integration_driver_manager.source_pipeline_start != null) {
						integration_driver_manager.source_pipeline_start.enableTrace(true);
					}
					if (integration_driver_manager.sink_pipeline_start != null) {
						integration_driver_manager.sink_pipeline_start.enableTrace(true);
					}
					integration_driver_manager.trace_integration_pipeline = true;
				}
				// No node has a transaction manager endpoint yet, so every node counts as
				// disconnected.
				synchronized (nr_disconnected_nodes_mutex) {
					nr_of_disconnected_source_nodes = source_nodes.size();
				}
			}
		} catch (Throwable e) {
			EventRecorder.recordEvent(e);
			EventRecorder.recordEvent(new NodeCouldNotStart(new AContext[] { new ExceptionContext(e), app_context }));
			System.exit(1);
		}
		try {
			saps_config = retrieveSapConfiguration();
			SSLManager.retrieveSSLConfiguration();
			saps_to_source_nodes = createConfiguredSourceNodeSaps();
		} catch (Throwable e) {
			EventRecorder.recordEvent(e);
			EventRecorder.recordEvent(new NodeCouldNotStart(new AContext[] { new ExceptionContext(e), app_context }));
			System.exit(1);
		}
		/* intitialize the database connection status of the saps */
		updateConnectionStatus();
		/* update the connections status every 15 seconds */
		connection_status_timer = new belvidor.core.util.Timer(App.getQueue(), CONNS_STATUS_UPDATE_INTERVAL,
				CONNS_STATUS_UPDATE);
		/**
		 * Register the instance variables with the collection registry.
		 */
		{
			CollectionRegistry.getInstance().registerDictionary("PosEntityProcessor.entities_to_endpoints", //$NON-NLS-1$
					entities_to_endpoints);
			CollectionRegistry.getInstance().registerDictionary("PosEntityProcessor.endpoints_to_entity_info", //$NON-NLS-1$
					endpoints_to_entity_info);
			CollectionRegistry.getInstance().registerDictionary("PosEntityProcessor.trace_entities", //$NON-NLS-1$
					trace_entities);
			CollectionRegistry.getInstance().registerDictionary("PosEntityProcessor.timer_entities", timer_entities); //$NON-NLS-1$
			CollectionRegistry.getInstance().registerDictionary("PosEntityProcessor.saps", saps); //$NON-NLS-1$
			CollectionRegistry.getInstance().registerDictionary("PosEntityProcessor.saps_config", saps_config); //$NON-NLS-1$
			CollectionRegistry.getInstance().registerDictionary("PosEntityProcessor.terminal_info_cache", //$NON-NLS-1$
					terminal_info_cache);
			CollectionRegistry.getInstance().registerDictionary("PosEntityProcessor.profiling_proxies", //$NON-NLS-1$
					profiling_proxies);
			CollectionRegistry.getInstance().registerDictionary("PosEntityProcessor.source_nodes", source_nodes); //$NON-NLS-1$
			CollectionRegistry.getInstance().registerDictionary("PosEntityProcessor.saps_to_source_nodes", //$NON-NLS-1$
					saps_to_source_nodes);
			CollectionRegistry.getInstance().registerDictionary("PosEntityProcessor.participants_to_source_nodes", //$NON-NLS-1$
					participants_to_source_nodes);
			CollectionRegistry.getInstance().registerDictionary("PosEntityProcessor.db_sap_active_connections", //$NON-NLS-1$
					db_sap_active_connections);
			CollectionRegistry.getInstance().registerDictionary("PosEntityProcessor.source_nodes_to_participants", //$NON-NLS-1$
					source_nodes_to_participants);
			CollectionRegistry.getInstance().registerDictionary("PosEntityProcessor.nodes_in_upstream_loss_state", //$NON-NLS-1$
					nodes_in_upstream_loss_state);
		}
	}
	
	/**
	 * Makes the processor single threaded. Before the queue ordering gateway
	 * exists this switches the processor to a single thread; afterwards it
	 * enters the gateway with an exclusive access id.
	 */
	protected void singleThreadApp() {
		// Before initialize creates the gateway, the processor itself is made single threaded.
		if (queue_ordering_gateway == null) {
			Processor.singleThread();
		} else {
			queue_ordering_gateway.enter("EXLUSIVE_ACCESS_ID"); //$NON-NLS-1$
		}
	}
	
	/**
	 * The entity id is taken from the connection if the entity can identify it there, otherwise
	 * from the parsed message. The endpoint is bound only while the entity's source node has a
	 * transaction manager endpoint.
	 */
	private final void processDataEventFromPosEntity(Sap.DataEvent event) throws Exception {
		IMessage msg;
		newPosEntity();
		if (initPosEntity(event.endpoint)) {
			// A null message means the entity already handled the parse failure.
			msg = initNewMsg(event.data);
			/* problem in the message */
			if (msg == null)
				return;
		} else {
			msg = initNewMsg(event.data);
			/* problem in the message */
			if (msg == null)
				return;
			if (!initPosEntity(msg)) {
				String id = null;
				if (current_pos_entity != null) {
					id = current_pos_entity.determineId(msg);
				}
				throw new XNodeUnknownPosEntityFromPos(id);
			}
		}
		if (current_source_node_info.isConnectedToTranmgr()) {
			bindEndpoint(current_pos_entity.getId(), event.sap, event.endpoint);
			recordMsgFromRemote(msg, event);
			if (!shouldDiscardMsgFromRemote(current_pos_entity, msg)) {
				// The entity receives the KWP of its own source node.
				Action action = current_pos_entity.processMsg(msg, current_source_node_info.getKwp());
				if (integration_driver_manager != null && integration_driver_manager.hasPipeline()) {
					ActionTranslator translator = new ActionTranslator();
					action = translator.translateAction(action, false);
				}
				performAction(action);
			}
		} else {
			// With upstream lost, the message is recorded but never forwarded.
			recordMsgFromRemote(msg, event);
			if (upstream_connectivity_loss_option == UpstreamLossOptions.DEFAULT) {
				// DEFAULT closes the terminal's other connections that canCloseEndpoint allows,
				// then this one if allowed. Queueing the endpoint triggers disconnect processing.
				closeEndpointsForTerm(current_terminal_info);
				if (canCloseEndpoint(event.endpoint, current_terminal_info)) {
					event.endpoint.close();
					getQueue().append(event.endpoint);
				}
			} else {
				// The other options let the entity react first. Messages to the transaction
				// manager are stripped from its action because the node has no endpoint. With no
				// action, DISCONNECT closes as DEFAULT does and DISCARD drops the message.
				Action lost_action = current_pos_entity.processUpstreamConnectivityLoss(msg);
				if (lost_action != null) {
					if (lost_action.getMsgToTranmgr() != null)
						lost_action.clearMsgToTranmgr();
					performAction(lost_action);
				} else if (upstream_connectivity_loss_option == UpstreamLossOptions.DISCONNECT) {
					closeEndpointsForTerm(current_terminal_info);
					if (canCloseEndpoint(event.endpoint, current_terminal_info)) {
						event.endpoint.close();
						getQueue().append(event.endpoint);
					}
				} else if (upstream_connectivity_loss_option == UpstreamLossOptions.DISCARD) {
					// do nothing; just discard
				}
			}
			return;
		}
	}
	
	/**
	 * Handles a closed terminal connection. Each entity currently on it falls back to its previous
	 * endpoint, which is processed as a connection, or, if it has none left, is processed as
	 * disconnected. An endpoint with no record returns after the PerfMon counters are updated.
	 */
	private final void processDisconnectedFromPosEntity(IEndpoint endpoint, Throwable exception)
			throws XNodeUnknownPosEntityFromPos, Exception {
		EndpointInformation endpoint_info = null;
		Hashtable affected_pos_entities = new Hashtable();
		// The shared Boolean in affected_pos_entities marks "no previous endpoint". Any other
		// value is the endpoint the entity moved back to.
		Boolean disconnected = new Boolean(true);
		
		getPerfMonInstanceProxy().decrementActiveConnectionCount(1);
		getPerfMonInstanceProxy().updateDisconnectRate();
		synchronized (entities_to_endpoints) {
			endpoint_info = (EndpointInformation) endpoints_to_entity_info.remove(endpoint);
			if (endpoint_info == null) {
				return;
			}
			Enumeration e = endpoint_info.associated_pos_entities.keys();
			while (e.hasMoreElements()) {
				String pos_entity_id = (String) e.nextElement();
				EntityConnectionStack pos_entity_endpoints = (EntityConnectionStack) entities_to_endpoints
						.remove(pos_entity_id);
				// The top of the stack is this endpoint, so the entry below it is the fallback. A
				// stack of one gives null.
				IEndpoint prev_endpoint = pos_entity_endpoints.getPreviousEndpoint();
				if (prev_endpoint == null) {
					affected_pos_entities.put(pos_entity_id, disconnected);
				} else {
					pos_entity_endpoints.removeCurrentEndpoint();
					EndpointInformation prev_endpoint_info = (EndpointInformation) endpoints_to_entity_info
							.get(prev_endpoint);
					if (prev_endpoint_info == null) {
						throw new XSoftwareFailure("Endpoint information not found for endpoint " + //$NON-NLS-1$
								prev_endpoint.getRemoteAddress() + ".");
					}
					// Undoes what bindEndpoint did on relocation: the entity moves from the
					// previous endpoint's "previously associated" set back to its current set.
					prev_endpoint_info.associated_pos_entities.put(pos_entity_id, pos_entity_id);
					prev_endpoint_info.prev_associated_pos_entities.remove(pos_entity_id);
					entities_to_endpoints.put(pos_entity_id, pos_entity_endpoints);
					affected_pos_entities.put(pos_entity_id, prev_endpoint);
				}
			}
			// Entities that had already moved elsewhere only lose this endpoint from their
			// history.
			Enumeration e1 = endpoint_info.prev_associated_pos_entities.keys();
			while (e1.hasMoreElements()) {
				String pos_entity_id = (String) e1.nextElement();
				EntityConnectionStack pos_entity_endpoints = (EntityConnectionStack) entities_to_endpoints
						.get(pos_entity_id);
				if (pos_entity_endpoints == null)
					continue;
				pos_entity_endpoints.removeEndpoint(endpoint);
			}
		}
		Enumeration e = affected_pos_entities.keys();
		while (e.hasMoreElements()) {
			String pos_entity_id = (String) e.nextElement();
			try {
				// Each affected entity gets its own instance and is freed in finally, so one
				// failing entity does not stop the others.
				newPosEntity();
				if (initPosEntity(pos_entity_id)) {
					AEventRecord event_record;
					StringBuffer detail = constructEntityConnectionMapString();
					Object element = affected_pos_entities.get(pos_entity_id);
					if (element instanceof Boolean) {
						// connection_disconnected_by is set by performAction when an entity asked
						// for the disconnect. It selects the "initiated" event variants.
						if (endpoint_info.connection_disconnected_by == null) {
							event_record = new NodePosEntityDisconnected(new Object[] { detail });
						} else {
							event_record = new NodePosEntityInitiatedDisconnect(new Object[] {
									"initiated locally for '" + endpoint_info.connection_disconnected_by + "'", //$NON-NLS-1$ //$NON-NLS-2$
									detail });
						}
						if (exception != null) {
							event_record.addContext(new ExceptionContext(exception));
						}
						event_record.addContext(new EndpointContext(endpoint));
						recordEvent(event_record);
						Action action = current_pos_entity.processDisconnected();
						if (integration_driver_manager != null && integration_driver_manager.hasPipeline()) {
							Action pipeline_action = null;
							pipeline_action = integration_driver_manager
									.processDisconnectedFromRemote(new PosEntityProcessorIntegrationEnvironment(this));
							ActionTranslator translator = new ActionTranslator();
							action = translator.translateAction(action, false);
							translator = new ActionTranslator();
							pipeline_action = translator.translateAction(pipeline_action, true);
							action = IntegrationDriverManager.mergeActions(action, pipeline_action);
						}
						performAction(action);
					} else {
						IEndpoint prev_endpoint = (IEndpoint) element;
						if (endpoint_info.connection_disconnected_by == null) {
							event_record = new NodePosEntityDisconnectedRelocated(new Object[] {
									prev_endpoint.getRemoteAddress(), detail });
						} else {
							event_record = new NodePosEntityInitiatedDisconnectRelocated(new Object[] {
									"initiated locally for '" + //$NON-NLS-1$
											endpoint_info.connection_disconnected_by + "'", //$NON-NLS-1$
									prev_endpoint.getRemoteAddress(), detail });
						}
						event_record.addContext(new EndpointContext(endpoint));
						recordEvent(event_record);
						Action action = current_pos_entity.processConnected();
						if (integration_driver_manager != null && integration_driver_manager.hasPipeline()) {
							Action pipeline_action = null;
							pipeline_action = integration_driver_manager
									.processConnectedToRemote(new PosEntityProcessorIntegrationEnvironment(this));
							ActionTranslator translator = new ActionTranslator();
							action = translator.translateAction(action, false);
							translator = new ActionTranslator();
							pipeline_action = translator.translateAction(pipeline_action, true);
							action = IntegrationDriverManager.mergeActions(action, pipeline_action);
						}
						performAction(action);
					}
				}
			} catch (Throwable e1) {
				recordEvent(e1);
			} finally {
				freePosEntity();
			}
		}
	}
	
	/**
	 * Sends to the entity's most recent endpoint. If there is none, a NoEndpointForPosEntityEvent
	 * is queued so the entity can react in a later event.
	 */
	private final void sendToPosEntity(IMessage msg, byte[] msg_data) throws XBelvidor {
		final IEndpoint endpoint = getEndpoint(current_pos_entity.getId());
		if (endpoint == null) {
			getQueue().append(new NoEndpointForPosEntityEvent(current_pos_entity.getId(), msg));
			return;
		}
		final byte[] binary_data;
		// Traceable messages supply their own bytes for the trace; others are traced with the
		// bytes sent.
		if (msg instanceof ITraceableMessage) {
			binary_data = ((ITraceableMessage) msg).getBinaryData();
		} else {
            binary_data = msg_data;
        }
		recordEvent(new NodeMessageToRemote(new AContext[] { new EndpointContext(endpoint) }, new Object[] { msg,
				"online delivery" }, binary_data)); //$NON-NLS-1$
		getPerfMonInstanceProxy().updateRemoteDispatchRate();
		endpoint.send(msg_data);
	}
	
	/**
	 * The full map dump is built only when the current entity is traced and posentity_debug_info
	 * is set. It is skipped when more than max_trace_all_entities entities are bound, if that
	 * limit is positive.
	 */
	private StringBuffer constructEntityConnectionMapString() {
		boolean is_tracing = current_pos_entity != null && trace_entities.containsKey(current_pos_entity.getId());
		if (is_tracing && is_trace_debug_info_enabled) {
			StringBuffer sb = new StringBuffer();
			sb.append("Debug Information For Belvidor Engineers\r\n\r\n"); //$NON-NLS-1$
			if (endpoints_to_entity_info.isEmpty() && entities_to_endpoints.isEmpty()) {
				sb.append("[Both maps are empty]"); //$NON-NLS-1$
				return sb;
			}
			if (max_trace_all_entities > 0 && entities_to_endpoints.size() > max_trace_all_entities) {
				sb.append("[Skipping map contents; too many entries]");//$NON-NLS-1$
				return sb;
			}
			// Snapshots allow iteration while other threads change the maps. Entries removed since
			// the snapshot read as null and are skipped.
			Enumeration e1 = new SnapshotEnumerator(endpoints_to_entity_info, true);
			Enumeration e2 = new SnapshotEnumerator(entities_to_endpoints, true);
			sb.append("[Endpoints to Entities Map]\r\n"); //$NON-NLS-1$
			while (e1.hasMoreElements()) {
				IEndpoint key = (IEndpoint) e1.nextElement();
				EndpointInformation info = (EndpointInformation) endpoints_to_entity_info.get(key);
				if (info == null) {
					continue;
				}
				sb.append("Address=" + key.getRemoteAddress() + "; Endpoint=" + key + " : " + info + "\r\n");//$NON-NLS-4$
			}
			sb.append("[Entities to Endpoints Map]\r\n");//$NON-NLS-1$
			while (e2.hasMoreElements()) {
				String key = (String) e2.nextElement();
				EntityConnectionStack endpoints = (EntityConnectionStack) entities_to_endpoints.get(key);
				if (endpoints == null)
					continue;
				sb.append("Entity=" + key + " : Current Address=" + endpoints.getCurrentEndpoint().getRemoteAddress() + //$NON-NLS-1$
						"\r\n");
				sb.append("   " + endpoints.size() + " Endpoints:\r\n");//$NON-NLS-1$
				for (Enumeration e3 = endpoints.elements(); e3.hasMoreElements();) {
					sb.append("      [" + e3.nextElement() + "]\r\n"); //$NON-NLS-1$
				}
			}
			return sb;
		} else {
			return new StringBuffer("[Debug information is not available]"); //$NON-NLS-1$
		}
	}
	
	private String getTraceDirectory() {
		return SystemProperties.getTraceFileDirectory() + "\\" + interchange_name; //$NON-NLS-1$
	}
	
	private final void processEndpointData(Sap.DataEvent event) throws Exception {
		if (saps_to_source_nodes.containsKey(event.sap)) {
			getPerfMonInstanceProxy().updateTranMgrArrivalRate();
			processDataEventFromTranmgr(event);
		} else {
			getPerfMonInstanceProxy().updateRemoteArrivalRate();
			processDataEventFromPosEntity(event);
		}
	}
	
	/**
	 * This method creates and <b>starts</b> all of the <b> Node Saps</b> that
	 * were retrieved from the configuration in the database and returns a map
	 * which maps each SAP to the SourceNodeInfo object it belongs to
	 * 
	 * @return a hash table which maps each SAP to the SourceNodesInfo object it
	 *         belongs to
	 * @throws Exception
	 */
	private static synchronized Hashtable createConfiguredSourceNodeSaps() throws Exception {
		Hashtable new_saps_to_source_nodes = new Hashtable();
		Enumeration source_nodes_enum = source_nodes.elements();
		while (source_nodes_enum.hasMoreElements()) {
			SourceNodeInfo source_node_info = (SourceNodeInfo) source_nodes_enum.nextElement();
			source_node_info.start();
			new_saps_to_source_nodes.put(source_node_info.getTranMgrSap(), source_node_info);
		}
		return new_saps_to_source_nodes;
	}
	
	/**
	 * Returns true if queue regulation is currently active.
	 * 
	 * @return true if queue regulation is currently active.
	 */
	private boolean isQueueRegulationActive() {
		// If queue regulation is turned on.
		if (NODE_QUEUE_THRESHOLD > 0) {
			// One threshold switches both ways. With the default 250, a queue of 251 activates
			// regulation and 250 or less deactivates it. At 0 regulation is off and the flag stays
			// false.
			int q_size = App.getQueue().size();
			synchronized (queue_regulation_mutex) {
				// If queue regulation is currently is on
				if (queue_regulation_active) {
					// and the queue size has lowered sufficiently, turn it off.
					if (q_size <= NODE_QUEUE_THRESHOLD) {
						EventRecorder.recordEvent(new NodeQueueRegulationDeactivated(
								new AContext[] { app_context }, new String[] { String.valueOf(NODE_QUEUE_THRESHOLD) }));
						queue_regulation_active = false;
					}
				} else // if queue regulation is currently off and the queue size
				// has increased sufficiently, turn it on.
				{
					if (q_size > NODE_QUEUE_THRESHOLD) {
						EventRecorder.recordEvent(new NodeQueueRegulationActivated(new AContext[] { app_context },
								new String[] { String.valueOf(NODE_QUEUE_THRESHOLD) }));
						queue_regulation_active = true;
					}
				}
			}
		}
		return queue_regulation_active;
	}
	
	@Override
	protected ISupportFrameworkScribeListener getSupportFrameworkScribeListener() {
		return new PerfMonManager.SupportFrameworkScribeListener();
	}
	
	private static void loadSystemProperties() {
		// Startup tracing turns on tracing for all entities, the application and the integration
		// pipeline.
		if (SystemProperties.shouldEnableTracingAtStartup()) {
			trace_all = true;
			trace_app = true;
			should_activate_integration_tracing = trace_all;
		}
		max_trace_all_entities = SystemProperties.getMaxEntitiesToTrace();
		is_trace_debug_info_enabled = SystemProperties.getAsBoolean("belvidor.node.trace.posentity_debug_info",
				false);
		/* read the upstream connectivity loss option */
		int upstream_loss = SystemProperties.getAsInt(
				"belvidor.node.term_driver.upstream_connectivity_loss", 0);
		// Values outside DEFAULT to DISCONNECT (0 to 2) fall back to DEFAULT.
		if (upstream_loss < UpstreamLossOptions.DEFAULT || upstream_loss > UpstreamLossOptions.DISCONNECT) {
			upstream_loss = UpstreamLossOptions.DEFAULT;
		}
		upstream_connectivity_loss_option = upstream_loss;
		switch (upstream_connectivity_loss_option) {
		case UpstreamLossOptions.DISCARD: {
			upstream_loss_action_descr = "Incoming messages from terminals for this node will be discarded or else the terminal driver will take custom action."; //$NON-NLS-1$	
		}
			break;
		case UpstreamLossOptions.DISCONNECT: {
			upstream_loss_action_descr = "Incoming messages from terminals for this node will cause those terminals to be disconnected or else the terminal driver will take custom action."; //$NON-NLS-1$
		}
			break;
		default: {
			upstream_loss_action_descr = "All terminals associated with the node will be disconnected and new connections will be dropped when messages are received that are destined for this node"; //$NON-NLS-1$
		}
			break;
		}
	}
	
	private void logDataEventNotProcessed(Sap.DataEvent event, byte[] data, Throwable e) {
		AContext pos_entity_context = null;
		if (current_pos_entity_id != null)
			pos_entity_context = new PosEntityIdContext(current_pos_entity_id);
		else if (current_pos_entity_id_attempting_init != null)
			pos_entity_context = new PosEntityIdContext(current_pos_entity_id_attempting_init);
		// Cleared so the id is not attributed to the next event.
		current_pos_entity_id_attempting_init = null;
		recordEvent(e);
		AEventRecord event_record;
		if (saps_to_source_nodes.containsKey(event.sap)) {
			event_record = new NodeDataeventFromTranmgrNotProcessed(new AContext[] { new ExceptionContext(e) },
					new String[] { e.getClass().getName() }, data);
		} else {
			event_record = new NodeDataeventNotProcessed(new AContext[] { new ExceptionContext(e) }, new String[] { e
					.getClass().getName() }, data);
		}
		if (pos_entity_context != null) {
			event_record.addContext(pos_entity_context);
		}
		recordEvent(event_record);
	}
	
	/**
	 * Retrieves the Pos Entity Processor configuration from the database
	 * (node_get stored procedure) and returns it as a PEPConfig object.
	 * 
	 * @return the configuration of this Pos Entity Processor
	 * @throws Exception
	 */
	private static PEPConfig retrievePepConfig() throws Exception {
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;
		PEPConfig result = new PEPConfig();
		try {
			cn = JdbcUtils.getConnection();
			stmt = cn.prepareCall("{call node_get (?)}"); //$NON-NLS-1$
			stmt.setString(1, interchange_name);
			rs = stmt.executeQuery();
			// Only the first row is read; no row means the node is unknown.
			if (rs.next()) {
				result.user_parameters = rs.getString(6);
				result.support_team = rs.getInt(7);
				result.default_source_node = rs.getString(8);
			} else {
				throw new XNodeTerminalApplicationUnknown();
			}
			JdbcUtils.commitAndClose(cn, stmt, rs);
		} finally {
			JdbcUtils.cleanup(cn, stmt, rs);
		}
		return result;
	}
	
	@Override
	public String getCurrentDetails() {
		APosEntity pos_entity = current_pos_entity;
		if (pos_entity == null) {
			return null;
		} else {
			StringBuffer current_detail = new StringBuffer();
			current_detail.append("PosId: " + current_pos_entity_id + "\n");
			String details = pos_entity.getCurrentDetails();
			if (details != null) {
				current_detail.append(details);
			}
			return current_detail.toString();
		}
	}
	
	protected PEPConfig getPosEntityProcessorConfig() {
		return config;
	}
	
	/**
	 * Determines whether a message arriving from the transaction manager
	 * should be discarded. The APosEntity instance is only asked while queue
	 * regulation is active; otherwise the message is never discarded.
	 * 
	 * @param pos_entity
	 *            The <code>APosEntity</code> instance being managed by this
	 *            instance of <code>PosEntityProcessor</code>
	 * @param msg
	 *            The incoming message.
	 * @return true if the message should be discarded, otherwise false.
	 */
	protected boolean shouldDiscardMsgFromTranMgr(APosEntity pos_entity, Iso8583Post msg) {
		if (isQueueRegulationActive()) {
			return pos_entity.shouldDiscardMsgFromTranMgr(msg);
		}
		return false;
	}
	
	private static Class loadClass(String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	protected void updateAverageJdbcCallDuration(int elapsed_time) {
		PerfMonManager.updateAverageJdbcCallDuration(elapsed_time);
	}
	
	/**
	 * Records that an entity is reachable on an endpoint. A new entity-endpoint pair pushes the
	 * endpoint onto the entity's stack. If the entity was bound elsewhere, the other endpoint
	 * moves it to its previous set and a relocation event is logged. Repeating a known pair does
	 * nothing.
	 */
	private void bindEndpoint(String pos_entity_id, Sap sap, IEndpoint endpoint) throws Exception {
		synchronized (entities_to_endpoints) {
			EndpointInformation endpoint_info = (EndpointInformation) endpoints_to_entity_info.get(endpoint);
			/**
			 * If there is no mapping from the supplied endpoint to the
			 * associated endpoint info.
			 */
			{
				if (endpoint_info == null) {
					endpoint_info = new EndpointInformation(sap);
					endpoints_to_entity_info.put(endpoint, endpoint_info);
				}
			}
			/**
			 * If the associated endpoint info's associated pos entity id set is
			 * not aware of the specified pos entity id.
			 */
			{
				if (!endpoint_info.associated_pos_entities.containsKey(pos_entity_id)) {
					endpoint_info.associated_pos_entities.put(pos_entity_id, pos_entity_id);
					EntityConnectionStack pos_entity_endpoints = (EntityConnectionStack) entities_to_endpoints
							.get(pos_entity_id);
					IEndpoint prev_endpoint = null;
					if (pos_entity_endpoints == null) {
						// Holds at most POS_ENTITY_ENDPOINT_CONNECTION_STACK_SIZE endpoints.
						pos_entity_endpoints = new EntityConnectionStack(POS_ENTITY_ENDPOINT_CONNECTION_STACK_SIZE);
						entities_to_endpoints.put(pos_entity_id, pos_entity_endpoints);
					} else {
						prev_endpoint = pos_entity_endpoints.getCurrentEndpoint();
					}
					pos_entity_endpoints.addEndpoint(endpoint);
					AEventRecord event;
					if (prev_endpoint == null) {
						int nr_associated_pos_entities = endpoint_info.associated_pos_entities.size();
						event = new NodePosEntityConnected(new AContext[] { new EndpointContext(endpoint) },
								new Object[] { String.valueOf(nr_associated_pos_entities),
										constructEntityConnectionMapString() });
					} else {
						EndpointInformation prev_endpoint_info = (EndpointInformation) endpoints_to_entity_info
								.get(prev_endpoint);
						// The two maps must agree: an entity's previous endpoint always has an
						// EndpointInformation entry.
						if (prev_endpoint_info == null) {
							throw new XSoftwareFailure(
									"Endpoint information not found for endpoint\t" + //$NON-NLS-1$
											prev_endpoint.getRemoteAddress()
											+ ". PosEntityProcessor has determined that specified pos " //$NON-NLS-1$
											+ "entity had a previous endpoint associated with it."); //$NON-NLS-1$
						}
						prev_endpoint_info.associated_pos_entities.remove(pos_entity_id);
						prev_endpoint_info.prev_associated_pos_entities.put(pos_entity_id, pos_entity_id);
						int nr_associated_pos_entities = endpoint_info.associated_pos_entities.size();
						event = new NodePosEntityConnectedRelocated(new AContext[] { new EndpointContext(endpoint) },
								new Object[] { prev_endpoint.getRemoteAddress(),
										String.valueOf(nr_associated_pos_entities), constructEntityConnectionMapString() });
					}
					recordEvent(event);
				}
			}
			return;
		}
	}
	
	/**
	 * @see belvidor.core.env.AppProcessor#processCommand(String,
	 *      String[], IEndpoint)
	 */
	@Override
	protected void processCommand(String cmd, String[] parm, IEndpoint ep) {
		try {
			String x = cmd;
			if (parm != null) {
				for (int i = 0; i < parm.length; i++) {
					x = x + " " + parm[i]; //$NON-NLS-1$
				}
			}
			recordEvent(new NodeCommandReceived(new AContext[] { new EndpointContext(ep) }, new String[] { x }));
			if (cmd.equalsIgnoreCase("RESYNC")) //$NON-NLS-1$
			{
				processResyncCommand(ep);
				return;
			}
			if (cmd.equalsIgnoreCase("VERSION")) //$NON-NLS-1$
			{
				processVersionCommand(ep);
				return;
			}
			if (cmd.equalsIgnoreCase("TRACE")) //$NON-NLS-1$
			{
				processTraceCommand(parm, ep);
				return;
			}			
			// if the number of parameters are less than 1 there is no terminalID
			// given and therefore we cannot proceed
			if (parm == null || parm.length <= 0) {
				ep.send("NOT ENOUGH PARAMETERS"); //$NON-NLS-1$
				return;
			}
			newPosEntity();
			if (integration_driver_manager != null && integration_driver_manager.hasPipeline()
					&& (integration_driver_manager.isCommandForPipeline(parm[0]))) {
				// A pipeline parameter in parm[0] is shifted right with "ALL" in front, so SET and
				// GET still find it at parm[1]. For example, SET X 5 becomes ALL, X, 5. Other
				// commands with a pipeline parameter get no reply.
				String[] params = new String[parm.length + 1];
				for (int n = 0; n < parm.length; n++) {
					params[n + 1] = parm[n];
				}
				params[0] = "ALL";
				if (cmd.equalsIgnoreCase("SET")) //$NON-NLS-1$
				{
					processSetCommand(params, ep);
				} else if (cmd.equalsIgnoreCase("GET")) //$NON-NLS-1$
				{
					processGetCommand(params, ep);
				}
				return;
			}
			if (initPosEntity(parm[0])) {
				// Recorded a second time now that the entity is initialised, so this copy carries
				// the entity and terminal contexts.
				recordEvent(new NodeCommandReceived(new AContext[] { new EndpointContext(ep) }, new String[] { x }));
				if (cmd.equalsIgnoreCase("OPEN")) //$NON-NLS-1$
				{
					Action action = current_pos_entity.processOpenCommand();
					if (integration_driver_manager != null && integration_driver_manager.hasPipeline()) {
						ActionTranslator translator = new ActionTranslator();
						action = translator.translateAction(action, false);
					}
					performAction(action);
					ep.send("OK"); //$NON-NLS-1$
					return;
				}
				
				if (cmd.equalsIgnoreCase("CLOSE")) //$NON-NLS-1$
				{
					Action action = current_pos_entity.processCloseCommand();
					if (integration_driver_manager != null && integration_driver_manager.hasPipeline()) {
						ActionTranslator translator = new ActionTranslator();
						action = translator.translateAction(action, false);
					}
					performAction(action);
					ep.send("OK"); //$NON-NLS-1$
					return;
				}
				if (cmd.equalsIgnoreCase("SET")) //$NON-NLS-1$
				{
					processSetCommand(parm, ep);
					return;
				}

				if (cmd.equalsIgnoreCase("GET")) //$NON-NLS-1$
				{
					processGetCommand(parm, ep);
					return;
				}
				
				ep.send("UNKNOWN COMMAND"); //$NON-NLS-1$
				return;
			} else {
				ep.send("UNKNOWN ENTITY"); //$NON-NLS-1$
				return;
			}
		} catch (Throwable e) {
			recordEvent(e);
			// Any failure is reported to the client, and the entity is rolled back in finally.
			ep.send("COULD NOT PROCESS COMMAND"); //$NON-NLS-1$
		} finally {
			freePosEntity();
		}
	}
	
	/**
	 * The entity's reaction may not send to the remote entity. A null reaction is reported as
	 * XNodeNoEndpointForPosEntity.
	 */
	private final void processNoEndpointForPosEntityEvent(NoEndpointForPosEntityEvent event) throws Exception {
		newPosEntity();
		if (!initPosEntity(event.getPosEntityId())) {
			throw new XNodeUnknownPosEntityFromTranmgr(current_pos_entity_id);
		}
		Action action = current_pos_entity.handleFailureSendingMsgToRemote(event.getMessage());
		if (action != null) {
			if (action.getMsgToRemote() != null) {
				throw new XSoftwareFailure(
						"PosEntityProcessor does not process messages to the remote entity returned by the APosEntity." //$NON-NLS-1$
								+ "handleFailureSendingMsgToRemote(IMessage) method."); //$NON-NLS-1$
			}
			if (integration_driver_manager != null && integration_driver_manager.hasPipeline()) {
				ActionTranslator translator = new ActionTranslator();
				action = translator.translateAction(action, false);
			}
			performAction(action);
		} else {
			throw new XNodeNoEndpointForPosEntity(current_pos_entity.getId());
		}
	}
	
	/**
	 * Processes the VERSION command received from an ISO client.
	 */
	private final void processVersionCommand(IEndpoint ep) throws Exception {
		String global_version = AVersion.getGlobalVersionString(true);
		if (global_version == null) {
			ep.send("<NO VERSION INFORMATION AVAILABLE>"); //$NON-NLS-1$
		} else {
			ep.send(global_version);
		}
	}
	
	/**
	 * Obtain and return the TerminalInfo object for the specified <b>Pos
	 * Entity</b>.
	 * 
	 * @param id
	 *            Pos Entity identification
	 * @return the TerminalInfo object for the specified Pos Entity
	 * @throws Exception
	 */
	private TerminalInfo getTerminalInfo(String id) throws Exception {
		// Unknown ids are cached as the shared placeholder, so the entity is asked once per id and
		// null is never returned. The cache is shared with entity instances and cleared by RESYNC.
		// A cache miss needs current_pos_entity.
		TerminalInfo term_info = (TerminalInfo) terminal_info_cache.get(id);
		if (term_info != null) {
			return term_info;
		}
		term_info = current_pos_entity.getTerminalInfo(id);
		if (term_info == null) {
			term_info = PLACEHOLDER_TERMINAL_INFO;
		}
		terminal_info_cache.put(id, term_info);
		return term_info;
	}
	
	/**
	 * Causes the TerminalDriver to perform the actions contained within the
	 * supplied {@link Action}object.
	 * 
	 * @param action
	 *            The {@link Action}object containing the action be performed
	 * @throws Exception
	 */
	protected void performAction(Action action) throws Exception {
		// All messages are serialised first, then the entity is committed, and only then is
		// anything sent. A toMsg failure therefore leaves the entity uncommitted, and
		// freePosEntity rolls it back. A null action still commits.
		Vector msgs_to_tranmgr = null;
		byte[][] msg_data_to_tranmgr = null;
		Vector msgs_to_remote = null;
		byte[][] msg_data_to_remote = null;
		if (action != null) {
			msgs_to_tranmgr = action.getMsgToTranmgr();
			if (msgs_to_tranmgr != null) {
				msg_data_to_tranmgr = getMsgs(msgs_to_tranmgr);
			}
			msgs_to_remote = action.getMsgToRemote();
			if (msgs_to_remote != null) {
				msg_data_to_remote = getMsgs(msgs_to_remote);
			}
		}
		current_pos_entity.commit();
		current_pos_entity_committed = true;
		if (action != null) {
			// Messages to the transaction manager go out before messages to the remote entity,
			// each list in its original order.
			if (msgs_to_tranmgr != null) {
				for (int i = 0; i < msg_data_to_tranmgr.length; i++)
					sendToTranmgr((Iso8583Post) msgs_to_tranmgr.elementAt(i), msg_data_to_tranmgr[i]);
			}
			if (msgs_to_remote != null) {
				for (int i = 0; i < msg_data_to_remote.length; i++)
					sendToPosEntity((IMessage) msgs_to_remote.elementAt(i), msg_data_to_remote[i]);
			}
			if (action.getTimerAction() != null) {
				// The entity's timer table is taken out of timer_entities while it is edited, and
				// put back only if it still holds timers, so an entity without timers leaves no
				// entry. Timers set with no entity id live under APPLICATION_ID.
				synchronized (timer_entities) {
					Hashtable dict;
					if (current_pos_entity.getId() == null) {
						dict = (Hashtable) timer_entities.remove(APPLICATION_ID);
						if (dict == null) {
							dict = new Hashtable();
							timer_entities.put(APPLICATION_ID, dict);
						}
					} else {
						dict = (Hashtable) timer_entities.remove(current_pos_entity.getId());
					}
					if (dict == null)
						dict = new Hashtable();
					for (Enumeration e = action.getTimerAction().elements(); e.hasMoreElements();) {
						Action.Timer timer_action = (Action.Timer) e.nextElement();
						belvidor.core.util.Timer timer = (belvidor.core.util.Timer) dict.remove(timer_action
								.getName());
						// Any action on an existing timer name, start or STOP, stops the running
						// timer first. A start then replaces it.
						if (timer != null) {
							getPerfMonInstanceProxy().decrementTimerCount(1);
							timer.stop();
							/* If the timer action was to stop the timer */
							if (timer_action.getAction().equals(Action.Timer.STOP)) {
								if (timer.user_ref instanceof TimerUser) {
									TimerUser user_ref = (TimerUser) timer.user_ref;
									Object echo_data = user_ref.getEchoData();
									// A stopped timer whose echo data marks it as a pipeline timer
									// is reported to the integration driver manager.
									if (integration_driver_manager != null && integration_driver_manager.hasPipeline()
											&& integration_driver_manager.isIntegrationDriverTimer(echo_data)) {
										integration_driver_manager.processTimerStopped(user_ref.getTimerName(),
												(IntegrationDriverContainer.TimerID) echo_data);
									}
								}
							}
						}
						if (!timer_action.getAction().equals(Action.Timer.STOP)) {
							getPerfMonInstanceProxy().incrementTimerCount(1);
							// The action's value is the timer period. The TimerUser returns the
							// entity id, name and echo data in the Timer.Event.
							timer = new belvidor.core.util.Timer(
									App.getQueue(),
									timer_action.getAction().intValue(),
									new TimerUser(current_pos_entity.getId(), timer_action.getName(), timer_action
											.getEchoData()));
							dict.put(timer_action.getName(), timer);
						}
					}
					if (dict.size() != 0) {
						if (current_pos_entity.getId() == null)
							timer_entities.put(APPLICATION_ID, dict);
						else
							timer_entities.put(current_pos_entity.getId(), dict);
					}
				}
			}
			if (action.getConnectionAction() != null) {
				// DISCONNECT closes every endpoint in the entity's stack. An endpoint still bound
				// to other entities stays in the map, is marked with the disconnecting entity, and
				// is queued so those entities go through processDisconnectedFromPosEntity.
				// Otherwise its record is dropped.
				if (action.getConnectionAction().equals(Action.Comms.DISCONNECT)) {
					IEndpoint endpoint = null;
					synchronized (entities_to_endpoints) {
						EntityConnectionStack pos_entity_endpoints = (EntityConnectionStack) entities_to_endpoints
								.remove(current_pos_entity_id);
						// With no bound endpoints nothing is closed and no disconnect event is
						// recorded.
						if (pos_entity_endpoints == null)
							return;
						while (pos_entity_endpoints.hasMoreEndpoints()) {
							endpoint = pos_entity_endpoints.removeCurrentEndpoint();
							endpoint.close();
							EndpointInformation endpoint_info = (EndpointInformation) endpoints_to_entity_info
									.get(endpoint);
							if (endpoint_info == null) {
								throw new XSoftwareFailure("Endpoint information not found for endpoint " + //$NON-NLS-1$
										endpoint.getRemoteAddress() + ".");
							}
							endpoint_info.associated_pos_entities.remove(current_pos_entity_id);
							endpoint_info.prev_associated_pos_entities.remove(current_pos_entity_id);
							if (endpoint_info.associated_pos_entities.size() == 0
									&& endpoint_info.prev_associated_pos_entities.size() == 0) {
								endpoints_to_entity_info.remove(endpoint);
							} else {
								endpoint_info.connection_disconnected_by = current_pos_entity_id;
								getQueue().append(endpoint);
							}
						}
					}
					recordEvent(new NodePosEntityInitiatedDisconnect(new AContext[] { new EndpointContext(endpoint) },
							new String[] { "initiated locally" })); //$NON-NLS-1$
				} else {
					// DISCONNECT is the only connection action accepted for entities.
					throw new XSoftwareFailure("Illegal connect action for Pos Entities: " + //$NON-NLS-1$
							action.getConnectionAction());
				}
			}
		}
	}
	
	/**
	 * Retrieves the source node configuration from the database
	 * (node_posentity_source_nodes_get) and returns a Hashtable object which
	 * maps each source node name to a <b> SourceNodeInfo</b> object.
	 * 
	 * @return a hash table which maps each source node name to a SourceNodeInfo
	 *         object
	 * @throws Exception
	 */
	private static Hashtable retrieveSourceNodeConfiguration() throws Exception {
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;
		Hashtable new_source_nodes = new Hashtable();
		
		try {
			
			cn = JdbcUtils.getConnection();
			stmt = cn.prepareCall("{call node_posentity_source_nodes_get (?)}"); //$NON-NLS-1$
			stmt.setString(1, interchange_name);
			rs = stmt.executeQuery();
			
			while (rs.next()) {
				String node_name = rs.getString(1);
				String port = rs.getString(2);
				String kwp_name = rs.getString(3);
				SourceNodeInfo source_node_info = new SourceNodeInfo(node_name, port, kwp_name);
				new_source_nodes.put(source_node_info.getNodeName(), source_node_info);
			}
			
			JdbcUtils.commitAndClose(cn, stmt, rs);
			
		} finally {
			JdbcUtils.cleanup(cn, stmt, rs);
		}
		return new_source_nodes;
	}
	
	/**
	 * Initialize the framework object that is responsible for running<br>
	 * <b>APosEntity</b> instances.
	 */
	@Override
	protected void initialize() throws Exception {
		// Order matters. Properties come first because initAll reads the tracing flags.
		// app_context must exist before initAll records failures. The gateway is created last, so
		// until then singleThreadApp calls Processor.singleThread.
		loadSystemProperties();
		app_context = new ApplicationContext(App.getName());
		event_decorator = new PerThreadEventRecordDecorator();
		Log.registerEventRecordDecorator(event_decorator);
		initAll(this);
		PerfMonManager.setProcessorThreadCount(getThreadCount());
		updatePerfMonMaxConnectionCount();
		
		/**
		 * The APosEntity class must register it version.
		 */
		{
			// A throwaway instance is created only to register the entity class version.
			APosEntity test_pos_entity = createPosEntityInstance();
			test_pos_entity.registerVersion();
		}
		if (queue_ordering_gateway == null)
			queue_ordering_gateway = new PosEntityQueueOrderingGateway();
		
		// we have started - null all status on signed on
		nullSignedOnStatusForNodes();
	}
	
	/**
	 * Obtain the total number of endpoints in all EntityConnectionStacks
	 * 
	 * @return the total number of endpoints in all EntityConnectionStacks
	 */
	static int getEntityConnectionStackSize() {
		// Totals come from a snapshot and may be out of date once returned.
		SnapshotEnumerator e = new SnapshotEnumerator(entities_to_endpoints, false);
		int endpoints_size = 0;
		while (e.hasMoreElements()) {
			EntityConnectionStack stack = (EntityConnectionStack) e.nextElement();
			endpoints_size = endpoints_size + stack.endpoints.size();
		}
		return endpoints_size;
	}
	
	/**
	 * Rolls the entity back unless its work was committed, and does nothing if no entity was
	 * initialised. current_pos_entity itself is kept; only the id and the committed flag are
	 * reset.
	 */
	void freePosEntity() {
		if (current_pos_entity_id == null) {
			return;
		}
		if (current_pos_entity != null) {
			if (!current_pos_entity_committed) {
				try {
					current_pos_entity.rollback();
					current_pos_entity_committed = true;
				} catch (Throwable e) {
					recordEvent(e);
				}
			}
		}
		current_pos_entity_id = null;
		current_pos_entity_committed = false;
	}
	
	/**
	 * Tests whether a mandatory element is present in the SQL resultset.
	 * 
	 * @param rs
	 *            The <b> ResultSet</b>
	 * @param index
	 *            The index of the element that we should check
	 * @param query
	 *            The query that has been run
	 * @throws SQLException
	 * @throws XNodeDbElementNotPresent
	 *             if the mandatory element is NULL
	 */
	private static void doMandatoryCheck(ResultSet rs, int index, String query) throws SQLException,
	XNodeDbElementNotPresent {
		if (rs.wasNull()) {
			throw new XNodeDbElementNotPresent(interchange_name, query, String.valueOf(index));
		}
	}
	
	/**
	 * Every event runs inside the queue ordering gateway, and any exception is logged with the
	 * event still counted as handled (true), so a failed event is never passed on to another
	 * handler.
	 */
	@Override
	protected boolean processEvent(Object event) {
		long this_thread_enter = System.currentTimeMillis();
		// Before getting stuck on an in-queue, make sure we 
		// synchronize any details about the event currently 
		// processed.
		if(queue_ordering_gateway != null) {
			// Commands each enter with a new unique id and status updates share one fixed id. All
			// other events enter with a null id, and waitForPosEntity enters again later with the
			// entity id.
			if(event instanceof Command.Event) {
				queue_ordering_gateway.enterWithUniqueGlobalId();
			} else if(isStatusUpdateEvent(event)) {
				queue_ordering_gateway.enterForStatusUpdateEvent();
			} else {
				queue_ordering_gateway.enter();
			}
		}
		
		try {
			if (super.processEvent(event)) {
				return true;
			} else if (event instanceof Sap.DataEvent) {
				processEndpointData((Sap.DataEvent) event);
			} else if (event instanceof Timer.Event) {
				processTimerExpired(((Timer.Event) event).user_ref);
			} else if (event instanceof Sap.ConnectEvent) {
				processEndpointConnected((Sap.ConnectEvent) event);
			} else if (event instanceof Sap.DisconnectEvent) {
				processEndpointDisconnected((Sap.DisconnectEvent) event);
			} else if (event instanceof Sap.ErrorEvent) {
				processEndpointError((Sap.ErrorEvent) event);
			} else if (event instanceof IEndpoint) {
				// An IEndpoint on the queue is a terminal connection this processor closed itself.
				// It is handled as a disconnection with no exception.
				processDisconnectedFromPosEntity((IEndpoint) event, null);
			} else if (event instanceof NoEndpointForPosEntityEvent) {
				processNoEndpointForPosEntityEvent((NoEndpointForPosEntityEvent) event);
			} else if (event instanceof PosEntityEvent) {
				processUserEvent((PosEntityEvent) event);
			} else if (event instanceof IntegrationEvent) {
				processIntegrationUserEvent((IntegrationEvent) event);
			} else {
				return false;
			}
			return true;
		} catch (Throwable e) {
			if (event instanceof Sap.DataEvent) {
				byte[] data = ((Sap.DataEvent) event).data;
				logDataEventNotProcessed((Sap.DataEvent) event, data, e);
			} else {
				logEventNotProcessed(event, e);
			}
			return true;
		} finally {
			// Cleanup runs in this order: the thread's event contexts are cleared, the gateway is
			// left, then freePosEntity rolls back any uncommitted entity work.
			event_decorator.clearThreadContext();
			queue_ordering_gateway.exit();
			freePosEntity();
			// The elapsed milliseconds are narrowed to int for the average. The time includes any
			// wait in the gateway, because timing starts before the gateway is entered.
			final long processing_time = (System.currentTimeMillis() - this_thread_enter);
            PerfMonManager.updateAverageEventProcessingTime((int)processing_time);
					
		}
	}
	
	private final void recordMsgFromRemote(IMessage msg, Sap.DataEvent event) {
		final byte[] binary_data;
		if (msg instanceof ITraceableMessage) {
			binary_data = ((ITraceableMessage) msg).getBinaryData();
		} else {
            binary_data = event.data;
        }
		recordEvent(new NodeMessageFromRemote(new AContext[] { new EndpointContext(event.endpoint),
				new SapContext(event.sap) }, new Object[] { msg }, binary_data));
	}
	
	/**
	 * Processes the TRACE command received from an ISO client.
	 * 
	 * @param String
	 *            param, the parameter to be processed
	 * @param String
	 *            term_id, the terminal id to be processed
	 * @param IEndpoint
	 *            ep, the endpoint that sends the trace request
	 */
	private void processTraceTerminalCommand(String param, String term_id, IEndpoint ep) throws Exception {
		newPosEntity();
		if (!initPosEntity(term_id)) {
			ep.send("UNKNOWN ENTITY '" + term_id + "'"); //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}
		try {
			if (param.equalsIgnoreCase("ON")) //$NON-NLS-1$
			{
				startTerminalTrace(term_id, ep);
				ep.send("OK"); //$NON-NLS-1$
			} else if (param.equalsIgnoreCase("OFF")) //$NON-NLS-1$
			{
				// Per-entity OFF is refused while TRACE ALL is on.
				if (trace_all == true) {
					ep.send("ERROR\nTracing is currently enabled for all entities."); //$NON-NLS-1$
				} else {
					stopTerminalTrace(term_id, ep);
					ep.send("OK"); //$NON-NLS-1$
				}
			} else if (param.equalsIgnoreCase("CLEAR")) //$NON-NLS-1$
			{
				clearTerminalTrace(term_id, ep);
				ep.send("OK"); //$NON-NLS-1$
			} else if (param.equalsIgnoreCase("NEW")) //$NON-NLS-1$
			{
				startNewTerminalTrace(term_id, ep);
				ep.send("OK"); //$NON-NLS-1$
			} else if (param.equalsIgnoreCase("?")) //$NON-NLS-1$
			{
				if (trace_all == true) {
					ep.send("Tracing is currently enabled for all entities."); //$NON-NLS-1$
				} else {
					if (trace_entities.containsKey(term_id)) {
						ep.send("ON"); //$NON-NLS-1$
					} else {
						ep.send("OFF"); //$NON-NLS-1$
					}
				}
			} else {
				ep.send("UNKNOWN PARAMETER"); //$NON-NLS-1$
			}
		} finally {
			/*
			 * Commit the entity once the command has been processed.
			 */
			{
				current_pos_entity.commit();
				current_pos_entity_committed = true;
			}
		}
	}
	
	/**
	 * Same rule as shouldDiscardMsgFromTranMgr, applied to messages from the remote entity.
	 */
	protected boolean shouldDiscardMsgFromRemote(APosEntity pos_entity, IMessage msg) {
		if (isQueueRegulationActive()) {
			return pos_entity.shouldDiscardMsgFromRemote(msg);
		}
		return false;
	}
	
	protected PerfMonInstanceProxy getPerfMonInstanceProxy() {
		return perf_instance_proxy;
	}
	
	/**
	 * The message is parsed before any entity exists so the entity can be identified from it. With
	 * a pipeline, the pipeline handles the message instead of the entity. A null action throws
	 * XNodeUnsupportedMsgFromTranmgr.
	 */
	private final void processDataEventFromTranmgr(Sap.DataEvent event) throws Exception {
		Iso8583Post msg = new Iso8583Post();
		String entity_id = null;
		Action action = null;
		
		msg.fromMsg(event.data, 0);
		newPosEntity();
		if (!initPosEntity(msg)) {
			throw new XNodeUnknownPosEntityFromTranmgr(entity_id);
		}
		recordEvent(new NodeMessageFromTranmgr(
				new AContext[] { new MessageContext(msg.getMsgType()),
						new EndpointContext(event.endpoint), new SapContext(event.sap) }, new Object[] { msg }, msg
						.getBinaryData()));
		// Messages are discarded only under queue regulation.
		if (!shouldDiscardMsgFromTranMgr(current_pos_entity, msg)) {
			if (integration_driver_manager != null && integration_driver_manager.hasPipeline()) {
				action = integration_driver_manager.processMsgFromTranMgrSourceNode(msg,
						new PosEntityProcessorIntegrationEnvironment(this));
				ActionTranslator translator = new ActionTranslator();
				action = translator.translateAction(action, true);
			} else {
				action = current_pos_entity.processMsgFromTransactionManager(msg);
			}
			if (action != null) {
				performAction(action);
			} else {
				throw new XNodeUnsupportedMsgFromTranmgr();
			}
		}
	}
	
	/**
	 * Only a disconnect of the node's current transaction manager endpoint counts as upstream
	 * loss. A disconnect of any other endpoint on that SAP is only logged.
	 */
	private final void processDisconnectedFromTranmgr(Sap.DisconnectEvent event) throws Exception {
		SourceNodeInfo source_node_info = getSourceNodeInfo(event.sap);
		if (source_node_info.getTranMgrEndpoint() == event.endpoint) {
			AEventRecord event_record = new NodeDisconnectedFromTranmgr(new AContext[] {
					new EntityContext(interchange_name), new SapContext(event.sap), new EndpointContext(event.endpoint) });
			if (event.exception != null) {
				event_record.addContext(new ExceptionContext(event.exception));
			}
			recordEvent(event_record);
			EventRecorder.recordEvent(new NodeEnteringUpstreamConnectivityLoss(new AContext[] {
					new EntityContext(interchange_name), new SourceNodeContext(source_node_info.getNodeName()) },
					new String[] { upstream_loss_action_descr }));
			
			boolean should_close_saps = false;
			synchronized (nr_disconnected_nodes_mutex) {
				/* incerement the number of disconnected nodes */
				if (source_node_info.isConnectedToTranmgr()) {
					// The count rises only if the node still had an endpoint, so the same node is
					// never counted twice.
					nr_of_disconnected_source_nodes++;
				}
				// Under DEFAULT without participant mappings, the terminal SAPs close as soon as
				// the first node goes down (count 1). With mappings they close only when every
				// node is down, e.g. 3 of 3. The other options keep SAPs open for terminals of
				// other nodes.
				if (upstream_connectivity_loss_option == UpstreamLossOptions.DEFAULT) {
					if (!areParticipantNodesConfigured()) {
						if (nr_of_disconnected_source_nodes == 1) {
							should_close_saps = true;
						}
					} else if ((nr_of_disconnected_source_nodes == source_nodes.size())) {
						should_close_saps = true;
					}
				}
				// else just keep on going and allow terminals to connect to
				// other nodes
			}
			// Cleared after the count update, because isConnectedToTranmgr above must still see
			// the old endpoint.
			source_node_info.setTranMgrEndpoint(null);
			/**
			 * if we should close the saps
			 */
			{
				if (should_close_saps == true) {
					closeAllSaps();
				} else {
					// The mark lets canCloseEndpoint close shared terminal connections.
					// processConnectedToTranmgr removes it again.
					if (nodes_in_upstream_loss_state.get(source_node_info.getNodeName()) == null)
						nodes_in_upstream_loss_state.put(source_node_info.getNodeName(), source_node_info
								.getNodeName());
					if (upstream_connectivity_loss_option == UpstreamLossOptions.DEFAULT) {
						// close only those endpoints associated with this node
						closeEndpointsForSourceNode(source_node_info);
						updateConnectionStatus();
					}
				}
			}
			if (integration_driver_manager != null && integration_driver_manager.hasPipeline()) {
				// performAction commits the current entity, so one is created when none is
				// initialised.
				if (current_pos_entity_id == null)
					newPosEntity();
				Action pipeline_action = null;
				pipeline_action = integration_driver_manager
						.processDisconnectedFromTranmgrSourceNode(new PosEntityProcessorIntegrationEnvironment(this));
				ActionTranslator translator = new ActionTranslator();
				pipeline_action = translator.translateAction(pipeline_action, true);
				performAction(pipeline_action);
			}
		} else {
			AEventRecord event_record = new NodeUnexpectedDisconnectionOnTranMgrSAP(new AContext[] {
					new SapContext(event.sap), new EndpointContext(event.endpoint) });
			if (event.exception != null) {
				event_record.addContext(new ExceptionContext(event.exception));
			}
			recordEvent(event_record);
		}
	}
	
	/**
	 * Falls back to the default source node when no entity source node is set. Without a
	 * transaction manager endpoint it throws XNodeTranmgrUnavailable carrying the unsent data.
	 */
	protected void sendToTranmgr(Iso8583Post post8583, byte[] post8583_data) throws XBelvidor {
		SourceNodeInfo source_node_info = current_source_node_info;
		if (source_node_info == null) {
			source_node_info = default_source_node;
		}
		
		if (source_node_info.getTranMgrEndpoint() != null) {
			recordEvent(new NodeMessageToTranmgr(new AContext[] { new MessageContext(post8583.getMsgType()),
					new EndpointContext(source_node_info.getTranMgrEndpoint()),
					new SapContext(source_node_info.getTranMgrSap()) }, new Object[] { post8583 }, post8583
					.getBinaryData()));
			
			getPerfMonInstanceProxy().updateTranMgrDispatchRate();
			source_node_info.getTranMgrEndpoint().send(post8583_data);
		} else {
			throw new XNodeTranmgrUnavailable(current_pos_entity.getId(), true, post8583_data);
		}
	}
	
	/**
	 * Records a TRACE CLEAR event for the specified terminal.
	 * 
	 * @param String
	 *            id, the terminal id to be cleared
	 * @param IEndpoint
	 *            ep, the endpoint that sends the clear trace request
	 */
	private void clearTerminalTrace(String id, IEndpoint ep) {
		AEventRecord event = new TraceClearCommandReceived(new AContext[] { new PosEntityIdContext(id) },
				new String[] { "TRACE_" + id + "_CLEAR" }); //$NON-NLS-1$ //$NON-NLS-2$
		if (ep != null)
			event.addContext(new EndpointContext(ep));
		recordEvent(event);
	}
	
	/**
	 * Creates and <b>starts</b> the SAPs for which a configuration
	 * exists and ensures that AppProcessor receives notification for all
	 * associated events that occur for those SAPs.
	 */
	private static synchronized void createConfiguredSaps(Hashtable saps_config, SSLManager.SSLConfig new_ssl_config) {
		// All SAPs are created before any is started. A SAP that fails to create is recorded and
		// skipped without stopping the rest.
		SapAndFactoryPair[] pairs = new SapAndFactoryPair[saps_config.size()];
		int pair_idx = 0;
		for (Enumeration e = saps_config.elements(); e.hasMoreElements();) {
			NodeSapConfiguration sap_config = (NodeSapConfiguration) e.nextElement();
			String sap_name = sap_config.getSapName();
			if (new_ssl_config != null) {
				// SSL settings are activated per SAP before the SAP is created.
				SSLManager.activateSSLConfiguration(sap_name, new_ssl_config.getSapSSLConfig(sap_name));
			}
			try {
				SapAndFactoryPair pair = createNewSapInstance(sap_config);
				saps.put(sap_config.getSapName(), pair);
				pairs[pair_idx++] = pair;
			} catch (Throwable e1) {
				EventRecorder.recordEvent(e1);
				EventRecorder.recordEvent(new NodeErrorCreatingSap(new AContext[] { app_context,
						new ExceptionContext(e1), new SapContext(sap_config.getSapName()) }));
			}
		}
		for (int i = 0; i < pair_idx; i++) {
			pairs[i].sap.start();
		}
	}
	
	/**
	 * Removes and <b>destroy</b>s the SAPs defined within this node.
	 */
	private final void closeAllSaps() {
		for (Enumeration e = saps.elements(); e.hasMoreElements();) {
			SapAndFactoryPair pair = (SapAndFactoryPair) e.nextElement();
			pair.sap.disconnectAll();
			pair.sap.close();
		}
		// Counts are written before the table is cleared, because afterwards no SAP is left to
		// report.
		updateConnectionStatus();
		saps.clear();
	}
	
	/**
	 * Serialised in Vector order, so index i of the result matches element i.
	 */
	private byte[][] getMsgs(Vector v) throws Exception {
		int len = v.size();
		byte[][] msgs = new byte[len][];
		Enumeration e = v.elements();
		for (int i = 0; i < len; i++) {
			IMessage msg = (IMessage) e.nextElement();
			msgs[i] = msg.toMsg();
		}
		return msgs;
	}
	
	/**
	 * Sets the number of active connections for the specified Sap
	 * 
	 * @param sap_name
	 * @throws SQLException
	 */
	private final static synchronized void updateConnectionStatusForSap(String sap_name) throws SQLException {
		if (sap_name == null)
			return;
		String query = "{CALL node_update_sap_connection_status (?, ?, ?)}"; //$NON-NLS-1$
		Connection cn = null;
		CallableStatement stmt = null;
		try {
			cn = JdbcUtils.getConnection();
			stmt = cn.prepareCall(query);
			stmt.setString(1, interchange_name);
			stmt.setString(2, sap_name);
			// db_sap_active_connections must already hold sap_name; updateConnectionStatus stores
			// the count before calling.
			stmt.setInt(3, ((Integer) db_sap_active_connections.get(sap_name)).intValue());
			stmt.executeUpdate();
			JdbcUtils.commitAndClose(cn, stmt);
		} finally {
			JdbcUtils.cleanup(cn, stmt);
		}
	}
	
	/**
	 * Update all SAPs currently live and return a hash table containing the
	 * current configuration.
	 * 
	 * The SAPs that have been changed in some way will be rebuilt and opened
	 * with the new parameters. The SAPs that have been deleted will be
	 * destroyed.
	 * 
	 * @param curr_saps_config
	 *            hash table containing old SAP configurations
	 * @param new_saps_config
	 *            hash table containing new SAP configurations
	 * @return hash table - complete SAP configuration
	 * @throws Exception
	 */
	private final Hashtable updateLiveSaps(Hashtable curr_saps_config, Hashtable new_saps_config) throws Exception {
		// A SAP whose settings or SSL settings differ is closed and recreated, a removed SAP is
		// closed, and a new name is added. Returns new_saps_config as given.
		boolean connected_to_tranmgr = false;
		Enumeration e = source_nodes.elements();
		while (e.hasMoreElements()) {
			SourceNodeInfo src_node = (SourceNodeInfo) e.nextElement();
			if (src_node.isConnected()) {
				connected_to_tranmgr = true;
				break;
			}
		}

		SSLManager.SSLConfig orig_ssl_config = SSLManager.getCurrentSSLConfig();
		SSLManager.SSLConfig new_ssl_config = SSLManager.loadSSLConfiguration();
		Hashtable new_saps = new Hashtable();
		Hashtable closed_saps = new Hashtable();
		
		e = curr_saps_config.keys();
		while (e.hasMoreElements()) {
			String sap_name = (String) e.nextElement();
			NodeSapConfiguration orig_sap_config = (NodeSapConfiguration) curr_saps_config.get(sap_name);
			if (new_saps_config.containsKey(sap_name)) {
				NodeSapConfiguration new_sap_config = (NodeSapConfiguration) new_saps_config.get(sap_name);
				SSLManager.Config new_sap_ssl_config = new_ssl_config.getSapSSLConfig(sap_name);
				SSLManager.Config orig_sap_ssl_config = orig_ssl_config.getSapSSLConfig(sap_name);
				boolean ssl_config_differs = false;
				// SSL counts as different if it is present on one side only or if the two settings
				// are not equivalent.
				if (new_sap_ssl_config != null) {
					if (!new_sap_ssl_config.equivalentTo(orig_sap_ssl_config)) {
						ssl_config_differs = true;
					}
				} else {
                    if(orig_sap_ssl_config != null) {
                        ssl_config_differs = true;
                    }
                }
				// true ^ x equals !x.
				boolean sap_config_differs = true ^ new_sap_config.equivalentTo(orig_sap_config);
				if (ssl_config_differs || sap_config_differs) {
					SapAndFactoryPair old_pair = (SapAndFactoryPair) saps.remove(sap_name);
					db_sap_active_connections.remove(sap_name);
					if (old_pair != null) {
						Sap sap = old_pair.sap;
						SSLManager.removeSSLContextContainer(sap);
						sap.close();
					}
					new_saps.put(sap_name, new_sap_config);
				}
			} else {
				SapAndFactoryPair old_pair = (SapAndFactoryPair) saps.remove(sap_name);
				if (old_pair != null)
					old_pair.sap.close();
				db_sap_active_connections.remove(sap_name);
				closed_saps.put(sap_name, sap_name);
			}
		}
		e = new_saps_config.keys();
		while (e.hasMoreElements()) {
			String sap_name = (String) e.nextElement();
			if (!curr_saps_config.containsKey(sap_name)) {
				NodeSapConfiguration new_sap_config = (NodeSapConfiguration) new_saps_config.get(sap_name);
				new_saps.put(sap_name, new_sap_config);
			}
		}
		
		{
			Hashtable removed_endpoints = new Hashtable();
			e = endpoints_to_entity_info.keys();
			while (e.hasMoreElements()) {
				IEndpoint ep = (IEndpoint) e.nextElement();
				EndpointInformation ep_info = (EndpointInformation) endpoints_to_entity_info.get(ep);
				if (closed_saps.containsKey(ep_info.sap.getDescription())) {
					endpoints_to_entity_info.remove(ep);
					removed_endpoints.put(ep, ep);
				}
			}
			e = entities_to_endpoints.keys();
			while (e.hasMoreElements()) {
				String pos_entity_id = (String) e.nextElement();
				EntityConnectionStack ep_stack = (EntityConnectionStack) entities_to_endpoints.get(pos_entity_id);
				ep_stack.removeEndpoints(removed_endpoints);
			}
		}
		/**
		 * Restart SAPs
		 */
		{
			// New and changed SAPs start only while at least one source node has a transaction
			// manager endpoint.
			if (connected_to_tranmgr == true) {
				if (!new_saps.isEmpty()) {
					createConfiguredSaps(new_saps, new_ssl_config);
				}
			}
		}
		return new_saps_config;
	}
	
	private boolean isFullyConnectedToTranMgr()
	{
		if(nr_of_disconnected_source_nodes != 0)
			return false;
		return true;
	}
	
	/**
	 * Nulls the signed on status of each source node managed by this
	 * processor.
	 *
	 */	
	private void nullSignedOnStatusForNodes() throws SQLException
	{
		// One connection is opened per node. The first SQL failure stops the loop and propagates
		// to initialize.
		Enumeration       nodes      = source_nodes.elements();
		String			  query		 = "{CALL node_update_signed_on_status (?, ?)}"; 
		SourceNodeInfo	  node_info  = null;
		String			  node_name	 = null;
		Connection		  cn		 = null;
		CallableStatement stmt       = null;
		while(nodes.hasMoreElements())
		{
			node_info = (PosEntityProcessor.SourceNodeInfo)nodes.nextElement();
			node_name = node_info.getNodeName();
			
			try 
			{
				cn =JdbcUtils.getConnection();
				stmt = cn.prepareCall (query);
				stmt.setString(1, node_name);
				stmt.setNull(2, Types.INTEGER);
				stmt.executeUpdate ();				
				JdbcUtils.commitAndClose(cn, stmt);
			} 
			finally 
			{
				JdbcUtils.cleanup(cn, stmt);
			}
		}	
	}
	
	@Override
	public void close() {
		// Records held by this processor are released before the base processor closes.
		closeAll(this);
		super.close();
	}
	
	private void updatePerfMonMaxConnectionCount() {
		Enumeration e = saps_config.elements();
		int max_conns = 0;
		while (e.hasMoreElements()) {
			NodeSapConfiguration config = (NodeSapConfiguration) e.nextElement();
			max_conns += config.getMaxNumberOfConnectionsAllowed();
		}
		getPerfMonInstanceProxy().updateMaxConnectionCount(max_conns);
	}
	
	/**
	 * Returns the best connection instance to deliver a data event to for a Pos
	 * entity.
	 * 
	 * @param entity_id
	 *            The id of the pos entity
	 * @return the best connection instance to deliver a data event to for a Pos
	 *         entity
	 */
	private IEndpoint getEndpoint(String entity_id) {
		// The most recently bound endpoint of the entity is used.
		synchronized (entities_to_endpoints) {
			EntityConnectionStack endpoints = (EntityConnectionStack) entities_to_endpoints.get(entity_id);
			if (endpoints != null) {
				return endpoints.getCurrentEndpoint();
			}
			return null;
		}
	}
	
	private final void processEndpointDisconnected(Sap.DisconnectEvent event) throws Exception {
		if (saps_to_source_nodes.containsKey(event.sap)) {
			processDisconnectedFromTranmgr(event);
		} else {
			processDisconnectedFromPosEntity(event.endpoint, event.exception);
		}
	}
	
	/**
	 * Processes the RESYNC command received from an ISO client.
	 * 
	 * @param IEndpoint
	 *            ep, the endpoint that sends the resync request
	 */
	private final void processResyncCommand(IEndpoint ep) throws Exception {
		/**
		 * Clear cached terminal info objects
		 */
		{
			// Cleared first so lookups after the resync read fresh terminal data.
			terminal_info_cache.clear();
		}
		Hashtable new_source_nodes = null;
		String new_default_source_node_name = null;
		
		try {
			/**
			 * Resync the application configuration and the source node
			 * configuration
			 */
			{
				// Reloads node, source node, participant and SAP configuration. Unchanged source
				// nodes keep their live object and connection, changed ones are closed and
				// replaced, and removed ones are closed. Any failure replies COULD NOT PROCESS
				// COMMAND and skips the entity's resync.
				PEPConfig new_config = retrievePepConfig();
				if (integration_driver_manager != null && integration_driver_manager.hasPipeline()) {
					integration_driver_manager.processResync(new PosEntityProcessorIntegrationEnvironment(this));
				}
				Enumeration source_nodes_enum;
				new_default_source_node_name = new_config.default_source_node;
				new_source_nodes = retrieveSourceNodeConfiguration();
				synchronized (nr_disconnected_nodes_mutex) {
					// Recounted from scratch: every node starts as disconnected, and each retained
					// connected node is subtracted below.
					nr_of_disconnected_source_nodes = new_source_nodes.size();
				}
				source_nodes_enum = new_source_nodes.elements();
				while (source_nodes_enum.hasMoreElements()) {
					SourceNodeInfo new_source_node_info = (SourceNodeInfo) source_nodes_enum.nextElement();
					
					// Removing from the old map leaves only deleted nodes in it for the close loop
					// that follows.
					SourceNodeInfo old_source_node_info = (SourceNodeInfo) source_nodes.remove(new_source_node_info
							.getNodeName());
					
					if (old_source_node_info == null) {
						new_source_nodes.put(new_source_node_info.getNodeName(), new_source_node_info);
					} else {
						if (new_source_node_info.equals(old_source_node_info)) {
							new_source_nodes.put(old_source_node_info.getNodeName(), old_source_node_info);
							if (old_source_node_info.isConnected()) {
								synchronized (nr_disconnected_nodes_mutex) {
									nr_of_disconnected_source_nodes--;
								}
							}
							// Retained nodes reload their KWP by name.
							old_source_node_info.setKwp(old_source_node_info.getKwpName());
						} else {
							old_source_node_info.close();
							new_source_nodes.put(new_source_node_info.getNodeName(), new_source_node_info);
						}
					}
				}
				source_nodes_enum = source_nodes.elements();
				while (source_nodes_enum.hasMoreElements()) {
					((SourceNodeInfo) source_nodes_enum.nextElement()).close();
				}
				
				source_nodes = new_source_nodes;
				default_source_node = (SourceNodeInfo) source_nodes.get(new_default_source_node_name);
				participants_to_source_nodes = retrieveParticipantConfiguration(new_source_nodes);
				Hashtable new_saps_config = retrieveSapConfiguration();
				saps_config = updateLiveSaps(saps_config, new_saps_config);
				// start() leaves an existing SAP running, so retained nodes keep their transaction
				// manager connection.
				saps_to_source_nodes = createConfiguredSourceNodeSaps();
				
				config = new_config;
				// create a new instance of the node application
				node_application = new PosEntityProcessorIntegrationEnvironment(this);
				updatePerfMonMaxConnectionCount();
			}
		} catch (Exception e) {
			EventRecorder.recordEvent(e);
			ep.send("COULD NOT PROCESS COMMAND"); //$NON-NLS-1$
			return;
		}
		newPosEntity();
		current_pos_entity.processResyncCommand();
		ep.send("OK"); //$NON-NLS-1$
	}
	
	/**
	 * Obtain the SourceNodeInfo instance associated with a specified
	 * participant id.
	 * 
	 * @param participant_id
	 *            id number of the participant
	 * @return the SourceNodeInfo instance associated with a specified
	 *         participant_id
	 */
	private SourceNodeInfo getSourceNodeInfo(int participant_id) {
		// Participants without a mapping use the default source node, which is null if its name
		// was not configured.
		SourceNodeInfo source_node_info = (SourceNodeInfo) participants_to_source_nodes.get(new Integer(participant_id));
		
		if (source_node_info != null) {
			return source_node_info;
		}
		
		return default_source_node;
	}
	
	/**
	 * Obtain the SoureNodeInfo object associated with the specified SAP on
	 * which a transaction manager is listening for messages originating from
	 * terminals.
	 * 
	 * @param tranmgr_sap
	 *            The SAP endpoint from which messages arrive to be distributed
	 *            by the Node's terminal driver.
	 * @return the SourceNodeInfo object associated with the specified SAP on
	 *         which a transaction manager is listening for messages originating
	 *         from terminals
	 */
	private SourceNodeInfo getSourceNodeInfo(Sap tranmgr_sap) {
		// Only transaction manager SAPs are mapped; any other SAP throws XSoftwareFailure.
		SourceNodeInfo source_node_info = (SourceNodeInfo) saps_to_source_nodes.get(tranmgr_sap);
		if (source_node_info == null) {
			throw new XSoftwareFailure(
					"PosEntityProcessor.getSourceNode(TcpServerSapNode) called with Sap (" + //$NON-NLS-1$
							tranmgr_sap.getDescription() + ") but no associated source node " + //$NON-NLS-1$
							"info object could be found."); //$NON-NLS-1$
		}
		return source_node_info;
	}
	
	/**
	 * Iterates through all the connections associated with the TerminalInfo
	 * object and closes those that canCloseEndpoint allows to be closed
	 * 
	 * @param term_info
	 *            TerminalInfo
	 * 
	 */
	private void closeEndpointsForTerm(TerminalInfo term_info) {
		synchronized (entities_to_endpoints) {
			EntityConnectionStack pos_entity_endpoints = (EntityConnectionStack) entities_to_endpoints
					.get(term_info.getId());
			if (pos_entity_endpoints != null) {
				Enumeration en = pos_entity_endpoints.elements();
				while (en.hasMoreElements()) {
					IEndpoint term_endpoint = (IEndpoint) en.nextElement();
					if (canCloseEndpoint(term_endpoint, term_info)) {
						term_endpoint.close();
						getQueue().append(term_endpoint);
					}
				}
			}
		}
	}
	
	/**
	 * Processes the SET command received from an ISO client. The parameter
	 * and its value are passed to the pipeline or to the APosEntity, the
	 * resulting action is performed and "OK" is sent to the client.
	 * 
	 * @param parm
	 *            the SET command parameters
	 * @param ep
	 *            the endpoint that sends the SET message
	 * @throws Exception
	 */
	private void processSetCommand(String[] parm, IEndpoint ep) throws Exception {
		if (parm.length > 1) {
			String s = ""; //$NON-NLS-1$
			// The value is optional and defaults to an empty string.
			if (parm.length > 2)
				s = parm[2];
			try {
				Action action = null;
				if (integration_driver_manager != null && integration_driver_manager.hasPipeline()
						&& (integration_driver_manager.isCommandForPipeline(parm[1]))) {
					String[] parms = new String[parm.length - 1];
					for (int n = 1; n < parm.length; n++) {
						parms[n - 1] = parm[n];
					}
					action = integration_driver_manager.processSetCommand(parms, ep,
							new PosEntityProcessorIntegrationEnvironment(this));
					// A null pipeline action ends the command without a reply.
					if (action == null) {
						return;
					}
					// Translate the outgoing messages from the pipeline
					ActionTranslator translator = new ActionTranslator();
					action = translator.translateAction(action, true);
				} else {
					action = current_pos_entity.processSetCommand(parm[1], s);
					if (integration_driver_manager != null && integration_driver_manager.hasPipeline()) {
						ActionTranslator translator = new ActionTranslator();
						action = translator.translateAction(action, false);
					}
				}
				performAction(action);
				ep.send("OK"); //$NON-NLS-1$
			} catch (XNodeParameterUnknown e) {
				ep.send("UNKNOWN PARAMETER"); //$NON-NLS-1$
			} catch (XNodeParameterValueInvalid e) {
				ep.send("INVALID PARAMETER VALUE"); //$NON-NLS-1$
			}
		} else {
			ep.send("NOT ENOUGH PARAMETERS"); //$NON-NLS-1$
		}
	}
	
	private final void processTraceAppCommand(String trace_switch, IEndpoint ep) throws Exception {
		CollatedEndpoint collated_ep = new CollatedEndpoint(ep);
		if (trace_switch.equalsIgnoreCase("ON")) //$NON-NLS-1$
		{
			EventRecorder
					.recordEvent(new TraceOnCommandReceived(
							new AContext[] { new EndpointContext(ep), app_context },
							new String[] { "TRACE_" + App.getName() + "_ON" })); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			trace_app = true;
			collated_ep.send("Application: OK;"); //$NON-NLS-1$
		} else if (trace_switch.equalsIgnoreCase("OFF")) //$NON-NLS-1$
		{
			EventRecorder.recordEvent(new TraceOffCommandReceived(
					new AContext[] { new EndpointContext(ep), app_context }, new String[] { "TRACE_" + App.getName() //$NON-NLS-1$
							+ "_OFF" })); //$NON-NLS-1$
			trace_app = false;
			collated_ep.send("Application: OK;"); //$NON-NLS-1$
		} else if (trace_switch.equalsIgnoreCase("CLEAR")) //$NON-NLS-1$
		{
			EventRecorder.recordEvent(new TraceClearCommandReceived(new AContext[] { new EndpointContext(ep),
					app_context }, new String[] { "TRACE_" + App.getName() + "_CLEAR" })); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			collated_ep.send("Application: OK;"); //$NON-NLS-1$
		} else if (trace_switch.equalsIgnoreCase("NEW")) //$NON-NLS-1$
		{
			EventRecorder.recordEvent(new TraceNewCommandReceived(new AContext[] { new EndpointContext(ep), app_context },
					new String[] { "TRACE_" + App.getName() + "_NEW" })); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			collated_ep.send("Application: OK;"); //$NON-NLS-1$
		} else if (trace_switch.equalsIgnoreCase("?")) //$NON-NLS-1$
		{
			collated_ep.send("Application: " + (trace_app ? "ON" : "OFF") + ";");//$NON-NLS-1$ //$NON-NLS-2$
		} else {
			collated_ep.send("UNKNOWN PARAMETER"); //$NON-NLS-1$
			return;
		}
		/**
		 * Process the TRACE APP command on the HSM.
		 */
		{
			// The HSM part is appended only for a valid switch, after the application reply.
			collated_ep.send("HSM: ");
			CryptoManager.processTraceCommand(trace_switch, collated_ep);
			collated_ep.send(";");
		}
		
		ep.send(collated_ep.getCollatedData());
	}
	
	/**
	 * Processes the TRACE ALL command for the application, the HSM and all
	 * entities.
	 * 
	 * @param trace_switch
	 *            the trace parameter (ON, OFF, CLEAR, NEW or ?)
	 * @param IEndpoint
	 *            ep, the endpoint that sends the trace request
	 */
	private final void processTraceAllCommand(String trace_switch, IEndpoint ep) throws Exception {
		CollatedEndpoint collated_ep = new CollatedEndpoint(ep);
		singleThreadApp();
		// The application and HSM switches run first. Every reply goes into one collated response,
		// which is sent at the end.
		processTraceAppCommand(trace_switch, collated_ep);
		if (trace_switch.equalsIgnoreCase("ON")) //$NON-NLS-1$
		{
			trace_all = true;
			if (integration_driver_manager != null && integration_driver_manager.hasPipeline()) {
				if (integration_driver_manager.source_pipeline_start != null) {
					integration_driver_manager.source_pipeline_start.enableTrace(true);
				}
				if (integration_driver_manager.sink_pipeline_start != null) {
					integration_driver_manager.sink_pipeline_start.enableTrace(true);
				}
				integration_driver_manager.trace_integration_pipeline = true;
			}
			collated_ep.send("Global: OK;"); //$NON-NLS-1$
		} else if (trace_switch.equalsIgnoreCase("OFF")) //$NON-NLS-1$
		{
			trace_all = false;
			if (integration_driver_manager != null && integration_driver_manager.hasPipeline()) {
				if (integration_driver_manager.source_pipeline_start != null) {
					integration_driver_manager.source_pipeline_start.disableTrace(true);
				}
				if (integration_driver_manager.sink_pipeline_start != null) {
					integration_driver_manager.sink_pipeline_start.disableTrace(true);
				}
				integration_driver_manager.trace_integration_pipeline = false;
			}
			// A snapshot is needed because stopTerminalTrace removes entries from trace_entities
			// during the loop.
			SnapshotEnumerator enumerator = new SnapshotEnumerator(trace_entities, true);
			while (enumerator.hasMoreElements()) {
				stopTerminalTrace((String) enumerator.nextElement(), ep);
			}
			collated_ep.send("Global: OK;"); //$NON-NLS-1$
		} else if (trace_switch.equalsIgnoreCase("CLEAR")) //$NON-NLS-1$
		{
			int nr_terminals = 0;
			nr_terminals = cleanAllExistingTerminalTraces(ep);
			// Needs to happen regardless.
			trace_entities.clear();
			if (nr_terminals == 0) {
				collated_ep.send("Global: No entity traces cleared.;"); //$NON-NLS-1$
			} else {
				collated_ep.send("Global: " + nr_terminals + " entity traces cleared.;"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		} else if (trace_switch.equalsIgnoreCase("NEW")) //$NON-NLS-1$
		{
			SnapshotEnumerator enumerator = new SnapshotEnumerator(trace_entities, true);
			while (enumerator.hasMoreElements()) {
				startNewTerminalTrace((String) enumerator.nextElement(), ep);
			}
			collated_ep.send("Global: OK;"); //$NON-NLS-1$
		} else if (trace_switch.equalsIgnoreCase("?")) //$NON-NLS-1$
		{
			if (trace_all == true) {
				collated_ep.send("Global: ON;"); //$NON-NLS-1$
			} else {
				Enumeration e = null;
				Object o = null;
				String str = null;
				e = trace_entities.keys();
				if (e.hasMoreElements()) {
					o = e.nextElement();
					str = "'" + o.toString() + "'"; //$NON-NLS-1$ //$NON-NLS-2$
					while (e.hasMoreElements()) {
						o = e.nextElement();
						str = str + ", '" + o.toString() + "'"; //$NON-NLS-1$ //$NON-NLS-2$
					}
					collated_ep.send("Global: OFF;" + //$NON-NLS-1$
							"Entities: Tracing enabled for entities: " + str + ".;"); //$NON-NLS-1$ //$NON-NLS-2$
				} else {
					collated_ep.send("Global: OFF;" + //$NON-NLS-1$
							"Entities: Tracing not enabled for any specific entities.;"); //$NON-NLS-1$
				}
			}
		} else {
			collated_ep.send("UNKNOWN PARAMETER"); //$NON-NLS-1$
		}
		ep.send(collated_ep.getCollatedData());
	}
	
	private final void processUserEvent(PosEntityEvent event) throws Exception {
		// initialize the APosEntity
		newPosEntity();
		if (!initPosEntity(event.getPosEntityId())) {
			throw new XSoftwareFailure("PosEntityProcessor could not be initialize on a user event"); //$NON-NLS-1$
		}
		recordEvent(new NodePosEntityUserEvent(new Object[] { event }));
		Action action = current_pos_entity.processUserEvent(event.getObject());
		if (integration_driver_manager != null && integration_driver_manager.hasPipeline()) {
			ActionTranslator translator = new ActionTranslator();
			action = translator.translateAction(action, false);
		}
		performAction(action);
	}
	
	/**
	 * Record the specified exception using the <code>EventRecorder</code>
	 * facility.
	 * 
	 * @param e
	 *            The exception to be recorded.
	 */
	protected void recordEvent(Throwable e) {
		recordEvent(EventRecorder.constructEventRecord(e));
	}
	
	/**
	 * Create a new Pos Entity instance and make it the current one.
	 */
	void newPosEntity() throws ClassNotFoundException, IllegalAccessException, InstantiationException {
		current_pos_entity = createPosEntityInstance();
	}
	
	/**
	 * If the id is known at connect time and its source node has no transaction manager endpoint,
	 * the new connection is closed at once when canCloseEndpoint allows it.
	 */
	private void processConnectedToPosEntity(Sap.ConnectEvent event) throws Exception {
		/* initialize the APosEntity */
		newPosEntity();
		String id = current_pos_entity.determineId(event.endpoint);
		/* if the id could be read */
		{
			if (id != null) {
				/* if the current node is not connected to the transaction manager */
				if ((isCurrentNodeConnectedToTranmgr(id) == false)) {
					/*
					 * if the endpoint may be closed then close it.
					 */
					{
						if (getTerminalInfo(id) != null && canCloseEndpoint(event.endpoint, getTerminalInfo(id)))
						{
							event.endpoint.close();
							return;
						}
					}
				}
			}
		}
		
		getPerfMonInstanceProxy().incrementActiveConnectionCount(1);
		getPerfMonInstanceProxy().updateConnectRate();
		// With no id at connect time, the connection stays unbound until a message identifies the
		// entity.
		if (initPosEntity(event.endpoint)) {
			bindEndpoint(current_pos_entity.getId(), event.sap, event.endpoint);
			Action action = current_pos_entity.processConnected();
			if (integration_driver_manager != null && integration_driver_manager.hasPipeline()) {
				Action pipeline_action = null;
				pipeline_action = integration_driver_manager
						.processConnectedToRemote(new PosEntityProcessorIntegrationEnvironment(this));
				ActionTranslator translator = new ActionTranslator();
				action = translator.translateAction(action, false);
				translator = new ActionTranslator();
				pipeline_action = translator.translateAction(pipeline_action, true);
				action = IntegrationDriverManager.mergeActions(action, pipeline_action);
			}
			performAction(action);
		}
	}
	
	/**
	 * Finds the terminal info and source node for the id, waits in the gateway under that id, then
	 * initialises the entity. A null id or a failed init returns false. current_pos_entity_id then
	 * stays null, so freePosEntity does no rollback.
	 */
	private boolean waitForPosEntity(String id) throws Exception {
		boolean success = false;
		if (id == null) {
			return false;
		}
		current_terminal_info = getTerminalInfo(id);
		if (current_terminal_info == null) {
			return false;
		}
		// The context is set before the gateway wait, so events recorded while waiting or
		// initialising carry the entity id.
		event_decorator.setThreadContext(new AContext[] { new PosEntityIdContext(id) });
		// A terminal whose participant has no mapping falls back to the default source node.
		current_source_node_info = getSourceNodeInfo(current_terminal_info.getParticipantId());
		queue_ordering_gateway.enter(id);
		{
			// Remembered so that a failure inside init can still be attributed to this id by the
			// not-processed log methods.
			current_pos_entity_id_attempting_init = id;
			/*
			 * Pos entity can successfully be initialized from here.
			 */
			if (current_pos_entity.init(id)) {
				current_pos_entity_id = id;
				current_pos_entity_id_attempting_init = null;
				/* trace_all was set - trace this terminal. */
				if (trace_all && !trace_entities.containsKey(id)) {
					// Under TRACE ALL, entities are added to tracing as they are first seen, up to
					// max_trace_all_entities. A limit of zero or less means no limit.
					synchronized (trace_entities) {
						if ((max_trace_all_entities <= 0) || (trace_entities.size() < max_trace_all_entities)) {
							startTerminalTrace(id, null);
						}
					}
				}
				success = true;
			} else {
				current_pos_entity_id = null;
				success = false;
			}
		}
		return success;
	}
	
	/**
	 * Adds application, entity id and, for real terminal info, terminal id and name contexts,
	 * unless they are already present. The context classes are loaded by name once and cached. If
	 * adding contexts fails, that failure is recorded instead of the event.
	 */
	protected void recordEvent(AEventRecord event) {
		
		if (event.getContext(application_context_class != null ? application_context_class
				: (application_context_class = loadClass("belvidor.core.eventrecorder.contexts.ApplicationContext"))) == null) { //$NON-NLS-1$
			event.addContext(app_context);
		}
		
		try {
			if (current_pos_entity_id != null) {
				event.addContext(new PosEntityIdContext(current_pos_entity_id));
				if (current_terminal_info != PLACEHOLDER_TERMINAL_INFO) {
					if (event.getContext(terminal_id_context_class != null ? terminal_id_context_class
							: (terminal_id_context_class = loadClass("belvidor.core.eventrecorder.contexts.TerminalIdContext"))) == null) { //$NON-NLS-1$
						event.addContext(new TerminalIdContext(current_terminal_info.getId()));
					}
					if (event.getContext(terminal_name_context_class != null ? terminal_name_context_class
							: (terminal_name_context_class = loadClass("belvidor.core.eventrecorder.contexts.TerminalNameContext"))) == null) { //$NON-NLS-1$
						event.addContext(new TerminalNameContext(current_terminal_info.getShortName()));
					}
				}
			}
		} catch (Exception e) {
			EventRecorder.recordEvent(e);
			return;
		}
		EventRecorder.recordEvent(event);
	}
	
	/**
	 * A SAP's connection count is written to the database only when it changed. The -1 default
	 * forces the first write, e.g. 0 connections at startup. A SQL failure ends this round for the
	 * remaining SAPs.
	 */
	private static synchronized void updateConnectionStatus() {
		try {
			/* iterate through all the saps for this node */
			for (Enumeration saps_enum = saps.elements(); saps_enum.hasMoreElements();) {
				SapAndFactoryPair sap_fact_pair = (SapAndFactoryPair) saps_enum.nextElement();
				String sap_name = sap_fact_pair.sap.getDescription();
				int current_active_conns = sap_fact_pair.sap.nrEndpoints();
				int previous_active_conns = -1;
				Integer sap_active_conns = (Integer) db_sap_active_connections.get(sap_name);
				if (sap_active_conns != null) {
					previous_active_conns = sap_active_conns.intValue();
				}
				if (current_active_conns != previous_active_conns) {
					db_sap_active_connections.put(sap_name, new Integer(current_active_conns));
					updateConnectionStatusForSap(sap_name);
				}
			}
		} catch (SQLException e) {
			EventRecorder.recordEvent(e);
		}
	}
	
	/**
	 * closes all the endpoints for a specific source node. The default source
	 * node manages all terminals whose participant has no source node mapping.
	 * 
	 * @param source_node_info
	 */
	private final void closeEndpointsForSourceNode(SourceNodeInfo source_node_info) {
		// The default source node covers every cached terminal whose participant has no mapping.
		if (default_source_node != null && default_source_node.getNodeName().equals(source_node_info.getNodeName())) {
			Enumeration en = terminal_info_cache.elements();
			while (en.hasMoreElements()) {
				TerminalInfo curr_term_info = (TerminalInfo) en.nextElement();
				/* obtain all terminals that are not in the node participant list */
				if (participants_to_source_nodes.get(new Integer(curr_term_info.getParticipantId())) == null) {
					closeEndpointsForTerm(curr_term_info);
				}
			}
		} else {
			// Only terminals already in terminal_info_cache are found. The node maps to a single
			// participant here.
			Integer participant_id = (Integer) source_nodes_to_participants.get(source_node_info.getNodeName());
			if (participant_id != null) {
				Enumeration en = terminal_info_cache.elements();
				while (en.hasMoreElements()) {
					TerminalInfo curr_term_info = (TerminalInfo) en.nextElement();
					if (participant_id.intValue() == curr_term_info.getParticipantId()) {
						closeEndpointsForTerm(curr_term_info);
					}
				}
			}
		}
	}
	
	/**
	 * Returns an array containing the sizes of the two EndpointInformation
	 * member variables.
	 * 
	 * @return the sizes of the two EndpointInformation member variables.
	 */
	static int[] getEndpointInfoSizes() {
		// Totals come from a snapshot and may be out of date once returned.
		SnapshotEnumerator e = new SnapshotEnumerator(endpoints_to_entity_info, false);
		int associated_pos_entities_size = 0;
		int prev_associated_pos_entities_size = 0;
		while (e.hasMoreElements()) {
			EndpointInformation info = (EndpointInformation) e.nextElement();
			associated_pos_entities_size = associated_pos_entities_size + info.associated_pos_entities.size();
			prev_associated_pos_entities_size = prev_associated_pos_entities_size
					+ info.prev_associated_pos_entities.size();
		}
		return new int[] { associated_pos_entities_size, prev_associated_pos_entities_size };
	}
	
	/**
	 * Create a <b>SAP</b> from the specified <b>SAP</b> configuration entry,
	 * create a <b>SAP</b> factory and return the pair.
	 * 
	 * @param sap_config
	 *            The SAP configuration
	 * @return the SapAndFactoryPair
	 * @throws Exception
	 */
	private static SapAndFactoryPair createNewSapInstance(NodeSapConfiguration sap_config) throws Exception {
		ASapFactory factory = ASapFactory.getNodeSapFactory(sap_config);
		Sap sap;
		// Only server SAPs are supported on the terminal side.
		if (sap_config.isClient())
			throw new XNodeSapInvalidConfig(sap_config.getSapName(), "Type", "Client", "Server"); //$NON-NLS-1$
		else {
			sap = factory.createServerSap(sap_config, App.getQueue(), null);
		}
		if (sap == null)
			throw new XNodeSapNotConfigured(sap_config.getSapName());
		if (SSLManager.doesNodeSapRequireSSL(sap))
			SSLManager.register(sap);
		return new SapAndFactoryPair(sap, factory);
	}
	
	private final boolean initPosEntity(IEndpoint ep) throws Exception {
		return waitForPosEntity(current_pos_entity.determineId(ep));
	}
	
	private final boolean initPosEntity(IMessage msg) throws Exception {
		return waitForPosEntity(current_pos_entity.determineId(msg));
	}
	
	final boolean initPosEntity(Iso8583Post msg) throws Exception {
		return waitForPosEntity(current_pos_entity.determineId(msg));
	}
	
	private final boolean initPosEntity(String id) throws Exception {
		return waitForPosEntity(id);
	}
	
	/**
	 * Stops tracing for the specified terminal.
	 * 
	 * @param id
	 *            id The terminal id for which tracing is stopped
	 * @param IEndpoint
	 *            ep The endpoint that sends the trace request
	 */
	private void stopTerminalTrace(String id, IEndpoint ep) {
		AEventRecord event = new TraceOffCommandReceived(new AContext[] { new PosEntityIdContext(id) }, new String[] {
				"TRACE_" + id + "_OFF" }); //$NON-NLS-1$ //$NON-NLS-2$
		if (ep != null)
			event.addContext(new EndpointContext(ep));
		recordEvent(event);
		trace_entities.remove(id);
	}
	
	@Override
	protected int getAppState() throws Exception {
		if (current_pos_entity != null) {
			current_pos_entity.getAppState();
		}
		return 4;
	}
	
	private final boolean areParticipantNodesConfigured() {
		return !participants_to_source_nodes.isEmpty();
	}
	
	private final void processTimerExpired(Object user_ref) throws Exception {
		if (user_ref instanceof TimerUser) {
			Action action;
			TimerUser user = (TimerUser) user_ref;
			newPosEntity();
			// Timers with no entity id belong to the application and run with an entity that is
			// created but not initialised.
			if (user.getPosEntityId() != null) {
				if (!initPosEntity(user.getPosEntityId()))
					return;
			}
			boolean is_current_timer = false;
			synchronized (timer_entities) {
				Hashtable dict;
				if (user.getPosEntityId() == null) {
					dict = (Hashtable) timer_entities.remove(APPLICATION_ID);
				} else {
					dict = (Hashtable) timer_entities.remove(current_pos_entity.getId());
				}
				// The timer table is removed while it is edited and restored only if timers
				// remain. If the stored timer for this name is not the one that expired, the name
				// was restarted since, and the newer timer is kept. An expiry of a timer that was
				// restarted or stopped is ignored.
				if (dict != null) {
					Timer timer = (Timer) dict.remove(user.getTimerName());
					is_current_timer = timer != null && timer.user_ref == user_ref;
					if (timer != null && !is_current_timer) {
						dict.put(user.getTimerName(), timer);
					}
					if (dict.size() != 0) {
						if (current_pos_entity.getId() == null) {
							timer_entities.put(APPLICATION_ID, dict);
						} else {
							timer_entities.put(current_pos_entity.getId(), dict);
						}
					}
				}
				if (is_current_timer)
					getPerfMonInstanceProxy().decrementTimerCount(1);
			}
			if (!is_current_timer)
				return;
			recordEvent(new NodePosEntityTimerExpired(new String[] { user.getTimerName() }));
			if (integration_driver_manager != null && integration_driver_manager.hasPipeline()
					&& integration_driver_manager.isIntegrationDriverTimer(user.getEchoData())) {
				action = integration_driver_manager.processTimerExpired(user.getTimerName(), user.getEchoData(),
						new PosEntityProcessorIntegrationEnvironment(this));
				ActionTranslator translator = new ActionTranslator();
				action = translator.translateAction(action, true);
			} else {
				action = current_pos_entity.processTimeout(user.getTimerName(), user.getEchoData());
				if (integration_driver_manager != null && integration_driver_manager.hasPipeline()) {
					ActionTranslator translator = new ActionTranslator();
					action = translator.translateAction(action, false);
				}
			}
			performAction(action);
		} else if (user_ref instanceof PosEntityProcessor.SapAndFactoryPair) {
			SapAndFactoryPair pair = (SapAndFactoryPair) user_ref;
			// Restarts a terminal SAP after its error delay.
			pair.sap.start();
		} else if (user_ref instanceof PosEntityProcessor.SourceNodeInfo) {
			PosEntityProcessor.SourceNodeInfo source_node_info = (PosEntityProcessor.SourceNodeInfo) user_ref;
			// Restarts a transaction manager SAP. processEndpointError removed its mapping, so the
			// mapping is added back.
			source_node_info.start();
			saps_to_source_nodes.put(source_node_info.getTranMgrSap(), source_node_info);
		} else if (user_ref != null && user_ref.equals(CONNS_STATUS_UPDATE)) {
			updateConnectionStatus();
			// The status timer is replaced after each expiry, so the update repeats every
			// CONNS_STATUS_UPDATE_INTERVAL.
			connection_status_timer.stop();
			connection_status_timer = new belvidor.core.util.Timer(App.getQueue(),
					CONNS_STATUS_UPDATE_INTERVAL, CONNS_STATUS_UPDATE);
		}
	}
	
	private void startTerminalTrace(String id, IEndpoint ep) {
		AEventRecord event = new TraceOnCommandReceived(new AContext[] { new PosEntityIdContext(id) }, new String[] {
				"TRACE_" + id + "_ON" }); //$NON-NLS-1$ //$NON-NLS-2$
		if (ep != null)
			event.addContext(new EndpointContext(ep));
		recordEvent(event);
		trace_entities.put(id, id);
	}
	
	/**
	 * Every subdirectory of the trace directory except Application and Hardware Security Module
	 * counts as an entity trace and is cleared and counted. File.delete removes a directory only
	 * when it is empty.
	 */
	private int cleanAllExistingTerminalTraces(IEndpoint ep) {
		int nr_terminals = 0;
		String trace_dir = getTraceDirectory();
		File file = new File(trace_dir);
		if (file.isDirectory()) {
			String[] files = file.list();
			for (int i = 0; i < files.length; i++) {
				String potential_pos_entity = files[i];
				File potential_pos_entity_dir = new File(trace_dir + "\\" + potential_pos_entity); //$NON-NLS-1$
				if (potential_pos_entity_dir.isDirectory()) {
					if (potential_pos_entity.equals("Application") || //$NON-NLS-1$
							potential_pos_entity.equals("Hardware Security Module")) //$NON-NLS-1$
						continue;
					clearTerminalTrace(potential_pos_entity, ep);
					nr_terminals++;
					potential_pos_entity_dir.delete();
				}
			}
		}
		return nr_terminals;
	}
	
	/**
	 * Obtain and return the latest Current Pos Entity object for this specific
	 * thread.
	 * 
	 * @return the latest Current Pos Entity object for this specific thread.
	 */
	protected APosEntity getCurrentPosEntity() {
		return current_pos_entity;
	}
	
	/**
	 * Handles a transaction manager connecting on a source node SAP. A second connection on a node
	 * that already has an endpoint replaces the old endpoint and leaves the disconnected count
	 * unchanged.
	 */
	private final void processConnectedToTranmgr(Sap.ConnectEvent event) throws Exception {
		recordEvent(new NodeConnectedToTranmgr(new AContext[] { new EntityContext(interchange_name),
				new SapContext(event.sap), new EndpointContext(event.endpoint) }));
		boolean should_process_connect = false;
		boolean close_endpoint = false;
		SourceNodeInfo source_node_info = getSourceNodeInfo(event.sap);
		EventRecorder.recordEvent(new NodeExitingUpstreamConnectivityLoss(new AContext[] {
				new EntityContext(interchange_name), new SourceNodeContext(source_node_info.getNodeName()) }));
		nodes_in_upstream_loss_state.remove(source_node_info.getNodeName());
		synchronized (nr_disconnected_nodes_mutex) {
			/**
			 * if the source node is not connected to the tranmgr already than
			 * connect to it
			 */
			{
				if (source_node_info.isConnectedToTranmgr() == false) {
					nr_of_disconnected_source_nodes--;
				} else {
					close_endpoint = true;
				}
			}
			
			// With participant mappings, connect processing runs only for the first node to come
			// up. With 3 nodes all down the count is 3; the first connect drops it to 2 (3 - 1)
			// and triggers; later connects leave 1 and 0 and do not. Without mappings it runs only
			// once every node is connected (count 0).
			if (areParticipantNodesConfigured()) {
				if ((nr_of_disconnected_source_nodes == (source_nodes.size() - 1))) {
					should_process_connect = true;
				}
			} else {
				if (isFullyConnectedToTranMgr())
				{
					should_process_connect = true;
				}
			}
		}
		
		if (close_endpoint) {
			// The old endpoint is closed outside the mutex. Any later disconnect event for it no
			// longer matches the node's endpoint, so processDisconnectedFromTranmgr logs it as
			// unexpected rather than as upstream loss.
			source_node_info.tranmgr_endpoint.close();
		}
		source_node_info.setTranMgrEndpoint(event.endpoint);
		if (should_process_connect) {
			// Terminal-facing SAPs are created here rather than at startup, and only when none
			// exist. closeAllSaps empties the table on upstream loss, so they are rebuilt when a
			// transaction manager reconnects.
			if (saps.isEmpty()) {
				createConfiguredSaps(saps_config, SSLManager.getCurrentSSLConfig());
			}
			/*
			 * Process the connection to the tranmgr.
			 */
			{
				newPosEntity();
				Vector msgs = current_pos_entity.processTranmgrConnected();
				Action pipeline_action = null;
				if (integration_driver_manager != null && integration_driver_manager.hasPipeline()) {
					pipeline_action = integration_driver_manager
							.processConnectedToTranmgrSourceNode(new PosEntityProcessorIntegrationEnvironment(this));
				}
				if (msgs != null) {
					Iso8583Post msg;
					/*
					 * Release the Pos Entity.
					 */
					{
						// Each queued message may address a different entity, so the entity used
						// for processTranmgrConnected is released and every message gets its own
						// instance.
						freePosEntity();
					}
					for (Enumeration e = msgs.elements(); e.hasMoreElements();) {
						newPosEntity();
						msg = (Iso8583Post) e.nextElement();
						/*
						 * Initialize the Pos Entity.
						 */
						{
							if (initPosEntity(msg) == false) {
								throw new XNodeUnknownPosEntityFromTranmgr(msg.getField(41));
							}
						}
						Action action = new Action(msg, null, null, null);
						if (integration_driver_manager != null && integration_driver_manager.hasPipeline()) {
							ActionTranslator translator = new ActionTranslator();
							action = translator.translateAction(action, false);
						}
						performAction(action);
						current_pos_entity.commit();
						current_pos_entity_committed = true;
						event_decorator.clearThreadContext();
						// initPosEntity entered the gateway with this entity's id. The same clear,
						// exit, free sequence that processEvent runs in its finally block is done
						// here before the next message.
						queue_ordering_gateway.exit();
						freePosEntity();
					}
				}
				if (integration_driver_manager != null && integration_driver_manager.hasPipeline()) {
					// The loop above frees its entities. performAction commits the current entity,
					// so one is created when none is initialised.
					if (current_pos_entity_id == null)
						newPosEntity();
					ActionTranslator translator = new ActionTranslator();
					pipeline_action = translator.translateAction(pipeline_action, true);
					performAction(pipeline_action);
				}
			}
		}
	}
	
	/**
	 * Determines if the node associated with the terminal identified by the
	 * specified id is connected to the transaction manager.
	 * 
	 * @param id
	 *            The id of the terminal to be checked.
	 * @throws Exception
	 * @return true if the node associated with the terminal identified by the
	 *         specified id is connected to the transaction manager else false
	 */
	private final boolean isCurrentNodeConnectedToTranmgr(String id) throws Exception {
		SourceNodeInfo source_node_info;
		TerminalInfo term_info = getTerminalInfo(id);
		if (term_info != null) {
			source_node_info = getSourceNodeInfo(term_info.getParticipantId());
			if (source_node_info != null) {
				return source_node_info.isConnectedToTranmgr();
			}
		}
		return false;
	}
	
	/**
	 * Create a Pos Entity instance, wrapped in the profiling proxy of the
	 * current thread.
	 * 
	 * @return the profiling proxy wrapping the new Pos Entity instance
	 * @throws ClassNotFoundException
	 * @throws IllegalAccessException
	 * @throws InstantiationException
	 */
	private APosEntity createPosEntityInstance() throws ClassNotFoundException, IllegalAccessException,
	InstantiationException {
		// A fresh entity is built for every event. The class kind is found from the first instance
		// and cached. The result is the calling thread's reused ProfilingPosEntity proxy with the
		// new entity set into it.
		APosEntity pos_entity = null;
		Object pos_entity_obj = pos_entity_handle.newInstance();
		if (pos_entity_class_type == POS_ENTITY_CLASS_UNKNOWN) {
			// IPosEntity is tested first, so a class that implements it is treated as legacy even
			// if it also matches a later test.
			if (pos_entity_obj instanceof IPosEntity) {
				pos_entity_class_type = POS_ENTITY_CLASS_LEGACY;
			} else if (pos_entity_obj instanceof IPosEntity_Mixin_1) {
				pos_entity_class_type = POS_ENTITY_CLASS_LEGACY_1;
			} else if (pos_entity_obj instanceof APosEntity) {
				pos_entity_class_type = POS_ENTITY_CLASS_STANDARD;
			}
		}
		switch (pos_entity_class_type) {
		case POS_ENTITY_CLASS_LEGACY:
		case POS_ENTITY_CLASS_LEGACY_1:
			pos_entity = new ALegacyPosEntity((belvidor.core.node.IPosEntity) pos_entity_obj);
			break;
		case POS_ENTITY_CLASS_STANDARD:
			pos_entity = (APosEntity) pos_entity_obj;
			break;
		default:
			break;
		}
		
		/**
		 * Pass the Terminal Info Cache to the entity.
		 */
		if (pos_entity != null) {
			pos_entity.initializeTerminalInfoCache(terminal_info_cache);
		}
		if (pos_entity != null) {
			ProfilingPosEntity proxy = (ProfilingPosEntity) profiling_proxies.get(Thread.currentThread());
			if (proxy == null) {
				proxy = new ProfilingPosEntity(perf_instance);
				profiling_proxies.put(Thread.currentThread(), proxy);
			}
			proxy.setPosEntity(pos_entity);
			return proxy;
		}
		// Reached when the class matches none of the three kinds.
		throw new XSoftwareFailure("Unexpected Pos Entity class: " + pos_entity_name); //$NON-NLS-1$
	}

	
	/**
	 * processEndpointError swaps a recreated SAP into an existing pair, so the saps entry stays
	 * the same object.
	 */
	private static class SapAndFactoryPair {
		public Sap sap;
		
		public ASapFactory factory;
		
		public SapAndFactoryPair(Sap sap, ASapFactory factory) {
			this.sap = sap;
			this.factory = factory;
		}
	}
	
	/**
	 * user_ref of entity and application timers. processTimerExpired compares it by identity to
	 * spot a timer that was restarted.
	 */
	private class TimerUser {
		private String pos_entity_id;
		
		private String timer_name;
		
		private Object echo_data;
		
		public String toString() {
			String echo_data_class_name, echo_data_str;
			if (echo_data != null) {
				echo_data_class_name = echo_data.getClass().getName();
				echo_data_str = echo_data.toString();
				// Echo text longer than 20 characters is cut to its first 20.
				if (echo_data_str.length() > 20) {
					echo_data_str = echo_data_str.substring(0, 20);
				}
			} else {
				echo_data_class_name = "null"; //$NON-NLS-1$
				echo_data_str = "null"; //$NON-NLS-1$
			}
			return "TimerUser[" + timer_name + "/" + echo_data_class_name + "/" + echo_data_str + "]";
		}
		
		public TimerUser(String pos_entity_id, String timer_name, Object echo_data) {
			this.pos_entity_id = pos_entity_id;
			this.timer_name = timer_name;
			this.echo_data = echo_data;
		}
		
		public final Object getEchoData() {
			return echo_data;
		}
		
		public final void putEchoData(Object echo_data) {
			this.echo_data = echo_data;
		}
		
		public final String getTimerName() {
			return timer_name;
		}
		
		public final String getPosEntityId() {
			return pos_entity_id;
		}
		
		public final void putPosEntityId(String pos_entity_id) {
			this.pos_entity_id = pos_entity_id;
		}
		
		public final void putTimerName(String timer_name) {
			this.timer_name = timer_name;
		}
	}
	
	/**
	 * When a message for the remote entity is translated, the current entity is committed and
	 * freed. The entity the message addresses is initialised, and its own
	 * processMsgFromTransactionManager action is returned after a commit, so the current entity
	 * changes here.
	 */
	private class ActionTranslator extends AActionTranslator {

		@Override
		protected Action translateMsgToRemote(Iso8583Post msg) throws Exception {
			if (current_pos_entity_committed == false && current_pos_entity != null) {
				current_pos_entity.commit();
				current_pos_entity_committed = true;
			}
			freePosEntity();
			newPosEntity();
			if (!initPosEntity(msg)) {
				String id = null;
				if (current_pos_entity != null) {
					id = current_pos_entity.determineId(msg);
				}
				throw new XNodeUnknownPosEntityFromTranmgr(id);
			}
			if (current_pos_entity == null) {
				return new Action(null, msg, null, null);
			} else {
				Action action = current_pos_entity.processMsgFromTransactionManager(msg);
				current_pos_entity.commit();
				current_pos_entity_committed = true;
				return action;
			}
		}

		@Override
		protected Action translateMsgToTranmgr(Iso8583Post msg) throws Exception {
			// Without an integration driver manager, the message goes straight to the transaction
			// manager.
			if (integration_driver_manager == null) {
				return new Action(msg, null, null, null);
			}
			if (integration_driver_manager.trace_integration_pipeline) {
				String message_dest = null;
				if (Iso8583Post.MsgType.isSourceNodeMsgType(msg.getMsgType())) {
					if (integration_driver_manager.source_pipeline_start != null) {
						message_dest = integration_driver_manager.source_pipeline_start.integration_driver_info.name;
					} else {
						message_dest = "Transaction Manager";
					}
				} else {
					if (integration_driver_manager.sink_pipeline_end != null) {
						message_dest = integration_driver_manager.sink_pipeline_end.integration_driver_info.name;
					} else {
						message_dest = "Transaction Manager";
					}
				}
				recordEvent(new NodeMessageIntegrationDriverTo(new AContext[] { new MessageContext(msg.getMsgType()) },
						new Object[] { msg, message_dest,
								new PosEntityProcessorIntegrationEnvironment(PosEntityProcessor.this).getName() }));
			}
			return integration_driver_manager.processMsgFromRemote(msg, new PosEntityProcessorIntegrationEnvironment(
					PosEntityProcessor.this));
		}
	}
	
	/**
	 * Per-connection record of the entities currently bound, the entities that moved to another
	 * endpoint, and the entity that asked for a local disconnect, if any.
	 */
	private class EndpointInformation {
		public Sap sap;
		
		public DateTime connection_established;
		
		public Hashtable associated_pos_entities;
		
		public Hashtable prev_associated_pos_entities;
		
		public String connection_disconnected_by;
		
		public String toString() {
			if (associated_pos_entities == null) {
				return "[No associated entities]"; //$NON-NLS-1$
			}
			StringBuffer sb = new StringBuffer();
			sb.append("\r\n");
			sb.append("   ConnectTime: " + connection_established.get("MMM dd HH'h'mm:ss.SSS") + "\r\n");
			sb.append("   " + associated_pos_entities.size() + " Associated Entities:\r\n"); //$NON-NLS-1$ //$NON-NLS-2$
			for (Enumeration e_associated_pos_entities = associated_pos_entities.keys(); e_associated_pos_entities
			.hasMoreElements();) {
				sb.append("      [" + e_associated_pos_entities.nextElement() + "]");
				sb.append("\r\n");
			}
			if (prev_associated_pos_entities == null) {
				return "[No previously associated entities]";
			}
			sb.append("   " + prev_associated_pos_entities.size() + " Previously Associated Entities:\r\n");
			for (Enumeration e_prev_associated_pos_entities = prev_associated_pos_entities.keys(); e_prev_associated_pos_entities
			.hasMoreElements();) {
				sb.append("      [" + e_prev_associated_pos_entities.nextElement() + "]");
				sb.append("\r\n");
			}
			return sb.toString();
		}
		
		public EndpointInformation(Sap sap) {
			this.connection_disconnected_by = null;
			connection_established = new DateTime();
			associated_pos_entities = new Hashtable(20);
			prev_associated_pos_entities = new Hashtable(20);
			this.sap = sap;
		}
		
	}
	
	/**
	 * Queued when a message for an entity finds no endpoint. It carries the unsent message to
	 * handleFailureSendingMsgToRemote.
	 */
	private class NoEndpointForPosEntityEvent {
		private String pos_entity_id = null;
		
		private IMessage msg = null;
		
		public NoEndpointForPosEntityEvent(String pos_entity_id, IMessage msg) {
			this.pos_entity_id = pos_entity_id;
			this.msg = msg;
		}
		
		public IMessage getMessage() {
			return msg;
		}
		
		public String getPosEntityId() {
			return pos_entity_id;
		}
	}
	
	/**
	 * Endpoint history of one entity, most recent on top. getEndpoint sends to the top entry.
	 */
	private class EntityConnectionStack {
		Stack endpoints;
		
		private int maximum_size;
		
		public synchronized IEndpoint getCurrentEndpoint() {
			if (endpoints.empty()) {
				return null;
			}
			return (IEndpoint) endpoints.peek();
		}
		
		/**
		 * Precondition: the stack is not empty. With one entry there is no previous endpoint.
		 */
		public synchronized IEndpoint getPreviousEndpoint() {
			if (endpoints.size() == 1) {
				return null;
			}
			return (IEndpoint) endpoints.elementAt(endpoints.size() - 2);
		}
		
		public String toString() {
			StringBuffer s = new StringBuffer();
            int i;
            for (i = 0; i < this.size(); i++) {
                s.append(((IEndpoint)this.endpoints.elementAt(i)).getRemoteAddress());
                if (i != this.size() - 1) {
                    s.append(", ");
                }
            }
			return s.toString();
		}
		
		public EntityConnectionStack(int maximum_size) {
			endpoints = new Stack();
			this.maximum_size = maximum_size;
		}
		
		public synchronized IEndpoint removeCurrentEndpoint() {
			if (endpoints.empty()) {
				return null;
			}
			return (IEndpoint) endpoints.pop();
		}
		
		public Enumeration elements() {
			return endpoints.elements();
		}
		
		public int size() {
			return endpoints.size();
		}
		
		public void removeEndpoint(IEndpoint endpoint) {
			endpoints.removeElement(endpoint);
		}
		
		public boolean hasMoreEndpoints() {
			return !endpoints.empty();
		}
		
		public void removeEndpoints(Hashtable ep_set) {
			for (Enumeration e = ep_set.keys(); e.hasMoreElements();) {
				IEndpoint ep = (IEndpoint) e.nextElement();
				removeEndpoint(ep);
			}
		}
		
		/**
		 * Re-adding an endpoint moves it to the top instead of duplicating it. Past maximum_size
		 * the oldest entry is dropped: with a limit of 3, A,B,C plus D becomes B,C,D.
		 */
		public synchronized void addEndpoint(IEndpoint endpoint) {
			endpoints.removeElement(endpoint);
			endpoints.push(endpoint);
			if (size() > maximum_size) {
				endpoints.removeElementAt(0);
			}
		}
	}
	
	private static class SourceNodeInfo {
		private String node_name = null;
		
		private int port_nr = 0;
		
		private TcpServerSapNode tranmgr_sap = null;
		
		IEndpoint tranmgr_endpoint = null;
		
		private IDea1Key kwp = null;
		
		private String kwp_name;
		
		/**
		 * Sets the node name for the source node and returns.
		 * 
		 * @param node_name
		 *            is not allowed to be null.
		 */
		private void setNodeName(String node_name) {
			if (node_name == null)
				throw new XSoftwareFailure(
						"SourceNodeInfo.setNodeName(String) called but the node_name parameter was null."); //$NON-NLS-1$
			
			this.node_name = node_name;
		}
		
		public String getKwpName() {
			return kwp_name;
		}
		
		private void setKwpName(String kwp_name) {
			this.kwp_name = kwp_name;
		}
		
		/**
		 * Each resource is nulled after closing, so a second call does nothing.
		 */
		public void close() {
			if (tranmgr_endpoint != null) {
				tranmgr_endpoint.close();
				tranmgr_endpoint = null;
			}
			if (tranmgr_sap != null) {
				tranmgr_sap.close();
				tranmgr_sap = null;
			}
			if (kwp != null) {
				kwp.close();
				kwp = null;
			}
		}
		
		/**
		 * 
		 * Constructor. Sets the node_name, port_nr and KWP name of the new
		 * instance to the specified values
		 * 
		 * @param node_name
		 *            name of the node
		 * @param port
		 *            port nr of the node
		 * @param kwp_name
		 *            name of the kwp
		 * @throws Exception
		 */
		public SourceNodeInfo(String node_name, String port, String kwp_name) throws Exception {
			setNodeName(node_name);
			setPortNr(port);
			setKwpName(kwp_name);
		}
		
		/**
		 * 
		 * @return The tranmgr_endpoint associated with the current node
		 */
		public IEndpoint getTranMgrEndpoint() {
			return tranmgr_endpoint;
		}
		
		/**
		 * sets the tranmgr_endpoint associated with the current node and
		 * returns
		 * 
		 * @param tranmgr_endpoint
		 */
		public void setTranMgrEndpoint(IEndpoint tranmgr_endpoint) {
			this.tranmgr_endpoint = tranmgr_endpoint;
		}
		
		/**
		 * checks if the tranmgr_endpoint exists and returns true
		 * 
		 * @return false if the tranmgr_endpoint does not exits else returns
		 *         true
		 */
		public boolean isConnected() {
			if (tranmgr_endpoint == null) {
				return false;
			} else {
				return true;
			}
		}
		
		/**
		 * gets the kwp associated with the current node
		 * 
		 * @return the kwp
		 */
		public IDea1Key getKwp() {
			return kwp;
		}
		
		/**
		 * Loads the named KWP; a null name reloads the current KWP.
		 */
		public void setKwp(String kwp_name) throws Exception {
			// A null name reloads the current key under its own name, or does nothing if no key is
			// loaded. On the new crypto path an XKeyTypeError leaves the node with no KWP.
			if (kwp_name == null) {
				if (kwp == null)
					return;
				else
					kwp_name = kwp.getName(); // refresh the kwp
			}
			// close the previous kwp before loading it again
			if (kwp != null) {
				kwp.close();
				kwp = null;
			}
			/**
			 * Determine which Crypto service to load the key using.
			 */
			{
				if (use_new_crypto) {
					try {
						kwp = new DesKwpIDea1Wrapper(CryptoManager.getKwp(kwp_name));
					} catch (XKeyTypeError e) {
						kwp_name = null;
					}
				} else {
					kwp = CryptoModule.getDea1Key(kwp_name);
				}
			}
		}
		
		/* (non-Javadoc)
		 * @see java.lang.Object#hashCode()
		 */
		@Override
		public int hashCode() {
			// Uses the same three fields as equals.
			int result = 0;
			if (node_name != null) {
				result = result ^ node_name.hashCode();
			}
			result = result ^ port_nr;
			if (kwp_name != null) {
				result = result ^ kwp_name.hashCode();
			}
			return result;
		}
		
		/* (non-Javadoc)
		 * @see java.lang.Object#equals(java.lang.Object)
		 */
		@Override
		public boolean equals(Object obj) {
			// Compares configuration only (name, port, KWP name), not the live SAP, endpoint or
			// key, which lets RESYNC keep unchanged nodes. setNodeName guarantees that node_name
			// is never null.
			if (obj instanceof SourceNodeInfo == false)
				return false;
			SourceNodeInfo source_node_info = (SourceNodeInfo) obj;

      if (node_name.equals(source_node_info.getNodeName()) == false)
          return false;

      if (port_nr != source_node_info.getPortNr())
          return false;

      if (kwp_name == null) {
          if (source_node_info.getKwpName() != null)
              return false;
      }
      else {
          if (kwp_name.equals(source_node_info.getKwpName()) == false)
              return false;
      }

      return true;
		}
		
		/**
		 * starts the tranmgr sap associated with this node and links it to the
		 * appropriate KWP
		 * 
		 * @throws Exception
		 */
		public void start() throws Exception {
			/**
			 * creates a new node tranmgr sap
			 * 
			 */
			if (tranmgr_sap == null) {
				// An existing SAP is left as it is, so start() can be called again after a restart
				// or a RESYNC.
				tranmgr_sap = new TcpServerSapNode(interchange_name + "." + node_name, App.getQueue(), null, false, //$NON-NLS-1$
						10, port_nr);
				/**
				 * start the node tran mgr sap
				 */
				tranmgr_sap.start();
			}
			if (kwp == null) {
				setKwp(kwp_name);
			}
		}
		
		public int getPortNr() {
			return port_nr;
		}
		
		/**
		 * sets the port number and returns
		 * 
		 * @param port_nr
		 */
		public void setPortNr(int port_nr) {
			this.port_nr = port_nr;
		}
		
		public TcpServerSapNode getTranMgrSap() {
			return tranmgr_sap;
		}
		
		/**
		 * sets the tranmgrsap associated with the current node and returns
		 * 
		 * @param tranmgr_sap
		 */
		public void setTranMgrSap(TcpServerSapNode tranmgr_sap) {
			this.tranmgr_sap = tranmgr_sap;
		}
		
		/**
		 * parses the port number (takes care of null values) and sets it up
		 * 
		 * @param port_nr
		 * @throws Exception
		 *             if port_nr is null
		 */
		public void setPortNr(String port_nr) throws Exception {
			if (port_nr == null) {
				throw new XNodePortNotPresent(interchange_name);
			}
			// Integer.parseInt throws NumberFormatException for a non-numeric port.
			this.port_nr = Integer.parseInt(port_nr);
		}
		
		/**
		 * @return false if the tranmgr_endpoint does not exist else returns true
		 */
		public boolean isConnectedToTranmgr() {
			if (tranmgr_endpoint == null) {
				return false;
			} else {
				return true;
			}
		}
		
		/**
		 * @return the node_name
		 */
		public String getNodeName() {
			return node_name;
		}
		
	}

	protected static class PEPConfig {
		
		String default_source_node;
		
		int support_team;
		
		String user_parameters;
		
		public PEPConfig() {

		}
		
	}
	
	protected static class PerfMonInstanceProxy {
		PerfMonPosEntityProcessorInstance perf_instance = null;
		
		/**
		 * Whenever messages are received from a remote entity
		 */
		public void updateRemoteArrivalRate() {
			perf_instance.updateRemoteArrivalRate();
		}
		
		/**
		 * Whenever messages are dispatched to a remote entity
		 */
		public void updateRemoteDispatchRate() {
			perf_instance.updateRemoteDispatchRate();
		}
		
		/**
		 * When a timer is being started
		 */
		public void incrementTimerCount(int count) {
			perf_instance.incrementTimerCount(count);
		}
		
		/**
		 * When clients are connected
		 */
		public void updateConnectRate() {
			perf_instance.updateConnectRate();
		}
		
		/**
		 * @param perf_instance
		 */
		public PerfMonInstanceProxy(PerfMonPosEntityProcessorInstance perf_instance) {
			this.perf_instance = perf_instance;
		}
		
		/**
		 * Whenever messages are received from TranMgr this method must be
		 * called to calculate PerfMon metrics.
		 */
		public void updateTranMgrArrivalRate() {
			perf_instance.updateTranMgrArrivalRate();
		}
		
		/**
		 * Whenever messages are dispatched to TranMgr this method must be
		 * called to calculate PerfMon metrics.
		 */
		public void updateTranMgrDispatchRate() {
			perf_instance.updateTranMgrDispatchRate();
		}
		
		/**
		 * When a timer is being stoped
		 */
		public void decrementTimerCount(int count) {
			perf_instance.decrementTimerCount(count);
		}
		
		/**
		 * When POS Entity connections are established
		 */
		public void incrementActiveConnectionCount(int count) {
			perf_instance.incrementActiveConnectionCount(count);
		}
		
		/**
		 * After a call has completed
		 */
		public void updateDriverMethodCallTime(int elapsed_time) {
			perf_instance.updateDriverMethodCallTime(elapsed_time);
		}
		
		/**
		 * Clears all the counters
		 */
		public void initializeCounterValues() {
			perf_instance.initializeCounterValues();
		}
		
		/**
		 * When POS Entity connections are terminated
		 */
		public void decrementActiveConnectionCount(int count) {
			perf_instance.decrementActiveConnectionCount(count);
		}
		
		/**
		 * After all the sap have been loaded
		 */
		public void updateMaxConnectionCount(int max) {
			perf_instance.updateMaxConnectionCount(max);
		}
		
		/**
		 * When clients are disconnected
		 */
		public void updateDisconnectRate() {
			perf_instance.updateDisconnectRate();
		}
		
	}
	
	/**
	 * have exclusive access if processing on the pos entity
	 * have serial access on command events
	 * 
	 */
	private static class PosEntityQueueOrderingGateway
	extends QueueOrderingGateway
	{
		private static final String	STATUS_UPDATE_EVENT_ID	  = "___##STATUS_UPDATE_EVENT_ID$$";
		private static final String	UNIQUE_GLOBAL_ID_PREFIX   = "___##UNIQUE_GLOBAL_ID$$";
		
		private static long			unique_global_id_suffix	  = 0;
		
		public void enter()
		{
			enter(null);
		}
		
		public PosEntityQueueOrderingGateway()
		{
			super(App.getQueue());
		}
		
		/**
		 * All status update events share one id.
		 */
		public synchronized void enterForStatusUpdateEvent()
		{
			enter(STATUS_UPDATE_EVENT_ID);
		}
		
		/**
		 * Synchronized so concurrent commands get distinct ids. The counter wraps to 0 after
		 * Long.MAX_VALUE.
		 */
		public synchronized void enterWithUniqueGlobalId()
		{
			String unique_id = (UNIQUE_GLOBAL_ID_PREFIX + unique_global_id_suffix);
			if(unique_global_id_suffix == Long.MAX_VALUE) unique_global_id_suffix = 0;
			else unique_global_id_suffix++;
			enter(unique_id);
		}
	}
	
	public static class UpstreamLossOptions {
		
		/**
		 * all terminals associated with the node will be disconnected and new
		 * connections will be dropped when messages are received that are
		 * destined for this node
		 */
		public static final int DEFAULT = 0;
		
		/**
		 * incoming messages from terminals for this node will be discarded or
		 * else the terminal driver will take custom action
		 */
		public static final int DISCARD = 1;
		
		/**
		 * incoming messages from terminals for this node will cause those
		 * terminals to be disconnected or else the terminal driver will take
		 * custom action
		 */
		public static final int DISCONNECT = 2;
		
	}
}
