/*
 * Describes a hot fix to the maintenance framework: it supplies a fixed description and, during
 * validation, checks the dates of the installed class files it covers, its own class among them. A
 * private helper tests for a stored procedure.
 */
package belvidor.lpostterm.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

public class HotFix5 extends AHotFix {
	protected String getVersionString() {
		return "PSTLN 3149 : LPostTerm app can not process transactions when the MCC value starts with zero.";
	}

	/**
	 * Paths keep their %CLASSES% placeholder and are handed unchanged to the inherited
	 * checkFileDate.
	 */
	protected void doValidation() {
		checkFileDate("%CLASSES%\\postilion\\lpostterm\\LPostTerm.class", "2015/02/11"); 
		checkFileDate("%CLASSES%\\postilion\\lpostterm\\LPostTerm$IccEmvDataFromTrml.class", "2015/02/11");
		checkFileDate("%CLASSES%\\postilion\\lpostterm\\LPostTerm$TerminalInfo.class", "2015/02/11");
		checkFileDate("%CLASSES%\\postilion\\lpostterm\\maintenance\\HotFix5.class", "2015/02/11");
	}

	/**
	 * True only when sp_helptext returns a row for the name; a missing procedure, a failed
	 * connection or any other exception gives false.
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
			// Always runs, so anything opened before a failure is still passed to cleanup; a
			// cleanup error is printed and swallowed.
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
