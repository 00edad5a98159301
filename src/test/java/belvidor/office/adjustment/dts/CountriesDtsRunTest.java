/*
 * Runs the countries DTS against the mirror and office databases and checks that it replaces the
 * office countries with the mirror's, rather than merging them. The test puts a marker country
 * into the mirror's tm_countries and a stale one into the office's adjustment_countries, then runs
 * the DTS. It then renders both tables with rows() and compares the strings. The finally block
 * deletes the marker rows on both sides and closes both connections.
 */
package belvidor.office.adjustment.dts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.jupiter.api.Test;

import belvidor.office.OfficeLib;
import belvidor.office.dts.DtsRunner;

/** Needs the database (stubs/db/start). */
class CountriesDtsRunTest
{
	/**
	 * Binds each value as a string, in order, to the 1-based parameters of the statement.
	 */
	private static void update(Connection cn, String sql, String... values) throws SQLException
	{
		PreparedStatement stmt = cn.prepareStatement(sql);
		for (int i = 0; i < values.length; i++) stmt.setString(i + 1, values[i]);
		stmt.executeUpdate();
		stmt.close();
	}

	/**
	 * Renders each row as name|numeric|alpha-2|alpha-3 followed by ";", for example
	 * "Testland|999|ZT|ZZT;". The rows are ordered by alpha-3 code and then name, so two tables
	 * with the same rows give equal strings.
	 */
	private static String rows(Connection cn, String table) throws SQLException
	{
		PreparedStatement stmt = cn.prepareStatement(
			"SELECT name, code_numeric, code_alpha_2, code_alpha_3 FROM " + table + " ORDER BY code_alpha_3, name");
		ResultSet rs = stmt.executeQuery();
		String rows = "";
		while (rs.next())
		{
			rows += rs.getString(1) + "|" + rs.getInt(2) + "|" + rs.getString(3) + "|" + rs.getString(4) + ";";
		}
		OfficeLib.cleanupStatement(cn, stmt, rs);
		return rows;
	}

	@Test
	void theRunReplacesTheOfficeCountriesWithTheMirrorsCountries() throws Exception
	{
		Connection mirror = OfficeLib.getMirrorConnection();
		Connection office = OfficeLib.getOfficeConnection();
		try
		{
			// Deleting first means the marker exists exactly once when the run starts, even after
			// an earlier run that was cut short.
			update(mirror, "DELETE FROM tm_countries WHERE code_alpha_3 = ?", "ZZT");
			update(mirror, "INSERT INTO tm_countries VALUES (?, 999, ?, ?)", "Testland", "ZT", "ZZT");
			update(office, "INSERT INTO adjustment_countries VALUES (?, 998, ?, ?)", "Stale", "ZS", "ZZS");

			DtsRunner.run(new CountriesDts());

			String copied = rows(office, "adjustment_countries");
			// The marker must be present and the stale row gone, which shows the office rows were
			// replaced.
			assertTrue(copied.contains("Testland|999|ZT|ZZT;") && !copied.contains("Stale"), copied);
			// Equal strings mean the office table holds exactly the mirror's rows.
			assertEquals(rows(mirror, "tm_countries"), copied);
		}
		finally
		{
			update(mirror, "DELETE FROM tm_countries WHERE code_alpha_3 = ?", "ZZT");
			update(office, "DELETE FROM adjustment_countries WHERE code_alpha_3 = ?", "ZZT");
			OfficeLib.cleanupConnection(mirror, null, null);
			OfficeLib.cleanupConnection(office, null, null);
		}
	}
}
