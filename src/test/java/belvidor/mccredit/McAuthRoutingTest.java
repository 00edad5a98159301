package belvidor.mccredit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import belvidor.core.crypto.HsmServices;
import belvidor.hostdb.HostAppsRun;

/**
 * McAuth as the sink interchange McSnk and the source interchange McSrc of conf/sample_mc.sql, behind
 * the sample transaction manager and BASE24 source interchange of conf/sample_config.sql, started as
 * child processes through App, with remote.Host as Banknet of McSnk and McSrc and as the BASE24
 * network of Src. Needs the database.
 */
@Timeout(value = 180, unit = TimeUnit.SECONDS)
class McAuthRoutingTest
{
	private static final HsmServices services = new HsmServices();

	@BeforeAll
	static void startServices() throws Exception
	{
		HsmServices.loadSampleConfig();
		HostAppsRun.load("conf/sample_mc.sql");
		services.startTask("TranMgr", 19001, "4", "belvidor.core.tranmgr.TransactionManager", "840");
		services.startTask("IchgSource", 19002, "2", "belvidor.core.node.InterchangeProcessor", "belvidor.core.node.Interchange", "belvidor.base24.Base24Bem");
		services.startTask("McSink", 19111, "2", "belvidor.core.node.InterchangeProcessor", "belvidor.core.node.Interchange", "belvidor.mccredit.McAuth");
		services.startTask("McSource", 19110, "2", "belvidor.core.node.InterchangeProcessor", "belvidor.core.node.Interchange", "belvidor.mccredit.McAuth");
		services.run("Banknet", null, "remote.Host", "Banknet", "connect", "127.0.0.1:22502", "limit=50000");
		while (!log("Banknet").contains("Answered:"))
		{
			Thread.sleep(500);
		}
		while (!HostAppsRun.query("SELECT status_condition FROM node WHERE node = 'McSnk'").equals("0"))
		{
			Thread.sleep(500);
		}
		Thread.sleep(5000);
	}

	@AfterAll
	static void stopServices() throws Exception
	{
		services.stopAll();
	}

	/**
	 * McAuth signs on (0800 061) to Banknet, which the stand-in approves; then the routed requests: a
	 * 0100 approved, one declined 51 above the limit, and a 0400 that the source interchange gives
	 * the TM as a 0420, answered 0410 00 (no longer declined 06 by the source interchange).
	 */
	@Test
	void sinkRequestsAndReversalAreAnsweredByBanknet() throws Exception
	{
		Process host = services.run("Src", null, "remote.Host", "Base24", "connect", "127.0.0.1:22201", "product=POS",
			"send", "0100", "5100001234567895", "10000", "0400", "5100001234567895", "10000", "0100", "5100001234567895", "60000");
		assertTrue(host.waitFor(90, TimeUnit.SECONDS), "remote.Host got its answers");
		String src = log("Src");
		assertEquals(0, host.exitValue(), src);
		String banknet = log("Banknet");
		assertTrue(banknet.contains("070 [061]"), banknet);
		assertTrue(banknet.contains("039 [51]"), banknet);
		assertTrue(src.contains("Type [0410]") && src.contains("039 [00]") && src.contains("039 [51]") && !src.contains("039 [06]"), src);
		assertEquals("McSnkNode 00", HostAppsRun.query("SELECT CONCAT_WS(' ', sink_node, rsp_code_req_rsp) FROM tm_trans"
			+ " WHERE source_node = 'SrcNode' AND sink_node = 'McSnkNode' AND source_node_key LIKE '%:0100:%' ORDER BY tran_nr DESC LIMIT 1 OFFSET 1"));
	}

	/**
	 * Banknet as the network of McSrc: its echo test is answered, and its 0100 on a PAN failing the
	 * Luhn check goes through the TM to McSnk, where Banknet answers 14.
	 */
	@Test
	void sourceRequestsFromBanknetAreAnswered() throws Exception
	{
		Process host = services.run("BanknetSrc", null, "remote.Host", "Banknet", "connect", "127.0.0.1:22501",
			"send", "0800", "270", "0", "0100", "5100001234567899", "100");
		assertTrue(host.waitFor(90, TimeUnit.SECONDS), "remote.Host got its answers");
		String out = log("BanknetSrc");
		assertEquals(0, host.exitValue(), out);
		assertTrue(out.matches("(?s).*Type \\[0810\\]((?!Sent:).)*039 \\[00\\].*Type \\[0110\\]((?!Sent:).)*039 \\[14\\].*"), out);
		assertEquals("McSnkNode 14", HostAppsRun.query("SELECT CONCAT_WS(' ', sink_node, rsp_code_req_rsp) FROM tm_trans"
			+ " WHERE source_node = 'McSrcNode' AND msg_type = 256 ORDER BY tran_nr DESC LIMIT 1"));
	}

	private static String log(String name) throws Exception
	{
		return Files.readString(new File(System.getProperty("java.io.tmpdir"), "hsm1-" + name + ".log").toPath());
	}
}
