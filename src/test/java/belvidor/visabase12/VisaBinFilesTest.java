/*
 * Runs the Visa BIN tools as separate JVMs against the database and checks the cp_bins rows they
 * leave. Setup runs the two sample SQL scripts statement by statement and deletes the rows of the
 * test's card and supplier. Each test writes TC33 files built with record and entry, runs a tool
 * through run, and then reads the BINs back through bins as sorted "bin,length" pairs.
 */
package belvidor.visabase12;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import belvidor.core.util.JdbcUtils;
import belvidor.hostdb.HostAppsRun;

/**
 * The Visa BIN tools through their mains, as child processes with stubs/bin on the PATH:
 * VisaBase12BinLoader on a TC33 plus file, ProcessTC33ExtractFileVisa on two extracts. Needs the
 * database (stubs/db/start) and loads conf/sample_config.sql and conf/sample_visa.sql.
 */
@Timeout(value = 120, unit = TimeUnit.SECONDS)
class VisaBinFilesTest
{
	@BeforeAll
	static void loadSample() throws Exception
	{
		// Each file gets its own connection, which is committed and closed before the next file
		// opens one.
		for (String file : new String[] { "conf/sample_config.sql", "conf/sample_visa.sql" })
		{
			Connection cn = JdbcUtils.getConnection();
			Statement stmt = null;
			try
			{
				stmt = cn.createStatement();
				// Comment lines are blanked before the split on semicolons, so a semicolon inside
				// a comment cannot split a statement.
				for (String sql : Files.readString(new File(file).toPath()).replaceAll("(?m)^--.*$", "").split(";"))
				{
					if (!sql.isBlank())
					{
						stmt.execute(sql);
					}
				}
				// This delete runs after each file's statements, so rows that either script
				// inserts for these names are removed too.
				stmt.execute("DELETE FROM cp_bins WHERE card = 'VisaExtractCard' OR bin_list_supplier = 'VisaSample'");
				JdbcUtils.commitAndClose(cn, stmt);
			}
			finally
			{
				// This runs on every path, including when a statement throws before the commit.
				JdbcUtils.cleanup(cn, stmt);
			}
		}
	}

	/** A TC33 record: report id at 16, the text from 34 (entries of 40: PAN length, BIN length, BIN). */
	private static String record(String report_id, String text)
	{
		// The header is 16 characters, the report id 10, then eight spaces, so the text starts at
		// index 34; the whole record is padded to 168.
		return String.format("%-168s", "3300000000000000" + report_id + "        " + text);
	}

	private static String entry(int pan_length, String bin)
	{
		// For example, entry(16, "431000") gives "BINREC 1606431000" padded to 40 characters.
		return String.format("%-40s", String.format("BINREC %02d%02d%s", pan_length, bin.length(), bin));
	}

	@Test
	void binFileIsLoadedAndExtractKeepsItsCardProductInLine() throws Exception
	{
		File dir = Files.createTempDirectory("visabins").toFile();
		File tc33 = new File(dir, "tc33.txt");
		Files.write(tc33.toPath(), List.of(record("DSPLUSBIN ", "HEADER     BINDISTR"), record("DSPLUSBIN ", entry(16, "431000")),
			record("DSPLUSBIN ", entry(25, "433000")), record("DSPLUSBIN ", "TRAILER    BINDISTR")));
		// The plus file has one entry per record; 433000, with PAN length 25, is not loaded, and
		// only 431000 with length 16 is.
		assertEquals(0, run("belvidor.visabase12.VisaBase12BinLoader", tc33.getPath(), dir.getPath(), "0", "1", "-pVisaCard", "-bVisaSample"));
		assertEquals("431000,16", bins("SELECT bin, pan_length FROM cp_bins WHERE bin_list_supplier = 'VisaSample'"));

		// An entry with length 00 and no BIN, used to fill the unused slots of a record.
		String none = String.format("%-40s", "       00");
		File extract = new File(dir, "extract.txt");
		Files.write(extract.toPath(), List.of(record("TRSVISABIN", "HEADER     BINDISTR"),
			record("TRSVISABIN", entry(16, "434000") + entry(16, "435000") + none),
			record("TRSVISABIN", entry(16, "430000") + none + none), record("TRSVISABIN", "TRAILER    BINDISTR")));
		// Only 434000 and 435000 end up under VisaExtractCard; 430000, from the second record,
		// does not.
		run("belvidor.visabase12.ProcessTC33ExtractFileVisa", extract.getPath(), "-bVisaExtractCard,VisaCard");
		assertEquals("434000,16 435000,16", bins("SELECT bin, pan_length FROM cp_bins WHERE card = 'VisaExtractCard'"));

		// A second extract holding only 435000 replaces the earlier set, so 434000 is gone after
		// this run.
		Files.write(extract.toPath(), List.of(record("TRSVISABIN", "HEADER     BINDISTR"),
			record("TRSVISABIN", entry(16, "435000") + none + none), record("TRSVISABIN", "TRAILER    BINDISTR")));
		run("belvidor.visabase12.ProcessTC33ExtractFileVisa", extract.getPath(), "-bVisaExtractCard,VisaCard");
		assertEquals("435000,16", bins("SELECT bin, pan_length FROM cp_bins WHERE card = 'VisaExtractCard'"));
	}

	/** A non-plus file (three entries a record): a BIN that is not numeric is skipped, the entries after it load. */
	@Test
	void nonPlusFileLoadsTheBinsAfterAnInvalidOne() throws Exception
	{
		File tc33 = new File(Files.createTempDirectory("visabins").toFile(), "tc33.txt");
		Files.write(tc33.toPath(), List.of(record("TRSVISABIN", "HEADER     BINDISTR"),
			record("TRSVISABIN", entry(16, "436000") + entry(16, "43X000") + entry(16, "437000")), record("TRSVISABIN", "TRAILER    BINDISTR")));
		// The fourth argument is 0 here and 1 in the plus-file test above.
		run("belvidor.visabase12.VisaBase12BinLoader", tc33.getPath(), tc33.getParent(), "0", "0", "-pVisaCard", "-bVisaSample");
		// 43X000 fails the numeric check, and the loader goes on to 437000 in the same record.
		assertEquals("436000,16 437000,16", bins("SELECT bin, pan_length FROM cp_bins WHERE bin_list_supplier = 'VisaSample'"));
	}

	private static int run(String... args) throws Exception
	{
		List<String> cmd = HostAppsRun.javaCommand();
		cmd.addAll(List.of(args));
		ProcessBuilder builder = new ProcessBuilder(cmd).redirectErrorStream(true)
			.redirectOutput(new File(System.getProperty("java.io.tmpdir"), "visabins.log"));
		// Putting stubs/bin first on the PATH means its commands are found before any of the
		// system's.
		builder.environment().put("PATH", new File("stubs/bin").getAbsolutePath() + ":" + System.getenv("PATH"));
		Process process = builder.start();
		// The result of the wait is not checked; exitValue throws IllegalThreadStateException if
		// the process is still running after 60 seconds.
		process.waitFor(60, TimeUnit.SECONDS);
		return process.exitValue();
	}

	private static String bins(String sql) throws Exception
	{
		Connection cn = JdbcUtils.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try
		{
			// ORDER BY is appended, so the SQL passed in must not carry an ORDER BY of its own.
			stmt = cn.prepareStatement(sql + " ORDER BY bin");
			rs = stmt.executeQuery();
			StringBuilder result = new StringBuilder();
			while (rs.next())
			{
				// Pairs are joined by spaces, as in "434000,16 435000,16", and no rows gives an
				// empty string.
				result.append(result.length() > 0 ? " " : "").append(rs.getString(1)).append(',').append(rs.getInt(2));
			}
			JdbcUtils.commitAndClose(cn, stmt, rs);
			return result.toString();
		}
		finally
		{
			JdbcUtils.cleanup(cn, stmt, rs);
		}
	}
}
