package belvidor.diners;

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
 * DinersDriver as the sink DinersSnk of conf/sample_diners_lukas.sql behind the sample transaction
 * manager (its SAP of protocol 100, DinersSapFactory, STX + length + ETX frames), with remote.Host as
 * the Diners host (amount limit 500.00) and as the BASE24 network that sends POS authorizations into
 * the source interchange. Needs the database (stubs/db/start).
 */
@Timeout(value = 180, unit = TimeUnit.SECONDS)
class DinersRoutingTest
{
	private static SinkDriverRun run;

	@BeforeAll
	static void startServices() throws Exception
	{
		run = new SinkDriverRun("conf/sample_diners_lukas.sql", "DinersSink", "belvidor.diners.DinersDriver",
			"Diners", "listen", "127.0.0.1:22611", "limit=50000");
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
	void authorizationsAreAnsweredByTheDinersHostThroughTheDriver() throws Exception
	{
		List<String> codes = run.send("0100", "36000012345672", "10000", "0100", "36000012345672", "60000");
		String host = run.log("Host");
		assertTrue(host.contains("Type [1100]") && host.contains("039 [116]"), host);
		// the sign-on answer; action code 000 -> 00, 116 (100-199) -> 05
		assertEquals(List.of("00", "00", "05"), codes, run.log("Src"));
	}

	@Test
	void anAuthorizationOfMoreThanAnIntOfMinorUnitsIsAnswered() throws Exception
	{
		// 30,000,000.00: the host declines it above its limit (116 -> 05)
		assertEquals(List.of("00", "05"), run.send("0100", "36000012345672", "3000000000"), run.log("Src"));
	}
}
