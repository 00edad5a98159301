package belvidor.core.tranmgr;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Vector;

import belvidor.core.env.App;
import belvidor.core.extract.TranProxyImpl;
import belvidor.core.util.JdbcUtils;

/**
 * The store and forward queue of one node: the transactions whose completion, advice, reversal
 * advice, reconciliation advice or control node notification still has to be delivered to the
 * node, in the order they were appended.
 * <p>
 * At most max_inflight of them are out at a time, and at most one per terminal, so that a
 * terminal's messages arrive in order. Each message goes out through the node with a timer; on a
 * timeout it is sent again until the node's store and forward transmit limit (0: no limit) is
 * used up, and the transaction is then aborted as undeliverable. A transaction is stored in the
 * database when appended, and the first resume reloads those still pending, so that a restart
 * loses none. Sending is done from the application queue (a reactivation event), so that a
 * transaction is never locked while another one is held.
 */
class StoreAndForwardQueue
{
	StoreAndForwardQueue(Node node, int max_inflight_advices)
	{
		this.node = node;
		this.max_inflight = max_inflight_advices;
	}

	public Node getNode()
	{
		return node;
	}

	/**
	 * Stores the transaction and puts it behind those already waiting.
	 */
	public void append(Tran tran) throws Exception
	{
		if (tran.hasBeenInserted())
			Config.tran_cache.update(tran);
		else
			Config.tran_cache.insert(tran);

		add(tran);
		reactivateLater();
	}

	/**
	 * The node has answered the transaction's message: the transaction is stored in its new
	 * state, its slot is freed, and a transaction that still has something to send to this node
	 * (a completion followed by an advice) goes back to the head of the queue.
	 */
	public void responseProcessed(Tran tran) throws Exception
	{
		if (removeInFlight(tran) == null)
			return;

		Config.tran_cache.update(tran);
		node.notifyResponseReceived(tran);
		if (isPending(tran))
		{
			synchronized (this)
			{
				waiting.insertElementAt(tran, 0);
				reserve(getTerminal(tran), 1);
			}
		}
		else
		{
			forget(tran);
		}
		reactivateLater();
	}

	/**
	 * The node has said it is unavailable: the transaction's transmissions are counted afresh.
	 */
	public synchronized void resetTransmitCount(Tran tran)
	{
		TranInFlightContainer container = (TranInFlightContainer)in_flight.get(getKey(tran));
		if (container != null)
			container.transmit_count = 0;
	}

	/**
	 * The timer of the transaction's message expired: the message is sent again, or the
	 * transaction is aborted as undeliverable once the transmit limit is used up. A stopped
	 * queue puts the transaction back at its head.
	 */
	public void retryTranOnTimeout(Tran tran) throws Exception
	{
		TranInFlightContainer container;
		synchronized (this)
		{
			container = (TranInFlightContainer)in_flight.get(getKey(tran));
			if (container == null)
				return;

			if (stopped || closed)
			{
				removeInFlight(tran);
				waiting.insertElementAt(tran, 0);
				reserve(container.terminal, 1);
				return;
			}
		}

		int limit = node.getSfwdTransmitLimit();
		if (!isPending(tran) || (limit != 0 && container.transmit_count >= limit))
		{
			removeInFlight(tran);
			forget(tran);
			if (isPending(tran))
				Config.tran_cache.abort(tran, TranProxyImpl.AbortReason.SFWD_UNDELIVERABLE, null, 0, 0);
			reactivateLater();
			return;
		}

		send(container, false);
	}

	/**
	 * The operator aborts the transaction in flight; its message is no longer awaited. The
	 * transaction itself is aborted when send_response is set (by the last of its queues).
	 */
	public void abortTranInFlight(Tran tran, boolean send_response) throws Exception
	{
		if (removeInFlight(tran) == null)
			return;

		node.stopTimer(tran);
		forget(tran);
		if (send_response)
			Config.tran_cache.abort(tran, TranProxyImpl.AbortReason.ABORTED_BY_OPERATOR, null, 0, 0);
		reactivateLater();
	}

	public synchronized boolean isTranInFlight(Tran tran)
	{
		return in_flight.containsKey(getKey(tran));
	}

	/**
	 * Whether transactions of the transaction's terminal wait in this queue.
	 */
	public synchronized boolean isTranReserved(Tran tran)
	{
		String terminal = getTerminal(tran);
		return terminal != null && reservations.containsKey(terminal);
	}

	/**
	 * Whether a message of the transaction's terminal is out and not yet answered.
	 */
	public synchronized boolean hasTerminalSlot(Tran tran)
	{
		String terminal = getTerminal(tran);
		return terminal != null && send_slots.containsKey(terminal);
	}

	public synchronized boolean isEmpty()
	{
		return trans.isEmpty();
	}

	public synchronized boolean isStopped()
	{
		return stopped;
	}

	/**
	 * Nothing more is sent; messages out are still answered, and retried only after resume.
	 */
	public synchronized void stop()
	{
		stopped = true;
	}

	/**
	 * Starts sending; the first resume reloads from the database what the node still has to
	 * receive.
	 */
	public void resume() throws Exception
	{
		synchronized (this)
		{
			if (closed)
				return;
			stopped = false;
		}
		if (!recovered)
		{
			recovered = true;
			recover();
		}
		deliver();
	}

	/**
	 * Sends what the free slots allow (the event queued by reactivateLater).
	 */
	public void reactivate() throws Exception
	{
		synchronized (this)
		{
			reactivation_queued = false;
		}
		deliver();
	}

	/**
	 * The node is closed or replaced: the queue forgets its transactions (they stay in the
	 * database for the node's next queue).
	 */
	public synchronized void close()
	{
		closed = true;
		node.updateStoreAndForwardCount(-trans.size());
		trans.clear();
		waiting.removeAllElements();
		in_flight.clear();
		send_slots.clear();
		reservations.clear();
	}

	public synchronized String getStatus()
	{
		return "Node " + node.getNodeName() + ": " + (closed ? "closed" : stopped ? "stopped" : "running")
			+ ", " + waiting.size() + " waiting, " + in_flight.size() + " in flight (at most " + max_inflight + ")";
	}

	public String toString()
	{
		return "StoreAndForwardQueue of node " + node.getNodeName();
	}

	public synchronized int getAllocatedSendSlotsSize()
	{
		return send_slots.size();
	}

	public synchronized int getNrTransInFlight()
	{
		return in_flight.size();
	}

	public synchronized int getTranMapsSize()
	{
		return trans.size();
	}

	public synchronized int getTranReservationKeysSize()
	{
		return reservations.size();
	}

	// ------------------------------------------------------------------------------------------

	/**
	 * Sends the waiting transactions while slots are free. The next one is taken under the
	 * queue's lock, and sent under its own lock only, once the queue's lock is released.
	 */
	private void deliver() throws Exception
	{
		for (;;)
		{
			TranInFlightContainer container = null;
			synchronized (this)
			{
				if (stopped || closed || in_flight.size() >= max_inflight)
					return;
				for (int i = 0; i < waiting.size() && container == null; i++)
				{
					Tran tran = (Tran)waiting.elementAt(i);
					String terminal = getTerminal(tran);
					if (terminal == null || !send_slots.containsKey(terminal))
					{
						waiting.removeElementAt(i);
						reserve(terminal, -1);
						container = new TranInFlightContainer(tran, terminal);
						in_flight.put(getKey(tran), container);
						if (terminal != null)
							send_slots.put(terminal, tran);
					}
				}
				if (container == null)
					return;
			}

			Tran tran = container.tran;
			tran.getExclusiveLock();
			try
			{
				if (isPending(tran))
				{
					send(container, true);
				}
				else
				{
					removeInFlight(tran);
					forget(tran);
				}
			}
			finally
			{
				tran.releaseLock();
			}
		}
	}

	private void send(TranInFlightContainer container, boolean first_send) throws Exception
	{
		Tran tran = container.tran;
		TranmgrMsg msg = getMsg(tran, first_send);

		if (node instanceof SourceNode)
			tran.setTraceMsgTypeSource(msg.getMsgType());
		else
			tran.setTraceMsgTypeSink(msg.getMsgType());
		Config.tran_cache.update(tran);

		container.transmit_count++;
		node.startTimer(tran);
		node.send(tran, msg);
	}

	/**
	 * The message the transaction has to send to this node: the control node's notification, or
	 * by state (and for advices by message class) the completion, advice, reversal advice or
	 * reconciliation advice.
	 */
	private TranmgrMsg getMsg(Tran tran, boolean first_send) throws Exception
	{
		if (isControlNodeQueue(tran))
			return tran.getControlNodeNotification(first_send);

		switch (tran.db.state)
		{
			case Tran.State.WF_CMP_RSP:
				return tran.getTranCompletion(first_send);
			case Tran.State.WF_REV_ADV_RSP:
				return tran.getRevAdv(first_send);
			case Tran.State.WF_RECONCILE_ADV_RSP:
				return tran.getAcquirerReconAdv(first_send);
			default:
				switch (tran.db.msg_class)
				{
					case 1:
						return tran.getAuthAdv(first_send);
					case 3:
						return (tran.db.msg_type == 0x0322 || tran.db.msg_type == 0x0323)
							? tran.getIssuerFileUpdateAdv(first_send) : tran.getAcquirerFileUpdateAdv(first_send);
					case 6:
						return tran.getAdminAdv(first_send);
					default:
						return tran.getTranAdv(first_send);
				}
		}
	}

	/**
	 * Whether the transaction still has a message for this node: a control node's notification
	 * until answered, once due (state 97, or earlier for a node notified early); else while the
	 * transaction waits in a store and forward state.
	 */
	private boolean isPending(Tran tran)
	{
		boolean sfwd_state = Tran.State.isSfwdState(tran.db.state);
		if (!isControlNodeQueue(tran))
			return sfwd_state;

		return tran.db.in_notify_adv_rsp == null
			&& (tran.db.state == Tran.State.WF_NOTIFICATION_RSP
				|| (sfwd_state && ((SinkNode)node).shouldNotifyEarlyForAdvices()));
	}

	private boolean isControlNodeQueue(Tran tran)
	{
		return tran.isControlNode(node.getNodeName());
	}

	/**
	 * Reloads the transactions the database holds for this node: those waiting to be delivered
	 * to it and the notifications it has not answered.
	 */
	private void recover() throws Exception
	{
		Vector tran_nrs = getTranNumbers("tm_tran_get_sf_trans");
		tran_nrs.addAll(getTranNumbers("tm_tran_get_pending_notifications"));

		for (int i = 0; i < tran_nrs.size(); i++)
		{
			Tran tran = Config.tran_cache.getWithSinkNodeKey(tran_nrs.elementAt(i).toString());
			try
			{
				if (!isControlNodeQueue(tran))
					tran.mem.sfwd_queue = this;
				if (isPending(tran))
					add(tran);
			}
			finally
			{
				tran.releaseLock();
			}
		}
	}

	private Vector getTranNumbers(String procedure) throws Exception
	{
		Vector tran_nrs = new Vector();
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;

		try
		{
			PerfMonManager.enterMethod("StoreAndForwardQueue.getTranNumbers");
			cn = JdbcUtils.getConnection();
			stmt = cn.prepareCall("{call " + procedure + "(?)}");
			stmt.setString(1, node.getNodeName());
			rs = stmt.executeQuery();
			while (rs.next())
				tran_nrs.addElement(Long.valueOf(rs.getLong(1)));
			JdbcUtils.commitAndClose(cn, stmt, rs);
		}
		finally
		{
			JdbcUtils.cleanup(cn, stmt, rs);
			PerfMonManager.exitMethod("StoreAndForwardQueue.getTranNumbers");
		}
		return tran_nrs;
	}

	private synchronized void add(Tran tran)
	{
		if (closed || trans.containsKey(getKey(tran)))
			return;

		trans.put(getKey(tran), tran);
		waiting.addElement(tran);
		reserve(getTerminal(tran), 1);
		node.incrementStoreAndForwardCount();
	}

	private synchronized void forget(Tran tran)
	{
		if (trans.remove(getKey(tran)) != null)
			node.decrementStoreAndForwardCount();
	}

	private synchronized TranInFlightContainer removeInFlight(Tran tran)
	{
		TranInFlightContainer container = (TranInFlightContainer)in_flight.remove(getKey(tran));
		if (container != null && container.terminal != null)
			send_slots.remove(container.terminal);
		return container;
	}

	/**
	 * Counts the transactions of a terminal waiting in the queue up or down.
	 */
	private void reserve(String terminal, int delta)
	{
		if (terminal == null)
			return;

		Integer count = (Integer)reservations.get(terminal);
		int new_count = ((count == null) ? 0 : count.intValue()) + delta;
		if (new_count > 0)
			reservations.put(terminal, Integer.valueOf(new_count));
		else
			reservations.remove(terminal);
	}

	/**
	 * Queues one reactivation event on the application queue at a time.
	 */
	private synchronized void reactivateLater()
	{
		if (reactivation_queued || closed)
			return;

		reactivation_queued = true;
		App.getQueue().append(new StoreAndForwardQueueManager.StoreAndForwardEvent(node, this, true));
	}

	private static Long getKey(Tran tran)
	{
		return Long.valueOf(tran.db.tran_nr);
	}

	/**
	 * The terminal as card acceptor and terminal id, as the terminal recon entities are keyed;
	 * null for a transaction without a terminal.
	 */
	private static String getTerminal(Tran tran)
	{
		if (tran.db.card_acceptor_term_id == null)
			return null;
		return tran.db.card_acceptor_id_code + ":" + tran.db.card_acceptor_term_id;
	}

	/**
	 * A transaction whose message is out, with the number of times it was sent.
	 */
	private static class TranInFlightContainer
	{
		TranInFlightContainer(Tran tran, String terminal)
		{
			this.tran = tran;
			this.terminal = terminal;
		}

		final Tran tran;
		final String terminal;
		int transmit_count = 0;
	}

	private Node node;
	private int max_inflight;
	private boolean stopped = false;
	private boolean closed = false;
	private boolean recovered = false;
	private boolean reactivation_queued = false;

	// Every transaction held, waiting or in flight, by tran_nr.
	private Hashtable trans = new Hashtable();
	// The transactions waiting to be sent, in order.
	private Vector waiting = new Vector();
	// TranInFlightContainers by tran_nr.
	private Hashtable in_flight = new Hashtable();
	// The terminals with a message in flight, and that transaction.
	private Hashtable send_slots = new Hashtable();
	// The number of waiting transactions by terminal.
	private Hashtable reservations = new Hashtable();
}
