/*
 * Exercises a sink node's store-and-forward queue against real sockets and the database. setUp
 * clears old SAFQ rows, writes two node rows with free local ports, starts a service app served by
 * SafProcessor, and fills the shared Config managers. Each test builds an advice with advice(),
 * appends it to its node's queue and watches the queue's in-flight state as timers expire. The
 * processor finds the transaction behind an expired timer through the static field current, so
 * only one advice may be pending across the class at a time.
 */
package belvidor.core.tranmgr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.Connection;
import java.sql.PreparedStatement;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import belvidor.core.env.App;
import belvidor.core.env.AppProcessor;
import belvidor.core.env.ServiceApp;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.contexts.NodeContext;
import belvidor.core.ipc.IEndpoint;
import belvidor.core.tranmgr.perfmon.PerfDefns;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.Timer;

/**
 * Needs the database (stubs/db/start). The application queue is served by a processor that does
 * what TransactionManager does with the queue's events: activates StoreAndForwardEvents and hands
 * an expired advice timer to the transaction's queue.
 */
public class SafQueueTest
{
	/**
	 * Free ports picked by setUp and stored in the node rows. The UP test later binds up_port
	 * itself to act as the sink, while nothing in this class ever listens on down_port.
	 */
	static int up_port;
	static int down_port;
	/**
	 * Holds the advice most recently built by advice(). processEvent reads it on every timer
	 * event, so the timer branch is only right while a single advice is pending.
	 */
	static Tran current;

	public static class SafProcessor extends AppProcessor
	{
		protected void initialize() {}
		protected int getAppState() { return App.State.OK; }
		protected void processCommand(String cmd, String[] parm, IEndpoint ep) {}

		/**
		 * Returns true when it handled the event itself, and otherwise leaves the event to
		 * AppProcessor. Checked failures are rethrown unchecked.
		 */
		protected boolean processEvent(Object event)
		{
			try
			{
				if (event instanceof StoreAndForwardQueueManager.StoreAndForwardEvent)
					((StoreAndForwardQueueManager.StoreAndForwardEvent)event).activate();
				else if (event instanceof Timer.Event && !((Timer.Event)event).checkTimerCanceled())
				{
					// A timer that was not canceled counts as the advice's response timeout. The
					// node is notified first, and then the queue retries current; these repeated
					// retries are what carry the DOWN node up to its limit of two transmissions.
					current.mem.sfwd_queue.getNode().notifyTimerExpired(current);
					current.mem.sfwd_queue.retryTranOnTimeout(current);
				}
				else
					return super.processEvent(event);
				return true;
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		}
	}

	static class SafApp extends ServiceApp
	{
		protected void processStart() {}
		protected void processStop() {}
	}

	/** A node of the database's tm_nodes (one advice in flight, 1 s timeouts), the DOWN node sending an advice at most twice. */
	static class SafNode extends Node
	{
		SafNode(String name) throws Exception { super(name); }
		void setReconEntityInfo(Tran tran, TranmgrMsg msg) {}
		void updateReconEntityInfo(Tran tran, TranmgrMsg msg) {}
		protected void copyPerfMonInstance(Node old_node) {}
		/**
		 * The limit is chosen by the name suffix, so both nodes can share this class.
		 */
		public int getSfwdTransmitLimit() { return getNodeName().endsWith("DOWN") ? 2 : 0; }
		protected AContext getAsContext() { return new NodeContext(getNodeName()); }
		protected PerfMonNodeInstance initPerfMon()
		{
			return new PerfMonSinkNodeInstance(PerfDefns.getObject(PerfDefns.PRFOBJ_TRANMGR_SINK_NODES), getNodeName());
		}
	}

	@BeforeAll
	static void setUp() throws Exception
	{
		// Rows from an earlier run are removed first, so the INSERT below cannot collide with
		// existing SAFQ nodes.
		exec("DELETE FROM tm_nodes WHERE node LIKE 'SAFQ%'");
		exec("DELETE FROM tm_trans WHERE sink_node LIKE 'SAFQ%'");
		// Port 0 lets the system choose two unused ports. The sockets are closed at once so that
		// the UP test's sink can bind its port later.
		try (ServerSocket up = new ServerSocket(0); ServerSocket down = new ServerSocket(0))
		{
			up_port = up.getLocalPort();
			down_port = down.getLocalPort();
		}
		// The ports are bound as strings through exec's setString. Apart from the ports, both rows
		// are identical.
		exec("INSERT INTO tm_nodes (node, ip_address, port, granularity, timeout_request, currency_code, max_inflight_advices)"
			+ " VALUES ('SAFQ_UP', '127.0.0.1', ?, 0, 1, '710', 1), ('SAFQ_DOWN', '127.0.0.1', ?, 0, 1, '710', 1)",
			String.valueOf(up_port), String.valueOf(down_port));
		SafApp app = new SafApp();
		app.initialize(new String[] { "SAFQ", "1", SafProcessor.class.getName() });
		app.handleStart();
		// The shared Config statics are filled here, before either test creates a node or a
		// transaction.
		Config.tran_cache = new TranCache();
		Config.sink_node_mgr = new SinkNodeManager();
		Config.sink_node_mgr.activate(Config.sink_node_mgr.createNewConfigData());
		Config.encryption_manager = new EncryptionManager();
		Config.encryption_manager.activate(Config.encryption_manager.createNewConfigData());
	}

	/**
	 * Runs one update, with every placeholder bound as a string in order, then commits and closes.
	 * A failing statement throws before commitAndClose is reached.
	 */
	static void exec(String sql, String... values) throws Exception
	{
		Connection cn = JdbcUtils.getConnection();
		PreparedStatement stmt = cn.prepareStatement(sql);
		for (int i = 0; i < values.length; i++)
			stmt.setString(i + 1, values[i]);
		stmt.executeUpdate();
		JdbcUtils.commitAndClose(cn, stmt);
	}

	/** A stored authorization advice (state 5) for the node (no SinkNode: the timer goes to the queue's node). */
	static Tran advice(SafNode node) throws Exception
	{
		Tran tran = new Tran();
		// Taking the nanosecond clock modulo 10^9 keeps the number under ten digits and makes a
		// clash between the two tests unlikely.
		tran.db.tran_nr = System.nanoTime() % 1000000000L;
		tran.db.state = 5;
		tran.db.msg_class = 1;
		tran.db.msg_type = 0x0120;
		tran.db.sink_node = node.getNodeName();
		tran.db.card_acceptor_id_code = "CARDACCEPTOR001";
		tran.db.card_acceptor_term_id = "TERM0001";
		// The queue is the node's own, which is how processEvent reaches the node for
		// notifyTimerExpired.
		tran.mem.sfwd_queue = node.getStoreAndForwardQueue();
		current = tran;
		return tran;
	}

	@Test
	public void adviceQueuedWhileTheSinkIsDownIsSentOnceItIsUp() throws Exception
	{
		SafNode node = new SafNode("SAFQ_UP");
		node.start();
		Tran tran = advice(node);
		tran.mem.sfwd_queue.append(tran);
		// SAFQ_UP's port has no listener yet, so no send can succeed. After 1.5 s, longer than one
		// 1 s timeout, the advice must still be in flight.
		Thread.sleep(1500);
		assertTrue(tran.mem.sfwd_queue.isTranInFlight(tran));

		// Binding the node's port makes a sink appear. The node's retry must then connect and
		// write at least one byte within the 10 s read timeout; otherwise read throws.
		try (ServerSocket sink = new ServerSocket(up_port); Socket conn = sink.accept())
		{
			conn.setSoTimeout(10000);
			InputStream in = conn.getInputStream();
			// read returns -1 if the node connects but closes without sending anything, which
			// fails the assertion.
			assertTrue(in.read() >= 0);
		}
		node.close();
	}

	@Test
	public void timeoutRetriesUpToTheLimitThenAbortsAsUndeliverable() throws Exception
	{
		SafNode node = new SafNode("SAFQ_DOWN");
		node.start();
		Tran tran = advice(node);
		StoreAndForwardQueue queue = tran.mem.sfwd_queue;
		queue.append(tran);

		// At 1.5 s the advice is still being retried. By 4.5 s, time enough for the timeouts of
		// both transmissions, the queue must have given it up.
		Thread.sleep(1500);
		assertTrue(queue.isTranInFlight(tran));
		Thread.sleep(3000);
		assertFalse(queue.isTranInFlight(tran));
		// Giving up leaves the transaction in ERROR, with the abort reason the queue records for
		// an undeliverable advice.
		assertEquals(Tran.State.ERROR, tran.db.state);
		assertEquals(4, tran.db.abort_reason);
		node.close();
	}
}
