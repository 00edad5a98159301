package belvidor.base24;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import belvidor.core.util.JdbcUtils;
import belvidor.hostdb.HostAppsRun;

/**
 * The nodes of conf/sample_config.sql on the BIC ISO driver, the transaction manager notifying SrcNode
 * and SnkNode of their cutover (notify_auto_settle), remote.Host as the BASE24 network of Src and as
 * the BASE24 host of Snk, all as child processes. Needs the database (stubs/db/start).
 */
@Timeout(value = 120, unit = TimeUnit.SECONDS)
class Base24CutoverTest
{
	private static final List<Process> services = new ArrayList<>();
	/** The TM's cutover notifications (0520/0522) to SrcNode and SnkNode, which stay in flight when not answered. */
	private static final String DELETE_NOTIFICATIONS = ";DELETE FROM tm_trans WHERE source_node IN ('SrcNode', 'SnkNode') AND msg_type IN (1312, 1314)";
	private static final File network_log = new File(System.getProperty("java.io.tmpdir"), "cutover-SrcHost.log");
	private static final File host_log = new File(System.getProperty("java.io.tmpdir"), "cutover-SnkHost.log");

	@BeforeAll
	static void startServices() throws Exception
	{
		execute(Files.readString(new File("conf/sample_config.sql").toPath()).replaceAll("(?m)^--.*$", "")
			+ ";UPDATE node SET user_parameters = '0 0 0 0 0 SAMPLE FIID NWK FIID NWK 840 0 0 00000000000' WHERE node IN ('Src', 'Snk')"
			+ ";UPDATE tm_nodes SET notify_auto_settle = 1 WHERE node IN ('SrcNode', 'SnkNode')" + DELETE_NOTIFICATIONS);
		services.add(start("TranMgr", "belvidor.core.env.App", "TranMgr", "4", "belvidor.core.tranmgr.TransactionManager", "840"));
		services.add(start("IchgSource", "belvidor.core.env.App", "IchgSource", "2", "belvidor.core.node.InterchangeProcessor", "belvidor.core.node.Interchange", "belvidor.base24.Base24BicIso"));
		services.add(start("IchgSink", "belvidor.core.env.App", "IchgSink", "2", "belvidor.core.node.InterchangeProcessor", "belvidor.core.node.Interchange", "belvidor.base24.Base24BicIso"));
		services.add(start("SrcHost", "remote.Host", "Base24", "connect", "127.0.0.1:22201"));
		services.add(start("SnkHost", "remote.Host", "Base24", "connect", "127.0.0.1:22202"));
		while (!HostAppsRun.query("SELECT COUNT(*) FROM node WHERE node IN ('Src', 'Snk') AND status_condition = 0").equals("2"))
		{
			Thread.sleep(500);
		}
	}

	@AfterAll
	static void stopServices() throws Exception
	{
		for (Process p : services)
		{
			p.destroy();
			if (!p.waitFor(10, TimeUnit.SECONDS))
			{
				p.destroyForcibly();
			}
		}
		execute("UPDATE node SET user_parameters = '0 0 0 0 0 SAMPLE FIID NWK FIID NWK 840 0 0 0' WHERE node IN ('Src', 'Snk')"
			+ ";UPDATE tm_nodes SET notify_auto_settle = 0 WHERE node IN ('SrcNode', 'SnkNode')" + DELETE_NOTIFICATIONS);
	}

	/** The driver cuts the network off (0800 201) and reconciles (0500, answered 0510). */
	@Test
	void cutoverOfTheSourceNodeIsReconciledWithTheNetwork() throws Exception
	{
		cutover("SrcNode", network_log);
	}

	/**
	 * The TM's notification (0520) reaches the host of Snk through the driver, which cuts off and
	 * reconciles in balance; its 0530 completes the notification in tm_trans. A queued advice
	 * answered 91 at start-up (before the host signs on) is sent again after the node's timeout
	 * (30 s), so the wait covers one retry.
	 */
	@Test
	void cutoverOfTheSinkNodeReachesTheHostAndIsAnswered() throws Exception
	{
		cutover("SnkNode", host_log);
		String state = "";
		for (int i = 0; i < 20 && !state.equals("99"); i++)
		{
			Thread.sleep(500);
			state = HostAppsRun.query("SELECT state FROM tm_trans WHERE source_node = 'SnkNode' AND msg_type = 1312 ORDER BY tran_nr DESC LIMIT 1");
		}
		assertEquals("99", state, "the TM's 0520 to SnkNode is answered (state 99)");
	}

	/** The TM cuts the node over; the remote end (its log) is cut off (0800 201) and reconciled (0500, answered 0510). */
	private static void cutover(String node, File log) throws Exception
	{
		String reconciled = "(?s).*Received: .*Type \\[0800\\].*070 \\[201\\].*Received: .*Type \\[0500\\].*Answered: .*Type \\[0510\\].*";
		Process commander = start("Commander", "belvidor.commander.Commander", "TranMgr", "CUTOVER " + node);
		assertTrue(commander.waitFor(30, TimeUnit.SECONDS));
		String out = "";
		for (int i = 0; i < 100 && !out.matches(reconciled); i++)
		{
			Thread.sleep(500);
			out = Files.readString(log.toPath());
		}
		assertTrue(out.matches(reconciled), out);
	}

	private static Process start(String name, String... args) throws Exception
	{
		List<String> cmd = HostAppsRun.javaCommand();
		cmd.addAll(List.of(args));
		File log = new File(System.getProperty("java.io.tmpdir"), "cutover-" + name + ".log");
		return new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(log).start();
	}

	private static void execute(String sqls) throws Exception
	{
		Connection cn = JdbcUtils.getConnection();
		Statement stmt = null;
		try
		{
			stmt = cn.createStatement();
			for (String sql : sqls.split(";"))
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
}
