/*
 * Describes a change to a cleanup stored procedure. doValidation checks only this fix's own class
 * file against one date string. isStoredProcedurePresent is a private JDBC probe that uses
 * sp_helptext and reports whether the database returns rows for the named procedure.
 */
package belvidor.postinject.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

public class HotFix5 extends AHotFix {
	
    protected String getVersionString() {
        return "HEAT 509125: The number of SQL statements executed by the postinject_clean_trans stored procedure has been reduced, to avoid a sharp increase in the number of SQL server locks.";
    }
    
    protected void doValidation() {
    	checkFileDate("%CLASSES%\\postilion\\postinject\\maintenance\\HotFix5.class", "2008/01/22");
	}
    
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
			if (rs.next()) {
				is_present = true;
			}
			// Commit and close happen here on the success path, and the finally block below still
			// passes the same handles to cleanup.
			JdbcUtils.commitAndClose(cn, stmt, rs);
		} catch (Exception e) {
			// Because Exception is caught rather than only SQLException, runtime exceptions thrown
			// by the JDBC calls also yield false instead of reaching the caller.
			is_present = false;
		} finally {
			try {
				JdbcUtils.cleanup(cn, stmt, rs);
			} catch (SQLException e) {
				System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '"
						+ stored_procedure + "'.");
				e.printStackTrace();
			}
		}
		return is_present;
    }
}
