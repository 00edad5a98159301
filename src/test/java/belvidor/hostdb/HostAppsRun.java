package belvidor.hostdb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataInputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import belvidor.base24.Header;
import belvidor.base24.Iso8583Base24;
import belvidor.core.util.JdbcUtils;

/**
 * Runs of the host and service drivers as sinks behind the sample transaction manager: loads
 * conf/sample_config.sql and conf/sample_hostapps.sql, starts TranMgr, IchgSource and the given
 * sink tasks as child processes through App, and plays the BASE24 host of the source interchange
 * Src (127.0.0.1:22201). Needs the database (stubs/db/start).
 */
public class HostAppsRun
{
	private final List<Process> services = new ArrayList<>();
	private Socket src;

	/** Loads the sample files and starts the TM, the source interchange and these sink tasks (task, driver class). */
	public HostAppsRun(String... sinks) throws Exception
	{
		try
		{
			startAll(sinks);
		}
		catch (Throwable e)
		{
			// what was started is stopped, as no AfterAll can reach it
			stop();
			throw e;
		}
	}

	private void startAll(String... sinks) throws Exception
	{
		load("conf/sample_config.sql");
		load("conf/sample_hostapps.sql");
		start("TranMgr", "4", "belvidor.core.tranmgr.TransactionManager", "840");
		start("IchgSource", "2", "belvidor.core.node.InterchangeProcessor", "belvidor.core.node.Interchange", "belvidor.base24.Base24Bem");
		for (int i = 0; i < sinks.length; i += 2)
		{
			start(sinks[i], "2", "belvidor.core.node.InterchangeProcessor", "belvidor.core.node.Interchange", sinks[i + 1]);
		}
		src = connect(22201);
		Iso8583Base24 msg = message(Header.ProductIndicator.NETWORK, 0x0800);
		msg.putField(70, "001");
		send(msg);
		assertEquals(0x0810, receive().getMsgType());
		StringBuilder nodes = new StringBuilder("'Src'");
		for (int i = 0; i < sinks.length; i += 2)
		{
			nodes.append(", '").append(sinks[i]).append("'");
		}
		String expected = String.valueOf(sinks.length / 2 + 1);
		while (!query("SELECT COUNT(*) FROM node WHERE node IN (" + nodes + ") AND status_condition = 0").equals(expected))
		{
			assertServicesRunning();
			Thread.sleep(500);
		}
	}

	/** Runs a sample SQL file as the mariadb client does, DELIMITER lines included. */
	public static void load(String file) throws Exception
	{
		Connection cn = JdbcUtils.getConnection();
		Statement stmt = null;
		try
		{
			stmt = cn.createStatement();
			String delimiter = ";";
			StringBuilder sql = new StringBuilder();
			for (String line : Files.readAllLines(new File(file).toPath()))
			{
				if (line.startsWith("DELIMITER "))
				{
					delimiter = line.substring(10).trim();
				}
				else if (!line.startsWith("--"))
				{
					sql.append(line).append('\n');
					if (line.trim().endsWith(delimiter))
					{
						String text = sql.toString().trim();
						stmt.execute(text.substring(0, text.length() - delimiter.length()));
						sql.setLength(0);
					}
				}
			}
			JdbcUtils.commitAndClose(cn, stmt);
		}
		finally
		{
			JdbcUtils.cleanup(cn, stmt);
		}
	}

	public void stop() throws Exception
	{
		if (src != null)
		{
			src.close();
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

	/** Starts a task through App (task, number of threads, processor class and its arguments) as a child process. */
	public void start(String... args) throws Exception
	{
		startMain("belvidor.core.env.App", args);
	}

	/** Starts a main class as a child process; its output goes to hostapps-<first argument>.log in the temp folder. */
	public void startMain(String main_class, String... args) throws Exception
	{
		List<String> cmd = javaCommand(main_class);
		cmd.addAll(List.of(args));
		File log = new File(System.getProperty("java.io.tmpdir"), "hostapps-" + args[0] + ".log");
		services.add(new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(log).start());
	}

	/** Waits until the interchange of this name is signed on. */
	public void waitForNode(String node) throws Exception
	{
		while (!query("SELECT COUNT(*) FROM node WHERE node = ? AND status_condition = 0", node).equals("1"))
		{
			assertServicesRunning();
			Thread.sleep(500);
		}
	}

	public void assertServicesRunning()
	{
		for (Process p : services)
		{
			assertTrue(p.isAlive(), "a service stopped; its output is in hostapps-<task>.log in " + System.getProperty("java.io.tmpdir"));
		}
	}

	private Socket connect(int port) throws Exception
	{
		while (true)
		{
			try
			{
				Socket s = new Socket("127.0.0.1", port);
				s.setSoTimeout(40000);
				return s;
			}
			catch (java.net.ConnectException x)
			{
				assertServicesRunning();
				Thread.sleep(500);
			}
		}
	}

	private static Iso8583Base24 message(String product_indicator, int msg_type) throws Exception
	{
		Header header = new Header();
		header.putField(Header.Field.ISO_LITERAL, "ISO");
		header.putField(Header.Field.PRODUCT_INDICATOR, product_indicator);
		header.putField(Header.Field.RELEASE_NUMBER, "60");
		header.putField(Header.Field.STATUS, "000");
		header.putField(Header.Field.ORIGINATOR_CODE, "1");
		header.putField(Header.Field.RESPONDER_CODE, "0");
		Iso8583Base24 msg = new Iso8583Base24();
		msg.putHeader(header);
		msg.putMsgType(msg_type);
		msg.putField(7, new SimpleDateFormat("MMddHHmmss").format(new Date()));
		msg.putField(11, String.format("%06d", System.nanoTime() / 1000 % 1000000));
		return msg;
	}

	/** A POS purchase (0200, processing code 00) on a card given by its track 2, amount in cents. */
	public static Iso8583Base24 request(int msg_type, String track2, long amount) throws Exception
	{
		Iso8583Base24 msg = message(Header.ProductIndicator.POS, msg_type);
		String now = new SimpleDateFormat("MMddHHmmss").format(new Date());
		msg.putField(3, "000000");
		msg.putField(4, String.format("%012d", amount));
		msg.putField(12, now.substring(4));
		msg.putField(13, now.substring(0, 4));
		msg.putField(17, now.substring(0, 4));
		msg.putField(22, "902");
		msg.putField(25, "00");
		msg.putField(32, "11111111111");
		msg.putField(35, track2);
		msg.putField(37, "000000" + msg.getField(11));
		msg.putField(41, "TERM0001        ");
		msg.putField(42, "CARDACCEPTOR001");
		msg.putField(43, "SAMPLE SHOP           SAMPLE CITY  NY US");
		msg.putField(49, "840");
		return msg;
	}

	/** Sends a request from the source's BASE24 host and returns the answer the TM sends back. */
	public Iso8583Base24 exchange(Iso8583Base24 msg) throws Exception
	{
		send(msg);
		return receive();
	}

	private void send(Iso8583Base24 msg) throws Exception
	{
		byte[] data = msg.toMsg();
		OutputStream out = src.getOutputStream();
		out.write(new byte[] { (byte)(data.length >> 8), (byte)data.length });
		out.write(data);
		out.flush();
	}

	private Iso8583Base24 receive() throws Exception
	{
		DataInputStream in = new DataInputStream(src.getInputStream());
		byte[] data = new byte[in.readUnsignedShort()];
		in.readFully(data);
		Iso8583Base24 msg = new Iso8583Base24();
		msg.fromMsg(data, 0);
		return msg;
	}

	/**
	 * The command that runs a class of the build in a child JVM with this run's class path, library
	 * path and settings file, followed by args (the main class and its arguments).
	 */
	public static List<String> javaCommand(String... args)
	{
		List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java",
			"-cp", System.getProperty("java.class.path"),
			"-Djava.library.path=" + System.getProperty("java.library.path"),
			"-Dbelvidor.env.propertiesfile=" + System.getProperty("belvidor.env.propertiesfile")));
		cmd.addAll(List.of(args));
		return cmd;
	}

	public static String query(String sql, String... params) throws Exception
	{
		Connection cn = JdbcUtils.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try
		{
			stmt = cn.prepareStatement(sql);
			for (int i = 0; i < params.length; i++)
			{
				stmt.setString(i + 1, params[i]);
			}
			rs = stmt.executeQuery();
			String value = rs.next() ? rs.getString(1) : "no row";
			JdbcUtils.commitAndClose(cn, stmt, rs);
			return value;
		}
		finally
		{
			JdbcUtils.cleanup(cn, stmt, rs);
		}
	}
}
