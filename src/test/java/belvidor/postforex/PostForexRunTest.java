package belvidor.postforex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.hostdb.HostAppsRun;
import belvidor.postinject.injectors.TlvMessage;

/**
 * PostForex as the sink PostForexSnk of conf/sample_hostapps.sql behind the transaction manager,
 * started as child processes through App: a currency conversion lookup (extended tran type 6700)
 * sent by PostInject (source InjectNode of conf/sample_inject.sql, the sample source that can send
 * one) is routed through the tran group FxLookup to PostForex, which answers it with a ForexOfferSet.
 * Needs the database (stubs/db/start).
 */
@Timeout(value = 200, unit = TimeUnit.SECONDS)
class PostForexRunTest
{
	private static final List<Process> services = new ArrayList<>();
	private static final File dir = new File(System.getProperty("java.io.tmpdir"), "postforex-run");
	private static final String key = String.format("%07d", System.currentTimeMillis() % 10000000L);

	@BeforeAll
	static void startServices() throws Exception
	{
		HostAppsRun.load("conf/sample_config.sql");
		HostAppsRun.load("conf/sample_inject.sql");
		HostAppsRun.load("conf/sample_hostapps.sql");
		dir.mkdirs();
		for (File f : dir.listFiles())
		{
			f.delete();
		}
		File req = new File(dir, "tlv_request.txt");
		Files.write(req.toPath(), List.of("REQUEST HEADER|" + key + "00000|T", lookup("4160001234567893", "840", "A"),
			lookup("4160001234567893", "978", "B"), "TRAILER|0000000002"));
		execute("CALL fx_update_currency_rates('FxMidProfile', '826', '840', 'BUY', 0.8, NOW(), NOW())",
			"UPDATE node SET user_parameters = '2 5 20 20 2 0 0' WHERE node = 'Inject'",
			"DELETE FROM inject_msg_injectors WHERE node = 'Inject'",
			"INSERT INTO inject_msg_injectors (node, unique_name, user_parameters) VALUES ('Inject', 'InjectTlv', '"
				+ req.getPath() + " " + new File(dir, "tlv_response.txt").getPath() + "')");
		start("TranMgr", "4", "belvidor.core.tranmgr.TransactionManager", "840");
		start("PostForexSnk", "2", "belvidor.core.node.InterchangeProcessor", "belvidor.core.node.Interchange", "belvidor.postforex.PostForex");
		while (!"1".equals(HostAppsRun.query("SELECT COUNT(*) FROM node WHERE node = 'PostForexSnk' AND status_condition = 0")))
		{
			assertServicesRunning();
			Thread.sleep(500);
		}
		start("InjectSrc", "2", "belvidor.core.node.InterchangeProcessor", "belvidor.core.node.Interchange", "belvidor.postinject.PostInject");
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
		HostAppsRun.load("conf/sample_inject.sql");
	}

	@Test
	void aLookupIsRoutedToPostForexAndAnsweredWithOffers() throws Exception
	{
		String offered = "no row";
		String declined = "no row";
		while (offered.equals("no row") || declined.equals("no row"))
		{
			assertServicesRunning();
			Thread.sleep(1000);
			offered = HostAppsRun.query("SELECT COALESCE(rsp_code, 'none') FROM inject_trans WHERE switch_key = ? AND state <> 0", "A" + key);
			declined = HostAppsRun.query("SELECT COALESCE(rsp_code, 'none') FROM inject_trans WHERE switch_key = ? AND state <> 0", "B" + key);
		}
		assertEquals("00", offered);
		// EUR at the USD terminal: no scheme rule makes an offer
		assertEquals("58", declined);
		String sd = HostAppsRun.query("SELECT structured_data_rsp FROM tm_trans WHERE sink_node = 'PostForexSnkNode' "
			+ "AND source_node_key LIKE ?", "%A" + key);
		assertTrue(sd.contains("ForexOfferSet") && sd.contains("DCC") && sd.contains("000000008000"), sd);
	}

	private static String lookup(String pan, String currency, String key_prefix) throws Exception
	{
		Iso8583Post msg = new Iso8583Post();
		msg.putMsgType(0x0200);
		msg.putField(35, pan + "=30121010000000000000");
		msg.putField(3, "000000");
		msg.putField(4, "000000010000");
		msg.putField(22, "901");
		msg.putField(25, "00");
		msg.putField(32, "11111111111");
		msg.putField(37, "00000" + key_prefix + key.substring(1));
		msg.putField(41, "TERM0001");
		msg.putField(42, "CARDACCEPTOR001");
		msg.putField(43, "SAMPLE SHOP           SAMPLE CITY  NY US");
		msg.putField(49, currency);
		msg.putField(123, "000010000000200");
		msg.putPrivField(2, key_prefix + key);
		msg.putPrivField(33, "6700");
		return new TlvMessage().toMsg(msg);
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

	private static void start(String... args) throws Exception
	{
		List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java",
			"-cp", System.getProperty("java.class.path"),
			"-Djava.library.path=" + System.getProperty("java.library.path"),
			"-Dbelvidor.env.propertiesfile=" + System.getProperty("belvidor.env.propertiesfile"),
			"belvidor.core.env.App"));
		cmd.addAll(List.of(args));
		File log = new File(System.getProperty("java.io.tmpdir"), "postforex-" + args[0] + ".log");
		services.add(new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(log).start());
	}

	private static void assertServicesRunning()
	{
		for (Process p : services)
		{
			assertTrue(p.isAlive(), "a service stopped; its output is in postforex-<task>.log in " + System.getProperty("java.io.tmpdir"));
		}
	}
}
