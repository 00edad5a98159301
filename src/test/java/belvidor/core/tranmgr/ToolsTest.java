/*
 * Runs the transaction manager's command-line tools in child JVMs against the sample rows that
 * loadSample loads once, then checks their console output or what they wrote to the database or to
 * a file. Two tests call library code directly instead: the currency rates, and calculateOffset by
 * reflection. loadSample must run first, since the tools read those rows. run builds the same java
 * command line the launcher uses, with the class name and arguments appended.
 */
package belvidor.core.tranmgr;

import static belvidor.hostdb.HostAppsRun.query;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import belvidor.core.currency.Currency;
import belvidor.core.currency.XCurrencyNotFound;
import belvidor.core.currency.XCurrencyZeroRate;
import belvidor.core.env.ResetTimeZoneOffsets;
import belvidor.core.util.JdbcUtils;
import belvidor.hostdb.HostAppsRun;

/**
 * The TM tools and demo mains on the rows of conf/sample_tm.sql, run through their mains as bin/run
 * does, and the currency rates the TM converts with. Needs the database (stubs/db/start).
 */
@Timeout(value = 60, unit = TimeUnit.SECONDS)
class ToolsTest
{
	@BeforeAll
	static void loadSample() throws Exception
	{
		Connection cn = JdbcUtils.getConnection();
		Statement stmt = null;
		try
		{
			stmt = cn.createStatement();
			for (String file : new String[] { "conf/sample_config.sql", "conf/sample_tm.sql" })
			{
				// Comment lines starting with -- are blanked first; multiline mode makes ^ and $
				// match at each line. The text is then cut at every ';', so the sample files must
				// not hold a ';' inside a literal.
				for (String sql : Files.readString(new File(file).toPath()).replaceAll("(?m)^--.*$", "").split(";"))
				{
					// Splitting leaves an empty or whitespace-only piece after the last ';', and
					// such pieces are skipped.
					if (!sql.isBlank())
					{
						stmt.execute(sql);
					}
				}
			}
			// The whole load is committed at once. cleanup in finally runs whether or not a
			// statement failed.
			JdbcUtils.commitAndClose(cn, stmt);
		}
		finally
		{
			JdbcUtils.cleanup(cn, stmt);
		}
	}

	@Test
	void currencyMainPrintsTheRateFromRandToDollar() throws Exception
	{
		// The expected text is Java's own rendering of 1/18.5, so the main must print the double
		// unformatted. trim drops the trailing newline.
		assertEquals(String.valueOf(1 / 18.5), run("belvidor.core.currency.Currency").trim());
	}

	@Test
	void ratesGoThroughTheBaseCurrencyAndTheEuroMembersFixedRates() throws Exception
	{
		// A cross rate goes through the base currency; here it works out as 0.9 / 0.8 = 1.125.
		assertEquals(0.9 / 0.8, Currency.getRate("826", "978"), 1e-9);
		// Code 280 goes through the euro by the fixed rate 1.95583: 1 / 0.9 / 1.95583 ≈ 0.568.
		assertEquals(1 / 0.9 / 1.95583, Currency.getRate("280", "840"), 1e-9);
		// Converting a currency to itself gives exactly 1.0, even for 999, whose zero rate makes a
		// conversion to 999 from another currency throw.
		assertEquals(1.0, Currency.getRate("999", "999"));
		assertThrows(XCurrencyZeroRate.class, () -> Currency.getRate("840", "999"));
		assertThrows(XCurrencyNotFound.class, () -> Currency.getRate("123", "840"));
	}

	@Test
	void hotcardMainInsertsReadsUpdatesAndDeletesItsCard() throws Exception
	{
		String out = run("belvidor.core.card.Hotcard");
		assertTrue(out.contains("get returns a null, on a non-existant card"), out);
		assertTrue(out.contains("pan = 12345678901 rsp_code = 30 auth_id_rsp = 123456"), out);
		assertTrue(out.contains("Hotcard rsp code updated") && out.contains("Hotcard deleted"), out);
		// The main deletes its card again, so a row count back at 0 also keeps the test
		// repeatable.
		assertEquals("0", query("SELECT COUNT(*) FROM tm_hotcards WHERE pan = '12345678901'"));
	}

	@Test
	void resetTimeZoneOffsetsForcedWritesEachZonesOffsetsAndRefusesOtherArguments() throws Exception
	{
		run("belvidor.core.env.ResetTimeZoneOffsets", "-force");
		// Johannesburg has no daylight saving, so its offset is a steady 120 minutes.
		assertEquals("120", query("SELECT current_utc_time_offset FROM cfg_timezones WHERE timezone_code = 'Africa/Johannesburg'"));
		// An unknown flag makes the tool print its usage, which lists -force.
		assertTrue(run("belvidor.core.env.ResetTimeZoneOffsets", "-x").contains("-force         force database update"));
	}

	@Test
	void resetTimeZoneOffsetsTakesTheOffsetOfNowNotOfMidnight() throws Exception
	{
		// a zone whose daylight saving starts today (UTC) one second after midnight and ends two days on
		GregorianCalendar today = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		GregorianCalendar end = (GregorianCalendar) today.clone();
		end.add(GregorianCalendar.DAY_OF_MONTH, 2);
		// The zone has a raw offset of 0. Daylight time starts 1000 ms after midnight UTC today
		// and ends at midnight two days on, so midnight and the current instant (outside the first
		// second of the day) carry different offsets.
		TimeZone zone = new SimpleTimeZone(0, "Shifting", today.get(GregorianCalendar.MONTH), today.get(GregorianCalendar.DAY_OF_MONTH), 0, 1000,
			end.get(GregorianCalendar.MONTH), end.get(GregorianCalendar.DAY_OF_MONTH), 0, 0);
		// calculateOffset is private and static, so it is reached by reflection and invoked with a
		// null target. It fills the first array with the UTC offset in minutes.
		Method calculate = ResetTimeZoneOffsets.class.getDeclaredMethod("calculateOffset", TimeZone.class, int[].class, int[].class);
		calculate.setAccessible(true);
		int[] utc_offset = new int[1];
		calculate.invoke(null, zone, utc_offset, new int[1]);
		// The expected value is the offset at this instant, 60 minutes, whereas using midnight
		// would have given 0.
		assertEquals(zone.getOffset(System.currentTimeMillis()) / 60000, utc_offset[0]);
	}

	@Test
	void databaseLockingInfoWritesTheSessionsAndTheirStatements() throws Exception
	{
		// The file is deleted first, so the read below can only see output from this run.
		File file = new File("core/bin/App_610_database_locking.txt");
		file.delete();
		run("belvidor.core.util.DatabaseLockingInfo");
		String text = Files.readString(file.toPath());
		// (?s) lets .* cross line breaks. The pattern needs a ']' followed by spaces, a number and
		// a comma somewhere in the text.
		assertTrue(text.contains("sp_who2") && text.matches("(?s).*\\] +[0-9]+, .*, belvidor, .*"), text);
	}

	@Test
	void systemInfoWritesTheRegistrysAndTheDatabasesFigures() throws Exception
	{
		run("belvidor.core.tranmgr.SystemInfo");
		assertEquals("Linux", query("SELECT value FROM tm_properties WHERE category = 'Operating System' AND name = 'OS'"));
		assertEquals(".", query("SELECT value FROM tm_properties WHERE category = 'Belvidor' AND name = 'Directory'"));
		assertTrue(query("SELECT value FROM tm_properties WHERE category = 'Database' AND name = 'Used Log Space'").matches("[0-9.]+ %"));
	}

	/** Runs a program's main as bin/run does and returns its output. */
	private static String run(String... args) throws Exception
	{
		// The command prefix from javaCommand is a list that accepts addAll; the class name and
		// its arguments are appended to it.
		List<String> cmd = HostAppsRun.javaCommand();
		cmd.addAll(List.of(args));
		// stderr is merged into stdout so that one stream holds all output. stdin comes from
		// /dev/null, so a tool that reads input gets end-of-file instead of blocking.
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null"))).start();
		// The stream is read to its end before waitFor, so a full pipe cannot stall the child.
		// SLF4J's startup lines are removed so the assertions see only the tool's own output.
		String out = new String(p.getInputStream().readAllBytes()).replaceAll("SLF4J: .*\n", "");
		p.waitFor();
		return out;
	}
}
