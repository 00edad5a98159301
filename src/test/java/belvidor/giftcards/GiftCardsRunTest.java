package belvidor.giftcards;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import belvidor.base24.Iso8583Base24;
import belvidor.hostdb.HostAppsRun;

/**
 * GiftCardsDriver as the sink GiftCardsSnk of conf/sample_hostapps.sql: requests on BIN 415000
 * are answered by the kpt_process_* procedures (cards of BIN 4150001234 are not CVV checked).
 */
@Timeout(value = 150, unit = TimeUnit.SECONDS)
class GiftCardsRunTest
{
	private static HostAppsRun run;

	@BeforeAll
	static void startServices() throws Exception
	{
		run = new HostAppsRun("GiftCardsSnk", "belvidor.giftcards.GiftCardsDriver");
	}

	@AfterAll
	static void stopServices() throws Exception
	{
		if (run != null)
		{
			run.stop();
		}
	}

	private static String balance(String pan) throws Exception
	{
		return HostAppsRun.query("SELECT balance FROM kpt_cards WHERE pan = ?", pan);
	}

	@Test
	void purchaseDebitsTheGiftCard() throws Exception
	{
		Iso8583Base24 rsp = run.exchange(HostAppsRun.request(0x0200, "4150001234000014=30121010000000000000", 2500));
		assertEquals(0x0210, rsp.getMsgType());
		assertEquals("00", rsp.getField(39));
		assertEquals("G" + rsp.getField(11).substring(1), rsp.getField(38));
		assertEquals("7500", balance("4150001234000014"));
	}

	@Test
	void authorizationAboveTheBalanceIsDeclinedAndNothingDebited() throws Exception
	{
		Iso8583Base24 rsp = run.exchange(HostAppsRun.request(0x0100, "4150001234000022=30121010000000000000", 500));
		assertEquals(0x0110, rsp.getMsgType());
		assertEquals("51", rsp.getField(39));
		assertEquals("300", balance("4150001234000022"));
	}

	@Test
	void unknownGiftCardIsDeclined() throws Exception
	{
		Iso8583Base24 rsp = run.exchange(HostAppsRun.request(0x0200, "4150001234000030=30121010000000000000", 100));
		assertEquals("14", rsp.getField(39));
	}
}
