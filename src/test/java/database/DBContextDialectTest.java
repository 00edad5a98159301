/*
 * Seeds a RegOrgIncomingFiles row with plain JDBC, then opens DBContext on the same database. It
 * checks that DBContext's file lookup finds the row and that its log write adds one WARN entry,
 * which is removed at the end.
 */
package database;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.sql.PreparedStatement;

import org.junit.jupiter.api.Test;

import belvidor.core.env.SystemProperties;
import belvidor.core.util.JdbcUtils;
import utils.Utils;

/** Needs the database (stubs/db/start): DBContext's SQL Server forms through the dialect stand-in. */
class DBContextDialectTest
{
	private static int run(String sql, String value) throws Exception
	{
		Connection cn = JdbcUtils.getConnection();
		PreparedStatement stmt = null;
		try
		{
			stmt = cn.prepareStatement(sql);
			stmt.setString(1, value);
			int rows = stmt.executeUpdate();
			JdbcUtils.commitAndClose(cn, stmt);
			return rows;
		}
		finally
		{
			JdbcUtils.cleanup(cn, stmt);
		}
	}

	@Test
	void fileCheckAndLogRunThroughTheDriver() throws Exception
	{
		// Loads the configured driver class before DBContext connects by URL.
		Class.forName(SystemProperties.getJdbcDriver());
		// Deleting first clears a row left by an earlier failed run, so the lookup below sees
		// exactly one row.
		run("DELETE FROM [File].[RegOrgIncomingFiles] WHERE IncomingFileID = ?", "dbtest");
		run("INSERT INTO [File].[RegOrgIncomingFiles] (IncomingFileID) VALUES (?)", "dbtest");
		// The credentials go in the URL as query parameters.
		DBContext.setAndOpenConnection(SystemProperties.getJdbcURL() + "?user=" + SystemProperties.getJdbcUsername()
			+ "&password=" + SystemProperties.getJdbcPassword());
		try
		{
			assertEquals(1, DBContext.isFileExistInDB("dbtest"));
			DBContext.saveLog("dbtest", Utils.MessageType.WARN);
		}
		finally
		{
			DBContext.closeDBConnection();
		}
		// The delete count shows that saveLog wrote exactly one row, and the delete also removes
		// it.
		assertEquals(1, run("DELETE FROM [dbo].[Log] WHERE Message = ? AND LogType = 'WARN'", "dbtest"));
	}
}
