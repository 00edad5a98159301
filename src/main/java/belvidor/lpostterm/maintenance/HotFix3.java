/*
 * Describes a hot fix to the maintenance framework: it supplies a one-line description and, on
 * validation, checks the dates of the installed class files it covers, including its own class. A
 * private helper reports whether a stored procedure exists.
 */
package belvidor.lpostterm.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

public class HotFix3 extends AHotFix {
	protected String getVersionString() {
		return "D106-12-013146 - LPostTerm Unable to process Field 127.25 if it's not correct when received from TM.";
	}

	/**
	 * The paths keep the %CLASSES% placeholder unexpanded and go to the inherited checkFileDate.
	 */
	protected void doValidation() {
		checkFileDate("%CLASSES%\\postilion\\lpostterm\\LPostTerm.class", "2013/10/31");
		checkFileDate("%CLASSES%\\postilion\\lpostterm\\LPostTerm$IccEmvDataFromTrml.class", "2013/10/31");
		checkFileDate("%CLASSES%\\postilion\\lpostterm\\LPostTerm$TerminalInfo.class", "2013/10/31");
		checkFileDate("%CLASSES%\\postilion\\lpostterm\\maintenance\\HotFix3.class", "2013/10/31");
	}

	/**
	 * True only if sp_helptext yields a row for the name; every exception, such as an unknown
	 * procedure or no connection, results in false.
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
			// Reached on every path, so objects opened before a failure still go to cleanup; its
			// errors are printed, not thrown.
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
