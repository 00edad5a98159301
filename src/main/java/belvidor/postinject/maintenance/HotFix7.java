/*
 * Describes a fix for recovering from a failed earlier injection load and for identity columns on
 * two tables. doValidation checks PostWorker and its nested classes, DatabasePopulator,
 * DatabaseAccessor, the PreviousLoadFailed event class, HotFix1, this fix's class and a DLL, all
 * against one date string. isStoredProcedurePresent reports whether sp_helptext returns rows for a
 * named procedure.
 */
package belvidor.postinject.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

public class HotFix7 extends AHotFix {
	
    protected String getVersionString() {
        return "HEAT 21830, 21841: Added processing to cater for a previous message injection load process that failed unexpectedly; the inject_trans and inject_transmission tables have changed to use an identity column";
    }
    
    protected void doValidation() {
    	checkFileDate("%CLASSES%\\postilion\\postinject\\PostWorker.class", "2008/03/31");
    	checkFileDate("%CLASSES%\\postilion\\postinject\\PostWorker$Command$Param.class", "2008/03/31");
    	checkFileDate("%CLASSES%\\postilion\\postinject\\PostWorker$Command.class", "2008/03/31");
    	checkFileDate("%CLASSES%\\postilion\\postinject\\PostWorker$ReportRspMessages.class", "2008/03/31");
    	checkFileDate("%CLASSES%\\postilion\\postinject\\PostWorker$Timers.class", "2008/03/31");
    	checkFileDate("%CLASSES%\\postilion\\postinject\\PostWorker$TranState.class", "2008/03/31");
    	checkFileDate("%CLASSES%\\postilion\\postinject\\DatabasePopulator.class", "2008/03/31");
    	checkFileDate("%CLASSES%\\postilion\\postinject\\DatabaseAccessor.class", "2008/03/31");
    	// The event class lives in the deeper eventrecorder\events package path, under the same
    	// %CLASSES% root.
    	checkFileDate("%CLASSES%\\postilion\\postinject\\eventrecorder\\events\\PreviousLoadFailed.class", "2008/03/31");
    	checkFileDate("%CLASSES%\\postilion\\postinject\\maintenance\\HotFix1.class", "2008/03/31");
    	checkFileDate("%CLASSES%\\postilion\\postinject\\maintenance\\HotFix7.class", "2008/03/31");
    	// Only this path starts from %POSTILIONDIR%, and it points into the PostInject bin folder
    	// instead of the class tree.
    	checkFileDate("%POSTILIONDIR%\\PostInject\\bin\\messages.dll", "2008/03/31");
	}
    
    private boolean isStoredProcedurePresent(String stored_procedure) {
    	boolean is_present = false;
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;
		try {
			cn = JdbcUtils.getConnection();
			stmt = cn.prepareCall("{call sp_helptext(?)}");
			// Index 1 binds the name to the single ? in the call escape.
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
