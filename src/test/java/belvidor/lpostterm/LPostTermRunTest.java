package belvidor.lpostterm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataInputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HexFormat;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import belvidor.core.crypto.HsmServices;
import belvidor.core.util.JdbcUtils;
import belvidor.hostdb.HostAppsRun;

/**
 * The transaction manager, the LPostTerm terminal host and the sink interchange host of
 * conf/sample_config.sql and conf/sample_terminal.sql, started as child processes through App, with the
 * BASE24 host stand-in behind the sink; the test is a terminal on 127.0.0.1:22701 (packing 0). With the
 * HSM services, the keys README makes with CryptoUtils and node Term's PIN translation on, remote.Terminal
 * is a DUKPT PIN pad. Needs the database (stubs/db/start).
 */
@Timeout(value = 150, unit = TimeUnit.SECONDS)
class LPostTermRunTest
{
	private static final List<Process> services = new ArrayList<>();
	private static final HsmServices hsm = new HsmServices();
	private static final HexFormat hex = HexFormat.of().withUpperCase();
	private static final Iso8583LPostTemplate template = newTemplate();

	private static Iso8583LPostTemplate newTemplate()
	{
		try
		{
			return new Iso8583LPostTemplate(4, 0, 4, 0, 0, 0, 0, 4, 0, true, "0");
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	@BeforeAll
	static void startServices() throws Exception
	{
		HostAppsRun.load("conf/sample_config.sql");
		HostAppsRun.load("conf/sample_terminal.sql");
		// README: the ZMK and MAC key, then the terminal's BDK LPT_BDK and the PIN keys of TermNode and
		// SnkNode, made with CryptoUtils; node Term translates from the BDK (its fourth parameter), the
		// TM to the sink's key.
		hsm.startHsm();
		hsm.startTask("HsmLB", 19010, "2", "belvidor.core.apps.hsm.HsmLoadBalancer");
		HsmServices.waitForPort(22301);
		while (!HsmServices.tcp(22301, "0000RRRRNC").startsWith("0000RRRRND00"))
		{
			Thread.sleep(1000);
		}
		hsm.run("CryptoUtils", "4\nLPT_BDK\n4\nLPT_ZPK\n4\nLPT_SNK_ZPK\n4\nLPT_TAK\n4\nLPT_ZMK\n"
			+ "1\nLPT_ZMK\n\n0\n2\n0\n0\n2\n0\n5\nLPT_ZMK\n1\nLPT_TAK\nLPT_ZMK\n1\n2\n0\n0\n1\n2\n5\nLPT_TAK\n"
			+ "1\nLPT_BDK\n\n5\n2\n0\n0\n1\n5\nLPT_BDK\n1\nLPT_ZPK\nLPT_ZMK\n2\n2\n0\n0\n1\n2\n5\nLPT_ZPK\n"
			+ "1\nLPT_SNK_ZPK\nLPT_ZMK\n2\n2\n0\n0\n1\n2\n5\nLPT_SNK_ZPK\n0\n", "belvidor.core.crypto.CryptoUtils").waitFor(60, TimeUnit.SECONDS);
		execute("UPDATE tm_nodes SET pin_key = 'LPT_ZPK' WHERE node = 'TermNode'; UPDATE tm_nodes SET pin_key = 'LPT_SNK_ZPK' WHERE node = 'SnkNode';"
			+ "UPDATE tm_sink_nodes SET pin_processing = 1 WHERE node = 'SnkNode'; UPDATE node SET user_parameters = '0 0 0 1 0 0' WHERE node = 'Term'");
		start("TranMgr", "4", "belvidor.core.tranmgr.TransactionManager", "840");
		start("LPostTerm", "2", "belvidor.core.node.PosEntityProcessor", "belvidor.lpostterm.LPostTerm");
		start("IchgSink", "2", "belvidor.core.node.InterchangeProcessor", "belvidor.core.node.Interchange", "belvidor.base24.Base24Bem");
		hsm.run("Host", null, "-Dbelvidor.eventrecorder.desensitize_event_data=false", "remote.Host", "Base24", "connect", "127.0.0.1:22202", "limit=50000");
		// The host opens the terminal SAP once the TM has connected to it; the sink takes requests
		// once its host has signed on.
		connect().close();
		while (!signedOn())
		{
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
		HostAppsRun.load("conf/sample_config.sql");
	}

	@Test
	void echoTestIsApprovedForAKnownTerminalAndDeclinedForAnUnknownOne() throws Exception
	{
		assertEquals("0810 00", answer(echo("10000001")));
		assertEquals("0810 06", answer(echo("10000009")));
	}

	@Test
	void purchaseIsAnsweredByTheHostThroughTheTransactionManager() throws Exception
	{
		assertEquals("0210 00", answer(request(0x0200, "4000001234567899", "000000001000")));
		// The terminal's name and location (TM layout 23/13/2/2) reaches the host in BASE24's (22/13/3/2).
		String host = Files.readString(new File(System.getProperty("java.io.tmpdir"), "hsm-Host.log").toPath());
		assertTrue(host.contains(" 043 [CAFE SAMPLE           SAMPLE CITY  NY US]"), "field 43 at the host");
		// Above the host's limit of 500.00: insufficient funds.
		assertEquals("0210 51", answer(request(0x0200, "4000001234567899", "000000060000")));
	}

	@Test
	void declinesAreMappedByTheMessageTypeTableFirstAndTheBinTableSecond() throws Exception
	{
		// BIN 400001 has no route: the TM declines with 92. The message type table maps a 0110 92
		// to 05; a 0210 has no entry there, so the BIN table's 01 is given.
		assertEquals("0110 05", answer(request(0x0100, "4000011234567898", "000000001000")));
		assertEquals("0210 01", answer(request(0x0200, "4000011234567898", "000000001000")));
	}

	@Test
	void dukptPinBlockReachesTheSinkHostUnderItsZpk() throws Exception
	{
		String bdk = hex.formatHex(clear("LPT_BDK"));
		assertEquals("00", terminal("pin=1234", "bdk=" + bdk, "ksn=FFFF9876543210E00001"));
		String host = Files.readString(new File(System.getProperty("java.io.tmpdir"), "hsm-Host.log").toPath());
		String block = host.replaceAll("(?s).* 052 \\[(\\w{16})\\].*", "$1");
		byte[] pin_block = HsmServices.des(false, clear("LPT_SNK_ZPK"), hex.parseHex(block));
		byte[] pan_block = hex.parseHex("0000000123456789");
		for (int i = 0; i < 8; i++)
		{
			pin_block[i] ^= pan_block[i];
		}
		assertEquals("041234FFFFFFFFFF", hex.formatHex(pin_block));
		// LPostTerm gives the HSM the KSN's last 16 digits, as of a KSN starting FFFF.
		assertEquals("96", terminal("pin=1234", "bdk=" + bdk, "ksn=00009876543210E00001"));
	}

	/** A purchase of 10.00 at terminal 10000001 by remote.Terminal with the given options; the response code. */
	private static String terminal(String... options) throws Exception
	{
		List<String> args = new ArrayList<>(List.of("remote.Terminal", "LPostTerm", "127.0.0.1:22701", "0200", "41=10000001",
			"2=4000001234567899", "4=000000001000", "14=3012"));
		args.addAll(List.of(options));
		assertTrue(hsm.run("Terminal", null, args.toArray(new String[0])).waitFor(60, TimeUnit.SECONDS));
		String out = Files.readString(new File(System.getProperty("java.io.tmpdir"), "hsm-Terminal.log").toPath());
		return out.replaceAll("(?s).*Answer:.* 039 \\[(\\w\\w)\\].*", "$1");
	}

	/** A key's clear value: its value under the LMK the HSM stand-in was started with. */
	private static byte[] clear(String key_name) throws Exception
	{
		String under_lmk = HostAppsRun.query("SELECT val_under_ksk FROM crypto_dea1_keys WHERE name = ?", key_name);
		return HsmServices.des(false, hex.parseHex(HsmServices.LMK), hex.parseHex(under_lmk));
	}

	private static Iso8583LPostTerm message(int msg_type, String terminal_id) throws Exception
	{
		Iso8583LPostTerm msg = new Iso8583LPostTerm(template);
		Date now = new Date();
		msg.putMsgType(msg_type);
		msg.putField(7, new SimpleDateFormat("MMddHHmmss").format(now));
		msg.putField(11, String.format("%06d", System.nanoTime() / 1000 % 1000000));
		msg.putField(12, new SimpleDateFormat("HHmmss").format(now));
		msg.putField(13, new SimpleDateFormat("MMdd").format(now));
		msg.putField(41, terminal_id);
		return msg;
	}

	private static Iso8583LPostTerm echo(String terminal_id) throws Exception
	{
		Iso8583LPostTerm msg = message(0x0800, terminal_id);
		msg.putField(70, "301");
		return msg;
	}

	/** A purchase by a card keyed at terminal 10000001 (no MACing configured). */
	private static Iso8583LPostTerm request(int msg_type, String pan, String amount) throws Exception
	{
		Iso8583LPostTerm msg = message(msg_type, "10000001");
		msg.putField(2, pan);
		msg.putField(3, "000000");
		msg.putField(4, amount);
		msg.putField(14, "3012");
		msg.putField(22, "021");
		msg.putField(49, "840");
		msg.putField(60, "0003011");
		msg.putField(64, "00000000");
		return msg;
	}

	/** Sends the message on a new connection; the answer's type and response code. */
	private static String answer(Iso8583LPostTerm msg) throws Exception
	{
		try (Socket s = connect())
		{
			byte[] data = msg.toMsg();
			OutputStream out = s.getOutputStream();
			out.write(new byte[] { (byte)(data.length >> 8), (byte)data.length });
			out.write(data);
			out.flush();
			DataInputStream in = new DataInputStream(s.getInputStream());
			data = new byte[in.readUnsignedShort()];
			in.readFully(data);
			Iso8583LPostTerm rsp = new Iso8583LPostTerm(template);
			rsp.fromMsg(data, 0);
			assertEquals(msg.getField(11), rsp.getField(11));
			return String.format("%04x %s", rsp.getMsgType(), rsp.getField(39));
		}
	}

	private static Socket connect() throws Exception
	{
		while (true)
		{
			try
			{
				Socket s = new Socket("127.0.0.1", 22701);
				s.setSoTimeout(40000);
				return s;
			}
			catch (java.net.ConnectException x)
			{
				for (Process p : services)
				{
					assertTrue(p.isAlive(), "a service stopped; its output is in lpostterm-<task>.log in " + System.getProperty("java.io.tmpdir"));
				}
				Thread.sleep(500);
			}
		}
	}

	private static boolean signedOn() throws Exception
	{
		Connection cn = JdbcUtils.getConnection();
		Statement stmt = null;
		ResultSet rs = null;
		try
		{
			stmt = cn.createStatement();
			rs = stmt.executeQuery("SELECT COUNT(*) FROM node WHERE node = 'Snk' AND status_condition = 0");
			boolean signed_on = rs.next() && rs.getInt(1) == 1;
			JdbcUtils.commitAndClose(cn, stmt, rs);
			return signed_on;
		}
		finally
		{
			JdbcUtils.cleanup(cn, stmt, rs);
		}
	}

	private static void execute(String sql_text) throws Exception
	{
		Connection cn = JdbcUtils.getConnection();
		Statement stmt = null;
		try
		{
			stmt = cn.createStatement();
			for (String sql : sql_text.split(";"))
			{
				stmt.execute(sql);
			}
			JdbcUtils.commitAndClose(cn, stmt);
		}
		finally
		{
			JdbcUtils.cleanup(cn, stmt);
		}
	}

	private static void start(String... args) throws Exception
	{
		List<String> cmd = HostAppsRun.javaCommand("belvidor.core.env.App");
		cmd.addAll(List.of(args));
		File log = new File(System.getProperty("java.io.tmpdir"), "lpostterm-" + args[0] + ".log");
		services.add(new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(log).start());
	}
}
