package belvidor.amexpos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import belvidor.amexcas.SinkDriverRun;

/**
 * AmexPos as the sink AmexPosSnk of conf/sample_amex.sql behind the sample transaction manager, with
 * remote.Host as the Amex POS host (amount limit 500.00) and as the BASE24 network that sends POS
 * authorizations into the source interchange. Needs the database (stubs/db/start).
 */
@Timeout(value = 180, unit = TimeUnit.SECONDS)
class AmexPosRoutingTest
{
	private static SinkDriverRun run;

	@BeforeAll
	static void startServices() throws Exception
	{
		run = new SinkDriverRun("conf/sample_amex.sql", "AmexPosSink", "belvidor.amexpos.AmexPos",
			"AmexPos", "listen", "127.0.0.1:22602", "limit=50000");
	}

	@AfterAll
	static void stopServices() throws Exception
	{
		if (run != null)
		{
			run.stop();
		}
	}

	@Test
	void authorizationsGoToAmexUnderTheMerchantsAmexCaid() throws Exception
	{
		List<String> codes = run.send("0100", "371000123456783", "10000", "0100", "371000123456783", "60000",
			"0100", "371000123456784", "10000");
		String host = run.log("Host");
		// CARDACCEPTOR001 is sent as its Amex CAID of amexpos_sink_config
		assertTrue(host.contains("Type [1100]") && host.contains("042 [000009876543210]"), host);
		// the sign-on answer; 000 -> 00, 116 (not in the driver's table) -> 05, 111 -> 01
		assertEquals(List.of("00", "00", "05", "01"), codes, run.log("Src"));
	}
}
