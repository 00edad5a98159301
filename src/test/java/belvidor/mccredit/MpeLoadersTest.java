package belvidor.mccredit;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import belvidor.core.crypto.HsmServices;
import belvidor.hostdb.HostAppsRun;

/**
 * The MasterCard MPE parameter loaders through their mains, as child processes with stubs/bin (bcp,
 * gsort) on the PATH: mastercardparameterloader.Loader on a blocked MPE file (key table IP0000T1,
 * ICA table IP0040T1, IP0041T1, MCC table IP0075T1), mccredit.IPMLoader on a full-format file.
 * Needs the database (stubs/db/start); loads conf/sample_config.sql and conf/sample_mc.sql (card
 * product McCard, BIN list supplier McMpe).
 */
@Timeout(value = 120, unit = TimeUnit.SECONDS)
class MpeLoadersTest
{
	private static File dir;

	@BeforeAll
	static void loadSample() throws Exception
	{
		HsmServices.loadSampleConfig();
		HostAppsRun.load("conf/sample_mc.sql");
		dir = Files.createTempDirectory("mpe").toFile();
		Files.writeString(new File(dir, "products.txt").toPath(), "MCC,MasterCard credit,McCard\nDMC,Debit MasterCard,McCard\n");
	}

	/**
	 * Loader: the key table names the ICA and MCC tables' short ids (040, 075); an ICA record with a
	 * bad member id is skipped; a trailer ends the key and ICA tables, and the MCC scan passes over
	 * IP0041T1; the ranges' BINs of mapped brands, their ICAs and the active MCCs (without the group
	 * code) are loaded.
	 */
	@Test
	void parameterLoaderLoadsBlockedMpeFile() throws Exception
	{
		clear();
		List<String> records = new ArrayList<>();
		for (String[] table : new String[][] { { "IP0000T1", "000" }, { "IP0040T1", "040" }, { "IP0075T1", "075" } })
		{
			records.add("2026010100AIP0000T1" + table[0] + " ".repeat(216) + table[1]);
		}
		records.add("TRAILER RCD  ");
		records.add("2600100A040" + "5200000000000000000MCC5200009999999999999MCC0100000001234");
		records.add("2600100A040" + "5300000000000000000MCC5300019999999999999DMC0100000005678");
		records.add("2600100A040" + "5400000000000000000MCC5400009999999999999MCC010000000999X");
		records.add("TRAILER RCD  ");
		records.add("2600100A041" + "5200000000000000000");
		records.add("2600100A075" + "15411     RA");
		records.add("2600100A075" + "16011     ZI");
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		for (String record : records)
		{
			data.write(new byte[] { 0, 0, (byte)(record.length() >> 8), (byte)record.length() });
			data.write(record.getBytes());
		}
		ByteArrayOutputStream blocks = new ByteArrayOutputStream();
		byte[] bytes = data.toByteArray();
		for (int at = 0; at < bytes.length; at += 1012)
		{
			byte[] block = new byte[1014];
			System.arraycopy(bytes, at, block, 2, Math.min(1012, bytes.length - at));
			blocks.write(block);
		}
		File file = new File(dir, "MPE.DAT");
		Files.write(file.toPath(), blocks.toByteArray());

		assertEquals(0, run("belvidor.mastercardparameterloader.Loader", file.getPath(), dir.getPath(), "0", "1", "0", "1", "1", "1",
			new File(dir, "products.txt").getPath(), "-bMcMpe"));
		assertEquals("520000 530000 530001", HostAppsRun.query("SELECT GROUP_CONCAT(bin ORDER BY bin SEPARATOR ' ') FROM cp_bins WHERE bin_list_supplier = 'McMpe'"));
		assertEquals("00000001234,5200009999999999999,5200000000000000000,MCC 00000005678,5300019999999999999,5300000000000000000,MCC",
			HostAppsRun.query("SELECT GROUP_CONCAT(CONCAT_WS(',', member_id, account_range_high, account_range_low, product_id)"
			+ " ORDER BY member_id SEPARATOR ' ') FROM mccredit_ica_bin"));
		assertEquals("5411,R", HostAppsRun.query("SELECT CONCAT_WS(',', mcc, tcc) FROM mccredit_mcc_to_tcc"));
	}

	/**
	 * IPMLoader: the full layout (timestamp, active indicator, table id before each record); the bad
	 * ICA record ends in exit status 2 with the other rows loaded.
	 */
	@Test
	void ipmLoaderLoadsFullFormatFile() throws Exception
	{
		clear();
		StringBuilder text = new StringBuilder();
		for (String record : new String[] {
			"IP0040T1" + "5200000000000000000MCC5200009999999999999MCC0100000001234",
			"IP0040T1" + "5400000000000000000MCC5400009999999999999MCC010000000999X",
			"IP0041T1" + "000000XXX", "IP0041T1" + "520000MCC", "IP0041T1" + "530000DMC",
			"IP0075T1" + "10000     XI", "IP0075T1" + "15411     RA", "IP0075T1" + "16011     ZI" })
		{
			int length = record.startsWith("IP0040") ? 345 : record.startsWith("IP0041") ? 89 : 12;
			text.append("2026010100A").append(String.format("%-" + (8 + length) + "s", record)).append('\n');
		}
		File file = new File(dir, "IPM_MPE.DAT");
		Files.writeString(file.toPath(), text);

		assertEquals(2, run("belvidor.mccredit.IPMLoader", file.getPath(), dir.getPath(), "0", "1", "0", "1", "1", "1",
			new File(dir, "products.txt").getPath(), "-bMcMpe"));
		assertEquals("520000 530000", HostAppsRun.query("SELECT GROUP_CONCAT(bin ORDER BY bin SEPARATOR ' ') FROM cp_bins WHERE bin_list_supplier = 'McMpe'"));
		assertEquals("001234,520000,520000,MCC",
			HostAppsRun.query("SELECT CONCAT_WS(',', member_id, account_range_high, account_range_low, product_id) FROM mccredit_ica_bin"));
		assertEquals("15411,R", HostAppsRun.query("SELECT CONCAT_WS(',', mcc, tcc) FROM mccredit_mcc_to_tcc"));
	}

	/** Both loaders stop with exit status 2 on a file that is not there, and load nothing. */
	@Test
	void missingFileStopsBothLoaders() throws Exception
	{
		for (String loader : new String[] { "belvidor.mastercardparameterloader.Loader", "belvidor.mccredit.IPMLoader" })
		{
			assertEquals(2, run(loader, new File(dir, "NONE.DAT").getPath(), dir.getPath(), "0", "1", "0", "0", "1", "1"));
		}
	}

	/** Both loaders end with exit status 2, not 0, when the throttle argument is not a number. */
	@Test
	void nonNumericThrottleEndsBothLoadersWithStatus2() throws Exception
	{
		File file = new File(dir, "THROTTLE.DAT");
		Files.writeString(file.toPath(), "TRAILER RCD  ");
		for (String loader : new String[] { "belvidor.mastercardparameterloader.Loader", "belvidor.mccredit.IPMLoader" })
		{
			assertEquals(2, run(loader, file.getPath(), dir.getPath(), "10ms", "1", "0", "0", "1", "1"));
		}
	}

	private static void clear() throws Exception
	{
		File sql = new File(dir, "clear.sql");
		Files.writeString(sql.toPath(), "DELETE FROM mccredit_ica_bin;\nDELETE FROM mccredit_mcc_to_tcc;\n"
			+ "DELETE FROM cp_bins WHERE bin_list_supplier = 'McMpe';\n");
		HostAppsRun.load(sql.getPath());
	}

	private static int run(String... args) throws Exception
	{
		List<String> cmd = HostAppsRun.javaCommand();
		cmd.addAll(List.of(args));
		ProcessBuilder builder = new ProcessBuilder(cmd).redirectErrorStream(true)
			.redirectOutput(new File(dir, "loader.log"));
		builder.environment().put("PATH", new File("stubs/bin").getAbsolutePath() + ":" + System.getenv("PATH"));
		Process process = builder.start();
		process.waitFor(60, TimeUnit.SECONDS);
		return process.exitValue();
	}
}
