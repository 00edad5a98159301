package belvidor.base24;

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

/**
 * The nodes of conf/sample_config.sql on the BIC ISO driver, the transaction manager notifying SrcNode
 * of its cutover (notify_auto_settle), remote.Host as the BASE24 network of Src, all as child
 * processes. Needs the database (stubs/db/start).
 */
@Timeout(value = 120, unit = TimeUnit.SECONDS)
class Run1CutoverTest
{
	private static final List<Process> services = new ArrayList<>();
	/** The TM's cutover notifications (0520/0522) to SrcNode, which stay in flight when not answered. */
	private static final String DELETE_NOTIFICATIONS = ";DELETE FROM tm_trans WHERE source_node = 'SrcNode' AND msg_type IN (1312, 1314)";
	private static final File network_log = new File(System.getProperty("java.io.tmpdir"), "run1cut-SrcHost.log");

	@BeforeAll
	static void startServices() throws Exception
	{
		execute(Files.readString(new File("conf/sample_config.sql").toPath()).replaceAll("(?m)^--.*$", "")
			+ ";UPDATE node SET user_parameters = '0 0 0 0 0 SAMPLE FIID NWK FIID NWK 840 0 0 00000000000' WHERE node = 'Src'"
			+ ";UPDATE tm_nodes SET notify_auto_settle = 1 WHERE node = 'SrcNode'" + DELETE_NOTIFICATIONS);
		services.add(start("TranMgr", "belvidor.core.env.App", "TranMgr", "4", "belvidor.core.tranmgr.TransactionManager", "840"));
		services.add(start("IchgSource", "belvidor.core.env.App", "IchgSource", "2", "belvidor.core.node.InterchangeProcessor", "belvidor.core.node.Interchange", "belvidor.base24.Base24BicIso"));
		services.add(start("SrcHost", "remote.Host", "Base24", "connect", "127.0.0.1:22201"));
		Thread.sleep(15000);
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
		execute("UPDATE node SET user_parameters = '0 0 0 0 0 SAMPLE FIID NWK FIID NWK 840 0 0 0' WHERE node = 'Src'"
			+ ";UPDATE tm_nodes SET notify_auto_settle = 0 WHERE node = 'SrcNode'" + DELETE_NOTIFICATIONS);
	}

	/** The driver cuts the network off (0800 201) and reconciles (0500, answered 0510). */
	@Test
	void cutoverOfTheSourceNodeIsReconciledWithTheNetwork() throws Exception
	{
		Process commander = start("Commander", "belvidor.commander.Commander", "TranMgr", "CUTOVER SrcNode");
		assertTrue(commander.waitFor(30, TimeUnit.SECONDS));
		String out = "";
		for (int i = 0; i < 40 && !out.matches("(?s).*Answered: .*Type \\[0510\\].*"); i++)
		{
			Thread.sleep(500);
			out = Files.readString(network_log.toPath());
		}
		assertTrue(out.matches("(?s).*Received: .*Type \\[0800\\].*070 \\[201\\].*Received: .*Type \\[0500\\].*Answered: .*Type \\[0510\\].*"), out);
	}

	private static Process start(String name, String... args) throws Exception
	{
		List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java",
			"-cp", System.getProperty("java.class.path"),
			"-Djava.library.path=" + System.getProperty("java.library.path"),
			"-Dbelvidor.env.propertiesfile=" + System.getProperty("belvidor.env.propertiesfile")));
		cmd.addAll(List.of(args));
		File log = new File(System.getProperty("java.io.tmpdir"), "run1cut-" + name + ".log");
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
