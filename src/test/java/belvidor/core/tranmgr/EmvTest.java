package belvidor.core.tranmgr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import belvidor.core.crypto.HsmServices;
import belvidor.hostdb.HostAppsRun;

/**
 * A chip 0200 (POS entry mode 05, EMV request data in token B2) that remote.Host, as the BASE24 network
 * of Src, sends to the EMV sink node TmEmvNode of conf/sample_tm.sql, as the README's command does: the
 * TM checks the ARQC with its Visa scheme through HsmLB and the HSM stand-in, passes the request on to
 * the node's host (remote.Host) and answers with the ARPC in token B5; a bad ARQC is declined by the TM.
 * Needs the database (stubs/db/start).
 */
@Timeout(value = 240, unit = TimeUnit.SECONDS)
class EmvTest
{
	/** The clear value of the sample's CAK TmEmvCak (the issuer's MK-AC). */
	private static final String MK_AC = "9E15204313F7318ACB79B90BD986AD29";

	private static final HsmServices hsm = new HsmServices();

	@BeforeAll
	static void startServices() throws Exception
	{
		HostAppsRun.load("conf/sample_config.sql");
		HostAppsRun.load("conf/sample_tm.sql");
		hsm.startHsm();
		hsm.startTask("HsmLB", 19010, "2", "belvidor.core.apps.hsm.HsmLoadBalancer");
		hsm.startTask("TranMgr", 19001, "4", "belvidor.core.tranmgr.TransactionManager", "840");
		hsm.startTask("IchgSource", 19002, "2", "belvidor.core.node.InterchangeProcessor", "belvidor.core.node.Interchange", "belvidor.base24.Base24Bem");
		hsm.startTask("TmEmv", 19022, "2", "belvidor.core.node.InterchangeProcessor", "belvidor.core.node.Interchange", "belvidor.base24.Base24Bem");
		hsm.run("Host", null, "remote.Host", "Base24", "connect", "127.0.0.1:22213");
		while (!HostAppsRun.query("SELECT COUNT(*) FROM node WHERE node = 'TmEmv' AND status_condition = 0").equals("1"))
		{
			Thread.sleep(500);
		}
	}

	@AfterAll
	static void stopServices() throws Exception
	{
		hsm.stopAll();
	}

	@Test
	void chipRequestWithTheCardsArqcIsApprovedWithTheArpc() throws Exception
	{
		String rsp = send("mkac=" + MK_AC);
		assertTrue(rsp.contains("Type [0210]"), rsp);
		assertTrue(rsp.contains("039 [00]"), rsp);
		// token B5: its Iss-Auth-Data, the ARPC and the ARC "00" in hex
		Matcher b5 = Pattern.compile("Token B5: \\[0010([0-9A-F]{16})3030").matcher(rsp);
		assertTrue(b5.find(), rsp);
	}

	@Test
	void chipRequestWithABadArqcIsDeclinedByTheTm() throws Exception
	{
		String rsp = send("arqc=0123456789ABCDEF");
		assertTrue(rsp.contains("Type [0210]"), rsp);
		assertTrue(rsp.contains("039 [59]"), rsp);
	}

	/** remote.Host's print of the TM's answer to its chip 0200 of 10.00 on a card of BIN 400003 (what follows its request). */
	private static String send(String arqc_option) throws Exception
	{
		Process p = hsm.run("SrcHost", null, "remote.Host", "Base24", "connect", "127.0.0.1:22201", "product=POS", "22=051",
			"icc=420300", arqc_option, "send", "0200", "4000031234567896", "1000");
		assertTrue(p.waitFor(90, TimeUnit.SECONDS), "remote.Host got its answer");
		String out = Files.readString(new File(System.getProperty("java.io.tmpdir"), "hsm-SrcHost.log").toPath());
		assertEquals(0, p.exitValue(), out);
		return out.substring(out.lastIndexOf("Type [0200]"));
	}
}
