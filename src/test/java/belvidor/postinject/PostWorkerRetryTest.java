/*
 * Runs a PostWorker in this process against the database and checks the inject_trans columns state
 * and nr_sent after each step. Each test starts from an emptied node and a fresh worker set up by
 * initParams; storedRequestSent stores a request through the worker's populator and then takes the
 * set of messages to send, which marks it sent. The tests then call the timeout, response and
 * command methods directly in the order a running node would.
 */
package belvidor.postinject;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import belvidor.core.crypto.HsmServices;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.node.Action;
import belvidor.core.node.XNodeParameterUnknown;
import belvidor.core.node.XNodeParameterValueInvalid;
import belvidor.core.util.JdbcUtils;

/**
 * The worker's rules for a stored transaction: sent, sent again as a repeat on its timeout up to the
 * retry limit, then aborted; answered; the operator commands. Needs the database (stubs/db/start)
 * and an active PAN key (pki_keys), which the worker reads when its class loads.
 */
class PostWorkerRetryTest
{
	/**
	 * All rows of this class belong to this node, which is emptied before each test.
	 */
	private static final String NODE = "InjRetryTest";
	private PostWorker worker;

	/**
	 * Runs any statement: for an update count it commits and returns null, otherwise it returns
	 * the first column of the first row, or null.
	 */
	private static String query(String sql, Object... params) throws Exception
	{
		Connection cn = JdbcUtils.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try
		{
			stmt = cn.prepareStatement(sql);
			for (int i = 0; i < params.length; i++)
			{
				stmt.setObject(i + 1, params[i]);
			}
			if (!stmt.execute())
			{
				JdbcUtils.commitAndClose(cn, stmt);
				return null;
			}
			rs = stmt.getResultSet();
			String value = rs.next() ? rs.getString(1) : null;
			JdbcUtils.commitAndClose(cn, stmt, rs);
			return value;
		}
		finally
		{
			JdbcUtils.cleanup(cn, stmt, rs);
		}
	}

	/** Stores one 0200 for the worker, as DatabasePopulator does for each injector record. */
	private Action storedRequestSent(String switch_key) throws Exception
	{
		Iso8583Post msg = new Iso8583Post();
		msg.putMsgType(0x0200);
		msg.putField(3, "010000");
		msg.putField(4, "000000001000");
		msg.putField(35, "4200001234567897=30121010000000000000");
		msg.putPrivField(2, switch_key);
		// Taking the transaction set right after storing is what sends the request, making nr_sent
		// 1.
		worker.db_populator.insertDbRecord(msg, "test.Injector", 1, 0);
		return worker.getAllMsgsTransactionSet(null);
	}

	@BeforeAll
	static void makeKey() throws Exception
	{
		HsmServices.makeEncryptionKeyIfNone();
	}

	@BeforeEach
	void newWorker() throws Exception
	{
		query("DELETE FROM inject_trans WHERE node = ?", NODE);
		worker = new PostWorker(NODE);
		// population 10 s, 5 in flight, timeouts 20 s, at most 2 sends, report all, no forward dating
		worker.initParams(new String[] { "10", "5", "20", "20", "2", "1", "0" });
	}

	@Test
	void aRequestTimedOutIsSentAgainAsARepeatUntilTheRetryLimitThenAborted() throws Exception
	{
		Action first = storedRequestSent("RETRY1");
		assertEquals(1, first.getMsgToTranmgr().size());
		// State 0 with nr_sent 1: sent and awaiting an answer.
		assertEquals("0 1", query("SELECT CONCAT_WS(' ', state, nr_sent) FROM inject_trans WHERE node = ?", NODE));
		assertEquals("1", worker.processGetCommand("POSTINJECT-SENT"));
		// the message sent has left the queue
		assertEquals("0", worker.processGetCommand("POSTINJECT-QUEUE"));

		// The timer name is "transaction_timer_" plus the switch key; below the send limit of 2
		// the timeout sends a 0201 repeat and raises nr_sent to 2.
		Action repeat = worker.processTimeout("transaction_timer_RETRY1", null, null);
		assertEquals(0x0201, ((Iso8583Post)repeat.getMsgToTranmgr().elementAt(0)).getMsgType());
		assertEquals("0 2", query("SELECT CONCAT_WS(' ', state, nr_sent) FROM inject_trans WHERE node = ?", NODE));

		// With nr_sent at the limit the timeout aborts instead (state 2), the request is no longer
		// counted as sent, and a late answer is refused because the worker no longer holds it.
		worker.processTimeout("transaction_timer_RETRY1", null, null);
		assertEquals("2 2", query("SELECT CONCAT_WS(' ', state, nr_sent) FROM inject_trans WHERE node = ?", NODE));
		assertEquals("0", worker.processGetCommand("POSTINJECT-SENT"));
		assertThrows(XRspMsgNotInMemory.class, () -> worker.processRspMsgFromTranmgr(response("RETRY1", "00")));
	}

	@Test
	void aResponseCompletesTheTransactionAndIdleMakesItSendableAgain() throws Exception
	{
		storedRequestSent("ANSWER1");
		// The answer is matched by private field 2, giving state 1 with rsp_code 51.
		worker.processRspMsgFromTranmgr(response("ANSWER1", "51"));
		String id = query("SELECT id FROM inject_trans WHERE node = ?", NODE);
		assertEquals("1 51 1", query("SELECT CONCAT_WS(' ', state, rsp_code, nr_sent) FROM inject_trans WHERE id = ?", id));

		// IDLE takes a row id and resets state and nr_sent to 0; a non-numeric id is refused.
		worker.processSetCommand("POSTINJECT-IDLE", id, null);
		assertEquals("0 0", query("SELECT CONCAT_WS(' ', state, nr_sent) FROM inject_trans WHERE id = ?", id));
		assertThrows(XNodeParameterValueInvalid.class, () -> worker.processSetCommand("POSTINJECT-IDLE", "x", null));
		assertThrows(XNodeParameterUnknown.class, () -> worker.processGetCommand("POSTINJECT-BOGUS"));
		// A sixth parameter of 5 is refused, while newWorker's 1 was taken.
		assertThrows(XParamError.class, () -> worker.initParams(new String[] { "10", "5", "20", "20", "2", "5", "0" }));
	}

	private static Iso8583Post response(String switch_key, String rsp_code) throws Exception
	{
		Iso8583Post msg = new Iso8583Post();
		msg.putMsgType(0x0210);
		msg.putField(39, rsp_code);
		msg.putPrivField(2, switch_key);
		return msg;
	}
}
