/*
 * Describes a hot fix to the maintenance framework: it returns a fixed description and, when
 * validated, checks the dates of the installed class files it covers, including its own class. A
 * private helper checks whether a stored procedure exists.
 */
package belvidor.lpostterm.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

public class HotFix4 extends AHotFix {
	protected String getVersionString() {
		return "D105-10-002706 - Updated LPostTerm to fix the bug in the calculation of field 62.";
	}

	/**
	 * Each path is passed with its %CLASSES% placeholder as written to the inherited
	 * checkFileDate.
	 */
	protected void doValidation() {
		checkFileDate("%CLASSES%\\postilion\\lpostterm\\LPostTerm.class", "2013/12/18");
		checkFileDate("%CLASSES%\\postilion\\lpostterm\\LPostTerm$IccEmvDataFromTrml.class", "2013/12/18");
		checkFileDate("%CLASSES%\\postilion\\lpostterm\\LPostTerm$TerminalInfo.class", "2013/12/18");
		checkFileDate("%CLASSES%\\postilion\\lpostterm\\maintenance\\HotFix4.class", "2013/12/18");
	}

	/**
	 * Returns true only when sp_helptext produces at least one row; any exception, including a
	 * missing procedure, yields false instead of propagating.
	 */
	private boolean isStoredProcedurePresent(String stored_procedure) {
		boolean is_present = false;
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;
		try {
			cn = JdbcUtils.getConnection();
			stmt = cn.prepareCall("{call sp_helptext(?)}");
			stmt.setString(1, stored_procedure);
			rs = stmt.executeQuery();
			if (rs.next()){ is_present = true; }
			JdbcUtils.commitAndClose(cn, stmt, rs);
		} catch (Exception e) {
			is_present = false;
		} finally {
			// Executes whether or not the query succeeded, so partly opened resources still reach
			// cleanup; cleanup errors are only printed.
			try {
				JdbcUtils.cleanup(cn, stmt, rs);				
			} catch (SQLException e) {			
				System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
				e.printStackTrace();
			}
		}
		return is_present;
	}
}
