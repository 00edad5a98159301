/*
 * Runs the PostForex rate, commission and MasterCard BIN loaders through their main methods on
 * files written into a temporary directory. The results are read back with HostAppsRun.query. For
 * the rate and commission loaders, the tests also check that the input file is moved under a
 * "processed" subdirectory with a "_PROCESSED_" suffix. The class-level @Timeout stops any test
 * that runs longer than 60 seconds.
 */
package belvidor.postforex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import belvidor.hostdb.HostAppsRun;
import belvidor.postforex.loaders.CommissionLoader;
import belvidor.postforex.loaders.MCBinLoader;
import belvidor.postforex.loaders.MidRateLoader;

/**
 * The PostForex rate and commission loaders run through their mains on files made here, for the
 * supplier SampleFx of conf/sample_hostapps.sql. Needs the database (stubs/db/start).
 */
@Timeout(value = 60, unit = TimeUnit.SECONDS)
class PostForexLoadersTest
{
	/**
	 * Loads the sample hostapps data once for all tests, including the supplier SampleFx.
	 */
	@BeforeAll
	static void load() throws Exception
	{
		HostAppsRun.load("conf/sample_hostapps.sql");
	}

	/**
	 * Returns the rate as a string, so decimals compare as text. For example, a loaded 18.4500
	 * reads back as "18.45".
	 */
	private static String rate(String profile, String currency, String type) throws Exception
	{
		return HostAppsRun.query("SELECT rate FROM fx_currency_rates WHERE rates_profile = ? AND currency_code = ?"
			+ " AND local_currency_code = '840' AND type = ?", profile, currency, type);
	}

	/**
	 * Lists the file names in dir/processed. File.list returns null if that directory does not
	 * exist.
	 */
	private static String[] processed(Path dir)
	{
		return new File(dir.toFile(), "processed").list();
	}

	@Test
	void midRatesAreStoredAndTheFileMovedToProcessed(@TempDir Path dir) throws Exception
	{
		// The profile name is unique for each run (nanoTime modulo 100000000), so rates left by
		// earlier runs cannot match.
		String profile = "FxTest" + System.nanoTime() % 100000000;
		// Each CRLF-terminated line is date, currency code and rate. GBP and ZAR are expected
		// under the numeric codes 826 and 710.
		Files.writeString(dir.resolve("ATM_RATES.CSV"), "15/12/2026,GBP,0.7901\r\n15/12/2026,ZAR,18.4500\r\n");
		MidRateLoader.main(new String[] { dir.toString(), "SampleFx", "10", profile, "840" });
		// GBP is checked as SELL and ZAR as BUY, so the same rate is expected under both types.
		assertEquals("0.7901", rate(profile, "826", "SELL"));
		assertEquals("18.45", rate(profile, "710", "BUY"));
		// Exactly one file is expected in processed, the input with a "_PROCESSED_" suffix.
		assertEquals(1, processed(dir).length);
		assertTrue(processed(dir)[0].startsWith("ATM_RATES.CSV_PROCESSED_"), processed(dir)[0]);
	}

	@Test
	void aRateChangeAboveTheMaximumIsRejected(@TempDir Path dir) throws Exception
	{
		String profile = "FxTest" + System.nanoTime() % 100000000;
		Files.writeString(dir.resolve("ATM_RATES.CSV"), "15/12/2026,GBP,0.8000\r\n");
		MidRateLoader.main(new String[] { dir.toString(), "SampleFx", "10", profile, "840" });
		// GBP goes from 0.8000 to 0.9000, a 12.5 % rise, in the same file as a ZAR rate.
		Files.writeString(dir.resolve("ATM_RATES.CSV"), "16/12/2026,GBP,0.9000\r\n16/12/2026,ZAR,18.5000\r\n");
		MidRateLoader.main(new String[] { dir.toString(), "SampleFx", "10", profile, "840" });
		// GBP keeps 0.8 while ZAR's 18.5 is stored, so only the changed currency is rejected, not
		// the whole file.
		assertEquals("0.8", rate(profile, "826", "SELL"));
		assertEquals("18.5", rate(profile, "710", "SELL"));
	}

	@Test
	void commissionBandsAreLoadedAndAGapBetweenThemReported(@TempDir Path dir) throws Exception
	{
		// The name carries the supplier SAMPLEFX and 840. Its two GBP SELL bands, 0 to 100 and 200
		// upward, leave a gap, and the third line has type XXXX.
		Files.writeString(dir.resolve("ABC_COMMISSIONS_SAMPLEFX_840_20261215120000.CSV"),
			"FxTestBands,GBP,SELL,ATM,0,100,1.50,2.0,1.00,10.00\r\n"
			+ "FxTestBands,GBP,SELL,ATM,200,999999999999,0,1.5,1.00,50.00\r\n"
			+ "FxTestBands,GBP,XXXX,ATM,0,100,1,1,1,1\r\n");
		CommissionLoader.main(new String[] { dir.toString(), "SampleFx" });
		// Only the two valid bands are stored; the XXXX line is left out.
		assertEquals("2", HostAppsRun.query("SELECT COUNT(*) FROM fx_commissions WHERE commission_profile = 'FxTestBands'"));
		assertEquals("3", HostAppsRun.query("CALL fx_validate_commissions()"));
		assertTrue(processed(dir)[0].startsWith("ABC_COMMISSIONS_SAMPLEFX_840_20261215120000.CSV_PROCESSED_"), processed(dir)[0]);
	}

	@Test
	void aMasterCardBinFileReadByteByByteEndsAfterItsLastRecord(@TempDir Path dir) throws Exception
	{
		// Each %s is filled with the same BIN, so each record describes one six-digit BIN.
		String record = "2634510A001%s0000000000000MCC%s9999999999999MCC010000001234510000001GBR826E  NNMCC826";
		// A header padded with 216 spaces and ending in "001\n" precedes the records, and the last
		// record has no line end after it.
		Files.writeString(dir.resolve("MPE_BIN.TXT"), "IP0000T1IP0040T1" + " ".repeat(216) + "001\n"
			+ String.format(record, "541234", "541234") + String.format(record, "541235", "541235"));
		// assertTimeoutPreemptively runs main in another thread and aborts it after 30 seconds, so
		// a read that never stops after the last record fails here instead of hanging the test.
		assertTimeoutPreemptively(Duration.ofSeconds(30), () -> MCBinLoader.main(
			new String[] { dir.toString(), "MasterCardFx", "SampleFx", "6.1", "0", "0", "100", "1" }));
		// Both BINs are stored under card scheme MasterCardFx, in ascending order.
		assertEquals("541234,541235",
			HostAppsRun.query("SELECT GROUP_CONCAT(bin ORDER BY bin) FROM fx_bins WHERE card_scheme = 'MasterCardFx'"));
	}
}
