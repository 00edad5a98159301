/*
 * Starts the transaction manager, an interchange sink, its remote host and PostInject as child
 * processes, then checks the result only through the database and the files they leave. setup
 * loads both sample SQL files, writes a TLV request file with two keyed requests around one
 * malformed line, points node Inject's injector at it, and starts PostInject only after node Snk
 * reports status condition 0. The first test polls inject_trans until both keyed rows are
 * answered; the second runs DatabaseReporter in this process over two rows it inserts itself. The
 * static services list, dir and key are shared by setup, tests and teardown.
 */
package belvidor.postinject;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import belvidor.core.crypto.HsmServices;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.StructuredData;
import belvidor.core.util.JdbcUtils;
import belvidor.postinject.injectors.TlvMessage;
import belvidor.hostdb.HostAppsRun;

/**
 * PostInject (task InjectSrc of conf/sample_inject.sql) in front of the transaction manager and the
 * BASE24 sink host of conf/sample_config.sql, started as child processes through App, with
 * remote.Host as the BASE24 host of the sink (amount limit 50.00). Needs the database
 * (stubs/db/start) and an active PAN key (pki_keys), which PostInject's worker reads.
 */
@Timeout(value = 200, unit = TimeUnit.SECONDS)
class PostInjectRunTest
{
	/**
	 * Every process started by start, in start order; polling loops check that each is alive and
	 * stopServices ends them.
	 */
	private static final List<Process> services = new ArrayList<>();
	private static final File dir = new File(System.getProperty("java.io.tmpdir"), "postinject-run");
	/**
	 * Last eight digits of the clock, zero-padded, so each run gets its own switch keys and header
	 * date: e.g. 1700000012345 % 100000000 = 12345 gives "00012345" and keys "A00012345" and
	 * "B00012345".
	 */
	private static final String key = String.format("%08d", System.currentTimeMillis() % 100000000L);

	@BeforeAll
	static void startServices() throws Exception
	{
		// Runs before any process starts, since PostInject's worker reads the PAN key.
		HsmServices.makeEncryptionKeyIfNone();
		for (String sample : new String[] { "conf/sample_config.sql", "conf/sample_inject.sql" })
		{
			// Whole-line "--" comments are blanked and the text is split at each ";" that ends a
			// line: "-- note\nINSERT ...;\n" gives "\n\nINSERT ..." and a trailing "\n", which
			// execute skips as blank.
			execute(Files.readString(new File(sample).toPath()).replaceAll("(?m)^--.*$", "").split("(?m);$"));
		}
		// Emptied first so the check for a single renamed request file only sees this run's files.
		dir.mkdirs();
		for (File f : dir.listFiles())
		{
			f.delete();
		}
		File req = new File(dir, "tlv_request.txt");
		// The header date is the key plus "0000" (12 digits); the trailer counts the two valid
		// messages, and the middle line is the malformed one. Amounts 10.00 and 99.99 sit below
		// and above the host's limit, giving the 00 and 51 checked below.
		Files.write(req.toPath(), List.of("REQUEST HEADER|" + key.substring(0, 8) + "0000|T", request("000000001000", "A"),
			"0200|F0040012TEN DOLLARS!", request("000000009999", "B"), "TRAILER|0000000002"));
		// Population every 2 s, timeouts 20 s, each message sent at most twice, no response
		// report (a report stores the answer's PAN encrypted, which needs the certificate manager).
		execute("UPDATE node SET user_parameters = '2 5 20 20 2 0 0' WHERE node = 'Inject'",
			"DELETE FROM inject_trans WHERE node = 'Inject'", "DELETE FROM inject_transmission WHERE node = 'Inject'",
			"DELETE FROM inject_msg_injectors WHERE node = 'Inject'",
			"INSERT INTO inject_msg_injectors (node, unique_name, user_parameters) VALUES ('Inject', 'InjectTlv', '"
				+ req.getPath() + " " + new File(dir, "tlv_response.txt").getPath() + "')");
		start("TranMgr", "belvidor.core.env.App", "TranMgr", "4", "belvidor.core.tranmgr.TransactionManager", "840");
		start("IchgSink", "belvidor.core.env.App", "IchgSink", "2", "belvidor.core.node.InterchangeProcessor", "belvidor.core.node.Interchange", "belvidor.base24.Base24Bem");
		start("SnkHost", "remote.Host", "Base24", "connect", "127.0.0.1:22202", "limit=5000");
		// PostInject must not start until the sink node is up; checking the processes on each pass
		// fails at once on a crash rather than at the 200 s timeout.
		while (!"1".equals(query("SELECT COUNT(*) FROM node WHERE node = 'Snk' AND status_condition = 0")))
		{
			assertServicesRunning();
			Thread.sleep(500);
		}
		start("InjectSrc", "belvidor.core.env.App", "InjectSrc", "2", "belvidor.core.node.InterchangeProcessor", "belvidor.core.node.Interchange", "belvidor.postinject.PostInject");
	}

	@AfterAll
	static void stopServices() throws Exception
	{
		// Each process gets 10 s to end after destroy before it is killed forcibly.
		for (Process p : services)
		{
			p.destroy();
			if (!p.waitFor(10, TimeUnit.SECONDS))
			{
				p.destroyForcibly();
			}
		}
		// Reloading sample_inject.sql puts back the node parameters and injector rows that setup
		// changed.
		execute(Files.readString(new File("conf/sample_inject.sql").toPath()).replaceAll("(?m)^--.*$", "").split("(?m);$"));
	}

	@Test
	void theFileIsInjectedRoutedToTheSinkAndItsAnswersStored() throws Exception
	{
		String approved = null;
		String declined = null;
		// query gives null while no row with state <> 0 exists, so the loop runs until both keys
		// are answered or the test times out.
		while (approved == null || declined == null)
		{
			assertServicesRunning();
			Thread.sleep(1000);
			approved = query("SELECT CONCAT_WS(' ', state, nr_sent, rsp_code) FROM inject_trans WHERE switch_key = ? AND state <> 0", "A" + key);
			declined = query("SELECT CONCAT_WS(' ', state, nr_sent, rsp_code) FROM inject_trans WHERE switch_key = ? AND state <> 0", "B" + key);
		}
		// The columns are state, nr_sent and rsp_code: each request was answered after one send,
		// one approved and one declined.
		assertEquals("1 1 00", approved);
		assertEquals("1 1 51", declined);
		// Each key was stored once, not once per send or pass.
		assertEquals("2", query("SELECT COUNT(*) FROM inject_trans WHERE switch_key IN (?, ?)", "A" + key, "B" + key));

		// After reading, the injector renames the request file to a name starting with
		// tlv_request_.
		assertEquals(1, dir.listFiles((d, name) -> name.startsWith("tlv_request_")).length);
	}

	@Test
	void aReportedRowWithoutFieldsLastInItsBatchIsReportedOnce() throws Exception
	{
		// A node of its own, so the reporter sees only these two rows, which the finally block
		// deletes.
		String node = "InjRpt" + key;
		StructuredData fields = new StructuredData();
		fields.put("F4", "000000001000");
		Connection cn = JdbcUtils.getConnection();
		PreparedStatement stmt = null;
		try
		{
			// Two aborted requests of transmission 1, the second with an empty field string.
			stmt = cn.prepareStatement("INSERT INTO inject_trans (node, class_name, transmission_id, msg_type, req_fields, state) "
				+ "VALUES (?, ?, 1, 512, ?, 2), (?, ?, 1, 512, '', 2)");
			stmt.setString(1, node);
			stmt.setString(2, Collected.class.getName());
			stmt.setString(3, fields.toMsgString());
			stmt.setString(4, node);
			stmt.setString(5, Collected.class.getName());
			stmt.executeUpdate();
			JdbcUtils.commitAndClose(cn, stmt);
		}
		finally
		{
			JdbcUtils.cleanup(cn, stmt);
		}
		try
		{
			Collected collected = new Collected();
			MessageInjectors injectors = new MessageInjectors(node);
			injectors.message_injectors.addElement(collected);
			// Collected holds the single injector of the list and is the class_name of both rows.
			new DatabaseReporter(node).reportRspMsg(injectors, 1, PostWorker.ReportRspMessages.ALL, "10");
			// Collected throws on a third response, so two means each row was handed once; the
			// first has F4 copied from its field string and the 0210 answer type.
			assertEquals(2, collected.rsps.size());
			assertEquals(0x0210, collected.rsps.get(0).getMsgType());
			assertEquals("000000001000", collected.rsps.get(0).getField(4));
		}
		finally
		{
			// A new connection, since the first was closed on commit; the delete runs even when an
			// assertion failed.
			cn = JdbcUtils.getConnection();
			try
			{
				stmt = cn.prepareStatement("DELETE FROM inject_trans WHERE node = ?");
				stmt.setString(1, node);
				stmt.executeUpdate();
				JdbcUtils.commitAndClose(cn, stmt);
			}
			finally
			{
				JdbcUtils.cleanup(cn, stmt);
			}
		}
	}

	/** Keeps the responses DatabaseReporter hands it; a row handed again ends the report. */
	public static class Collected extends AMessageInjector
	{
		/**
		 * Responses in the order DatabaseReporter hands them.
		 */
		final List<Iso8583Post> rsps = new ArrayList<>();

		public void init(String params, String interchange_name) { }
		public boolean openDataSource() { return false; }
		public void closeDataSource() { }
		public Iso8583Post getNextMsg() { return null; }
		public boolean hasMoreRecords() { return false; }
		/**
		 * Only reporting is exercised: opening the response source succeeds so the reporter goes
		 * on, and the request methods are stubs.
		 */
		public boolean openRspDataSource(int transmission_id) { return true; }

		public void getNextRsp(Iso8583Post msg)
		{
			rsps.add(msg);
			// Above two means the third call, which these two rows should never cause.
			if (rsps.size() > 2)
			{
				throw new IllegalStateException("a row was reported again");
			}
		}
	}

	/**
	 * Returns one TLV line; field 37 is "0000" plus the key (12 characters) and private field 2 is
	 * the switch key the tests query by.
	 */
	private static String request(String amount, String key_prefix) throws Exception
	{
		Iso8583Post msg = new Iso8583Post();
		msg.putMsgType(0x0200);
		msg.putField(3, "010000");
		msg.putField(4, amount);
		msg.putField(22, "901");
		msg.putField(25, "00");
		msg.putField(32, "11111111111");
		msg.putField(35, "4200001234567897=30121010000000000000");
		msg.putField(37, "0000" + key);
		msg.putField(41, "TERM0001");
		msg.putField(42, "CARDACCEPTOR001");
		msg.putField(43, "SAMPLE SHOP           SAMPLE CITY  NY US");
		msg.putField(49, "840");
		msg.putField(123, "000010000000200");
		msg.putPrivField(2, key_prefix + key);
		return new TlvMessage().toMsg(msg);
	}

	/**
	 * All statements share one connection and one commit; blank pieces from the split are skipped,
	 * and a failing statement leaves the batch uncommitted, with cleanup in finally.
	 */
	private static void execute(String... statements) throws Exception
	{
		Connection cn = JdbcUtils.getConnection();
		Statement stmt = null;
		try
		{
			stmt = cn.createStatement();
			for (String sql : statements)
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

	/**
	 * Runs HostAppsRun's java command with args, stdout and stderr merged into
	 * postinject-<name>.log in the temp directory, as named in assertServicesRunning.
	 */
	private static void start(String name, String... args) throws Exception
	{
		List<String> cmd = HostAppsRun.javaCommand();
		cmd.addAll(List.of(args));
		File log = new File(System.getProperty("java.io.tmpdir"), "postinject-" + name + ".log");
		services.add(new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(log).start());
	}

	private static void assertServicesRunning()
	{
		for (Process p : services)
		{
			assertTrue(p.isAlive(), "a service stopped; its output is in postinject-<name>.log in " + System.getProperty("java.io.tmpdir"));
		}
	}

	/**
	 * Returns the first column of the first row, or null when there is none; parameters are bound
	 * as strings in order.
	 */
	private static String query(String sql, String... params) throws Exception
	{
		Connection cn = JdbcUtils.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try
		{
			stmt = cn.prepareStatement(sql);
			for (int i = 0; i < params.length; i++)
			{
				stmt.setString(i + 1, params[i]);
			}
			rs = stmt.executeQuery();
			String value = rs.next() ? rs.getString(1) : null;
			JdbcUtils.commitAndClose(cn, stmt, rs);
			return value;
		}
		finally
		{
			JdbcUtils.cleanup(cn, stmt, rs);
		}
	}
}
