package belvidor.core.tranmgr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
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

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import belvidor.base24.Header;
import belvidor.base24.Iso8583Base24;
import belvidor.core.util.JdbcUtils;

/**
 * The transaction manager and the two interchange hosts of conf/sample_config.sql, started as child
 * processes through App; the test is the BASE24 host of both interchanges on 127.0.0.1. Needs the
 * database (stubs/db/start).
 */
@Timeout(value = 150, unit = TimeUnit.SECONDS)
class Run1RoutingTest
{
	private static final List<Process> services = new ArrayList<>();
	private static Socket src;
	private static Socket snk;

	@BeforeAll
	static void startServices() throws Exception
	{
		Connection cn = JdbcUtils.getConnection();
		Statement stmt = null;
		try
		{
			stmt = cn.createStatement();
			for (String sql : Files.readString(new File("conf/sample_config.sql").toPath()).replaceAll("(?m)^--.*$", "").split(";"))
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
		start("TranMgr", "4", "belvidor.core.tranmgr.TransactionManager", "840");
		start("IchgSource", "2", "belvidor.core.node.InterchangeProcessor", "belvidor.core.node.Interchange", "belvidor.base24.Base24Bem");
		start("IchgSink", "2", "belvidor.core.node.InterchangeProcessor", "belvidor.core.node.Interchange", "belvidor.base24.Base24Bem");
		src = connect(22201);
		snk = connect(22202);
		signOn(src);
		signOn(snk);
		while (!query("SELECT COUNT(*) FROM node WHERE node IN ('Src', 'Snk') AND status_condition = 0").equals("2"))
		{
			assertServicesRunning();
			Thread.sleep(500);
		}
	}

	@AfterAll
	static void stopServices() throws Exception
	{
		for (Socket s : new Socket[] { src, snk })
		{
			if (s != null)
			{
				s.close();
			}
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

	@Test
	void cashWithdrawalIsRoutedToTheSinkAndItsResponseStored() throws Exception
	{
		String rrn = send(request("4000001234567890"));
		Iso8583Base24 at_sink = receive(snk);
		assertEquals(0x0200, at_sink.getMsgType());
		assertEquals(rrn, at_sink.getField(37));
		at_sink.putMsgType(0x0210);
		at_sink.putField(38, "RUN1OK");
		at_sink.putField(39, "00");
		send(snk, at_sink);

		Iso8583Base24 rsp = receive(src);
		assertEquals(0x0210, rsp.getMsgType());
		assertEquals("00", rsp.getField(39));
		assertEquals("SnkNode 00 RUN1OK", stored(rrn, "CONCAT_WS(' ', sink_node, rsp_code_req_rsp, auth_id_rsp)"));
	}

	@Test
	void cardWithoutARouteIsDeclinedByTheTransactionManager() throws Exception
	{
		String rrn = send(request("4000011234567890"));

		Iso8583Base24 rsp = receive(src);
		assertEquals(0x0210, rsp.getMsgType());
		String rsp_code = rsp.getField(39);
		assertEquals(rsp_code, stored(rrn, "rsp_code_req_rsp"));
		assertEquals("92", rsp_code);
		assertNull(stored(rrn, "in_req_rsp"));
	}

	private static void start(String... args) throws Exception
	{
		List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java",
			"-cp", System.getProperty("java.class.path"),
			"-Djava.library.path=" + System.getProperty("java.library.path"),
			"-Dbelvidor.env.propertiesfile=" + System.getProperty("belvidor.env.propertiesfile"),
			"belvidor.core.env.App"));
		cmd.addAll(List.of(args));
		File log = new File(System.getProperty("java.io.tmpdir"), "run1-" + args[0] + ".log");
		services.add(new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(log).start());
	}

	private static void assertServicesRunning()
	{
		for (Process p : services)
		{
			assertTrue(p.isAlive(), "a service stopped; its output is in run1-<task>.log in " + System.getProperty("java.io.tmpdir"));
		}
	}

	private static Socket connect(int port) throws Exception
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

	/** The remote BASE24 host signs on (0800, network management code 001) and gets its 0810. */
	private static void signOn(Socket s) throws Exception
	{
		Iso8583Base24 msg = message(Header.ProductIndicator.NETWORK, 0x0800);
		msg.putField(70, "001");
		send(s, msg);
		assertEquals(0x0810, receive(s).getMsgType());
	}

	/** An ATM cash withdrawal from the default account, with track 2. */
	private static Iso8583Base24 request(String pan) throws Exception
	{
		Iso8583Base24 msg = message(Header.ProductIndicator.ATM, 0x0200);
		String now = new SimpleDateFormat("MMddHHmmss").format(new Date());
		msg.putField(3, "010000");
		msg.putField(4, "000000001000");
		msg.putField(12, now.substring(4));
		msg.putField(13, now.substring(0, 4));
		msg.putField(17, now.substring(0, 4));
		msg.putField(22, "902");
		msg.putField(25, "00");
		msg.putField(32, "11111111111");
		msg.putField(35, pan + "=30121010000000000000");
		msg.putField(37, "000000" + msg.getField(11));
		msg.putField(41, "TERM0001        ");
		msg.putField(42, "CARDACCEPTOR001");
		msg.putField(43, "SAMPLE SHOP           SAMPLE CITY  NY US");
		msg.putField(49, "840");
		return msg;
	}

	private static String send(Iso8583Base24 msg) throws Exception
	{
		send(src, msg);
		return msg.getField(37);
	}

	private static void send(Socket s, Iso8583Base24 msg) throws Exception
	{
		byte[] data = msg.toMsg();
		OutputStream out = s.getOutputStream();
		out.write(new byte[] { (byte)(data.length >> 8), (byte)data.length });
		out.write(data);
		out.flush();
	}

	private static Iso8583Base24 receive(Socket s) throws Exception
	{
		DataInputStream in = new DataInputStream(s.getInputStream());
		byte[] data = new byte[in.readUnsignedShort()];
		in.readFully(data);
		Iso8583Base24 msg = new Iso8583Base24();
		msg.fromMsg(data, 0);
		return msg;
	}

	/** The column of the source node's transaction with this retrieval reference number. */
	private static String stored(String rrn, String column) throws Exception
	{
		return query("SELECT " + column + " FROM tm_trans WHERE source_node = 'SrcNode' AND source_node_key LIKE ?"
			+ " ORDER BY tran_nr DESC", "%:" + rrn);
	}

	private static String query(String sql, String... params) throws Exception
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
