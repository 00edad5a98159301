package belvidor.lukas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import belvidor.amexcas.SinkDriverRun;
import belvidor.hostdb.HostAppsRun;

/**
 * LukasDriver as the sink LukasSnk of conf/sample_diners_lukas.sql behind the sample transaction
 * manager, with remote.Host as the LUKAS host (amount limit 500.00; both sides sign on, 1804 801)
 * and as the BASE24 network that sends POS requests, advices and reversals into the source interchange;
 * remote.Terminal as a chip terminal of the terminal host AmexTerm (conf/sample_amex.sql). Needs the database
 * (stubs/db/start).
 */
@Timeout(value = 180, unit = TimeUnit.SECONDS)
class LukasRoutingTest
{
	private static SinkDriverRun run;

	@BeforeAll
	static void startServices() throws Exception
	{
		HostAppsRun.load("conf/sample_terminal.sql");
		HostAppsRun.load("conf/sample_amex.sql");
		run = new SinkDriverRun("conf/sample_diners_lukas.sql", "LukasSink", "belvidor.lukas.LukasDriver",
			"Lukas", "connect", "127.0.0.1:22621", "limit=50000");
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
	void requestsAreAnsweredByTheLukasHostWithTheirCodesMapped() throws Exception
	{
		List<String> codes = run.send("0100", "4500001234567894", "10000", "0100", "4500001234567894", "60000",
			"0100", "4500001234567891", "10000", "0200", "4500001234567894", "10000");
		String host = run.log("Host");
		assertTrue(host.contains("Type [1100]") && host.contains("Type [1210]") && host.contains("039 [116]")
			&& host.contains("039 [111]"), host);
		// the sign-on answer; 000 -> 00, 116 -> 51, 111 -> 14; the financial request 1200 approved
		assertEquals(List.of("00", "00", "51", "14", "00"), codes, run.log("Src"));
	}

	@Test
	void adviceAndReversalAreForwardedToTheLukasHost() throws Exception
	{
		// the TM answers the 0220 and 0420s itself and forwards them from its store-and-forward queue; the
		// first 0420 names the 0220 (field 90), the second the 0100
		List<String> codes = run.send("0100", "4500001234567894", "10000", "0220", "4500001234567894", "10000",
			"0420", "4500001234567894", "10000", "0100", "4500001234567894", "10000", "0420", "4500001234567894", "10000");
		assertEquals(List.of("00", "00", "00", "00", "00", "00"), codes, run.log("Src"));
		String host = run.log("Host");
		while (!host.contains("056 [1220") || !host.contains("056 [1100")
			|| !host.substring(host.lastIndexOf("Type [1420]")).contains("Type [1430]"))
		{
			Thread.sleep(500);
			host = run.log("Host");
		}
		// 1220 (function code 100) answered 1230; 1420 (function code 400) answered 1430, 400; the 1420 of
		// the advice's reversal names the 1220 by its trace number (field 56: type, trace, date-time, institution)
		assertTrue(host.contains("Type [1220]") && host.contains("Type [1230]") && host.contains("039 [400]"), host);
		int trace = host.indexOf("011 [", host.indexOf("Type [1220]")) + 5;
		assertTrue(host.contains("056 [1220" + host.substring(trace, trace + 6)), host);
	}

	@Test
	void chipRequestCarriesItsEmvDataToTheLukasHost() throws Exception
	{
		// a chip card (POS entry mode 051) at terminal 10000001 of the terminal host AmexTerm, its ICC data
		// in packing 1 (hex): the driver builds the EMV data of field 55 from it
		String answer = run.sendChipRequest("4500001234567894=30121010000000000");
		assertTrue(answer.contains("039 [00]"), answer);
		// field 55 of the 1100: the cryptogram (9F26), the CVM results (9F34) and the currency (5F2A) of the ICC data
		String host = run.log("Host");
		assertTrue(host.contains("EMV data (field 55): 9F26080123456709ABCDEF") && host.contains("9F3403410302")
			&& host.contains("5F2A020840"), host);
		// a BASE24 chip request (icc=): the host answers with its field 55 (tag 91), which Src passes on in token B5
		Process src = run.start("SrcIcc", "remote.Host", "Base24", "connect", "127.0.0.1:22201", "product=POS", "22=051",
			"icc=420300", "send", "0100", "4500001234567894", "10000");
		boolean answered = src.waitFor(30, TimeUnit.SECONDS);
		src.destroy();
		assertTrue(answered, run.log("SrcIcc"));
		String rsp = run.log("SrcIcc").substring(run.log("SrcIcc").lastIndexOf("Type [0100]"));
		assertTrue(rsp.contains("Type [0110]") && rsp.contains("039 [00]") && rsp.matches("(?s).*Token B5: \\[0010[0-9A-F]{16}3030.*"), rsp);
	}
}
