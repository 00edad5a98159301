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
 * The routing run of conf/sample_config.sql with MACing and the MAC key exchange on for the source
 * interchange Src: remote.Hsm and HsmLB, the keys made by CryptoUtils, the transaction manager and
 * the interchange hosts as child processes, and remote.Host as the BASE24 host of Snk and as the
 * network of Src. Needs the database (stubs/db/start).
 */
@Timeout(value = 240, unit = TimeUnit.SECONDS)
class Base24MacRoutingTest
{
	private static final List<Process> services = new ArrayList<>();

	@BeforeAll
	static void startServices() throws Exception
	{
		execute(Files.readString(new File("conf/sample_config.sql").toPath()).replaceAll("(?m)^--.*$", "")
			+ ";UPDATE node SET user_parameters = '0 0 1 1 0 SAMPLE FIID NWK FIID NWK 840 0 0 0' WHERE node = 'Src'");
		services.add(start("Hsm", null, "remote.Hsm"));
		services.add(start("HsmLB", null, "belvidor.core.env.App", "HsmLB", "2", "belvidor.core.apps.hsm.HsmLoadBalancer"));
		Thread.sleep(8000);
		StringBuilder keys = new StringBuilder("4\nB24_ZMK\n1\nB24_ZMK\n\n0\n2\n0\n0\n2\n0\n5\nB24_ZMK\n");
		for (String name : new String[] { "Src_IKWA", "Src_IOLD", "Nwk_KWA" })
		{
			keys.append("4\n" + name + "\n1\n" + name + "\nB24_ZMK\n1\n2\n0\n0\n1\n2\n5\n" + name + "\n");
		}
		Process crypto_utils = start("CryptoUtils", keys.append("8\nSrc_IKWA\nNwk_KWA\n0\n").toString(),
			"belvidor.core.crypto.CryptoUtils");
		assertTrue(crypto_utils.waitFor(60, TimeUnit.SECONDS), "CryptoUtils made the keys");
		services.add(start("TranMgr", null, "belvidor.core.env.App", "TranMgr", "4", "belvidor.core.tranmgr.TransactionManager", "840"));
		services.add(start("IchgSource", null, "belvidor.core.env.App", "IchgSource", "2", "belvidor.core.node.InterchangeProcessor", "belvidor.core.node.Interchange", "belvidor.base24.Base24Bem"));
		services.add(start("IchgSink", null, "belvidor.core.env.App", "IchgSink", "2", "belvidor.core.node.InterchangeProcessor", "belvidor.core.node.Interchange", "belvidor.base24.Base24Bem"));
		services.add(start("SnkHost", null, "remote.Host", "Base24", "connect", "127.0.0.1:22202", "limit=50000"));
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
		execute("UPDATE node SET user_parameters = '0 0 0 0 0 SAMPLE FIID NWK FIID NWK 840 0 0 0' WHERE node = 'Src'");
	}

	/**
	 * The network MACs under its copy of the switch's key; at its sign-on the switch sends a new key,
	 * which the network loads; the 0200 (MACed under the key now old) is approved and the 0210 is MACed
	 * under the new one. A 0200 without MAC is rejected (9200, N0 for ATM).
	 */
	@Test
	void macedWithdrawalIsApprovedAfterTheKeyExchangeAndOneWithoutMacRejected() throws Exception
	{
		String out = send("mac=Nwk_KWA", "send", "0200", "4000001234567899", "10000");
		assertTrue(out.contains("New key Nwk_KWA"), out);
		assertTrue(out.matches("(?s).*Response: .*0210.*\\] 039 \\[00\\].*"), out);
		assertTrue(out.contains("MAC: MAC_OK"), out);
		out = send("send", "0200", "4000001234567899", "10000");
		assertTrue(out.matches("(?s).*Response: .*9200.*\\] 039 \\[N0\\].*"), out);
	}

	/**
	 * Src not the key generator (opt1:0, re-read by RESYNC): at the network's sign-on it asks for a MAC
	 * key (0800 161), the network generates one and sends it (0800 162), Src loads it (0810 00), and
	 * the 0200 MACed under it is approved.
	 */
	@Test
	void macKeyAskedForBySrcIsSentByTheNetworkAndUsed() throws Exception
	{
		execute("UPDATE node SET user_parameters = '0 0 1 1 0 SAMPLE FIID NWK FIID NWK 840 0 0 0 opt1:0' WHERE node = 'Src'");
		try
		{
			assertTrue(start("Commander", null, "belvidor.commander.Commander", "IchgSource", "RESYNC Src").waitFor(30, TimeUnit.SECONDS));
			String out = send("mac=Nwk_KWA", "send", "0200", "4000001234567899", "10000");
			assertTrue(out.matches("(?s).*Received: .*\\] 070 \\[161\\].*New key Nwk_KWA.*Received: .*0810.*\\] 039 \\[00\\].*\\] 070 \\[162\\]"
				+ ".*MAC: MAC_OK.*Response: .*0210.*\\] 039 \\[00\\].*"), out);
		}
		finally
		{
			execute("UPDATE node SET user_parameters = '0 0 1 1 0 SAMPLE FIID NWK FIID NWK 840 0 0 0' WHERE node = 'Src'");
			start("Commander", null, "belvidor.commander.Commander", "IchgSource", "RESYNC Src").waitFor(30, TimeUnit.SECONDS);
		}
	}

	private static Process start(String name, String input, String... args) throws Exception
	{
		List<String> cmd = HostAppsRun.javaCommand();
		cmd.addAll(List.of(args));
		File log = new File(System.getProperty("java.io.tmpdir"), "macrouting-" + name + ".log");
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(log).start();
		if (input != null)
		{
			p.getOutputStream().write(input.getBytes());
		}
		p.getOutputStream().close();
		return p;
	}

	/** remote.Host as the BASE24 network of Src, with these arguments; what it printed. */
	private static String send(String... args) throws Exception
	{
		List<String> cmd = new ArrayList<>(List.of("remote.Host", "Base24", "connect", "127.0.0.1:22201"));
		cmd.addAll(List.of(args));
		Process host = start("SrcHost", null, cmd.toArray(new String[0]));
		assertTrue(host.waitFor(60, TimeUnit.SECONDS), "remote.Host got its answers");
		String out = Files.readString(new File(System.getProperty("java.io.tmpdir"), "macrouting-SrcHost.log").toPath());
		assertEquals(0, host.exitValue(), out);
		return out;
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
