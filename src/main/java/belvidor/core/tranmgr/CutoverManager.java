package belvidor.core.tranmgr;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Vector;

import belvidor.core.env.App;
import belvidor.core.env.SystemProperties;
import belvidor.core.env.customclasses.CustomClassParameters;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.DependentNodeContext;
import belvidor.core.eventrecorder.contexts.MessageContext;
import belvidor.core.eventrecorder.contexts.NodeContext;
import belvidor.core.eventrecorder.contexts.ReconEntityContext;
import belvidor.core.eventrecorder.contexts.TransactionContext;
import belvidor.core.eventrecorder.contexts.TrusteeNodeContext;
import belvidor.core.eventrecorder.events.TranmgrAutoSettled;
import belvidor.core.eventrecorder.events.TranmgrAutoSettlementNoTrans;
import belvidor.core.eventrecorder.events.TranmgrAutoSettlementNotAllowed;
import belvidor.core.eventrecorder.events.TranmgrBatchNotAdvanced;
import belvidor.core.eventrecorder.events.TranmgrInvalidCutoverDependency;
import belvidor.core.eventrecorder.events.TranmgrNodeCutoverIgnored;
import belvidor.core.eventrecorder.events.TranmgrSettlementAdviceNotAllowed;
import belvidor.core.eventrecorder.events.TranmgrUnexpectedReconAdvice;
import belvidor.core.util.CollectionRegistry;
import belvidor.core.util.ConfigManager;
import belvidor.core.util.DateTime;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.SnapshotEnumerator;
import belvidor.core.util.TimedHashtable;
import belvidor.core.util.Timer;
import belvidor.core.util.WorkloadGovernor;
import belvidor.core.util.XSoftwareFailure;

/**
 * Manages node and recon entity cutover events.
 */
class CutoverManager extends ConfigManager.AConfig 
{

/*------------------------------------------- Public Constants ---------------*/

/**
 * A CutoverEventCause represents the cause of a specific cutover request.
 */
public static class CutoverEventCause
{
    public static final int TIMER_EXPIRED = 0;
    public static final int APPLICATION_STARTUP = 1;
    public static final int MANUAL = 2;
    public static final int LEGACY_DEPENDENT_CUTOVER = 3;
    public static final int MESSAGE = 4;

    /**
     * Any value outside the five constants maps to "UNKNOWN".
     */
    public static String valueOf(int cause)
    {
        switch (cause)
        {
            case TIMER_EXPIRED:
                return "TIMER_EXPIRED";
            case APPLICATION_STARTUP:
                return "APPLICATION_STARTUP";
            case MANUAL:
                return "MANUAL";
            case LEGACY_DEPENDENT_CUTOVER:
                return "LEGACY_DEPENDENT_CUTOVER";
            case MESSAGE:
                return "MESSAGE";
            default:
                return "UNKNOWN";    
        }
    }
}

/*--------------------------------------- Private Variables ----------------*/


//
// Define the current configuration for this manager.
//
private ConfigData config_data = null;

// 
// Record any recent manual cutout of a node
//
private TimedHashtable recent_manual_cutovers;

//
//  Maps each node with a cutover in progress to the table of its recon
// entities that are still waiting to be cutout.
//
private Hashtable active_node_cutovers = new Hashtable();

//
// The amount of time we restrict manual cutovers, within the context of
// a single node.
//
private static final int MANUAL_CUTOVER_PERIOD_RESTRICTION = 5;  // seconds


/*-------------------------------------------------- Methods -----------------*/

/**
 * Register any config managers that this manager is dependant upon.
 *
 * @param   mgr         The manager performing the registration.
 */
protected void 
registerDependencies(
    ConfigManager   mgr)
{
    // initAutoCutovers and initBatchProcessingDeadlineCutovers read these managers' configuration
    // from the new set, so both must be registered.
    mgr.register(new SourceNodeManager());
    mgr.register(new SinkNodeManager());
}

/**
 * Class constructor.
 */
protected 
CutoverManager()
{
    super(ConfigData.class);

    // Add the resource to the collection registry.
    CollectionRegistry.getInstance().
        registerDictionary("CutoverManager.active_node_cutovers",
                            active_node_cutovers);

    // Keep track of recent manual cutovers.
    recent_manual_cutovers = new TimedHashtable((long)MANUAL_CUTOVER_PERIOD_RESTRICTION * 1000L);
}
    
/**
 * Stops all timers of the current configuration.
 */
protected void
deactivate()
{
    // This works on the installed configuration through Config.cutover_manager, not on any
    // instance being loaded, and does nothing before the first activate.
    if (Config.cutover_manager.config_data == null)
    {
        return;
    }

    // Stop node cutover timers.
    Enumeration auto_cutover_nodes = Config.cutover_manager.config_data.node_cutover_timers.keys();
    while (auto_cutover_nodes.hasMoreElements())
    {
        Config.cutover_manager.config_data.stopAutoCutoverTimer((Node)auto_cutover_nodes.nextElement());
    }

    // Stop business calendar timers.
    Enumeration business_calenders = Config.cutover_manager.config_data.business_calendars.elements();
    while (business_calenders.hasMoreElements())
    {
        BusinessCalendar business_calendar = (BusinessCalendar)business_calenders.nextElement();
        business_calendar.stopAutoCutoverTimer();
    }

    // Stop any batch processing deadline timers
    Enumeration node_processing_deadlines =
        Config.cutover_manager.config_data.node_processing_deadline_timers.keys();
    while (node_processing_deadlines.hasMoreElements())
    {
        Config.cutover_manager.config_data.stopBatchProcessingDeadlineTimer(
            ((Node) node_processing_deadlines.nextElement()));
    }
}

/**
 * This method represents the central control method for a node cutover. All
 * recon entities of the node are queued and then cutover one by one.
 *
 * @param   node            The node for which the cutover event is occuring.
 * @param   cause           The cause of the cutover evvent. One of:
 *                          <code>CutoverManager.CutoverEventCause</code>.
 *
 * @exception   java.lang.Exception
 *                          If an unexpected exception occurs while processing
 *                          the cutover event.
 */
public final void
    processNodeCutoverEvent(
    Node    node,
    int     cause)
    throws Exception
{
    //
    //  Check to see if we should delay this notification.  If so, just
    // return.
    //
    if (Config.recon_entity_mgr.shouldDelayCutoverNotification(node, cause))
    {
        // A delayed notification returns without recording any event.
        return;
    }

    //
    //  If we should not actually cutover this node, then just return.
    //
    if (!shouldCutoverNodeNow(node, cause))
    {
        return; // Event filtered
    }

    // Checked after the filters, so a manual request stopped here has already been recorded as
    // recent.
    if (!node.canCutoverBatch())
    {
        EventRecorder.recordEvent(new TranmgrAutoSettlementNotAllowed
            (new AContext[] { node.getAsContext() }));
        return;
    }

    // Get the time stamp to be used as the last settlement time
    // for the node.
    Date system_time = new java.util.Date();

    // The last settled time is set before any recon entity is processed, so later startup or
    // message events compare against this cutover.
    node.setLastSettledTime(system_time);

    // Create a table of recon entities to cutover
    Hashtable active_recon_entity_cutovers =
        new Hashtable(node.getNrReconEntities());
    // Registering the node before the loop makes shouldCutoverNodeNow ignore any further cutover
    // event for it until the entry is removed below.
    active_node_cutovers.put(node, active_recon_entity_cutovers);

    //
    //  Queue all the recon entities up to be cutover. This will ensure that
    // we can track messages/recon entity cutovers for proper sync.
    //
    ReconEntityCutoverInfo recon_entity_cutover_info
        = new ReconEntityCutoverInfo(cause, system_time);
    Enumeration recon_entities = node.getReconEntities();
    while (recon_entities.hasMoreElements())
    {
        ReconEntity recon_entity = (ReconEntity)recon_entities.nextElement();
        active_recon_entity_cutovers.put(recon_entity, recon_entity_cutover_info);
    }

    // Use a workload governor to prevent the TM input queue from
    // filling up while many cutovers are occurring
    WorkloadGovernor governor = new WorkloadGovernor (
        SystemProperties.getAsInt("belvidor.tranmgr.background_processing_throttle", 80),
        App.getQueue(),
        SystemProperties.getAsInt("belvidor.tranmgr.queue.low_threshold", 100));

    // The finally block re-enables resync and ends the node's cutover even if a recon entity
    // cutover throws.
    try
    {
        //
        //  As a safety mechanimsm, we will disable resync while we are in
        // the middle of a cutover.  Once the cutover has been processed,
        // we will re-enable it.
        //
        TransactionManager.disableResync("Resync not performed. An auto-cutover is in progress for node " + node.getNodeName() + ". "
                                                + "Please retry once the auto-cutover has completed.");

        // Cutover the recon entities of this node one by one, until they have
        // all been cutover.
        recon_entities = new SnapshotEnumerator(active_recon_entity_cutovers, true);
        // The snapshot lets message processing remove entities from the live table while this loop
        // runs; removing before processing means each entity is cut over once, either here or by
        // handlePendingReconEntityCutover, never both.
        while (recon_entities.hasMoreElements())
        {
            ReconEntity recon_entity = (ReconEntity)recon_entities.nextElement();
            
            //
            //  If the recon entity is still listed, it needs to be cutout
            // right now. Otherwise its been taken out as the result of a
            // message processing while its cutout was queued.
            //
            if (active_recon_entity_cutovers.remove(recon_entity) != null)
            {
                processReconEntityCutoverEvent(null, null, cause, node, recon_entity,
                    "00", null, null, recon_entity_cutover_info.getCutoverTime(),
                    BatchTotals.NULL_BATCH_TOTALS);
            }

            // Called after each recon entity so the governor can pace the loop against the input
            // queue.
            governor.timeCheck();
        }
    }
    finally
    {
        // Re-enable resync now that the cutover has completed.
        TransactionManager.reenableResync();

        // Signify that the node's cutover has ended, so that later cutovers of it are processed.
        active_node_cutovers.remove(node);
    }

    // Recorded once all entities are processed, including any that shouldCutoverReconEntityNow
    // left unadvanced.
    EventRecorder.recordEvent(new TranmgrAutoSettled
        (new AContext[] { node.getAsContext() }));

    //
    //  We need to notify legacy dependant nodes that the cutover has
    // been completed, once all recon entities for the node have
    // been cutout.
    //
    if (node.useLegacyBatchManagement())
    {
        Enumeration dependents = Config.recon_entity_mgr.getDependents(node.getNodeName());
        while (dependents != null && dependents.hasMoreElements())
        {
            String dep_node_name = (String)dependents.nextElement();
    
            // Only an event is recorded per dependent here; their recon entities were cut over
            // through processReconEntityDependantCutover.
            EventRecorder.recordEvent(new TranmgrAutoSettled
                (new AContext[] { new NodeContext(dep_node_name) }));
        }
    }
}

/**
 * If a cutover is pending for the specified recon entity, process it.
 *
 * @param   node            The parent node of the recon entity.
 * @param   recon_entity    The recon entity whose pending cutover to process.
 *
 * @exception   java.lang.Exception
 *                          If an unexpected exception occurs while processing
 *                          the cutover.
 */

protected void
handlePendingReconEntityCutover(
    Node        node,
    ReconEntity recon_entity)
    throws Exception
{
    //
    //  Get the list of recon entities for this node that are waiting for
    // an auto cutover event to be processed.
    //
    Hashtable active_recon_entity_cutovers
        = (Hashtable)active_node_cutovers.get(node);

    //
    //  If no cutovers are considered active for this node, then just
    // return.
    //
    if (active_recon_entity_cutovers == null)
    {
        return;
    }

    //
    //  Check to see if this recon entity is in the list of pending
    // cutovers for this node.  If it is, remove it and process it.
    //
    ReconEntityCutoverInfo recon_entity_cutover_info
        = (ReconEntityCutoverInfo)active_recon_entity_cutovers.remove(recon_entity);
    // A null means no cutover is pending for this entity, or it was already processed by the node
    // cutover loop.
    if (recon_entity_cutover_info != null)
    {
        // Uses the cause and time recorded when the node cutover began, not those of the message
        // that triggered this call.
        processReconEntityCutoverEvent(null, null,
            recon_entity_cutover_info.getCause(), node,
            recon_entity, "00", null, null,
            recon_entity_cutover_info.getCutoverTime(),
            BatchTotals.NULL_BATCH_TOTALS);
    }
}

/**
 * Constructs a network management reconciliation advice that will instruct
 * neighbouring nodes to perform an auto-settle.
 *
 * @param   orig_tran           The transaction that triggered the cutover.
 * @param   node                The node to auto-settle.
 * @param   recon_entity        The recon_entity to auto-settle.
 *
 * @exception   java.lang.Exception
 *                          If an unexpected exception occurs while building
 *                          the advice.
 */

protected Tran
constructNotificationReconAdvice(
    Tran        orig_tran,
    Node        node,
    ReconEntity recon_entity)
    throws Exception
{
    belvidor.core.util.DateTime local_time =
        new belvidor.core.util.DateTime();
    String gmt_date_time =
        new belvidor.core.util.DateTime(0).get("MMddHHmmss");

	String source_node_key_base
		= recon_entity.getId() + ":" + gmt_date_time;
	String source_node_key = source_node_key_base;

	// Up to 10 keys are tried: the base key, then base plus "-1" through "-9"; a duplicate on the
	// tenth attempt is rethrown. For example, recon entity 42 at 0315143005 tries "42:0315143005",
	// then "42:0315143005-1", and so on.
	int retry_count = 0;
	Tran notify_tran = null;
	while (notify_tran == null)
	{
		try
		{
			notify_tran = Config.tran_cache.createNewTran(
				node.getNodeName(), source_node_key);
		}
		catch (XTmDuplicateTran e)
		{
			if (++retry_count == 10)
			{
				throw e;
			}

			source_node_key = source_node_key_base
				+ "-" + retry_count;
			notify_tran = null;
		}
	}

    // Set up the appropriate fields for the advice message
    notify_tran.db.gmt_date_time = gmt_date_time;
    notify_tran.db.time_local = local_time.get("HHmmss");
    notify_tran.db.date_local = local_time.get("MMdd");

	// Take the identifying fields from the recon entity, or from the
	// original transaction if there is one
	if (orig_tran == null)
	{
		// Without an original transaction the identifying fields come from the recon entity; with
		// one, they and its additional and structured data are copied from it.
		notify_tran.db.acquiring_inst = recon_entity.getAcquirer();
		notify_tran.db.sink_node_acquiring_inst
                    = notify_tran.db.acquiring_inst;
	    notify_tran.db.card_acceptor_term_id = recon_entity.getTermId();
	    notify_tran.db.card_acceptor_id_code = recon_entity.getCardAcceptor();
	}
	else
	{
		notify_tran.db.acquiring_inst
			= orig_tran.db.acquiring_inst;
		notify_tran.db.sink_node_acquiring_inst
			= orig_tran.db.sink_node_acquiring_inst;
	    notify_tran.db.card_acceptor_term_id = orig_tran.db.card_acceptor_term_id;
	    notify_tran.db.card_acceptor_id_code = orig_tran.db.card_acceptor_id_code;
		notify_tran.db.source_node_additional_data
			= orig_tran.db.source_node_additional_data;
		notify_tran.db.structured_data_req
			= orig_tran.db.structured_data_req;
	}

    // The fields that actually matter to this advice
    notify_tran.db.sink_node = node.getNodeName();
    notify_tran.db.sink_node_settlement_entity
        = recon_entity.getId();
    notify_tran.db.sink_node_batch
        = recon_entity.getCurrentBatchNr();
    // Both settlement date fields come from the same current batch, once as a string and once as a
    // timestamp.
    notify_tran.db.sink_node_date_settlement
        = recon_entity.getBatchByBatchNr(
            notify_tran.db.sink_node_batch).
            getSettlementDateAsString();
    notify_tran.db.sink_node_batch_settlement_date
        = recon_entity.getCurrentBatch().
            getSettlementDateAsTimestamp();
    notify_tran.db.sink_node_currency_code
        = node.getCurrencyCode(notify_tran);

	// Allocate a system trace number only if the node's
	// configuration says that one must be allocated
    if (node instanceof SinkNode &&
		((SinkNode)node).shouldAllocSysTrace())
    {
        notify_tran.db.sink_node_adv_sys_trace =
            recon_entity.getNextSysTraceNumber();
    }
    else
    {
        // Without allocation the trace number is the local date as MMddyy, for example "031524",
        // so every advice for a day shares it.
        notify_tran.db.sink_node_adv_sys_trace =
            local_time.get("MMddyy");
    }

    // The source node fields are set to the same values as the
    // sink node fields
    notify_tran.db.source_node_settlement_entity =
        notify_tran.db.sink_node_settlement_entity;
    notify_tran.db.source_node_batch =
        notify_tran.db.sink_node_batch;
    notify_tran.db.source_node_batch_settlement_date =
        notify_tran.db.sink_node_batch_settlement_date;
    notify_tran.db.source_node_sys_trace =
        notify_tran.db.sink_node_adv_sys_trace;

    // Set the state of the notification message
    notify_tran.db.state = 6;

    // Set the message class of the notification message
    notify_tran.db.msg_class = 5;

    // The message did not come from any Terms, so clear all
    // the trace information
    notify_tran.mem.clearTraceFlags();

    // Figure out the appropriate message type
    // (reversed if the node is a sink, not a source).
    if (node instanceof SourceNode)
    {
        notify_tran.db.msg_type = 1314;
    }
    else
    {
        notify_tran.db.msg_type = 1312;
    }
    return notify_tran;
}

/**
 * Construct a new instance of the nested class that will be used to contain
 * this manager's configuration information.
 *
 * @exception   java.lang.Exception
 *                          If an unexpected exception occurs while creating
 *                          the configuration.
 */
public ConfigManager.AConfigData
createNewConfigData()
    throws Exception
{
    return new ConfigData();
}

/**
 * Used to determine if the specified node should be cutover. This is a
 * function of the configuration, the cutover cause, and whether a cutover
 * is already in progress for the node.
 *
 * @param   node            The parent node of the cutover.
 *
 * @param   cause           The cause of the cutover evvent. One of:
 *                          <code>CutoverManager.CutoverEventCause</code>.
 *
 * @return  <code>boolean:</code> true if the cutover can occur, false
 *          otherwise.
 */
boolean 
shouldCutoverNodeNow(
    Node    node,
    int     cause)
{
    // If the node cutover event is already in progess, then ignore.
    if (active_node_cutovers.containsKey(node))
    {
        EventRecorder.recordEvent(new TranmgrNodeCutoverIgnored
            (new AContext[] { node.getAsContext() },
            new String[] { "A node cutover event is already in progress for this node." }));
        return false;
    }

    //
    //  If the node is configured to use External Business Date batch
    // management and a manual cutover command has been received, then
    // ignore it.
    //
    if (node.useExternalBusinessDate() &&
        cause == CutoverEventCause.MANUAL)
    {
        EventRecorder.recordEvent(new TranmgrNodeCutoverIgnored
            (new AContext[] { node.getAsContext() },
            new String[] { "Manual cutover commands are not supported for nodes configured to use External Business Date batch management." }));
        return false;
    }

    //
    //  If the node is configured to use Source Business Date batch
    // management and a manual cutover command has been received, then
    // ignore it.
    //
    if (node.useSourceBusinessDate() &&
        cause == CutoverEventCause.MANUAL)
    {
        EventRecorder.recordEvent(new TranmgrNodeCutoverIgnored
            (new AContext[] { node.getAsContext() },
            new String[] { "Manual cutover commands are not supported for nodes configured to use Source Business Date batch management." }));
        return false;
    }

    //
    //  If the node is configured to use Sink Business Date batch
    // management and a manual cutover command has been received, then
    // ignore it.
    //
    if (node.useSinkBusinessDate() &&
        cause == CutoverEventCause.MANUAL)
    {
        EventRecorder.recordEvent(new TranmgrNodeCutoverIgnored
            (new AContext[] { node.getAsContext() },
            new String[] { "Manual cutover commands are not supported for nodes configured to use Sink Business Date batch management." }));
        return false;
    }

    // If a manual request has already been received within the time period
    // restriction, then ignore it.
    if (cause == CutoverEventCause.MANUAL)
    {
        if (recent_manual_cutovers.containsKey(node))
        {
            EventRecorder.recordEvent(new TranmgrNodeCutoverIgnored
                (new AContext[] { node.getAsContext() },
                new String[] { "A manual request to cutover this node has already been received within the last "
                    + MANUAL_CUTOVER_PERIOD_RESTRICTION +" seconds." } ));
            return false;
        }

        // If this node is internal business date and is set to auto_cutover
        // then we should not be accepting manual commands 
        if ( (node.useInternalBusinessDate()) &&
             (node.shouldAutoCutover()) )
        {
            EventRecorder.recordEvent(new TranmgrNodeCutoverIgnored
                (new AContext[] { node.getAsContext() },
                new String[] { "Manual cutover commands are not "
                + "supported for nodes configured to use Internal "
                + "Business Date batch management and set to auto-cutover."} ));
            return false;
        }

        // This is a manual command that should be processed, register
        // it in the list of recent manual cutovers.
        recent_manual_cutovers.put(node,node);
    }

    //
    //  Determine if there are any recon entities to cutover for this node.
    // If none, return out.
    //
    Enumeration recon_entities = node.getReconEntities();
    ReconEntity recon_entity = null;
    // Only the first element is read, to test whether the node has any recon entities.
    if (recon_entities.hasMoreElements())
    {
        recon_entity = (ReconEntity)recon_entities.nextElement();

        //
        //  Timer, manual and legacy dependent cutovers are processed
        // immediately.
        //
        if (cause == CutoverEventCause.TIMER_EXPIRED ||
            cause == CutoverEventCause.LEGACY_DEPENDENT_CUTOVER ||
            cause == CutoverEventCause.MANUAL)
        {
            return true;
        }
    }
    else
    {
        //  No recon entities to cutover. Startup events are not reported.
        if (cause != CutoverEventCause.APPLICATION_STARTUP)
        {
            EventRecorder.recordEvent(new TranmgrAutoSettlementNoTrans
                (new AContext[] { node.getAsContext() }));
        }
        return false;
    }

    //
    //  For the remaining causes, only cutover if the node was last settled
    // before the previous auto cutover or business date advance.
    //
    Date previous_auto_cutover = null;
    if (node.useLegacyBatchManagement())
    {
        previous_auto_cutover = node.getPreviousAutoCutoverTime();
    }
    else if (node.useInternalBusinessDate())
    {
        previous_auto_cutover =
            config_data.getBusinessCalendar(node.getBusinessCalendarName()).
                getPreviousAdvanceTime();
    }

    Date most_recent_node_settlement = node.getLastSettledTime();

    // Reached only for startup and message causes. before() is strict, so a settlement at exactly
    // the previous cutover time does not cut over again.
    if (most_recent_node_settlement.before(previous_auto_cutover))
    {
        return true;
    }
    return false; // Event filtered
}

/**
 * Used to activate this config data.
 *
 * @param   new_config_data    The config data to activate.
 */
public void
activate(
    ConfigManager.AConfigData   new_config_data)
{
    try
    {
        //
        //  Activate all business calendars to make sure all timers are
        // setup properly.
        //
        Enumeration business_calendars = ((ConfigData)new_config_data).getBusinessCalendars();
        while (business_calendars.hasMoreElements())
        {
            BusinessCalendar business_calendar = (BusinessCalendar)business_calendars.nextElement();
            business_calendar.activate();
        }
    
        // Start auto cutover timers.
        Enumeration legacy_node_cutovers_enum = ((ConfigData)new_config_data).legacy_node_cutovers.elements();
        while (legacy_node_cutovers_enum.hasMoreElements())
        {   ((ConfigData)new_config_data).startAutoCutoverTimer((Node)legacy_node_cutovers_enum.nextElement());
        }

        //  Start batch processing deadline timers.       
        Enumeration node_processing_deadlines_enum = ((ConfigData)new_config_data).node_processing_deadlines.elements();
        while(node_processing_deadlines_enum.hasMoreElements())
        {   ((ConfigData)new_config_data).startBatchProcessingDeadlineTimer((Node)node_processing_deadlines_enum.nextElement());
        }
    }
    catch (Exception e)
    {
        EventRecorder.recordEvent(e);
    }

    //  Store reference to this config
    config_data = (ConfigData)new_config_data;
}


/** 
 * This is a batch-processing-deadline cutover. It should be invoked when the
 * batch processing deadline time has been reached for the node in question.
 * It will optionally cutover the batch and will also flag the previous batches
 * as closed where their settlement date allows it.
 *
 * @param   node    The node this batch relates to.
 * @param   recon_entity    The recon entity this batch relates to.
 * @param   end_time    The time at which the previous batches should be
 *                      closed off.
 *
 * @throws  Exception       Failure to fetch the batch or an error in cutting
 *                          over the batch.
 */     
protected final void
processBatchProcessingDeadlineCutoverEvent(
    Node        node,
    ReconEntity recon_entity,
    Date        end_time)
    throws Exception
{
    //  First of all, handle the current batch.
    Batch current_batch = recon_entity.getCurrentBatch();

    //  Check to see if we need to force a cutover of the current batch.
    Date now = new Date();
    // Truncates the current time to local midnight so settlement dates compare by day only.
    Date system_date = new Date(now.getYear(), now.getMonth(), now.getDate());
    Date settlement_date = new Date(system_date.getYear(), system_date.getMonth(), system_date.getDate());
    boolean cutover_current_batch = false;
    if (node.isExternalCutoverPrevDay())
    {   //  Only cutover if the current batch is for a day before today.
        // Previous-day mode: with today the 15th, a batch dated the 14th is cut over to a new
        // batch dated the 15th, and a batch dated the 15th is left alone.
        if (current_batch.getSettlementDate().before(system_date))
        {   cutover_current_batch = true;
        }
    }
    else
    {   //  Only cutover if the current batch is not for a day after today.
        // Otherwise: with today the 15th, a batch dated the 15th or earlier is cut over to a new
        // batch dated the 16th; one dated the 16th is left alone.
        if (!current_batch.getSettlementDate().after(system_date))
        {   cutover_current_batch = true;
        }
        // setDate rolls over month ends, so the 31st plus one becomes the 1st of the next month.
        settlement_date.setDate(settlement_date.getDate() + 1);
    }

    if (cutover_current_batch)
    {   // Do actual cutover.
        recon_entity.advanceBatch(node, null, "00", null, BatchTotals.NULL_BATCH_TOTALS,
            settlement_date, new Date());
    }

    //  Now see if we can close off the previous batches.
    Batch batch = null;
    try
    {   batch = recon_entity.getPreviousBatch();
    }
    catch (XBatchNotFound e)
    {   //  No previous batch.
        // With no previous batch there is nothing to close.
        return;
    }
    
    // The walk goes back by batch number and stops at the first batch that is already closed or
    // missing; a batch not yet eligible stays open but the walk continues past it.
    while (batch != null && !batch.isClosed())
    {   
        if (node.isExternalCutoverPrevDay())
        {   //  We can close if this batch doesn't have today's settlement date.
            if (batch.getSettlementDate().before(system_date))
            {   recon_entity.closeBatch(batch, end_time);
            }
        }
        else
        {   //  We can close if this batch doesn't have tomorrow's settlement date.
            if (!batch.getSettlementDate().after(system_date))
            {   recon_entity.closeBatch(batch, end_time);
            }    
        }
        
        try
        {   batch = recon_entity.getBatchByBatchNr(batch.getNr() - 1);
        }
        catch (XBatchNotFound e)
        {   batch = null;
        }        
    }
        
        
}
/**
 *  This method is the central control method for all events that can
 * result in the advance of a batch for a recon entity.
 *
 * @param   tran        The transaction that triggered the cutover, if any.
 * @param   msg         The message that triggered the cutover, if any.
 * @param   cause       The cause of the cutover evvent. One of:
 *                      <code>CutoverManager.CutoverEventCause</code>.
 * @param   node        The node to close.
 * @param   recon_entity    The recon entity to close.
 * @param   rsp_code        The response code to record against the batch.
 * @param   settlement_code The settlement code of the batch, or null to
 *                          determine it from the message.
 * @param   settlement_date The settlement date of the new batch, or null to
 *                          determine it from the node.
 * @param   cutover_time    The time of the cutover, or null for now.
 * @param   batch_totals    The totals associated with the batch.
 *
 * @return  <code>Batch:</code> The batch that was cutover.
 */
protected final Batch
processReconEntityCutoverEvent(
    Tran            tran,
    TranmgrMsg      msg,
    int             cause,
    Node            node,
    ReconEntity     recon_entity,
    String          rsp_code,
    String          settlement_code,
    Date            settlement_date,
    Date            cutover_time,
    BatchTotals     batch_totals)
    throws Exception
{
    node.getNodeName();

    //
    //  If we are using External, Source or Sink Business Date for this recon
    // entity, then lets handle that version here.
    //
    if (node.useExternalBusinessDate() ||
        node.useSourceBusinessDate() ||
        node.useSinkBusinessDate())
    {
        // For external, source and sink business date nodes, every cause except MESSAGE is treated
        // as a batch processing deadline, with cutover_time used as the close time.
        if (cause != CutoverEventCause.MESSAGE)
        {   // Not a reconciliation advice message - must be a batch processing deadline cutover.
            processBatchProcessingDeadlineCutoverEvent(node, recon_entity, cutover_time);
            return recon_entity.getCurrentBatch();  //  for compatibility.
        }
        else
        {   // This should not occur. Record it and continue processing.
            // The advice is recorded and processing goes on; shouldCutoverReconEntityNow returns
            // false for these modes, so no advance happens and only the remote totals of the
            // current batch are updated below.
            EventRecorder.recordEvent( new TranmgrUnexpectedReconAdvice
               (new AContext[] { node.getAsContext(), new MessageContext(msg.getMsgType()),
                                 new TransactionContext(tran.db),
                                 new ReconEntityContext(String.valueOf(recon_entity.getId()))}, 
                new String[] { msg.getPrivField(2)}));    
        }
    }

    //
    // Generate the source node key
    //
    String source_node_key;
    if (tran != null)
    {
        source_node_key = tran.db.source_node_key;
    }
    else
    {
        // Without a transaction the key is the recon entity id and the DateTime(0) time, for
        // example "42:0315143005".
        source_node_key = recon_entity.getId() + ":"
            + (new DateTime(0)).get("MMddHHmmss");
    }

    Batch batch = null;

    //
    //  If we actually need to do something with the current setlement
    // date, then determine the current settlement date.
    //
    if (settlement_date == null)
    {
        if (node.useInternalBusinessDate() && cause == CutoverEventCause.TIMER_EXPIRED ||
            cause == CutoverEventCause.APPLICATION_STARTUP)
        {
            
            //
            //  Timer events should advance to the current business date whereas
            // other events should advance to the next business date.
            //
            settlement_date = node.getCurrentSettlementDate();
        }
        else
        {
            //
            //  We will want the next setlement date set as soon as we cutover,
            // so that we can discriminate future dated settlement messages correctly.
            //
            settlement_date = node.getNextSettlementDate();
        }
    }
    
    // A null cutover time means now.
    if (cutover_time == null)
    {
        cutover_time = new Date();
    }

    boolean should_cutover = Config.cutover_manager.shouldCutoverReconEntityNow(
        node, recon_entity, cause);

    if (should_cutover)
    {
        try
        {
            // The code is computed against the current batch before it is advanced.
            if (settlement_code == null)
            {
                settlement_code = determineSettlementCode(msg, batch_totals,
                                      recon_entity.getBatchFromDatabase(
                                          recon_entity.getCurrentBatchNr()));
            }

            // Send a network notification to the node, telling it to
            // auto-settle.
            //
            Tran notify_tran = null;
            if (node.shouldNotifyAutoSettle() &&
                cause != CutoverEventCause.MESSAGE)
            {
                notify_tran = constructNotificationReconAdvice(tran,
                                  node, recon_entity);
                // The batch advance is recorded under the advice's sink node switch key rather
                // than the generated key, so both refer to the same advice.
                source_node_key = notify_tran.getSinkNodeSwitchKey();
            }
            recon_entity.advanceBatch(node, source_node_key, rsp_code,
                                      settlement_code, batch_totals,
                                      settlement_date, cutover_time);

            // The advice is built before advanceBatch, so it carries the batch number and
            // settlement date that were current at the cutover, not those left by the advance.
            if (node.shouldNotifyAutoSettle() &&
                cause != CutoverEventCause.MESSAGE)
            {
                notify_tran.mem.sfwd_queue =
                    node.getStoreAndForwardQueue();
                notify_tran.mem.sfwd_queue.append(notify_tran);
                // Released only after the advice has been appended to the store and forward queue.
                notify_tran.release();
            }
        }
        catch (XBatchNotFound xe)
        {
            // A missing batch ends the event quietly; any other failure is recorded as a batch not
            // advanced, and the current batch is returned in both cases.
            return recon_entity.getCurrentBatch();
        }
        catch (Exception e)
        {
            EventRecorder.recordEvent( new TranmgrBatchNotAdvanced
                (new AContext[] { node.getAsContext(), 
                                  recon_entity.getAsContext() }, 
                new String[] { String.valueOf(recon_entity.getCurrentBatch().getNr()), source_node_key }));
            return recon_entity.getCurrentBatch();
        }
    }

    // In these modes a message updates the current batch, since nothing was advanced; otherwise
    // the previous batch is used, which after an advance is the batch just cut over.
    if ((node.useExternalBusinessDate() ||
         node.useSourceBusinessDate() ||
         node.useSinkBusinessDate()) &&
        cause == CutoverEventCause.MESSAGE)
    {
        batch = recon_entity.getBatchFromDatabase(
            recon_entity.getCurrentBatchNr());
    }
    else
    {
        try
        {
            batch = recon_entity.getBatchFromDatabase(
                recon_entity.getPreviousBatchNr());
        }
        catch (XBatchNotFound e)
        {
            return recon_entity.getCurrentBatch();
        }
    }
    // Remote totals are applied here only when no advance occurred; on an advance they were
    // already passed to advanceBatch.
    if (!(should_cutover) &&
        cause == CutoverEventCause.MESSAGE)
    {
        if ( settlement_code == null)
        {
            settlement_code =
                    determineSettlementCode(msg,
                                            batch_totals,
                                            batch);
        }
        batch.updateRemoteTotals(settlement_code, batch_totals);
    }

    // Dependents are not cascaded from a dependent cutover, so the cascade goes only one level
    // from the trustee node.
    if (node.useLegacyBatchManagement() &&
        cause != CutoverEventCause.LEGACY_DEPENDENT_CUTOVER)
    {
        //
        //  Cutover the matching recon entities of the legacy dependant
        // nodes as well.
        //
        Enumeration dependents = Config.recon_entity_mgr.getDependents(node.getNodeName());
        while (dependents != null && dependents.hasMoreElements())
        {
            String dep_node_name = (String)dependents.nextElement();

            processReconEntityDependantCutover(tran, msg, recon_entity,
                node, dep_node_name);
        }
    }
    return batch;
}

/**
 * Advances the specified node's dependant business calendars, to be aligned
 * with the settlement date passed to this method.
 */
public void
advanceDependantBusinessCalendars(
    Node    node,
    Date    settlement_date)
    throws Exception
{
    //
    //  This method should only be called for External Business Date nodes
    // which are configured for Settlement Entity granularity.
    //
    if (node.getReconGranularity() != 3)
    {
        return;
    }
    
    if (!node.useExternalBusinessDate())
    {   return;
    }

    //
    //  Verify the settlement date.
    //
    if (settlement_date == null)
    {   throw new XSoftwareFailure("The CutoverManager.advanceDependantBusinessCalendars"
           + "(Node, String) method's settlement_date parameter may not be null.");
    }
    
    //
    //  For each business calendar, advance the current date to be the next business date.
    //
    Enumeration business_calendars = config_data.getDependantBusinessCalendars(node);
    while (business_calendars.hasMoreElements())
    {   
        // Get the next business calendar.
        
        BusinessCalendar business_calendar =
            (BusinessCalendar) business_calendars.nextElement();   
        business_calendar.advanceBusinessDate(1, settlement_date);
    }
}

/**
 * Determine the settlement code of a batch:
 * <p>
 * No message or no remote totals in the message => "0"
 * <p>
 * Batch in balance with the remote totals => "1"
 * <p>
 * Batch not in balance with the remote totals => "2"
 *
 * @param   msg             The cutover message to check.
 * @param   remote_totals   The totals asserted by the remote host.
 * @param   batch           The batch we are trying to verify against.
 *
 * @return  <code>String:</code> The batch settlement code (see list above).
 */

private String
determineSettlementCode(
    TranmgrMsg  msg,
    BatchTotals remote_totals,
    Batch       batch)
    throws Exception
{
    // Without a message the batch is not read, so it need only be valid when field 97 is set.
    if (msg == null)
    {
        return "0";
    }
    
    //
    //  If there are no remote totals in the message, then just return
    // 0.  We are unable to determine the settlement code.
    //
    if (!msg.isFieldSet(97))
    {
        return "0";
    }
    
    //
    //  If the batch is in balane, then return 1.  Otherwise return 2.
    //
	if (batch.isInBalance(remote_totals))
	{
	    return "1";
	}
	else
	{
	    return "2";
	}
}

/**
 * Returns the BusinessCalendar associated with the specified name.
 */
public BusinessCalendar
getBusinessCalendar(
    String  business_calendar_name)
{
    //  Get the related business calendar from the current configuration.
    return config_data.getBusinessCalendar(business_calendar_name);
}

boolean shouldCutoverReconEntityNow(Node node, ReconEntity recon_entity, int cause) throws Exception
{
    // These modes never advance here; their batches are advanced by the batch processing deadline
    // path.
    if ((node.useExternalBusinessDate() ||
         node.useSourceBusinessDate() ||
         node.useSinkBusinessDate()))
    {   return false;
    }
    else if (node.useInternalBusinessDate())
    {
        // Internal business date batches are never advanced by a legacy dependent cutover.
        if (cause == CutoverEventCause.LEGACY_DEPENDENT_CUTOVER)
        {   return false;
        }

        if (node.shouldAutoCutover())
        {
            // Matches shouldCutoverNodeNow, which also rejects manual commands for auto-cutover
            // internal business date nodes.
            if (cause == CutoverEventCause.MANUAL)
            {
                return false;
            }
            Date current_business_date = 
                Config.cutover_manager.getBusinessCalendar(node.getBusinessCalendarName()).getCurrentBusinessDate();
            Date next_business_date =
                Config.cutover_manager.getBusinessCalendar(node.getBusinessCalendarName()).getNextBusinessDate();
            Batch batch = recon_entity.getCurrentBatch();
            
            // A message advances only a batch dated before the next business date and outside the
            // blackout period.
            if (cause == CutoverEventCause.MESSAGE &&
                (!batch.getSettlementDate().before(next_business_date) ||
                 node.withinBlackoutPeriod()) )
            {   
                return false;
            }
            
            // With the current business date the 15th, a batch dated the 14th is advanced on
            // startup or timer expiry, while one dated the 15th is not.
            if ((cause == CutoverEventCause.APPLICATION_STARTUP ||
                 cause == CutoverEventCause.TIMER_EXPIRED) &&
                 !batch.getSettlementDate().before(current_business_date))
            {
                return false;
            }
        }
    }
    else if (node.useLegacyBatchManagement())
    {
        if (cause == CutoverEventCause.APPLICATION_STARTUP)
        {
            Batch batch = recon_entity.getCurrentBatch();
            
            //  If the most recent auto cutover occurred before the current
            // batch start time, then we should ignore this.
            Date current_batch_begin_time = batch.getBeginTime();
            Date most_recent_autocutover_time = node.getPreviousAutoCutoverTime();
            // before() is strict, so an auto cutover at exactly the batch begin time still cuts
            // over on startup.
            if (most_recent_autocutover_time.before(current_batch_begin_time))
            {   return false;
            }
        }
        else if (cause == CutoverEventCause.TIMER_EXPIRED)
        {
            //  If this is a request to cutover a node because the scheduled
            // time has come, we need to ignore it if the current batch started
            // on the same date as the current date, unless set to auto
            // cutover on the same day.
            if (!SystemProperties.shouldAutoCutoverCurrentDayLegacyBatches())
            {
                Batch batch = recon_entity.getCurrentBatch();
                Calendar current_batch_begin_day = new GregorianCalendar();
                current_batch_begin_day.setTime(batch.getBeginTime());

                Calendar today = new GregorianCalendar();
                
                // Compared on the local calendar by year, month and day, so a batch begun at 00:01
                // today is skipped by a timer firing the same day.
                if (current_batch_begin_day.get(Calendar.YEAR) == today.get(Calendar.YEAR) &&
                    current_batch_begin_day.get(Calendar.MONTH) == today.get(Calendar.MONTH) &&
                    current_batch_begin_day.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH))
                {   return false;
                }
            }
        }
    }
    
    // Causes not filtered above, including all causes for internal business date nodes without
    // auto-cutover except legacy dependent, advance the batch.
    return true;
}

/**
  *    Used to handle dependant cutover processing while in Legacy Batch Management mode.
  */
protected void  processReconEntityDependantCutover(Tran orig_tran, TranmgrMsg orig_msg,
                                                         ReconEntity orig_recon_entity, Node node,
                                                         String dep_node_name) throws Exception
{
    if (!node.useLegacyBatchManagement())
    {   throw new XSoftwareFailure("CutoverManager.processReconEntityDependantCutover() called for node ["
            + node.getNodeName() + "], but the node is not configured for" + "\tLegacy Batch Management.");
    }
    
    //
    //  Get the dependant node.
    //
    Node dep_node = Config.getNodeByName(dep_node_name);

    //
    //  If this node should not be auto-settled, don't send a settlement
    // advice to it.
    //
    
    if (!dep_node.canCutoverBatch())
    {   
        // The event carries the trustee node's context, not the dependent node's.
        EventRecorder.recordEvent(new TranmgrSettlementAdviceNotAllowed(new AContext[]
            {node.getAsContext()}));
        return;
    }
    
    //
    //  Verify that the two nodes have the same reconciliation granularity.
    //
    if (node.getReconGranularity() != dep_node.getReconGranularity())
    {   EventRecorder.recordEvent( new TranmgrInvalidCutoverDependency
            (new AContext[] {new TrusteeNodeContext(node.getNodeName()),new DependentNodeContext(dep_node_name)}, 
            new String[] { Node.ReconGranularity.getString(node.getReconGranularity()),
                        Node.ReconGranularity.getString(dep_node.getReconGranularity())}));
        return;
    }
    
    // The dependent's recon entity is matched by acquirer, card acceptor and terminal id of the
    // original.
    ReconEntity dep_re = dep_node.getReconEntity(orig_recon_entity.getAcquirer(), 
                                                 orig_recon_entity.getCardAcceptor(), 
                                                 orig_recon_entity.getTermId(),
                                                 null);

    // LEGACY_DEPENDENT_CUTOVER keeps the dependent from cascading again and from being advanced if
    // it uses internal business date.
    processReconEntityCutoverEvent(orig_tran, orig_msg, CutoverEventCause.LEGACY_DEPENDENT_CUTOVER,
                                   dep_node, dep_re, "00", null, null, new Date(),
                                   BatchTotals.NULL_BATCH_TOTALS);
}

/**
 * No custom initialization is required.
 *
 * @param   params      The custom class parameters.
 */
protected void 
init(
    CustomClassParameters params)
{
}


public static class ConfigData extends ConfigManager.AConfigData implements Timer.ICallbackUser
{

    protected Hashtable business_calendars = new Hashtable();
    protected Hashtable trustee_nodes = new Hashtable();
    protected Hashtable node_cutover_timers = new Hashtable();
    protected Vector legacy_node_cutovers = new Vector();

    // List of nodes that participate in batch processing deadlines.
    protected Hashtable node_processing_deadline_timers = new Hashtable();
    protected Vector node_processing_deadlines = new Vector();

    private void 
    initBatchProcessingDeadlineCutovers(
        ConfigManager.ConfigSet   new_config)
        throws Exception
    {
        // Add all the source nodes that use external, source or sink business
        // date management and have a batch processing deadline time.
        Object source_node_mgr_key = Config.source_node_mgr.getKey();
        SourceNodeManager.ConfigData new_source_node_mgr =
            (SourceNodeManager.ConfigData)new_config.getConfig(source_node_mgr_key);
        Enumeration source_nodes = new_source_node_mgr.getNodes();
        while(source_nodes.hasMoreElements())
        {
            SourceNode source_node = (SourceNode)source_nodes.nextElement();

            //
            //  If this node is not using External, Source or Sink Business Date
            // batch management mode, then don't bother with it.
            //
            if (!source_node.useExternalBusinessDate() &&
                !source_node.useSourceBusinessDate() &&
                !source_node.useSinkBusinessDate())
            {   continue;
            }
            
            // A node appears at most once, since each manager's node is visited once.
            if (source_node.hasBatchProcessingDeadline())
            {   node_processing_deadlines.addElement(source_node);
            }
        }

        // Add all the sink nodes that use external or source business date
        // management and have a batch processing deadline time.
        Object sink_node_mgr_key = Config.sink_node_mgr.getKey();
        SinkNodeManager.ConfigData new_sink_node_mgr =
            (SinkNodeManager.ConfigData)new_config.getConfig(sink_node_mgr_key);
        Enumeration sink_nodes = new_sink_node_mgr.getNodes();
        while(sink_nodes.hasMoreElements())
        {
            SinkNode sink_node = (SinkNode)sink_nodes.nextElement();

            //
            //  If this node is not using External or Source Business Date batch
            // management mode, then don't bother with it.
            //
            if (!sink_node.useExternalBusinessDate() &&
                !sink_node.useSourceBusinessDate())
            {
                continue;
            }

            if (sink_node.hasBatchProcessingDeadline())
            {   node_processing_deadlines.addElement(sink_node);
            }
        }
    }

    private void 
    initBusinessCalendars()
        throws Exception
    {
         Connection cn = null;
         CallableStatement stmt = null;
         ResultSet rs = null;
    
         try
         {
            cn = JdbcUtils.getConnection();
            
            stmt = cn.prepareCall("{ call tm_business_calendars_get }");
            rs = stmt.executeQuery();
                
            // Column 1 holds the calendar name; a repeated name replaces the earlier calendar.
            while (rs.next())
            {
                // Create a business calendar object and add it to the list.
                String business_calendar_name = rs.getString(1);
                BusinessCalendar business_calendar =
                    new BusinessCalendar(business_calendar_name);
                business_calendars.put(business_calendar_name, business_calendar);
            }

            // The finally cleanup still runs after a successful commit and close.
            JdbcUtils.commitAndClose(cn, stmt, rs);
        }
        finally
        {
            JdbcUtils.cleanup(cn, stmt, rs);
        }
    }

    public void processCallbackTimerExpired(Object user_ref)
    {
        Node node = (Node)user_ref;

        // The event is queued before the timer restarts, and a restart failure is recorded without
        // affecting the queued cutover.
        node.queueNodeCutoverEvent(CutoverEventCause.TIMER_EXPIRED);

        try
        {
            // Restart node cutover timer.
            if (node.useExternalBusinessDate() ||
                node.useSourceBusinessDate() ||
                node.useSinkBusinessDate())
            {   startBatchProcessingDeadlineTimer(node);
            }
            else if (node.useLegacyBatchManagement())
            {   startAutoCutoverTimer(node);
            }
        }
        catch (Exception e)
        {
            EventRecorder.recordEvent(e);
        }
    }     

    private void 
    initTrusteeNodes()
        throws Exception
    {
        // Populate the trustee_nodes dictionary
        Enumeration business_calendars = this.business_calendars.elements();
        while (business_calendars.hasMoreElements())
        {
            BusinessCalendar business_calendar =
                (BusinessCalendar)business_calendars.nextElement();
    
            // Create a list of business calendars that has been registered
            // as a dependant of the trustee source node.
            String trustee_source_node =
                business_calendar.getTrusteeSourceNodeName();
            // Lists are keyed by node name only, so a calendar naming the same node as trustee
            // source and sink is listed twice under it.
            if (trustee_source_node != null)
            {
                Vector dep_business_calendars =
                    (Vector)trustee_nodes.get(trustee_source_node);
                
                if (dep_business_calendars == null)
                {
                    dep_business_calendars = new Vector();
                    trustee_nodes.put(trustee_source_node, dep_business_calendars);
                }
                
                dep_business_calendars.addElement(business_calendar);
            }
    
            // Create a list of business calendars that has been registered
            // as a dependant of the trustee sink node.
          String trustee_sink_node = business_calendar.getTrusteeSinkNodeName();
          if (trustee_sink_node != null)
          {
              Vector dep_business_calendars =
                  (Vector)trustee_nodes.get(trustee_sink_node);
    
              if (dep_business_calendars == null)
              {
                  dep_business_calendars = new Vector();
                  trustee_nodes.put(trustee_sink_node, dep_business_calendars);
              }
    
              dep_business_calendars.addElement(business_calendar);
            }
        }
    }

    public Enumeration
    getBusinessCalendars()
    {
        return business_calendars.elements();
    }

    public Enumeration
    getDependantBusinessCalendars(Node node)
    {
        Vector business_calendars =
            (Vector)trustee_nodes.get(node.getNodeName());
        if (business_calendars == null)
        {
            // An empty enumeration rather than null, so callers can loop without checking.
            return new Vector(0).elements();
        }
    
        return business_calendars.elements();
    }

    private void 
    initAutoCutovers(
        ConfigManager.ConfigSet   new_config)
        throws Exception
    {
        // Add all the auto-cutover source nodes that use legacy batch management,
        // and register internal business date ones with their calendar
        Object source_node_mgr_key = Config.source_node_mgr.getKey();
        SourceNodeManager.ConfigData new_source_node_mgr =
            (SourceNodeManager.ConfigData)new_config.getConfig(source_node_mgr_key);
        Enumeration source_nodes = new_source_node_mgr.getNodes();
        while(source_nodes.hasMoreElements())
        {
            SourceNode source_node = (SourceNode)source_nodes.nextElement();
            
            if (source_node.useLegacyBatchManagement())
            {   if (source_node.shouldAutoCutover())
                {   legacy_node_cutovers.addElement(source_node);
                }
            }
            else if (source_node.useInternalBusinessDate())
            {    if (source_node.shouldAutoCutover())
                {   getBusinessCalendar(source_node.getBusinessCalendarName()).registerNode(source_node);
                }
            }
        }

        // Add all the auto-cutover sink nodes that use legacy batch management,
        // and register internal business date ones with their calendar
        Object sink_node_mgr_key = Config.sink_node_mgr.getKey();
        SinkNodeManager.ConfigData new_sink_node_mgr =
            (SinkNodeManager.ConfigData)new_config.getConfig(sink_node_mgr_key);
        Enumeration sink_nodes = new_sink_node_mgr.getNodes();
        while(sink_nodes.hasMoreElements())
        {
            SinkNode sink_node = (SinkNode)sink_nodes.nextElement();
            if (sink_node.useLegacyBatchManagement())
            {
                if (sink_node.shouldAutoCutover())
                {   legacy_node_cutovers.addElement(sink_node);
                }
            }
            else if (sink_node.useInternalBusinessDate())
            {
                if (sink_node.shouldAutoCutover())
                {   getBusinessCalendar(sink_node.getBusinessCalendarName()).registerNode(sink_node);
                }
            }
        }
    }

    public BusinessCalendar
    getBusinessCalendar(String business_calendar_name)
    {
        return (BusinessCalendar)business_calendars.get(
            business_calendar_name);
    }
    
   /**
    * Start or restart the batch processing deadline timer associated with the node.
    *
    * @param   node    The node whose batch processing deadline timer to start.
    */
    public void 
    startBatchProcessingDeadlineTimer(
        Node    node)
        throws Exception
    {
        //
        //  If this node does not have a batch processing deadline, then don't
        // bother starting a timer.
        //
        if (!node.hasBatchProcessingDeadline())
        {   return;
        }

        // Stop any previous timers.
        stopBatchProcessingDeadlineTimer(node);

        // Calculate the number of milliseconds until the next occurance of the batch processing deadline time.
        long ms_to_batch_processing_deadline = 0;
        // Only the hours, minutes and seconds of the deadline are used, so it recurs at the same
        // time every day.
        ms_to_batch_processing_deadline = DateTime.getNumMillisUntilNextOccurance(
            node.getBatchProcessingDeadline().getHours(),
            node.getBatchProcessingDeadline().getMinutes(),
            node.getBatchProcessingDeadline().getSeconds());

        // Create and start the timer.
        node_processing_deadline_timers.put(node, new Timer(
            this, ms_to_batch_processing_deadline, node));
    }

   /**
    * Stop the batch processing deadline timer associated with the node.
    *
    * @param   node    The node whose batch processing deadline timer to stop.
    */
    public void 
    stopBatchProcessingDeadlineTimer(
        Node    node)
    {
        // Find the timer associated with the node.
        Timer node_processing_deadline_timer =
            (Timer)node_processing_deadline_timers.remove(node);

        // Also returns when the timer was already removed, so stopping twice is harmless.
        if (node_processing_deadline_timer == null)
        {
            return;  //  This node is not currently using a batch processing deadline timer.
        }

        // Stop the timer.
        node_processing_deadline_timer.stop();
    }

   /**
    * Start or restart the auto_cutover timer associated with the node.
    *
    * @param   node    The node whose auto_cutover timer to start.
    */
    public void 
    startAutoCutoverTimer(
        Node    node)
        throws Exception
    {
        //
        //  If this node does not have an auto cutover time, then don't
        // bother starting a timer.
        //
        if (node.getAutoCutoverTime() == null)
        {
            return;
        }

        // Stop any previous timers.
        stopAutoCutoverTimer(node);

        // Calculate the number of milliseconds until the next occurance
        // of the node's auto_cutover time.
        long ms_to_advance_time = 0;
        ms_to_advance_time = DateTime.getNumMillisUntilNextOccurance(
            node.getAutoCutoverTime().getHours(),
            node.getAutoCutoverTime().getMinutes(),
            node.getAutoCutoverTime().getSeconds());

        // Create and start the timer.
        node_cutover_timers.put(node, new Timer(
            this, ms_to_advance_time, node));
    }

   /**
    * Stop the auto-cutover timer associated with the node.
    *
    * @param   node    The node whose auto-cutover timer to stop.
    */
    public void 
    stopAutoCutoverTimer(
        Node    node)
    {
        // Find the timer associated with the node.
        Timer node_cutover_timer =
            (Timer)node_cutover_timers.remove(node);

        // Also returns when the timer was already removed, so stopping twice is harmless.
        if (node_cutover_timer == null)
        {
            return;  //  This node is not currently using an auto-cutover timer.
        }

        // Stop the timer.
        node_cutover_timer.stop();
    }      

    public void
    loadConfiguration(
        ConfigManager.ConfigSet   current_config,
        ConfigManager.ConfigSet   new_config)
        throws Exception
    {
        // Order matters: trustee lists and calendar registration both read the calendars loaded
        // first.
        initBusinessCalendars();
        initTrusteeNodes(); 
        initAutoCutovers(new_config);
        initBatchProcessingDeadlineCutovers(new_config);
        
        // deactivate stops the timers of the configuration still installed; this one's timers only
        // start when activate is called with it, so old and new timers never run together.
        Config.cutover_manager.deactivate();
    }
}

/** 
 *    Holds the cause and time of a pending recon entity cutover.
 */
private static class ReconEntityCutoverInfo
{
    /**
     * -1 and null are only defaults; the constructor always sets both fields.
     */
    private int cause = -1;
    private Date cutover_time = null;

    public ReconEntityCutoverInfo(int cause, Date cutover_time)
    {
        this.cause = cause;
        this.cutover_time = cutover_time;
    }
    
    public Date getCutoverTime()
    {   return cutover_time;
    }

    public int getCause()
    {   return cause;
    }
}

}
