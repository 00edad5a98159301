/*
 * Runs end-to-end tests against live child processes. startServices loads the sample configuration
 * and events, marks the sink's queued transactions as sent, and starts the TM and both interchange
 * hosts. It then connects to each interchange port as its BASE24 host and signs on, waiting until
 * the database shows both nodes up. Tests send ISO 8583 messages over the static sockets, poll
 * support_notifications for rows newer than first_event_nr, read log and trace files, or run
 * Commander. The SAF test replaces snk with a new connection; stopServices closes whichever
 * sockets are current and stops every process.
 */
package belvidor.core.eventrecorder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataInputStream;
import java.io.File;
import java.io.InputStream;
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
import belvidor.core.eventrecorder.events.TrendDeclinedTransCountThresholdTripped;
import belvidor.core.eventrecorder.events.TrendSafqSizeThresholdTripped;
import belvidor.core.util.JdbcUtils;
import belvidor.hostdb.HostAppsRun;

/**
 * The transaction manager (under the application name its trend monitor accepts) and the two
 * interchange hosts of conf/sample_config.sql, with the scribes and trends of
 * conf/sample_events.sql, started as child processes through App; the test is the BASE24 host of
 * both interchanges. Needs the database (stubs/db/start).
 */
@Timeout(value = 150, unit = TimeUnit.SECONDS)
class ScribesRunTest
{
	/**
	 * The TM's application name. It is also used for its trace directory and as the application in
	 * the support_notifications queries.
	 */
	private static final String TM = "Transaction Manager";
	/**
	 * Holds every started child process, so that stopServices can stop each one and connect can
	 * check that they are still alive.
	 */
	private static final List<Process> services = new ArrayList<>();
	private static Socket src;
	private static Socket snk;
	/**
	 * The highest event number before this run, or 0 when the table is empty; waitFor looks only
	 * at newer notifications, so events from earlier runs are ignored.
	 */
	private static String first_event_nr;

	@BeforeAll
	static void startServices() throws Exception
	{
		load("conf/sample_config.sql");
		load("conf/sample_events.sql");
		first_event_nr = query("SELECT COALESCE(MAX(event_nr), 0) FROM support_notifications");
		// The sample sink's store-and-forward queue starts empty: what earlier runs left there is taken as sent.
		Connection cn = JdbcUtils.getConnection();
		PreparedStatement stmt = null;
		try
		{
			// SnkNode's rows in the listed states are set to 99, so the SAF trend test starts with
			// a queue that only its own advice fills.
			stmt = cn.prepareStatement("UPDATE tm_trans SET state = 99 WHERE sink_node = ? AND state IN (3, 4, 5, 6, 7, 9)");
			stmt.setString(1, "SnkNode");
			stmt.executeUpdate();
			JdbcUtils.commitAndClose(cn, stmt);
		}
		finally
		{
			// Cleanup runs after commitAndClose and also covers the path where an exception skips
			// the commit.
			JdbcUtils.cleanup(cn, stmt);
		}
		// Removes old trace files so the trace test reads a file written by this run; listFiles
		// returns null when the directory is absent, and the loop condition allows for that.
		File[] old_trace = new File("trace", TM + File.separator + TM).listFiles();
		for (int i = 0; old_trace != null && i < old_trace.length; i++)
		{
			old_trace[i].delete();
		}
		// The arguments after the name are passed to App unchanged; start also sends each
		// process's output to scribes-<name>.log in the temp directory.
		start(TM, "4", "belvidor.core.tranmgr.TransactionManager", "840");
		start("IchgSource", "2", "belvidor.core.node.InterchangeProcessor", "belvidor.core.node.Interchange", "belvidor.base24.Base24Bem");
		start("IchgSink", "2", "belvidor.core.node.InterchangeProcessor", "belvidor.core.node.Interchange", "belvidor.base24.Base24Bem");
		// connect keeps retrying until each interchange host listens on its port.
		src = connect(22201);
		snk = connect(22202);
		signOn(src);
		signOn(snk);
		// Waits until the node table shows status_condition 0 for both Src and Snk before any test
		// runs.
		while (!query("SELECT COUNT(*) FROM node WHERE node IN ('Src', 'Snk') AND status_condition = 0").equals("2"))
		{
			Thread.sleep(500);
		}
	}

	@AfterAll
	static void stopServices() throws Exception
	{
		// snk may have been replaced by the SAF test, and the current socket is the one closed;
		// either socket is null if startup failed before connecting.
		for (Socket s : new Socket[] { src, snk })
		{
			if (s != null)
			{
				s.close();
			}
		}
		for (Process p : services)
		{
			// destroy asks the process to end first; if it has not ended after 10 s, it is killed
			// forcibly.
			p.destroy();
			if (!p.waitFor(10, TimeUnit.SECONDS))
			{
				p.destroyForcibly();
			}
		}
	}

	@Test
	void traceOnAndOffFromCommanderStartAndStopTheApplicationTraceFile() throws Exception
	{
		// The TM's trace file lives at trace/<TM>/<TM>/<TM>_1.html.
		File trace = new File("trace", TM + File.separator + TM + File.separator + TM + "_1.html");

		// Commander's output is read in full, so the OK response is checked only after the process
		// exits.
		assertTrue(commander("TRACE ON").contains("Response received: OK"));
		assertTrue(Files.readString(trace.toPath()).contains("Trace started."));
		assertTrue(commander("TRACE OFF").contains("Response received: OK"));
		assertTrue(Files.readString(trace.toPath()).contains("Trace stopped."));
	}

	@Test
	void declineTripsTheTrendWhoseSupportEventApprovalsClose() throws Exception
	{
		// MAX over the text "event_nr closed" picks one row. The suffix " 0" or " 1" tells whether
		// it is open or closed, and waitFor binds first_event_nr and TM to the two placeholders.
		String tripped = "SELECT MAX(CONCAT(event_nr, ' ', closed)) FROM support_notifications WHERE event_nr > ? AND application = ? AND event_id = "
			+ TrendDeclinedTransCountThresholdTripped.SUPPORT_ID;
		// Marks where this test's part of the event log begins.
		long log_size = new File("log/eventlog.txt").length();

		send(src, request("4000011234567890"));
		// This PAN is answered at the source with response code 92, the decline that trips the
		// trend.
		assertEquals("92", receive(src).getField(39));
		String event = waitFor(tripped, " 0");
		// The decline is also a warning in the event log (TranmgrDeclineRoutingError).
		assertTrue(Files.readString(new File("log/eventlog.txt").toPath()).substring((int)log_size)
			.contains("source=" + TM + " type=WARNING"));

		approved();
		approved();
		// replace turns "N 0" into "N 1", so the assertion requires that the same notification be
		// closed, not that a newer one appear.
		assertEquals(event.replace(" 0", " 1"), waitFor(tripped, " 1"));
	}

	@Test
	void anAdviceQueuedForAStoppedSinkTripsTheSafQueueTrendWhichClearsOnceItIsSent() throws Exception
	{
		String tripped = "SELECT MAX(CONCAT(event_nr, ' ', closed)) FROM support_notifications WHERE event_nr > ? AND application = ? AND entity = 'Transaction Manager' AND msg_param_3 = 'SnkNode' AND event_id = "
			+ TrendSafqSizeThresholdTripped.SUPPORT_ID;
		// Closing the sink's connection must first make Snk show status_condition 1 before the
		// advice is sent.
		snk.close();
		while (!query("SELECT status_condition FROM node WHERE node = ?", "Snk").equals("1"))
		{
			Thread.sleep(300);
		}
		Iso8583Base24 advice = request("4000001234567890");
		// Type 0x0220 turns the request into an advice; the TM answers it with 0x0230 while the
		// sink is down.
		advice.putMsgType(0x0220);
		send(src, advice);
		assertEquals(0x0230, receive(src).getMsgType());
		String event = waitFor(tripped, " 0");

		// The sink's host is back: the TM sends the queued advice (as a repeat), its answer empties the queue.
		snk = connect(22202);
		signOn(snk);
		Iso8583Base24 at_sink = receive(snk);
		// The queued advice arrives at the sink as 0x0221.
		assertEquals(0x0221, at_sink.getMsgType());
		// The advice is answered with 0x0230 and code 00, which empties the queue and closes the
		// trend's notification.
		at_sink.putMsgType(0x0230);
		at_sink.putField(39, "00");
		send(snk, at_sink);
		assertEquals(event.replace(" 0", " 1"), waitFor(tripped, " 1"));
	}

	@Test
	void httpTracerStreamsTheTraceToItsClient() throws Exception
	{
		// Reads from port 22190 until the tracer's connection banner appears. A read that returns
		// -1 or 0 fails the test, and the 20 s socket timeout ends a silent wait.
		try (Socket client = new Socket("127.0.0.1", 22190))
		{
			client.setSoTimeout(20000);
			InputStream in = client.getInputStream();
			StringBuilder page = new StringBuilder();
			byte[] buf = new byte[4096];
			while (page.indexOf("Connection to HttpTracer from") < 0)
			{
				int n = in.read(buf);
				assertTrue(n > 0);
				// ISO-8859-1 maps each byte to one char, so a banner split across two reads is
				// still found in the builder.
				page.append(new String(buf, 0, n, "ISO-8859-1"));
			}
		}
	}

	/** A routed withdrawal that the sink's host approves. */
	private static void approved() throws Exception
	{
		send(src, request("4000001234567890"));
		Iso8583Base24 at_sink = receive(snk);
		// The request is sent back as a 0x0210 response carrying an authorization code and
		// response code 00.
		at_sink.putMsgType(0x0210);
		at_sink.putField(38, "SCRIBE");
		at_sink.putField(39, "00");
		send(snk, at_sink);
		assertEquals("00", receive(src).getField(39));
	}

	private static String waitFor(String sql, String suffix) throws Exception
	{
		// Polls every 300 ms with no limit of its own; the class-level timeout ends a wait that
		// never matches.
		while (true)
		{
			// Binds the two placeholders of the trend queries: event numbers after first_event_nr,
			// for the TM's application.
			String value = query(sql, first_event_nr, TM);
			if (value != null && value.endsWith(suffix))
			{
				return value;
			}
			Thread.sleep(300);
		}
	}

	private static String commander(String command) throws Exception
	{
		// Output and error are merged and read to the end before waitFor, so a full pipe cannot
		// block the child.
		Process p = new ProcessBuilder(java("belvidor.commander.Commander", TM, command, "10")).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		p.waitFor();
		return out;
	}

	private static List<String> java(String... args)
	{
		// javaCommand gives the base JVM command; the class and its arguments are appended to it.
		List<String> cmd = HostAppsRun.javaCommand();
		cmd.addAll(List.of(args));
		return cmd;
	}

	private static void start(String... args) throws Exception
	{
		List<String> cmd = java("belvidor.core.env.App");
		cmd.addAll(List.of(args));
		// Spaces in the task name become underscores in the log file name, so "Transaction
		// Manager" logs to scribes-Transaction_Manager.log.
		File log = new File(System.getProperty("java.io.tmpdir"), "scribes-" + args[0].replace(' ', '_') + ".log");
		services.add(new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(log).start());
	}

	private static void load(String file) throws Exception
	{
		Connection cn = JdbcUtils.getConnection();
		Statement stmt = null;
		try
		{
			stmt = cn.createStatement();
			// Lines starting with -- are removed before the text is split on ";", so a statement
			// must not contain ";" inside a literal.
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

	private static Socket connect(int port) throws Exception
	{
		while (true)
		{
			try
			{
				Socket s = new Socket("127.0.0.1", port);
				// A 40 s read timeout makes a missing reply fail the test instead of blocking it.
				s.setSoTimeout(40000);
				return s;
			}
			catch (java.net.ConnectException x)
			{
				// While a port refuses connections, every child must still be alive; otherwise the
				// assertion points to its log.
				for (Process p : services)
				{
					assertTrue(p.isAlive(), "a service stopped; its output is in scribes-<task>.log in " + System.getProperty("java.io.tmpdir"));
				}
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
		// Field 11 is six digits taken from the microsecond clock. For example, nanoTime
		// 123456789012345 gives 123456789012 µs, and % 1000000 leaves 789012.
		msg.putField(11, String.format("%06d", System.nanoTime() / 1000 % 1000000));
		return msg;
	}

	private static void signOn(Socket s) throws Exception
	{
		Iso8583Base24 msg = message(Header.ProductIndicator.NETWORK, 0x0800);
		// A 0x0800 message with field 70 set to 001 must be answered with 0x0810.
		msg.putField(70, "001");
		send(s, msg);
		assertEquals(0x0810, receive(s).getMsgType());
	}

	private static Iso8583Base24 request(String pan) throws Exception
	{
		Iso8583Base24 msg = message(Header.ProductIndicator.ATM, 0x0200);
		// now is in MMddHHmmss form, so substring(4) gives HHmmss for field 12 and substring(0, 4)
		// gives MMdd for fields 13 and 17.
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
		// Field 37 is six zeros followed by the six-digit field 11, twelve characters in all.
		msg.putField(37, "000000" + msg.getField(11));
		msg.putField(41, "TERM0001        ");
		msg.putField(42, "CARDACCEPTOR001");
		msg.putField(43, "SAMPLE SHOP           SAMPLE CITY  NY US");
		msg.putField(49, "840");
		return msg;
	}

	private static void send(Socket s, Iso8583Base24 msg) throws Exception
	{
		byte[] data = msg.toMsg();
		OutputStream out = s.getOutputStream();
		// Writes a two-byte big-endian length prefix, so 300 bytes give 0x01 0x2C; receive reads
		// it back with readUnsignedShort.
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
			// Returns only the first column of the first row, or null when there is no row.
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
