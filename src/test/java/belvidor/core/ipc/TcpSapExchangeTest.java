package belvidor.core.ipc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import belvidor.core.util.Queue;
import belvidor.core.util.Timer;
import belvidor.hostdb.HostAppsRun;

class TcpSapExchangeTest
{
	static int freePort() throws Exception
	{
		try (ServerSocket probe = new ServerSocket(0))
		{
			return probe.getLocalPort();
		}
	}

	/** The next event on the queue, failing after ten seconds without one. */
	static Object next(Queue q)
	{
		Timer guard = new Timer(q, 10000, "no event");
		Object event = q.next();
		guard.stop();
		assertFalse(event instanceof Timer.Event, "no event in time");
		return event;
	}

	/** Connects a client endpoint to the server SAP and returns the server's endpoint. */
	static IEndpoint connect(Queue q, Sap server, IClientEndpoint client_ep) throws Exception
	{
		Thread.sleep(300); // the server SAP binds on its own thread
		client_ep.connect();
		IEndpoint server_ep = null;
		for (int i = 0; i < 2; i++)
		{
			Sap.ConnectEvent event = (Sap.ConnectEvent)next(q);
			if (event.sap == server)
				server_ep = event.endpoint;
			else
				assertSame(client_ep, event.endpoint);
		}
		return server_ep;
	}

	@Test
	void belvidorHeaderSapsExchangeMessagesAndReportDisconnect() throws Exception
	{
		Queue q = new Queue();
		int port = freePort();
		TcpServerSap server = new TcpServerSap("server", q, null, false, 5, "127.0.0.1", port);
		server.start();
		TcpClientSap client = new TcpClientSap("client", q, null);
		try
		{
			IClientEndpoint client_ep = client.getEndpoint("127.0.0.1", port);
			IEndpoint server_ep = connect(q, server, client_ep);

			client_ep.send("0800 sign on");
			client_ep.send("0800 echo");
			assertEquals("0800 sign on", new String(((Sap.DataEvent)next(q)).data));
			Sap.DataEvent data = (Sap.DataEvent)next(q);
			assertEquals("0800 echo", new String(data.data));
			assertSame(server_ep, data.endpoint);

			// 65,535 bytes and more go with the six-byte header and arrive as one message
			byte[] big = new byte[70000];
			Arrays.fill(big, (byte)'x');
			server_ep.send(big);
			data = (Sap.DataEvent)next(q);
			assertSame(client_ep, data.endpoint);
			assertArrayEquals(big, data.data);

			client_ep.close();
			Sap.DisconnectEvent gone = (Sap.DisconnectEvent)next(q);
			assertSame(server, gone.sap);
			assertSame(server_ep, gone.endpoint);
		}
		finally
		{
			client.close();
			server.close();
		}
	}

	@Test
	void aRefusedSslConnectionIsReportedAsADisconnect() throws Exception
	{
		Queue q = new Queue();
		TcpClientSap client = new TcpClientSap("ssl client", q, null);
		SSLManager.registerAnonymous(client);
		try
		{
			IClientEndpoint client_ep = client.getEndpoint("127.0.0.1", freePort());
			client_ep.connect();
			assertSame(client_ep, ((Sap.DisconnectEvent)next(q)).endpoint);
		}
		finally
		{
			client.close();
		}
	}

	@Test
	void geSapsExchangeMessages() throws Exception
	{
		Queue q = new Queue();
		int port = freePort();
		TcpServerSapGE server = new TcpServerSapGE("ge server", q, null, false, 5, "127.0.0.1", port);
		server.start();
		TcpClientSapGE client = new TcpClientSapGE("ge client", q, null);
		try
		{
			IClientEndpoint client_ep = client.getEndpoint("127.0.0.1", port);
			IEndpoint server_ep = connect(q, server, client_ep);
			server_ep.send("0810 reply");
			assertEquals("0810 reply", new String(((Sap.DataEvent)next(q)).data));
		}
		finally
		{
			client.close();
			server.close();
		}
	}

	@Test
	void sslConfigsWithAndWithoutTrustedCertificatesDiffer()
	{
		SSLManager.Config with = new SSLManager.Config();
		with.addTrustedExternalCertificate(new SSLManager.ExternalCertificate("CN=host", BigInteger.ONE, "00"));
		SSLManager.Config without = new SSLManager.Config();
		assertFalse(with.equivalentTo(without));
		assertFalse(without.equivalentTo(with));
	}

	@Test
	void nbsHostFilterDeliversEveryMessageOfOneChunk() throws Exception
	{
		Queue q = new Queue();
		int port = freePort();
		TcpRawServerSap server = new TcpRawServerSap("nbs server", q, null, false, 5, null, port);
		server.insertApplicationLevelFilter(EndpointFilterNbsHost.class);
		server.start();
		Thread.sleep(300);
		try (Socket host = new Socket("127.0.0.1", port))
		{
			assertSame(server, ((Sap.ConnectEvent)next(q)).sap);
			host.getOutputStream().write("NCR0200A\u001f\u0003NCR0200B\u001f\u0003".getBytes());
			assertEquals("NCR0200A\u001f\u0003", new String(((Sap.DataEvent)next(q)).data));
			assertEquals("NCR0200B\u001f\u0003", new String(((Sap.DataEvent)next(q)).data));
		}
		finally
		{
			server.close();
		}
	}

	@Test
	void dialupAtmHostPollsAgainAfterNakingABadFrame() throws Exception
	{
		Queue q = new Queue();
		int port = freePort();
		TcpServerSapDialupATMHost server = new TcpServerSapDialupATMHost("atm host", q, null, false, 5, port);
		server.start();
		Thread.sleep(300);
		try (Socket terminal = new Socket("127.0.0.1", port))
		{
			terminal.setSoTimeout(3000);
			InputStream in = terminal.getInputStream();
			assertEquals(0x05, in.read()); // ENQ
			terminal.getOutputStream().write(new byte[] {0x02, 'A', 0x03, 0x00}); // wrong LRC
			assertEquals(0x15, in.read()); // NAK
			assertEquals(0x05, in.read()); // ENQ again after Timer 1
		}
		finally
		{
			server.close();
		}
	}

	@Test
	void anUnlimitedStressRunClosesConnectionsRarely() throws Exception
	{
		DummyClientSap dummy = new DummyClientSap(new Queue(), new String[] {"stress", "0", "stress client", "tcp"});
		dummy.client_sap.close();
		assertTrue(dummy.close_avg < 0.001, "chance of closing on a reply: " + dummy.close_avg);
	}

	@Test
	void aTestClientGivenWrongDataBackEndsWithAFailureStatus() throws Exception
	{
		try (ServerSocket server = new ServerSocket(0))
		{
			Process p = new ProcessBuilder(HostAppsRun.javaCommand("belvidor.core.ipc.DummyClientSap", "pingpong", "1", "client", "tcp",
				"127.0.0.1", String.valueOf(server.getLocalPort()))).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
			try (Socket s = server.accept())
			{
				// it expects its packet back less the first byte; the second comes back changed
				DataInputStream in = new DataInputStream(s.getInputStream());
				byte[] data = new byte[in.readUnsignedShort()];
				in.readFully(data);
				data[1] ^= (byte)0xFF;
				DataOutputStream out = new DataOutputStream(s.getOutputStream());
				out.writeShort(data.length - 1);
				out.write(data, 1, data.length - 1);
				assertTrue(p.waitFor(10, TimeUnit.SECONDS), "the client still runs");
				assertEquals(1, p.exitValue());
			}
			finally
			{
				p.destroy();
			}
		}
	}
}
