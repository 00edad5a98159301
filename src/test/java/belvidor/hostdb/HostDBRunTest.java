package belvidor.hostdb;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import belvidor.base24.Iso8583Base24;

/**
 * HostDBInterchange as the sink HostDBSnk of conf/sample_hostapps.sql: a purchase on BIN 410000 is
 * answered by the host procedure host_authorize of belvidor_hostdb through
 * ConfigurableStoredProcedure's parameter and result mapping.
 */
@Timeout(value = 150, unit = TimeUnit.SECONDS)
class HostDBRunTest
{
	private static HostAppsRun run;

	@BeforeAll
	static void startServices() throws Exception
	{
		run = new HostAppsRun("HostDBSnk", "belvidor.hostdb.HostDBInterchange");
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
	void purchaseIsAnsweredByTheHostProcedureAndTheBalanceDebited() throws Exception
	{
		Iso8583Base24 rsp = run.exchange(HostAppsRun.request(0x0200, "4100001234567899=30121010000000000000", 1000));
		assertEquals(0x0210, rsp.getMsgType());
		assertEquals("00", rsp.getField(39));
		assertEquals("H" + rsp.getField(11).substring(1), rsp.getField(38));
		assertEquals("49000", HostAppsRun.query("SELECT balance FROM belvidor_hostdb.host_accounts WHERE pan = ?", "4100001234567899"));
	}

	@Test
	void amountAboveTheBalanceIsDeclinedByTheHost() throws Exception
	{
		Iso8583Base24 rsp = run.exchange(HostAppsRun.request(0x0200, "4100009876543210=30121010000000000000", 1000));
		assertEquals("51", rsp.getField(39));
	}

	@Test
	void theHostsErrorAnswerReachesTheSourceAsItIs() throws Exception
	{
		// the TM sends no settlement currency (field 50) to a sink without a conversion rate, so the
		// driver's answer to a card without an account needs no settlement fields to be taken
		Iso8583Base24 rsp = run.exchange(HostAppsRun.request(0x0200, "4100000000000018=30121010000000000000", 1000));
		assertEquals("96", rsp.getField(39));
	}
}
