package belvidor.mccredit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HexFormat;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import belvidor.core.crypto.HsmServices;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.hostdb.HostAppsRun;
import belvidor.mccredit.eventrecorder.events.CompliancyLevelParamError;
import belvidor.mccredit.eventrecorder.events.DE43SettingParamError;
import belvidor.mccredit.ipm.Iso8583McIpm;

/**
 * McAuth as the sink interchange McSnk and the source interchange McSrc of conf/sample_mc.sql, behind
 * the sample transaction manager and BASE24 source interchange of conf/sample_config.sql, started as
 * child processes through App, with remote.Host as Banknet of McSnk and McSrc and as the BASE24
 * network of Src and McFuel; McIn reads an IPM file made here (CertMgr serves the key of the PANs
 * PostInject stores). The PIN keys of SrcNode and McSnkNode and the one Banknet exchanges are made
 * with CryptoUtils over HsmLB and the HSM stand-in. Needs the database.
 */
@Timeout(value = 180, unit = TimeUnit.SECONDS)
class McAuthRoutingTest
{
	private static final HsmServices services = new HsmServices();
	private static String first_tran_nr;
	private static Process banknet;
	private static final String file_id = "0021226121500000" + String.format("%09d", System.currentTimeMillis() % 1000000000);
	private static final HexFormat hex = HexFormat.of().withUpperCase();

	@BeforeAll
	static void startServices() throws Exception
	{
		HsmServices.loadSampleConfig();
		HostAppsRun.load("conf/sample_mc.sql");
		// PostInject stores McIn's PANs encrypted under the current key, which CertMgr serves from this
		// folder's key store: a new current key is made in it.
		HsmServices.makeEncryptionKeyIfNone();
		services.run("SecurityUtils", null, "belvidor.core.tranmgr.SecurityUtils", "-g").waitFor(60, TimeUnit.SECONDS);
		first_tran_nr = HostAppsRun.query("SELECT COALESCE(MAX(tran_nr), 0) FROM tm_trans"
			+ " WHERE source_node IN ('McSrcNode', 'McInNode', 'McFuelNode')");
		new File("mccredit/data").mkdirs();
		Files.write(new File("mccredit/data/McIn.ipm").toPath(), ipmFile());
		// As README says: the ZMK Mc_ZMK and under it SrcNode's PIN key, McSnkNode's and the one Banknet
		// exchanges (McNwk_ZPK); the TM translates to McSnkNode's, and McSnk (processing role A) sends
		// Banknet the PIN block with field 53.
		services.startHsm();
		services.startTask("HsmLB", 19010, "2", "belvidor.core.apps.hsm.HsmLoadBalancer");
		HsmServices.waitForPort(22301);
		while (!HsmServices.tcp(22301, "0000RRRRNC").startsWith("0000RRRRND00"))
		{
			Thread.sleep(1000);
		}
		StringBuilder keys = new StringBuilder("4\nMc_ZMK\n1\nMc_ZMK\n\n0\n2\n0\n0\n2\n0\n5\nMc_ZMK\n");
		for (String name : new String[] { "McSrc_ZPK", "McSnk_ZPK", "McNwk_ZPK" })
		{
			keys.append("4\n" + name + "\n1\n" + name + "\nMc_ZMK\n2\n2\n0\n0\n1\n2\n5\n" + name + "\n");
		}
		services.run("CryptoUtils", keys.append("0\n").toString(), "belvidor.core.crypto.CryptoUtils").waitFor(60, TimeUnit.SECONDS);
		File pin_setup = File.createTempFile("mc-pin", ".sql");
		Files.writeString(pin_setup.toPath(), "UPDATE tm_nodes SET pin_key = 'McSrc_ZPK' WHERE node = 'SrcNode';\n"
			+ "UPDATE tm_nodes SET pin_key = 'McSnk_ZPK' WHERE node = 'McSnkNode';\n"
			+ "UPDATE tm_sink_nodes SET pin_processing = 1 WHERE node = 'McSnkNode';\n"
			+ "UPDATE node SET user_parameters = '51001 510000 PASS1 30 1A000 5100009999999997 0 0 0 0 McPrepaid' WHERE node = 'McSnk';\n");
		HostAppsRun.load(pin_setup.getPath());
		pin_setup.delete();
		services.startTask("CertMgr", 19011, "1", "belvidor.core.apps.certmgr.CertificateManager", "core/keystore/certmgr.ks");
		services.startTask("TranMgr", 19001, "4", "belvidor.core.tranmgr.TransactionManager", "840");
		services.startTask("IchgSource", 19002, "2", "belvidor.core.node.InterchangeProcessor", "belvidor.core.node.Interchange", "belvidor.base24.Base24Bem");
		services.startTask("McSink", 19111, "2", "belvidor.core.node.InterchangeProcessor", "belvidor.core.node.Interchange", "belvidor.mccredit.McAuth");
		services.startTask("McIncoming", 19112, "2", "belvidor.core.node.InterchangeProcessor", "belvidor.core.node.Interchange", "belvidor.mccredit.McAuth");
		services.startTask("McFuel", 19113, "2", "belvidor.core.node.InterchangeProcessor", "belvidor.core.node.Interchange", "belvidor.base24.Base24Bem");
		services.startTask("McSource", 19110, "2", "belvidor.core.node.InterchangeProcessor", "belvidor.core.node.Interchange", "belvidor.mccredit.McAuth");
		startBanknet();
		Thread.sleep(5000);
	}

	/** Banknet of McSnk; McAuth signs on to it. */
	private static void startBanknet() throws Exception
	{
		banknet = services.run("Banknet", null, "remote.Host", "Banknet", "connect", "127.0.0.1:22502", "limit=50000");
		while (!log("Banknet").contains("Answered:"))
		{
			Thread.sleep(500);
		}
		while (!HostAppsRun.query("SELECT status_condition FROM node WHERE node = 'McSnk'").equals("0"))
		{
			Thread.sleep(500);
		}
	}

	@AfterAll
	static void stopServices() throws Exception
	{
		services.stopAll();
		HsmServices.loadSampleConfig();
		HostAppsRun.load("conf/sample_mc.sql");
	}

	/**
	 * McAuth signs on (0800 061) to Banknet, which the stand-in approves; then the routed requests: a
	 * 0100 approved, one declined 51 above the limit, and a 0400 that the source interchange gives
	 * the TM as a 0420, answered 0410 00 (no longer declined 06 by the source interchange); the TM's
	 * store-and-forward queue then gives the 0420 to McAuth, which sends it to Banknet as a 0400
	 * (answered 0410).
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
		while (!log("Banknet").contains("Type [0410]"))
		{
			Thread.sleep(1000);
		}
		assertTrue(log("Banknet").matches("(?s).*Received:[^\\n]*Type \\[0400\\].*Answered:[^\\n]*Type \\[0410\\].*"), log("Banknet"));
	}

	/**
	 * BIN sign-on by operator command: SIGNON B,530000 sends Banknet an 0800 of code 001 with the BIN
	 * in field 2 (6 digits, masked in its log; the group sign-on's field 2 is the 5-digit group),
	 * answered 0810 00; SIGNOFF B,520000 sends code 002.
	 */
	@Test
	void binSignOnAndSignOffByCommand() throws Exception
	{
		String bin_0800 = "Received:[^\\n]*Type \\[0800\\]\\s*\\n[^\\n]*002 \\[\\*{6}\\] ((?!Answered:).)*070 \\[%s\\]"
			+ "((?!Received:).)*Type \\[0810\\]((?!Received:).)*039 \\[00\\]";
		assertEquals("OK", services.command("McSink", "SET McSnk SIGNON B,530000"));
		for (int i = 0; i < 20 && !log("Banknet").matches("(?s).*" + String.format(bin_0800, "001") + ".*"); i++)
		{
			Thread.sleep(500);
		}
		assertEquals("OK", services.command("McSink", "SET McSnk SIGNOFF B,520000"));
		for (int i = 0; i < 20 && !log("Banknet").matches("(?s).*" + String.format(bin_0800, "002") + ".*"); i++)
		{
			Thread.sleep(500);
		}
		assertTrue(log("Banknet").matches("(?s).*" + String.format(bin_0800, "001") + ".*" + String.format(bin_0800, "002") + ".*"),
			log("Banknet"));
	}

	/**
	 * Banknet as the network of McSrc: its echo test is answered; a 0100 goes through the TM to McSnk
	 * and its Banknet and back approved; one on the probe PAN of the user parameters is answered 14 by
	 * McAuth itself, and one on a PAN failing the Luhn check 14 by McSnk's Banknet; Banknet's advice
	 * (0120, reason code in field 60) goes to the TM and is answered 0130.
	 */
	@Test
	void sourceRequestsFromBanknetAreAnswered() throws Exception
	{
		Process host = services.run("BanknetSrc", null, "remote.Host", "Banknet", "connect", "127.0.0.1:22501",
			"send", "0800", "270", "0", "0100", "5100001234567895", "20000", "0100", "5100009999999997", "100",
			"0100", "5100001234567899", "100", "0120", "5100001234567895", "3000");
		assertTrue(host.waitFor(90, TimeUnit.SECONDS), "remote.Host got its answers");
		String out = log("BanknetSrc");
		assertEquals(0, host.exitValue(), out);
		assertTrue(out.matches("(?s).*Type \\[0810\\]((?!Sent:).)*039 \\[00\\].*Type \\[0110\\]((?!Sent:).)*039 \\[00\\]"
			+ ".*Type \\[0110\\]((?!Sent:).)*039 \\[14\\].*Type \\[0110\\]((?!Sent:).)*039 \\[14\\]"
			+ ".*Type \\[0130\\]((?!Sent:).)*039 \\[00\\].*"), out);
		assertEquals("McSnkNode 14,McSnkNode 00", HostAppsRun.query("SELECT GROUP_CONCAT(CONCAT_WS(' ', sink_node, rsp_code_req_rsp)"
			+ " ORDER BY tran_nr DESC) FROM tm_trans WHERE source_node = 'McSrcNode' AND msg_type = 256 AND tran_nr > ?", first_tran_nr));
	}

	/**
	 * McIn's PostInject worker reads the IPM file: its first presentment becomes a 0220 from McInNode
	 * (answered), the presentment whose amount is not numeric is skipped, and the trailer's count is
	 * stored with the file, which is renamed with its file id.
	 */
	@Test
	void ipmPresentmentBecomesAnAdviceToTheTm() throws Exception
	{
		while (HostAppsRun.query("SELECT COUNT(*) FROM tm_trans WHERE source_node = 'McInNode' AND tran_nr > ?"
			+ " AND rsp_code_req_rsp IS NOT NULL", first_tran_nr).equals("0"))
		{
			Thread.sleep(1000);
		}
		assertEquals("0000000004", HostAppsRun.query("SELECT nr_records FROM ipm_file_info WHERE file_id = ?", file_id));
		assertEquals("10000 00 1", HostAppsRun.query("SELECT CONCAT_WS(' ', amount_tran_requested, rsp_code_req_rsp, COUNT(*) OVER ())"
			+ " FROM tm_trans WHERE source_node = 'McInNode' AND msg_type = 544 AND tran_nr > ? ORDER BY tran_nr", first_tran_nr));
		assertTrue(new File("mccredit/data/McIn_" + file_id + ".ipm").delete());
	}

	/**
	 * A fuel completion (0220, merchant type 5542) from McFuel's network: the TM's 0230 goes back (the
	 * 0220 stays with the TM, paper draft capture), and McIntegrationDriver gives the TM a 0620 of
	 * extended tran type 5542 built from the 0100; its 0630 is kept back from the network. The 0620,
	 * stored while McSnk's Banknet is down, goes to Banknet as a fuel 0120 once it is back, and
	 * Banknet's 0130 ends it.
	 */
	@Test
	void fuelCompletionGivesA0620ThatBanknetGetsOnceBack() throws Exception
	{
		services.command("TranMgr", "SFWD STOP McSnkNode");
		Process host = services.run("FuelNet", null, "remote.Host", "Base24", "connect", "127.0.0.1:22504", "product=POS", "18=5542",
			"send", "0100", "5100001234567895", "10000", "0220", "5100001234567895", "4500");
		assertTrue(host.waitFor(90, TimeUnit.SECONDS), "remote.Host got its answers");
		String out = log("FuelNet");
		assertTrue(out.contains("Type [0230]") && !out.contains("Type [0630]"), out);
		String last = null;
		for (int i = 0; i < 30 && !"1568 5542 5 544 98".equals(last); i++, Thread.sleep(1000))
		{
			last = HostAppsRun.query("SELECT CONCAT_WS(' ', a.msg_type, a.extended_tran_type, a.state, p.msg_type, p.state)"
				+ " FROM tm_trans a JOIN tm_trans p ON p.tran_nr = a.tran_nr_prev WHERE a.source_node = 'McFuelNode'"
				+ " AND a.tran_nr > ? ORDER BY a.tran_nr DESC LIMIT 1", first_tran_nr);
		}
		banknet.destroy();
		banknet.waitFor(10, TimeUnit.SECONDS);
		services.command("TranMgr", "SFWD START McSnkNode");
		Thread.sleep(8000);
		startBanknet();
		assertEquals("1568 5542 5 544 98", last, "the 0620 follows the 0230 on its own and waits for McSnk");
		String state = null;
		for (int i = 0; i < 60 && !"99".equals(state); i++, Thread.sleep(1000))
		{
			state = HostAppsRun.query("SELECT state FROM tm_trans WHERE source_node = 'McFuelNode' AND msg_type = 1568"
				+ " AND tran_nr > ? ORDER BY tran_nr DESC LIMIT 1", first_tran_nr);
		}
		assertEquals("99", state, log("Banknet"));
		assertTrue(log("Banknet").matches("(?s).*Received:[^\\n]*Type \\[0120\\].*060 \\[191\\].*Answered:[^\\n]*Type \\[0130\\].*"),
			log("Banknet"));
	}

	/**
	 * Banknet's key exchange (0800 161, field 48: class PK, McNwk_ZPK under Mc_ZMK and its check
	 * digits) loads it as McSnkNode's PIN key (0810 00); one of another class is refused (96). The TM
	 * then translates a PIN block from SrcNode's key to the exchanged one, which Banknet reads.
	 */
	@Test
	void keyExchangeFromBanknetLoadsThePinKeyOfMcSnk() throws Exception
	{
		String key = HostAppsRun.query("SELECT CONCAT(val_under_parent, RPAD(check_digits, 16, '0')) FROM crypto_dea1_keys"
			+ " WHERE name = 'McNwk_ZPK'");
		banknet.destroy();
		banknet.waitFor(10, TimeUnit.SECONDS);
		assertEquals("96", keyExchange("1154XX0101" + key));
		assertEquals("00", keyExchange("1154PK0101" + key));
		assertEquals(key.substring(32, 36), HostAppsRun.query("SELECT LEFT(check_digits, 4) FROM crypto_dea1_keys WHERE name = 'McSnk_ZPK'"));
		startBanknet();
		String block = hex.formatHex(HsmServices.des(true, clear("McSrc_ZPK"), hex.parseHex("041234FEDCBA9876")));
		Process host = services.run("SrcPin", null, "remote.Host", "Base24", "connect", "127.0.0.1:22201", "product=POS",
			"52=" + block, "send", "0100", "5100001234567895", "10000");
		assertTrue(host.waitFor(90, TimeUnit.SECONDS), "remote.Host got its answer");
		assertTrue(log("SrcPin").matches("(?s).*Type \\[0110\\].*039 \\[00\\].*"), log("SrcPin"));
		String banknet = log("Banknet");
		assertTrue(banknet.contains(" 053 ["), banknet);
		block = banknet.replaceAll("(?s).*PIN block: (\\w{16}).*", "$1");
		assertEquals("041234FEDCBA9876", hex.formatHex(HsmServices.des(false, clear("McNwk_ZPK"), hex.parseHex(block))));
	}

	/** An account status inquiry (field 61 status 8) has extended tran type 7008 to the TM as a 0100, not as a 0420. */
	@Test
	void accountStatusInquiryHasExtendedTranType7008OnlyAsA0100() throws Exception
	{
		StringBuilder types = new StringBuilder();
		for (int msg_type : new int[] { 0x0100, 0x0420 })
		{
			Iso8583McAuth inquiry = new Iso8583McAuth();
			inquiry.putMsgType(msg_type);
			inquiry.putField(3, "000000");
			inquiry.putField(61, "0000008000000840");
			Iso8583Post to_tm = new Iso8583Post();
			to_tm.putMsgType(msg_type);
			new McAuth().constructExtendedTranTypeToTranmgr(inquiry, to_tm, msg_type);
			types.append(" " + to_tm.getPrivField(33));
		}
		assertEquals(" 7008 null", types.toString());
	}

	/**
	 * A DE43 setting that is not 0 to 3 in McSrc's user parameters (-de43X) fails its resync with the
	 * DE43 setting error, which McSource's support notifications show, not the compliance level one.
	 */
	@Test
	void anInvalidDe43SettingIsReportedAsADe43SettingError() throws Exception
	{
		String last = HostAppsRun.query("SELECT COALESCE(MAX(event_nr), 0) FROM support_notifications");
		File setup = File.createTempFile("mc-de43", ".sql");
		try
		{
			Files.writeString(setup.toPath(), "UPDATE node SET user_parameters = CONCAT(user_parameters, ' -de43X') WHERE node = 'McSrc';\n");
			HostAppsRun.load(setup.getPath());
			assertEquals("COULD NOT PROCESS COMMAND", services.command("McSource", "RESYNC McSrc"));
		}
		finally
		{
			Files.writeString(setup.toPath(), "UPDATE node SET user_parameters = REPLACE(user_parameters, ' -de43X', '') WHERE node = 'McSrc';\n");
			HostAppsRun.load(setup.getPath());
			setup.delete();
			services.command("McSource", "RESYNC McSrc");
		}
		assertEquals(String.valueOf(DE43SettingParamError.SUPPORT_ID), HostAppsRun.query("SELECT GROUP_CONCAT(event_id)"
			+ " FROM support_notifications WHERE entity = 'McSrc' AND event_nr > ? AND event_id IN (?, ?)", last,
			String.valueOf(DE43SettingParamError.SUPPORT_ID), String.valueOf(CompliancyLevelParamError.SUPPORT_ID)));
	}

	/** Banknet's key exchange request with this field 48; McAuth's response code. */
	private static String keyExchange(String field_48) throws Exception
	{
		Process host = services.run("BanknetKx", null, "remote.Host", "Banknet", "connect", "127.0.0.1:22502", "48=" + field_48,
			"send", "0800", "161", "0");
		assertTrue(host.waitFor(60, TimeUnit.SECONDS), "remote.Host got its answer");
		return log("BanknetKx").replaceAll("(?s).*Response:.*039 \\[(\\w\\w)\\].*", "$1");
	}

	/** A key's clear value: its value under the HSM stand-in's LMK. */
	private static byte[] clear(String key_name) throws Exception
	{
		return HsmServices.des(false, hex.parseHex(HsmServices.LMK),
			hex.parseHex(HostAppsRun.query("SELECT val_under_ksk FROM crypto_dea1_keys WHERE name = ?", key_name)));
	}

	/**
	 * The IPM file: header (file id), a rejection of a message the network does not support (DE72
	 * D024: skipped, and the records after it are still read), a first presentment, one whose amount
	 * is not numeric, trailer.
	 */
	private static byte[] ipmFile() throws Exception
	{
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		Iso8583McIpm header = new Iso8583McIpm();
		header.putMsgType(0x1644);
		header.putField(24, "697");
		header.putField(48, "0105025" + file_id);
		record(file, header.toMsg());
		Iso8583McIpm reject = new Iso8583McIpm();
		reject.putMsgType(0x1644);
		reject.putField(24, "691");
		reject.putField(48, "000501400000002504000");
		reject.putField(72, "D024\\1240\\\\");
		reject.putField(93, "00000051002");
		record(file, reject.toMsg());
		for (String amount : new String[] { "000000010000", "0000000025X0" })
		{
			Iso8583McIpm msg = new Iso8583McIpm();
			msg.putMsgType(0x1240);
			msg.putField(2, "5100001234567895");
			msg.putField(3, "000000");
			msg.putField(4, "999999999999");
			msg.putField(12, "261215103000");
			msg.putField(22, "510101513001");
			msg.putField(24, "200");
			msg.putField(25, "1400");
			msg.putField(26, "5411");
			msg.putField(31, "75100001234567890124001");
			msg.putField(43, "SAMPLE SHOP\\SAMPLE STREET\\SAMPLE CITY\\12345     MO USA");
			msg.putField(48, "0023003POI");
			msg.putField(49, "840");
			record(file, new String(msg.toMsg(), "ISO-8859-1").replace("999999999999", amount).getBytes("ISO-8859-1"));
		}
		Iso8583McIpm trailer = new Iso8583McIpm();
		trailer.putMsgType(0x1644);
		trailer.putField(24, "695");
		trailer.putField(48, "0105025" + file_id + "030600800000004");
		record(file, trailer.toMsg());
		return file.toByteArray();
	}

	/** A record of format 0: '@', X'00' and the 2-byte length. */
	private static void record(ByteArrayOutputStream file, byte[] msg)
	{
		file.write('@');
		file.write(0);
		file.write(msg.length >> 8);
		file.write(msg.length);
		file.write(msg, 0, msg.length);
	}

	private static String log(String name) throws Exception
	{
		return Files.readString(new File(System.getProperty("java.io.tmpdir"), "hsm-" + name + ".log").toPath());
	}
}
