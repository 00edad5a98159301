package belvidor.postinject;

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

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import belvidor.base24.Header;
import belvidor.base24.Iso8583Base24;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.util.JdbcUtils;
import belvidor.postinject.injectors.TlvMessage;

/**
 * PostInject (task InjectSrc of conf/sample_inject.sql) in front of the transaction manager and the
 * BASE24 sink host of conf/sample_config.sql, started as child processes through App; the test is
 * the remote BASE24 host of the sink. It answers 0200s with 0210 approved, and leaves the request
 * of amount 99.99 unanswered, which PostInject sends again as 0201 and then aborts. Needs the
 * database (stubs/db/start) and an active PAN key (pki_keys), which PostInject's worker reads.
 */
@Timeout(value = 200, unit = TimeUnit.SECONDS)
class PostInjectRunTest
{
	private static final List<Process> services = new ArrayList<>();
	private static final File dir = new File(System.getProperty("java.io.tmpdir"), "postinject-run");
	private static final String key = String.format("%08d", System.currentTimeMillis() % 100000000L);
	private static Socket snk;
	private static Thread host;

	@BeforeAll
	static void startServices() throws Exception
	{
		for (String sample : new String[] { "conf/sample_config.sql", "conf/sample_inject.sql" })
		{
			execute(Files.readString(new File(sample).toPath()).replaceAll("(?m)^--.*$", "").split("(?m);$"));
		}
		dir.mkdirs();
		for (File f : dir.listFiles())
		{
			f.delete();
		}
		File req = new File(dir, "tlv_request.txt");
		Files.write(req.toPath(), List.of("REQUEST HEADER|" + key.substring(0, 8) + "0000|T", request("000000001000", "A"),
			"0200|F0040012TEN DOLLARS!", request("000000009999", "B"), "TRAILER|0000000002"));
		// Population every 2 s, request timeout 3 s, each message sent at most twice, no response
		// report (a report stores the answer's PAN encrypted, which needs the certificate manager).
		execute("UPDATE node SET user_parameters = '2 5 3 3 2 0 0' WHERE node = 'Inject'",
			"DELETE FROM inject_trans WHERE node = 'Inject'", "DELETE FROM inject_transmission WHERE node = 'Inject'",
			"DELETE FROM inject_msg_injectors WHERE node = 'Inject'",
			"INSERT INTO inject_msg_injectors (node, unique_name, user_parameters) VALUES ('Inject', 'InjectTlv', '"
				+ req.getPath() + " " + new File(dir, "tlv_response.txt").getPath() + "')");
		start("TranMgr", "4", "belvidor.core.tranmgr.TransactionManager", "840");
		start("IchgSink", "2", "belvidor.core.node.InterchangeProcessor", "belvidor.core.node.Interchange", "belvidor.base24.Base24Bem");
		snk = connect(22202);
		signOn(snk);
		host = new Thread(PostInjectRunTest::answer);
		host.setDaemon(true);
		host.start();
		start("InjectSrc", "2", "belvidor.core.node.InterchangeProcessor", "belvidor.core.node.Interchange", "belvidor.postinject.PostInject");
	}

	@AfterAll
	static void stopServices() throws Exception
	{
		if (snk != null)
		{
			snk.close();
		}
		for (Process p : services)
		{
			p.destroy();
			if (!p.waitFor(10, TimeUnit.SECONDS))
			{
				p.destroyForcibly();
			}
		}
		execute(Files.readString(new File("conf/sample_inject.sql").toPath()).replaceAll("(?m)^--.*$", "").split("(?m);$"));
	}

	@Test
	void theFileIsInjectedAndAnsweredAndAnUnansweredRequestIsRetriedThenAborted() throws Exception
	{
		String approved = null;
		String aborted = null;
		while (approved == null || aborted == null)
		{
			assertServicesRunning();
			Thread.sleep(1000);
			approved = query("SELECT CONCAT_WS(' ', state, nr_sent, rsp_code) FROM inject_trans WHERE switch_key = ? AND state = 1", "A" + key);
			aborted = query("SELECT CONCAT_WS(' ', state, nr_sent) FROM inject_trans WHERE switch_key = ? AND state = 2", "B" + key);
		}
		assertEquals("1 1 00", approved);
		assertEquals("2 2", aborted);
		assertEquals("2", query("SELECT COUNT(*) FROM inject_trans WHERE switch_key IN (?, ?)", "A" + key, "B" + key));

		assertEquals(1, dir.listFiles((d, name) -> name.startsWith("tlv_request_")).length);
	}

	private static String request(String amount, String key_prefix) throws Exception
	{
		Iso8583Post msg = new Iso8583Post();
		msg.putMsgType(0x0200);
		msg.putField(3, "010000");
		msg.putField(4, amount);
		msg.putField(22, "901");
		msg.putField(25, "00");
		msg.putField(32, "11111111111");
		msg.putField(35, "4200001234567897=30121010000000000000");
		msg.putField(37, "0000" + key);
		msg.putField(41, "TERM0001");
		msg.putField(42, "CARDACCEPTOR001");
		msg.putField(43, "SAMPLE SHOP           SAMPLE CITY  NY US");
		msg.putField(49, "840");
		msg.putField(123, "000010000000200");
		msg.putPrivField(2, key_prefix + key);
		return new TlvMessage().toMsg(msg);
	}

	/** The remote BASE24 host: approves every request but the one of amount 99.99. */
	private static void answer()
	{
		try
		{
			while (true)
			{
				Iso8583Base24 msg = receive(snk);
				if (msg.getMsgType() == 0x0200 && !"000000009999".equals(msg.getField(4)))
				{
					msg.putMsgType(0x0210);
					msg.putField(38, "INJ001");
					msg.putField(39, "00");
					send(snk, msg);
				}
			}
		}
		catch (Exception e)
		{
			// The socket is closed when the test ends.
		}
	}

	private static void execute(String... statements) throws Exception
	{
		Connection cn = JdbcUtils.getConnection();
		Statement stmt = null;
		try
		{
			stmt = cn.createStatement();
			for (String sql : statements)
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
			"belvidor.core.env.App"));
		cmd.addAll(List.of(args));
		File log = new File(System.getProperty("java.io.tmpdir"), "postinject-" + args[0] + ".log");
		services.add(new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(log).start());
	}

	private static void assertServicesRunning()
	{
		for (Process p : services)
		{
			assertTrue(p.isAlive(), "a service stopped; its output is in postinject-<task>.log in " + System.getProperty("java.io.tmpdir"));
		}
	}

	private static Socket connect(int port) throws Exception
	{
		while (true)
		{
			try
			{
				return new Socket("127.0.0.1", port);
			}
			catch (java.net.ConnectException x)
			{
				assertServicesRunning();
				Thread.sleep(500);
			}
		}
	}

	/** The remote BASE24 host signs on (0800, network management code 001) and gets its 0810. */
	private static void signOn(Socket s) throws Exception
	{
		Header header = new Header();
		header.putField(Header.Field.ISO_LITERAL, "ISO");
		header.putField(Header.Field.PRODUCT_INDICATOR, Header.ProductIndicator.NETWORK);
		header.putField(Header.Field.RELEASE_NUMBER, "60");
		header.putField(Header.Field.STATUS, "000");
		header.putField(Header.Field.ORIGINATOR_CODE, "1");
		header.putField(Header.Field.RESPONDER_CODE, "0");
		Iso8583Base24 msg = new Iso8583Base24();
		msg.putHeader(header);
		msg.putMsgType(0x0800);
		msg.putField(7, new SimpleDateFormat("MMddHHmmss").format(new Date()));
		msg.putField(11, "000001");
		msg.putField(70, "001");
		send(s, msg);
		assertEquals(0x0810, receive(s).getMsgType());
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
			String value = rs.next() ? rs.getString(1) : null;
			JdbcUtils.commitAndClose(cn, stmt, rs);
			return value;
		}
		finally
		{
			JdbcUtils.cleanup(cn, stmt, rs);
		}
	}
}
