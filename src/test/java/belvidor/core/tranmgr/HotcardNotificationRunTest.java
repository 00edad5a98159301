package belvidor.core.tranmgr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import belvidor.core.crypto.HsmServices;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.StructuredData;
import belvidor.core.util.JdbcUtils;
import belvidor.hostdb.HostAppsRun;
import belvidor.postinject.injectors.TlvMessage;

/**
 * A hot card file update (0320 HOTCARDS) injected by PostInject (InjectSrc of
 * conf/sample_inject.sql) is approved by the transaction manager, which notifies the source nodes
 * that receive hot card notifications (VisaSrcNode of conf/sample_visa.sql, McSrcNode of
 * conf/sample_mc.sql) with an issuer file update advice (0322); VisaBase12 and McAuth send it to
 * their networks (remote.Host Base1 and Banknet) as a 0302 and give the TM the 0312's answer.
 * Services run as child processes through App. Needs the database (stubs/db/start).
 */
@Timeout(value = 240, unit = TimeUnit.SECONDS)
class HotcardNotificationRunTest
{
	private static final File dir = new File(System.getProperty("java.io.tmpdir"), "hotcard-run");
	private static final String key = String.format("%08d", System.currentTimeMillis() % 100000000L);
	private static final HsmServices services = new HsmServices();
	private static final String mcc102_record = "S261215100000000000000084020271231";

	@BeforeAll
	static void startServices() throws Exception
	{
		// PostInject stores the PAN (field 2) encrypted under the current key, which CertMgr serves from
		// this folder's key store: a new current key is made in it.
		HsmServices.makeEncryptionKeyIfNone();
		services.run("SecurityUtils", null, "belvidor.core.tranmgr.SecurityUtils", "-g").waitFor(60, TimeUnit.SECONDS);
		HsmServices.loadSampleConfig();
		for (String sample : new String[] { "conf/sample_inject.sql", "conf/sample_visa.sql", "conf/sample_mc.sql" })
		{
			HostAppsRun.load(sample);
		}
		dir.mkdirs();
		for (File f : dir.listFiles())
		{
			f.delete();
		}
		// A hot card (hold response code 41) of a MasterCard card, a file update of a file the TM
		// does not keep, and hot cards whose MasterCard file update names MCC103, MCC104 and no such file.
		File req = new File(dir, "tlv_request.txt");
		Files.write(req.toPath(), List.of("REQUEST HEADER|" + key + "0000|T", fileUpdate("HOTCARDS", "MCC102", mcc102_record, "H", 1),
			fileUpdate("BLOCKLIST", "MCC102", mcc102_record, "B", 2), fileUpdate("HOTCARDS", "MCC103", "MCCS1261231", "C", 3),
			fileUpdate("HOTCARDS", "MCC104", "MCCS1ABC261231", "D", 4), fileUpdate("HOTCARDS", "MCC109", "MCCS1261231", "E", 5),
			"TRAILER|0000000005"));
		// PostInject populates every 2 s from this file alone.
		Connection cn = JdbcUtils.getConnection();
		PreparedStatement stmt = null;
		try
		{
			stmt = cn.prepareStatement("UPDATE node SET user_parameters = '2 5 20 20 2 0 0' WHERE node = 'Inject'");
			stmt.execute();
			stmt.close();
			stmt = cn.prepareStatement("DELETE FROM inject_msg_injectors WHERE node = 'Inject'");
			stmt.execute();
			stmt.close();
			stmt = cn.prepareStatement("INSERT INTO inject_msg_injectors (node, unique_name, user_parameters) VALUES ('Inject', 'InjectTlv', ?)");
			stmt.setString(1, req.getPath() + " " + new File(dir, "tlv_response.txt").getPath());
			stmt.execute();
			JdbcUtils.commitAndClose(cn, stmt);
		}
		finally
		{
			JdbcUtils.cleanup(cn, stmt);
		}
		services.startTask("CertMgr", 19011, "1", "belvidor.core.apps.certmgr.CertificateManager", "core/keystore/certmgr.ks");
		services.startTask("TranMgr", 19001, "4", "belvidor.core.tranmgr.TransactionManager", "840");
		services.startTask("VisaSource", 19070, "2", "belvidor.core.node.InterchangeProcessor",
			"belvidor.visabase12.InterchangeVisaBase12", "belvidor.visabase12.VisaBase12");
		services.startTask("McSource", 19110, "2", "belvidor.core.node.InterchangeProcessor", "belvidor.core.node.Interchange",
			"belvidor.mccredit.McAuth");
		services.run("VisaNet", null, "remote.Host", "Base1", "connect", "127.0.0.1:22411");
		services.run("Banknet", null, "remote.Host", "Banknet", "connect", "127.0.0.1:22501");
		// Both drivers sign on with their network before the file is injected.
		while (!HostAppsRun.query("SELECT COUNT(*) FROM node WHERE node IN ('VisaSrc', 'McSrc') AND status_condition = 0").equals("2"))
		{
			Thread.sleep(500);
		}
		services.startTask("InjectSrc", 19050, "2", "belvidor.core.node.InterchangeProcessor", "belvidor.core.node.Interchange",
			"belvidor.postinject.PostInject");
	}

	@AfterAll
	static void stopServices() throws Exception
	{
		services.stopAll();
		HostAppsRun.load("conf/sample_inject.sql");
	}

	@Test
	void approvedHotCardReachesVisaNetAndBanknetAsFileUpdates() throws Exception
	{
		// Each notified source node's driver answers the 0322 with the code of the network's 0312 (the
		// 0332), which completes it (state 99; a decline would abort it, state 100).
		while (notification("VisaSrcNode", "H").matches("no row|5") || notification("McSrcNode", "H").matches("no row|5")
			|| HostAppsRun.query("SELECT state FROM inject_trans WHERE switch_key = ?", "B" + key).equals("no row"))
		{
			Thread.sleep(1000);
		}
		assertEquals("99", notification("VisaSrcNode", "H"));
		assertEquals("99", notification("McSrcNode", "H"));
		assertEquals("1 00", HostAppsRun.query("SELECT CONCAT_WS(' ', state, rsp_code) FROM inject_trans WHERE switch_key = ?", "H" + key));
		assertEquals("41", HostAppsRun.query("SELECT rsp_code FROM tm_hotcards WHERE pan = '5100007777777775'"));
		// The TM keeps no file BLOCKLIST: 24, and no one is notified.
		assertEquals("1 24", HostAppsRun.query("SELECT CONCAT_WS(' ', state, rsp_code) FROM inject_trans WHERE switch_key = ?", "B" + key));
		assertEquals("no row", notification("McSrcNode", "B"));
		assertEquals("no row", notification("VisaSrcNode", "B"));
	}

	/**
	 * McAuth sends Banknet the record of the MasterCard file the 0320's structured data names: MCC103
	 * and MCC104 (PAN, McSrc's group as station, card program, file code 04, entry reason, 25 blanks,
	 * regional indicator and purge date) are answered 0312 00 and complete the 0322; a file McAuth
	 * does not know is answered 40 by McAuth itself (aborted).
	 */
	@Test
	void mcc103AndMcc104UpdatesReachBanknetAndAnUnknownFileIsDeclined() throws Exception
	{
		while (notification("McSrcNode", "C").matches("no row|5") || notification("McSrcNode", "D").matches("no row|5")
			|| notification("McSrcNode", "E").matches("no row|5"))
		{
			Thread.sleep(1000);
		}
		assertEquals("99", notification("McSrcNode", "C"));
		assertEquals("99", notification("McSrcNode", "D"));
		assertEquals("100 40", notification("McSrcNode", "E"));
		String banknet = Files.readString(new File(System.getProperty("java.io.tmpdir"), "hsm-Banknet.log").toPath());
		for (String record : new String[] { "101 \\[MCC103\\]\\s*\\n[^\\n]*120 \\[5100007777777775   051000MCC04S {25}1261231\\]",
			"101 \\[MCC104\\]\\s*\\n[^\\n]*120 \\[5100007777777775   051000MCC04S {25}1ABC261231\\]" })
		{
			assertTrue(banknet.matches("(?s).*Received:[^\\n]*Type \\[0302\\]((?!Answered:).)*" + record
				+ "((?!Received:).)*Type \\[0312\\]((?!Received:).)*039 \\[00\\].*"), banknet);
		}
	}

	/** The state (and abort code) of the hot card notification (0322) to that source node of the 0320 of that key prefix. */
	private static String notification(String node, String key_prefix) throws Exception
	{
		return HostAppsRun.query("SELECT CONCAT_WS(' ', n.state, n.abort_rsp_code) FROM tm_trans n JOIN tm_trans f ON f.ret_ref_no = n.ret_ref_no"
			+ " WHERE n.msg_type = 802 AND n.tran_nr > f.tran_nr AND n.sink_node = ? AND f.msg_type = 800 AND f.source_node_key = ?", node, key_prefix + key);
	}

	/**
	 * A file update advice (0320, file update code 1: add) of the PAN to that file, hold response code
	 * 41, with the record of that MasterCard file in its structured data, as a TLV line.
	 */
	private static String fileUpdate(String file_name, String mc_file_name, String record_data, String key_prefix, int nr) throws Exception
	{
		String now = new java.text.SimpleDateFormat("MMddHHmmss").format(new java.util.Date());
		Iso8583Post msg = new Iso8583Post();
		msg.putMsgType(0x0320);
		msg.putField(2, "5100007777777775");
		msg.putField(7, now);
		msg.putField(11, key.substring(3) + nr);
		msg.putField(12, now.substring(4));
		msg.putField(13, now.substring(0, 4));
		msg.putField(14, "3012");
		msg.putField(39, "41");
		msg.putField(41, "HOTCARD1");
		msg.putField(42, "CARDACCEPTOR001");
		msg.putField(56, "3001");
		msg.putField(91, "1");
		msg.putField(101, file_name);
		msg.putPrivField(2, key_prefix + key);
		// McAuth sends the record of the MasterCard file update (e.g. MCC102, stolen card) that the structured data names.
		StructuredData data = new StructuredData();
		data.put("MasterCardFileUpdate", "<MasterCardFileUpdate><FileName>" + mc_file_name + "</FileName>"
			+ "<RecordData>" + record_data + "</RecordData></MasterCardFileUpdate>");
		msg.putPrivField(22, data.toMsgString());
		return new TlvMessage().toMsg(msg);
	}
}
