package belvidor.amexcas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import belvidor.hostdb.HostAppsRun;

/**
 * AmexCas as the sink of conf/sample_amex.sql behind the sample transaction manager, with remote.Host
 * as the Amex CAS host (amount limit 500.00) and as the BASE24 network that sends POS authorizations
 * into the source interchange; remote.Terminal as a terminal of the terminal host AmexTerm. Needs the database (stubs/db/start).
 */
@Timeout(value = 180, unit = TimeUnit.SECONDS)
class AmexCasRoutingTest
{
	private static SinkDriverRun run;

	@BeforeAll
	static void startServices() throws Exception
	{
		HostAppsRun.load("conf/sample_terminal.sql");
		run = new SinkDriverRun("conf/sample_amex.sql", "AmexCasSink", "belvidor.amexcas.AmexCas",
			"AmexCas", "listen", "127.0.0.1:22601", "limit=50000");
		run.startAmexTerm();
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
	void authorizationsAreAnsweredByTheAmexHostThroughTheDriver() throws Exception
	{
		List<String> codes = run.send("0100", "370000123456784", "10000", "0100", "370000123456784", "60000");
		String host = run.log("Host");
		assertTrue(host.contains("Type [1100]") && host.contains("039 [116]"), host);
		// the sign-on answer, then 000 mapped to 00 and 116 (not in the driver's table) to 05
		assertEquals(List.of("00", "00", "05"), codes, run.log("Src"));
		assertEquals("AmexCasSnkNode", HostAppsRun.query("SELECT sink_node FROM tm_trans WHERE pan = ? ORDER BY tran_nr DESC LIMIT 1", "370000123456784"));
	}

	@Test
	void addressAndIccDataOfATerminalGoToAmex() throws Exception
	{
		// a chip card read with an offline PIN (CVM results 410302) at terminal 10000001 of AmexTerm, with its
		// cardholder's postal code and address (field 60 tag 14), in packing 1 (hex)
		String answer = run.sendChipRequest("370000123456784=30121010000000000", "60=00030110020141000100001 MAIN ST");
		assertTrue(answer.contains("039 [00]"), answer);
		String host = run.log("Host");
		// cardholder authentication entity 1 (ICC) in field 22, the ICC data in field 55, AVS in field 63
		assertTrue(host.contains("022 [511201511044]") && host.contains("] 055 [")
			&& host.contains("063 [AXAD1000100001 MAIN ST"), host);
	}
}
