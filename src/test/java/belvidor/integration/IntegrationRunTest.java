package belvidor.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataInputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import belvidor.hostdb.HostAppsRun;

/**
 * IntegrationDriver as the interchange IntegrationSrv of conf/sample_hostapps.sql, started as a
 * child process through App. The test holds the TM's connection to its node (127.0.0.1:22803), which
 * opens the remote SAP once the test answers the node's echo test; the XML client on 127.0.0.1:22813 is
 * remote.Host's integration wire, or the test itself for what that does not send (a repeat, another
 * extended tran type). Needs the database (stubs/db/start).
 */
@Timeout(value = 120, unit = TimeUnit.SECONDS)
class IntegrationRunTest
{
	private static Process service;
	private static Socket tm;
	private static String stan_base = String.format("%05d", System.nanoTime() / 1000 % 100000);

	@BeforeAll
	static void startService() throws Exception
	{
		HostAppsRun.load("conf/sample_hostapps.sql");
		List<String> cmd = List.of(System.getProperty("java.home") + "/bin/java",
			"-cp", System.getProperty("java.class.path"),
			"-Djava.library.path=" + System.getProperty("java.library.path"),
			"-Dbelvidor.env.propertiesfile=" + System.getProperty("belvidor.env.propertiesfile"),
			"belvidor.core.env.App", "IntegrationSrv", "2", "belvidor.core.node.InterchangeProcessor",
			"belvidor.core.node.Interchange", "belvidor.integration.IntegrationDriver");
		File log = new File(System.getProperty("java.io.tmpdir"), "hostapps-IntegrationSrv.log");
		service = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(log).start();
		// The interchange counts the TM as connected once its echo test is answered, as the TM does.
		long start = System.currentTimeMillis();
		tm = connect(22803);
		DataInputStream in = new DataInputStream(tm.getInputStream());
		in.readFully(new byte[in.readUnsignedShort()]);
		tm.getOutputStream().write(new byte[] { 0, 4, '0', '0', '1', '0' });
		Socket client;
		while ((client = tryConnect(22813)) == null)
		{
			assertTrue(System.currentTimeMillis() - start < 60000, "IntegrationSrv did not open its remote SAP");
			Thread.sleep(200);
		}
		client.close();
	}

	private static Socket tryConnect(int port) throws Exception
	{
		try
		{
			Socket s = new Socket("127.0.0.1", port);
			s.setSoTimeout(20000);
			return s;
		}
		catch (java.net.ConnectException x)
		{
			return null;
		}
	}

	@AfterAll
	static void stopService() throws Exception
	{
		if (tm != null)
		{
			tm.close();
		}
		if (service != null)
		{
			service.destroy();
			if (!service.waitFor(10, TimeUnit.SECONDS))
			{
				service.destroyForcibly();
			}
		}
	}

	private static Socket connect(int port) throws Exception
	{
		while (true)
		{
			try
			{
				Socket s = new Socket("127.0.0.1", port);
				s.setSoTimeout(20000);
				return s;
			}
			catch (java.net.ConnectException x)
			{
				assertTrue(service.isAlive(), "IntegrationSrv stopped; see hostapps-IntegrationSrv.log");
				Thread.sleep(500);
			}
		}
	}

	/** A request as the remote sends it: message type, STAN, extended tran type, terminal and structured data. */
	private static IntegrationMsg request(String msg_type, String stan, String ext_tran_type, String term_id, String... sd)
	{
		IntegrationMsg msg = new IntegrationMsg(msg_type);
		msg.setField("7", "1215020000");
		msg.setField("11", stan);
		msg.setField("41", term_id);
		msg.setFieldPrivate("33", ext_tran_type);
		for (int i = 0; i < sd.length; i += 2)
		{
			msg.setFieldSd(sd[i], sd[i + 1]);
		}
		return msg;
	}

	/**
	 * One client at a time: the interchange answers on any connected connection of its SAP, in turn,
	 * so a client that has just closed must first be dropped by the SAP, or the answer goes to it.
	 */
	private static void waitForClosedClients() throws InterruptedException
	{
		Thread.sleep(1000);
	}

	private static IntegrationMsg exchange(IntegrationMsg msg) throws Exception
	{
		waitForClosedClients();
		byte[] rsp;
		try (Socket client = connect(22813))
		{
			byte[] data = msg.toMsg();
			OutputStream out = client.getOutputStream();
			out.write(new byte[] { (byte)(data.length >> 8), (byte)data.length });
			out.write(data);
			out.flush();
			DataInputStream in = new DataInputStream(client.getInputStream());
			rsp = new byte[in.readUnsignedShort()];
			in.readFully(rsp);
		}
		IntegrationMsg answer = new IntegrationMsg();
		answer.fromMsg(rsp);
		return answer;
	}

	/** remote.Host's integration wire sending the requests of its command line, as README runs it; its output. */
	private static String host(String... args) throws Exception
	{
		waitForClosedClients();
		List<String> cmd = HostAppsRun.javaCommand("remote.Host", "Integration", "connect", "127.0.0.1:22813");
		cmd.addAll(List.of(args));
		File log = new File(System.getProperty("java.io.tmpdir"), "hostapps-IntegrationHost.log");
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(log).start();
		if (!p.waitFor(30, TimeUnit.SECONDS))
		{
			p.destroyForcibly();
		}
		return Files.readString(log.toPath());
	}

	@Test
	void keyNamesAreSetOnATerminalAndReadBack() throws Exception
	{
		String out = host("sd.bdk_name=IntegrationBdk1", "sd.mac_name=IntegrationMac1", "send", "9000", "INTTERM1", "0");
		assertTrue(out.matches("(?s).*Response: \\n0: \\[0610\\].*39: \\[00\\].*"), out);
		out = host("send", "9001", "INTTERM1", "0");
		assertTrue(out.matches("(?s).*Response: .*39: \\[00\\].*bdk_name: \\[IntegrationBdk1\\]\\n127.22.mac_name: \\[IntegrationMac1\\].*"), out);
	}

	@Test
	void aKeyThatDoesNotExistIsRefused() throws Exception
	{
		String out = host("sd.bdk_name=NoSuchKey", "send", "9000", "INTTERM2", "0");
		assertTrue(out.matches("(?s).*Response: .*39: \\[25\\].*"), out);
		assertEquals("NULL", HostAppsRun.query("SELECT IFNULL(bdk_name, 'NULL') FROM lp_term WHERE term_id = 'INTTERM2'"));
	}

	@Test
	void aRepeatIsAnsweredFromTheStoredResponseAndADuplicateRefused() throws Exception
	{
		IntegrationMsg first = exchange(request("0600", "4" + stan_base, "9000", "INTTERM2", "mac_name", "IntegrationMac1"));
		assertEquals("00", first.getField("39"));
		IntegrationMsg repeat = exchange(request("0601", "4" + stan_base, "9000", "INTTERM2", "mac_name", "NoSuchKey"));
		assertEquals("00", repeat.getField("39"));
		assertEquals("94", exchange(request("0600", "4" + stan_base, "9000", "INTTERM2", "mac_name", "IntegrationMac1")).getField("39"));
	}

	@Test
	void anOperationThatDoesNotExistIsASystemError() throws Exception
	{
		IntegrationMsg rsp = exchange(request("0600", "5" + stan_base, "9999", "INTTERM1"));
		assertEquals("96", rsp.getField("39"));
	}
}
