/*
 * Runs GiftCardsDriver as a sink through HostAppsRun against the gift card tables. First it starts
 * the HSM and its load balancer, then runs CryptoUtils to make the CVV key of one BIN and compute
 * one card's CVV. The tests send BASE24 requests through run and check the response code, the
 * approval code and the balance left in kpt_cards. The expected balances are each card's balance
 * before the test, less any approved amount.
 */
package belvidor.giftcards;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import belvidor.base24.Iso8583Base24;
import belvidor.core.crypto.HsmServices;
import belvidor.hostdb.HostAppsRun;

/**
 * GiftCardsDriver as the sink GiftCardsSnk of conf/sample_hostapps.sql: requests on BIN 415000
 * are answered by the kpt_process_* procedures (cards of BIN 4150001234 are not CVV checked; the
 * CVV of BIN 4150005678 is checked with its key GiftCvvKey of kpt_crypto_keys, made and used by
 * CryptoUtils through HsmLB and remote.Hsm as README says).
 */
@Timeout(value = 150, unit = TimeUnit.SECONDS)
class GiftCardsRunTest
{
	/**
	 * Shared by all tests; stopAll in stopServices ends the processes it started.
	 */
	private static final HsmServices hsm = new HsmServices();
	private static HostAppsRun run;
	private static String cvv;

	@BeforeAll
	static void startServices() throws Exception
	{
		HostAppsRun.load("conf/sample_config.sql");
		HsmServices.makeEncryptionKeyIfNone();
		hsm.startHsm();
		hsm.startTask("HsmLB", 19010, "2", "belvidor.core.apps.hsm.HsmLoadBalancer");
		HsmServices.waitForPort(22301);
		// Polls the load balancer once a second until its answer to this command begins with
		// 0000RRRRND00.
		while (!HsmServices.tcp(22301, "0000RRRRNC").startsWith("0000RRRRND00"))
		{
			Thread.sleep(1000);
		}
		// CryptoUtils reads its input from this fixed text; the test depends only on its log
		// holding CVV: followed by three digits.
		Process crypto_utils = hsm.run("CryptoUtils", "4\nGiftCvvKey\n1\nGiftCvvKey\n\n4\n2\n0\n2\n5\nGiftCvvKey\n"
			+ "19\nGiftCvvKey\n4150005678000018\n3012\n101\n0\n", "belvidor.core.crypto.CryptoUtils");
		// Waits up to a minute for CryptoUtils to exit before its log is read.
		assertTrue(crypto_utils.waitFor(60, TimeUnit.SECONDS), "CryptoUtils made the key");
		String out = Files.readString(new File(System.getProperty("java.io.tmpdir"), "hsm-CryptoUtils.log").toPath());
		Matcher m = Pattern.compile("CVV: ([0-9]{3})").matcher(out);
		assertTrue(m.find(), out);
		cvv = m.group(1);
		run = new HostAppsRun("GiftCardsSnk", "belvidor.giftcards.GiftCardsDriver");
	}

	@AfterAll
	static void stopServices() throws Exception
	{
		if (run != null)
		{
			run.stop();
		}
		hsm.stopAll();
	}

	private static String balance(String pan) throws Exception
	{
		return HostAppsRun.query("SELECT balance FROM kpt_cards WHERE pan = ?", pan);
	}

	@Test
	void purchaseDebitsTheGiftCard() throws Exception
	{
		// Track 2 with expiry 3012 and service code 101; debiting 2500 leaves 7500, so the card
		// started at 10000.
		Iso8583Base24 rsp = run.exchange(HostAppsRun.request(0x0200, "4150001234000014=30121010000000000000", 2500));
		assertEquals(0x0210, rsp.getMsgType());
		assertEquals("00", rsp.getField(39));
		// The approval code is G plus the trace number without its first digit, so trace 123456
		// gives G23456.
		assertEquals("G" + rsp.getField(11).substring(1), rsp.getField(38));
		assertEquals("7500", balance("4150001234000014"));
	}

	@Test
	void authorizationAboveTheBalanceIsDeclinedAndNothingDebited() throws Exception
	{
		// 500 against a balance of 300 is declined with 51, and the balance stays at 300.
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

	@Test
	void theCardsCvvIsCheckedWithTheKeyOfItsBin() throws Exception
	{
		// Adding one modulo 1000 and padding to three digits always gives a different CVV, with
		// 999 becoming 000.
		String wrong = String.format("%03d", (Integer.parseInt(cvv) + 1) % 1000);
		// The CVV follows expiry and service code in the track. The wrong one is declined 05 and
		// nothing is debited; the right one is approved and 1000 is taken.
		assertEquals("05", run.exchange(HostAppsRun.request(0x0200, "4150005678000018=3012101" + wrong + "0000000000", 1000)).getField(39));
		assertEquals("10000", balance("4150005678000018"));
		assertEquals("00", run.exchange(HostAppsRun.request(0x0200, "4150005678000018=3012101" + cvv + "0000000000", 1000)).getField(39));
		assertEquals("9000", balance("4150005678000018"));
	}
}
