/*
 * Runs CurrencyLoader as a separate JVM on a temporary folder and reads the loaded rates back from
 * tm_currencies. The JVM gets the test JVM's class path, library path and properties file. Setup
 * puts one job row naming BNK1 in mssql_systasks and EUR in tm_currencies, and creates the BNK1
 * folder that holds Currencies.txt. The test loads a good file and then a bad one. It checks each
 * exit code, and that the bad file leaves the stored rate as it was.
 */
package belvidor.core.currency;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import belvidor.core.util.JdbcUtils;

/**
 * CurrencyLoader, started as its users start it, loads the rates of the one currency job's
 * institution; a file with a bad record loads nothing.
 */
@Timeout(value = 120, unit = TimeUnit.SECONDS)
class CurrencyLoaderTest
{
	/**
	 * Static, so the BeforeAll setup and the test share the one folder.
	 */
	@TempDir
	static Path dir;

	@BeforeAll
	static void job() throws Exception
	{
		// The job and currencies of conf/sample_tools.sql.
		execute("DELETE FROM mssql_systasks WHERE name = ?", "Belvidor - Currencies - BNK1");
		// The delete just before makes this the only job of that name, even in a database used
		// before.
		execute("INSERT INTO mssql_systasks (name, tagobjectid, tagobjecttype, tagadditionalinfo) VALUES (?, 209138672, 3, 'BNK1')",
			"Belvidor - Currencies - BNK1");
		// REPLACE lets a rerun succeed when code 978 is already there.
		execute("REPLACE INTO tm_currencies (currency_code, alpha_code, name, nr_decimals) VALUES (?, 'EUR', 'Euro', 2)", "978");
		Files.createDirectories(dir.resolve("BNK1"));
	}

	@Test
	void ratesOfTheFileAreLoadedAndABadRecordRejectsTheFile() throws Exception
	{
		// The file has a blank line and a line for 840; the run must exit with 0 and store 0.91
		// for 978.
		Files.writeString(dir.resolve("BNK1/Currencies.txt"), "978,0.91\r\n\r\n840,1.0\r\n");
		assertEquals(0, run());
		assertEquals(0.91, rate("978"), 1e-9);

		// The second record has the two-digit code 97. The run exits with 5, and 978 keeps 0.91
		// rather than the file's 0.95, so no record of this file was applied.
		Files.writeString(dir.resolve("BNK1/Currencies.txt"), "978,0.95\r\n97,0.5\r\n");
		assertEquals(5, run());
		assertEquals(0.91, rate("978"), 1e-9);
	}

	private static int run() throws Exception
	{
		ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
			System.getProperty("java.class.path"), "-Djava.library.path=" + System.getProperty("java.library.path"),
			"-Dbelvidor.env.propertiesfile=" + System.getProperty("belvidor.env.propertiesfile"),
			"belvidor.core.currency.CurrencyLoader", dir.toString());
		Process p = pb.redirectErrorStream(true).redirectOutput(new File(dir.toFile(), "out.txt")).start();
		// No time limit here; the class timeout of 120 seconds bounds the wait.
		return p.waitFor();
	}

	private static double rate(String code) throws Exception
	{
		Connection cn = JdbcUtils.getConnection();
		try (PreparedStatement stmt = cn.prepareStatement("SELECT rate FROM tm_currencies WHERE currency_code = ?"))
		{
			stmt.setString(1, code);
			ResultSet rs = stmt.executeQuery();
			// The row for the code is expected to exist; setup inserts 978.
			rs.next();
			return rs.getDouble(1);
		}
		finally
		{
			JdbcUtils.commitAndClose(cn);
		}
	}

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
