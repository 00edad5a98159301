/*
 * Models one transaction-manager node: it loads the node's settings from the database, keeps a TCP
 * link to the remote node, and tracks per-transaction timers and reconciliation entities. The
 * constructor reads the configuration and builds the store-and-forward queue. start() must then
 * run init(), which creates a NodeProcessor thread with its own event queue, the perf monitor and
 * the connection. Connect, disconnect, data and reconnect-timer events arrive on that queue and
 * are dispatched by NodeProcessor to the process* methods. Inbound messages are parsed, recorded
 * and appended to the shared worker-pool queue as MsgEvent objects. Outbound messages leave
 * through send(). Transaction timers live in the timers table and recon entities in entities; both
 * are counted in the perf monitor, and both pass to a replacement node through hijack().
 */
package belvidor.core.tranmgr;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Vector;

import belvidor.core.env.App;
import belvidor.core.env.SystemProperties;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.ApplicationContext;
import belvidor.core.eventrecorder.contexts.CardAcceptorContext;
import belvidor.core.eventrecorder.contexts.EndpointContext;
import belvidor.core.eventrecorder.contexts.ExceptionContext;
import belvidor.core.eventrecorder.contexts.MessageContext;
import belvidor.core.eventrecorder.contexts.SapContext;
import belvidor.core.eventrecorder.contexts.TerminalIdContext;
import belvidor.core.eventrecorder.contexts.TransactionContext;
import belvidor.core.eventrecorder.events.TranmgrConnected;
import belvidor.core.eventrecorder.events.TranmgrDisconnected;
import belvidor.core.eventrecorder.events.TranmgrMessageFromNode;
import belvidor.core.eventrecorder.events.TranmgrMessageToNode;
import belvidor.core.eventrecorder.events.TranmgrTransactionApproved;
import belvidor.core.ipc.IClientEndpoint;
import belvidor.core.ipc.IEndpoint;
import belvidor.core.ipc.Sap;
import belvidor.core.ipc.TcpClientSapTranmgr;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.util.CaselessHashtable;
import belvidor.core.util.Convert;
import belvidor.core.util.DateTime;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.Processor;
import belvidor.core.util.Queue;
import belvidor.core.util.SnapshotEnumerator;
import belvidor.core.util.Timer;
import belvidor.core.util.WorkloadGovernor;
import belvidor.core.util.XSoftwareFailure;

/**
 * All Objects that represent Transaction Manager Nodes derive from this Class.
 * <p>
 * The Methods of the Node Class offer functionality that is common to all
 * Nodes.
 */

abstract class Node
{
	/**
	 * The order is required: name must be set before getNodeFromDataBase queries tm_node_get by
	 * it, and the store-and-forward queue is built last because it needs max_inflight_advices from
	 * that query. No processor, perf monitor or connection exists yet; those wait for start() or
	 * hijack(). Throws XNodeNotFound when no row is found and XTmNodeCurrencyNull when the
	 * currency is null.
	 */
	Node(String name) throws Exception
	{
		this.name = name;
		// Shared application worker queue; MsgEvent and CutoverEvent objects are appended here
		// rather than to the node's own processor queue.
		tm_worker_pool_q = App.getQueue();
		getNodeFromDataBase();
		store_and_forward_q = new StoreAndForwardQueue(this, max_inflight_advices);
	}

	/**
	 * Acquirer comes straight from the transaction's database record; getReconEntity uses it as
	 * the cache key at ACQUIRER granularity.
	 */
	protected String getAcquiringInst(Tran tran)
	{
		return tran.db.acquiring_inst;
	}

	/**
	 * Card acceptor id from the transaction record; part of the cache key at TERMINAL and
	 * CARD_ACCEPTOR granularity.
	 */
	protected String getCardAcceptor(Tran tran)
	{
		return tran.db.card_acceptor_id_code;
	}

	/**
	 * Returns the Transaction Manager worker pool queue.
	 */
	protected Queue getTranMgrWorkerQueue()
	{
		return tm_worker_pool_q;
	}

	final boolean shouldNotifyAutoSettle()
	{
		return notify_on_cutover;
	}

	public final String getNodeName()
	{
		return name;
	}

	public final Enumeration getReconEntities()
	{
		return new SnapshotEnumerator(entities, false);
	}

	final int getTimeoutPeriodRequest()
	{
		return timeout_period_request;
	}

	final int getTimeoutPeriodAdvice()
	{
		return timeout_period_advice;
	}

	/**
	 * The base answer is always true.
	 */
	public boolean shouldReverseInflightTrans()
	{
		return true;
	}

	/**
	 * When shouldCutoverPosBal() is false, this returns true without touching the database.
	 * Otherwise cutover is allowed only when the named system-task row exists and its tagobjectid
	 * is 1; no row or any other value gives false.
	 */
	public boolean canCutoverBatch() throws Exception
	{
		if (!shouldCutoverPosBal())	return true;

		Connection				cn = null;
		PreparedStatement		stmt = null;
		ResultSet				rs = null;
		boolean					allowed = false;

		try
		{
			cn = JdbcUtils.getConnection();
			stmt = cn.prepareStatement("SELECT tagobjectid FROM mssql_systasks WHERE name='Belvidor - Merge - Positive Balances'");
			rs = stmt.executeQuery();
			if (rs.next())	allowed = (rs.getInt(1) == 1);
			// The commit-and-close runs on success only; the finally cleanup releases the
			// connection and statement on both paths.
			JdbcUtils.commitAndClose(cn, stmt);
		}
		finally
		{
			JdbcUtils.cleanup(cn, stmt);
		}
		return allowed;
	}
	
	/**
	 * All of these must hold to return true: the node is a SinkNode, it is not an acquirer, it is
	 * the default issuer, granularity is SWITCH, and it is not the combination of auth capability
	 * 3 with card processing other than 2. For example, capability 3 with card processing 2 still
	 * passes.
	 */
	public boolean shouldCutoverPosBal() throws Exception
	{
		//Positive balance maintenance only occurs on a non-acquiring default issuer
		//sink node with node level settlement.
		
		if ( ! (this instanceof SinkNode))
			return false;
			
		if(((SinkNode)this).isAcquirer())
			return false;

		if (!((SinkNode)this).isDefaultIssuer()) return false;

		if (recon_granularity != ReconGranularity.SWITCH)
			return false;

		if (((SinkNode)this).getAuthCapability() == 3 &&
			((SinkNode)this).getCardProcessing() != 2)
			return false;

		return true;
	}
	
	/**
	 * Valid only for LEGACY batch management with auto cutover on; otherwise XSoftwareFailure is
	 * thrown. It builds today's date at the configured cutover time of day and steps back one day
	 * if that moment is still ahead. With cutover at 23:00 and now 10:00, it returns yesterday
	 * 23:00; at 23:30 it returns today 23:00.
	 */
	final Date getPreviousAutoCutoverTime()
	{
		if (!useLegacyBatchManagement())
			throw new XSoftwareFailure("Node.getNextAutoCutoverTime() called for node ["+ getNodeName() +"], but the node is not configured for\t"
				+	"Legacy Batch Management.");

		if (!shouldAutoCutover())
			throw new XSoftwareFailure("Node.getNextAutoCutoverTime() called for node ["+ getNodeName() +"], but Auto Cutover is not configured");

		Date now = new Date();
		Date prev_cutover_time = new Date(now.getYear(), now.getMonth(), now.getDate(), cutover_time.getHours(), cutover_time.getMinutes(),
			cutover_time.getSeconds());

		// A day of zero after subtracting one on the first of a month is normalised by the lenient
		// Date into the last day of the previous month.
		if (prev_cutover_time.after(now))	prev_cutover_time.setDate(now.getDate() - 1);

		return prev_cutover_time;
	}

	final Date getAutoCutoverTime()
	{
		return cutover_time;
	}

	/**
	 * Applies only with internal business dates and auto cutover on. It returns true while the
	 * clock is strictly after the last settled time and strictly before that time plus
	 * blackout_period minutes. With last settled at 10:00 and a blackout of 15, 10:05 gives true
	 * and 10:15 gives false.
	 */
	boolean withinBlackoutPeriod()
	{
		if (useInternalBusinessDate() && shouldAutoCutover())
		{
			Date system_time = new Date();
			Date last_settled_time = getLastSettledTime();
			GregorianCalendar calendar = new GregorianCalendar();

			calendar.setTime(last_settled_time);
			calendar.add(GregorianCalendar.MINUTE, blackout_period);

			if (system_time.after(last_settled_time) && system_time.before(calendar.getTime()))
				return true;
			else
				return false;
		}

		return false;
	}

	/**
	 * Reads this node's acquirer batch rows joined to their settlement entities and creates one
	 * ReconEntity for each acquirer not yet cached. Only the newly created entities are returned;
	 * keys already present, including repeats within the result, are skipped. A cancellation seen
	 * before any row ends the load early with the partial list, and the finally block still
	 * releases the JDBC objects.
	 */
	Vector loadAcquirerReconEntities() throws Exception
	{
		Vector					created_entities = new Vector();
		Connection				cn = null;
		PreparedStatement		stmt = null;
		ResultSet				rs = null;

		try
		{
			cn = JdbcUtils.getConnection();

			stmt = cn.prepareStatement("SELECT tm_acquirer_batch_lookup.settlement_entity, acquirer, current_batch, current_date_settlement FROM "
				+ "tm_acquirer_batch_lookup INNER JOIN tm_settlement_entities ON (tm_acquirer_batch_lookup.settlement_entity = tm_settlement_entities.settlement_entity) WHERE node=?");

			stmt.setString(1, name);

			rs = stmt.executeQuery();

			while (rs.next())
			{
				if (wasReconEntityLoadCancelled())	return created_entities;

				int				settlement_entity = rs.getInt(1);
				String			acquirer = rs.getString(2);
				int				batch = rs.getInt(3);
				Date			date = rs.getTimestamp(4);

				ReconEntity		entity;

				String key = acquirer;
				// The check and the insert share one lock on entities, so an entity created on
				// demand by getReconEntity at the same moment cannot be added twice.
				synchronized(entities)
				{
					if (!entities.containsKey(key))
					{
						entity = new ReconEntity(this, settlement_entity, acquirer, null, null, batch, date);
						addReconEntity(key, entity);
						created_entities.addElement(entity);
					}
				}
			}

			JdbcUtils.commitAndClose(cn, stmt, rs);
		}
		finally
		{
			JdbcUtils.cleanup(cn, stmt, rs);
		}

		return created_entities;
	}

	/**
	 * The in-memory value changes before the tm_node_update_last_settled call. If the database
	 * call throws, the field already holds the new time while the stored value does not.
	 */
	void setLastSettledTime(Date last_settled) throws SQLException
	{
		this.last_settled = last_settled;

		Connection				cn = null;
		PreparedStatement		stmt = null;
		ResultSet				rs = null;

		try
		{
			cn = JdbcUtils.getConnection();

			stmt = cn.prepareStatement("{call tm_node_update_last_settled (?, ?)}");
			stmt.setString(1, getNodeName());
			stmt.setTimestamp(2, new Timestamp(last_settled.getTime()));
			stmt.executeUpdate();

			JdbcUtils.commitAndClose(cn, stmt, rs);
		}
		finally
		{
			JdbcUtils.cleanup(cn, stmt, rs);
		}
	}

	/**
	 * The processor must be created first, because initConnection builds the SAP with getQueue(),
	 * which reads the processor's queue. Any Throwable is recorded and swallowed, so start() goes
	 * on regardless.
	 */
	protected void init()
	{
		try
		{
			processor = new NodeProcessor(this);

			// initPerfMon() is abstract; each node type supplies its own perf-monitor instance.
			perfmon = initPerfMon();

			initConnection();
		}
		catch (Throwable e)
		{
			EventRecorder.recordEvent(e);
		}
	}

	/**
	 * Each use* predicate compares batch_management with one BatchManagement constant. For values
	 * 0 to 4 exactly one predicate is true; for any other value none are.
	 */
	boolean useExternalBusinessDate()
	{
		if (batch_management != BatchManagement.EXTERNAL_BUSINESS_DATE)
			return false;
		else
			return true;
	}

	boolean useInternalBusinessDate()
	{
		if (batch_management != BatchManagement.INTERNAL_BUSINESS_DATE)
			return false;
		else
			return true;
	}

	boolean useSourceBusinessDate()
	{
		if (batch_management != BatchManagement.SOURCE_BUSINESS_DATE)
			return false;
		else
			return true;
	}

	boolean useSinkBusinessDate()
	{
		if (batch_management != BatchManagement.SINK_BUSINESS_DATE)
			return false;
		else
			return true;
	}

	boolean useLegacyBatchManagement()
	{
		if (batch_management != BatchManagement.LEGACY)
			return false;
		else
			return true;
	}

	String getBusinessCalendarName()
	{
		return business_date_name;
	}

	/**
	 * Null means no deadline was configured; hasBatchProcessingDeadline() tests exactly that.
	 */
	Date getBatchProcessingDeadline()
	{
		return batch_processing_deadline;
	}

	boolean hasBatchProcessingDeadline()
	{
		if (batch_processing_deadline == null)
			return false;
		else
			return true;
	}

	boolean isExternalCutoverPrevDay()
	{
		return external_cutover_prev_day;
	}

	/**
	 * Returns the processor's private queue, so it is usable only after init() or hijack() has set
	 * processor.
	 */
	public Queue getQueue()
	{
		return processor.q;
	}

	/**
	 * init() runs before the processor thread starts, so connect events raised by initConnection
	 * wait in the queue until the thread takes them. The store-and-forward start request is queued
	 * last.
	 */
	final void start()
	{
		init();
		processor.start();
		appendStoreAndForwardStartRequest();
	}

	private final void appendStoreAndForwardStartRequest()
	{
		// The event goes to the application queue, not to this node's processor queue.
		App.getQueue().append(new StoreAndForwardQueueManager.StoreAndForwardEvent(this, getStoreAndForwardQueue(), false));
	}

	/**
	 * perfmon is set to null near the end, so every step that reports counts to it (entity
	 * clearing, timer stopping) runs first. The closed flag is set only after everything has been
	 * shut.
	 */
	public synchronized void close()
	{
		closeStoreAndForwardQueue();
		closeReconEntities();
		stopAllRemainingTimers();
		getQueue().close();
		processor.close();
		closeConnection();
		perfmon.close();
		perfmon = null;
		closed = true;
	}

	public synchronized boolean isClosed()
	{
		return closed;
	}

	/**
	 * Takes over a running node's processor thread and queue instead of calling start(). putNode
	 * retargets the thread so its later events reach this node; the state copy follows, and
	 * store-and-forward work is queued only after that.
	 */
	public final void hijack(Node old_node)
	{
		//  Merge the old node's Queue.
		processor = old_node.processor;
		processor.putNode(this);

		//  Copy state information from the old node (that is, move what needs
		//  moving, and grab what needs grabbing).
		copyHijackedInformation(old_node);

		//  Queue Store and Forward work once the state has been copied.
		appendStoreAndForwardStartRequest();
	}

	/**
	 * old_node must be an instance of this node's runtime class, otherwise XSoftwareFailure is
	 * thrown. The old node's store-and-forward queue and recon entities are closed rather than
	 * moved. Its timers table and perf monitor are taken over, so running transaction timers and
	 * counts carry on. The connection is reused only when IP and port both match; otherwise the
	 * old one is closed and a new one opened. Finally the old node is marked closed.
	 */
	protected void copyHijackedInformation(Node old_node)
	{
		if (!getClass().isInstance(old_node))
		{
			throw new XSoftwareFailure("Cannot copy state information between different node object types");
		}

		//  Close the old node's store and forward queue and recon entities.
		old_node.closeStoreAndForwardQueue();
		old_node.closeReconEntities();

		//  Grab timers.
		timers = old_node.timers;

		//  Grab perfmon.
		perfmon = old_node.perfmon;
		copyPerfMonInstance(old_node);

		//  Grab Sap info (if needed).
		if (Convert.isEqual(ip_address, old_node.ip_address) && Convert.isEqual(port_nr, old_node.port_nr))
		{
			sap = old_node.sap;
			endpoint = old_node.endpoint;
			connected = old_node.connected;
			signed_on = old_node.signed_on;

			// The reconnect timer is moved and cleared on the old node, so a later
			// closeConnection() on the old node cannot stop it.
			if (old_node.disconnected_timer != null)
			{
				disconnected_timer = old_node.disconnected_timer;
				old_node.disconnected_timer = null;
			}
		}
		else
		{
			old_node.closeConnection();
			// initConnection() calls getQueue(), which now returns the inherited processor's
			// queue, so the new connection's events reach the same thread.
			initConnection();
		}

		sf_queues_stopped = old_node.sf_queues_stopped;

		//  Prevent interaction with the old node.
		old_node.closed = true;
	}

	/**
	 * Sends the name and the connected flag (1 or 0) to tm_nodes_update_and_refresh and takes
	 * signed_on from the first result column. A NULL value counts as signed on; no row at all
	 * leaves 0 and so signed_on becomes false. Exceptions are recorded, not rethrown.
	 */
	public void updateStatus()
	{
		Connection			cn = null;
		CallableStatement	stmt = null;
		ResultSet			rs = null;
		int					is_signed_on = 0;

		try
		{
			cn = JdbcUtils.getConnection();
			stmt = cn.prepareCall("{call tm_nodes_update_and_refresh(?,?,?)}");

			stmt.setString(1, name);
			stmt.setInt(2, (connected) ? 1 : 0);
			stmt.setDouble(3, 0.0);

			rs = stmt.executeQuery();

			if (rs.next())
			{
				is_signed_on = rs.getInt(1);

				if (rs.wasNull()) is_signed_on = 1;
			}

			signed_on = (is_signed_on == 1);
			JdbcUtils.commitAndClose(cn, stmt, rs);
		}
		catch (Exception e)
		{
			reportException(e, null);
		}
		finally
		{
			try
			{
				JdbcUtils.cleanup(cn, stmt, rs);
			}
			catch (Exception e2)
			{
				reportException(e2, null);
			}
		}
	}

	/**
	 * Timer keys differ by role: a control-node timer uses the string key and any other uses the
	 * Long tran number. For tran 42 that is "CtrlNodeTranTimer_42" or Long 42, so one transaction
	 * can hold both without a clash. An existing timer under the same key is stopped and replaced,
	 * with the global timer count adjusted.
	 */
	public final void startTimer(Tran tran)
	{
		Object		timer_ref;

		if (tran.isControlNode(name))
			timer_ref = getControlNodeTranTimerRef(tran);
		else
			timer_ref = new Long(tran.db.tran_nr);

		int timeout_period = getTimeoutPeriodForTran(tran);

		synchronized (timers)
		{
			Timer		timer;
			timer = (Timer)timers.remove(timer_ref);
			if (timer != null)
			{
				timer.stop();
				PerfMonManager.decrementTimerCount();
			}

			// Expiry goes to the application queue with timer_ref as user reference, not to this
			// node's processor queue, whose handler accepts only the reconnect timer.
			timer = new Timer(App.getQueue(), timeout_period, timer_ref);

			timers.put(timer_ref, timer);
			PerfMonManager.incrementTimerCount();

			if (tran.isControlNode(name))
				((PerfMonSinkNodeInstance)perfmon).incrementControlNodeInFlightCount(tran);
			else
				perfmon.incrementInFlightCount(tran);
		}
	}

	/**
	 * Does nothing when no timer is registered under the key; in-flight counts drop only when a
	 * timer was actually removed.
	 */
	public final void stopTimer(Tran tran)
	{
		Object		timer_ref;

		if (tran.isControlNode(name))
			timer_ref = getControlNodeTranTimerRef(tran);
		else
			timer_ref = new Long(tran.db.tran_nr);

		synchronized (timers)
		{
			Timer timer = (Timer)timers.remove(timer_ref);
			if (timer != null)
			{
				timer.stop();
				PerfMonManager.decrementTimerCount();

				if (tran.isControlNode(name))
					((PerfMonSinkNodeInstance)perfmon).decrementControlNodeInFlightCount(tran, true);
				else
					perfmon.decrementInFlightCount(tran, true);
			}
		}
	}

	/**
	 * Elapsed time is period minus remaining time: with a 30000 ms period and 12500 ms left, 17500
	 * ms is reported. Removing the timer under the lock means a response and a timeout on the same
	 * transaction are counted only once, by whichever arrives first.
	 */
	public final void notifyResponseReceived(Tran tran)
	{
		Object		timer_ref;

		if (tran.isControlNode(name))
			timer_ref = getControlNodeTranTimerRef(tran);
		else
			timer_ref = new Long(tran.db.tran_nr);

		synchronized (timers)
		{
			Timer		timer = (Timer)timers.remove(timer_ref);
			if (timer != null)
			{
				int elapsed_time = (int)(timer.getTimeoutPeriod() - timer.getTimeRemaining());

				timer.stop();
				PerfMonManager.decrementTimerCount();
				perfmon.updateResponseReceived(tran, elapsed_time);

				if (tran.isControlNode(name))
					((PerfMonSinkNodeInstance)perfmon).decrementControlNodeInFlightCount(tran, false);
				else
					perfmon.decrementInFlightCount(tran, false);
			}
		}
	}

	/**
	 * Runs on the node thread and holds the node lock, like the connect and disconnect handlers.
	 * Cancelled timers are ignored. The only timer handled is the reconnect timer, whose user
	 * reference is the SAP; it opens a fresh endpoint to the configured address and ends the
	 * startup phase. Any other reference throws XSoftwareFailure.
	 */
	protected synchronized void processTimerExpired(Timer.Event timer_event)
	{
		if (timer_event.checkTimerCanceled())
		{
			return;
		}

		Object user_ref = timer_event.user_ref;

		if (user_ref instanceof TcpClientSapTranmgr)
		{
			endpoint = sap.getEndpoint(ip_address, Integer.parseInt(port_nr));
			endpoint.connect();
			disconnected_timer = null;
			initial_connect_attempt = false;
		}
		else
		{
			throw new XSoftwareFailure("Unknown timer");
		}
	}

	/**
	 * The timer has already fired, so it is removed but not stopped. If a response already removed
	 * it, nothing is counted.
	 */
	public final void notifyTimerExpired(Tran tran)
	{
		Object		timer_ref;

		if (tran.isControlNode(name))
			timer_ref = getControlNodeTranTimerRef(tran);
		else
			timer_ref = new Long(tran.db.tran_nr);


		synchronized (timers)
		{
			Timer		timer;

			timer = (Timer)timers.remove(timer_ref);
			if (timer != null)
			{
				PerfMonManager.decrementTimerCount();

				//  Update perfmon.
				perfmon.updateTranTimedOut(tran);

				if (tran.isControlNode(name))
					((PerfMonSinkNodeInstance)perfmon).decrementControlNodeInFlightCount(tran, true);
				else
					perfmon.decrementInFlightCount(tran, true);
			}
		}
	}

	abstract void setReconEntityInfo(Tran tran, TranmgrMsg msg) throws Exception;

	abstract void updateReconEntityInfo(Tran tran, TranmgrMsg msg) throws Exception;

	/**
	 * Chooses the settlement date string for the entity lookup. With source business dates it
	 * comes from the transaction's source-node date; otherwise from field 15 of msg, or null when
	 * msg is null.
	 */
	final ReconEntity getReconEntity(Tran tran, TranmgrMsg msg) throws Exception
	{
		String acquirer = getAcquiringInst(tran);
		String card_acceptor = getCardAcceptor(tran);
		String term_id = tran.db.card_acceptor_term_id;
		String str_date_settle_in_msg = null;

		if (useSourceBusinessDate())
			str_date_settle_in_msg = tran.db.source_node_date_settlement;
		else if (msg != null)
			str_date_settle_in_msg = msg.getField(Iso8583.Bit._015_DATE_SETTLEMENT);

		return getReconEntity(acquirer, card_acceptor, term_id, str_date_settle_in_msg);
	}

	/**
	 * A date is parsed only for external, source or sink business dates; a null string then means
	 * the current time. For legacy or internal dates it stays null. The key depends on
	 * granularity: TERMINAL uses acceptor and terminal, for example "ACC1:T01"; CARD_ACCEPTOR uses
	 * the acceptor; ACQUIRER the acquirer; SWITCH the node name. A missing entity is created and
	 * cached under the lock.
	 */
	ReconEntity getReconEntity(String acquirer, String card_acceptor, String term_id, String date_settle) throws Exception
	{
		ReconEntity entity = null;
		String str_date_settle_in_msg = date_settle;
		Timestamp date_settle_in_msg = null;

		if (useExternalBusinessDate() || useSourceBusinessDate() || useSinkBusinessDate())
		{
			if (str_date_settle_in_msg == null) {
				date_settle_in_msg = (new DateTime()).toSqlTimestamp();
			} else {
				// The string is passed through DateTime.getYYYYMMDD and then parsed with the
				// yyyyMMdd pattern.
				date_settle_in_msg = (new DateTime("yyyyMMdd", DateTime.getYYYYMMDD(
					str_date_settle_in_msg))).toSqlTimestamp();
			}
		}

		switch (getReconGranularity())
		{
		case ReconGranularity.TERMINAL:
			String key = card_acceptor +":"+ term_id;
			synchronized(entities)
			{
				entity = (ReconEntity)entities.get(key);

				if (entity == null)
				{
					entity = new ReconEntity(this, card_acceptor, term_id, date_settle_in_msg);
					addReconEntity(key, entity);
				}
			}
			break;
		case ReconGranularity.CARD_ACCEPTOR:
			synchronized(entities)
			{
				entity = (ReconEntity)entities.get(card_acceptor);
				if (entity == null)
				{
					entity = new ReconEntity(this, false, card_acceptor, date_settle_in_msg);
					addReconEntity(card_acceptor, entity);
				}
			}
			break;
		case ReconGranularity.ACQUIRER:
			synchronized(entities)
			{
				entity = (ReconEntity)entities.get(acquirer);
				if (entity == null)
				{
					entity = new ReconEntity(this, true, acquirer, date_settle_in_msg);
					addReconEntity(acquirer, entity);
				}
			}
			break;
		case ReconGranularity.SWITCH:
			synchronized(entities)
			{
				entity = (ReconEntity)entities.get(name);
				if (entity == null)
				{
					entity = new ReconEntity(this, date_settle_in_msg);
					addReconEntity(name, entity);
				}
			}
			break;
		}
		// Each lookup, whether it found or created the entity, goes through the cutover manager's
		// pending-cutover handling. For a granularity outside the four cases, entity is still null
		// here.
		Config.cutover_manager.handlePendingReconEntityCutover(this, entity);

		return entity;
	}

	/**
	 * Used when the database value is below 1: SWITCH granularity gets 1 advice in flight and
	 * every other granularity gets 100.
	 */
	protected int getDefaultMaxInflightAdvices(int recon_granularity)
	{
		int max_inflight_advices = 0;

		if (recon_granularity == ReconGranularity.SWITCH)
		{
			//	A single advice only.
			max_inflight_advices = 1;
		}
		else
		{
			max_inflight_advices = 100;
		}

		return max_inflight_advices;
	}

	/**
	 * The CutoverEvent constructor rejects causes outside 0 to 3 with XSoftwareFailure, so nothing
	 * is queued for a bad cause.
	 */
	public void queueNodeCutoverEvent(int cause)
	{
		tm_worker_pool_q.append(new CutoverEvent(this, cause));
	}

	IEndpoint getNodeEndpoint()
	{
		return endpoint;
	}

	/**
	 * Checked only for nodes that connect to a remote. A null IP is invalid and the port must
	 * parse to 1 or more. A port of "0" gives a plain XTmNodeInvalidIPConfig, while "abc" or a
	 * null port fails parsing and carries the NumberFormatException as its cause.
	 */
	void validateConfiguration() throws Exception
	{
		if (shouldConnectToRemote())
		{
			boolean invalid_config = ip_address == null;

			try
			{
				int port = Integer.parseInt(port_nr);

				if (port < 1)
				{
					invalid_config = true;
				}
			}
			catch (NumberFormatException e)
			{
				throw (XTmNodeInvalidIPConfig)(new XTmNodeInvalidIPConfig(this)).initCause(e);
			}

			if (invalid_config)
			{
				throw new XTmNodeInvalidIPConfig(this);
			}
		}
	}

	protected boolean shouldConnectToRemote()
	{
		return true;
	}

	/**
	 * Setting connected under the node lock pairs with the synchronized block in send(), which
	 * reads the flag.
	 */
	protected synchronized void processEndpointConnected(Sap.ConnectEvent event)
	{
		EventRecorder.recordEvent(
			new TranmgrConnected(
				new AContext[] 
				{
					new ApplicationContext(App.getName()),
					getAsContext(),
					new SapContext(event.sap),
					new EndpointContext(event.endpoint)
				}
			)
		);
		connected = true;
	}

	/**
	 * A disconnect is recorded only if the link was up or this is the first connect attempt. It is
	 * labelled a startup failure when the first attempt never connected. The state is always reset
	 * and a 5000 ms reconnect timer is queued on this node's queue with the SAP as reference,
	 * which processTimerExpired recognises. That handler clears initial_connect_attempt, so later
	 * failed reconnects that never connected produce no event.
	 */
	protected synchronized void processEndpointDisconnected(Sap.DisconnectEvent event)
	{
		if (connected || initial_connect_attempt)
		{
			String detail[] = new String[1];
			if (initial_connect_attempt && !connected)
			{
				detail[0] = "Application startup";
			} else {
				detail[0] = "Initiated by the Node application";
			}

			AEventRecord event_record =
				new TranmgrDisconnected(
					new AContext[] 
					{ 
						new ApplicationContext(App.getName()), 
						getAsContext(),
						new SapContext(event.sap),
						new EndpointContext(event.endpoint)
					},
					detail
				);
			if (event.exception != null)
			{
				event_record.addContext(new ExceptionContext(event.exception));
			}
			EventRecorder.recordEvent(event_record);
		}

		//  Reconnect after five seconds.
		connected = false;
		endpoint = null;
		// The timer is kept in disconnected_timer so closeConnection() or a hijacking node can
		// stop or take it.
		disconnected_timer = new Timer(getQueue(), 5000L, sap);
	}

	protected abstract void copyPerfMonInstance(Node old_node);

	/**
	 * Hands both the parsed message and the raw bytes to the worker pool; the bytes let later
	 * error reports attach the original data.
	 */
	void queueMessageEventToTM(TranmgrMsg msg, byte[] data)
	{
		tm_worker_pool_q.append(new MsgEvent(this, msg, data));
	}

	/**
	 * A node context is added only when the record has no NodeContext yet. That class is resolved
	 * by name on first use and cached in a static field. Raw data is attached only when the record
	 * carries none.
	 */
	private void reportException(Throwable e, byte[] data)
	{
		AEventRecord event = EventRecorder.constructEventRecord(e);
		if (event.getContext(
			(node_context_class != null)?node_context_class:(node_context_class = classForName("belvidor.core.eventrecorder.contexts.NodeContext"))) == null)
		{
			event.addContext(getAsContext());
		}
		if (data != null && event.getData() == null)
		{
			event.setData(data);
		}

		EventRecorder.recordEvent(event);
	}

	protected abstract AContext getAsContext();

	/**
	 * The arrival rate is updated before parsing, so messages that fail validation are still
	 * counted. On a validation failure, a source node receiving a source-node message type replies
	 * with response code 30 when the respond_to_format_error property is true. Otherwise the
	 * original exception is rethrown and the outer handler reports it together with the raw bytes.
	 * A parsed message is recorded with terminal and card-acceptor contexts, queued to the worker
	 * pool, and then counted as accepted.
	 */
	protected void processEndpointData(Sap.DataEvent event)
	{
		perfmon.updateArrivalRate();
		try
		{
			TranmgrMsg msg = new TranmgrMsg();
			try
			{
				msg.fromMsg(event.data, this);
			}
			catch(XValidationFailure f)
			{
				boolean is_source_node = this instanceof SourceNode;
				boolean is_source_node_msg = Iso8583.MsgType.isSourceNodeMsgType(msg.getMsgType());
				boolean create_response_to_format_error
					= SystemProperties.getAsBoolean(	"belvidor.tranmgr.respond_to_format_error",	false);

				if (is_source_node && is_source_node_msg && create_response_to_format_error)
				{
					//	Respond to the Source Node with a format error rather than
					//	dropping the message.
					msg.putField(Iso8583.Bit._039_RSP_CODE, "30");
					// The message type is turned into its response type so the reply goes back as
					// a response.
					msg.putMsgType(Iso8583.MsgType.getResponse(msg.getMsgType()));
					reportException(f.getOriginalException(), event.data);
					// tran is null here, so send() adds no transaction contexts and updates no
					// sent counters.
					send(null, msg);
					return;
				}
				else
				{
					throw f.getOriginalException();
				}
			}

			AEventRecord event_record =
					new TranmgrMessageFromNode(
						new AContext[] 
						{
							new ApplicationContext(App.getName()),
							new MessageContext(msg.getMsgType()),
							getAsContext(),
							new EndpointContext(event.endpoint),
							new SapContext(event.sap)
						},
						new Object[] { msg },
						msg.getBinaryData()
					);
			String term_id = msg.getField(Iso8583.Bit._041_CARD_ACCEPTOR_TERM_ID);

			if (term_id != null)
			{
				event_record.addContext(new TerminalIdContext(term_id));
			}

			String card_acceptor_id = msg.getField(Iso8583.Bit._042_CARD_ACCEPTOR_ID_CODE);

			if (card_acceptor_id != null)
			{
				event_record.addContext(new CardAcceptorContext(card_acceptor_id));
			}

			EventRecorder.recordEvent(event_record);

			queueMessageEventToTM(msg, event.data);

			perfmon.updateMessageAccepted(msg);
		}
		catch(Throwable e)
		{
			reportException(e, event.data);
		}
	}

	/**
	 * For an approved response that is not an advice response, an approval event is recorded, with
	 * card-acceptor, terminal, node and transaction contexts when tran is given. Some response
	 * types then get their fields completed before encoding. The encoded bytes are sent only while
	 * connected; otherwise nothing is sent and no exception is raised. Sent and dispatch counters
	 * change only when tran is non-null.
	 */
	final void send(Tran tran, TranmgrMsg msg) throws Exception
	{
		int msg_type = msg.getMsgType();

		if (Iso8583.MsgType.isResponse(msg_type))
		{
			String rsp_code = msg.getField(Iso8583.Bit._039_RSP_CODE);

			if (rsp_code != null && Iso8583.RspCode.isApprove(rsp_code) && !Iso8583.MsgType.isAdviceResponse(msg_type))
			{
				String switch_key = msg.getPrivField(Iso8583Post.PrivBit._002_SWITCH_KEY);

				AEventRecord event =
					new TranmgrTransactionApproved(
						new AContext[]
						{
							new MessageContext(msg_type),
							getAsContext()
						},
						new String[] { switch_key }
					);

				if (tran != null)
				{
					CardAcceptor card_acceptor = Config.card_acceptor_mgr.get(tran.db.card_acceptor_id_code);

					if (card_acceptor != null)
					{
						event.addContext(card_acceptor.getAsContext());
					}

					if (tran.db.card_acceptor_term_id != null)
					{
						event.addContext(new TerminalIdContext(tran.db.card_acceptor_term_id));
					}

					// Source and sink node contexts are added only if none of that class is
					// already on the event; each context class is looked up once and cached
					// statically.
					if (tran.mem.source_node != null && event.getContext(
						(source_node_context_class != null)?source_node_context_class:(source_node_context_class = classForName("belvidor.core.eventrecorder.contexts.SourceNodeContext"))) == null)
					{
						event.addContext(tran.mem.source_node.getAsContext());
					}

					if (tran.mem.sink_node != null && event.getContext(
						(sink_node_context_class != null)?sink_node_context_class:(sink_node_context_class = classForName("belvidor.core.eventrecorder.contexts.SinkNodeContext"))) == null)
					{
						event.addContext(tran.mem.sink_node.getAsContext());
					}

					if (tran.getTranProxy() != null)
					{
						event.addContext(new TransactionContext(tran.getTranProxy()));
					}
				}

				EventRecorder.recordEvent(event);
			}

			switch (msg_type)
			{
			// These response types go through ensureMandatoryFieldsPresent; types not listed skip
			// it.
			case 0x0110:
			case 0x0130:
			case 0x0210:
			case 0x0212:
			case 0x0230:
			case 0x0430:
			case 0x0610:
			case 0x0630:
				msg.ensureMandatoryFieldsPresent();
				break;
			case 0x0510:
			case 0x0512:
			case 0x0530:
			case 0x0532:
				//	Reconciliation responses get default values for fields 66 and 50.
				if (!msg.isFieldSet(66))
				{
					msg.putField(66, "0");
				}
				if (!msg.isFieldSet(50))
				{
					msg.putField(50, "000");
				}
				break;
			default:
				break;
			}
		}

		// Encoding happens before the lock is taken, so the lock covers only the connected check,
		// the recording and the send.
		byte[] data = msg.toMsg(this);

		synchronized (this)
		{
			// The connected flag is read under the same lock that the connect and disconnect
			// handlers hold while changing it.
			if (connected)
			{
				AEventRecord event_record =
					new TranmgrMessageToNode(
						new AContext[]
						{
							new ApplicationContext(App.getName()),
							new MessageContext(msg_type),
							getAsContext(),
							new EndpointContext(endpoint),
							new SapContext(sap)
						},
						new Object[] { msg },
						msg.getBinaryData()
					);
				String term_id = msg.getField(Iso8583.Bit._041_CARD_ACCEPTOR_TERM_ID);

				if (term_id != null)
				{
					event_record.addContext(new TerminalIdContext(term_id));
				}

				String card_acceptor_id = msg.getField(Iso8583.Bit._042_CARD_ACCEPTOR_ID_CODE);

				if (card_acceptor_id != null)
				{
					event_record.addContext(new CardAcceptorContext(card_acceptor_id));
				}

				if (tran != null && tran.db != null)
				{
					event_record.addContext(new TransactionContext(tran.db));
				}

				EventRecorder.recordEvent(event_record);

				endpoint.send(data);

				if (tran != null)
				{
					perfmon.updateMessageSent(tran, msg);
					perfmon.updateDispatchRate();
				}
			}
		}
	}

	/**
	 * Carries a node and a validated cause from 0 to 3 to the worker pool; toString names the
	 * cause through CutoverManager.CutoverEventCause.valueOf.
	 */
	public static class CutoverEvent
	{
		public Node node;
		public int cause;

		public CutoverEvent(Node node, int cause)
		{
			//	Valid cutover event causes are 0 to 3.
			if (cause != 1 &&
				cause != 2 &&
				cause != 0 &&
				cause != 3)
			{
				throw new XSoftwareFailure("Invalid cutover event cause: " + cause);
			}

			this.node = node;
			this.cause = cause;
		}

		public String toString()
		{
			// A null node prints as "[unknown]" rather than failing.
			String node_name = (node == null) ? "[unknown]" : node.getNodeName();
			return "Node.CutoverEvent on Node (" + node_name + ") initiated by cutover event cause (" + CutoverManager.CutoverEventCause.valueOf(cause) + ").";
		}
	}

	/**
	 * Work item pairing the receiving node with the parsed message and its raw bytes. toString
	 * shows the message type and switch key, or only the node when msg is null.
	 */
	public static class MsgEvent
	{
		public Node node;
		public TranmgrMsg msg;
		public byte[] data;

		MsgEvent(Node node, TranmgrMsg msg, byte[] data)
		{
			this.node = node;
			this.msg = msg;
			this.data = data;
		}

		public String toString()
		{
			String node_name = (node == null) ? "[unknown]" : node.getNodeName();

			if (msg == null)
				return "Node.MsgEvent on Node (" + node_name + ").";
			else
				return "Node.MsgEvent on Node (" + node_name + ") contains message (Msg Type: " + Convert.fromIntToMsgType(msg.getMsgType())
					+", Switch Key: " + msg.getPrivField(Iso8583Post.PrivBit._002_SWITCH_KEY) + ").";
		}

		private MsgEvent() {}
	}

	final String getPinKeyName()
	{
		return pin_key_name;
	}

	public boolean respondToDuplicateMessages()
	{
		return respond_to_duplicates;
	}

	public boolean respondToInvalidDuplicateMessages()
	{
		return respond_to_invalid_duplicates;
	}

	final boolean shouldAutoCutover()
	{
		return auto_cutover;
	}

	/**
	 * Under LEGACY the date is now plus one day when the tomorrow property is set, otherwise now
	 * plus 12 hours. At 20:00 that gives 08:00 the next day, and at 09:00 it gives 21:00 the same
	 * day. Internal business dates ask the node's business calendar; every other mode returns the
	 * current time.
	 */
	Date getCurrentSettlementDate()
	{
		if (useLegacyBatchManagement())
		{
			GregorianCalendar calendar = new GregorianCalendar();

			if (SystemProperties.isLegacyNewSettleDateAlwaysTomorrow())
			{
				calendar.add(GregorianCalendar.DATE, 1);
			}
			else
			{
				calendar.add(GregorianCalendar.HOUR, 12);
			}

			return calendar.getTime();
		}

		if (useInternalBusinessDate())
		{
			return Config.cutover_manager.getBusinessCalendar(getBusinessCalendarName()).getCurrentBusinessDate();
		}

		return new Date();
	}

	/**
	 * Same legacy arithmetic as getCurrentSettlementDate; with internal business dates the
	 * calendar's next business date is returned instead.
	 */
	Date getNextSettlementDate()
	{
		if (useLegacyBatchManagement())
		{
			GregorianCalendar calendar = new GregorianCalendar();

			if (SystemProperties.isLegacyNewSettleDateAlwaysTomorrow())
			{
				calendar.add(GregorianCalendar.DATE, 1);
			}
			else
			{
				calendar.add(GregorianCalendar.HOUR, 12);
			}

			return calendar.getTime();
		}

		if (useInternalBusinessDate())
		{
			return Config.cutover_manager.getBusinessCalendar(getBusinessCalendarName()).getNextBusinessDate();
		}

		return new Date();
	}

	/**
	 * Returns at once if a cancel already happened, and the cancel flag is never reset, so that
	 * case is permanent for this node. The throttle percentage defaults to 80. The granularity
	 * picks the loader, and each loader checks for cancellation before every row. When loading
	 * finishes, a canceller blocked in cancelReconEntityLoad is woken.
	 */
	void loadReconEntities() throws Exception
	{
		synchronized(recon_entity_load_mutex)
		{
			if (recon_entity_load_cancelled)
			{
				return;
			}
			recon_entity_load_in_progress = true;
			recon_entity_load_cancelled = false;
		}

		// The governor must exist before any loader runs, because each row check calls
		// workload_governor.timeCheck().
		workload_governor = new WorkloadGovernor(
			SystemProperties.getAsInt("belvidor.tranmgr.background_processing_throttle", 80));

		Vector created_entities;
		switch (recon_granularity)
		{
		case ReconGranularity.TERMINAL:
			created_entities = loadTerminalReconEntities();
			break;
		case ReconGranularity.CARD_ACCEPTOR:
			created_entities = loadCardAcceptorReconEntities();
			break;
		case ReconGranularity.ACQUIRER:
			created_entities = loadAcquirerReconEntities();
			break;
		case ReconGranularity.SWITCH:
			created_entities = loadSwitchReconEntities();
			break;
		default:
			throw new XSoftwareFailure("Unknown Settlement Granularity ["+ recon_granularity +"] configured for node ["+ name +"]");
		}

		if (wasReconEntityLoadCancelled())
		{
			return;
		}

		//  Loading is done; wake up a waiting canceller.
		synchronized (recon_entity_load_mutex)
		{
			if (recon_entity_load_cancelled)	recon_entity_load_mutex.notify();
			recon_entity_load_in_progress = false;
		}
	}

	/**
	 * Sets the cancel flag and, while a load runs, blocks until the loader notices at its next row
	 * check or at its end and calls notify. Any Throwable from wait is ignored and the method
	 * returns.
	 */
	void cancelReconEntityLoad()
	{
		synchronized(recon_entity_load_mutex)
		{
			recon_entity_load_cancelled = true;
			if (recon_entity_load_in_progress)
			{
				try
				{
					recon_entity_load_mutex.wait();
				}
				catch (Throwable e)	{}
			}
		}
	}

	/**
	 * The key "acceptor:term" matches the TERMINAL key built in getReconEntity, so bulk-loaded and
	 * on-demand entities share one cache slot; acceptor "ACC1" with terminal "T01" gives
	 * "ACC1:T01".
	 */
	Vector loadTerminalReconEntities() throws Exception
	{
		Vector					created_entities = new Vector();
		Connection				cn = null;
		PreparedStatement		stmt = null;
		ResultSet				rs = null;

		try
		{
			cn = JdbcUtils.getConnection();

			stmt = cn.prepareStatement("SELECT tm_term_batch_lookup.settlement_entity, card_acceptor_id_code, card_acceptor_term_id, current_batch, "
				+ "current_date_settlement FROM tm_term_batch_lookup INNER JOIN tm_settlement_entities ON (tm_term_batch_lookup.settlement_entity = "
				+ "tm_settlement_entities.settlement_entity) WHERE node=?");

			stmt.setString(1, name);

			rs = stmt.executeQuery();

			while (rs.next())
			{
				if (wasReconEntityLoadCancelled())	return created_entities;

				int				settlement_entity = rs.getInt(1);
				String			card_acceptor = rs.getString(2);
				String			term_id = rs.getString(3);
				int				batch = rs.getInt(4);
				Date			date = rs.getTimestamp(5);

				ReconEntity		entity;

				String key = card_acceptor +":"+ term_id;
				synchronized(entities)
				{
					if (!entities.containsKey(key))
					{
						entity = new ReconEntity(this, settlement_entity, null, card_acceptor, term_id, batch, date);
						addReconEntity(key, entity);
						created_entities.addElement(entity);
					}
				}
			}

			JdbcUtils.commitAndClose(cn, stmt, rs);
		}
		finally
		{
			JdbcUtils.cleanup(cn, stmt, rs);
		}

		return created_entities;
	}

	/**
	 * The key is the card acceptor id alone, matching the CARD_ACCEPTOR lookup in getReconEntity.
	 */
	Vector loadCardAcceptorReconEntities() throws Exception
	{
		Vector					created_entities = new Vector();
		Connection				cn = null;
		PreparedStatement		stmt = null;
		ResultSet				rs = null;

		try
		{
			cn = JdbcUtils.getConnection();

			stmt = cn.prepareStatement("SELECT tm_card_acceptor_batch_lookup.settlement_entity, card_acceptor_id_code, "
				+ "current_batch, current_date_settlement FROM tm_card_acceptor_batch_lookup INNER JOIN tm_settlement_entities ON "
				+ "(tm_card_acceptor_batch_lookup.settlement_entity = tm_settlement_entities.settlement_entity) WHERE node=?");

			stmt.setString(1, name);

			rs = stmt.executeQuery();

			while (rs.next())
			{
				if (wasReconEntityLoadCancelled())	return created_entities;

				int				settlement_entity = rs.getInt(1);
				String			card_acceptor = rs.getString(2);
				int				batch = rs.getInt(3);
				Date			date = rs.getTimestamp(4);

				ReconEntity		entity;

				String key = card_acceptor;
				synchronized(entities)
				{
					if (!entities.containsKey(key))
					{
						entity = new ReconEntity(this, settlement_entity, null, card_acceptor, null, batch, date);
						addReconEntity(key, entity);
						created_entities.addElement(entity);
					}
				}
			}

			JdbcUtils.commitAndClose(cn, stmt, rs);
		}
		finally
		{
			JdbcUtils.cleanup(cn, stmt, rs);
		}

		return created_entities;
	}

	/**
	 * Every row uses the node name as key, so only the first row creates an entity and any further
	 * rows are skipped.
	 */
	Vector loadSwitchReconEntities() throws Exception
	{
		Vector					created_entities = new Vector();
		Connection				cn = null;
		PreparedStatement		stmt = null;
		ResultSet				rs = null;

		try
		{
			cn = JdbcUtils.getConnection();
			stmt = cn.prepareStatement("SELECT tm_switch_batch_lookup.settlement_entity, current_batch, current_date_settlement FROM "
				+ "tm_switch_batch_lookup INNER JOIN tm_settlement_entities ON (tm_switch_batch_lookup.settlement_entity = "
				+ "tm_settlement_entities.settlement_entity) WHERE node=?");

			stmt.setString(1, name);

			rs = stmt.executeQuery();

			while (rs.next())
			{
				if (wasReconEntityLoadCancelled())	return created_entities;

				int				settlement_entity = rs.getInt(1);
				int				batch = rs.getInt(2);
				Date			date = rs.getTimestamp(3);

				ReconEntity		entity;

				String key = name;
				synchronized(entities)
				{
				if (!entities.containsKey(key))
				{
					entity = new ReconEntity(this, settlement_entity, null, null, null, batch, date);
					addReconEntity(key, entity);
					created_entities.addElement(entity);
				}
				}
			}

			JdbcUtils.commitAndClose(cn, stmt, rs);
		}
		finally
		{
			JdbcUtils.cleanup(cn, stmt, rs);
		}

		return created_entities;
	}

	/**
	 * On cancel it wakes the waiting canceller and clears the in-progress flag itself, since the
	 * loader returns early without reaching the end of loadReconEntities. Otherwise timeCheck()
	 * runs outside the mutex, throttling the load without blocking cancellers.
	 */
	boolean wasReconEntityLoadCancelled()
	{
		synchronized(recon_entity_load_mutex)
		{
			if (recon_entity_load_cancelled)
			{
				recon_entity_load_mutex.notify();
				recon_entity_load_in_progress = false;
				return true;
			}
		}
		workload_governor.timeCheck();
		return false;
	}

	/**
	 * The count is reduced by the current size before clearing, balancing the one-per-insert
	 * increments in addReconEntity; perfmon must still be set.
	 */
	void closeReconEntities()
	{
		perfmon.decrementSettlementEntityCount(entities.size());
		entities.clear();
	}

	/**
	 * Reads tm_node_get columns by position. Timeouts come in seconds and are stored in
	 * milliseconds; a blank PIN key becomes null; a null currency throws. A NULL signed-on value
	 * means signed on, and a NULL batch mode means LEGACY. An advice limit below 1 takes the
	 * granularity default. An advice timeout under one second falls back to the request timeout: a
	 * column of 0 gives the request timeout, while 45 gives 45000 ms.
	 */
	protected final void getNodeFromDataBase() throws Exception
	{
		Connection				cn = null;
		CallableStatement		stmt = null;
		ResultSet				rs = null;

		try
		{
			int auto_settle_i;
			int notify_auto_settle_i;
			int convert_currency_i;
			int is_signed_on_i;

			cn = JdbcUtils.getConnection();
			stmt = cn.prepareCall("{ call tm_node_get (?) }");
			stmt.setString(1, name);

			rs = stmt.executeQuery();

			if (rs.next())
			{
				ip_address = rs.getString(1);
				port_nr = rs.getString(2);

				recon_granularity = rs.getInt(3);
				cmp_ind = rs.getInt(4);

				// A column value of 30 becomes 30000 ms.
				timeout_period_request = rs.getInt(5) * 1000;

				pin_key_name = rs.getString(6);
				if (pin_key_name != null && pin_key_name.trim().length() == 0)
					pin_key_name = null;

				auto_settle_i = rs.getInt(7);
				notify_auto_settle_i = rs.getInt(8);
				cutover_time = rs.getTimestamp(9);
				convert_currency_i = rs.getInt(10);

				currency_code = rs.getString(11);
				if (currency_code == null)	throw new XTmNodeCurrencyNull(name);

				last_settled = rs.getTimestamp(12);

				is_signed_on_i = rs.getInt(13);
				// wasNull() reports on the column read just before it, so this check must stay
				// directly after the getInt.
				if (rs.wasNull())	is_signed_on_i = 1;

				batch_management = rs.getInt(14);
				if (rs.wasNull())	batch_management = BatchManagement.LEGACY;

				business_date_name = rs.getString(15);

				blackout_period = rs.getInt(16);

				batch_processing_deadline = rs.getTimestamp(17);

				external_cutover_prev_day = rs.getInt(18) != 0;

				int inflight_advices = rs.getInt(19);
				if (inflight_advices < 1)
				{
					inflight_advices = getDefaultMaxInflightAdvices(recon_granularity);
				}
				max_inflight_advices = inflight_advices;

				int advice_timeout = rs.getInt(20) * 1000;
				if (advice_timeout < 1000)
				{
					advice_timeout = timeout_period_request;
				}
				timeout_period_advice = advice_timeout;

				respond_to_duplicates  = rs.getInt(21) != 0;
				respond_to_invalid_duplicates  = rs.getInt(22) != 0;

				auto_cutover = auto_settle_i != 0;
				notify_on_cutover = notify_auto_settle_i != 0;
				convert_currency = convert_currency_i != 0;
				signed_on = is_signed_on_i != 0;

				JdbcUtils.commitAndClose(cn, stmt, rs);
			}
			else
			{
				throw new XNodeNotFound();
			}
		}
		finally
		{
			JdbcUtils.cleanup(cn, stmt, rs);
		}
	}

	Date getLastSettledTime()
	{
		return last_settled;
	}

	final int getCompletionIndicator()
	{
		return cmp_ind;
	}

	/**
	 * Maps cmp_ind to its name; any value outside the three CmpInd constants throws
	 * XSoftwareFailure.
	 */
	final String getCompletionIndicatorString()
	{
		switch (cmp_ind)
		{
		case CmpInd.ALL:
			return "ALL";
		case CmpInd.APPROVED:
			return "APPROVED";
		case CmpInd.NEGATIVE:
			return "NEGATIVE";
		default:
			throw new XSoftwareFailure();
		}
	}

	/**
	 * The base version ignores tran and always returns the node's own currency code.
	 */
	public String getCurrencyCode(Tran tran)
	{
		return getCurrencyCodeNode();
	}

	final void setCurrencyCode(String new_value)
	{
		currency_code = new_value;
	}

	boolean shouldConvertCurrency()
	{
		return convert_currency;
	}

	final int getReconGranularity()
	{
		return recon_granularity;
	}

	Sap getNodeSap()
	{
		return sap;
	}

	final boolean isConnected()
	{
		return connected;
	}

	/**
	 * True only while the link is up and the signed-on flag is set.
	 */
	final boolean isSignedOn()
	{
		return connected && signed_on;
	}

	String getPortString()
	{
		return port_nr;
	}

	String getIpAddress()
	{
		return ip_address;
	}

	public final int getNrReconEntities()
	{
		return entities.size();
	}

	int getNrTimers()
	{
		return timers.size();
	}

	/**
	 * Holds the queue lock while stopping. The stopped flag is set only after stop() returns, so
	 * areStoreAndForwardQueuesStopped() reports true only once the stop is complete.
	 */
	public void stopStoreAndForwardQueue()
	{
		try
		{
			acquireStoreAndForwardQueuesIteratorLock();

			store_and_forward_q.stop();
			synchronized (sf_queues_stopped_mutex)
			{
				sf_queues_stopped = true;
			}
		}
		finally
		{
			releaseStoreAndForwardQueuesIteratorLock();
		}
	}

	/**
	 * Resume a Node's Store and Forward Queue.
	 */
	public void startStoreAndForwardQueue() throws Exception
	{
		// The flag is cleared before resume(), the reverse of the stop order, so the node reports
		// running as soon as resuming begins.
		try
		{
			acquireStoreAndForwardQueuesIteratorLock();

			synchronized (sf_queues_stopped_mutex)
			{
				sf_queues_stopped = false;
			}
			store_and_forward_q.resume();
		}
		finally
		{
			releaseStoreAndForwardQueuesIteratorLock();
		}
	}

	/**
	 * Closing uses the same lock as stop and start, so it cannot overlap them.
	 */
	public void closeStoreAndForwardQueue()
	{
		try
		{
			acquireStoreAndForwardQueuesIteratorLock();

			store_and_forward_q.close();
		}
		finally
		{
			releaseStoreAndForwardQueuesIteratorLock();
		}
	}

	public StoreAndForwardQueue getStoreAndForwardQueue()
	{
		return store_and_forward_q;
	}

	public boolean areStoreAndForwardQueuesStopped()
	{
		synchronized (sf_queues_stopped_mutex)
		{
			return sf_queues_stopped;
		}
	}

	/**
	 * The base limit is always 0.
	 */
	public int getSfwdTransmitLimit()
	{
		return 0;
	}

	public void incrementStoreAndForwardCount()
	{
		perfmon.incrementStoreAndForwardCount(1);
	}

	/**
	 * Unlike the increment and decrement methods, this one tolerates a null perfmon, as happens
	 * after close().
	 */
	public void updateStoreAndForwardCount(int value)
	{
		if (perfmon != null)
			perfmon.incrementStoreAndForwardCount(value);
	}

	public void decrementStoreAndForwardCount()
	{
		perfmon.decrementStoreAndForwardCount(1);
	}

	void updateEventProcessingTime(long elapsed)
	{
		perfmon.updateAverageEventProcessingTime((int)elapsed);
	}

	//  Cache functionality

	private void addReconEntity(String key, ReconEntity entity)
	{
		// Each cache insert adds one to the settlement entity count; every shown caller makes it
		// while holding the lock on entities.
		entities.put(key, entity);
		perfmon.incrementSettlementEntityCount(1);
	}

	protected void stopAllRemainingTimers()
	{
		// The decrement sits in the loop's update clause, so it runs once for each timer stopped.
		for (Enumeration e = timers.elements(); e.hasMoreElements(); PerfMonManager.decrementTimerCount())
		{
			Timer timer = (Timer)e.nextElement();

			timer.stop();
		}
	}

	protected abstract PerfMonNodeInstance initPerfMon();

	PerfMonNodeInstance getPerfMonNodeInstance()
	{
		return perfmon;
	}

	/**
	 * Store-and-forward states and transactions awaiting a notification response use the advice
	 * timeout; all others use the request timeout.
	 */
	private int getTimeoutPeriodForTran(Tran tran)
	{
		int timeout_period = 0;

		if (Tran.State.isSfwdState(tran.db.state) ||
			Tran.State.isAwaitingNotificationRsp(tran.db.state))
		{
			timeout_period = timeout_period_advice;
		}
		else
		{
			timeout_period = timeout_period_request;
		}

		return timeout_period;
	}

	/**
	 * A remote node gets a TCP client SAP bound to this node's queue, so its connect, data and
	 * disconnect events reach NodeProcessor; connecting starts at once and marks the startup
	 * phase. A node that connects to no remote has no SAP or endpoint and counts as connected.
	 */
	private synchronized void initConnection()
	{
		if (shouldConnectToRemote())
		{
			sap = new TcpClientSapTranmgr(
				name,
				getQueue(),
				null,
				null,
				0
			);

			// Integer.parseInt throws for a non-numeric port; validateConfiguration checks that
			// case.
			endpoint = sap.getEndpoint(ip_address, Integer.parseInt(port_nr));

			endpoint.connect();

			initial_connect_attempt = true;
		}
		else
		{
			sap = null;
			endpoint = null;
			connected = true;
		}
	}

	/**
	 * The reconnect timer is stopped first so it cannot reopen an endpoint after the close. Each
	 * reference is nulled, so a second call does nothing.
	 */
	private synchronized void closeConnection()
	{
		if (disconnected_timer != null)
		{
			disconnected_timer.stop();
			disconnected_timer = null;
		}
		if (endpoint != null)
		{
			endpoint.close();
			endpoint = null;
		}
		if (sap != null)
		{
			sap.close();
			sap = null;
		}
	}

	/**
	 * For tran 7 the key is "CtrlNodeTranTimer_7".
	 */
	private static String getControlNodeTranTimerRef(Tran tran)
	{
		return CTRL_NODE_TRAN_TIMER_REF +"_"+ tran.db.tran_nr;
	}

	/**
	 * A boolean flag guarded by a mutex serves as the lock; callers wait until no other holder
	 * remains. It is not reentrant, so a holder that calls acquire again waits on itself.
	 */
	private void acquireStoreAndForwardQueuesIteratorLock()
	{
		synchronized (sf_queues_stop_start_mutex)
		{
			while (is_iterating_through_queues)
			{
				try
				{
					sf_queues_stop_start_mutex.wait();
				}
				catch (InterruptedException e)	{}
			}
			is_iterating_through_queues = true;
		}
	}

	private void releaseStoreAndForwardQueuesIteratorLock()
	{
		synchronized (sf_queues_stop_start_mutex)
		{
			is_iterating_through_queues = false;
			// notifyAll wakes every waiter; each one re-checks the flag in its loop and only one
			// takes the lock.
			sf_queues_stop_start_mutex.notifyAll();
		}
	}

	/**
	 * A missing class turns into NoClassDefFoundError, which callers need not declare.
	 */
	private static Class classForName(String class_name)
	{
		try
		{
			return Class.forName(class_name);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	private String getCurrencyCodeNode()
	{
		return currency_code;
	}

	//  Node variables.
	private String name;
	protected String ip_address;
	protected String port_nr;

	//  Structures that deal with Reconciliation.
	private int recon_granularity;
	/**
	 * Cache of recon entities keyed by granularity (terminal pair, acceptor, acquirer or node
	 * name); check-then-insert sequences lock on this object.
	 */
	private CaselessHashtable entities = new CaselessHashtable();
	private String business_date_name = null;

	//  TransMgr parameters.
	private int cmp_ind;
	/**
	 * Milliseconds, converted from the seconds stored in the database.
	 */
	private int timeout_period_request;
	private int timeout_period_advice;
	private boolean respond_to_duplicates;
	private boolean respond_to_invalid_duplicates;
	private boolean auto_cutover;
	private boolean notify_on_cutover;
	private int batch_management;
	/**
	 * Minutes; withinBlackoutPeriod adds it to the last settled time.
	 */
	private int blackout_period;
	private Date cutover_time = null;
	private Date last_settled = null;
	private Date batch_processing_deadline = null;
	private String pin_key_name;
	private boolean external_cutover_prev_day = false;
	private boolean convert_currency;
	private String currency_code;

	//  Connection variables.
	private TcpClientSapTranmgr sap = null;
	private IClientEndpoint endpoint = null;
	/**
	 * Reconnect timer; set from a disconnect until the next reconnect attempt or close.
	 */
	protected Timer disconnected_timer = null;
	private boolean connected = false;
	/**
	 * True from the first connect attempt until the first reconnect timer fires; it decides
	 * whether a disconnect is labelled as application startup.
	 */
	private boolean initial_connect_attempt = false;
	protected boolean signed_on = false;

	//	Recon entity load variables.
	private Object recon_entity_load_mutex = new Object();
	private boolean recon_entity_load_in_progress;
	private boolean recon_entity_load_cancelled;

	//  Misc.
	private NodeProcessor processor = null;
	private PerfMonNodeInstance perfmon = null;
	private WorkloadGovernor workload_governor;
	private Queue tm_worker_pool_q = null;
	private boolean closed = false;	

	//	Store and Forward Queue variables.
	private StoreAndForwardQueue store_and_forward_q = null;
	private boolean sf_queues_stopped = false;
	/**
	 * The flag that acquireStoreAndForwardQueuesIteratorLock and its release treat as a lock.
	 */
	private boolean is_iterating_through_queues = false;
	private Object sf_queues_stop_start_mutex = new Object();
	private Object sf_queues_stopped_mutex = new Object();
	/**
	 * From the database, or the granularity default when that is below 1; passed to the
	 * store-and-forward queue constructor.
	 */
	private int max_inflight_advices = 0;

	//  Timing.
	private Hashtable timers = new Hashtable();
	public static final String CTRL_NODE_TRAN_TIMER_REF = "CtrlNodeTranTimer";

	//  Buffered Application context classes.
	private static Class node_context_class;
	private static Class source_node_context_class;
	private static Class sink_node_context_class;
	

	
	/**
	 * Node thread that dispatches queued SAP and timer events by type to the node's handlers and
	 * returns false for any other type. Processing time is measured in the finally block, so it is
	 * recorded even when a handler throws.
	 */
	private static class NodeProcessor extends Processor
	{
		protected boolean processEvent(Object event)
		{
			long enter = System.currentTimeMillis();

			try
			{
				if (event instanceof Sap.DataEvent)
				{
					node.processEndpointData((Sap.DataEvent)event);
					return true;
				}
				else if (event instanceof Timer.Event)
				{
					node.processTimerExpired((Timer.Event)event);
					return true;
				}
				else if (event instanceof Sap.ConnectEvent)
				{
					node.processEndpointConnected((Sap.ConnectEvent)event);
					return true;
				}
				else if (event instanceof Sap.DisconnectEvent)
				{
					node.processEndpointDisconnected((Sap.DisconnectEvent)event);
					return true;
				}
				return false;
			}
			finally
			{
				node.updateEventProcessingTime(System.currentTimeMillis() - enter);
			}
		}

		/**
		 * Builds its own Queue and registers it with putQueue; Node.getQueue() exposes it to the
		 * SAP and reconnect timers.
		 */
		NodeProcessor(Node node)
		{
			super(null);
			setName("Transaction Manager node thread - " + node.getNodeName());
			this.q = new Queue();
			putQueue(q);
			this.node = node;
		}

		/**
		 * Used by hijack() to point the running thread at the replacing node.
		 */
		void putNode(Node node)
		{
			this.node = node;
		}

		private Node node;
		protected Queue q;
	}

	/**
	 * Codes match the granularity column from tm_node_get; getString names SWITCH as "NODE" and
	 * throws XSoftwareFailure for unknown codes.
	 */
	public static class ReconGranularity
	{
		public final static int TERMINAL = 0;
		public final static int CARD_ACCEPTOR = 1;
		public final static int ACQUIRER = 2;
		public final static int SWITCH = 3;

		public static String getString(int recon_granularity)
		{
			switch (recon_granularity)
			{
			case TERMINAL:
				return "TERMINAL";
			case CARD_ACCEPTOR:
				return "CARD_ACCEPTOR";
			case ACQUIRER:
				return "ACQUIRER";
			case SWITCH:
				return "NODE";
			default:
				throw new XSoftwareFailure();
			}
		}
	}

	/**
	 * Completion indicator codes as stored in the node configuration; unknown codes throw
	 * XSoftwareFailure.
	 */
	public static class CmpInd
	{
		public final static int ALL = 0;
		public final static int APPROVED = 1;
		public final static int NEGATIVE = 2;

		public static String getString(int i)
		{
			switch (i)
			{
			case ALL:
				return "ALL";
			case APPROVED:
				return "APPROVED";
			case NEGATIVE:
				return "NEGATIVE";
			default:
				throw new XSoftwareFailure();
			}
		}
	}

	/**
	 * Batch-management modes read from the database; a NULL value there becomes LEGACY.
	 */
	public static class BatchManagement
	{
		public final static int LEGACY                      = 0;
		public final static int EXTERNAL_BUSINESS_DATE		= 1;
		public final static int INTERNAL_BUSINESS_DATE		= 2;
		public final static int SOURCE_BUSINESS_DATE		= 3;
		public final static int SINK_BUSINESS_DATE          = 4;
	}
}
