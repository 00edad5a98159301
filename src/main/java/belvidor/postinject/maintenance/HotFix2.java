/*
 * Describes the fix for zero-length input files in the injectors. doValidation checks only
 * PostMessageInjector, its two nested classes and this fix's own class file, all against one date
 * string. isStoredProcedurePresent is the same sp_helptext probe found in the sibling hot fix
 * classes.
 */
package belvidor.postinject.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

public class HotFix2 extends AHotFix {
	
    protected String getVersionString() {
        return "HEAT 508823: The default message injectors shipped with PostInject will now report an appropriate event if a zero length input file is provided.";
    }
    
    protected void doValidation() {
    	checkFileDate("%CLASSES%\\postilion\\postinject\\injectors\\PostMessageInjector.class", "2007/10/19");
    	checkFileDate("%CLASSES%\\postilion\\postinject\\injectors\\PostMessageInjector$FileInfo.class", "2007/10/19");
    	checkFileDate("%CLASSES%\\postilion\\postinject\\injectors\\PostMessageInjector$StoredProcs.class", "2007/10/19");
    	checkFileDate("%CLASSES%\\postilion\\postinject\\maintenance\\HotFix2.class", "2007/10/19");
	}
    
    private boolean isStoredProcedurePresent(String stored_procedure) {
    	boolean is_present = false;
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;
		try {
			cn = JdbcUtils.getConnection();
			// The procedure name is bound as parameter 1 of the JDBC call escape instead of being
			// spliced into the SQL text.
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
				// This runs both after commitAndClose on success and after a caught exception, so
				// the handles reach cleanup on every path. A cleanup SQLException is printed but
				// does not change the result.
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
