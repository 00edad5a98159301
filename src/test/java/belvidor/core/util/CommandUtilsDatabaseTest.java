/*
 * Adds one command row through CommandUtils and reads it back by the numeric part of the returned
 * id, checking that both the task and the command were stored.
 */
package belvidor.core.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;

/** Needs the database (stubs/db/start). */
class CommandUtilsDatabaseTest
{
	@Test
	void addCommandToDBStoresTheCommandUnderTheIdItReturns() throws Exception
	{
		String id = CommandUtils.addCommandToDB("dbtest_app", "TRACE ON");

		// The id must be PROCESS_ followed by a positive number with no leading zero.
		assertTrue(id.matches("PROCESS_[1-9][0-9]*"), id);
		Connection cn = JdbcUtils.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try
		{
			stmt = cn.prepareStatement("SELECT task, command FROM tm_command_requests WHERE id = ?");
			// Stripping the prefix gives the row's numeric id.
			stmt.setLong(1, Long.parseLong(id.substring("PROCESS_".length())));
			rs = stmt.executeQuery();
			assertTrue(rs.next());
			assertEquals("dbtest_app", rs.getString(1));
			assertEquals("TRACE ON", rs.getString(2));
			JdbcUtils.commitAndClose(cn, stmt, rs);
		}
		finally
		{
			// Sits in finally, so a failed assertion still reaches it.
			JdbcUtils.cleanup(cn, stmt, rs);
		}
	}
}
