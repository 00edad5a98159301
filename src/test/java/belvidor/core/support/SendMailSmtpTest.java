package belvidor.core.support;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class SendMailSmtpTest
{
	@Test
	void mailReachesTheSmtpListenerForEachRecipient() throws Exception
	{
		try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			CompletableFuture<String> session = CompletableFuture.supplyAsync(() -> receive(listener));
			System.setProperty("mail.smtp.port", String.valueOf(listener.getLocalPort()));
			try
			{
				assertTrue(new SendMail().sendmail("127.0.0.1", "alerts@example.com", "ops@example.com;dev@example.com",
					"Node down", "Sink node unavailable", false));
			}
			finally
			{
				System.clearProperty("mail.smtp.port");
			}
			String received = session.get(30, TimeUnit.SECONDS);
			assertTrue(received.contains("RCPT TO:<ops@example.com>"), received);
			assertTrue(received.contains("RCPT TO:<dev@example.com>"), received);
			assertTrue(received.contains("Subject: Node down"), received);
			assertTrue(received.contains("\nSink node unavailable\n"), received);
		}
	}

	/** A minimal SMTP server for one session: answers every command and returns all lines it got. */
	private static String receive(ServerSocket listener)
	{
		try (Socket socket = listener.accept())
		{
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			OutputStream out = socket.getOutputStream();
			StringBuilder received = new StringBuilder();
			boolean in_data = false;
			out.write("220 test\r\n".getBytes());
			for (String line = in.readLine(); line != null; line = in.readLine())
			{
				received.append(line).append('\n');
				String reply = in_data ? (line.equals(".") ? "250 queued" : null)
					: line.startsWith("DATA") ? "354 go on" : line.startsWith("QUIT") ? "221 bye" : "250 ok";
				in_data = (in_data && !line.equals(".")) || line.startsWith("DATA");
				if (reply != null)
					out.write((reply + "\r\n").getBytes());
				if (line.startsWith("QUIT"))
					break;
			}
			return received.toString();
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}
}
