/*
 * BinLoader runs as a separate JVM over a file built here: a header record, one record per BIN and
 * a trailer, each padded to 168 characters. The card, the supplier and an empty set of that
 * supplier's BINs are prepared before the tests and removed afterwards. Each load puts stubs/bin
 * first on PATH, so that directory's bcp is the one run. bins() then reads back the BINs of
 * 16-digit PANs for this supplier and card, sorted and comma-joined.
 */
package belvidor.core.card.binloader;

import static org.junit.jupiter.api.Assertions.assertEquals;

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
 * BinLoader, started as its users start it with the Visa BIN file parser, makes a supplier's BINs
 * in cp_bins those of its file (bulk copied with bcp); an entry whose BIN is not numeric is left
 * out.
 */
@Timeout(value = 120, unit = TimeUnit.SECONDS)
class BinLoaderTest
{
	/**
	 * Static and shared, so both tests use the same directory and the same tc33.txt name.
	 */
	@TempDir
	static Path dir;

	@BeforeAll
	static void supplier() throws Exception
	{
		// REPLACE creates the card and supplier rows or overwrites rows left by an earlier run.
		execute("REPLACE INTO cp_cards (card, card_type, card_profile) VALUES (?, 'SampleType', 'SampleProfile')", "TestBinCard");
		execute("REPLACE INTO cp_bin_list_suppliers (bin_list_supplier) VALUES (?)", "TestVisa");
		execute("DELETE FROM cp_bins WHERE bin_list_supplier = ?", "TestVisa");
	}

	@AfterAll
	static void cleanup() throws Exception
	{
		execute("DELETE FROM cp_bins WHERE bin_list_supplier = ?", "TestVisa");
		execute("DELETE FROM cp_bin_list_suppliers WHERE bin_list_supplier = ?", "TestVisa");
		execute("DELETE FROM cp_cards WHERE card = ?", "TestBinCard");
	}

	@Test
	void theFileBinsReplaceTheSupplierBins() throws Exception
	{
		assertEquals(0, run("411111", "422222"));
		assertEquals("411111,422222", bins());

		// After the second load the first load's BINs are gone, and the non-numeric 44A444 is not
		// loaded.
		assertEquals(0, run("433333", "44A444"));
		assertEquals("433333", bins());
	}

	@Test
	void aParserClassNotFoundFailsTheLoad() throws Exception
	{
		// The parser named here is not the one run uses; the load is expected to exit with 1.
		assertEquals(1, load("belvidor.visabase12.VisaBinParser", dir.resolve("tc33.txt")));
	}

	/** Loads a Visa plus-format BIN file (168-character records) with the given 16-digit PAN BINs. */
	private static int run(String... bins) throws Exception
	{
		StringBuilder file = new StringBuilder(record("HEADER     BINDISTR", null));
		for (String bin : bins)
			file.append(record(null, bin));
		// The trailer closes the file after the BIN records.
		file.append(record("TRAILER    BINDISTR", null));
		Path tc33 = dir.resolve("tc33.txt");
		Files.writeString(tc33, file);
		return load("belvidor.visabase12.VisaBase12BinParser", tc33);
	}

	private static int load(String parser, Path tc33) throws Exception
	{
		ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
			System.getProperty("java.class.path"), "-Djava.library.path=" + System.getProperty("java.library.path"),
			"-Dbelvidor.env.propertiesfile=" + System.getProperty("belvidor.env.propertiesfile"),
			"belvidor.core.card.binloader.BinLoader", "-work_dir=" + dir, "-parser=" + parser,
			"-filename=" + tc33, "-working_directory=" + dir, "-plus_format=1", "-p_card_product=TestBinCard",
			"-b_bin_list_supplier=TestVisa");
		// The PATH entry comes first so that a bcp the loader starts is looked up in stubs/bin
		// before the inherited PATH.
		pb.environment().put("PATH", new File("stubs/bin").getAbsolutePath() + File.pathSeparator + System.getenv("PATH"));
		Process p = pb.redirectErrorStream(true).redirectOutput(new File(dir.toFile(), "out.txt")).start();
		return p.waitFor();
	}

	private static String record(String tag, String bin)
	{
		// Each record is 168 spaces before the fields are written over it, then ends in CRLF.
		StringBuilder r = new StringBuilder(" ".repeat(168));
		if (tag != null)
			r.replace(34, 53, tag);
		if (bin != null)
			r.replace(41, 45 + bin.length(), "16" + String.format("%02d", bin.length()) + bin);
		return r.append("\r\n").toString();
	}

	private static String bins() throws Exception
	{
		Connection cn = JdbcUtils.getConnection();
		// GROUP_CONCAT gives null when the supplier has no matching rows, so bins() can return
		// null.
		try (PreparedStatement stmt = cn.prepareStatement(
			"SELECT GROUP_CONCAT(bin ORDER BY bin) FROM cp_bins WHERE bin_list_supplier = ? AND card = 'TestBinCard' AND pan_length = 16"))
		{
			stmt.setString(1, "TestVisa");
			ResultSet rs = stmt.executeQuery();
			rs.next();
			return rs.getString(1);
		}
		finally
		{
			JdbcUtils.commitAndClose(cn);
		}
	}

	/**
	 * Binds the single value as a string and commits on a connection of its own.
	 */
	private static void execute(String sql, String value) throws Exception
	{
		Connection cn = JdbcUtils.getConnection();
		try (PreparedStatement stmt = cn.prepareStatement(sql))
		{
			stmt.setString(1, value);
			stmt.executeUpdate();
		}
		finally
		{
			JdbcUtils.commitAndClose(cn);
		}
	}
}
