/*
 * HsmLB and the HSM are child processes started once before the tests. Their order is fixed
 * because the second test stops and restarts the HSM. waitForHsm polls HsmLB's SHOW ALL output, so
 * each test waits for the link state it needs before sending a request. The last test builds an
 * HsmConfiguration in process and needs no service.
 */
package belvidor.core.apps.hsm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;

import belvidor.core.crypto.HsmServices;

/**
 * The sample load balancer HsmLB (clients on 22301) with the HSM stand-in as its HSM Hsm1 (22302),
 * both as child processes.
 */
@Timeout(value = 150, unit = TimeUnit.SECONDS)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class HsmLoadBalancerTest
{
	private static final HsmServices services = new HsmServices();

	@BeforeAll
	static void start() throws Exception
	{
		HsmServices.loadSampleConfig();
		services.startHsm();
		// The HSM is started first so that HsmLB can connect to it; waitForHsm then holds the
		// tests until it has.
		services.startTask("HsmLB", 19010, "2", "belvidor.core.apps.hsm.HsmLoadBalancer");
		waitForHsm("connected");
	}

	@AfterAll
	static void stop() throws Exception
	{
		services.stopAll();
	}

	@Test
	@Order(1)
	void clientRequestsOverTcpAndUdpAreAnsweredByTheHsm() throws Exception
	{
		assertTrue(HsmServices.tcp(22301, "0000RRRRNC").startsWith("0000RRRRND00"));

		// The legacy keys' form: one datagram with a 2-byte length in front, answered the same way.
		try (DatagramSocket udp = new DatagramSocket())
		{
			udp.setSoTimeout(10000);
			// The prefix is the bytes 0 and 10, the length of the ten-character request.
			byte[] req = "\0\n0000RRRRNC".getBytes("ISO-8859-1");
			udp.send(new DatagramPacket(req, req.length, InetAddress.getByName("127.0.0.1"), 22301));
			DatagramPacket rsp = new DatagramPacket(new byte[512], 512);
			udp.receive(rsp);
			String answer = new String(rsp.getData(), 0, rsp.getLength(), "ISO-8859-1");
			// The second byte of the reply must equal the reply length less the two prefix bytes;
			// only the low byte of the prefix is checked.
			assertEquals(rsp.getLength() - 2, answer.charAt(1));
			assertTrue(answer.substring(2).startsWith("0000RRRRND00"), answer);
		}

		assertEquals("RESYNC done.", services.command("HsmLB", "RESYNC"));
		waitForHsm("connected");
		assertTrue(HsmServices.tcp(22301, "0000RRRRNC").startsWith("0000RRRRND00"));
	}

	@Test
	@Order(2)
	void aLostHsmIsReportedAndConnectedAgainWhenBack() throws Exception
	{
		services.stopHsm();
		waitForHsm("not connected");
		// With the link down the balancer answers on its own with the 99 form instead of the HSM's
		// reply.
		assertEquals("0000RRRRND99", HsmServices.tcp(22301, "0000RRRRNC"));

		services.startHsm();
		waitForHsm("connected");
		assertTrue(HsmServices.tcp(22301, "0000RRRRNC").startsWith("0000RRRRND00"));
	}

	@Test
	@Order(3)
	void aLateResponseOnADroppedLinkLeavesThePoolTotal()
	{
		HsmConfiguration pool = new HsmConfiguration("Hsm1", 0, 0, null, null, "127.0.0.1,22302", null, 2, 4, null);
		// One slot is reserved per connection, and the pool total is raised by one for each.
		for (HsmConnection conn : pool.connections)
		{
			conn.reserveMsgSlot();
			pool.incrementInFlightMessages();
		}
		pool.connections[0].clearMsgsInFlight();
		pool.connections[0].tickOffResponse(true);
		// Connection 0's message is both cleared and then ticked off as a late response; the
		// expected total shows it was taken off only once.
		assertEquals(1, pool.getNrMessagesInFlight());
	}

	/** Waits until SHOW ALL gives Hsm1's connection in the state asked for. */
	private static void waitForHsm(String state) throws Exception
	{
		String show = "";
		// Up to 40 polls one second apart, so about 40 seconds before giving up.
		for (int i = 0; i < 40; i++)
		{
			show = services.command("HsmLB", "SHOW ALL");
			// The tab before the state keeps "connected" from matching a "not connected" line.
			if (show.contains("HsmConnection to: 127.0.0.1,22302\n\t" + state + "\n"))
			{
				return;
			}
			Thread.sleep(1000);
		}
		throw new AssertionError("Hsm1 is not " + state + ": " + show);
	}
}
