/*
 * Seeds the config and log tables through JDBC, then runs SendMail in a child JVM against a
 * loopback SMTP listener on a free port. receive answers the child on its own thread and keeps
 * every line it reads; closing the listener ends that thread. The test then checks the exit
 * status, the collected SMTP lines and that no test mail is left in the log.
 */
package belvidor.core.support;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import belvidor.core.util.JdbcUtils;

/**
 * SendMail, started as its users start it, sends each waiting support mail to all its recipients
 * through the configured SMTP server and takes it off the log; a mail that cannot be sent makes
 * the run end with status 1.
 */
@Timeout(value = 120, unit = TimeUnit.SECONDS)
class SendMailSmtpTest
{
	@Test
	void waitingMailsAreSentAndAFailedOneIsReported() throws Exception
	{
		// Emptying the config table leaves the single row inserted next, so SendMail gets the
		// loopback server and the test sender.
		execute("DELETE FROM support_email_config");
		execute("INSERT INTO support_email_config (e_server, e_from) VALUES (?, ?)", "127.0.0.1", "alerts@example.com");
		// One field holds two recipients separated by a semicolon, and each must get its own RCPT
		// TO.
		execute("INSERT INTO support_email_log (e_to, e_subject, e_body) VALUES (?, ?, ?)",
			"ops@example.com;dev@example.com", "SendMailSmtpTest node down", "Sink node unavailable");
		// An unusable recipient makes this mail fail, which gives the exit status 1 that the test
		// expects.
		execute("INSERT INTO support_email_log (e_to, e_subject, e_body) VALUES (?, ?, ?)",
			"not an address", "SendMailSmtpTest bad address", "-");
		StringBuilder received = new StringBuilder();
		int status;
		Thread server;
		try (ServerSocket listener = new ServerSocket(0, 5, InetAddress.getLoopbackAddress()))
		{
			server = new Thread(() -> receive(listener, received));
			server.start();
			// The child gets this JVM's class path, library path and properties file, and
			// mail.smtp.port points it at the listener.
			ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "-Djava.library.path=" + System.getProperty("java.library.path"),
				"-Dbelvidor.env.propertiesfile=" + System.getProperty("belvidor.env.propertiesfile"),
				"-Dmail.smtp.port=" + listener.getLocalPort(), "belvidor.core.support.SendMail");
			// The output goes to a temporary file so the child never blocks on a full pipe.
			File out = File.createTempFile("sendmail", ".txt");
			out.deleteOnExit();
			// Leaving the try closes the listener, so the pending accept throws and receive
			// returns, and the join below cannot hang after the child has ended.
			status = pb.redirectErrorStream(true).redirectOutput(out).start().waitFor();
		}
		server.join();
		// Restores the sample's server (conf/sample_tools.sql).
		execute("UPDATE support_email_config SET e_from = ?", "belvidor@localhost");
		assertEquals(1, status);
		String mail = received.toString();
		assertTrue(mail.contains("RCPT TO:<ops@example.com>"), mail);
		assertTrue(mail.contains("RCPT TO:<dev@example.com>"), mail);
		assertTrue(mail.contains("Subject: SendMailSmtpTest node down"), mail);
		assertTrue(mail.contains("\nSink node unavailable\n"), mail);
		// Both test mails must be gone from the log, including the one that failed.
		assertEquals(0, count("SELECT COUNT(*) FROM support_email_log WHERE e_subject LIKE ?", "SendMailSmtpTest%"));
	}

	/** A minimal SMTP server: answers every command of each session and keeps all lines it got. */
	private static void receive(ServerSocket listener, StringBuilder received)
	{
		while (true)
		{
			try (Socket socket = listener.accept())
			{
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
				OutputStream out = socket.getOutputStream();
				boolean in_data = false;
				out.write("220 test\r\n".getBytes());
				for (String line = in.readLine(); line != null; line = in.readLine())
				{
					// readLine drops the CRLF, so lines are kept with \n, which the body check
					// relies on.
					received.append(line).append('\n');
					// In data mode only the lone dot gets a reply and body lines get none;
					// otherwise DATA gets 354, QUIT gets 221 and anything else gets 250.
					String reply = in_data ? (line.equals(".") ? "250 queued" : null)
						: line.startsWith("DATA") ? "354 go on" : line.startsWith("QUIT") ? "221 bye" : "250 ok";
					// Data mode begins after DATA and ends with the line that is only a dot.
					in_data = (in_data && !line.equals(".")) || line.startsWith("DATA");
					if (reply != null)
						out.write((reply + "\r\n").getBytes());
					if (line.startsWith("QUIT"))
						break;
				}
			}
			catch (IOException e)
			{
				// Any IOException ends the server, including the one accept throws once the
				// listener is closed.
				return;
			}
		}
	}

	private static int count(String sql, String value) throws Exception
	{
		Connection cn = JdbcUtils.getConnection();
		try (PreparedStatement stmt = cn.prepareStatement(sql))
		{
			stmt.setString(1, value);
			ResultSet rs = stmt.executeQuery();
			// COUNT(*) always yields exactly one row, so the result of next is not checked.
			rs.next();
			return rs.getInt(1);
		}
		finally
		{
			JdbcUtils.commitAndClose(cn);
		}
	}

	private static void execute(String sql, String... values) throws Exception
	{
		Connection cn = JdbcUtils.getConnection();
		try (PreparedStatement stmt = cn.prepareStatement(sql))
		{
			// Values are bound as strings to the placeholders in order.
			for (int i = 0; i < values.length; i++)
				stmt.setString(i + 1, values[i]);
			stmt.executeUpdate();
		}
		finally
		{
			JdbcUtils.commitAndClose(cn);
		}
	}
}
