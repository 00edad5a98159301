package belvidor.lpostterm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataInputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import belvidor.core.util.JdbcUtils;

/**
 * The transaction manager, the LPostTerm terminal host and the sink interchange host of
 * conf/sample_config.sql and conf/sample_terminal.sql, started as child processes through App, with the
 * BASE24 host stand-in behind the sink; the test is a terminal on 127.0.0.1:22701 (packing 0). Needs
 * the database (stubs/db/start).
 */
@Timeout(value = 150, unit = TimeUnit.SECONDS)
class LPostTermRunTest
{
	private static final List<Process> services = new ArrayList<>();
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
		load("conf/sample_config.sql");
		load("conf/sample_terminal.sql");
		start("TranMgr", "4", "belvidor.core.tranmgr.TransactionManager", "840");
		start("LPostTerm", "2", "belvidor.core.node.PosEntityProcessor", "belvidor.lpostterm.LPostTerm");
		start("IchgSink", "2", "belvidor.core.node.InterchangeProcessor", "belvidor.core.node.Interchange", "belvidor.base24.Base24Bem");
		start("remote.Host", "Base24", "connect", "127.0.0.1:22202", "limit=50000");
		// The host opens the terminal SAP once the TM has connected to it.
		connect().close();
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

	private static void load(String file) throws Exception
	{
		Connection cn = JdbcUtils.getConnection();
		Statement stmt = null;
		try
		{
			stmt = cn.createStatement();
			for (String sql : Files.readString(new File(file).toPath()).replaceAll("(?m)^--.*$", "").split(";"))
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

	private static void start(String... args) throws Exception
	{
		List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java",
			"-cp", System.getProperty("java.class.path"),
			"-Djava.library.path=" + System.getProperty("java.library.path"),
			"-Dbelvidor.env.propertiesfile=" + System.getProperty("belvidor.env.propertiesfile"),
			args[0].startsWith("remote.") ? args[0] : "belvidor.core.env.App"));
		cmd.addAll(List.of(args).subList(args[0].startsWith("remote.") ? 1 : 0, args.length));
		File log = new File(System.getProperty("java.io.tmpdir"), "lpostterm-" + args[0] + ".log");
		services.add(new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(log).start());
	}
}
