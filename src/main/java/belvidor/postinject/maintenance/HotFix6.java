/*
 * Describes a fix for reporting an empty transmission. doValidation checks the class files of
 * HotFix3 and of this fix against one shared date string. The private isStoredProcedurePresent
 * helper queries sp_helptext for a named procedure.
 */
package belvidor.postinject.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

public class HotFix6 extends AHotFix {
	
    protected String getVersionString() {
        return "HEAT 20890: Previously a SQL exception occurred when reporting processed an empty transmission. This has been corrected.";
    }
    
    protected void doValidation() {
    	// HotFix3.class is listed here with this fix's date, which is later than the date HotFix3
    	// gives for itself.
    	checkFileDate("%CLASSES%\\postilion\\postinject\\maintenance\\HotFix3.class", "2008/02/01");
    	checkFileDate("%CLASSES%\\postilion\\postinject\\maintenance\\HotFix6.class", "2008/02/01");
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
			JdbcUtils.commitAndClose(cn, stmt, rs);
		} catch (Exception e) {
			is_present = false;
		} finally {
			try {
				// A handle that is still null, because an earlier step threw, is passed to cleanup
				// as it is.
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
