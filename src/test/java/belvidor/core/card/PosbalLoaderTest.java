/*
 * The loader runs as a separate JVM over a temporary directory holding one subdirectory per
 * institution, here TST1. A job row in mssql_systasks names the institution, and the test clears
 * its accounts before and after. The merge task's tagobjectid is saved before the test and written
 * back afterwards. Results are read with SQL after each run, and the exit code and the files left
 * in the directory are checked.
 */
package belvidor.core.card;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import belvidor.core.util.JdbcUtils;

/**
 * PosbalLoader, started as its users start it, applies an institution's incremental files line by
 * line; a line with an unknown action stops the load, and none of that file's lines stay applied.
 */
@Timeout(value = 120, unit = TimeUnit.SECONDS)
class PosbalLoaderTest
{
	private static final String JOB = "Belvidor - Positive Balances - TST1";
	private static final String MERGE = "Belvidor - Merge - Positive Balances";

	@TempDir
	static Path dir;

	/**
	 * -1 when there is no merge row, from the COALESCE; the UPDATE in cleanup then matches no row,
	 * so nothing is written.
	 */
	private static int merge_flag;

	@BeforeAll
	static void job() throws Exception
	{
		execute("DELETE FROM mssql_systasks WHERE name = ?", JOB);
		// tagadditionalinfo names the institution directory, which is created below.
		execute("INSERT INTO mssql_systasks (name, tagobjectid, tagobjecttype, tagadditionalinfo) VALUES (?, 209138672, 10, 'TST1')", JOB);
		execute("DELETE FROM pb_accounts WHERE inst_id = ?", "TST1");
		merge_flag = number("SELECT COALESCE(MAX(tagobjectid), -1) FROM mssql_systasks WHERE name = ?", MERGE);
		Files.createDirectories(dir.resolve("TST1"));
	}

	@AfterAll
	static void cleanup() throws Exception
	{
		execute("DELETE FROM mssql_systasks WHERE name = ?", JOB);
		execute("DELETE FROM pb_accounts WHERE inst_id = ?", "TST1");
		execute("UPDATE mssql_systasks SET tagobjectid = ? WHERE name = ?", merge_flag, MERGE);
	}

	@Test
	void incrementalLinesAreAppliedAndAnUnknownActionStopsTheFile() throws Exception
	{
		Path accounts = dir.resolve("TST1/accounts.txt");
		// An insert followed by an update of the same account, so the ledger balance should end at
		// 150.00.
		Files.writeString(accounts, "I,TST1,9001,10,840,100.00,100.00,50,1,50,1,2026-12-01 00:00:00\r\n"
			+ "U,TST1,9001,10,840,150.00,,,,,,2026-12-02 00:00:00\r\n");
		assertEquals(0, run());
		assertEquals(150, number("SELECT ledger_balance FROM pb_accounts WHERE inst_id = 'TST1' AND account_id = ?", "9001"));
		// After a good load the file is found as accounts.old.
		assertTrue(Files.exists(dir.resolve("TST1/accounts.old")));

		// The update to 175.00 comes before the line with the unknown action X; balance 150
		// afterwards shows it was not kept, and the file stays in place.
		Files.writeString(accounts, "U,TST1,9001,10,840,175.00,,,,,,2026-12-03 00:00:00\r\nX,TST1,9002,10\r\n");
		assertEquals(1, run());
		assertEquals(150, number("SELECT ledger_balance FROM pb_accounts WHERE inst_id = 'TST1' AND account_id = ?", "9001"));
		assertTrue(Files.exists(accounts));
	}

	private static int run() throws Exception
	{
		// Same classpath, native library path and environment properties file as this JVM, with
		// the directory as the only argument.
		ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
			System.getProperty("java.class.path"), "-Djava.library.path=" + System.getProperty("java.library.path"),
			"-Dbelvidor.env.propertiesfile=" + System.getProperty("belvidor.env.propertiesfile"),
			"belvidor.core.card.PosbalLoader", dir.toString());
		// Output goes to out.txt in the directory; the exit code is returned, 0 for a complete
		// load and 1 for the stopped one.
		Process p = pb.redirectErrorStream(true).redirectOutput(new File(dir.toFile(), "out.txt")).start();
		return p.waitFor();
	}

	/**
	 * Reads the first column of the first row as an int, so a ledger balance of 150.00 reads as
	 * 150.
	 */
	private static int number(String sql, String value) throws Exception
	{
		Connection cn = JdbcUtils.getConnection();
		try (PreparedStatement stmt = cn.prepareStatement(sql))
		{
			stmt.setString(1, value);
			ResultSet rs = stmt.executeQuery();
			rs.next();
			return rs.getInt(1);
		}
		finally
		{
			JdbcUtils.commitAndClose(cn);
		}
	}

	/**
	 * Values are bound in order with setObject, so a String and an int can be mixed; each
	 * statement uses its own connection and is committed there.
	 */
	private static void execute(String sql, Object... values) throws Exception
	{
		Connection cn = JdbcUtils.getConnection();
		try (PreparedStatement stmt = cn.prepareStatement(sql))
		{
			for (int i = 0; i < values.length; i++)
				stmt.setObject(i + 1, values[i]);
			stmt.executeUpdate();
		}
		finally
		{
			JdbcUtils.commitAndClose(cn);
		}
	}
}
