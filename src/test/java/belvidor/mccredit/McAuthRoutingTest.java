package belvidor.mccredit;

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

import belvidor.core.util.JdbcUtils;

/**
 * McAuth as the sink interchange McSnk of conf/sample_mc.sql, behind the sample transaction manager
 * and BASE24 source interchange of conf/sample_config.sql, started as child processes through App,
 * with remote.Host as Banknet of McSnk and as the BASE24 network of Src. Needs the database.
 */
@Timeout(value = 180, unit = TimeUnit.SECONDS)
class McAuthRoutingTest
{
	private static final List<Process> services = new ArrayList<>();

	@BeforeAll
	static void startServices() throws Exception
	{
		Connection cn = JdbcUtils.getConnection();
		Statement stmt = null;
		try
		{
			stmt = cn.createStatement();
			for (String file : new String[] { "conf/sample_config.sql", "conf/sample_mc.sql" })
			{
				for (String sql : Files.readString(new File(file).toPath()).replaceAll("(?m)^--.*$", "").split(";"))
				{
					if (!sql.isBlank())
					{
						stmt.execute(sql);
					}
				}
			}
			JdbcUtils.commitAndClose(cn, stmt);
		}
		finally
		{
			JdbcUtils.cleanup(cn, stmt);
		}
		services.add(start("TranMgr", "belvidor.core.env.App", "TranMgr", "4", "belvidor.core.tranmgr.TransactionManager", "840"));
		services.add(start("IchgSource", "belvidor.core.env.App", "IchgSource", "2", "belvidor.core.node.InterchangeProcessor", "belvidor.core.node.Interchange", "belvidor.base24.Base24Bem"));
		services.add(start("McSink", "belvidor.core.env.App", "McSink", "2", "belvidor.core.node.InterchangeProcessor", "belvidor.core.node.Interchange", "belvidor.mccredit.McAuth"));
		services.add(start("Banknet", "remote.Host", "Banknet", "connect", "127.0.0.1:22502", "limit=50000"));
		while (!Files.readString(log("Banknet").toPath()).contains("Answered:"))
		{
			for (Process p : services)
			{
				assertTrue(p.isAlive(), "a service stopped; its output is in mc1-<name>.log in " + System.getProperty("java.io.tmpdir"));
			}
			Thread.sleep(500);
		}
		Thread.sleep(5000);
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
	}

	/** McAuth signs on (0800 061) to Banknet, which the stand-in approves; then the routed request. */
	@Test
	void authorizationRoutedToMcAuthIsAnsweredByBanknet() throws Exception
	{
		Process host = start("Src", "remote.Host", "Base24", "connect", "127.0.0.1:22201",
			"product=POS", "send", "0100", "5100001234567895", "10000", "0100", "5100001234567895", "60000");
		assertTrue(host.waitFor(90, TimeUnit.SECONDS), "remote.Host got its answers");
		String src = Files.readString(log("Src").toPath());
		assertEquals(0, host.exitValue(), src);
		String banknet = Files.readString(log("Banknet").toPath());
		assertTrue(banknet.contains("070 [061]"), banknet);
		assertTrue(banknet.contains("Type [0110]") && banknet.contains("039 [51]"), banknet);
		assertTrue(src.contains("Type [0110]") && src.contains("039 [00]") && src.contains("039 [51]"), src);
		assertEquals("McSnkNode 00", query("SELECT CONCAT_WS(' ', sink_node, rsp_code_req_rsp) FROM tm_trans"
			+ " WHERE source_node = 'SrcNode' AND sink_node = 'McSnkNode' AND source_node_key LIKE '%:0100:%' ORDER BY tran_nr DESC LIMIT 1 OFFSET 1"));
	}

	private static File log(String name)
	{
		return new File(System.getProperty("java.io.tmpdir"), "mc1-" + name + ".log");
	}

	private static Process start(String name, String... args) throws Exception
	{
		List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java",
			"-cp", System.getProperty("java.class.path"),
			"-Djava.library.path=" + System.getProperty("java.library.path"),
			"-Dbelvidor.env.propertiesfile=" + System.getProperty("belvidor.env.propertiesfile")));
		cmd.addAll(List.of(args));
		return new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(log(name)).start();
	}

	private static String query(String sql) throws Exception
	{
		Connection cn = JdbcUtils.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try
		{
			stmt = cn.prepareStatement(sql);
			rs = stmt.executeQuery();
			String value = rs.next() ? rs.getString(1) : "no row";
			JdbcUtils.commitAndClose(cn, stmt, rs);
			return value;
		}
		finally
		{
			JdbcUtils.cleanup(cn, stmt, rs);
		}
	}
}
