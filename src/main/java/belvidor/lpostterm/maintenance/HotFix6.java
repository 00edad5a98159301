/*
 * Describes a hot fix to the maintenance framework: it reports a one-line description and, on
 * validation, checks the dates of the installed class files it covers, including its own class. A
 * private helper asks the database whether a stored procedure exists.
 */
package belvidor.lpostterm.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

public class HotFix6 extends AHotFix {
	protected String getVersionString() {
		return "PSTLN 3225 : LPostTerm patch 5 functionality required for 01xx & 02xx messages.";
	}

	/**
	 * The %CLASSES% placeholder stays in each path passed to the inherited checkFileDate.
	 */
	protected void doValidation() {
		checkFileDate("%CLASSES%\\postilion\\lpostterm\\LPostTerm.class", "2015/02/12");
		checkFileDate("%CLASSES%\\postilion\\lpostterm\\LPostTerm$IccEmvDataFromTrml.class", "2015/02/12");
		checkFileDate("%CLASSES%\\postilion\\lpostterm\\LPostTerm$TerminalInfo.class", "2015/02/12");
		checkFileDate("%CLASSES%\\postilion\\lpostterm\\maintenance\\HotFix6.class", "2015/02/12");
	}

	/**
	 * Yields true only if sp_helptext returns at least one row; every exception, whether from
	 * connecting or from an unknown procedure, yields false.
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
			if (rs.next()){ 
				is_present = true; 
			}
			JdbcUtils.commitAndClose(cn, stmt, rs);
		} catch (Exception e) {
			is_present = false;
		} finally {
			// Runs after success or failure, so resources opened before an exception still reach
			// cleanup; its errors are printed only.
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
