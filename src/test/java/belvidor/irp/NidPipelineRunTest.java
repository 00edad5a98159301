package belvidor.irp;

import static belvidor.hostdb.HostAppsRun.query;
import static org.junit.jupiter.api.Assertions.assertEquals;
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

import belvidor.core.crypto.HsmServices;
import belvidor.core.util.JdbcUtils;
import belvidor.hostdb.HostAppsRun;

/**
 * The transaction manager and the interchange hosts NidSource and NidSink of conf/sample_nid.sql, whose
 * integration driver pipelines are loaded by the interchanges themselves, started as child processes
 * through App, with remote.Host as the BASE24 host of NidSnk and as the network that sends into NidSrc.
 * The host's PIN key Nid_ZPK is made with CryptoUtils over HsmLB and remote.Hsm, as README says.
 * Needs the database (stubs/db/start).
 */
@Timeout(value = 180, unit = TimeUnit.SECONDS)
class NidPipelineRunTest
{
	private static final List<Process> services = new ArrayList<>();
	private static final HsmServices hsm = new HsmServices();

	@BeforeAll
	static void startServices() throws Exception
	{
		Connection cn = JdbcUtils.getConnection();
		Statement stmt = null;
		try
		{
			stmt = cn.createStatement();
			for (String file : new String[] { "conf/sample_config.sql", "conf/sample_nid.sql" })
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
		hsm.startHsm();
		hsm.startTask("HsmLB", 19010, "2", "belvidor.core.apps.hsm.HsmLoadBalancer");
		HsmServices.waitForPort(22301);
		while (!HsmServices.tcp(22301, "0000RRRRNC").startsWith("0000RRRRND00"))
		{
			Thread.sleep(1000);
		}
		hsm.run("CryptoUtils", "4\nNid_ZPK\n4\nNid_ZMK\n1\nNid_ZMK\n\n0\n2\n0\n0\n2\n0\n5\nNid_ZMK\n"
			+ "1\nNid_ZPK\nNid_ZMK\n2\n2\n0\n0\n1\n2\n5\nNid_ZPK\n0\n", "belvidor.core.crypto.CryptoUtils").waitFor(60, TimeUnit.SECONDS);
		services.add(start("TranMgr", "belvidor.core.env.App", "TranMgr", "4", "belvidor.core.tranmgr.TransactionManager", "840"));
		services.add(start("NidSource", "belvidor.core.env.App", "NidSource", "2", "belvidor.core.node.InterchangeProcessor", "belvidor.core.node.Interchange", "belvidor.base24.Base24Bem"));
		services.add(start("NidSink", "belvidor.core.env.App", "NidSink", "2", "belvidor.core.node.InterchangeProcessor", "belvidor.core.node.Interchange", "belvidor.base24.Base24Bem"));
		services.add(start("NidSnkHost", "remote.Host", "Base24", "connect", "127.0.0.1:22232", "limit=50000", "kwp=Nid_ZPK"));
		while (!query("SELECT COUNT(*) FROM node WHERE node = 'NidSnk' AND status_condition = 0").equals("1"))
		{
			for (Process p : services)
			{
				assertTrue(p.isAlive(), "a service stopped; its output is in nid-<name>.log in " + System.getProperty("java.io.tmpdir"));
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
		hsm.stopAll();
	}

	@Test
	void purchaseGetsTheFinalAuthorizationIndicatorOfThePipelineItsReversalNone() throws Exception
	{
		List<Map<String, String>> msgs = send("send", "0200", "4400001234567895", "10000", "0420", "4400001234567895", "10000");
		assertEquals("0210 00", msgs.get(1).get("Type") + " " + msgs.get(1).get("039"));
		assertEquals("0430", msgs.get(3).get("Type"));
		assertEquals("NidSnkNode 1", stored(msgs.get(0), "CONCAT_WS(' ', sink_node, structured_data_req LIKE '%FINAL_AUTH_IND111%')"));
		assertEquals("NidSnkNode 0", stored(msgs.get(2), "CONCAT_WS(' ', sink_node, structured_data_req LIKE '%FINAL_AUTH_IND%')"));
	}

	/**
	 * A POS fallback (entry mode 90) of a chip card (service code 201): on a vPay card it is declined 63
	 * by the sink pipeline (DeclineProblemsFix) without reaching the host; on another card it reaches
	 * the host with entry mode 80 (MasterCardFallbackFix) and is approved.
	 */
	@Test
	void fallbackOfAVPayCardIsDeclinedBySinkPipelineOfAnotherCardSentAsMasterCardFallback() throws Exception
	{
		List<Map<String, String>> msgs = send("product=POS", "22=901", "service=201", "send", "0200", "4400009234567898", "2500");
		assertEquals("0210 63", msgs.get(1).get("Type") + " " + msgs.get(1).get("039"));
		msgs = send("product=POS", "22=901", "service=201", "send", "0200", "4400001234567895", "2500");
		assertEquals("0210 00", msgs.get(1).get("Type") + " " + msgs.get(1).get("039"));
		String host = Files.readString(new File(System.getProperty("java.io.tmpdir"), "nid-NidSnkHost.log").toPath());
		assertTrue(host.matches("(?s).*\\] 022 \\[801\\].*") && !host.contains("] 022 [901]"), host);
	}

	/**
	 * A chip purchase without PIN in Australia is declined 63 by the sink pipeline (PinAtPos) and the
	 * network gets the 0210; at an excluded merchant type (6011) it is approved by the host.
	 */
	@Test
	void chipPurchaseWithoutPinInAustraliaIsDeclinedBySinkPipelineUnlessItsMerchantTypeIsExcluded() throws Exception
	{
		for (String mcc : new String[] { "5999 63", "6011 00" })
		{
			List<Map<String, String>> msgs = send("product=POS", "22=051", "service=201", "icc=420300", "18=" + mcc.substring(0, 4),
				"43=SAMPLE SHOP           SYDNEY       NS AU", "send", "0200", "4400001234567895", "2500");
			assertEquals("0210 " + mcc.substring(5), msgs.get(1).get("Type") + " " + msgs.get(1).get("039"));
		}
	}

	/**
	 * A PIN block the host cannot read under its PIN key is answered 81 (cryptographic error), which the
	 * sink pipeline (PinAtPos) turns into 55 on the 0210 to the network.
	 */
	@Test
	void pinBlockNotUnderTheHostsKeyIsDeclined55() throws Exception
	{
		List<Map<String, String>> msgs = send("product=POS", "52=0123456789ABCDEF", "send", "0200", "4400001234567895", "2500");
		assertEquals("0210 55", msgs.get(1).get("Type") + " " + msgs.get(1).get("039"));
	}

	private static Process start(String name, String... args) throws Exception
	{
		List<String> cmd = HostAppsRun.javaCommand();
		cmd.addAll(List.of(args));
		File log = new File(System.getProperty("java.io.tmpdir"), "nid-" + name + ".log");
		return new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(log).start();
	}

	/**
	 * remote.Host as the BASE24 network of NidSrc sends the requests (its options, then send and the
	 * requests); the messages it sent and got after its sign-on, in order, each as its fields by number
	 * ("Type" for the message type).
	 */
	private static List<Map<String, String>> send(String... options_and_requests) throws Exception
	{
		List<String> args = new ArrayList<>(List.of("remote.Host", "Base24", "connect", "127.0.0.1:22231"));
		args.addAll(List.of(options_and_requests));
		Process host = start("NidSrcHost", args.toArray(new String[0]));
		assertTrue(host.waitFor(60, TimeUnit.SECONDS), "remote.Host got its answers");
		String out = Files.readString(new File(System.getProperty("java.io.tmpdir"), "nid-NidSrcHost.log").toPath());
		assertEquals(0, host.exitValue(), out);
		List<Map<String, String>> msgs = new ArrayList<>();
		Pattern field = Pattern.compile("\\] (Type|\\d{3}) \\[(.*)\\]");
		for (String line : out.split("\n"))
		{
			if (line.startsWith("Sent: ") || line.startsWith("Response: "))
			{
				msgs.add(new HashMap<>());
			}
			Matcher m = field.matcher(line);
			if (m.find() && !msgs.isEmpty())
			{
				msgs.get(msgs.size() - 1).put(m.group(1), m.group(2));
			}
		}
		return msgs.subList(2, msgs.size());
	}

	/** The column of NidSrcNode's transaction sent in this message. */
	private static String stored(Map<String, String> sent, String column) throws Exception
	{
		return query("SELECT " + column + " FROM tm_trans WHERE source_node = 'NidSrcNode' AND source_node_key = ?",
			String.join(":", sent.get("013"), sent.get("012"), sent.get("Type"), sent.get("037")));
	}
}
