/*
 * Describes a hot fix to the maintenance framework: it reports a fixed description and, during
 * validation, checks the dates of the installed class files it covers, its own class among them. A
 * private helper asks the database whether a named stored procedure exists.
 */
package belvidor.lpostterm.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

public class HotFix2 extends AHotFix {
	protected String getVersionString() {
		return "D001-00-011237: Added SQL clean-up code where it was previously omitted.";
	}
	
	/**
	 * Each path keeps its %CLASSES% placeholder as written and is handed to the inherited
	 * checkFileDate.
	 */
	protected void doValidation() {
		checkFileDate("%CLASSES%\\postilion\\lpostterm\\LPostTerm.class", "2013/09/27");
		checkFileDate("%CLASSES%\\postilion\\lpostterm\\LPostTerm$IccEmvDataFromTrml.class", "2013/09/27");
		checkFileDate("%CLASSES%\\postilion\\lpostterm\\LPostTerm$TerminalInfo.class", "2013/09/27");
		checkFileDate("%CLASSES%\\postilion\\lpostterm\\TranslateForeignCharacters.class", "2013/09/27");
		checkFileDate("%CLASSES%\\postilion\\lpostterm\\maintenance\\HotFix2.class", "2013/09/27");	
	}
	
	/**
	 * Gives true only when sp_helptext returns at least one row; any exception, including a
	 * missing procedure or a failed connection, leads to false.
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
			// Runs on success and failure alike, so whatever was opened before an exception still
			// reaches cleanup, whose own errors are only printed.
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
