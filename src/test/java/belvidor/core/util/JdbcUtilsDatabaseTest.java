/*
 * Checks JdbcUtils against the live database. It covers rollback of work that was never committed,
 * reuse of prepared calls whose text starts with '#', connecting through an ODBC-style URL
 * resolved from a file-based registry, and which SQL errors the retry manager retries. write and
 * read each open their own connection and commit, so each step sees only what the others have
 * committed.
 */
package belvidor.core.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.jupiter.api.Test;

import belvidor.core.env.SystemProperties;

/** Needs the database (stubs/db/start). */
class JdbcUtilsDatabaseTest
{
	private static void write(String sql) throws SQLException
	{
		Connection cn = JdbcUtils.getConnection();
		PreparedStatement stmt = null;
		try
		{
			stmt = cn.prepareStatement(sql);
			stmt.executeUpdate();
			JdbcUtils.commitAndClose(cn, stmt);
		}
		finally
		{
			JdbcUtils.cleanup(cn, stmt);
		}
	}

	/** The values cfg_system_properties_get returns for the application, property jdbctest.a. */
	private static String read(String call) throws SQLException
	{
		Connection cn = JdbcUtils.getConnection();
		CallableStatement stmt = null;
		ResultSet rs = null;
		try
		{
			stmt = cn.prepareCall(call);
			stmt.setString(1, "jdbctest_app");
			rs = stmt.executeQuery();
			String values = "";
			while (rs.next())
			{
				// Only rows whose second column is jdbctest.a are kept, with their third column
				// joined by ';'. So one row 'kept' gives "kept;", and no matching row gives an
				// empty string.
				values += rs.getString(2).equals("jdbctest.a") ? rs.getString(3) + ";" : "";
			}
			JdbcUtils.commitAndClose(cn, stmt, rs);
			return values;
		}
		finally
		{
			JdbcUtils.cleanup(cn, stmt, rs);
		}
	}

	@Test
	void aProcedureReturnsItsRowsAndWorkLeftUncommittedIsRolledBack() throws Exception
	{
		write("DELETE FROM cfg_system_properties WHERE property = 'jdbctest.a'");
		write("INSERT INTO cfg_system_properties (application, property, value) VALUES ('jdbctest_app', 'jdbctest.a', 'kept')");
		Connection cn = JdbcUtils.getConnection();
		PreparedStatement stmt = cn.prepareStatement(
			"INSERT INTO cfg_system_properties (application, property, value) VALUES ('jdbctest_app', 'jdbctest.a', 'lost')");
		stmt.executeUpdate();
		// Cleaning up without commitAndClose leaves this insert uncommitted. The read below shows
		// it was rolled back, since only 'kept' comes back.
		JdbcUtils.cleanup(cn, stmt);

		assertEquals("kept;", read("{call cfg_system_properties_get(?)}"));
	}

	@Test
	void aMarkedCallRunsAgainOnItsKeptStatementWithFreshParameters() throws Exception
	{
		write("DELETE FROM cfg_system_properties WHERE property = 'jdbctest.a'");
		write("INSERT INTO cfg_system_properties (application, property, value) VALUES ('jdbctest_app', 'jdbctest.a', 'marked')");

		// prepareCall accepts the leading '#', and the call still returns the row.
		assertEquals("marked;", read("#{call cfg_system_properties_get(?)}"));
		Connection cn = JdbcUtils.getConnection();
		try
		{
			PreparedStatement first = cn.prepareCall("#{call cfg_system_properties_get(?)}");
			// unwrap exposes the underlying statement, which is kept so its identity can be
			// compared after close.
			Object kept = first.unwrap(PreparedStatement.class);
			first.setString(1, "jdbctest_app");
			first.close();
			PreparedStatement again = cn.prepareCall("#{call cfg_system_properties_get(?)}");
			// Preparing the same text again on this connection hands back the same underlying
			// statement, so closing a '#' call keeps it for reuse.
			assertSame(kept, again.unwrap(PreparedStatement.class));
			// The parameter set before close does not carry over, so executing without setting
			// parameter 1 fails.
			assertThrows(SQLException.class, again::executeQuery);
			again.close();
		}
		finally
		{
			JdbcUtils.cleanup(cn);
		}
	}

	@Test
	void anOdbcDataSourceUrlReachesTheDatabaseItsPropertyNames() throws Exception
	{
		SystemProperties.getJdbcURL();
		Path store = Files.createTempDirectory("registry");
		// The registry is a directory tree: the data source name is a key path and each value is a
		// file, here Database holding the database name.
		Path key = Files.createDirectories(store.resolve("HKLM/SOFTWARE/ODBC/ODBC.INI/belvidor_office"));
		Files.writeString(key.resolve("Database"), "belvidor_office\n");
		// setProperty returns the previous value, which is restored in finally. When there was
		// none, conf/registry is set instead.
		String old_store = System.setProperty("belvidor.registry.dir", store.toString());
		Connection cn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try
		{
			// The odbc URL is resolved through that registry key to a database, and SELECT
			// DATABASE() then reports that database's name.
			cn = JdbcUtils.getConnection("jdbc:odbc:belvidor_office");
			stmt = cn.prepareStatement("SELECT DATABASE()");
			rs = stmt.executeQuery();
			assertTrue(rs.next());
			assertEquals("belvidor_office", rs.getString(1));
			JdbcUtils.commitAndClose(cn, stmt, rs);
		}
		finally
		{
			JdbcUtils.cleanup(cn, stmt, rs);
			System.setProperty("belvidor.registry.dir", (old_store == null) ? "conf/registry" : old_store);
		}
	}

	@Test
	void onlyADeadlockIsRetried() throws Exception
	{
		JdbcQueryRetryManager r_mgr = new JdbcQueryRetryManager(2);
		assertTrue(r_mgr.shouldAttemptProcessing());
		// After one deadlock (SQLState 40001, error 1205), another attempt is still allowed.
		r_mgr.handleException(new SQLException("deadlock victim", "40001", 1205));
		assertTrue(r_mgr.shouldAttemptProcessing());
		SQLException other = new SQLException("duplicate key", "23000", 2627);
		// Any other error is rethrown as the same object and stops further attempts.
		assertSame(other, assertThrows(SQLException.class, () -> r_mgr.handleException(other)));
		assertFalse(r_mgr.shouldAttemptProcessing());
	}
}
