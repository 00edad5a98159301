/*
 * Sets up the routing sample and checks end-to-end how a withdrawal fares. startServices runs
 * conf/sample_config.sql against the database, starts the transaction manager, both interchanges
 * and the sink-side remote.Host as child processes, and waits until node Snk is up. Each test then
 * calls send, which runs a second remote.Host as the source network, reads its log back as one
 * field map per message, and checks the answers and the rows stored in tm_trans. The shared
 * services list has to be filled by startServices before any test runs, and stopServices ends
 * those processes afterwards.
 */
package belvidor.core.tranmgr;

import static belvidor.hostdb.HostAppsRun.query;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import belvidor.core.util.JdbcUtils;
import belvidor.hostdb.HostAppsRun;

/**
 * The transaction manager and the two interchange hosts of conf/sample_config.sql, started as child
 * processes through App, with remote.Host as the BASE24 host of the sink interchange (amount limit
 * 500.00) and as the BASE24 network that sends into the source interchange, all on 127.0.0.1. Needs the
 * database (stubs/db/start).
 */
@Timeout(value = 180, unit = TimeUnit.SECONDS)
class RoutingRunTest
{
	/**
	 * The children started by startServices, in start order; the SrcHost processes that send
	 * starts are not kept here.
	 */
	private static final List<Process> services = new ArrayList<>();

	@BeforeAll
	static void startServices() throws Exception
	{
		Connection cn = JdbcUtils.getConnection();
		Statement stmt = null;
		try
		{
			stmt = cn.createStatement();
			// Whole-line "--" comments are blanked before the script is split on ";". Blank
			// pieces, such as the one after the final ";", are skipped.
			for (String sql : Files.readString(new File("conf/sample_config.sql").toPath()).replaceAll("(?m)^--.*$", "").split(";"))
			{
				if (!sql.isBlank())
				{
					stmt.execute(sql);
				}
			}
			// All statements are committed together, once the last one has run.
			JdbcUtils.commitAndClose(cn, stmt);
		}
		finally
		{
			JdbcUtils.cleanup(cn, stmt);
		}
		services.add(start("TranMgr", "belvidor.core.env.App", "TranMgr", "4", "belvidor.core.tranmgr.TransactionManager", "840"));
		services.add(start("IchgSource", "belvidor.core.env.App", "IchgSource", "2", "belvidor.core.node.InterchangeProcessor", "belvidor.core.node.Interchange", "belvidor.base24.Base24Bem"));
		services.add(start("IchgSink", "belvidor.core.env.App", "IchgSink", "2", "belvidor.core.node.InterchangeProcessor", "belvidor.core.node.Interchange", "belvidor.base24.Base24Bem"));
		// The sink host is started last and connects to the sink interchange. limit=50000 is in
		// minor units, so 100.00 ("10000") is approved and 600.00 ("60000") is declined with 51.
		services.add(start("SnkHost", "remote.Host", "Base24", "connect", "127.0.0.1:22202", "limit=50000"));
		// Tests start only once node Snk shows status_condition 0. Each pass first checks that
		// every child is still alive, so a crashed service fails at once instead of running into
		// the class timeout.
		while (!query("SELECT COUNT(*) FROM node WHERE node = 'Snk' AND status_condition = 0").equals("1"))
		{
			assertServicesRunning();
			Thread.sleep(500);
		}
	}

	@AfterAll
	static void stopServices() throws Exception
	{
		for (Process p : services)
		{
			// Each child is first asked to stop and is killed only if it is still running after 10
			// s.
			p.destroy();
			if (!p.waitFor(10, TimeUnit.SECONDS))
			{
				p.destroyForcibly();
			}
		}
	}

	@Test
	void withdrawalIsApprovedByTheSinkHostStoredAndReversed() throws Exception
	{
		// The result holds messages in pairs, each request followed by its answer: index 0 is the
		// 0200, 1 is its 0210, 2 is the 0420 and 3 is the 0430.
		List<Map<String, String>> msgs = send("0200", "4000001234567899", "10000", "0420", "4000001234567899", "10000");
		assertEquals("0210 00", msgs.get(1).get("Type") + " " + msgs.get(1).get("039"));
		assertEquals("0430", msgs.get(3).get("Type"));
		assertEquals("SnkNode 00", stored(msgs.get(0), "CONCAT_WS(' ', sink_node, rsp_code_req_rsp)"));
		// The lookup uses the 0420's own fields, so this reads the reversal's row. "in_rev IS NOT
		// NULL" gives 1 once a reversal is stored on it.
		assertEquals("SnkNode 1", stored(msgs.get(2), "CONCAT_WS(' ', sink_node, in_rev IS NOT NULL)"));
	}

	@Test
	void withdrawalAboveTheLimitIsDeclinedByTheSinkHost() throws Exception
	{
		List<Map<String, String>> msgs = send("0200", "4000001234567899", "60000");
		assertEquals("0210 51", msgs.get(1).get("Type") + " " + msgs.get(1).get("039"));
		assertEquals("SnkNode 51", stored(msgs.get(0), "CONCAT_WS(' ', sink_node, rsp_code_req_rsp)"));
	}

	@Test
	void cardWithoutARouteIsDeclinedByTheTransactionManager() throws Exception
	{
		List<Map<String, String>> msgs = send("0200", "4000011234567898", "10000");
		assertEquals("0210 92", msgs.get(1).get("Type") + " " + msgs.get(1).get("039"));
		assertEquals("92", stored(msgs.get(0), "rsp_code_req_rsp"));
		// No sink answer was stored, because the TM declined the request itself.
		assertNull(stored(msgs.get(0), "in_req_rsp"));
	}

	private static Process start(String name, String... args) throws Exception
	{
		List<String> cmd = HostAppsRun.javaCommand();
		// The first argument is the main class ("belvidor.core.env.App" or "remote.Host"), and the
		// rest are its arguments.
		cmd.addAll(List.of(args));
		// A file redirect truncates, so every send call overwrites routing-SrcHost.log, which send
		// then reads back.
		File log = new File(System.getProperty("java.io.tmpdir"), "routing-" + name + ".log");
		return new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(log).start();
	}

	private static void assertServicesRunning()
	{
		for (Process p : services)
		{
			assertTrue(p.isAlive(), "a service stopped; its output is in routing-<name>.log in " + System.getProperty("java.io.tmpdir"));
		}
	}

	/**
	 * remote.Host as the BASE24 network of the source interchange sends the requests; the messages it
	 * sent and got after its sign-on, in order, each as its fields by number ("Type" for the message type).
	 */
	private static List<Map<String, String>> send(String... requests) throws Exception
	{
		List<String> args = new ArrayList<>(List.of("remote.Host", "Base24", "connect", "127.0.0.1:22201", "send"));
		args.addAll(List.of(requests));
		Process host = start("SrcHost", args.toArray(new String[0]));
		assertTrue(host.waitFor(60, TimeUnit.SECONDS), "remote.Host got its answers");
		String out = Files.readString(new File(System.getProperty("java.io.tmpdir"), "routing-SrcHost.log").toPath());
		assertEquals(0, host.exitValue(), out);
		List<Map<String, String>> msgs = new ArrayList<>();
		// Matches lines such as "... ] 039 [00]": group 1 is "039" and group 2 is "00". The greedy
		// group runs to the last "]" on the line.
		Pattern field = Pattern.compile("\\] (Type|\\d{3}) \\[(.*)\\]");
		for (String line : out.split("\n"))
		{
			if (line.startsWith("Sent: ") || line.startsWith("Response: "))
			{
				msgs.add(new HashMap<>());
			}
			Matcher m = field.matcher(line);
			// Field lines that come before the first "Sent: " or "Response: " line have no map to
			// go into and are dropped.
			if (m.find() && !msgs.isEmpty())
			{
				msgs.get(msgs.size() - 1).put(m.group(1), m.group(2));
			}
		}
		// The first two maps are the sign-on exchange and are left out.
		return msgs.subList(2, msgs.size());
	}

	/** The column of the source node's transaction sent in this message. */
	private static String stored(Map<String, String> sent, String column) throws Exception
	{
		// source_node_key is fields 013 and 012, the message type and field 037, joined by ":".
		return query("SELECT " + column + " FROM tm_trans WHERE source_node = 'SrcNode' AND source_node_key = ?",
			String.join(":", sent.get("013"), sent.get("012"), sent.get("Type"), sent.get("037")));
	}
}
