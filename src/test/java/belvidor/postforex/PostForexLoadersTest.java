package belvidor.postforex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import belvidor.hostdb.HostAppsRun;
import belvidor.postforex.loaders.CommissionLoader;
import belvidor.postforex.loaders.MidRateLoader;

/**
 * The PostForex rate and commission loaders run through their mains on files made here, for the
 * supplier SampleFx of conf/sample_hostapps.sql. Needs the database (stubs/db/start).
 */
@Timeout(value = 60, unit = TimeUnit.SECONDS)
class PostForexLoadersTest
{
	@BeforeAll
	static void load() throws Exception
	{
		HostAppsRun.load("conf/sample_hostapps.sql");
	}

	private static String rate(String profile, String currency, String type) throws Exception
	{
		return HostAppsRun.query("SELECT rate FROM fx_currency_rates WHERE rates_profile = ? AND currency_code = ?"
			+ " AND local_currency_code = '840' AND type = ?", profile, currency, type);
	}

	private static String[] processed(Path dir)
	{
		return new File(dir.toFile(), "processed").list();
	}

	@Test
	void midRatesAreStoredAndTheFileMovedToProcessed(@TempDir Path dir) throws Exception
	{
		String profile = "FxTest" + System.nanoTime() % 100000000;
		Files.writeString(dir.resolve("ATM_RATES.CSV"), "15/12/2026,GBP,0.7901\r\n15/12/2026,ZAR,18.4500\r\n");
		MidRateLoader.main(new String[] { dir.toString(), "SampleFx", "10", profile, "840" });
		assertEquals("0.7901", rate(profile, "826", "SELL"));
		assertEquals("18.45", rate(profile, "710", "BUY"));
		assertEquals(1, processed(dir).length);
		assertTrue(processed(dir)[0].startsWith("ATM_RATES.CSV_PROCESSED_"), processed(dir)[0]);
	}

	@Test
	void aRateChangeAboveTheMaximumIsRejected(@TempDir Path dir) throws Exception
	{
		String profile = "FxTest" + System.nanoTime() % 100000000;
		Files.writeString(dir.resolve("ATM_RATES.CSV"), "15/12/2026,GBP,0.8000\r\n");
		MidRateLoader.main(new String[] { dir.toString(), "SampleFx", "10", profile, "840" });
		Files.writeString(dir.resolve("ATM_RATES.CSV"), "16/12/2026,GBP,0.9000\r\n16/12/2026,ZAR,18.5000\r\n");
		MidRateLoader.main(new String[] { dir.toString(), "SampleFx", "10", profile, "840" });
		assertEquals("0.8", rate(profile, "826", "SELL"));
		assertEquals("18.5", rate(profile, "710", "SELL"));
	}

	@Test
	void commissionBandsAreLoadedAndAGapBetweenThemReported(@TempDir Path dir) throws Exception
	{
		Files.writeString(dir.resolve("ABC_COMMISSIONS_SAMPLEFX_840_20261215120000.CSV"),
			"FxTestBands,GBP,SELL,ATM,0,100,1.50,2.0,1.00,10.00\r\n"
			+ "FxTestBands,GBP,SELL,ATM,200,999999999999,0,1.5,1.00,50.00\r\n"
			+ "FxTestBands,GBP,XXXX,ATM,0,100,1,1,1,1\r\n");
		CommissionLoader.main(new String[] { dir.toString(), "SampleFx" });
		assertEquals("2", HostAppsRun.query("SELECT COUNT(*) FROM fx_commissions WHERE commission_profile = 'FxTestBands'"));
		assertEquals("3", HostAppsRun.query("CALL fx_validate_commissions()"));
		assertTrue(processed(dir)[0].startsWith("ABC_COMMISSIONS_SAMPLEFX_840_20261215120000.CSV_PROCESSED_"), processed(dir)[0]);
	}
}
