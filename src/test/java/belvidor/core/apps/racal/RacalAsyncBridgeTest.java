package belvidor.core.apps.racal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import belvidor.core.crypto.HsmServices;

/**
 * The sample Racal async bridge RacalBridge as README starts it: its HSMs are on serial ports, none here,
 * so a client's request comes back declined (ZZ41) with the request counter in its header.
 */
@Timeout(value = 120, unit = TimeUnit.SECONDS)
class RacalAsyncBridgeTest
{
	private static final HsmServices services = new HsmServices();

	@BeforeAll
	static void start() throws Exception
	{
		HsmServices.loadSampleConfig();
		services.startTask("RacalBridge", 19013, "1", "belvidor.core.apps.racal.RacalAsyncBridge", "22304", "1", "0", "9600",
			"8", "N", "1");
		HsmServices.waitForPort(22304);
	}

	@AfterAll
	static void stop() throws Exception
	{
		services.stopAll();
	}

	@Test
	void aRequestWithNoHsmActiveIsDeclinedAndAShortOneDropped() throws Exception
	{
		assertEquals("00000000ZZ41", HsmServices.tcp(22304, "0000RRRRNC"));

		try (DatagramSocket udp = new DatagramSocket())
		{
			udp.setSoTimeout(3000);
			byte[] req = "\0\u0004NC00".getBytes("ISO-8859-1");
			udp.send(new DatagramPacket(req, req.length, InetAddress.getByName("127.0.0.1"), 22304));
			assertThrows(SocketTimeoutException.class, () -> udp.receive(new DatagramPacket(new byte[512], 512)));
		}
	}
}
