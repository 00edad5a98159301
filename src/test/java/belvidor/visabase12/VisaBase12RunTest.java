package belvidor.visabase12;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataInputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import belvidor.core.crypto.HsmServices;
import belvidor.core.util.Convert;
import belvidor.hostdb.HostAppsRun;

/**
 * The transaction manager and the Visa node hosts of conf/sample_visa.sql, started as child
 * processes through App, with remote.Host as VisaNet of the sink VisaSnk; the test is VisaNet of the
 * source VisaSrc. Needs the database (stubs/db/start) and an active key in pki_keys.
 */
@Timeout(value = 180, unit = TimeUnit.SECONDS)
class VisaBase12RunTest
{
	private static final List<Process> services = new ArrayList<>();
	private static Socket visanet;
	private static Socket visanet_in;
	private static int stan = 1;
	private static String last_tran_nr;
	private static final long start_time = System.currentTimeMillis();

	@BeforeAll
	static void startServices() throws Exception
	{
		// The advices' PANs are stored encrypted: CertMgr serves the current key from this folder's key
		// store, so a new current key is made in it.
		File key_store = new File("core/keystore/belvidor.ks");
		key_store.getParentFile().mkdirs();
		if (!key_store.exists())
		{
			Files.copy(new File("conf/belvidor.ks").toPath(), key_store.toPath());
		}
		new HsmServices().run("SecurityUtils", "1\n5\n", "belvidor.core.tranmgr.SecurityUtils").waitFor(60, TimeUnit.SECONDS);
		HostAppsRun.load("conf/sample_config.sql");
		HostAppsRun.load("conf/sample_visa.sql");
		last_tran_nr = query("SELECT COALESCE(MAX(tran_nr), 0) FROM tm_trans WHERE source_node IN ('VisaInNode', 'VisaOldNode')");
		new File("visabase12/data").mkdirs();
		for (File f : new File("visabase12/data").listFiles())
		{
			f.delete();
		}
		// Two drafts and a record too short for a TCR0 before the batch and file trailers, in each Base
		// II file: after the drafts in VisaIn's, between them in VisaOld's.
		String julian = new SimpleDateFormat("yyDDD").format(new Date());
		long id = System.currentTimeMillis();
		String first = draft("4300001234567896", "000000010000");
		String second = draft("4300001234567904", "000000002500");
		String bad = "050043000012345";
		for (String[] file : new String[][] { { "VisaIn_ctf.txt", String.format("%03d", id % 1000), first, second, bad },
			{ "VisaOld_incoming.dat", String.format("%03d", (id + 500) % 1000), first, bad, second } })
		{
			Files.write(new File("visabase12/data", file[0]).toPath(), List.of(
				String.format("%-168s", String.format("%-76s", "90430000" + julian + "      1215") + file[1]),
				file[2], file[3], file[4],
				String.format("%-168s", String.format("%-30s%012d%32s%09d", "91", 2, "", 3)),
				String.format("%-168s", String.format("%-30s%012d%32s%09d", "92", 2, "", 3))));
		}
		start("CertMgr", "1", "belvidor.core.apps.certmgr.CertificateManager", "core/keystore/certmgr.ks");
		start("TranMgr", "4", "belvidor.core.tranmgr.TransactionManager", "840");
		start("VisaSource", "2", "belvidor.core.node.InterchangeProcessor", "belvidor.visabase12.InterchangeVisaBase12", "belvidor.visabase12.VisaBase12");
		Thread.sleep(6000);
		start("VisaSink", "2", "belvidor.core.node.InterchangeProcessor", "belvidor.visabase12.InterchangeVisaBase12", "belvidor.visabase12.VisaBase12");
		services.add(0, new ProcessBuilder(command("remote.Host", "Base1", "connect", "127.0.0.1:22412", "limit=50000"))
			.redirectErrorStream(true).redirectOutput(new File(System.getProperty("java.io.tmpdir"), "visa-host.log")).start());
		while (visanet == null)
		{
			try
			{
				visanet = new Socket("127.0.0.1", 22411);
			}
			catch (java.net.ConnectException e)
			{
				assertServicesRunning();
				Thread.sleep(500);
			}
		}
		Iso8583Base1 sign_on = receive(visanet);
		assertEquals(0x0800, sign_on.getMsgType());
		sign_on.putMsgType(0x0810);
		sign_on.putField(39, "00");
		send(visanet, sign_on);
		// The sink has signed on with its VisaNet (remote.Host) before any request is routed to it.
		while (!"0".equals(query("SELECT status_condition FROM node WHERE node = 'VisaSnk'")))
		{
			assertServicesRunning();
			Thread.sleep(500);
		}
		// VisaIn (no integration drivers, no sign-on) is the source of the reversals: a source
		// interchange with integration drivers leaves the TM's reversal responses to them.
		visanet_in = new Socket("127.0.0.1", 22413);
	}

	@AfterAll
	static void stopServices() throws Exception
	{
		if (visanet != null)
		{
			visanet.close();
		}
		if (visanet_in != null)
		{
			visanet_in.close();
		}
		for (Process p : services)
		{
			p.destroy();
			if (!p.waitFor(10, TimeUnit.SECONDS))
			{
				p.destroyForcibly();
			}
		}
	}

	/**
	 * A TC 05 TCR0 (168 characters): a purchase of the amount in US dollars at a US merchant; its
	 * acquirer reference number (part of the advice's switch key) is new on each run.
	 */
	private static String draft(String pan, String amount)
	{
		return "0500" + pan + "000" + "   " + "7" + "412345" + "4123" + String.format("%011d", start_time % 100000000000L) + "5" + "12345678" + "1214" + amount + "840"
			+ amount + "840" + String.format("%-25s%-13s", "TEST SHOP", "NEW YORK") + "US 5411" + "10001" + "NY " + "  1" + "000"
			+ "E123456" + "2 1 " + "90" + "4124" + "0";
	}

	@Test
	void authorizationsAreAnsweredByVisaNetThroughTheSink() throws Exception
	{
		Iso8583Base1 rsp = authorize("4300001234567896", 10000, "CARDACCEPTOR001");
		assertEquals(0x0110, rsp.getMsgType());
		assertEquals("00", rsp.getField(39));
		assertEquals("51", authorize("4300001234567896", 60000, "CARDACCEPTOR001").getField(39));
		// Field 43 (name 25, city 13, country 2) reaches VisaNet as the source's VisaNet sent it.
		assertTrue(Files.readString(new File(System.getProperty("java.io.tmpdir"), "visa-host.log").toPath())
			.contains("043  [SAMPLE SHOP              SAMPLE CITY  US]"));
	}

	@Test
	void reversalIsMatchedToItsAuthorizationAndReversedAtVisaNetThroughTheSink() throws Exception
	{
		// The reversal repeats the trace number, retrieval reference and terminal of the 0100 (BASE
		// I): the driver builds the original's key from them and the prefix of field 90.
		Iso8583Base1 auth = request(0x0100, "4300001234567896", 7000, "CARDACCEPTOR001");
		assertEquals("00", exchange(visanet_in, auth).getField(39));
		Iso8583Base1 reversal = request(0x0400, "4300001234567896", 7000, "CARDACCEPTOR001");
		for (int field : new int[] { 7, 11, 37 })
		{
			reversal.copyFieldFrom(field, auth);
		}
		reversal.putField(90, "0100" + auth.getField(11) + auth.getField(7) + "0004300000100000000000");
		Iso8583Base1 rsp = exchange(visanet_in, reversal);
		assertEquals(0x0410, rsp.getMsgType());
		assertEquals("00", rsp.getField(39));
		// The TM found the original by that key and had the reversal answered by VisaNet (the sink's
		// 0410, in_rev_rsp).
		String original_key = HostAppsRun.query("SELECT source_node_key FROM tm_trans WHERE source_node = 'VisaInNode'"
			+ " AND msg_type = 256 AND ret_ref_no = ?", auth.getField(37));
		assertEquals(original_key + ",00,1", HostAppsRun.query("SELECT CONCAT(source_node_original_key, ',', rsp_code_rev, ','"
			+ ", in_rev_rsp IS NOT NULL) FROM tm_trans WHERE source_node = 'VisaInNode' AND msg_type = 1024 AND ret_ref_no = ?",
			auth.getField(37)));
	}

	@Test
	void visaCaseDetailsAreAddedToAFirstPresentment() throws Exception
	{
		Iso8583Base1 rsp = authorize("4300001234567896", 2000, "VISACASESHOP001");
		assertEquals("00", rsp.getField(39));
		assertTrue(stored(rsp.getField(37), "structured_data_req").contains("VisaCaseBIN"));
	}

	@Test
	void baseIIFileBecomesAdvicesToTheTransactionManager() throws Exception
	{
		// VisaIn reads its file through the PostInject worker: two 0220 advices and the 0520
		// reconciliation advice.
		awaitAdvices("VisaInNode", "VisaIn_ctf.txt");
	}

	@Test
	void draftAfterABadRecordInTheDriversBaseIIFileIsSent() throws Exception
	{
		// VisaOld reads its file in the driver: the draft after the bad record is sent too.
		awaitAdvices("VisaOldNode", "VisaOld_incoming.dat");
	}

	/** Waits until the node has sent both drafts and the 0520 and its file is renamed. */
	private static void awaitAdvices(String source_node, String file) throws Exception
	{
		while (new File("visabase12/data", file).exists() || !"544,544,1312".equals(advices(source_node)))
		{
			assertServicesRunning();
			Thread.sleep(1000);
		}
		// Each file is renamed when done, the other one too or not yet.
		assertEquals(2, new File("visabase12/data").list().length);
	}

	private static Iso8583Base1 authorize(String pan, long amount, String merchant) throws Exception
	{
		return exchange(visanet, request(0x0100, pan, amount, merchant));
	}

	private static Iso8583Base1 request(int msg_type, String pan, long amount, String merchant) throws Exception
	{
		Iso8583Base1 msg = new Iso8583Base1();
		Header header = new Header();
		for (String[] field : new String[][] { { Header.Field.HEADER_LENGTH, "16" }, { Header.Field.HEADER_FORMAT, "01" },
			{ Header.Field.TEXT_FORMAT, "02" }, { Header.Field.TOTAL_MSG_LENGTH, "0000" }, { Header.Field.DESTINATION_ID, "123456" },
			{ Header.Field.SOURCE_ID, "000000" }, { Header.Field.ROUND_TRIP_CNTL_INFO, "00" }, { Header.Field.BASE1_FLAGS, "0000" },
			{ Header.Field.MSG_STATUS_FLAGS, "000000" }, { Header.Field.BATCH_NUMBER, "00" }, { Header.Field.VISA_INTERNAL, "000000" },
			{ Header.Field.USER_INFO, "00" } })
		{
			header.putField(field[0], Convert.fromHexToBin(field[1]));
		}
		msg.putHeader(header);
		msg.putMsgType(msg_type);
		String now = new SimpleDateFormat("MMddHHmmss").format(new Date());
		String trace = String.format("%06d", (System.currentTimeMillis() / 1000 + stan++) % 1000000);
		msg.putField(2, pan);
		msg.putField(3, "000000");
		msg.putField(4, String.format("%012d", amount));
		msg.putField(7, now);
		msg.putField(11, trace);
		msg.putField(14, "3012");
		msg.putField(18, "5411");
		msg.putField(19, "840");
		msg.putField(22, "9010");
		msg.putField(25, "00");
		msg.putField(32, "43000001");
		msg.putField(35, pan + "D30121010000000000000");
		msg.putField(37, now.substring(0, 6) + trace);
		msg.putField(41, "TERM0001");
		msg.putField(42, merchant);
		msg.putField(43, String.format("%-25s%-13s%s", "SAMPLE SHOP", "SAMPLE CITY", "US"));
		msg.putField(49, "840");
		return msg;
	}

	/** Sends a request to the interchange and waits for its response (same trace number). */
	private static Iso8583Base1 exchange(Socket socket, Iso8583Base1 msg) throws Exception
	{
		send(socket, msg);
		while (true)
		{
			Iso8583Base1 rsp = receive(socket);
			if (rsp.getMsgType() == (msg.getMsgType() | 0x0010) && msg.getField(11).equals(rsp.getField(11)))
			{
				return rsp;
			}
		}
	}

	private static void send(Socket socket, Iso8583Base1 msg) throws Exception
	{
		byte[] data = msg.toMsg();
		OutputStream out = socket.getOutputStream();
		out.write(new byte[] { (byte)(data.length >> 8), (byte)data.length, 0, 0 });
		out.write(data);
		out.flush();
	}

	private static Iso8583Base1 receive(Socket socket) throws Exception
	{
		DataInputStream in = new DataInputStream(socket.getInputStream());
		byte[] data = new byte[in.readUnsignedShort()];
		in.readUnsignedShort();
		in.readFully(data);
		Iso8583Base1 msg = new Iso8583Base1();
		msg.fromMsg(data, 0);
		return msg;
	}

	private static List<String> command(String... args)
	{
		List<String> cmd = HostAppsRun.javaCommand();
		cmd.addAll(List.of(args));
		return cmd;
	}

	private static void start(String... args) throws Exception
	{
		List<String> cmd = new ArrayList<>(List.of("belvidor.core.env.App"));
		cmd.addAll(List.of(args));
		File log = new File(System.getProperty("java.io.tmpdir"), "visa-" + args[0] + ".log");
		services.add(new ProcessBuilder(command(cmd.toArray(new String[0]))).redirectErrorStream(true).redirectOutput(log).start());
	}

	private static void assertServicesRunning()
	{
		for (Process p : services)
		{
			assertTrue(p.isAlive(), "a service stopped; its output is in visa-<task>.log in " + System.getProperty("java.io.tmpdir"));
		}
	}

	private static String advices(String source_node) throws Exception
	{
		return query("SELECT GROUP_CONCAT(msg_type ORDER BY tran_nr) FROM tm_trans WHERE source_node = '" + source_node
			+ "' AND msg_type IN (544, 1312) AND tran_nr > " + last_tran_nr);
	}

	private static String stored(String rrn, String column) throws Exception
	{
		return query("SELECT " + column + " FROM tm_trans WHERE source_node = 'VisaSrcNode' AND ret_ref_no = '" + rrn + "'");
	}

	private static String query(String sql) throws Exception
	{
		return HostAppsRun.query(sql);
	}
}
