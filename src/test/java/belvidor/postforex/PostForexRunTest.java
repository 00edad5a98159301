package belvidor.postforex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import belvidor.core.crypto.HsmServices;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.StructuredData;
import belvidor.hostdb.HostAppsRun;
import belvidor.postinject.injectors.TlvMessage;

/**
 * PostForex as the sink PostForexSnk of conf/sample_hostapps.sql behind the transaction manager,
 * started as child processes through App, with PostInject (source InjectNode of
 * conf/sample_inject.sql, the sample source that can send a lookup) in front: a currency conversion
 * lookup (an authorization request of extended tran type 6700) is routed through the tran group
 * FxLookup to PostForex, which answers it with a ForexOfferSet, and its reversal advice with 0430.
 * The DCC integration drivers of the sample pipelines change what they pass on: PosDccIntegrationDriver
 * (Inject's source pipeline) turns a purchase flagged ForexOfferLookup into PostForex's 0600 lookup and
 * the offer into the purchase's answer; FxDccSingleAmountAuth and its MDS variant (sinks FxDccSnk and
 * FxDccMdsSnk, remote.Host their BASE24 hosts) send a DCC purchase on in the card's amount and
 * currency. Needs the database (stubs/db/start).
 */
@Timeout(value = 200, unit = TimeUnit.SECONDS)
class PostForexRunTest
{
	private static final File dir = new File(System.getProperty("java.io.tmpdir"), "postforex-run");
	private static final String key = String.format("%07d", System.currentTimeMillis() % 10000000L);
	private static HostAppsRun run;

	@BeforeAll
	static void startServices() throws Exception
	{
		HostAppsRun.load("conf/sample_config.sql");
		HostAppsRun.load("conf/sample_inject.sql");
		HsmServices.makeEncryptionKeyIfNone();
		dir.mkdirs();
		for (File f : dir.listFiles())
		{
			f.delete();
		}
		File req = new File(dir, "tlv_request.txt");
		Iso8583Post inquiry = request(0x0200, "4160001234567893", "840", "D");
		StructuredData sd = new StructuredData();
		sd.put("ForexOfferLookup", "1");
		inquiry.putStructuredData(sd);
		Files.write(req.toPath(), List.of("REQUEST HEADER|" + key + "00000|T",
			new TlvMessage().toMsg(lookup(0x0100, "840", "A")), new TlvMessage().toMsg(lookup(0x0100, "978", "B")),
			new TlvMessage().toMsg(inquiry), new TlvMessage().toMsg(dcc("4160021234567893", "E")),
			new TlvMessage().toMsg(dcc("4160031234567892", "F")), "TRAILER|0000000005"));
		execute("CALL fx_update_currency_rates('FxMidProfile', '826', '840', 'BUY', 0.8, NOW(), NOW())");
		run = new HostAppsRun("PostForexSnk", "belvidor.postforex.PostForex");
		execute("UPDATE node SET user_parameters = '2 5 20 20 2 0 0' WHERE node = 'Inject'",
			"DELETE FROM inject_msg_injectors WHERE node = 'Inject'",
			"INSERT INTO inject_msg_injectors (node, unique_name, user_parameters) VALUES ('Inject', 'InjectTlv', '"
				+ req.getPath() + " " + new File(dir, "tlv_response.txt").getPath() + "')");
		run.start("FxDccSink", "2", "belvidor.core.node.InterchangeProcessor", "belvidor.core.node.Interchange", "belvidor.base24.Base24Bem");
		run.start("FxDccMdsSink", "2", "belvidor.core.node.InterchangeProcessor", "belvidor.core.node.Interchange", "belvidor.base24.Base24Bem");
		run.startMain("remote.Host", "Base24", "connect", "127.0.0.1:22815", "limit=50000");
		run.startMain("remote.Host", "Base24", "connect", "127.0.0.1:22816", "limit=50000");
		run.waitForNode("FxDccSnk");
		run.waitForNode("FxDccMdsSnk");
		run.start("InjectSrc", "2", "belvidor.core.node.InterchangeProcessor", "belvidor.core.node.Interchange", "belvidor.postinject.PostInject");
	}

	@AfterAll
	static void stopServices() throws Exception
	{
		if (run != null)
		{
			run.stop();
		}
		HostAppsRun.load("conf/sample_inject.sql");
	}

	@Test
	void aLookupIsAnsweredWithOffersAndItsReversalAdviceWith0430() throws Exception
	{
		assertEquals("00", answer("A"));
		// EUR at the USD terminal: no scheme rule makes an offer
		assertEquals("58", answer("B"));
		String sd = HostAppsRun.query("SELECT structured_data_rsp FROM tm_trans WHERE sink_node = 'PostForexSnkNode' "
			+ "AND source_node_key = ?", "A" + key);
		// the DCC offer: USD 100.00 at the mid rate 0.8 with the sample markup of 3 %
		assertTrue(sd.contains("ForexOfferSet") && sd.contains("AmountCard=\"000000008240\" CurrencyCard=\"826\""), sd);

		Iso8583Post reversal = lookup(0x0420, "840", "R");
		reversal.putPrivField(11, "A" + key);
		Files.write(new File(dir, "tlv_request.txt").toPath(), List.of("REQUEST HEADER|" + key + "00001|T",
			new TlvMessage().toMsg(reversal), "TRAILER|0000000001"));
		assertEquals("00", answer("R"));
		// PostForex's 0430 came back to the TM (the advice is answered to the source before it is sent on)
		String answered = "0";
		for (int i = 0; i < 20 && answered.equals("0"); i++)
		{
			Thread.sleep(500);
			answered = HostAppsRun.query("SELECT COUNT(*) FROM tm_trans WHERE sink_node = 'PostForexSnkNode' "
				+ "AND source_node_key = ? AND out_rev_rsp IS NOT NULL", "R" + key);
		}
		assertEquals("1", answered);
	}

	@Test
	void theDccDriversChangeWhatTheyPassOn() throws Exception
	{
		// PosDccIntegrationDriver: the purchase went to PostForex as a 0600 lookup of tran type 91,
		// and the offer came back as the purchase's answer
		assertEquals("00", answer("D"));
		assertEquals("1", HostAppsRun.query("SELECT COUNT(*) FROM tm_trans WHERE sink_node = 'PostForexSnkNode' "
			+ "AND msg_type = 1536 AND tran_type = '91' AND source_node_key LIKE 'DCC_%' AND ret_ref_no = ?", "D0000" + key));
		// FxDccSingleAmountAuth and the MDS variant: the host was sent the GBP card amount
		assertEquals("00", answer("E"));
		assertEquals("00", answer("F"));
		assertEquals("DCC|000000008000|826|", HostAppsRun.query("SELECT LEFT(sink_node_echo_data, 21) FROM tm_trans WHERE "
			+ "sink_node = 'FxDccSnkNode' AND source_node_key = ?", "E" + key));
		assertEquals("DCC|000000008000|826|", HostAppsRun.query("SELECT LEFT(sink_node_echo_data, 21) FROM tm_trans WHERE "
			+ "sink_node = 'FxDccMdsSnkNode' AND source_node_key = ?", "F" + key));
	}

	/** Waits for PostInject to store the answer to the message of this key prefix. */
	private static String answer(String key_prefix) throws Exception
	{
		String rsp_code = "no row";
		while (rsp_code.equals("no row"))
		{
			run.assertServicesRunning();
			Thread.sleep(1000);
			rsp_code = HostAppsRun.query("SELECT COALESCE(rsp_code, 'none') FROM inject_trans WHERE switch_key = ? AND state <> 0", key_prefix + key);
		}
		return rsp_code;
	}

	/** A lookup (extended tran type 6700) of a USD 100.00 purchase on the GBP card at TERM0001. */
	private static Iso8583Post lookup(int msg_type, String currency, String key_prefix) throws Exception
	{
		Iso8583Post msg = request(msg_type, "4160001234567893", currency, key_prefix);
		msg.putPrivField(33, "6700");
		return msg;
	}

	/** A USD 100.00 purchase on a GBP card whose holder took the DCC offer: GBP 80.00 and fee 1.00. */
	private static Iso8583Post dcc(String pan, String key_prefix) throws Exception
	{
		Iso8583Post msg = request(0x0200, pan, "840", key_prefix);
		msg.putField(6, "000000008000");
		msg.putField(8, "00000100");
		msg.putField(10, "60800000");
		msg.putField(16, "1215");
		msg.putField(51, "826");
		return msg;
	}

	private static Iso8583Post request(int msg_type, String pan, String currency, String key_prefix) throws Exception
	{
		Iso8583Post msg = new Iso8583Post();
		msg.putMsgType(msg_type);
		msg.putField(35, pan + "=30121010000000000000");
		msg.putField(3, "000000");
		msg.putField(4, "000000010000");
		msg.putField(11, key.substring(2) + key_prefix.charAt(0) % 10);
		msg.putField(12, "120000");
		msg.putField(13, "1215");
		msg.putField(22, "901");
		msg.putField(25, "00");
		msg.putField(32, "11111111111");
		msg.putField(37, key_prefix + "0000" + key);
		msg.putField(41, "TERM0001");
		msg.putField(42, "CARDACCEPTOR001");
		msg.putField(43, "SAMPLE SHOP           SAMPLE CITY  NY US");
		msg.putField(49, currency);
		msg.putField(123, "000010000000200");
		msg.putPrivField(2, key_prefix + key);
		return msg;
	}

	private static void execute(String... statements) throws Exception
	{
		for (String sql : statements)
		{
			java.sql.Connection cn = belvidor.core.util.JdbcUtils.getConnection();
			java.sql.Statement stmt = null;
			try
			{
				stmt = cn.createStatement();
				stmt.execute(sql);
				belvidor.core.util.JdbcUtils.commitAndClose(cn, stmt);
			}
			finally
			{
				belvidor.core.util.JdbcUtils.cleanup(cn, stmt);
			}
		}
	}
}
