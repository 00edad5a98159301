/*
 * Plays the BASE24 host for the transaction manager's rule tests. startServices loads both sample
 * scripts, clears advices left pending for TmSnkNode, gives TmSrcNode a PIN key and starts the TM
 * and three interchanges. The test then opens one socket to each interchange, signs on over each,
 * and waits until TmSrc, TmSnk and TmLim are up. A test sends a request over src, may play the
 * sink by answering on snk through approve, reads the reply on src, and checks tm_trans through
 * stored. Messages on the sockets carry a two-byte length prefix. Because all tests share the
 * sockets and the database, each test has to read every message it causes.
 */
package belvidor.core.tranmgr;

import static belvidor.hostdb.HostAppsRun.query;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataInputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import belvidor.core.crypto.HsmServices;
import belvidor.base24.Header;
import belvidor.base24.Iso8583Base24;
import belvidor.core.util.JdbcUtils;
import belvidor.hostdb.HostAppsRun;

/**
 * The transaction manager's own rules with conf/sample_config.sql and conf/sample_tm.sql: the TM
 * and the interchange hosts of TmSrcNode and TmSnkNode run as child processes through App; the
 * test is the BASE24 host of both. Needs the database (stubs/db/start).
 */
@Timeout(value = 150, unit = TimeUnit.SECONDS)
class RulesTest
{
	/**
	 * The children in start order, checked by assertServicesRunning and ended by stopServices.
	 */
	private static final List<Process> services = new ArrayList<>();
	/**
	 * src sends requests into TmSrc's interchange. snk receives what the TM routes to TmSnkNode
	 * and answers it. lim is only signed on and then checked to receive nothing.
	 */
	private static Socket src;
	private static Socket snk;
	private static Socket lim;

	@BeforeAll
	static void startServices() throws Exception
	{
		// sample_tm.sql runs after sample_config.sql, so its statements are applied on top.
		load("conf/sample_config.sql");
		load("conf/sample_tm.sql");
		// Advices a run before this one left for TmSnkNode would be sent first after its sign-on.
		update("UPDATE tm_trans SET state = 99 WHERE sink_node = 'TmSnkNode' AND state IN (3, 4, 5, 6, 7, 9)");
		// TmSrcNode's PIN key (a ZPK, any value) and a sink node that translates PINs without a key of its own
		update("REPLACE INTO crypto_dea1_keys (name, type, length, parity, empty, pin_block_format, val_under_ksk,"
			+ " val_under_parent, check_value, check_digits, hsm_type) VALUES ('TmSrcZpk', 2, 0, 0, 0, 1,"
			+ " '8094D2B8E5F2B1B0A1225BE092D9A0BF', '', '', 'AD7614', 'Thales RG7000')");
		update("UPDATE tm_nodes SET pin_key = 'TmSrcZpk' WHERE node = 'TmSrcNode'");
		update("UPDATE tm_sink_nodes SET pin_processing = 1 WHERE node = 'TmSnkNode'");
		// Each task's output goes to tmrules-<task>.log in the temporary directory.
		start("TranMgr", "4", "belvidor.core.tranmgr.TransactionManager", "840");
		start("IchgTmSource", "2", "belvidor.core.node.InterchangeProcessor", "belvidor.core.node.Interchange", "belvidor.base24.Base24Bem");
		start("IchgTmSink", "2", "belvidor.core.node.InterchangeProcessor", "belvidor.core.node.Interchange", "belvidor.base24.Base24Bem");
		start("IchgTmLim", "2", "belvidor.core.node.InterchangeProcessor", "belvidor.core.node.Interchange", "belvidor.base24.Base24Bem");
		// connect retries every 500 ms until the interchange listens on that port.
		src = connect(22212);
		snk = connect(22211);
		lim = connect(22215);
		signOn(src);
		signOn(snk);
		signOn(lim);
		// Waits until all three nodes show status_condition 0 after their sign-ons.
		while (!query("SELECT COUNT(*) FROM node WHERE node IN ('TmSrc', 'TmSnk', 'TmLim') AND status_condition = 0").equals("3"))
		{
			assertServicesRunning();
			Thread.sleep(500);
		}
	}

	@AfterAll
	static void stopServices() throws Exception
	{
		for (Socket s : new Socket[] { src, snk, lim })
		{
			// A socket stays null if startServices failed before it was connected.
			if (s != null)
			{
				s.close();
			}
		}
		for (Process p : services)
		{
			p.destroy();
			if (!p.waitFor(10, TimeUnit.SECONDS))
			{
				p.destroyForcibly();
			}
		}
	}

	@Test
	void requestIsConvertedToTheSinkCurrencyAndApproved() throws Exception
	{
		String rrn = send(request("4000021234567897", null));
		Iso8583Base24 at_sink = receive(snk);
		assertEquals(0x0200, at_sink.getMsgType());
		// Fields sent toward the sink take their field 11 from the settlement entity's
		// current_sys_trace, padded to 6 digits. It is read after the 0200 has arrived, so it must
		// equal the counter's value at this point.
		assertEquals(query("SELECT LPAD(current_sys_trace, 6, '0') FROM tm_settlement_entities WHERE settlement_entity ="
			+ " (SELECT settlement_entity FROM tm_switch_batch_lookup WHERE node = 'TmSnkNode')"), at_sink.getField(11));
		approve(at_sink);

		assertEquals("00", receive(src).getField(39));
		// The request's 1000 minor units of 840 are stored as 900 in 978 for the sink.
		assertEquals("TmSnkNode 978 900 00", stored(rrn,
			"CONCAT_WS(' ', sink_node, sink_node_currency_code, ROUND(sink_node_amount_requested), rsp_code_req_rsp)"));
	}

	@Test
	void hotCardIsDeclinedByTheTransactionManager() throws Exception
	{
		String rrn = send(request("4000020000000018", null));

		Iso8583Base24 rsp = receive(src);
		assertEquals(0x0210, rsp.getMsgType());
		assertEquals("41", rsp.getField(39));
		assertEquals("41", stored(rrn, "rsp_code_req_rsp"));
		// The TM answers the hot card itself, so for 2 s nothing may reach the sink.
		assertNothingFrom(snk);
	}

	@Test
	void theTmApprovesWithinTheCardLimitsAndDeclinesAboveThem() throws Exception
	{
		// 100.00 is within the issuer's local limits of the card's account profile (200.00)
		Iso8583Base24 req = request("4000051234567894", null);
		// Field 4 is 12 digits in minor units, so "000000010000" is 100.00.
		req.putField(4, "000000010000");
		String rrn = send(req);
		assertEquals("00", receive(src).getField(39));
		// stand_in is 1 because the TM approved the request for TmLimNode without sending it
		// there.
		assertEquals("TmLimNode 1 00", stored(rrn, "CONCAT_WS(' ', sink_node, stand_in, rsp_code_req_rsp)"));

		// 600.00 is above the intervention limit (500.00)
		req = request("4000051234567894", null);
		req.putField(4, "000000060000");
		rrn = send(req);
		assertEquals("13", receive(src).getField(39));
		assertEquals("13", stored(rrn, "rsp_code_req_rsp"));
		// The TM declines on its own, and the limit node is never asked.
		assertNothingFrom(lim);
	}

	@Test
	void theTmAuthorizesByPositiveBalance() throws Exception
	{
		// 100.00 of the 500.00 available is approved and taken off the account
		Iso8583Base24 req = request("5123456789012345", null);
		req.putField(4, "000000010000");
		String rrn = send(req);
		assertEquals("00", receive(src).getField(39));
		assertEquals("TmPbNode 00", stored(rrn, "CONCAT_WS(' ', sink_node, rsp_code_req_rsp)"));
		// The sum of the account's and the velocity row's available balance must fall from 50000
		// to 40000, which is 500.00 less 100.00.
		assertEquals("40000", query("SELECT ROUND(a.available_balance + v.available_balance) FROM pb_accounts a"
			+ " JOIN pb_velocities v ON v.inst_id = a.inst_id AND v.account_id = a.account_id WHERE a.inst_id = 'TmPb'"));

		// 600.00 is more than is left; a card of the BIN that is not in pb_cards is not found
		req = request("5123456789012345", null);
		req.putField(4, "000000060000");
		send(req);
		assertEquals("51", receive(src).getField(39));
		send(request("5123450000000016", null));
		assertEquals("56", receive(src).getField(39));
	}

	@Test
	void reversalIsMatchedToItsOriginalAndSentToTheSink() throws Exception
	{
		Iso8583Base24 req = request("4000021234567897", null);
		String rrn = send(req);
		approve(receive(snk));
		assertEquals("00", receive(src).getField(39));

		// The same message object becomes the reversal. Fields 11 and 37 stay the same, so stored
		// and the sink side can match it to the original by the retrieval reference number.
		req.putMsgType(0x0420);
		req.putField(39, "68");
		send(req);
		Iso8583Base24 at_sink = receive(snk);
		assertEquals(0x0420, at_sink.getMsgType());
		assertEquals(rrn, at_sink.getField(37));
		approve(at_sink);
		assertEquals(0x0430, receive(src).getMsgType());
		// stored returns the latest row first, which is the reversal. 1056 is 0x0420 in decimal
		// (4*256 + 2*16), and its tran_nr_prev must be the smallest tran_nr for this reference
		// number, which is the original 0200.
		assertEquals("1056 " + stored(rrn, "MIN(tran_nr)"), stored(rrn, "CONCAT_WS(' ', msg_type, tran_nr_prev)"));
	}

	@Test
	void reversalWithoutAnOriginalIsAnsweredWithTheCodeItIsStoredWith() throws Exception
	{
		Iso8583Base24 req = request("4000021234567897", null);
		req.putMsgType(0x0420);
		req.putField(39, "68");
		String rrn = send(req);

		Iso8583Base24 rsp = receive(src);
		assertEquals(0x0430, rsp.getMsgType());
		assertEquals("25", rsp.getField(39));
		assertEquals("25", stored(rrn, "rsp_code_req_rsp"));
		assertNothingFrom(snk);
	}

	@Test
	void requestTheSinkDoesNotAnswerIsReversedToIt() throws Exception
	{
		String rrn = send(request("4000021234567897", null));
		// The 0200 is held without an answer, so the TM times out toward the sink. The 40 s socket
		// timeout gives it time to answer src and to send the reversal.
		Iso8583Base24 req = receive(snk);
		assertEquals(0x0200, req.getMsgType());

		assertEquals("91", receive(src).getField(39));
		Iso8583Base24 at_sink = receive(snk);
		assertEquals(0x0420, at_sink.getMsgType());
		assertEquals(rrn, at_sink.getField(37));
		// the late response changes nothing: the source has its answer and the request is reversed
		approve(req);
		assertNothingFrom(src);
		// the reversal has a trace number of its own, and its answer ends the transaction
		assertNotNull(at_sink.getField(11));
		assertEquals(stored(rrn, "sink_node_rev_sys_trace"), at_sink.getField(11));
		approve(at_sink);
		// The state reaches 99 only after the 0430 has been handled, so the test polls for it.
		while (!stored(rrn, "state").equals("99"))
		{
			Thread.sleep(200);
		}
		assertEquals("91", stored(rrn, "rsp_code_req_rsp"));
	}

	@Test
	void aPinTheTmCannotTranslateIsDeclined() throws Exception
	{
		// TmSnkNode translates PINs but names no PIN key of its own (startServices)
		Iso8583Base24 req = request("4000021234567897", null);
		// Field 52 is present, so the TM has to translate the PIN for TmSnkNode.
		req.putField(52, "0123456789ABCDEF");
		String rrn = send(req);

		assertEquals("96", receive(src).getField(39));
		assertEquals("96", stored(rrn, "rsp_code_req_rsp"));
		assertNothingFrom(snk);
	}

	@Test
	void duplicateRequestIsAnsweredFromTheStoredTransaction() throws Exception
	{
		Iso8583Base24 req = request("4000021234567897", null);
		String rrn = send(req);
		approve(receive(snk));
		assertEquals("00", receive(src).getField(39));

		// The resent message has the same fields 11, 12, 13 and 37, so it is a duplicate.
		send(req);
		Iso8583Base24 rsp = receive(src);
		assertEquals(0x0210, rsp.getMsgType());
		assertEquals("94", rsp.getField(39));
		// "RULEOK" comes only from approve on the first 0210, so this answer must be built from
		// the stored transaction.
		assertEquals("RULEOK", rsp.getField(38));
		assertNothingFrom(snk);
		// The duplicate adds no new row for this reference number.
		assertEquals("1", stored(rrn, "COUNT(*)"));
	}

	@Test
	void receivingInstitutionRoutesACardThatHasNoRoute() throws Exception
	{
		// Field 100 names a receiving institution that routes this card to TmSnkNode, although the
		// PAN on its own has no route.
		String rrn = send(request("4000011234567890", "22222222222"));
		Iso8583Base24 at_sink = receive(snk);
		assertEquals(rrn, at_sink.getField(37));
		approve(at_sink);
		assertEquals("00", receive(src).getField(39));

		// The same card without field 100 has no route and is declined with 92.
		rrn = send(request("4000011234567890", null));
		assertEquals("92", receive(src).getField(39));
		assertEquals("92", stored(rrn, "rsp_code_req_rsp"));
	}

	@Test
	void cutoverClosesTheBatchWithItsTotalsAndTranExtractListsItsTransactions() throws Exception
	{
		String rrn = send(request("4000021234567897", null));
		approve(receive(snk));
		assertEquals("00", receive(src).getField(39));
		String entity = query("SELECT settlement_entity FROM tm_switch_batch_lookup WHERE node = 'TmSnkNode'");
		String batch = query("SELECT current_batch FROM tm_settlement_entities WHERE settlement_entity = ?", entity);

		// cutover returns the entity's batch after the cutover, which must be the old batch plus
		// 1.
		assertEquals(String.valueOf(Integer.parseInt(batch) + 1), cutover(entity));
		// Counts and sums the approved financial transactions (msg_class 2, code 00) of the closed
		// batch. The debit totals of the batch's row, once it has an end_time, must match them.
		String debits = "SELECT CONCAT_WS(' ', COUNT(*), ROUND(SUM(sink_node_amount_approved))) FROM tm_trans"
			+ " WHERE sink_node_settlement_entity = ? AND sink_node_batch = ? AND msg_class = 2 AND rsp_code_req_rsp = '00'";
		assertEquals(query(debits, entity, batch), query("SELECT CONCAT_WS(' ', nr_dt, ROUND(amount_dt)) FROM tm_batches"
			+ " WHERE settlement_entity = ? AND batch_nr = ? AND end_time IS NOT NULL", entity, batch));
		String tran_nr = stored(rrn, "tran_nr");

		HsmServices.makeEncryptionKeyIfNone();
		String extract = run("belvidor.core.extract.TranExtract", "TmSnkNode");
		assertTrue(extract.contains("Recon entity: " + entity + "\n"), extract);
		// From this batch's heading, the next line must say it has transactions. The transaction's
		// number must appear on a line of its own before the next "Batch: " heading.
		String listed = extract.substring(extract.indexOf("Batch: " + batch + "\n"));
		assertTrue(listed.startsWith("Batch: " + batch + "\nAre there trans? true\n"), extract);
		assertTrue(listed.substring(0, listed.indexOf("\nBatch: ") + 1).contains("\n" + tran_nr + "\n"), extract);
	}

	/** Cuts the node's batch over with Commander and returns the entity's batch after it. */
	private static String cutover(String entity) throws Exception
	{
		// The batch is read before the cutover, so the loop below waits for that batch to close.
		String batch = query("SELECT current_batch FROM tm_settlement_entities WHERE settlement_entity = ?", entity);
		assertTrue(run("belvidor.commander.Commander", "TranMgr", "CUTOVER TmSnkNode").contains("Autosettlement requested for node [TmSnkNode]"));
		String closed = "SELECT COUNT(*) FROM tm_batches WHERE settlement_entity = ? AND batch_nr = ? AND nr_dt IS NOT NULL";
		// Polls until the closed batch's row in tm_batches has nr_dt set.
		while (query(closed, entity, batch).equals("0"))
		{
			Thread.sleep(500);
		}
		return query("SELECT current_batch FROM tm_settlement_entities WHERE settlement_entity = ?", entity);
	}

	/** Runs a program's main as bin/run does and returns its output. */
	private static String run(String... args) throws Exception
	{
		List<String> cmd = HostAppsRun.javaCommand();
		cmd.addAll(List.of(args));
		// stdin comes from /dev/null, so a program that reads input gets end of file. All output
		// is read before waitFor, so the child cannot block on a full pipe.
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null"))).start();
		String out = new String(p.getInputStream().readAllBytes());
		p.waitFor();
		return out;
	}

	private static void approve(Iso8583Base24 at_sink) throws Exception
	{
		// A response type is the request type plus 0x10, for example 0x0200 becomes 0x0210 and
		// 0x0420 becomes 0x0430.
		at_sink.putMsgType(at_sink.getMsgType() + 0x10);
		// duplicateRequestIsAnsweredFromTheStoredTransaction checks for this approval code.
		at_sink.putField(38, "RULEOK");
		at_sink.putField(39, "00");
		send(snk, at_sink);
	}

	private static void assertNothingFrom(Socket s) throws Exception
	{
		// Any message that arrives within 2 s fails the test, and a timeout counts as a pass.
		// finally puts back the 40 s timeout that connect set.
		s.setSoTimeout(2000);
		try
		{
			Iso8583Base24 msg = receive(s);
			throw new AssertionError("unexpected " + Integer.toHexString(msg.getMsgType()));
		}
		catch (SocketTimeoutException expected)
		{
		}
		finally
		{
			s.setSoTimeout(40000);
		}
	}

	private static void load(String file) throws Exception
	{
		Connection cn = JdbcUtils.getConnection();
		Statement stmt = null;
		try
		{
			stmt = cn.createStatement();
			// Whole-line "--" comments are blanked before the split on ";", and blank pieces are
			// skipped.
			for (String sql : Files.readString(new File(file).toPath()).replaceAll("(?m)^--.*$", "").split(";"))
			{
				if (!sql.isBlank())
				{
					stmt.execute(sql);
				}
			}
			JdbcUtils.commitAndClose(cn, stmt);
		}
		finally
		{
			JdbcUtils.cleanup(cn, stmt);
		}
	}

	private static void start(String... args) throws Exception
	{
		// args[0] is the task name, which also names the log file.
		List<String> cmd = HostAppsRun.javaCommand("belvidor.core.env.App");
		cmd.addAll(List.of(args));
		File log = new File(System.getProperty("java.io.tmpdir"), "tmrules-" + args[0] + ".log");
		services.add(new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(log).start());
	}

	private static void assertServicesRunning()
	{
		for (Process p : services)
		{
			assertTrue(p.isAlive(), "a service stopped; its output is in tmrules-<task>.log in " + System.getProperty("java.io.tmpdir"));
		}
	}

	private static Socket connect(int port) throws Exception
	{
		while (true)
		{
			try
			{
				Socket s = new Socket("127.0.0.1", port);
				s.setSoTimeout(40000);
				return s;
			}
			catch (java.net.ConnectException x)
			{
				// While it waits for a port, a child that has died fails setup at once.
				assertServicesRunning();
				Thread.sleep(500);
			}
		}
	}

	private static Iso8583Base24 message(String product_indicator, int msg_type) throws Exception
	{
		Header header = new Header();
		header.putField(Header.Field.ISO_LITERAL, "ISO");
		header.putField(Header.Field.PRODUCT_INDICATOR, product_indicator);
		header.putField(Header.Field.RELEASE_NUMBER, "60");
		header.putField(Header.Field.STATUS, "000");
		header.putField(Header.Field.ORIGINATOR_CODE, "1");
		header.putField(Header.Field.RESPONDER_CODE, "0");
		Iso8583Base24 msg = new Iso8583Base24();
		msg.putHeader(header);
		msg.putMsgType(msg_type);
		msg.putField(7, new SimpleDateFormat("MMddHHmmss").format(new Date()));
		// Microseconds modulo 1,000,000. For example, 123456789012 ns gives 123456789 µs, which
		// becomes "456789".
		msg.putField(11, String.format("%06d", System.nanoTime() / 1000 % 1000000));
		return msg;
	}

	/** The remote BASE24 host signs on (0800, network management code 001) and gets its 0810. */
	private static void signOn(Socket s) throws Exception
	{
		// Sign-ons use the network product indicator, and requests use the ATM one.
		Iso8583Base24 msg = message(Header.ProductIndicator.NETWORK, 0x0800);
		msg.putField(70, "001");
		send(s, msg);
		assertEquals(0x0810, receive(s).getMsgType());
	}

	/** An ATM cash withdrawal of 10.00 USD from the default account, with track 2. */
	private static Iso8583Base24 request(String pan, String receiving_inst) throws Exception
	{
		Iso8583Base24 msg = message(Header.ProductIndicator.ATM, 0x0200);
		String now = new SimpleDateFormat("MMddHHmmss").format(new Date());
		msg.putField(3, "010000");
		// 1000 minor units in field 49's 840, which is 10.00.
		msg.putField(4, "000000001000");
		msg.putField(12, now.substring(4));
		msg.putField(13, now.substring(0, 4));
		msg.putField(17, now.substring(0, 4));
		msg.putField(22, "902");
		msg.putField(25, "00");
		msg.putField(32, "11111111111");
		msg.putField(35, pan + "=30121010000000000000");
		// The retrieval reference number is 12 digits: six zeros followed by the trace number from
		// field 11.
		msg.putField(37, "000000" + msg.getField(11));
		msg.putField(41, "TERM0001        ");
		msg.putField(42, "CARDACCEPTOR001");
		msg.putField(43, "SAMPLE SHOP           SAMPLE CITY  NY US");
		msg.putField(49, "840");
		// Field 100 is sent only when a receiving institution is given.
		if (receiving_inst != null)
		{
			msg.putField(100, receiving_inst);
		}
		return msg;
	}

	private static String send(Iso8583Base24 msg) throws Exception
	{
		send(src, msg);
		// Returns field 37 so that stored can find the transaction later.
		return msg.getField(37);
	}

	private static void send(Socket s, Iso8583Base24 msg) throws Exception
	{
		byte[] data = msg.toMsg();
		OutputStream out = s.getOutputStream();
		// The length goes high byte first, which is the order receive reads with
		// readUnsignedShort.
		out.write(new byte[] { (byte)(data.length >> 8), (byte)data.length });
		out.write(data);
		out.flush();
	}

	private static Iso8583Base24 receive(Socket s) throws Exception
	{
		DataInputStream in = new DataInputStream(s.getInputStream());
		byte[] data = new byte[in.readUnsignedShort()];
		// Blocks until the whole message has arrived, or until the socket timeout throws.
		in.readFully(data);
		Iso8583Base24 msg = new Iso8583Base24();
		msg.fromMsg(data, 0);
		return msg;
	}

	/** The column of the source node's latest transaction with this retrieval reference number. */
	private static String stored(String rrn, String column) throws Exception
	{
		// source_node_key ends in ":" plus the reference number. Sorting by tran_nr descending
		// puts the latest transaction first.
		return query("SELECT " + column + " FROM tm_trans WHERE source_node = 'TmSrcNode' AND source_node_key LIKE ?"
			+ " ORDER BY tran_nr DESC", "%:" + rrn);
	}

	private static void update(String sql) throws Exception
	{
		Connection cn = JdbcUtils.getConnection();
		Statement stmt = null;
		try
		{
			stmt = cn.createStatement();
			stmt.executeUpdate(sql);
			// The single statement is committed before the connection is closed.
			JdbcUtils.commitAndClose(cn, stmt);
		}
		finally
		{
			JdbcUtils.cleanup(cn, stmt);
		}
	}
}
