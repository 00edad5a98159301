package belvidor.amexcas;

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
 * AmexCas as the sink of conf/sample_amex.sql behind the sample transaction manager, all started as
 * child processes through App, with remote.Host as the Amex CAS host (amount limit 500.00) and as the
 * BASE24 network that sends POS authorizations into the source interchange. Needs the database
 * (stubs/db/start).
 */
@Timeout(value = 180, unit = TimeUnit.SECONDS)
class AmexCasRoutingTest
{
	private static final List<Process> services = new ArrayList<>();

	@BeforeAll
	static void startServices() throws Exception
	{
		for (String file : new String[] { "conf/sample_config.sql", "conf/sample_amex.sql" })
		{
			Connection cn = JdbcUtils.getConnection();
			Statement stmt = null;
			try
			{
				stmt = cn.createStatement();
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
		services.add(start("AmexHost", "remote.Host", "AmexCas", "listen", "127.0.0.1:22601", "limit=50000"));
		services.add(start("TranMgr", "belvidor.core.env.App", "TranMgr", "4", "belvidor.core.tranmgr.TransactionManager", "840"));
		services.add(start("IchgSource", "belvidor.core.env.App", "IchgSource", "2", "belvidor.core.node.InterchangeProcessor", "belvidor.core.node.Interchange", "belvidor.base24.Base24Bem"));
		services.add(start("AmexCasSink", "belvidor.core.env.App", "AmexCasSink", "2", "belvidor.core.node.InterchangeProcessor", "belvidor.core.node.Interchange", "belvidor.amexcas.AmexCas"));
		File host_log = new File(System.getProperty("java.io.tmpdir"), "amexcas-AmexHost.log");
		while (!Files.readString(host_log.toPath()).contains("Type [1814]"))
		{
			for (Process p : services)
			{
				assertTrue(p.isAlive(), "a service stopped; its output is in amexcas-<name>.log in " + System.getProperty("java.io.tmpdir"));
			}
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
	}

	@Test
	void authorizationsAreAnsweredByTheAmexHostThroughTheDriver() throws Exception
	{
		Process src = start("SrcHost", "remote.Host", "Base24", "connect", "127.0.0.1:22201", "product=POS", "send",
			"0100", "370000123456784", "10000", "0100", "370000123456784", "60000");
		assertTrue(src.waitFor(90, TimeUnit.SECONDS), "remote.Host got its answers");
		String out = Files.readString(new File(System.getProperty("java.io.tmpdir"), "amexcas-SrcHost.log").toPath());
		assertEquals(0, src.exitValue(), out);
		String host = Files.readString(new File(System.getProperty("java.io.tmpdir"), "amexcas-AmexHost.log").toPath());
		assertTrue(host.contains("Type [1100]") && host.contains("039 [116]"), host);
		List<String> codes = new ArrayList<>();
		for (String line : out.split("\n"))
		{
			if (line.contains("] 039 ["))
			{
				codes.add(line.substring(line.indexOf("039 [") + 5, line.indexOf("039 [") + 7));
			}
		}
		// the sign-on answer, then 000 mapped to 00 and 116 (not in the driver's table) to 05
		assertEquals(List.of("00", "00", "05"), codes);
		assertEquals("AmexCasSnkNode", query("SELECT sink_node FROM tm_trans WHERE pan = '370000123456784' ORDER BY tran_nr DESC LIMIT 1"));
	}

	private static Process start(String name, String... args) throws Exception
	{
		List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java",
			"-cp", System.getProperty("java.class.path"),
			"-Djava.library.path=" + System.getProperty("java.library.path"),
			"-Dbelvidor.env.propertiesfile=" + System.getProperty("belvidor.env.propertiesfile")));
		cmd.addAll(List.of(args));
		File log = new File(System.getProperty("java.io.tmpdir"), "amexcas-" + name + ".log");
		return new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(log).start();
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
